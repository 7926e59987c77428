/*
 * Shows the outcome of a transfer payment. It takes the record from the intent, or fetches it by
 * pay number or by transfer id, and then renders it by status. showTransferResult inflates one of
 * two ViewStubs: status 3 shows pending review, 1 and 2 show success, and 0 shows the rejection
 * with either a refill or a done button. Any other status, or a missing record after a lookup,
 * goes to redoTransfer. That resets the transfer on the server and reopens TransferSaveActivity.
 */
package com.lorrenix.bentley.pay.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.pay.transfer.WithdrawRecord;
import com.lorrenix.bentley.pay.transfer2.PayNoLookup;
import com.lorrenix.bentley.pay.transfer2.TransferIdCheck;
import com.lorrenix.bentley.pay.transfer2.TransferIdRequest;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

import rx.Observable;

public class TransferResultActivity extends AbsActivity {

    /**
     * The two stubs hold alternative layouts, and each showTransferResult call inflates at most
     * one of them, chosen by status.
     */
    private ViewStub stubNormal;
    private ViewStub stubReject;

    /**
     * Record shown on this screen, taken from the intent or filled by the lookup in onReload;
     * redoTransfer passes it on to TransferSaveActivity with its transferRecordId cleared.
     */
    private WithdrawRecord transferInfo;

    /**
     * 是否需要重新发起
     */
    private boolean needRecreate;

    /**
     * The three factories set different extras, and onReload checks them in the order
     * transferInfo, then payId, then transferId, so the first one present wins.
     */
    public static Intent newIntentWithTransferInfo(Context context, WithdrawRecord transferInfo) {
        Intent intent = new Intent(context, TransferResultActivity.class);
        intent.putExtra("transferInfo", transferInfo);
        return intent;
    }

    public static Intent newIntentWithTransferId(Context context, Long transferId) {
        Intent intent = new Intent(context, TransferResultActivity.class);
        intent.putExtra("transferId", transferId);
        return intent;
    }

    /**
     * needRecreate only affects the rejection button; intents from the other two factories leave
     * it unset, so initData falls back to true.
     */
    public static Intent newIntentWithPayId(Context context, String payId, boolean needRecreate) {
        Intent intent = new Intent(context, TransferResultActivity.class);
        intent.putExtra("payId", payId);
        intent.putExtra("needRecreate", needRecreate);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_transfer_result;
    }

    @Override
    protected void initViews() {
        super.initViews();

        stubNormal = (ViewStub) findViewById(R.id.stub_normal);
        stubReject = (ViewStub) findViewById(R.id.stub_reject);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("支付反馈");

        transferInfo = (WithdrawRecord) getIntent().getSerializableExtra("transferInfo");
        needRecreate = getIntent().getBooleanExtra("needRecreate", true);

        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();

        if (null != transferInfo) {
            showTransferResult();
        } else {
            showProgress();
            String payId = getIntent().getStringExtra("payId");
            Observable<ApiResult<WithdrawRecord>> request;
            // With no payId, the transferId extra is used; if that is missing too, getLongExtra
            // yields 0 and the request is sent with 0.
            if (StringUtils.isEmpty(payId)) {
                TransferIdRequest idRequest = new TransferIdRequest();
                idRequest.transferId = getIntent().getLongExtra("transferId", 0);
                request = PayApiProvider.getPayApi().getTransferInfoById(idRequest);
            } else {
                PayNoLookup payNoLookup = new PayNoLookup();
                payNoLookup.payNo = payId;
                request = PayApiProvider.getPayApi().queryTransfer(payNoLookup);
            }

            // On success the fetched record replaces transferInfo before showTransferResult
            // renders it, so the render and a later redoTransfer both work on the server's copy.
            addSubscription(request
                    .compose(RequestTransformer.bind(this, createCallback()))
                    .subscribe(model -> {
                        showContent();
                        transferInfo = model;
                        showTransferResult();
                    })
            );
        }
    }

    private void showTransferResult() {
        // A lookup that returns no record ends here; redoTransfer also checks transferInfo and
        // does nothing when it is null.
        if (null == transferInfo) {
            redoTransfer();
            return;
        }

        // A missing status becomes -1 so the switch on the boxed value does not unbox null; -1
        // then falls to the default branch.
        if (transferInfo.status == null) {
            transferInfo.status = -1;
        }

        switch (transferInfo.status) {
            case 3:
            case 1:
            case 2:
            {
                // 待审核或支付成功
                View layoutView = stubNormal.inflate();

                TextView tvResult = (TextView) layoutView.findViewById(R.id.tv_result);
                TextView tvTitle = (TextView) layoutView.findViewById(R.id.tv_title);
                TextView tvAmount = (TextView) layoutView.findViewById(R.id.tv_amount);
                TextView tvPayWay = (TextView) layoutView.findViewById(R.id.tv_pay_way);
                View layoutTime = layoutView.findViewById(R.id.layout_time);
                TextView tvTime = (TextView) layoutView.findViewById(R.id.tv_time);
                TextView btnFinish = (TextView) layoutView.findViewById(R.id.btn_finish);

                tvTitle.setText(transferInfo.subjectName);
                tvAmount.setText(String.format("￥%s", MoneyUtils.fenToYuan(transferInfo.amount)));
                tvPayWay.setText("转账");
                btnFinish.setOnClickListener(v -> {
                    // 完成
                    EventTracker.trackEvent("lorrenix_payfeedback_bottom_done_click");
                    onBackPressed();
                });
                // Status 3 shows the pending-review icon and hides the time row, while statuses 1
                // and 2 show the success icon with checkTime.
                if (transferInfo.status == 3) {
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pay_ic_checking, 0, 0);
                    tvResult.setText("待审核\n您的账户信息已提交，请等待审核");
                    layoutTime.setVisibility(View.GONE);
                } else {
                    tvResult.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pay_ic_success, 0, 0);
                    tvResult.setText("支付成功");
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(transferInfo.checkTime);
                }
                break;
            }
            case 0: {
                // 已驳回
                View rejectView = stubReject.inflate();

                TextView tvReject = (TextView) rejectView.findViewById(R.id.tv_reject);
                TextView btnReSet = (TextView) rejectView.findViewById(R.id.btn_reset);

                tvReject.setText("您的转账信息已被驳回\n驳回原因：" + transferInfo.remark);
                // When true, the button resets and refills the transfer; when false it becomes a
                // done button that tracks the same event as the success screen's finish button.
                if (needRecreate) {
                    btnReSet.setText("重新填写");
                    btnReSet.setOnClickListener(v -> redoTransfer());
                } else {
                    btnReSet.setText("完成");
                    btnReSet.setOnClickListener(v -> {
                        EventTracker.trackEvent("lorrenix_payfeedback_bottom_done_click");
                        onBackPressed();
                    });
                }

                break;
            }
            // Any other status, including the -1 set for null, resets the transfer instead of
            // showing a result.
            default: {
                redoTransfer();
            }
        }
    }

    /**
     * Asks the server to reset the transfer by transferRecordId, then clears that id on the local
     * record before handing it to TransferSaveActivity. With the id null, that screen's onReload
     * takes its createTransfer branch instead of loading a remit list, and this screen finishes.
     */
    private void redoTransfer() {
        if (null != transferInfo) {
            showLoading();
            TransferIdCheck check = new TransferIdCheck();
            check.transferId = transferInfo.transferRecordId;
            addSubscription(PayApiProvider.getPayApi().resetTransfer(check)
                    .compose(RequestTransformer.bind(this, createRequestCallback()))
                    .subscribe(ignore -> {
                        hideLoading();
                        transferInfo.transferRecordId = null;
                        startActivity(TransferSaveActivity.newIntentWithTransferInfo(this, transferInfo));
                        finish();
                    })
            );
        }
    }

    /**
     * Back posts a SelectionItem with selectedId "1" on RxBus, finishes this screen and returns
     * true, marking the press as intercepted.
     */
    @Override
    protected boolean interceptBack() {
        SelectionItem item = new SelectionItem();
        item.selectedId = "1";
        RxBus.getInstance().post(item);
        finish();
        return true;
    }

}
