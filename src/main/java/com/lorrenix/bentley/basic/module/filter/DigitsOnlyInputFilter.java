/*
 * Input filter that deletes every non-digit character from the inserted text, so pasted mixed text
 * keeps only its digits.
 */
package com.lorrenix.bentley.basic.module.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只能输入数字字符串过滤器
 */

public class DigitsOnlyInputFilter implements InputFilter {

    public DigitsOnlyInputFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return source.toString().replaceAll("\\D+","");
    }
}
