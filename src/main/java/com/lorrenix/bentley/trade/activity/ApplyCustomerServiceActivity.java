/*
 * Shows a form for asking customer service to step in on an order: a refund amount, a written
 * explanation and up to 9 evidence photos. Callers build the launch intent with start() or
 * buildIntent(). initData() reads the extras into the amount fields, then setupViews() builds the
 * amount hint, pre-fills the amount box and wires the photo grid. On the commit button,
 * submitApply() builds the request with buildRequest(), checks it with validate(), and sends it
 * only if validation passes. On success it posts ApplyDoneEvent, shows a confirmation dialog, and
 * finishes after posting OrderChangedEvent.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.base.GridSpacingDecoration;
import com.lorrenix.bentley.basic.module.event.EventDispatcher;
import com.lorrenix.bentley.basic.module.util.filter.AmountInputFilter;
import com.lorrenix.bentley.basic.module.util.ClearButtonBinder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.photo.adapter.PhotoPickerAdapter;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.event.ApplyDoneEvent;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.CustomerServiceRequest;
import com.lorrenix.bentley.util.AmountUtils;

import java.util.ArrayList;

import rx.Subscription;

/**
 * 申请客服页
 */
public class ApplyCustomerServiceActivity extends AbsActivity {
    EditText amountEdit;
    EditText explainEdit;
    RecyclerView picsView;
    TextView picSumText;
    ImageView deleteIcon;
    TextView amountDescText;

    /** 申请类型 */
    private long applyType;
    /** 买家定金 */
    private long buyerDeposit;
    /** 卖家保证金 */
    private long sellerGuarantee;
    /** 申请最大的金额 */
    private long maxRefundAmount;
    /**
     * Read from the "is_buyer" extra, which only start() writes, so intents from buildIntent()
     * leave it true.
     */
    private boolean isBuyer = true;
    /**
     * 客服申请的业务类型
     */
    private int bizType = 0;

    /**
     * Holds the picked photos and their upload state; the label, the picker limit and the
     * request's picture URLs all read from it.
     */
    private PhotoPickerAdapter photoAdapter;

    /**
     * Writes no "biz_type" extra, so bizType stays 0 and the hint and pre-fill follow the isBuyer
     * and applyType branches; amount becomes buyerDeposit and Guarantee becomes sellerGuarantee.
     */
    public static void start(Context context, String orderNo, int type, Long amount, Long Guarantee, boolean isBuyer) {
        Intent intent = new Intent(context, ApplyCustomerServiceActivity.class);
        intent.putExtra("apply_type", type);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("is_buyer", isBuyer);
        //为保证金和定金金额
        intent.putExtra("order_amount", amount);
        intent.putExtra("order_guarantee", Guarantee);
        context.startActivity(intent);
    }

    /**
     * Fixes bizType to 1 and sets no "is_buyer". The helper takes the two amounts in the opposite
     * order, but each value still lands in its same-named extra.
     */
    public static Intent buildIntent(Context context, String orderNo, int type, long amount, long Guarantee) {
        return buildIntentWithBizType(context, orderNo, type, Guarantee, amount, 1);
    }

    /**
     * 控制客服接口参数用的
     */
    private static Intent buildIntentWithBizType(Context context, String orderNo, int applyType, long Guarantee, long amount, int bizType) {
        Intent intent = new Intent(context, ApplyCustomerServiceActivity.class);
        intent.putExtra("apply_type", applyType);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("order_guarantee", Guarantee);
        intent.putExtra("order_amount", amount);
        intent.putExtra("biz_type", bizType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_customer_service;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
        setHeaderTitle("申请客服介入");
        // With no extras, applyType defaults to 1 and both amounts to 0, which leaves
        // maxRefundAmount at 0.
        applyType = getIntent().getIntExtra("apply_type", 1);
        buyerDeposit = getIntent().getLongExtra("order_amount", 0);
        sellerGuarantee = getIntent().getLongExtra("order_guarantee", 0);
        bizType = getIntent().getIntExtra("biz_type", 0); // 客服申请的业务类型
        isBuyer = getIntent().getBooleanExtra("is_buyer", true);
        // The ceiling that validate() enforces. For example, a deposit of 5000 and a guarantee of
        // 2000 allow at most 7000, in the unit AmountUtils parses and formats.
        maxRefundAmount = buyerDeposit + sellerGuarantee;

        setupViews();
    }

    private void bindViews() {
        amountEdit = (EditText) findView(R.id.et_customer_service_amount);
        explainEdit = (EditText) findView(R.id.et_customer_service_explain);
        picsView = (RecyclerView) findView(R.id.view_pics);
        picSumText = (TextView) findView(R.id.tv_pic_sum);
        deleteIcon = (ImageView) findView(R.id.iv_delete);
        amountDescText = (TextView) findView(R.id.tv_amountDesc);
        findView(R.id.btn_commit).setOnClickListener(view -> {
            submitApply();
        });
    }

    private void setupViews() {
        // 设置金额输入框
        amountEdit.setFilters(new InputFilter[]{new AmountInputFilter()});
        // 设置提示信息
        StringBuilder builder = new StringBuilder();
        // For bizType 1 the hint calls the seller part a good-faith amount, and the box is
        // pre-filled with the full sum. A zero sum leaves the box empty instead of showing a zero
        // amount.
        if (bizType == 1) {
            builder.append("最高").append(AmountUtils.formatAmount(maxRefundAmount)).append("元（买家定金")
                    .append(AmountUtils.formatAmount(buyerDeposit)).append("元，卖家诚意金")
                    .append(AmountUtils.formatAmount(sellerGuarantee)).append("元）");
            if (this.buyerDeposit + this.sellerGuarantee > 0) {
                amountEdit.setText(AmountUtils.formatAmount(buyerDeposit + sellerGuarantee));
            } else {
                amountEdit.setText(null);
            }
        } else {
            // A seller sees only the buyer deposit as the stated maximum, while validate() still
            // checks against the deposit-plus-guarantee sum.
            if(isBuyer){
                builder.append("最高").append(AmountUtils.formatAmount(maxRefundAmount)).append("元（买家定金")
                        .append(AmountUtils.formatAmount(buyerDeposit)).append("元，卖家保证金")
                        .append(AmountUtils.formatAmount(sellerGuarantee)).append("元）");
            }else{
                builder.append("最高").append(AmountUtils.formatAmount(buyerDeposit)).append("元（买家定金")
                        .append(AmountUtils.formatAmount(buyerDeposit)).append("元）");
            }

            // applyType 1 pre-fills the buyer deposit; any other type pre-fills the seller
            // guarantee. A zero amount leaves the box empty.
            if (applyType == 1) {
                if (buyerDeposit == 0) {
                    amountEdit.setText(null);
                } else {
                    amountEdit.setText(AmountUtils.formatAmount(buyerDeposit));
                }
            } else {
                if (sellerGuarantee == 0) {
                    amountEdit.setText(null);
                } else {
                    amountEdit.setText(AmountUtils.formatAmount(sellerGuarantee));
                }
            }
        }
        amountDescText.setText(builder.toString());
        ClearButtonBinder.bind(this, explainEdit, deleteIcon);

        picSumText.setText("申请凭证 (0/9)");
        picsView.setLayoutManager(new GridLayoutManager(this, 3));
        picsView.addItemDecoration(new GridSpacingDecoration(3, 20, false));
        picsView.setNestedScrollingEnabled(false);
        // The adapter is capped at 9 photos, matching the "/9" counters in the label and the
        // picker limit below.
        photoAdapter = new PhotoPickerAdapter(this, true, 9, false);
        photoAdapter.setPreviewOnly(false);
        picsView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(ApplyCustomerServiceActivity.this, ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.EXTRA_IMAGE_LIST, (ArrayList) photoAdapter.getPhotoList());
            intent.putExtra(ImageViewerActivity.EXTRA_POSITION, position);
            startActivity(intent);
        });

        // Request code 101 must match the check in onActivityResult(). Only the free slots are
        // offered: with 3 photos already added, the picker allows 6.
        photoAdapter.setOnAddClickListener(() -> {
            //最多上传9张图片
            startActivityForResult(PhotoWallActivity.createIntent(ApplyCustomerServiceActivity.this, (9 - photoAdapter
                    .getPhotoCount())), 101);
        });

        // Keeps the counter label in step when photos are added or removed inside the adapter.
        photoAdapter.setOnPhotoChangeListener(position -> {
            picSumText.setText("申请凭证 (" + photoAdapter.getPhotoCount() + "/9)");
        });
    }

    /**
     * Sends nothing when validate() fails; it has already shown a toast. Request failures are left
     * to the default callback.
     */
    private void submitApply() {
        trackEvent("ensure_refund_submit_click");
        CustomerServiceRequest request = buildRequest();
        if (validate(request)) {
            showLoading();
            Subscription subscription = OrderApiService.getInstance().applyCustomerService(request)
                    .compose(RequestTransformer.create(ApplyCustomerServiceActivity.this, getDefaultCallback()))
                    .subscribe(response -> {
                        hideLoading();
                        // ApplyDoneEvent goes out as soon as the server accepts; OrderChangedEvent
                        // is held until the user closes the dialog.
                        EventDispatcher.getInstance().post(new ApplyDoneEvent());
                        DialogUtils.showMessage(ApplyCustomerServiceActivity.this,
                                null, "客服申请已经提交，客服将在48小时内联系您和卖家，并帮助协助处理",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        EventDispatcher.getInstance().post(new OrderChangedEvent());
                                        finish();
                                    }
                                });
                    });
            // Keeps the request in the activity's subscriptions container alongside its other
            // requests.
            subscriptions.add(subscription);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes; selected photos are appended to those
        // already in the adapter.
        if (resultCode == RESULT_OK && requestCode == 101) {
            ArrayList<String> selectedPhoto = PhotoWallActivity.getSelectedPhotos(data);
            photoAdapter.addPhotos(selectedPhoto);
            picSumText.setText("退款凭证 (" + photoAdapter.getPhotoCount() + "/9)");
        }
    }

    /**
     * 构建请求
     */
    public CustomerServiceRequest buildRequest() {
        CustomerServiceRequest request = new CustomerServiceRequest();
        String amountStr = amountEdit.getText().toString();
        // Leaves the amount null when the box is empty, so validate() can report it as missing
        // rather than parsing an empty string.
        request.amount = TextUtils.isEmpty(amountStr) ? null : AmountUtils.parseAmount(amountStr);
        // Trimmed, so an explanation made only of spaces counts as empty in validate().
        request.explain = explainEdit.getText().toString().trim();
        request.pictures = photoAdapter.getPhotoUrls();
        request.orderNo = getIntent().getStringExtra("order_no");
        return request;
    }

    /**
     * 校验
     *
     * @param request 打包过的请求
     */
    public boolean validate(CustomerServiceRequest request) {
        // Checks run in order and only the first failure is shown: explanation, then amount
        // present, then amount within maxRefundAmount, then photo uploads finished.
        boolean valid = false;
        if (TextUtils.isEmpty(request.explain)) {
            ToastUtils.show("申请说明不能为空");
        } else if (request.amount == null) {
            ToastUtils.show("退款金额不能为空");
        } else if (request.amount > maxRefundAmount) {
            ToastUtils.show("退款金额不能大于" + AmountUtils.formatAmount(maxRefundAmount) + "元");
        } else if (!photoAdapter.isUploadFinished()) {
            ToastUtils.show("图片正在上传，请稍等");
        } else {
            valid = true;
        }
        return valid;
    }
}
