/*
 * Shows the refund handling for one order. The order number from the intent goes into a
 * refund-detail request. The response fills the car line, the counterpart's contact card with tag
 * icons, the refund process list, and the refund result with cause, amount, explanation, photos
 * and result rows. A null response shows the empty state instead of content. contactPhone is
 * shared between bindCropInfo, which sets it, and callSale, which dials it when the contact card
 * is tapped.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.request.RefundDetailRequest;
import com.lorrenix.bentley.photo.adapter.PhotoAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.RefundProcessAdapter;
import com.lorrenix.bentley.trade.adapter.RefundResultAdapter;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.domian.OrderDetailWrapper;
import com.lorrenix.bentley.trade.entry.domian.RefundDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class RefundDetailActivity extends AbsActivity {

    TextView carNameText;
    TextView carColorOrNoText;
    TextView saleNameOrTelText;
    ImageView saleIconImage;
    TextView saleCropText;
    ImageView callPhoneIcon;
    TextView refundCauseText;
    TextView refundAmountText;
    TextView refundExplainText;
    RecyclerView picsView;
    RecyclerView resultView;
    RecyclerView processView;
    LinearLayout saleTagsLayout;
    LinearLayout cropTagsLayout;
    View refundPicView;
    View refundExplainView;
    View saleNameView;
    View cropNameView;
    TextView saleTypeText;
    View stateMsgView;

    /**
     * Starts empty, so a tap on the contact card before data arrives, or when no cropInfo came
     * back, shows the no-contact toast.
     */
    private String contactPhone = "";

    public static Intent newIntent(Context context, String orderNo) {
        Intent it = new Intent(context, RefundDetailActivity.class);
        it.putExtra("order_no", orderNo);
        return it;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_refund_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views and layout managers are set up before loadDetail, because its success path assigns
        // adapters to these lists.
        bindViews();
        setupClickListeners();
        initTitle("退款处理");

        setupRecyclerViews();
        loadDetail();
    }

    private void bindViews() {
        carNameText = (TextView) findView(R.id.tv_carName);
        carColorOrNoText = (TextView) findView(R.id.tv_carColorOrNo);
        saleNameOrTelText = (TextView) findView(R.id.tv_saleNameOrTel);
        saleIconImage = (ImageView) findView(R.id.iv_saleIcon);
        saleCropText = (TextView) findView(R.id.tv_saleCrop);
        callPhoneIcon = (ImageView) findView(R.id.iv_callPhone);
        refundCauseText = (TextView) findView(R.id.tv_refund_cause);
        refundAmountText = (TextView) findView(R.id.tv_refund_amount);
        refundExplainText = (TextView) findView(R.id.tv_refund_explain);
        picsView = (RecyclerView) findView(R.id.view_pics);
        resultView = (RecyclerView) findView(R.id.view_result);
        processView = (RecyclerView) findView(R.id.view_refund_process);
        saleTagsLayout = (LinearLayout) findView(R.id.view_sale_tags);
        cropTagsLayout = (LinearLayout) findView(R.id.view_crop_tags);
        refundPicView = findView(R.id.view_refund_pic);
        refundExplainView = findView(R.id.view_refund_explain);
        saleNameView = findView(R.id.view_saleName);
        cropNameView = findView(R.id.view_cropName);
        saleTypeText = (TextView) findView(R.id.tv_saleType);
        stateMsgView = findView(R.id.view_stateMsg);
    }

    private void setupClickListeners() {
        findView(R.id.view_sale).setOnClickListener(view -> callSale());
    }

    private void setupRecyclerViews() {
        resultView.setLayoutManager(newLinearLayoutManager());
        processView.setLayoutManager(newLinearLayoutManager());
        // Photos scroll sideways, while the result and process lists stack vertically.
        picsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // With nested scrolling off, scrolls on these lists are not passed to a nested-scrolling
        // parent.
        picsView.setNestedScrollingEnabled(false);
        resultView.setNestedScrollingEnabled(false);
        processView.setNestedScrollingEnabled(false);
    }

    private void loadDetail() {
        showLoading();

        RefundDetailRequest request = new RefundDetailRequest();
        request.orderNo = getIntent().getStringExtra("order_no");
        Map<String, String> params = new HashMap<>();
        // The order number is also passed to the base class as page parameter id.
        params.put("id", request.orderNo);
        setPageParams(params);

        Subscription subscription = OrderApiService.getInstance().getRefundDetail(request)
                .compose(RequestTransformer.createAllowNull(this, new RequestCallback() {
                    @Override public void onFailed(String code, String msg) {
                        showErrorMessage(msg);
                    }

                    @Override public void onError(Throwable t) {
                        showError();
                    }
                }))
                .subscribe(refundDetail -> {
                    if (refundDetail == null)
                        showEmpty();
                    else {
                        showContent();
                        bindRefundDetail(refundDetail);
                    }
                });
        compositeSubscription.add(subscription);
    }

    public void bindRefundDetail(RefundDetail detail) {
        bindSaleInfo(detail.saleInfo);
        bindCropInfo(detail.cropInfo);
        bindRefundProcess(detail.processList);
        bindRefundResult(detail.refundResult);
        // userType 1 labels the card as seller info, and any other value labels it buyer info.
        if (detail.userType == 1) {
            saleTypeText.setText("卖家信息");
        } else {
            saleTypeText.setText("买家信息");
        }
    }

    private void callSale() {
        if (TextUtils.isEmpty(contactPhone)) {
            ToastUtils.show("暂无联系方式");
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Fills only the car line; a null saleInfo leaves it untouched.
     */
    public void bindSaleInfo(OrderDetailWrapper.SaleInfo saleInfo) {
        if (saleInfo != null) {
            carNameText.setText(saleInfo.carName);
            carColorOrNoText.setText(saleInfo.getColorOrNo());
        }
    }

    public void bindCropInfo(OrderDetailWrapper.CropInfo cropInfo) {
        if (cropInfo != null) {
            // Stored even when null, since callSale's isEmpty check treats null and empty alike.
            contactPhone = cropInfo.phone;
            saleNameOrTelText.setText(cropInfo.getNameOrTel());
            // The default avatar is the placeholder while the image loads; a null avatar skips
            // loading entirely.
            if (cropInfo.avatar != null)
                ImageLoader.loadWithPlaceholder(this, cropInfo.avatar, R.drawable.default_avatar, saleIconImage);
            saleCropText.setText(cropInfo.cropName);
            bindTags(saleTagsLayout, cropInfo.saleTags);
            bindTags(cropTagsLayout, cropInfo.cropTags);
            // A null cropName or name hides its row, but an empty string still leaves the row
            // showing.
            if (cropInfo.cropName == null) {
                cropNameView.setVisibility(View.GONE);
            }
            if (cropInfo.name == null) {
                saleNameView.setVisibility(View.GONE);
            }
        }
    }

    public void bindRefundResult(RefundDetail.RefundResult refundResult) {
        if (refundResult != null) {
            refundCauseText.setText(refundResult.cause);
            // The amount is followed by a space and 元, so 1200 shows as "1200 元".
            refundAmountText.setText(refundResult.amount + " 元");
            if (TextUtils.isEmpty(refundResult.explain)) {
                refundExplainView.setVisibility(View.GONE);
            } else {
                refundExplainView.setVisibility(View.VISIBLE);
                refundExplainText.setText(refundResult.explain);
            }
            // Photos show only when the list has at least one entry.
            if (refundResult.pics == null || refundResult.pics.size() == 0) {
                refundPicView.setVisibility(View.GONE);
            } else {
                refundPicView.setVisibility(View.VISIBLE);
                PhotoAdapter adapter = new PhotoAdapter(this);
                adapter.setData(refundResult.pics);
                picsView.setAdapter(adapter);
            }

            // Unlike the photos, an empty results list still shows the list; only null hides it.
            if (refundResult.results == null) {
                resultView.setVisibility(View.GONE);
            } else {
                resultView.setVisibility(View.VISIBLE);
                RefundResultAdapter adapter = new RefundResultAdapter(this);
                adapter.setData(refundResult.results);
                resultView.setAdapter(adapter);
            }
        }
    }


    /**
     * A null list leaves the previous adapter and the state message as they were.
     */
    public void bindRefundProcess(List<RefundDetail.RefundProcess> refundProcessList) {
        if (refundProcessList != null) {
            RefundProcessAdapter adapter = new RefundProcessAdapter(this);
            adapter.setData(refundProcessList);
            processView.setAdapter(adapter);
            // The state message shows only when the process has exactly two entries; one or three
            // entries hide it.
            stateMsgView.setVisibility(refundProcessList.size() == 2 ? View.VISIBLE : View.GONE);
        }
    }

    private void bindTags(LinearLayout tagsView, List<String> urls) {
        // Old tag icons are removed so a reload does not append a second set.
        if (tagsView.getChildCount() != 0) {
            tagsView.removeAllViews();
        }
        if (urls != null && urls.size() != 0) {
            for (String url : urls) {
                ImageView tagView = new ImageView(this);
                tagView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Each tag is a 15dp square with 5dp of margin on its right, so n tags take n ×
                // 20dp of row width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(15.0F), DensityUtil.dp2px(15.0F));
                params.rightMargin = DensityUtil.dp2px(5.0F);
                tagView.setLayoutParams(params);
                tagsView.addView(tagView);
                ImageLoader.load(this, url, tagView);
            }
        }
    }

    @Override
    protected void reload() {
        // The base class runs its own reload steps before the detail is fetched again.
        super.reload();
        loadDetail();
    }
}
