/*
 * Collects and submits a refund application for the order in the "order_no" extra, with the amount
 * field prefilled from the "order_amount" extra. Refund reasons are fetched quietly when the page
 * opens and cached. Tapping the cause row either shows the cached reasons or fetches them again,
 * this time with error toasts. Up to 9 voucher pictures come from PhotoWallActivity under request
 * code 37. Submitting builds a RefundApplyForm, validates it and posts it; on success two RxBus
 * events are sent around a confirmation dialog before the page finishes.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.ChoosePicAdapterV2;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.event.RefundSubmitEvent;
import com.lorrenix.bentley.trade.entry.event.RefundFinishEvent;
import com.lorrenix.bentley.trade.entry.request.RefundApplyForm;
import com.lorrenix.bentley.trade.entry.request.TypeRequest2;
import com.lorrenix.bentley.util.MoneyUtils;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起退款页面
 */
public class RefundLaunchActivity extends AbsActivity {

    View causeLayout;
    TextView causeText;
    EditText amountEdit;
    EditText explainEdit;
    RecyclerView picsRecycler;
    TextView commitButton;
    TextView picSumText;
    ImageView deleteIcon;

    /**
     * Stays null until a fetch succeeds, and onCauseClicked uses that null to decide whether to
     * fetch again.
     */
    private List<String> refundReasons;   // 退款原因
    private ChoosePicAdapterV2 picAdapter;
    /**
     * Set only by picking in the reason dialog, so it is null until the user chooses, and
     * validateRequest rejects that case.
     */
    private String selectedReason;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_refund_launch;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initPageViews();
        initListeners();
        setToolbarTitle("发起退款");
        initPicAndAmount();
        fetchRefundReasons(false);
    }

    private void initPageViews() {
        causeLayout = findView(R.id.view_refund_cause);
        causeText = (TextView) findView(R.id.tv_refund_cause);
        amountEdit = (EditText) findView(R.id.et_refund_amount);
        explainEdit = (EditText) findView(R.id.et_refund_explain_detail);
        picsRecycler = (RecyclerView) findView(R.id.view_pics);
        commitButton = (TextView) findView(R.id.btn_commit);
        picSumText = (TextView) findView(R.id.tv_pic_sum);
        deleteIcon = (ImageView) findView(R.id.iv_delete);
    }

    private void initListeners() {
        commitButton.setOnClickListener(v -> submitRefund());
        causeLayout.setOnClickListener(v -> onCauseClicked());
    }

    private void initPicAndAmount() {
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        // order_amount is read with a default of 0, so a missing extra prefills a zero amount. It
        // is in the same unit that buildRequest produces with yuanToFen, which validateRequest
        // relies on when it compares the two.
        amountEdit.setText(MoneyUtils.fenToYuan(Long.valueOf(getIntent().getLongExtra("order_amount", 0L))));

        WidgetHelper.setupClearButton(this, explainEdit, deleteIcon);
        picSumText.setText("退款凭证 (0/9)");

        picsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        picsRecycler.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        picsRecycler.setNestedScrollingEnabled(false);
        picAdapter = new ChoosePicAdapterV2(this, true, 9, false);
        picAdapter.setNeedWaterView(false);
        picsRecycler.setAdapter(picAdapter);
        picAdapter.setOnDeleteListener(index -> picSumText.setText("退款凭证 (" + picAdapter.getDataSize() + "/9)"));
        // Only the remaining slots are requested: with 4 pictures already chosen, the picker
        // allows 5. Request code 37 must match the check in onActivityResult.
        picAdapter.setOnChoosePicClickListener(() -> startActivityForResult(PhotoWallActivity.imageIntent(this, 9 - picAdapter.getDataSize()), 37));
        picAdapter.setOnPreviewClickListener(index -> {
            Intent intent = new Intent(this, ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList) picAdapter.getSourcePaths());
            // The tapped index selects which of the adapter's source paths the viewer opens first.
            intent.putExtra(ImageViewerActivity.extraCurIndex, index);
            startActivity(intent);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the picture list and the counter
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 37) {
            ArrayList<String> list = PhotoWallActivity.pathsFrom(data);
            picAdapter.setPicList(list);
            picSumText.setText("退款凭证 (" + picAdapter.getDataSize() + "/9)");
        }
    }

    // 提交退款申请
    private void submitRefund() {
        // The click is tracked before validation, so it is recorded even when the form is
        // rejected.
        trackPage("ensure_refund_submit_click");

        RefundApplyForm request = buildRequest();

        if (validateRequest(request)) {
            showLoading();

            Subscription subscription = TradeApiProvider
                    .getTradeApi()
                    .applyRefund(request)
                    .compose(RequestTransformer.withDialog(this, createRequestCallback()))
                    .subscribe(result -> {
                        hideLoading();
                        // RefundSubmitEvent goes out as soon as the request succeeds.
                        // RefundFinishEvent is posted only after the user dismisses the message,
                        // just before this page closes.
                        RxBus.getInstance().post(new RefundSubmitEvent());
                        DialogUtils.showMessage(this, null, "退款申请已经提交,客服将在48小时内联系您和卖家,并帮助协调处理退款。", (dialog, which) -> {
                            dialog.dismiss();
                            RxBus.getInstance().post(new RefundFinishEvent());
                            finish();
                        });
                    });
            subscriptions.add(subscription);
        }
    }

    // 获取退款原因数据
    public void fetchRefundReasons(boolean showPickDialog) {
        TypeRequest2 request = new TypeRequest2();
        request.type = 2;

        Subscription subscription = TradeApiProvider
                .getTradeApi()
                .getReasonList(request)
                .compose(RequestTransformer.withCallback(this, new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        if (showPickDialog) {
                            ToastUtils.show(msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (showPickDialog) {
                            ToastUtils.showResId(R.string.common_net_error);
                        }
                    }
                }))
                .subscribe(list -> {
                    // The response is cached as-is, even if null or empty; showReasonDialog
                    // substitutes its defaults in that case.
                    refundReasons = list;
                    if (showPickDialog) {
                        showReasonDialog(list);
                    }
                });

        subscriptions.add(subscription);
    }

    // 点击原因,选择退款原因
    private void onCauseClicked() {
        if (refundReasons != null) {
            showReasonDialog(refundReasons);
        } else {
            fetchRefundReasons(true);
        }
    }

    private void showReasonDialog(List<String> list) {
        // A missing or empty reason list falls back to three built-in reasons, so the dialog never
        // opens with no choices.
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
            list.add("车辆和约定的不符合");
            list.add("无法按时交货");
            list.add("其他");
        }
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i);
        }
        new BottomSelectDialog(this, null, items, (index, value) -> {
            // The text colour changes from its placeholder style to mark that a real reason has
            // been picked.
            causeText.setTextColor(ContextCompat.getColor(this, R.color.black_373737));
            causeText.setText(value);
            selectedReason = value;
        }).show();
    }

    public RefundApplyForm buildRequest() {
        RefundApplyForm request = new RefundApplyForm();
        String amount = amountEdit.getText().toString();
        // An empty field becomes a null amount, which validateRequest reports. Any other text is
        // converted with yuanToFen.
        request.amount = TextUtils.isEmpty(amount) ? null : Long.valueOf(MoneyUtils.yuanToFen(amount));
        request.reason = selectedReason;
        request.instruction = explainEdit.getText().toString().trim();
        // Only the URLs the adapter reports as uploaded are sent as vouchers.
        request.certificates = picAdapter.getUploadedUrls();
        request.orderNo = getIntent().getStringExtra("order_no");
        return request;
    }

    public boolean validateRequest(RefundApplyForm request) {
        // The checks run in order and the first failure shows its toast and returns false: reason,
        // then a missing amount, then zero, then exceeding order_amount. For example, with
        // order_amount 50000, an amount converting to 60000 fails the last check. When the extra
        // is absent its default of 0 makes every positive amount fail.
        if (TextUtils.isEmpty(request.reason)) {
            ToastUtils.show("退款原因不能为空");
            return false;
        } else if (request.amount == null) {
            ToastUtils.show("退款金额不能为空");
            return false;
        } else if (request.amount == 0) {
            ToastUtils.show("退款金额不能为0");
            return false;
        } else if (request.amount > getIntent().getLongExtra("order_amount", 0)) {
            ToastUtils.show("退款金额不能大于订金金额");
            return false;
        }
        return true;
    }
}
