/*
 * Confirms taking a guarantee order. It reads the order number and a serialized EnsureOrderDetail
 * from the intent and fills the car, attribute and price views from that object without a network
 * call. isBuyerInitiate picks between two flows for the hint text, the agreement page, the price
 * rows and what publish does. In one flow, a take-order request's result opens the cashier; in the
 * other, the cashier is opened directly by order number. Publishing is enabled only while both
 * agreement check boxes are checked, and both flows close the screen once the cashier is opened.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.AttrAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.request.OrderRefRequest;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;

/**
 * 担保金信息填写
 *
 */
public class EnsureOrderTakeActivity extends AbsActivity {
    private TextView name;
    private TextView desc;
    private TextView config;
    private RecyclerView attrRecycler;
    private AttrAdapter attrAdapter;
    private View lineView;

    //服务费信息
    private View serviceInfoArea;
    private TextView sumEarnest;
    private TextView serviceCharge;
    private TextView avoidCost;

    private EnsureOrderDetail orderDetail;
    /**
     * Defaults to true, so without an order detail the publish button sends the take-order
     * request.
     */
    private boolean buyerInitiate = true;

    private TextView earnestTitle, earnestText;
    private CheckBox agreeCheckBox1;
    private CheckBox agreeCheckBox2;

    private TextView takeHint;
    private TextView publishButton;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_ensure_take_order;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadOrderDetail();
    }

    /**
     * fillCarInfo writes to these fields, so they must be bound before loadOrderDetail runs from
     * initData.
     */
    @Override
    protected void initViews() {
        super.initViews();
        name = findView(R.id.tv_name);
        desc = findView(R.id.tv_desc);
        config = findView(R.id.tv_config);
        attrRecycler = findView(R.id.recycler_attr);
        attrRecycler.setLayoutManager(createLinearLayoutManager());
        attrRecycler.setNestedScrollingEnabled(false);
        attrAdapter = new AttrAdapter(this);
        attrRecycler.setAdapter(attrAdapter);
        lineView = findView(R.id.view_line);
        serviceInfoArea = findView(R.id.ll_service_info);
        sumEarnest = findView(R.id.sum_earnest);
        serviceCharge = findView(R.id.service_charge);
        avoidCost = findView(R.id.avoid_cost);
        earnestTitle = findView(R.id.tv_earnest_title);
        earnestText = findView(R.id.tv_earnest);
        takeHint = findView(R.id.tv_order_take_hint);

        agreeCheckBox1 = findView(R.id.checkbox1);
        agreeCheckBox2 = findView(R.id.checkbox2);
        // Either box changing re-evaluates the publish button, which keeps its enabled state in
        // step with both boxes.
        agreeCheckBox1.setOnCheckedChangeListener((button, checked) -> updatePublishEnabled());
        agreeCheckBox2.setOnCheckedChangeListener((button, checked) -> updatePublishEnabled());
        findView(R.id.btn_agreement).setOnClickListener(view -> openAgreement());

        findView(R.id.explian).setOnClickListener(v ->
                DialogUtils.showMessage(EnsureOrderTakeActivity.this, "", getString(R.string.trade_service_fee_hint)));

        publishButton = findView(R.id.btn_publish);
        // A buyer-initiated order is first taken on the server. Otherwise the cashier opens with
        // the intent's order number, and the screen finishes only if the pay module is available.
        publishButton.setOnClickListener(v -> {
            if (buyerInitiate) {
                submitTakeOrder();
            } else {
                try {
                    ModuleLocator.getPayModule().openCashierDeskByOrderNo(EnsureOrderTakeActivity.this, getIntent().getStringExtra("order_id"));
                    finish();
                } catch (ModuleNotAssembledException e) {
                    ToastUtils.show(e.getModuleNoExistStr());
                }
            }
        });
    }

    /**
     * The detail comes only from the intent extra; a missing extra leaves orderDetail null and
     * skips all filling.
     */
    private void loadOrderDetail() {
        setToolbarTitle("确认接单");
        orderDetail = (EnsureOrderDetail) getIntent().getSerializableExtra("order_detail");
        fillCarInfo();
    }

    /**
     * Prices and car texts are filled only when mCarInfo is non-null; an order without car info
     * keeps the layout's defaults, apart from buyerInitiate.
     */
    private void fillCarInfo() {
        if (orderDetail != null) {
            EnsureOrderDetail.CarInfo carInfo = orderDetail.mCarInfo;
            buyerInitiate = orderDetail.isBuyerInitiate();
            ArrayList<EnsureOrderDetail.TakeAttr> attrList = orderDetail.getTakeAttr();
            if (carInfo != null) {
                fillPriceInfo();

                if (StringUtils.isNotBlank(carInfo.mModelName)) {
                    name.setText(carInfo.mModelName);
                    name.setVisibility(View.VISIBLE);
                } else {
                    name.setVisibility(View.GONE);
                }

                String properties = carInfo.getProperties();
                if (StringUtils.isNotBlank(properties)) {
                    desc.setText(properties);
                    desc.setVisibility(View.VISIBLE);
                } else {
                    desc.setVisibility(View.GONE);
                }

                String configure = carInfo.getConfigure();
                if (StringUtils.isNotBlank(configure)) {
                    config.setText(configure);
                    config.setVisibility(View.VISIBLE);
                } else {
                    config.setVisibility(View.GONE);
                }

                // An empty or missing attribute list hides both the list and its divider line.
                if (attrList == null || attrList.size() == 0) {
                    attrRecycler.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                } else {
                    attrAdapter.clearItems();
                    attrAdapter.addItems(attrList);
                }

                takeHint.setText(buyerInitiate ? getString(R.string.trade_ensure_take_order_tip1) : getString(R.string.trade_ensure_take_order_tip2));

                publishButton.setText(buyerInitiate ? "支付保证金" : "支付订金");
            }
        }
    }

    /**
     * Opens one of two agreement pages, chosen by buyerInitiate.
     */
    private void openAgreement() {
        String url = buyerInitiate ? "https://portal.example/sellCar/show.htm?pathName=act17010401"
                : "http://portal.example/sellCar/show.htm?pathName=act17071302";
        WebLauncher.open(EnsureOrderTakeActivity.this, url);
    }

    /**
     * Enabled only when both boxes are checked; unchecking either one disables publishing again.
     */
    private void updatePublishEnabled() {
        if (agreeCheckBox1.isChecked() && agreeCheckBox2.isChecked()) {
            publishButton.setEnabled(true);
        } else {
            publishButton.setEnabled(false);
        }
    }

    /**
     * A buyer-initiated order shows the guarantee amount and hides the service-fee rows. Otherwise
     * it shows the earnest amount together with the fee breakdown.
     */
    private void fillPriceInfo() {
        earnestText.setText(orderDetail.isBuyerInitiate() ? orderDetail.mGuaranteeStr : orderDetail.mEarnestStr);
        serviceInfoArea.setVisibility(orderDetail.isBuyerInitiate() ? View.GONE : View.VISIBLE);
        earnestTitle.setText(orderDetail.isBuyerInitiate() ? "需支付交易保证金：" : "待支付：");

        int byCarNum = orderDetail.mBuyNum;
        // Commas are removed before formatting, so "12,000" is formatted as "12000".
        sumEarnest.setText(String.format("%s元", MoneyUtils.formatTwoDecimals(orderDetail.mEarnestStr.replaceAll(",", ""))));
        // The sell price is scaled by 10000, then multiplied by the car count and 0.002. For
        // example, "20" with 2 cars gives 20 × 10000 × 2 × 0.002 = 800.0 before formatting.
        double charge = Double.valueOf(orderDetail.getSellPrice()) * 10000 * byCarNum * 0.002;
        serviceCharge.setText(String.format("%s元", MoneyUtils.formatTwoDecimals(String.valueOf(charge))));
        // Reuses the service-charge text with a leading minus, so if it shows "X元", this shows
        // "-X元".
        avoidCost.setText(String.format("-%s", serviceCharge.getText().toString()));
    }

    /**
     * Reloading repeats the take-order request rather than rereading the intent.
     */
    @Override
    protected void onReload() {
        submitTakeOrder();
    }

    /**
     * Sends the "order_id" extra, hands the response to the pay module's cashier, and then closes
     * the screen.
     */
    private void submitTakeOrder() {
        showLoading();
        OrderRefRequest request = new OrderRefRequest();
        request.orderNo = getIntent().getStringExtra("order_id");
        addSubscription(TradeApiProvider.getTradeApi().takeEnsureOrder(request)
                .compose(RequestTransformer.create(this, createRequestCallback()))
                .subscribe(result -> {
                    hideLoading();
                    // 对接支付
                    try {
                        ModuleLocator.getPayModule().openCashierDeskByOrderInfo(EnsureOrderTakeActivity.this, result);
                    } catch (ModuleNotAssembledException e) {
                        ToastUtils.show(e.getModuleNoExistStr());
                    }
                    // The screen closes even when the pay module is missing, after its toast.
                    finish();
                }));
    }


    /**
     * The detail is stored as a Serializable extra and read back by getSerializableExtra in
     * loadOrderDetail under the same key.
     */
    public static Intent createIntent(Context context, String orderNo, EnsureOrderDetail orderDetail) {
        Intent intent = new Intent(context, EnsureOrderTakeActivity.class);
        intent.putExtra("order_id", orderNo);
        intent.putExtra("order_detail", orderDetail);
        return intent;
    }
}
