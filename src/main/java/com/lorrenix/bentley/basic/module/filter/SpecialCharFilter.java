/*
 * Strips from each input everything outside ASCII letters, digits, '.' and the CJK range U+4E00 to
 * U+9FA5; for example, "a_b.1中!" becomes "ab.1中".
 */
package com.lorrenix.bentley.basic.module.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 禁止输入字母、数字、汉字与小数点以外的特殊字符
 */
public class SpecialCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return source.toString().replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5.]", "");
    }
}
