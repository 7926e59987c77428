/*
 * Shows the outcome of one payment from a PayResult and an order number passed in the launch
 * intent. initData reads both extras and calls showPayRecord once. showPayRecord fills one of two
 * ViewStubs by payStatus: 1 and 2 fill the normal result view, and 0 fills the rejection view.
 * From the rejection view the user either resets the transfer through the pay API or goes straight
 * to the cashier desk for the same order. Both routes close this screen.
 */
package com.lorrenix.bentley.pay.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.pay.PayChannel;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.activity.CashierDeskActivity;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer.PayResult;
import com.lorrenix.bentley.pay.transfer2.TransferIdCheck;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 支付反馈
 */
public class PayRecordActivity extends AbsActivity {
    /**
     * Used only to reopen the cashier desk for the same order after a rejection.
     */
    private String orderNo;
    private PayResult payRecord;
    private ViewStub normalStub;
    private ViewStub rejectStub;

    /**
     * initData reads the extras back under the same two keys, so the keys here and there must stay
     * in step; payRecord travels as a Serializable extra.
     */
    public static Intent createIntent(Context context, String orderNo, PayResult payRecord) {
        Intent intent = new Intent(context, PayRecordActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("payRecord", payRecord);
        return intent;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_transfer_result;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The stubs are inflated lazily, and each run of showPayRecord inflates at most one of
        // them.
        normalStub = findViewById(R.id.stub_normal);
        rejectStub = findViewById(R.id.stub_reject);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("支付反馈");
        orderNo = getIntent().getStringExtra("orderNo");
        payRecord = (PayResult) getIntent().getSerializableExtra("payRecord");

        showPayRecord();
    }

    private void showPayRecord(){
        // With no record, neither stub is inflated and the screen falls back to showEmpty.
        if (payRecord == null) {
            showEmpty();
        } else {
            // Any status other than 0, 1 or 2 matches no case, so both stubs stay uninflated.
            switch (payRecord.payStatus) {
                case 1:
                case 2:
                    // A ViewStub can be inflated only once; this holds because showPayRecord runs
                    // a single time from initData.
                    View normalView = normalStub.inflate();
                    TextView tvResult = normalView.findViewById(R.id.tv_result);
                    TextView tvTitle = normalView.findViewById(R.id.tv_title);
                    TextView tvAmount = normalView.findViewById(R.id.tv_amount);
                    TextView tvPayWay = normalView.findViewById(R.id.tv_pay_way);
                    View layoutTime = normalView.findViewById(R.id.layout_time);
                    TextView tvTime = normalView.findViewById(R.id.tv_time);
                    TextView btnFinish = normalView.findViewById(R.id.btn_finish);

                    tvTitle.setText(payRecord.paySubject);
                    tvAmount.setText(String.format("￥%s", payRecord.payMount));
                    tvPayWay.setText(payRecord.payWayName);
                    btnFinish.setOnClickListener(v -> {finish();});

                    // Status 2 shows the pending-review icon and text, and status 1 shows success;
                    // the other fields are filled the same way for both.
                    if (payRecord.payStatus == 2) {
                        tvResult.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pay_ic_checking, 0,0);
                        tvResult.setText("待审核\n您的账户信息已提交，请等待审核");
                    } else {
                        tvResult.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pay_ic_success, 0,0);
                        tvResult.setText("支付成功");
                    }

                    // The time row is hidden when tradeDate is null or blank.
                    if (StringUtils.isNotBlank(payRecord.tradeDate)) {
                        layoutTime.setVisibility(View.VISIBLE);
                        tvTime.setText(payRecord.tradeDate);
                    } else {
                        layoutTime.setVisibility(View.GONE);
                    }
                    break;
                case 0:
                    View rejectView = rejectStub.inflate();
                    TextView tvReject = rejectView.findViewById(R.id.tv_reject);
                    TextView btnReset = rejectView.findViewById(R.id.btn_reset);

                    tvReject.setText("您的转账信息已被驳回\n驳回原因：" + payRecord.payStatusDesc);
                    btnReset.setText("确认");

                    // The button resets the transfer first only when payWayType maps to TRANSFER;
                    // a null mapping or any other channel goes straight to the cashier.
                    PayChannel ablePayChannel = PayChannel.getAblePayChannel(payRecord.payWayType);
                    if (ablePayChannel != null && ablePayChannel == PayChannel.TRANSFER) {
                        btnReset.setOnClickListener(v -> {
                            submitTransferConfirm();
                        });
                    } else {
                        btnReset.setOnClickListener(v -> {
                            goToCashier();
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Sends the record's transferId as a TransferIdCheck, and on a successful response opens the
     * cashier desk.
     */
    private void submitTransferConfirm() {
        showLoading();

        TransferIdCheck transferIdCheck = new TransferIdCheck();
        transferIdCheck.transferId = payRecord.transferId;
        addSubscription(PayApiProvider.getPayApi()
                .resetTransfer(transferIdCheck)
                .compose(RequestTransformer.create(this, createCallback()))
                .subscribe(result -> {
                    hideLoading();
                    goToCashier();
                }));
    }

    private void goToCashier() {
        // Finishing here keeps this screen out of the back stack beneath the new cashier screen.
        CashierDeskActivity.startNewByOrderNo(this, orderNo);
        finish();
    }

}
