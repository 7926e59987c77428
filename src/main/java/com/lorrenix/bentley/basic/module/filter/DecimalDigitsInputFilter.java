/*
 * Limits decimal input to decimalNum digits after the point, default 2, rejecting typed text by
 * returning an empty string and accepting it by returning it as is.
 */
package com.lorrenix.bentley.basic.module.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 小数点过滤器
 */

public class DecimalDigitsInputFilter implements InputFilter {

    private int decimalNum = 2;

    public DecimalDigitsInputFilter() {
    }

    public DecimalDigitsInputFilter(int decimalNum) {
        this.decimalNum = decimalNum;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (".".equals(source.toString()) && "".equals(dest.toString())) {
            //第一个小数点不能在第一位
            source = "";
        } else if (".".equals(source.toString()) && decimalNum + dstart < dest.length()) {
            //超过长度限制，不能输入小数点
            source = "";
        } else if (source.toString().indexOf("-") > 0) {
            source = "";
        } else {
            String[] arr = dest.toString().split("\\.");
            // Refuses input once the fraction holds decimalNum digits and the cursor is inside it:
            // with 2 and dest 1.23, dstart 4 gives 6>=4 and is refused, dstart 0 gives 2 and
            // passes.
            if (arr.length > 1 && arr[1].length() == decimalNum && (decimalNum + dstart >= dest.length())) {
                source = "";
            }
        }
        return source;
    }
}
