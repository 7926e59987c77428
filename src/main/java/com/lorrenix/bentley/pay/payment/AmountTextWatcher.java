/*
 * Leaves the two earlier TextWatcher callbacks empty, so a subclass supplies only
 * afterTextChanged, which stays abstract.
 */
package com.lorrenix.bentley.pay.payment;

import android.text.TextWatcher;

/**
 * 金额输入监听，调用方只需实现 afterTextChanged
 */
public abstract class AmountTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
