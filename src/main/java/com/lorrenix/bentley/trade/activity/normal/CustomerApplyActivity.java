/*
 * Collects a customer-service intervention request for an order: an amount, an explanation and up
 * to nine evidence pictures. It checks the request against an upper limit built from the intent
 * amounts and posts it to the trade API. start sets is_buyer and leaves biz_type at 0, while
 * buildIntent always sets biz_type 1 and omits is_buyer. initData reads the extras and derives
 * maxAmount, then setupViews uses bizType, isBuyer and applyType to build the limit text and
 * prefill the amount. On success the page posts a Marker, shows a dialog, and its button posts
 * OrderChangedEvent and closes the page. Pictures come back from PhotoWallActivity under request
 * code 101.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.ChoosePicAdapterV2;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.model.Marker;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.CertificateRequest;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.util.MoneyUtils;

import rx.Subscription;

import java.util.ArrayList;

/**
 * 申请客服介入
 */
public class CustomerApplyActivity extends AbsActivity {

    EditText amountInput;

    EditText explainInput;

    RecyclerView picList;

    TextView picCountText;

    ImageView deleteButton;

    TextView amountDescText;

    /**
     * Defaults to true and stays true when the intent has no is_buyer extra, as with buildIntent.
     */
    private boolean isBuyer = true;

    /**
     * Outside bizType 1, picks the prefill: 1 prefills buyerAmount, any other value prefills
     * guaranteeAmount.
     */
    private long applyType;

    private ChoosePicAdapterV2 picAdapter;

    /**
     * Sum of buyerAmount and guaranteeAmount in fen (buyerAmount alone for a seller without bizType 1), used as the upper limit in validateForm.
     */
    private long maxAmount;

    private long buyerAmount;

    private long guaranteeAmount;

    /**
     * buildIntent sets this to 1; start leaves the extra out, so it reads as 0.
     */
    private int bizType = 0;

    public static void start(Context context, String orderNo, int applyType, Long amount, Long guaranteeAmount, boolean isBuyer) {
        Intent intent = new Intent(context, CustomerApplyActivity.class);
        intent.putExtra("apply_type", applyType);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("is_buyer", isBuyer);
        intent.putExtra("order_amount", amount);
        intent.putExtra("order_guarantee", guaranteeAmount);
        context.startActivity(intent);
    }

    /**
     * Fixes bizType to 1 and sets no is_buyer extra, so the page treats the caller as a buyer.
     */
    public static Intent buildIntent(Context context, String orderNo, int applyType, long amount, long guaranteeAmount) {
        return buildIntentWithBizType(context, orderNo, applyType, amount, guaranteeAmount, 1);
    }

    private static Intent buildIntentWithBizType(Context context, String orderNo, int applyType, long guaranteeAmount, long amount, int bizType) {
        Intent intent = new Intent(context, CustomerApplyActivity.class);
        intent.putExtra("apply_type", applyType);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("order_guarantee", guaranteeAmount);
        intent.putExtra("order_amount", amount);
        intent.putExtra("biz_type", bizType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_customer_apply;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.bindViews();
        setToolbarTitle("申请客服介入");
        // applyType defaults to 1 when the extra is missing.
        this.applyType = getIntent().getIntExtra("apply_type", 1);
        this.buyerAmount = getIntent().getLongExtra("order_amount", 0);
        this.guaranteeAmount = getIntent().getLongExtra("order_guarantee", 0);
        this.bizType = getIntent().getIntExtra("biz_type", 0);
        this.isBuyer = getIntent().getBooleanExtra("is_buyer", true);
        // Example: buyerAmount 500 and guaranteeAmount 200 give maxAmount 500 for a seller with
        // bizType 0, and 700 for a buyer or for bizType 1.
        this.maxAmount = (bizType != 1 && !isBuyer) ? buyerAmount : buyerAmount + guaranteeAmount;
        this.setupViews();
    }

    private void bindViews() {
        this.amountInput = findView(R.id.et_customer_service_amount);
        this.explainInput = findView(R.id.et_customer_service_explain);
        this.picList = findView(R.id.view_pics);
        this.picCountText = findView(R.id.tv_pic_sum);
        this.deleteButton = findView(R.id.iv_delete);
        this.amountDescText = findView(R.id.tv_amountDesc);
        findView(R.id.btn_commit).setOnClickListener(view -> this.submitApply());
    }

    private void setupViews() {
        this.amountInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        StringBuilder sb = new StringBuilder();


        // For bizType 1 the prefill is always buyerAmount plus guaranteeAmount, whatever applyType
        // is.
        if (bizType == 1) {

            sb.append("最高").append(MoneyUtils.fenToYuanTrimmed(maxAmount))
                    .append("元（买家订金").append(MoneyUtils.fenToYuanTrimmed(buyerAmount))
                    .append("元，卖家诚意金").append(MoneyUtils.fenToYuanTrimmed(guaranteeAmount))
                    .append("元）");
            if ((buyerAmount + guaranteeAmount) > 0) {
                this.amountInput.setText(MoneyUtils.fenToYuanTrimmed(buyerAmount + guaranteeAmount));
            } else {
                // Setting null leaves the field empty, so buildRequest yields a null amount unless
                // the user types one.
                this.amountInput.setText(null);
            }
        } else {
            if (isBuyer) {
                sb.append("最高").append(MoneyUtils.fenToYuanTrimmed(maxAmount))
                        .append("元（买家订金").append(MoneyUtils.fenToYuanTrimmed(buyerAmount))
                        .append("元，卖家保证金").append(MoneyUtils.fenToYuanTrimmed(guaranteeAmount))
                        .append("元）");
            } else {
                // Seller branch: maxAmount equals buyerAmount here, so only the buyer amount is
                // listed.
                sb.append("最高").append(MoneyUtils.fenToYuanTrimmed(buyerAmount))
                        .append("元（买家订金").append(MoneyUtils.fenToYuanTrimmed(buyerAmount))
                        .append("元）");
            }

            // An amount of 0 clears the field rather than showing "0".
            if (this.applyType == 1) {
                if (buyerAmount == 0) {
                    this.amountInput.setText(null);
                } else {
                    this.amountInput.setText(MoneyUtils.fenToYuanTrimmed(buyerAmount));
                }
            } else {
                if (guaranteeAmount == 0) {
                    this.amountInput.setText(null);
                } else {
                    this.amountInput.setText(MoneyUtils.fenToYuanTrimmed(guaranteeAmount));
                }
            }
        }

        this.amountDescText.setText(sb.toString());
        // The clear button is attached to the explanation field, not the amount field.
        WidgetHelper.setupClearButton(this, this.explainInput, this.deleteButton);
        this.picCountText.setText("申请凭证 (0/9)");
        this.picList.setLayoutManager(new GridLayoutManager(this, 3));
        this.picList.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        this.picList.setNestedScrollingEnabled(false);
        // The limit of 9 here matches the "/9" counters and the 9 used in the picker request.
        this.picAdapter = new ChoosePicAdapterV2(this, true, 9, false);
        this.picAdapter.setNeedWaterView(false);
        this.picList.setAdapter(this.picAdapter);
        this.picAdapter.setOnPreviewClickListener(position -> {
            Intent intent = new Intent(this, ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList) picAdapter.getSourcePaths());
            intent.putExtra(ImageViewerActivity.extraCurIndex, position);
            startActivity(intent);
        });

        // Asks the picker only for the free slots. For example, with 4 pictures already held it
        // requests 9 - 4 = 5.
        this.picAdapter.setOnChoosePicClickListener(() -> startActivityForResult(PhotoWallActivity.imageIntent(this, 9 - picAdapter.getDataSize()), 101));
        // The counter is rebuilt from the adapter's current size after each delete.
        this.picAdapter.setOnDeleteListener(position -> picCountText.setText("申请凭证 (" + picAdapter.getDataSize() + "/9)"));
    }

    private void submitApply() {
        // Tracked before validation, so every tap is recorded, including taps that fail
        // validation.
        this.trackPage("ensure_refund_submit_click");
        CertificateRequest request = this.buildRequest();
        if (this.validateForm(request)) {
            this.showLoading();
            Subscription subscription = TradeApiProvider.getTradeApi().applyCustomerService(request)
                    .compose(RequestTransformer.transform(this, this.createRequestCallback()))
                    .subscribe(response -> {
                        // Loading is hidden here only on success; the other outcomes are left to
                        // the callback from createRequestCallback.
                        this.hideLoading();
                        // Marker is posted on success. OrderChangedEvent is posted only when the dialog
                        // button is pressed, just before finish.
                        RxBus.getInstance().post(new Marker());
                        DialogUtils.showMessage(this, null, "客服申请已经提交，客服将在48小时内联系您和卖家，并帮助协助处理",
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    RxBus.getInstance().post(new OrderChangedEvent());
                                    finish();
                                });
                    });
            this.subscriptions.add(subscription);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                ArrayList<String> list = PhotoWallActivity.pathsFrom(data);
                this.picAdapter.setPicList(list);
                this.picCountText.setText("退款凭证 (" + picAdapter.getDataSize() + "/9)");
            }
        }
    }

    public CertificateRequest buildRequest() {
        CertificateRequest request = new CertificateRequest();
        String amount = this.amountInput.getText().toString();
        // An empty field gives a null amount, which validateForm rejects. Any other text goes
        // through yuanToFen.
        request.amount = TextUtils.isEmpty(amount) ? null : MoneyUtils.yuanToFen(amount);
        request.instruction = this.explainInput.getText().toString().trim();
        // URLs are read when the request is built; if uploads are still running, validateForm
        // rejects the request anyway.
        request.certificates = this.picAdapter.getUploadedUrls();
        request.orderNo = this.getIntent().getStringExtra("order_no");
        return request;
    }

    /**
     * Checks run in this order and stop at the first failure, which shows a toast and returns
     * false. For example, an amount of 800 against a maxAmount of 700 shows the limit as
     * fenToYuanTrimmed(700). An amount of 0 passes.
     */
    public boolean validateForm(CertificateRequest request) {
        if (TextUtils.isEmpty(request.instruction)) {
            ToastUtils.show("申请说明不能为空");
        } else if (request.amount == null) {
            ToastUtils.show("退款金额不能为空");
        } else if (request.amount > this.maxAmount) {
            ToastUtils.show("退款金额不能大于" + MoneyUtils.fenToYuanTrimmed(maxAmount) + "元");
        } else if (!this.picAdapter.hasAllUploadedUrls()) {
            ToastUtils.show("图片正在上传，请稍等");
        } else {
            return true;
        }
        return false;
    }

}
