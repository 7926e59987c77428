/*
 * Shows a payment-success screen whose button and back key both go through notifyPaySuccess, which
 * posts a QueryParams on RxBus and then finishes.
 */
package com.lorrenix.bentley.logistics.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.query.QueryParams;

public class PaySuccessActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_pay_success;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        TextView confirmButton = (TextView) findView(R.id.btn_order);
        setEmptyText("支付成功");
        confirmButton.setOnClickListener(view -> notifyPaySuccess());
    }

    @Override
    public void onBackPressed() {
        notifyPaySuccess();
    }

    private void notifyPaySuccess() {
        QueryParams queryParams = new QueryParams();
        // Both ways out post exactly one event with status "1" before the page closes.
        queryParams.status = "1";
        queryParams.label = "支付成功";
        RxBus.getInstance().post(queryParams);
        finish();
    }
}
