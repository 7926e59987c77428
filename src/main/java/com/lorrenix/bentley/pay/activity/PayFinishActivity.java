/*
 * Payment result page. start packs the channel, order name, amount and time as string extras, and
 * initViews copies each one into its TextView. The finish button and the back key both run
 * onDoneClick. That method records an analytics event, broadcasts a SelectionItem with code "1" on
 * the RxBus and finishes this page.
 */
package com.lorrenix.bentley.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsTracker;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.pay.PayResource;

public class PayFinishActivity extends AbsActivity{
    TextView orderNameView;
    TextView orderAmountView;
    TextView payChannelView;
    TextView timestampView;

    /**
     * 完成
     */
    public void onDoneClick(){
        AnalyticsTracker.onEvent("lorrenix_payfeedback_bottom_done_click");

        // PaySecureCodeActivity finishes itself on an SelectionItem with code "1", so leaving this
        // page also closes the verification screen under it.
        SelectionItem o = new SelectionItem();
        o.code = "1";
        o.message = "支付成功";
        RxBus.getInstance().post(o);

        finish();
    }

    /**
     * Back is routed through onDoneClick, so it broadcasts the same close event as the button
     * instead of only finishing.
     */
    @Override
    public void onBackPressed() {
        onDoneClick();
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initViews();

    }

    private void initViews(){
        this.setTitleText("支付反馈");
        orderNameView = (TextView) findView(PayResource.IdResource.tv_orderName);
        orderAmountView = (TextView) findView(PayResource.IdResource.tv_orderAmount);
        payChannelView = (TextView) findView(PayResource.IdResource.tv_payChannel);
        timestampView = (TextView) findView(PayResource.IdResource.tv_timestamp);

        // These extra keys must match the ones written in start.
        orderNameView.setText(this.getIntent().getStringExtra("order_name"));
        orderAmountView.setText(this.getIntent().getStringExtra("order_amount"));
        payChannelView.setText(this.getIntent().getStringExtra("pay_channel"));
        timestampView.setText(this.getIntent().getStringExtra("timestamp"));

        findView(PayResource.IdResource.btn_finish).setOnClickListener(view -> {
            onDoneClick();
        });
    }

    @Override
    protected int getLayoutId() {
        return PayResource.LayoutResource.pay_activity_pay_finish;
    }

    /**
     * A null activity makes this return without opening anything. The four values are passed
     * unchanged as the extras that initViews reads.
     */
    public static void start(Activity activity,
                             String payChannel,
                             String orderName,
                             String orderAmount,
                             String time){
        if(activity == null) return;
        Intent intent = new Intent(activity, PayFinishActivity.class);
        intent.putExtra("pay_channel",payChannel);
        intent.putExtra("order_name",orderName);
        intent.putExtra("order_amount",orderAmount);
        intent.putExtra("timestamp",time);
        activity.startActivity(intent);
    }

}
