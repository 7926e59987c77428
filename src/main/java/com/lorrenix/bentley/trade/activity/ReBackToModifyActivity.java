/*
 * Returns an order to the buyer or the seller for changes. The is_buyer extra, which defaults to
 * true, picks the title, the hint line and the input hint. The button found as btn_cancle sends
 * the typed reason and the order number to rebackToModify, and on success the page posts an
 * OrderChangedEvent on RxBus and closes.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.RefundRequest;

/**
 * 退回订单给买家或卖家修改的页面
 */
public class ReBackToModifyActivity extends AbsActivity{
    private EditText reasonInput;
    private TextView hintText;
    private TextView cancelButton;

    public static Intent newIntent(Context context, String orderNo, boolean isBuyerModify){
        Intent intent = new Intent(context, ReBackToModifyActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("is_buyer", isBuyerModify);
        return intent;
    }

    @Override protected int getLayoutId() {
        return R.layout.trade_activity_reback_to_modify;
    }

    @Override protected void initView() {
        super.initView();
        reasonInput = (EditText) findView(R.id.et_refund_explain_detail);
        hintText = (TextView) findView(R.id.tv_modify_hint);
        cancelButton = (TextView) findView(R.id.btn_cancle);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing extra counts as buyer.
        boolean isBuyer = getIntent().getBooleanExtra("is_buyer", true);
        String msg = isBuyer ? "退回买家修改" : "退回卖家修改";
        initTitle(msg);
        msg = isBuyer ? "订单将会退回给买家，由买家修改后重新提交。" : "订单将会退回给卖家，由卖家修改后重新提交。";
        hintText.setText(msg);
        msg = isBuyer ? "请填写订单中需要买家重新修改的内容" : "请填写订单中需要卖家重新修改的内容";
        reasonInput.setHint(msg);
        cancelButton.setOnClickListener((v) -> {
            submitRefund();
        });
    }

    private void submitRefund() {
        // Trimmed so a reason made only of spaces counts as empty and is rejected by the toast
        // below.
        String reason = reasonInput.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.show("退回说明不能为空");
        } else {
            RefundRequest cancelRequest = new RefundRequest();
            // The order number is read from the intent at submit time rather than kept in a field.
            cancelRequest.orderNo = (getIntent().getStringExtra("order_no"));
            cancelRequest.reason = (reason);
            showProgress();
            // Failure handling comes from the base class's getRequestCallback, so only a success
            // reaches the block below, which hides the progress shown here.
            addSubscription(OrderApiService.getInstance().rebackToModify(cancelRequest)
                    .compose(RequestTransformer.create(this, getRequestCallback()))
                    .subscribe(result -> {
                        hideProgress();
                        ToastUtils.show("退回成功");
                        // Posted before finish so any OrderChangedEvent listeners can refresh the
                        // screens underneath.
                        RxBus.getInstance().post(new OrderChangedEvent());
                        finish();
                    }));
        }
    }
}
