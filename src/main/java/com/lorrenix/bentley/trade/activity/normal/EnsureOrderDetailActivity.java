/*
 * Shows one deposit-guarantee order. It reads the order number and a view type from the launching
 * intent, then fetches the order detail from the trade API on every resume or reload. bindDetail
 * is the single entry point for a response: it fills the car, counterparty, price, remark,
 * certificate and progress views, and stores mType and the seller info in fields that the step
 * logic, the call action and the cancel action read later. Action buttons are routed by view id
 * through onActionClick to pay, cancel, apply for a refund, confirm pickup or view refund
 * progress, each passing the current order number.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.photo.adapter.SourcePicAdapter;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.request.OrderTypeRequest;
import com.lorrenix.bentley.trade.view.OrderStatusItem;
import com.lorrenix.bentley.trade.view.dialog.TakeCarDialog;
import com.lorrenix.bentley.util.MoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description 用户订金担保信息界面
 **/
public class EnsureOrderDetailActivity extends AbsActivity {


    OrderStatusItem stepOrder, stepPay, stepTake, stepSuccess;
    TextView statusText;

    TextView carName, carColor, carConfig;
    TextView sellerText;
    ImageView saleIcon;
    TextView saleName, saleAddress;
    LinearLayout saleTagsLayout, sellerTagsLayout;

    TextView transactionPrice, earnestPrice;
    TextView editRemark;

    LinearLayout remarkArea, picArea, payMoneyArea, takeCarArea,statusArea;
    RecyclerView picRecycler;
    TextView picNumber, refundingButton, timesText;

    /**
     * Read once in initPage. Every request and action uses it, so initPage must have run before
     * onResume triggers refreshDetail.
     */
    private String orderNo;

    /**
     * Starts as the intent extra (default 1) and is replaced by the response's mType in
     * bindDetail. The value 1 selects the seller label and lets steps 1 and 2 reveal the pay and
     * pickup areas.
     */
    private int orderViewType;

    /**
     * Holds the seller info from the latest response, or null if it had none, so callSeller can
     * dial without reading it back from the views.
     */
    private EnsureOrderDetail.SellerInfo sellerInfo;

    /**
     * Whole rows around the name and partner texts, hidden as a unit when their text is empty.
     */
    View saleNameView, cropNameView;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_ensure_order_detail;
    }

    /**
     * The order matters: bindViews fills the fields that the click handlers and bindDetail write
     * to. The detail itself is not requested here but in onResume.
     */
    @Override
    protected void initData(Bundle status) {
        super.initData(status);
        bindViews();
        bindClickListeners();
        initPage();

    }

    private void bindViews() {
        stepOrder = findView(R.id.step_order);
        stepPay = findView(R.id.step_pay);
        stepTake = findView(R.id.step_take);
        stepSuccess = findView(R.id.step_success);

        statusText = findView(R.id.status_text);

        carName = findView(R.id.carName);
        carColor = findView(R.id.carColor);
        carConfig = findView(R.id.carConfig);

        sellerText = findView(R.id.seller_text);
        saleIcon = findView(R.id.sale_icon);
        saleName = findView(R.id.sale_name);
        saleAddress = findView(R.id.sale_address);
        saleTagsLayout = findView(R.id.sale_tags_ll);
        sellerTagsLayout = findView(R.id.saller_tags_ll);

        transactionPrice = findView(R.id.transaction_price);
        earnestPrice = findView(R.id.eamest_price);

        editRemark = findView(R.id.edit_remark);
        remarkArea = findView(R.id.remark_area);

        picNumber = findView(R.id.pic_number);
        picArea = findView(R.id.pic_area);
        picRecycler = findView(R.id.recycler_pic);
        payMoneyArea = findView(R.id.pay_money_area);
        takeCarArea = findView(R.id.take_car_area);

        refundingButton = findView(R.id.btn_refunding);

        timesText=findView(R.id.tv_times);
        statusArea=findView(R.id.status_area);

        saleNameView=findView(R.id.view_saleName);
        cropNameView=findView(R.id.view_cropName);
    }


    private void bindClickListeners() {
        findView(R.id.sale_layout).setOnClickListener(v -> callSeller());

        findView(R.id.btn_settle).setOnClickListener(this::onActionClick);
        findView(R.id.btn_cancel).setOnClickListener(this::onActionClick);
        findView(R.id.btn_apply_refund).setOnClickListener(this::onActionClick);
        findView(R.id.btn_take_car).setOnClickListener(this::onActionClick);
        findView(R.id.btn_refunding).setOnClickListener(this::onActionClick);
    }

    /**
     * Reloading on every resume makes the page show the server's current status after coming back
     * from the pay, cancel, refund or pickup flows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshDetail();
    }

    @Override
    protected void onReload() {
        super.onReload();
        refreshDetail();
    }

    private void initPage() {
        setTitleAndLeftButton("订金担保详情", view -> super.onBackPressed());

        orderNo = getIntent().getStringExtra("order_no");
        // Falls back to 1 when the extra is absent, and is only used until the first response
        // overwrites it.
        orderViewType = getIntent().getIntExtra("order_view_type", 1);

        Map<String, String> map = new HashMap<>();
        map.put("id", orderNo);
        trackPageProperties(map);
    }

    /**
     * Builds a fresh layout manager and adapter on each call, so a repeated refresh replaces the
     * previous certificate images instead of appending to them.
     */
    private void loadPicList(ArrayList<String> picList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecycler.setLayoutManager(linearLayoutManager);
        SourcePicAdapter sourcePicAdapter = new SourcePicAdapter(this);
        sourcePicAdapter.addItems(picList);
        picRecycler.setAdapter(sourcePicAdapter);
    }

    /**
     * showProgress comes first. A refused request shows the server's message via showError, a
     * failed one shows the network error state, and a result switches to content and is bound.
     */
    private void refreshDetail() {
        showProgress();
        OrderTypeRequest body = new OrderTypeRequest();
        body.orderNo = orderNo;

        // Registered through addSubscription, which ties the request to this activity.
        addSubscription(TradeApiProvider.getTradeApi().getOrderDetail(body)
                .compose(RequestTransformer.handleResult((this), new Callback() {
                    @Override
                    public void onRefused(String errCode, String errMsg) {
                        showError(errMsg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showNetworkError();
                    }
                }))
                .subscribe(apiResult -> {
                    showContent();
                    bindDetail(apiResult.result);
                }));
    }

    /**
     * orderViewType is assigned before updateStepStatus runs at the end, because the step logic
     * reads it to decide which action areas to show.
     */
    private void bindDetail(EnsureOrderDetail detail) {
        statusText.setText(detail.mOrderStatusStr);
        orderViewType = detail.mType;

        // An mType of 1 labels the party section as seller information; any other value labels it
        // as buyer information.
        if(orderViewType == 1){
            sellerText.setText("卖家信息");
        }else {
            sellerText.setText("买家信息");
        }
        //车型详情数据
        if (detail.mCarInfo != null) {
            bindCarInfo(detail.mCarInfo);
        }

        // Assigned even when null, so callSeller falls back to its toast for an order without
        // seller info.
        sellerInfo = detail.mSellerInfo;
        if(detail.mSellerInfo!=null){
            bindSellerInfo(detail.mSellerInfo);
        }

        bindOrderProperties(detail);

        //交易价格
        transactionPrice.setText(detail.mDealPriceStr);
        //担保金额
        earnestPrice.setText(detail.mEarnestStr);

        // Views hidden here are shown again when a later refresh has data for them.
        if(!TextUtils.isEmpty(detail.mMemo)){
            editRemark.setText(detail.mMemo);
            remarkArea.setVisibility(View.VISIBLE);
        }else {
            remarkArea.setVisibility(View.GONE);
        }

        // Any non-empty list is cast to ArrayList for loadPicList; a null or empty list hides the
        // certificate area.
        if(detail.mCertificates!=null&&detail.mCertificates.size()>0){
            loadPicList((ArrayList<String>) detail.mCertificates);
            picArea.setVisibility(View.VISIBLE);
        }else{
            picArea.setVisibility(View.GONE);
        }

        updateStepStatus(detail.mOrderStatus);

    }

    /**
     * Builds one "key: value" line per map entry, in the map's key iteration order. For example,
     * {A=1, B=2} becomes "A: 1\nB: 2\n", and the final newline is then cut.
     */
    private void bindOrderProperties(EnsureOrderDetail detail) {
        Map<String, String> propertiesMap = detail.mOrderPropertiesMap;
        Set<String> keys= propertiesMap.keySet();

        String propertiesText="";
        for (String key:keys) {
            propertiesText+=key+": ";
            propertiesText+=propertiesMap.get(key)+"\n";
        }
        // An empty map leaves the text "", which hides timesText. Otherwise substring drops only
        // the trailing "\n".
        if(!TextUtils.isEmpty(propertiesText)){
            propertiesText=propertiesText.substring(0,propertiesText.length()-1);
            timesText.setText(propertiesText);
            timesText.setVisibility(View.VISIBLE);
        }else {
            timesText.setVisibility(View.GONE);
        }

    }

    /**
     * Each row is hidden when its text is empty and shown again when it has text. The name and
     * phone are joined by one space: for example, name "A" with phone "123" gives "A 123", and
     * with no phone just "A".
     */
    private void bindSellerInfo(EnsureOrderDetail.SellerInfo sellerInfo) {
        if(sellerInfo!=null){
            if (TextUtils.isEmpty(sellerInfo.mSaleName)) {
                saleNameView.setVisibility(View.GONE);
            }else{
                saleNameView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(sellerInfo.mSalePhone)) {
                    saleName.setText(sellerInfo.mSaleName + " " + sellerInfo.mSalePhone);
                } else {
                    saleName.setText(sellerInfo.mSaleName);
                }
            }

            if(TextUtils.isEmpty(sellerInfo.mPartnerName)){
                cropNameView.setVisibility(View.GONE);
            }else{
                cropNameView.setVisibility(View.VISIBLE);
                saleAddress.setText(sellerInfo.mPartnerName);
            }

            // When the icon is empty, nothing is loaded and the view keeps whatever image it
            // already had.
            if (!TextUtils.isEmpty(sellerInfo.mSaleIcon)) {
                ImageLoader2.loadAvatar(EnsureOrderDetailActivity.this, sellerInfo.mSaleIcon, R.drawable.default_avatar, saleIcon);
            }

            // A non-empty list rebuilds the layout from scratch; null or empty clears it, so tags
            // from an earlier refresh never linger.
            if (sellerInfo.mSaleTags != null && sellerInfo.mSaleTags.size() > 0) {
                addTagIcons(saleTagsLayout, sellerInfo.mSaleTags);
            } else {
                saleTagsLayout.removeAllViews();
            }

            if (sellerInfo.mSellerTags != null && sellerInfo.mSellerTags.size() > 0) {
                addTagIcons(sellerTagsLayout, sellerInfo.mSellerTags);
            } else {
                sellerTagsLayout.removeAllViews();
            }



        }
    }

    /**
     * The model name is written only when non-empty, so an empty name leaves the previous text.
     * The properties row is toggled in both directions.
     */
    private void bindCarInfo(EnsureOrderDetail.CarInfo carInfo) {

        if (!TextUtils.isEmpty(carInfo.mModelName)) {
            carName.setText(carInfo.mModelName);
        }

        String properties = carInfo.getProperties();
        if (!TextUtils.isEmpty(properties)) {
            carColor.setText(properties);
            carColor.setVisibility(View.VISIBLE);
        } else {
            carColor.setVisibility(View.GONE);
        }

        String configure = carInfo.getConfigure();
        if (!TextUtils.isEmpty(configure)) {
            carConfig.setText(configure);
        } else {
            carConfig.setVisibility(View.VISIBLE);
            carConfig.setVisibility(View.GONE);
        }
    }

    // 添加标签到卖家信息
    private void addTagIcons(LinearLayout viewGroup, List<String> tags) {
        viewGroup.removeAllViews();
        ImageView imageView;
        for (int i = 0; i < tags.size(); i++) {
            imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(15f), DensityUtils.dpToPx(15f));
            layoutParams.leftMargin = DensityUtils.dpToPx(2.5f);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewGroup.addView(imageView, layoutParams);
            ImageLoader2.loadIcon(this, tags.get(i), R.color.white, imageView);
        }
    }

    /**
     * Maps order status 1–5 to progress marks and action areas. For example, status 2 with view
     * type 1 shows takeCarArea, hides payMoneyArea, and marks the order and pay steps plus the
     * left side of pickup. Unknown values leave every view as it was.
     */
    private void updateStepStatus(int step) {
        switch (step) {
            // The pay area appears only for view type 1; other view types get the progress marks
            // alone.
            case 1:
                if (orderViewType == 1) {
                    payMoneyArea.setVisibility(View.VISIBLE);
                }

                stepOrder.markRightActive();
                stepPay.markLeftActive();
                break;
            case 2:

                if (orderViewType == 1) {
                    takeCarArea.setVisibility(View.VISIBLE);
                }

                if (payMoneyArea.getVisibility() == View.VISIBLE) {
                    payMoneyArea.setVisibility(View.GONE);
                }

                stepOrder.markRightActive();
                stepPay.markBothActive();
                stepTake.markLeftActive();
                break;
            case 3:

                // Hides the pickup area that status 2 may have shown, then marks every step up to
                // the left side of success.
                if (takeCarArea.getVisibility() == View.VISIBLE) {
                    takeCarArea.setVisibility(View.GONE);
                }

                stepOrder.markRightActive();
                stepPay.markBothActive();
                stepTake.markBothActive();
                stepSuccess.markLeftActive();
                break;
            // No step marks are set here. Instead, the status bar is greyed, the step strip is
            // hidden, and the pickup, refund-progress and pay actions are removed.
            case 4:
                takeCarArea.setVisibility(View.GONE);
                refundingButton.setVisibility(View.GONE);
                if (payMoneyArea.getVisibility() == View.VISIBLE) {
                    payMoneyArea.setVisibility(View.GONE);
                }

                statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_AFAFAF));
                statusText.setTextColor(Color.WHITE);

                statusArea.setVisibility(View.GONE);
                break;
            // Marks progress the same way as status 2, but shows the refund-progress button
            // instead of the pickup area.
            case 5:

                takeCarArea.setVisibility(View.GONE);
                refundingButton.setVisibility(View.VISIBLE);

                stepOrder.markRightActive();
                stepPay.markBothActive();
                stepTake.markLeftActive();
                break;
            default:
                break;
        }


    }

    private void callSeller() {
        trackPage("ensure_detail_call_phone_click");
        // The phone is taken from the loaded seller info, under the same name and phone conditions
        // as the text written in bindSellerInfo. Otherwise only the toast is shown.
        if (sellerInfo != null && !TextUtils.isEmpty(sellerInfo.mSaleName) && !TextUtils.isEmpty(sellerInfo.mSalePhone)) {
            PhoneUtils.dial(this, sellerInfo.mSalePhone);
        } else {
            ToastUtils.show("该用户没有联系方式");
        }
    }

    /**
     * Routes clicks by view id. The final else covers btn_refunding and any other view wired here.
     */
    private void onActionClick(View view) {

        if (view.getId() == R.id.btn_settle) {   //立即支付
            trackPage("ensure_detail_pay_click");
            // The pay module may not be assembled. In that case the caught exception's message is
            // toasted instead of opening the cashier.
            try {
                ModuleLocator.getPayModule().openCashierDeskByOrderNo(EnsureOrderDetailActivity.this, orderNo);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
                ToastUtils.show(e.getModuleNoExistStr());
            }
        } else if (view.getId() == R.id.btn_cancel) {  //取消订单
            trackPage("ensure_detail_cancle_click");
            // Passes the current orderViewType, which is still the intent value if no response has
            // been bound yet.
            startActivity(OrderCancelActivity.createIntent(this, orderNo, orderViewType));

        } else if (view.getId() == R.id.btn_apply_refund) { //申请退款
            trackPage("ensure_detail_refund_click");
            Intent intent = new Intent(EnsureOrderDetailActivity.this, RefundLaunchActivity.class);
            intent.putExtra("order_no", orderNo);
            // The refund amount is taken from the earnest text on screen and converted from yuan
            // to fen, so it reflects the last bound mEarnestStr.
            intent.putExtra("order_amount", MoneyUtils.yuanToFen(earnestPrice.getText().toString()));
            startActivity(intent);
        } else if (view.getId() == R.id.btn_take_car) {   //确认提车
            trackPage("ensure_detail_take_car_click");
            // The dialog's callback reloads the detail, so the page can move to the next status
            // after pickup is confirmed.
            TakeCarDialog takeCarDialog = new TakeCarDialog(EnsureOrderDetailActivity.this, orderNo, () -> refreshDetail(), true);
            takeCarDialog.show();
        } else {
            trackPage("ensure_detail_refund_detail_click");
            Intent intent = new Intent(EnsureOrderDetailActivity.this, RefundDetailActivity.class);
            intent.putExtra("order_no",orderNo);
            startActivity(intent);
        }
    }


    /**
     * Writes the two extras that initPage reads, under the same keys.
     */
    public static Intent createIntent(Context context, String orderNo, Integer orderViewType) {
        Intent intent = new Intent(context, EnsureOrderDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("order_view_type", orderViewType);
        return intent;
    }
}
