/*
 * Cancels or rejects an order, with wording, reason lookup and the request chosen by an integer
 * type passed in the launch intent. initData reads the extras, looks up the views, wires the
 * clicks, sets the texts for the type and then fetches the reason list from the server. The reason
 * dialog shows that shared list and writes the chosen text into the reason view. Submitting sends
 * a rejection request for types 3 and 4 and a cancel request for every other type. On success it
 * posts an order-changed event and finishes.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.TypeRequest2;
import com.lorrenix.bentley.trade.entry.request.RejectReasonRequest;
import com.lorrenix.bentley.trade.entry.request.RejectionRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：取消订单、退款、拒绝订单
 */
public class OrderCancelActivity extends AbsActivity {


    /**
     * 取消详情
     */
    EditText detailInput;
    /**
     * 取消原因
     */
    TextView reasonView;
    /**
     * 该TextView展示不同文案
     */
    TextView reasonLabel;

    /**
     * 删除
     */
    ImageView deleteIcon;
    /**
     * Found by the same id as the view that gets the submit click listener in bindListeners.
     */
    TextView confirmButton;

    /**
     * 若是拒单，说明修改为拒单说明
     */
    TextView memoTitle;

    /**
     * Set once from the launch intent in readExtras and used for the page-tracking property and
     * both submit requests.
     */
    private String orderNo;
    /**
     * 取消订单的原因
     */
    private List<String> reasons = new ArrayList<>();
    /**
     * Types 1 and 5 mean cancel, 3 and 4 mean reject, and 2 changes only the dialog title; the
     * value is also sent when loading reasons and defaults to 1 when the extra is absent.
     */
    private int cancelType;

    /**
     * 初始化Intent参数，如：Activity间传递的参数
     *
     * @param context 上下文
     * @param orderNo orderNo
     * @return Intent 返回的intent
     */
    public static Intent createIntent(Context context, String orderNo, int cancelType) {
        Intent intent = new Intent(context, OrderCancelActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("cancel_type", cancelType);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_order_cancel;
    }

    @Override
    protected void initData(Bundle savedInstance) {
        super.initData(savedInstance);
        // 获取上一个界面传递的参数
        readExtras();
        // Order matters here: readExtras must come first because bindTexts branches on cancelType
        // and loadReasons, called from bindTexts, sends it. findViews must precede bindTexts and
        // setupClearButton, which use the view fields.
        findViews();
        bindListeners();
        bindTexts();

        // Page tracking records the order number under the key "id".
        Map<String, String> page = new HashMap<>();
        // 订单号
        page.put("id", orderNo);

        WidgetHelper.setupClearButton(this, detailInput, deleteIcon);

        trackPageProperties(page);
    }


    private void readExtras() {
        orderNo = getIntent().getStringExtra("order_no");
        cancelType = getIntent().getIntExtra("cancel_type", 1);
    }

    private void bindTexts() {
        // Types 3 and 4 share the rejection wording, and only type 4 also retitles the memo
        // section. A type outside 1, 3, 4 and 5, such as 2, skips both branches and keeps the
        // layout's default texts.
        if (cancelType == 3 || cancelType == 4) {
            // 拒绝订单
            this.setTitleAndLeftButton("拒绝订单", v -> OrderCancelActivity.super.onBackPressed());
            if (cancelType == 4) {
                memoTitle.setText("说明");
            }
            reasonView.setHint("请选择拒绝订单的原因");
            reasonLabel.setText("拒单原因");
            detailInput.setHint("请填写拒绝订单相关的说明");
            confirmButton.setText("拒绝订单");
        }
        if (cancelType == 1 || cancelType == 5) {
            // 取消订单
            this.setTitleAndLeftButton("取消订单", v -> OrderCancelActivity.super.onBackPressed());
            reasonView.setHint("请选择取消订单原因");
            reasonLabel.setText("取消原因");
            detailInput.setHint(cancelType == 1 ? R.string.trade_cancel_order_hint : R.string.trade_cancel_order_hint2);
            confirmButton.setText("取消订单");
        }
        // Reasons are fetched only after the views are set up; until the response arrives the list
        // stays empty.
        loadReasons();
    }


    private void findViews() {
        detailInput = (EditText) findView(R.id.et_refund_explain_detail);
        reasonView = (TextView) findView(R.id.tv_info);
        reasonLabel = (TextView) findView(R.id.tv_text);
        deleteIcon = (ImageView) findView(R.id.iv_delete);
        confirmButton = (TextView) findView(R.id.btn_cancle);
        memoTitle = (TextView) findView(R.id.tv_memo_title);
    }

    private void bindListeners() {
        // 显示取消原因列表
        findView(R.id.cancle_reason).setOnClickListener(v -> {
            // Type 2 gets a refund title, and any type not listed leaves the title empty.
            String reasonTitle = "";
            if (cancelType == 1 || cancelType == 5) {
                reasonTitle = "请选择取消原因";
            } else if (cancelType == 4 || cancelType == 3) {
                reasonTitle = "请选择拒单原因";
            } else if (cancelType == 2) {
                reasonTitle = "请选择退款原因";
            }
            // The dialog is handed the live list that loadReasons clears and refills, not a
            // snapshot.
            new BottomSelectDialog(this, reasonTitle, reasons, (index, content) -> reasonView.setText(content)).show();
        });

        // 提交取消订单请求
        findView(R.id.btn_cancle).setOnClickListener(v -> submitCancel());
    }

    private void loadReasons() {
        TypeRequest2 reasonTypeRequest = new TypeRequest2();
        // The type is copied into the request, and it is the only input this lookup sends.
        reasonTypeRequest.type = cancelType;
        subscriptions.add(
                TradeApiProvider.getTradeApi()
                        .getReasonList(reasonTypeRequest)
                        .compose(RequestTransformer.handleResult(this, new Callback() {

                            @Override
                            public void onError(String code, String msg) {
                                ToastUtils.show(msg);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                ToastUtils.showResId(R.string.common_net_error);
                            }
                        })).subscribe(apiResult -> {
                    reasons.clear();
                    // The raw cast assumes the result is a collection of strings. Clearing first
                    // keeps a repeated load from duplicating entries.
                    reasons.addAll((Collection) apiResult.result);
                }));
    }

    // 提交取消订单请求
    private void submitCancel() {
        trackPage("ensure_cancle_submit_click");
        // Both branches validate the same way. The reason is required and an empty one stops with
        // a toast, while the detail text is optional and left unset when empty. Neither value is
        // trimmed, so whitespace counts as filled.
        if (cancelType == 3 || cancelType == 4) {
            // 拒单请求参数
            RejectionRequest rejection = new RejectionRequest();
            rejection.orderNo = orderNo;
            String reason = reasonView.getText().toString();
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.show("请选择拒单原因");
                return;
            } else {
                rejection.rejectionReason = reason;
            }
            String explainDetail = detailInput.getText().toString();
            if (!TextUtils.isEmpty(explainDetail)) {
                rejection.explanation = explainDetail;
            }
            showLoading();
            // Rejection uses the shared request callback; the success path hides loading, posts
            // the change event and closes.
            subscriptions.add(TradeApiProvider.getTradeApi()
                    .rejectOrder(rejection)
                    .compose(RequestTransformer.create(this, createRequestCallback()))
                    .subscribe(apiResult -> {
                        hideLoading();
                        ToastUtils.show("拒单成功");
                        RxBus.getInstance().post(new OrderChangedEvent());
                        finish();
                    }));
        } else {
            // 取消订单请求参数
            RejectReasonRequest request = new RejectReasonRequest();
            // Every type other than 3 and 4, including 2, ends up here as a cancel request.
            request.orderNo = orderNo;

            String reason = reasonView.getText().toString();
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.show("请选择取消原因");
                return;
            } else {
                request.reason = reason;
            }
            String explainDetail = detailInput.getText().toString();
            if (!TextUtils.isEmpty(explainDetail)) {
                request.remark = explainDetail;
            }

            showLoading();
            subscriptions.add(TradeApiProvider.getTradeApi()
                    .cancelOrder(request)
                    .compose(RequestTransformer.create(this, new Callback() {
                        @Override
                        public void onError(String code, String msg) {
                            hideLoading();
                            // 19：订单当前无法取消，弹窗提示后关闭页面
                            if ("19".equals(code)) {
                                // The page closes only after the dialog button is pressed, and the
                                // change event is still posted so listeners refresh even though
                                // the cancellation failed.
                                DialogUtils.showMessage(OrderCancelActivity.this,
                                        getString(R.string.trade_dialog_un_cancel_order_title), // <- 标题
                                        getString(R.string.trade_dialog_un_cancel_order_content),//  <- 内容
                                        (dialog, which) -> {
                                            // 按钮点击回调
                                            RxBus.getInstance().post(new OrderChangedEvent());
                                            finish();

                                        }
                                );
                            } else {
                                // Other server errors show the message and keep the page open for
                                // another try.
                                ToastUtils.show(msg);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            hideLoading();
                            ToastUtils.showResId(R.string.common_net_error);
                        }
                    }))
                    .subscribe(apiResult -> {
                        // On success the loading indicator is hidden, the change event is posted
                        // and the page closes, the same as after a rejection.
                        hideLoading();
                        ToastUtils.show("取消成功");
                        RxBus.getInstance().post(new OrderChangedEvent());
                        finish();
                    }));
        }
    }
}
