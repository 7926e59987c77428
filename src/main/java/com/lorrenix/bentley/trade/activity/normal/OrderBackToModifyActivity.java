/*
 * Lets a user send an order back to the buyer or the seller for changes. The caller builds the
 * launch intent with the order number and a buyer flag, and the screen sets its title and hints
 * from that flag. The confirm button posts the typed explanation to the return-fix API. On success
 * it posts an order-changed event on the bus and closes, so listeners can refresh.
 */
package com.lorrenix.bentley.trade.activity.normal;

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
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.ReturnFixRequest;

/**
 * 退回卖家、买家修改界面
 */
public class OrderBackToModifyActivity extends AbsActivity {

    /**
     * 退回说明
     */
    private EditText refundExplain;

    /**
     * 提示说明
     */
    private TextView modifyHint;
    /**
     * 确认退回按钮
     */
    private TextView cancelButton;

    /**
     * 初始化Intent参数，如：Activity间传递的参数
     *
     * @param context 上下文
     * @param orderNo orderNo
     * @return Intent 返回的intent
     */
    public static Intent createIntent(Context context, String orderNo, boolean isBuyer) {
        // Both extras are read back by these exact keys in initData and submitReturn, so the keys
        // must stay in step with those readers.
        Intent intent = new Intent(context, OrderBackToModifyActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("is_buyer", isBuyer);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_order_back_to_modify;
    }

    @Override
    protected void initViews() {
        super.initViews();

        refundExplain = (EditText) findView(R.id.et_refund_explain_detail);
        modifyHint = (TextView) findView(R.id.tv_modify_hint);
        cancelButton = (TextView) findView(R.id.btn_cancle);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing flag defaults to true, so a launch without the extra shows the buyer wording.
        boolean isBuyer = getIntent().getBooleanExtra("is_buyer", true);
        setToolbarTitle(isBuyer ? "退回买家修改" : "退回卖家修改");
        String hintText = isBuyer ?
                "订单将会退回给买家，由买家修改后重新提交。" : "订单将会退回给卖家，由卖家修改后重新提交。";
        // This relies on the views found in initViews already being assigned; a null field here
        // would throw.
        modifyHint.setText(hintText);
        String editHint = isBuyer ?
                "请填写订单中需要买家重新修改的内容" : "请填写订单中需要卖家重新修改的内容";
        refundExplain.setHint(editHint);

        cancelButton.setOnClickListener(v -> submitReturn());

    }

    private void submitReturn() {

        // Trimming makes whitespace-only input count as empty, so for example "  " becomes "" and
        // only shows the toast, with no request built.
        String refundExplainText = refundExplain.getText().toString().trim();
        if (TextUtils.isEmpty(refundExplainText)) {
            ToastUtils.show("退回说明不能为空");
        } else {
            ReturnFixRequest returnFixRequest = new ReturnFixRequest();
            // The order number is read from the launch intent at submit time rather than kept in a
            // field.
            returnFixRequest.orderNo = getIntent().getStringExtra("order_no");
            returnFixRequest.returnFixMemo = refundExplainText;
            showLoading();
            // Only the success lambda hides the loading indicator shown above; error paths are
            // left to the callback returned by createRequestCallback.
            addSubscription(TradeApiProvider.getTradeApi()
                    .returnFix(returnFixRequest)
                    .compose(RequestTransformer.create(this, createRequestCallback()))
                    .subscribe(apiResult -> {
                        hideLoading();
                        ToastUtils.show("退回成功");
                        // The event is posted before finish so bus listeners learn that the order
                        // changed as this screen closes.
                        RxBus.getInstance().post(new OrderChangedEvent());
                        finish();
                    }));
        }
    }
}
