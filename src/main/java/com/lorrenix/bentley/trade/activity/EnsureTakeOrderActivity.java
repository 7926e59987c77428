/*
 * Shows a take-order confirmation page built from an order detail passed in the Intent, and starts
 * one of two payment flows. initData reads the detail, and bindData and bindPriceInfo fill the
 * car, attribute and price views from it, setting isEarnest. The publish button is enabled only
 * while both agreement checkboxes are ticked. In the earnest flow, submitOrder sends a take-order
 * request and hands the response data to the pay service. In the other flow the button calls the
 * pay service's deposit payment with the order id directly. Both flows close the page afterwards.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtil;
import com.lorrenix.bentley.basic.service.net.NetTransformer;
import com.lorrenix.bentley.basicbiz.browser.BrowserLauncher;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcManager;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.TakeAttrAdapter;
import com.lorrenix.bentley.trade.api.TradeApi;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.request.TakeOrderRequest;
import com.lorrenix.bentley.util.NumberUtil;
import com.lorrenix.bentley.util.StringUtil;

import java.util.ArrayList;

public class EnsureTakeOrderActivity extends AbsActivity {

    private TextView tvName, tvDesc, tvConfig, sumEarnest, serviceCharge, avoidCost;
    private TextView tvEarnestTitle, tvEarnest, btnPublish, tvOrderTakeHint;
    private RecyclerView recyclerAttr;
    private TakeAttrAdapter mAdapter;
    private EnsureOrderDetail mOrderDetail;
    private View viewLine, llServiceInfo;

    private CheckBox checkbox1, checkbox2;

    /**
     * Stays true until bindData copies the detail's value. It picks the payment flow on the
     * publish button, the agreement page and the hint and button texts.
     */
    private boolean isEarnest = true;

    /**
     * initData reads "order_detail" back with getSerializableExtra. submitOrder and the deposit
     * payment both read "order_id", so a caller must supply both extras.
     */
    public static Intent newIntent(Context context, String order_id, EnsureOrderDetail orderDetail) {
        Intent intent = new Intent(context, EnsureTakeOrderActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("order_detail", orderDetail);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_ensure_take_order;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // bindData writes into views that initView looks up, so those lookups must have run before
        // this call.
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        tvName = findView(R.id.tv_name);
        tvDesc = findView(R.id.tv_desc);
        tvConfig = findView(R.id.tv_config);
        recyclerAttr = findView(R.id.recycler_attr);
        recyclerAttr.setLayoutManager(createLayoutManager());
        recyclerAttr.setNestedScrollingEnabled(false);

        mAdapter = new TakeAttrAdapter(this);
        recyclerAttr.setAdapter(mAdapter);

        viewLine = findView(R.id.view_line);
        llServiceInfo = findView(R.id.ll_service_info);
        sumEarnest = findView(R.id.sum_earnest);
        serviceCharge = findView(R.id.service_charge);
        avoidCost = findView(R.id.avoid_cost);

        tvEarnestTitle = findView(R.id.tv_earnest_title);
        tvEarnest = findView(R.id.tv_earnest);
        tvOrderTakeHint = findView(R.id.tv_order_take_hint);

        checkbox1 = findView(R.id.checkbox1);
        checkbox2 = findView(R.id.checkbox2);
        // Both boxes run the same check, so the publish button is enabled only while both are
        // ticked. Nothing here sets its state before the first toggle.
        checkbox1.setOnCheckedChangeListener((compoundButton, b) -> {
            updateButtonState();
        });
        checkbox2.setOnCheckedChangeListener((compoundButton, b) -> {
            updateButtonState();
        });
        findView(R.id.btn_agreement).setOnClickListener(v -> {
            openAgreement();
        });
        findView(R.id.explian).setOnClickListener(v -> {
            DialogUtils.showMessage(this, "", getString(R.string.trade_service_fee_hint));
        });

        btnPublish = findView(R.id.btn_publish);
        btnPublish.setOnClickListener(v -> {
            // The earnest flow first creates the take order on the server. The deposit flow skips
            // that request and goes straight to payment for the existing order id.
            if (isEarnest) {
                //交保证金
                submitOrder();
            } else {
                //支付定金
                try {
                    RpcManager.getPayService()
                            .payDeposit(this, getIntent().getStringExtra("order_id"));
                    // This is reached only if getPayService did not throw. When the pay module is
                    // absent, the tip is shown and the page stays open.
                    finish();
                } catch (ModuleNotAssembledException e) {
                    ToastUtil.show(e.getTip());
                }

            }
        });
    }

    private void initData() {
        setTitleText("确认接单");
        mOrderDetail = (EnsureOrderDetail) getIntent().getSerializableExtra("order_detail");
        bindData();
    }

    private void bindData() {
        // With no detail, every view keeps its layout default and isEarnest stays true.
        if (mOrderDetail != null) {
            EnsureOrderDetail.CarInfo car = mOrderDetail.carInfo;
            isEarnest = mOrderDetail.isEarnest();

            ArrayList<EnsureOrderDetail.TakeAttr> listAttr = mOrderDetail.getTakeAttrs();

            // Prices, texts, hint and button label are all bound only when carInfo is present.
            // Without it, none of them is set.
            if (car != null) {
                //价格相关数据
                bindPriceInfo();

                if (StringUtil.isNotEmpty(car.name)) {
                    tvName.setText(car.name);
                    tvName.setVisibility(View.VISIBLE);
                } else {
                    tvName.setVisibility(View.GONE);
                }
                String desc = car.getDesc();
                if (StringUtil.isNotEmpty(desc)) {
                    tvDesc.setText(desc);
                    tvDesc.setVisibility(View.VISIBLE);
                } else {
                    tvDesc.setVisibility(View.GONE);
                }
                String config = car.getConfig();
                if (StringUtil.isNotEmpty(config)) {
                    tvConfig.setText(config);
                    tvConfig.setVisibility(View.VISIBLE);
                } else {
                    tvConfig.setVisibility(View.GONE);
                }

                // An empty or null list hides both the attribute list and its divider line.
                // Otherwise clear then addAll replaces the adapter's rows, so binding again does
                // not duplicate them.
                if (listAttr == null || listAttr.size() == 0) {
                    recyclerAttr.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                } else {
                    mAdapter.clear();
                    mAdapter.addAll(listAttr);
                }

                tvOrderTakeHint.setText(isEarnest? getString(R.string.trade_ensure_take_order_tip1) : getString(R.string.trade_ensure_take_order_tip2));
                btnPublish.setText(isEarnest?"支付保证金":"支付定金");
            }
        }
    }

    private void openAgreement(){
        if(isEarnest) {
            BrowserLauncher.open(this, "https://b.carmarket.example/sellCar/show.htm?pathName=act17010401");
        }else{
            BrowserLauncher.open(this, "http://b.carmarket.example/sellCar/show.htm?pathName=act17071302");
        }
    }

    private void updateButtonState(){
        if(checkbox1.isChecked() && checkbox2.isChecked()){
            btnPublish.setEnabled(true);
        }else{
            btnPublish.setEnabled(false);
        }
    }

    private void bindPriceInfo() {
        // The shown amount and its title switch between the earnest money and the deposit money.
        // The service-fee block is visible only in the deposit flow.
        tvEarnest.setText(mOrderDetail.isEarnest() ? mOrderDetail.earnestMoney : mOrderDetail.depositMoney);
        llServiceInfo.setVisibility(mOrderDetail.isEarnest() ? View.GONE : View.VISIBLE);
        tvEarnestTitle.setText(mOrderDetail.isEarnest() ? "需支付交易保证金：" : "待支付：");

        int carSum = mOrderDetail.carCount;
        sumEarnest.setText(String.format("%s元", NumberUtil.formatNumber(mOrderDetail.depositMoney.replaceAll(",", ""))));
        // The price is in units of ten thousand yuan. For example, price "10" with carCount 2
        // gives 10 × 10000 × 2 × 0.002 = 400.0, which formatNumber then formats.
        double charge =
                Double.valueOf(mOrderDetail.getPrice()) * 10000 * carSum * 0.002; //这个里面单位是万元
        serviceCharge.setText(String.format("%s元", NumberUtil.formatNumber(String.valueOf(charge))));
        // Reuses the already formatted service-charge text with a minus prefix, so both labels
        // always show the same figure.
        avoidCost.setText(String.format("-%s", serviceCharge.getText().toString()));
    }

    @Override
    protected void onReload() {
        // A reload repeats the take-order request; the order detail from the Intent is not fetched
        // again.
        submitOrder();
    }

    private void submitOrder() {
        showLoading();
        TakeOrderRequest query = new TakeOrderRequest();
        query.orderId = getIntent().getStringExtra("order_id");

        // Loading is hidden only in this success callback. The response data goes to the pay
        // service, and the page finishes whether or not payment could start.
        addSubscription(TradeApi.getInstance()
                .takeOrder(query)
                .compose(NetTransformer.applyWithStatus(this, createCallback()))
                .subscribe(res -> {
                    hideLoading();
                    try {
                        RpcManager.getPayService().pay(this, res.data);
                    } catch (ModuleNotAssembledException e) {
                        ToastUtil.show(e.getTip());
                    }
                    // Finishes even when the pay module is absent, after that case shows its tip.
                    finish();
                }));
    }
}
