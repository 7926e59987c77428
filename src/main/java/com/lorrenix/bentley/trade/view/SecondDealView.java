/*
 * Shows the price breakdown of a second-hand car deal: car price, logistics fee, service fee,
 * service fee cut, total and deposit. All child views are inflated and looked up once in the
 * constructor, so every setter can be called right after construction. setLoan picks which deposit
 * block is visible: a read-only amount in the normal case, or two editable fields for amount and
 * percent in the loan case, whose getters fall back to "0" when empty. The two hint setters add a
 * question icon whose click opens a dialog with the last text passed in.
 */
package com.lorrenix.bentley.trade.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 二手车成交view
 */

public class SecondDealView extends LinearLayout {
    private TextView skuPriceView;
    private TextView logisticsPriceView;
    private TextView servicePriceView;
    private TextView serviceChargeHintView;
    private TextView serviceCutView;
    private TextView serviceCutHintView;
    private TextView totalPriceView;
    /**
     * Mirrors the last setLoan call and stays false until setLoan(true) is called.
     */
    private boolean loan;
    private View normalEarnestLayout;
    private TextView earnestPriceView;
    private View loanEarnestLayout;
    private EditText earnestPriceEdit;
    private EditText earnestPercentEdit;
    /**
     * Read by the click handlers when the hint is clicked, not when the listener is set, so the
     * dialog always shows the text stored most recently.
     */
    private String serviceChargeStr;
    private String serviceCutStr;
    private LinearLayout hintLayout;

    /**
     * Puts a question icon to the right of the service fee hint and makes a click open a message
     * dialog with a title from resources and the given text; calling it again replaces both the
     * text and the listener.
     */
    public void setServiceChargeStr(String msg) {
        this.serviceChargeStr = msg;
        serviceChargeHintView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.trade_ic_small_question,0);
        serviceChargeHintView.setOnClickListener(view ->
                DialogUtils.showMessage(getContext(),getContext().getString(R.string.trade_second_service_fee_title),
                        serviceChargeStr));
    }

    public void setServiceChargeSubtractStr(String msg) {
        this.serviceCutStr = msg;
        serviceCutHintView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.trade_ic_small_question,0);
        serviceCutHintView.setOnClickListener(view ->
                DialogUtils.showMessage(getContext(),getContext().getString(R.string.trade_second_service_cut_fee_title),
                        serviceCutStr));
    }

    /**
     * Replaces all hint rows with one inflated row per string, in list order; an empty list just
     * clears the container, and the list must not be null.
     */
    public void setHintList(List<String> list) {
        hintLayout.removeAllViews();
        for (String msg : list) {
            // Inflated without a parent, then attached to the hint container by addView below.
            View inflate = inflate(getContext(), R.layout.trade_view_second_deal_hint, null);
            ((TextView) inflate.findViewById(R.id.tv_hint)).setText(msg);
            hintLayout.addView(inflate);
        }
    }

    public SecondDealView(Context context) {
        // Both shorter constructors chain into the three-argument one, so init runs exactly once
        // per instance.
        this(context, null);
    }

    public SecondDealView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondDealView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets vertical orientation, a white background and 15dp padding on every side, then inflates
     * the layout into this view and keeps every child reference the setters use.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        int padding = DensityUtils.dpToPx(context, 15);
        setPadding(padding, padding, padding, padding);
        // This view is the root, so the children are found by the findViewById calls that follow.
        inflate(context, R.layout.trade_view_second_deal, this);
        skuPriceView = (TextView) findViewById(R.id.tv_sku_price);
        logisticsPriceView = (TextView) findViewById(R.id.tv_logistics_price);
        servicePriceView = (TextView) findViewById(R.id.tv_service_price);
        serviceCutView = (TextView) findViewById(R.id.tv_service_cut);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        normalEarnestLayout = findViewById(R.id.layout_earnest_normal);
        earnestPriceView = (TextView) findViewById(R.id.tv_earnest_price);
        loanEarnestLayout = findViewById(R.id.layout_earnest_loan);
        earnestPriceEdit = (EditText) findViewById(R.id.et_earnest_price);
        earnestPercentEdit = (EditText) findViewById(R.id.et_earnest_percent);
        serviceChargeHintView = (TextView) findViewById(R.id.tv_service_hint);
        serviceCutHintView = (TextView) findViewById(R.id.tv_cut_service_hint);
        hintLayout = (LinearLayout) findViewById(R.id.ll_hint);
    }

    /**
     * 设置是否是垫资
     */
    public void setLoan(boolean loan) {
        this.loan = loan;
        // Exactly one of the two deposit blocks is visible after this call.
        if (loan) {
            loanEarnestLayout.setVisibility(View.VISIBLE);
            normalEarnestLayout.setVisibility(View.GONE);
        } else {
            normalEarnestLayout.setVisibility(View.VISIBLE);
            loanEarnestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 是否是垫资
     */
    public boolean getLoan() {
        return loan;
    }

    /**
     * 设置车款
     */
    public void setSkuPrice(String price) {
        // The price is shown exactly as passed, with no parsing; e.g. "12.5" becomes "12.5 元".
        skuPriceView.setText(String.format("%s 元", price));
    }

    /**
     * 设置物流费
     */
    public void setLogisticsPrice(String price) {
        logisticsPriceView.setText(String.format("%s 元", price));
    }

    /**
     * 设置服务费
     */
    public void setServicePrice(String price) {
        servicePriceView.setText(String.format("%s 元", price));
    }

    /**
     * 设置减服务费
     */
    public void setCutServicePrice(String price) {
        // Prefixes a minus sign and colors only that part; e.g. "300" shows as "- 300 元" with "-
        // 300" colored and the unit plain.
        SpannableStringBuilder ssb = SpanUtils.from("- " + price)
                .setForegroundColor(Color.parseColor("#00BCD4"))
                .append(" 元")
                .build();
        serviceCutView.setText(ssb);
    }

    /**
     * 设置成交价
     */
    public void setTotalPrice(String price) {
        // Only the amount is bold; the unit suffix is appended unstyled.
        SpannableStringBuilder ssb = SpanUtils.from(price)
                .setBold()
                .append(" 元")
                .build();
        totalPriceView.setText(ssb);
    }

    /**
     * 设置定金（非垫资）
     */
    public void setEarnestPriceForNormal(String price) {
        // The amount is colored and bold; the unit suffix is appended without either style.
        SpannableStringBuilder ssb = SpanUtils.from(price)
                .setForegroundColor(Color.parseColor("#FF8903"))
                .setBold()
                .append(" 元")
                .build();
        earnestPriceView.setText(ssb);
    }

    /**
     * 设置定金（垫资）
     */
    public void setEarnestPriceForLoan(String price) {
        earnestPriceEdit.setText(price);
        // Moves the cursor to the end of the new text so further typing appends to it.
        earnestPriceEdit.setSelection(earnestPriceEdit.length());
    }

    /**
     * 获取定金（垫资）
     */
    public String getEarnestPriceForLoan() {
        String price = earnestPriceEdit.getText().toString();
        // Returns the raw text without parsing; empty text yields "0", so callers never get an
        // empty string.
        return StringUtils.isEmpty(price) ? "0" : price;
    }

    /**
     * 设置定金百分比（垫资）
     */
    public void setEarnestPercentForLoan(String percent) {
        earnestPercentEdit.setText(percent);
        earnestPercentEdit.setSelection(earnestPercentEdit.length());
    }

    /**
     * 获取定金百分比（垫资）
     */
    public String getEarnestPercentForLoan() {
        String percent = earnestPercentEdit.getText().toString();
        // Same empty-to-"0" fallback as the amount getter.
        return StringUtils.isEmpty(percent) ? "0" : percent;
    }

    /**
     * 获取定金Edit
     */
    public EditText getEarnestPriceEdit() {
        // Exposes the field itself, so callers can attach listeners or change it directly.
        return earnestPriceEdit;
    }

    /**
     * 获取定金百分比Edit
     */
    public EditText getEarnestPercentEdit() {
        return earnestPercentEdit;
    }
}
