/*
 * Base screen for entering a price. It inflates the price-input layout, finds the confirm button
 * and the quotation view, and sends confirm clicks to the subclass's onConfirm along with the
 * clicked button. It also registers itself for the quotation view's text changes, which subclasses
 * handle.
 */
package com.lorrenix.bentley.seek.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basicbiz.quotation.UniversalQuotationView;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;

public abstract class SeekPriceInputActivity extends BaseSeekActivity implements UniversalQuotationView.OnTextChangeListener {
    protected UniversalQuotationView quotationView;
    protected TextView confirmButton;

    private void setupViews() {
        findViews();
        bindListeners();
    }

    private void findViews() {
        confirmButton = findViewById(R.id.btn_sure);
        quotationView = findViewById(R.id.view_quotation);
    }

    private void bindListeners() {
        findViewById(R.id.btn_sure).setOnClickListener(this::onClick);
    }

    void onClick(View v) {
        onConfirm((TextView) v);
    }

    protected abstract void onConfirm(TextView button);

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_seek_price_input;
    }

    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        setupViews();
        // Must run after setupViews, which assigns quotationView.
        this.quotationView.setOnTextChangeListener(this);
    }
}
