/*
 * Shows the detail of one refund order, identified by the "order_no" intent extra. initData looks
 * up the views, wires the tap on the sale row, sets up the three lists and calls loadDetail. The
 * returned CustomerServiceOrder is split among the bind methods, one per page section. onReload
 * repeats the same request. salePhone is the only state shared between methods: bindSellerInfo
 * writes it and callSeller reads it when the sale row is tapped.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.request.ReturnApplyRequest;
import com.lorrenix.bentley.photo.adapter.SourcePicAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.RefundDealResultAdapter;
import com.lorrenix.bentley.trade.adapter.RefundProcessAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.CustomerServiceOrder;
import com.lorrenix.bentley.trade.entry.domian.TradeInfo;

import rx.Subscription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款详情
 */
public class RefundDetailActivity extends AbsActivity {

    /**
     * Starts empty, so a tap on the sale row before the detail has loaded shows the "no contact"
     * toast instead of dialling. If the server's phone value is null it becomes null, which
     * TextUtils.isEmpty in callSeller also catches.
     */
    private String salePhone = "";
    TextView carNameText;
    TextView carColorOrNoText;
    TextView saleNameOrTelText;
    ImageView saleIcon;
    TextView saleCropText;
    ImageView callPhoneIcon;
    TextView refundCauseText;
    TextView refundAmountText;
    TextView refundExplainText;
    RecyclerView picsRecycler;
    RecyclerView resultRecycler;
    RecyclerView processRecycler;
    LinearLayout saleTagsLayout;
    LinearLayout cropTagsLayout;
    View refundPicView;
    View refundExplainView;
    View saleNameView;
    View cropNameView;
    TextView saleTypeText;
    View stateMsgView;

    /**
     * The "order_no" key must match the key loadDetail reads back with getStringExtra.
     */
    public static Intent newIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_refund_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // `initPageViews` must run first, because `initRecyclerViews` and the bind methods use the
        // fields it assigns.
        initPageViews();
        initListeners();
        setToolbarTitle("退款处理");
        initRecyclerViews();
        loadDetail();
    }

    private void initPageViews() {
        carNameText = (TextView) findView(R.id.tv_carName);
        carColorOrNoText = (TextView) findView(R.id.tv_carColorOrNo);
        saleNameOrTelText = (TextView) findView(R.id.tv_saleNameOrTel);
        saleIcon = (ImageView) findView(R.id.iv_saleIcon);
        saleCropText = (TextView) findView(R.id.tv_saleCrop);
        callPhoneIcon = (ImageView) findView(R.id.iv_callPhone);
        refundCauseText = (TextView) findView(R.id.tv_refund_cause);
        refundAmountText = (TextView) findView(R.id.tv_refund_amount);
        refundExplainText = (TextView) findView(R.id.tv_refund_explain);
        picsRecycler = (RecyclerView) findView(R.id.view_pics);
        resultRecycler = (RecyclerView) findView(R.id.view_result);
        processRecycler = (RecyclerView) findView(R.id.view_refund_process);
        saleTagsLayout = (LinearLayout) findView(R.id.view_sale_tags);
        cropTagsLayout = (LinearLayout) findView(R.id.view_crop_tags);
        refundPicView = findView(R.id.view_refund_pic);
        refundExplainView = findView(R.id.view_refund_explain);
        saleNameView = findView(R.id.view_saleName);
        cropNameView = findView(R.id.view_cropName);
        saleTypeText = (TextView) findView(R.id.tv_saleType);
        stateMsgView = findView(R.id.view_stateMsg);

    }

    private void initListeners() {
        findView(R.id.view_sale).setOnClickListener(v -> callSeller());
    }

    private void initRecyclerViews() {
        resultRecycler.setLayoutManager(createLinearLayoutManager());
        processRecycler.setLayoutManager(createLinearLayoutManager());
        // Voucher pictures run in one horizontal row, while the result and process lists use the
        // shared vertical layout manager factory.
        picsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // All three lists have nested scrolling turned off, so they do not take part in nested
        // scrolling with their parent and scroll with the page instead.
        picsRecycler.setNestedScrollingEnabled(false);
        resultRecycler.setNestedScrollingEnabled(false);
        processRecycler.setNestedScrollingEnabled(false);
    }

    // 加载退款详情
    private void loadDetail() {
        // The progress state shown here is replaced by the subscriber: showEmpty when the body is
        // null, otherwise showContent.
        showProgress();
        ReturnApplyRequest request = new ReturnApplyRequest();
        request.orderNo = getIntent().getStringExtra("order_no");

        Map<String, String> map = new HashMap<>();
        // The order number is also sent as the "id" page property for tracking.
        map.put("id", request.orderNo);
        trackPageProperties(map);

        Subscription subscription = TradeApiProvider
                .getTradeApi()
                .getReturnOrderDetail(request)
                .compose(RequestTransformer.withCallback(this, createCallback()))
                .subscribe(d -> {
                    // A null detail means there is nothing to show, so the empty state is used and
                    // no bind method runs.
                    if (d == null) {
                        showEmpty();
                    } else {
                        showContent();
                        bindRefundDetail(d);
                    }
                });
        // The subscription is kept in the activity's inherited subscriptions collection rather
        // than dropped.
        subscriptions.add(subscription);
    }

    /**
     * Each section binder returns without touching its views when its part of the order is null. A
     * type of 1 labels the counterpart section as seller information, and every other value,
     * including 0, labels it as buyer information.
     */
    public void bindRefundDetail(CustomerServiceOrder d) {
        bindCarInfo(d.carInfo);
        bindSellerInfo(d.sellerInfo);
        bindRefundInfo(d.refundInfo);
        bindProcess(d.operateRecords);

        if (d.type == 1) {
            saleTypeText.setText("卖家信息");
        } else {
            saleTypeText.setText("买家信息");
        }

    }

    public void bindCarInfo(TradeInfo.CarInfo carInfo) {
        if (carInfo != null) {
            carNameText.setText(carInfo.modelName);
            carColorOrNoText.setText(carInfo.getPropertiesText());
        }
    }

    public void bindSellerInfo(TradeInfo.SellerInfo sellerInfo) {
        if (sellerInfo != null) {
            // Stored for callSeller, which dials whatever number was set by the most recent bind.
            salePhone = sellerInfo.mSalePhone;
            saleNameOrTelText.setText(sellerInfo.getNameOrTel());
            // Without an icon URL no load is started, and the view keeps whatever image it already
            // had.
            if (sellerInfo.mSaleIcon != null) {
                ImageLoader2.loadWithPlaceholder(this, sellerInfo.mSaleIcon, R.drawable.default_avatar, saleIcon);
            }
            saleCropText.setText(sellerInfo.mPartnerName);
            bindTags(saleTagsLayout, sellerInfo.mSaleTags);
            bindTags(cropTagsLayout, sellerInfo.mSellerTags);
            // These rows are only ever hidden here, based on null checks; an empty string still
            // leaves them shown.
            if (sellerInfo.mPartnerName == null) {
                cropNameView.setVisibility(View.GONE);
            }
            if (sellerInfo.mSaleName == null) {
                saleNameView.setVisibility(View.GONE);
            }
        }
    }

    public void bindRefundInfo(CustomerServiceOrder.RefundInfo refundInfo) {
        if (refundInfo != null) {
            refundCauseText.setText(refundInfo.reason);
            // The amount is displayed with the " 元" suffix exactly as received, with no unit
            // conversion.
            refundAmountText.setText(refundInfo.amount + " 元");
            if (TextUtils.isEmpty(refundInfo.instruction)) {
                refundExplainView.setVisibility(View.GONE);
            } else {
                refundExplainView.setVisibility(View.VISIBLE);
                refundExplainText.setText(refundInfo.instruction);
            }
            // 退款凭证
            if (refundInfo.certificates == null || refundInfo.certificates.size() == 0) {
                refundPicView.setVisibility(View.GONE);
            } else {
                refundPicView.setVisibility(View.VISIBLE);
                SourcePicAdapter adapter = new SourcePicAdapter(this);
                adapter.addItems(refundInfo.certificates);
                picsRecycler.setAdapter(adapter);
            }

            // 处理结果
            if (refundInfo.dealResult == null) {
                resultRecycler.setVisibility(View.GONE);
            } else {
                resultRecycler.setVisibility(View.VISIBLE);
                RefundDealResultAdapter resultAdapter = new RefundDealResultAdapter(this);
                resultAdapter.setResults(refundInfo.dealResult);
                resultRecycler.setAdapter(resultAdapter);
            }
        }
    }

    public void bindProcess(List<CustomerServiceOrder.OperateRecord> operateRecords) {
        if (operateRecords != null) {
            RefundProcessAdapter adapter = new RefundProcessAdapter(this);
            adapter.addItems(operateRecords);
            processRecycler.setAdapter(adapter);
            // The status message is visible only when there are exactly two records: 2 shows it,
            // while 1 or 3 hide it. A null list leaves the adapter and the message as they were.
            stateMsgView.setVisibility(operateRecords.size() == 2 ? View.VISIBLE : View.GONE);
        }
    }

    // 绑定交易人标签
    private void bindTags(LinearLayout container, List<String> tags) {
        // Old icons are cleared first so that a reload does not stack a second set of tags. A null
        // or empty list therefore leaves the container empty.
        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        if (tags == null || tags.size() == 0) {
            return;
        }
        for (String tag : tags) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each tag string is loaded as an image into a 15dp square icon with a 5dp gap to its
            // right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(15.0F));
            params.rightMargin = DensityUtils.dpToPx(5.0F);
            imageView.setLayoutParams(params);
            container.addView(imageView);
            ImageLoader2.load(this, tag, imageView);
        }
    }

    // 拨打电话
    private void callSeller() {
        // Both an unset phone and a null phone stop here with a toast, and no dial is attempted.
        if (TextUtils.isEmpty(salePhone)) {
            ToastUtils.show("暂无联系方式");
            return;
        }
        PhoneUtils.dial(this, salePhone);
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Reloading runs the full request again, including the progress state and page tracking.
        loadDetail();
    }
}
