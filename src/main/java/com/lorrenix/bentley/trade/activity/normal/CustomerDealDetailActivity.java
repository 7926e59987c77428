/*
 * Shows how customer service handled one order's intervention. It loads the record by order
 * number, plus an optional event time, and fills in the status, car, seller contact and refund
 * sections. initData reads order_no, binds the views, sets up the list layout managers and then
 * calls loadDetail; onReload calls loadDetail again. A null response shows the empty state, and a
 * non-null one runs bindDetail. bindSaleInfo stores salePhone, and callSalePhone dials it later.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.request.ReturnApplyRequest;
import com.lorrenix.bentley.photo.adapter.SourcePicAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.RefundDealResultAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.CustomerServiceOrder;
import com.lorrenix.bentley.trade.entry.domian.TradeInfo;

import rx.Subscription;

/**
 * 客服处理详情
 */
public class CustomerDealDetailActivity extends AbsActivity {
    TextView statusText;

    TextView carNameText;

    TextView carColorOrNoText;

    TextView applyerText;

    ImageView callPhoneIcon;

    TextView refundAmountText;

    TextView applyExplainText;

    RecyclerView picList;

    RecyclerView resultList;

    View applyPicView;

    View applyExplainView;

    TextView timestampText;

    private String orderNo;

    /**
     * Starts as "" so that a tap before loading, or with no seller info, shows the "no contact"
     * toast instead of dialing.
     */
    private String salePhone = "";

    public static void start(Context context, String orderNo) {
        Intent intent = new Intent(context, CustomerDealDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        context.startActivity(intent);
    }

    /**
     * The event time is sent as applyReturnTime; start omits it, so that field is null.
     */
    public static void startWithEventTime(Context context, String orderNo, String eventTime) {
        Intent intent = new Intent(context, CustomerDealDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("event_time", eventTime);
        context.startActivity(intent);
    }

    private void callSalePhone() {
        if (TextUtils.isEmpty(this.salePhone)) {
            ToastUtils.show("暂无联系方式");
            return;
        }
        PhoneUtils.dial(this, this.salePhone);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_customer_deal_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.orderNo = getIntent().getStringExtra("order_no");
        setToolbarTitle("客服处理详情");
        this.bindViews();
        this.initLayout();
        this.loadDetail();
    }

    private void bindViews() {
        this.statusText = findView(R.id.tv_dealStatus);
        this.carNameText = findView(R.id.tv_carName);
        this.carColorOrNoText = findView(R.id.tv_carColorOrNo);
        this.applyerText = findView(R.id.tv_applyerAndOrTel);
        this.callPhoneIcon = findView(R.id.iv_callPhone);
        this.refundAmountText = findView(R.id.tv_refund_amount);
        this.applyExplainText = findView(R.id.tv_apply_explain);
        this.picList = findView(R.id.view_pics);
        this.resultList = findView(R.id.view_result);
        this.applyPicView = findView(R.id.view_apply_pic);
        this.applyExplainView = findView(R.id.view_apply_explain);
        this.timestampText = findView(R.id.tv_timestamp);
        // The whole view_callPhone row triggers the call.
        this.findView(R.id.view_callPhone).setOnClickListener(callHandler -> this.callSalePhone());
        this.findView(R.id.btn_orderDetail).setOnClickListener(detailHandler -> startActivity(EnsureOrderDetail2Activity.createIntent(this, this.orderNo)));
    }

    private void initLayout() {
        this.resultList.setLayoutManager(this.createLinearLayoutManager());
        // Evidence pictures scroll horizontally, while the result list uses the inherited
        // createLinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.picList.setLayoutManager(layoutManager);
        this.picList.setNestedScrollingEnabled(false);
        this.resultList.setNestedScrollingEnabled(false);
    }

    private void loadDetail() {
        // Switches to the progress state; loadDetail then moves to the content state or the empty
        // state.
        this.showProgress();
        ReturnApplyRequest request = new ReturnApplyRequest();
        request.orderNo = this.orderNo;
        // null when the page was opened through start rather than startWithEventTime.
        request.applyReturnTime = this.getIntent().getStringExtra("event_time");
        Subscription subscription = TradeApiProvider.getTradeApi().getReturnOrderDetail(request)
                .compose(RequestTransformer.transformData(this, this.createCallback()))
                .subscribe(order -> {
                    if (order == null) {
                        this.showEmpty();
                    } else {
                        this.showContent();
                        this.bindDetail(order);
                    }
                });
        this.subscriptions.add(subscription);
    }

    /**
     * Expects a non-null order, which loadDetail ensures. Each sub-binder skips its own section
     * when that part of the order is null.
     */
    public void bindDetail(CustomerServiceOrder order) {
        this.bindStatus(order);
        this.bindCarInfo(order.carInfo);
        this.bindSaleInfo(order);
        this.bindRefundInfo(order.refundInfo);
    }

    private void bindStatus(CustomerServiceOrder order) {
        statusText.setText(order.getStatusText());
    }

    public void bindCarInfo(TradeInfo.CarInfo carInfo) {
        // A null carInfo leaves whatever the car texts held before.
        if (carInfo != null) {
            carNameText.setText(carInfo.modelName);
            carColorOrNoText.setText(carInfo.getPropertiesText());
        }
    }

    public void bindSaleInfo(CustomerServiceOrder order) {
        if (order.sellerInfo != null) {
            // If sellerInfo is null, salePhone keeps its earlier value, either "" or the value
            // from a previous load.
            this.salePhone = order.sellerInfo.mSalePhone;
            this.applyerText.setText(order.sellerInfo.mSaleName);
        }
    }

    public void bindRefundInfo(CustomerServiceOrder.RefundInfo info) {
        if (info != null) {
            this.refundAmountText.setText(info.getAmountText());
            // The explanation section is hidden when the instruction is null or empty.
            if (TextUtils.isEmpty(info.instruction)) {
                this.applyExplainView.setVisibility(View.GONE);
            } else {
                this.applyExplainView.setVisibility(View.VISIBLE);
                this.applyExplainText.setText(info.instruction);
            }

            // A new adapter is built on every bind, so a reload does not add pictures to the old
            // list.
            if (info.certificates == null || info.certificates.size() == 0) {
                this.applyPicView.setVisibility(View.GONE);
            } else {
                this.applyPicView.setVisibility(View.VISIBLE);
                SourcePicAdapter adapter = new SourcePicAdapter(this);
                adapter.addItems(info.certificates);
                this.picList.setAdapter(adapter);
            }

            // The result list is shown whenever dealResult is non-null, even when it is empty.
            if (info.dealResult == null) {
                this.resultList.setVisibility(View.GONE);
            } else {
                this.resultList.setVisibility(View.VISIBLE);
                RefundDealResultAdapter resultAdapter = new RefundDealResultAdapter(this);
                resultAdapter.setResults(info.dealResult);
                this.resultList.setAdapter(resultAdapter);
            }
            timestampText.setText(info.getTimeText());
        }
    }

    /**
     * Reloads the detail after the base class handles the reload.
     */
    @Override
    protected void onReload() {
        super.onReload();
        this.loadDetail();
    }
}
