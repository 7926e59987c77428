/*
 * Shows one form for either cancelling or refusing an order, choosing its texts and its server
 * call from the "cancel_type" extra. Types 3 and 4 refuse, types 1 and 5 cancel, and any other
 * value is submitted as a cancel. initData() reads the extras, binds the views and listeners, and
 * sets the texts, and setting the texts also starts loading the reason list. That list feeds the
 * reason picker dialog. On submit, the chosen reason and the optional remark are sent,
 * OrderChangedEvent is posted, and the page finishes.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.ClearButtonBinder;
import com.lorrenix.bentley.basic.module.view.dialog.ChooseDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.module.event.EventDispatcher;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.RefuseOrderRequest;
import com.lorrenix.bentley.trade.entry.request.CancelOrderRequest;
import com.lorrenix.bentley.trade.entry.request.ReasonListRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * 取消订单
 */
public class CancelOrderActivity extends AbsActivity {

    /**
     * 订单原因
     */
    TextView reasonText;

    /**
     * 原因说明
     */
    EditText detailEdit;

    /**
     * 确认取消按钮
     */
    TextView cancelButton;

    /**
     * 选择原因的标签
     */
    TextView reasonLabel;

    /**
     * 清除原因详情输入框的按钮
     */
    ImageView clearIcon;

    /**
     * 备注
     */
    TextView memoTitleText;

    /**
     * Filled by loadReasons() and shown by the reason picker. It stays empty until that request
     * succeeds, so an early tap opens an empty dialog.
     */
    private List<CharSequence> reasonOptions = new ArrayList<>();
    // 订单号
    private String orderNo;
    // 取消类型
    private int cancelType;

    /**
     * cancelType decides the page texts, the reason list requested from the server, and whether
     * submit cancels or refuses.
     */
    public static Intent newIntent(Context context, String orderNo, int cancelType) {
        Intent intent = new Intent(context, CancelOrderActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("cancel_type", cancelType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_cancel_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // readArguments() and bindViews() must run before bindTexts(), which writes to the views
        // and uses cancelType to request the reasons.
        readArguments();
        bindViews();
        setupListeners();
        // 绑定文案
        bindTexts();

        // Passes the order number under the key "id" to setPageParams.
        Map<String, String> map = new HashMap<>();
        map.put("id", orderNo);
        ClearButtonBinder.bind(this, detailEdit, clearIcon);
        setPageParams(map);
    }

    /**
     * 通过intent读取参数
     */
    private void readArguments() {
        // cancelType falls back to 1, the cancel flow, when the extra is missing.
        orderNo = getIntent().getStringExtra("order_no");
        // 取消类型
        cancelType = getIntent().getIntExtra("cancel_type", 1);
    }

    /**
     * 绑定文案
     */
    private void bindTexts() {
        // 绑定拒单页面的文案
        if (cancelType == 3 || cancelType == 4) {
            // Types 3 and 4 share the refusal texts; only type 4 also renames the memo title.
            setHeaderWithBack("拒绝订单", view -> {
                super.onBackPressed();
            });
            if (cancelType == 4) {
                memoTitleText.setText("说明");
            }
            reasonText.setHint("请选择拒绝订单的原因");
            reasonLabel.setText("拒单原因");
            detailEdit.setHint("请填写拒绝订单相关的说明");
            cancelButton.setText("拒绝订单");
        }
        // 绑定取消订单页面的文案
        if (cancelType == 1 || cancelType == 5) {
            setHeaderWithBack("取消订单", view -> {
                super.onBackPressed();
            });
            reasonText.setHint("请选择取消订单原因");
            reasonLabel.setText("取消原因");
            // Types 1 and 5 differ only in the hint shown in the detail box.
            detailEdit.setHint(cancelType == 1 ? R.string.trade_cancel_order_hint : R.string.trade_cancel_order_hint2);
            cancelButton.setText("取消订单");
        }
        // Called for every type, including ones that match neither text branch, so the reason list
        // is always requested with the raw cancelType.
        loadReasons();
    }

    /**
     * 绑定view
     */
    private void bindViews() {
        detailEdit = (EditText) findView(R.id.et_refund_explain_detail);
        reasonText = (TextView) findView(R.id.tv_info);
        reasonLabel = (TextView) findView(R.id.tv_text);
        clearIcon = (ImageView) findView(R.id.iv_delete);
        cancelButton = (TextView) findView(R.id.btn_cancle);
        memoTitleText = (TextView) findView(R.id.tv_memo_title);
    }

    /**
     * 绑定事件
     */
    private void setupListeners() {
        findView(R.id.cancle_reason).setOnClickListener(view -> {
            String title = "";
            // Type 2 gets only a refund-style dialog title; an unknown type gets an empty title.
            if (cancelType == 1 || cancelType == 5) {
                title = "请选择取消原因";
            } else if (cancelType == 4 || cancelType == 3) {
                title = "请选择拒单原因";
            } else if (cancelType == 2) {
                title = "请选择退款原因";
            }
            new ChooseDialog(CancelOrderActivity.this, title, reasonOptions, (position, model) -> {
                // The chosen text goes straight into reasonText, which is also what submitCancel()
                // reads as the reason.
                reasonText.setText(model);
            }).show();
        });

        // 提交申请
        findView(R.id.btn_cancle).setOnClickListener(view -> submitCancel());
    }

    /**
     * 加载原因列表
     */
    private void loadReasons() {
        // The reason list is fetched per cancelType. No loading indicator is shown, so the
        // callback only toasts on failure.
        ReasonListRequest reasonRequest = new ReasonListRequest();
        reasonRequest.type = cancelType;
        Subscription subscription = OrderApiService.getInstance().getReasonList(reasonRequest)
                .compose(RequestTransformer.create(this, new RequestCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showRes(R.string.common_net_error);
                    }
                }))
                .subscribe(response -> {
                    // Clearing first means a reload replaces the options instead of appending
                    // duplicates.
                    reasonOptions.clear();
                    reasonOptions.addAll((Collection) response.data);
                });
        subscriptions.add(subscription);
    }

    /**
     * 提交申请
     */
    private void submitCancel() {
        Subscription subscription;
        trackEvent("ensure_cancle_submit_click");
        if (cancelType == 3 || cancelType == 4) {   // 拒单
            // A refusal requires a reason but treats the remark as optional.
            RefuseOrderRequest refuseRequest = new RefuseOrderRequest();
            refuseRequest.orderNo = orderNo;
            String reason = reasonText.getText().toString();
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.show("请选择拒单原因");
                return;
            }
            refuseRequest.reason = reason;
            String remark = detailEdit.getText().toString();
            // The remark is sent only when non-empty; it is not trimmed, so spaces alone are still
            // sent.
            if (!TextUtils.isEmpty(remark)) {
                refuseRequest.remark = remark;
            }
            showLoading();
            // Failures here go through the default callback, unlike the cancel branch.
            subscription = OrderApiService.getInstance().refuseOrder(refuseRequest)
                    .compose(RequestTransformer.create(this, getDefaultCallback()))
                    .subscribe(response -> {
                        hideLoading();
                        ToastUtils.show("拒单成功");
                        EventDispatcher.getInstance().post(new OrderChangedEvent());
                        finish();
                    });

        } else {
            CancelOrderRequest cancelRequest = new CancelOrderRequest();
            cancelRequest.orderNo = orderNo;
            String reason = reasonText.getText().toString();
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.show("请选择取消原因");
                return;
            }
            cancelRequest.reason = reason;
            String remark = detailEdit.getText().toString();
            if (!TextUtils.isEmpty(remark)) {
                cancelRequest.remark = remark;
            }
            showLoading();
            subscription = OrderApiService.getInstance().cancelOrder(cancelRequest)
                    .compose(RequestTransformer.create(this, new RequestCallback() {
                        @Override
                        public void onFailure(String code, String message) {
                            hideLoading();
                            // Code "19" shows a dialog instead of a toast; closing it still posts
                            // OrderChangedEvent and finishes. Every other failure only toasts and
                            // keeps the page open.
                            if ("19".equals(code)) {
                                DialogUtils.showMessage(CancelOrderActivity.this, getString(R.string.trade_dialog_un_cancel_order_title), getString(R.string.trade_dialog_un_cancel_order_content), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EventDispatcher.getInstance().post(new OrderChangedEvent());
                                        finish();
                                    }
                                });
                            } else {
                                ToastUtils.show(message);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            hideLoading();
                            ToastUtils.showRes(R.string.common_net_error);
                        }
                    }))
                    .subscribe(response -> {
                        hideLoading();
                        ToastUtils.show("取消成功");
                        EventDispatcher.getInstance().post(new OrderChangedEvent());
                        finish();
                    });
        }
        // Whichever branch ran, its request is added here. The early returns for a missing reason
        // skip this line, since no request was made.
        subscriptions.add(subscription);
    }
}
