/*
 * Renders the header row of a frozen-amount list inside a RecyclerArrayAdapter. onCreateView
 * inflates the header layout. onBindView fills the title, amount, description, help icon and
 * empty-record hint from the HeaderInfo given at construction. The amount string is split into its
 * first character and the rest, and each part gets its own dp text size. Those sizes depend on
 * whether a title is present. The fragments shown here swap in a new instance on each data load
 * instead of editing the held HeaderInfo.
 */
package com.lorrenix.bentley.pay.fragment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.pay.R;

/**
 *
 * 冻结金额 Header
 *
 */
public class FrozenAmountHeader implements RecyclerArrayAdapter.ItemView{

    /**
     * Set once in the constructor and read on every bind, so field changes appear only after the
     * adapter rebinds the header.
     */
    private HeaderInfo info;

    public FrozenAmountHeader(HeaderInfo info) {
        this.info = info;
    }


    @Override
    public View onCreateView(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the header view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_item_frozen_amount_top, parent, false);
    }

    @Override
    public void onBindView(View headerView) {
        TextView title = (TextView)headerView.findViewById(R.id.tv_typeDesc);
        TextView amount = (TextView)headerView.findViewById(R.id.tv_amount);
        TextView desc = (TextView)headerView.findViewById(R.id.tv_desc);
        ImageView question = (ImageView)headerView.findViewById(R.id.iv_question);
        View empty = headerView.findViewById(R.id.view_record_empty);
        title.setText(info.title);
        // setAmountText chooses its sizes from info.title, not from what the title view shows.
        setAmountText(info.amount, amount);
        desc.setText(info.description);
        question.setVisibility(info.showQuestion ? View.VISIBLE : View.GONE);
        empty.setVisibility(info.showEmptyHint ? View.VISIBLE : View.GONE);
        // The listener is reattached on every bind; the message dialog gets null as its title and
        // shows only the fixed explanation string.
        question.setOnClickListener(v ->
            DialogUtils.showMessage(headerView.getContext(), null, headerView.getContext().getString(R.string.pay_guarantee_freeze_question)));
    }

    // 首字符（货币符号）与金额数字使用不同字号，无标题时整体放大
    private void setAmountText(String s, TextView textView) {
        // The amount needs at least one character: with an empty string the 0..1 span is out of
        // range and setSpan throws.
        SpannableString spanText = new SpannableString(s);
        AbsoluteSizeSpan symbolSizeSpan, amountSizeSpan;
        // Example: with no title, "￥12.50" gets 30dp for "￥" and 50dp for "12.50"; with a title,
        // 20dp and 35dp. The true argument makes the sizes dip rather than pixels.
        if(TextUtils.isEmpty(info.title)) {
            symbolSizeSpan = new AbsoluteSizeSpan(30, true);
            amountSizeSpan = new AbsoluteSizeSpan(50, true);
        } else {
            symbolSizeSpan = new AbsoluteSizeSpan(20, true);
            amountSizeSpan = new AbsoluteSizeSpan(35, true);
        }
        spanText.setSpan(symbolSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // SPAN_INCLUSIVE_INCLUSIVE only matters if the text is later edited at a span edge.
        spanText.setSpan(amountSizeSpan, 1, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spanText);
    }

    /**
     * Filled by the fragments' buildHeader methods; package-private so only this package can build
     * it.
     */
    static class HeaderInfo {
        public String title;
        public String amount;
        public String description;
        public boolean showEmptyHint;
        public boolean showQuestion;
    }
}
