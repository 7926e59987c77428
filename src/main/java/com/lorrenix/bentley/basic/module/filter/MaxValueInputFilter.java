/*
 * Rejects edits whose resulting text is above maxValue or not a number, with a toast for each
 * case, and can also forbid a decimal point. A rejection returns the replaced span of dest, so the
 * text stays as it was.
 */
package com.lorrenix.bentley.basic.module.filter;

import android.text.InputFilter;
import android.text.Spanned;

import com.lorrenix.bentley.basic.service.ToastUtils;

/**
 * 限制输入最大值
 */

public class MaxValueInputFilter implements InputFilter {
    private double maxValue;
    private boolean allowDecimal;
    public MaxValueInputFilter(double max, boolean allowDecimal) {
        this.maxValue = max;
        this.allowDecimal = allowDecimal;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if(!allowDecimal && source.length() > 0 && source.toString().contains(".")){
            ToastUtils.show("无法输入小数");
            source = dest.subSequence(dstart,dend);
        }else {
            // Builds the text as it would be after the edit; e.g. max 100, dest 50 and a 0 typed
            // at the end give 500, which is refused.
            String newString = dest.toString().substring(0, dstart) + source.toString().substring(start, end) + dest.toString().substring(dend, dest.length());

            if (newString.length() != 0) {
                try {
                    double mValue = Double.valueOf(newString);
                    // 超过最大值则提示并拒绝本次输入
                    if (mValue > maxValue) {
                        ToastUtils.show("输入最大值不能超过" + maxValue);
                        source = dest.subSequence(dstart, dend);
                    }
                } catch (NumberFormatException e) {
                    ToastUtils.show("输入格式非法");
                    source = dest.subSequence(dstart, dend);
                }
            }
        }
        return source;
    }
}
