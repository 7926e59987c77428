/*
 * Removes every whitespace character, tabs and newlines included, from typed or pasted text and
 * returns the rest as plain text.
 */
package com.lorrenix.bentley.basic.module.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 禁止输入空白字符
 */
public class BlankInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return source.toString().replaceAll("\\s", "");
    }
}
