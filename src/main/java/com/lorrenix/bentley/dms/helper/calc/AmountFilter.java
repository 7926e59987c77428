/*
 * Input filter for amount fields. It builds the text as it would read after the edit and rejects
 * the edit unless that text matches the allowed pattern.
 */
package com.lorrenix.bentley.dms.helper.calc;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：只收数字；allowDecimal 时另收一个小数点和最多两位小数
 */
public class AmountFilter implements InputFilter {

    private final boolean allowDecimal;

    public AmountFilter() {
        this(false);
    }

    public AmountFilter(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: with dest "12.3", typing 4 at the end gives "12.34", which matches the decimal
        // pattern. Typing another 5 gives "12.345", which is rejected.
        String result = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
        String pattern = allowDecimal ? "\\d*(\\.\\d{0,2})?" : "\\d*";
        // Returning null accepts the change. Returning the slice of dest being replaced keeps the
        // old text as it was.
        return result.matches(pattern) ? null : dest.subSequence(dstart, dend);
    }
}
