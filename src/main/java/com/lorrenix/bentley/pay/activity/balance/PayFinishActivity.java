/*
 * Shows payment success feedback. start packs the channel, order name, amount and timestamp as
 * string extras, and bindViews copies them into the text views. Done and back both log a tracking
 * event, post a SelectionItem with id "1" and a payment-success name on RxBus for other screens,
 * and then finish.
 */
package com.lorrenix.bentley.pay.activity.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.pay.R;

public class PayFinishActivity extends AbsActivity {

    TextView tvOrderName;
    TextView tvOrderAmount;
    TextView tvPayChannel;
    TextView tvTimestamp;

    public void onDoneClick() {
        EventTracker.trackEvent("lorrenix_payfeedback_bottom_done_click");
        SelectionItem selectionItem = new SelectionItem();
        // Listeners receive this fixed id and name rather than anything taken from the order.
        selectionItem.selectedId = "1";
        selectionItem.selectedName = "支付成功";
        // Posting happens before finish, so subscribers hear of the result while this screen is
        // still closing.
        RxBus.getInstance().post(selectionItem);
        finish();
    }

    @Override
    public void onBackPressed() {
        onDoneClick();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        setToolbarTitle("支付反馈");
        tvOrderName = (TextView) findView(R.id.tv_orderName);
        tvOrderAmount = (TextView) findView(R.id.tv_orderAmount);
        tvPayChannel = (TextView) findView(R.id.tv_payChannel);
        tvTimestamp = (TextView) findView(R.id.tv_timestamp);
        // A missing extra yields null, which leaves the text view empty.
        tvOrderName.setText(getIntent().
                getStringExtra("order_name"));
        tvOrderAmount.setText(getIntent().
                getStringExtra("order_amount"));
        tvPayChannel.setText(getIntent().
                getStringExtra("pay_channel"));
        tvTimestamp.setText(getIntent().
                getStringExtra("timestamp"));
        findView(R.id.btn_finish).setOnClickListener(v -> onDoneClick());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pay_finish;
    }

    public static void start(Activity activity, String payChannel, String orderName, String orderAmount, String timestamp) {
        // A null activity is silently ignored and nothing is started.
        if (activity != null) {
            Intent intent = new Intent(activity, PayFinishActivity.class);
            intent.putExtra("pay_channel", payChannel);
            intent.putExtra("order_name", orderName);
            intent.putExtra("order_amount", orderAmount);
            intent.putExtra("timestamp", timestamp);
            activity.startActivity(intent);
        }
    }
}
