/*
 * Shows one order's detail. It reads the order number and a view type from the intent and fetches
 * the detail from OrderApiService. It then renders the status text, car info, prices, timestamps,
 * remark and a four-step progress bar. A fetch runs on every onResume, on every reload call and
 * whenever an OrderEvent is posted on RxBus, so the page refreshes after any screen opened on top
 * of it closes. The last fetched detail is kept in orderDetail, which renderDetail reads and
 * onClick uses for the transfer-result link, while the view type decides which action buttons
 * updateStatus shows for a status.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.event.OrderEvent;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.request.OrderDetailRequest;
import com.lorrenix.bentley.trade.view.OrderStatusItem;
import com.lorrenix.bentley.util.StringUtils;

import java.util.Map;

public class OrderTogetherDetailActivity extends AbsActivity {

    OrderStatusItem stepOrder;
    OrderStatusItem stepPay;
    OrderStatusItem stepTake;
    OrderStatusItem stepSuccess;
    TextView statusText;
    TextView carNameText;
    TextView carColorText;
    TextView carConfigText;
    TextView transactionPriceText;
    TextView earnestPriceText;
    TextView unitPriceText;
    TextView carCountText;
    TextView unitPriceNoteText;
    TextView transactionPriceNoteText;
    LinearLayout remarkArea;
    TextView remarkText;
    LinearLayout payMoneyArea;
    View transferResultButton;
    TextView timesText;
    LinearLayout statusArea;
    private TextView unitText;
    private TextView yuanUnitText;
    private LinearLayout clinchLayout;
    private View lineView;

    private String orderNo;
    /**
     * Read from the order_view_type extra with a default of 1, sent with every detail request, and
     * compared with 1 or 2 in updateStatus to choose which buttons appear.
     */
    private int orderViewType;
    /**
     * Null until the first successful load and replaced on each later one.
     */
    private EnsureOrderDetail orderDetail;

    public static Intent newIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, OrderTogetherDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    /**
     * Overload that also carries the view type; intents from the one-argument overload fall back
     * to view type 1 in readArguments.
     */
    public static Intent newIntent(Context context, String orderNo, Integer viewType) {
        Intent intent = new Intent(context, OrderTogetherDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("order_view_type", viewType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_order_together;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views are bound before anything can trigger a load, since renderDetail and updateStatus
        // write into these fields.
        bindViews();
        readArguments();
    }

    private void readArguments() {
        initTitleWithBack("惠拼车订单详情", (v) -> {
            super.onBackPressed();
        });
        setupClickListeners();
        orderNo = getIntent().getStringExtra("order_no");
        orderViewType = getIntent().getIntExtra("order_view_type", 1);

        // Any OrderEvent refetches the detail; the subscription is registered through
        // addSubscription like the request subscriptions.
        addSubscription(RxBus.getInstance().toObservable(OrderEvent.class).subscribe(ev -> reload()));
    }

    private void bindViews() {
        stepOrder = (OrderStatusItem) findView(R.id.step_order);
        stepPay = (OrderStatusItem) findView(R.id.step_pay);
        stepTake = (OrderStatusItem) findView(R.id.step_take);
        stepSuccess = (OrderStatusItem) findView(R.id.step_success);
        statusText = (TextView) findView(R.id.status_text);
        carNameText = (TextView) findView(R.id.carName);
        carColorText = (TextView) findView(R.id.carColor);
        carConfigText = (TextView) findView(R.id.carConfig);
        transactionPriceText = (TextView) findView(R.id.transaction_price);
        earnestPriceText = (TextView) findView(R.id.eamest_price);
        unitPriceText = (TextView) findView(R.id.unit_price);
        carCountText = (TextView) findView(R.id.car_count);
        unitPriceNoteText = (TextView) findView(R.id.unit_price_note);
        transactionPriceNoteText = (TextView) findView(R.id.transaction_price_note);
        remarkArea = (LinearLayout) findView(R.id.remark_area);
        remarkText = (TextView) findView(R.id.tv_remark);
        payMoneyArea = (LinearLayout) findView(R.id.pay_money_area);
        transferResultButton = findView(R.id.btn_transfer_result);
        timesText = (TextView) findView(R.id.tv_times);
        statusArea = (LinearLayout) findView(R.id.status_area);
        unitText = (TextView) findView(R.id.unit);
        yuanUnitText = (TextView) findView(R.id.yuan_unit);
        clinchLayout = (LinearLayout) findView(R.id.clinch_layout);
        lineView = findView(R.id.line);
    }

    private void setupClickListeners() {
        findView(R.id.btn_pay_money).setOnClickListener(view -> onClick(view));
        findView(R.id.btn_cancel).setOnClickListener(view -> onClick(view));
        findView(R.id.btn_transfer_result).setOnClickListener(view -> onClick(view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every return to the foreground, so changes made on the pay or cancel screens
        // opened from here are shown when they close.
        reload();
    }

    @Override
    protected void reload() {
        loadDetail();
    }

    private void loadDetail() {
        showLoading();

        OrderDetailRequest request = new OrderDetailRequest();
        request.orderNo = orderNo;
        request.viewType = orderViewType;

        // Failures go to the callback: a server-side failure shows its message and a thrown error
        // shows the generic error view, so only a successful result reaches subscribe.
        addSubscription(OrderApiService.getInstance().getOrderDetail(request)
                .compose(RequestTransformer.create(this, new RequestCallback() {
                    @Override public void onFailed(String code, String msg) {
                        showErrorMessage(msg);
                    }

                    @Override public void onError(Throwable t) {
                        showError();
                    }
                }))
                .subscribe(result -> {
                    showContent();
                    // Stored before rendering because renderDetail reads the field and onClick
                    // needs it later for the transfer-result link.
                    orderDetail = result.data;
                    renderDetail();
                }));
    }

    private void renderDetail() {
        if (orderDetail != null) {
            if (StringUtils.isNotEmpty(orderDetail.statusDesc)) {
                // replaceAll takes a regex, but this pattern holds no special characters, so every
                // occurrence of 定金 becomes 意向金.
                statusText.setText(orderDetail.statusDesc.replaceAll("定金", "意向金"));
            } else {
                statusText.setText("");
            }

            bindCarInfo(orderDetail.carInfo);
            // bindPrice must run before bindCarPrice below, which picks its layout by whether
            // transactionPriceText ended up empty.
            bindPrice(orderDetail);
            bindTimes(orderDetail);
            if (!TextUtils.isEmpty(orderDetail.remark)) {
                remarkText.setText(orderDetail.remark);
                remarkArea.setVisibility(View.VISIBLE);
            } else {
                remarkArea.setVisibility(View.GONE);
            }

            // The notes are hidden when hidePriceNote is true and shown again otherwise.
            if (orderDetail.hidePriceNote()) {
                transactionPriceNoteText.setVisibility(View.GONE);
                unitPriceNoteText.setVisibility(View.GONE);
            } else {
                transactionPriceNoteText.setVisibility(View.VISIBLE);
                unitPriceNoteText.setVisibility(View.VISIBLE);
            }
            // For share orders bindCarPrice then hides the unit-price note again, and the
            // transaction-price note too when a transaction price is shown, whatever hidePriceNote
            // returned.
            updateStatus(orderDetail.status, orderDetail.payResultUrl);

            // Share orders overwrite the unit price, the color line and the count unit set above
            // with values from carInfo.
            if (orderDetail.isByShare()) {
                bindCarPrice(orderDetail.carInfo);
            }
        }
    }

    private void bindCarInfo(EnsureOrderDetail.CarInfo carInfo) {
        // An empty car name leaves the previous text in place instead of clearing it.
        if (!TextUtils.isEmpty(carInfo.carName)) {
            carNameText.setText(carInfo.carName);
        }
        String carColor = carInfo.getCarColor();
        if (!TextUtils.isEmpty(carColor)) {
            carColorText.setText(carColor);
            carColorText.setVisibility(View.VISIBLE);
        } else {
            carColorText.setVisibility(View.GONE);
        }
        String carConfig = carInfo.getCarConfig();
        if (!TextUtils.isEmpty(carConfig)) {
            carConfigText.setText(carConfig);
            carConfigText.setVisibility(View.VISIBLE);
        } else {
            carConfigText.setVisibility(View.GONE);
        }
    }

    /**
     * Alternate price layout for share orders. With no transaction price the clinch section and
     * its divider are hidden and the count unit becomes 股; with one, both are shown and the unit
     * is 台. The yuan unit is hidden either way.
     */
    private void bindCarPrice(EnsureOrderDetail.CarInfo carInfo) {
        unitPriceText.setText(carInfo.unitPrice);
        unitPriceNoteText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(transactionPriceText.getText())) {
            lineView.setVisibility(View.GONE);
            clinchLayout.setVisibility(View.GONE);
            unitText.setText("股");
        } else {
            lineView.setVisibility(View.VISIBLE);
            clinchLayout.setVisibility(View.VISIBLE);
            transactionPriceNoteText.setVisibility(View.GONE);
            unitText.setText("台");
        }
        yuanUnitText.setVisibility(View.GONE);
        Map<String, String> map = carInfo.extraInfo;
        if (map != null && map.size() != 0) {
            // Joins extraInfo as key: value lines, adding a newline before every entry except the
            // first, which is detected by the builder still being empty; entries a=1 and b=2 give
            // "a: 1\nb: 2" in the map's iteration order.
            StringBuilder buffy = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!TextUtils.isEmpty(buffy.toString())) {
                    buffy.append("\n");
                }
                buffy.append(entry.getKey());
                buffy.append(": ");
                buffy.append(entry.getValue());
            }
            // Replaces the color text that bindCarInfo wrote.
            carColorText.setText(buffy.toString());
            carColorText.setVisibility(View.VISIBLE);
        } else
            carColorText.setVisibility(View.GONE);
    }

    private void bindPrice(EnsureOrderDetail orderDetail) {
        transactionPriceText.setText(orderDetail.transactionPrice);
        earnestPriceText.setText(orderDetail.earnestPrice);
        unitPriceText.setText(orderDetail.unitPrice);
        // Appending "" hands setText a String, so the count is shown as text rather than looked up
        // as a string resource id.
        carCountText.setText(orderDetail.carCount + "");
    }

    private void bindTimes(EnsureOrderDetail orderDetail) {
        StringBuilder buffy = new StringBuilder();
        Map<String, String> map = orderDetail.times;
        for (String key : map.keySet()) {
            // Each entry ends with a newline, so two entries give "k1: v1\nk2: v2\n" and the
            // substring below drops only the final newline.
            buffy.append(key).append(": ").append(map.get(key)).append("\n");
        }
        // An empty map leaves the builder empty and hides the times line.
        if (buffy.length() > 0) {
            timesText.setText(buffy.substring(0, buffy.length() - 1));
            timesText.setVisibility(View.VISIBLE);
        } else {
            timesText.setVisibility(View.GONE);
        }
    }

    private void onClick(View view) {
        // Both pay service calls can throw ModuleNotAssembledException, whose description is shown
        // as a toast instead.
        try {
            if (view.getId() == R.id.btn_pay_money) {
                RpcClient.getPayService().pay(this, orderNo);
            } else if (view.getId() == R.id.btn_refunding) { //退款处理中
                startActivity(CancelOrderActivity.newIntent(this, orderNo, orderViewType));
            } else if (view.getId() == R.id.btn_transfer_result) {
                // orderDetail is null until the first load completes, so a tap before then does
                // nothing.
                if (orderDetail != null && StringUtils.isNotEmpty(orderDetail.payResultUrl)) {
                    RpcClient.getPayService().openTransferResult(this, orderDetail.payResultUrl, false);
                }
            } else {
                // The remaining registered view, btn_cancel, opens the cancel screen with the same
                // order number and view type.
                startActivity(CancelOrderActivity.newIntent(this, orderNo, orderViewType));
            }
        } catch (ModuleNotAssembledException e) {
            ToastUtils.show(e.getDescription());
        }
    }

    /**
     * Maps the numeric status to the progress steps and action buttons; a status matching no case
     * gets only the two hides at the top.
     */
    private void updateStatus(int status, String payResultUrl) {
        // Both action controls are hidden first so a reload with a new status does not keep a
        // button from the previous one.
        payMoneyArea.setVisibility(View.GONE);
        transferResultButton.setVisibility(View.GONE);
        switch (status) {
            // Statuses 5 and 6 share one layout: ordering and payment are done and the take step
            // is current.
            case 5:
            case 6:
                stepOrder.setFirstDone();
                stepPay.setPassed();
                stepTake.setCurrent();
                break;
            case 1:
                // The pay button area shows only for view type 1.
                if (orderViewType == 1) {
                    payMoneyArea.setVisibility(View.VISIBLE);
                }

                stepOrder.setFirstDone();
                stepPay.setCurrent();
                break;
            case 17:
                // The transfer-result button needs a URL plus view type 1 for status 17, or view
                // type 2 for status 18; both statuses keep the pay step current.
                if (orderViewType == 1 && StringUtils.isNotEmpty(payResultUrl)) {
                    transferResultButton.setVisibility(View.VISIBLE);
                }
                stepOrder.setFirstDone();
                stepPay.setCurrent();
                break;
            case 18:
                if (orderViewType == 2 && StringUtils.isNotEmpty(payResultUrl)) {
                    transferResultButton.setVisibility(View.VISIBLE);
                }
                stepOrder.setFirstDone();
                stepPay.setCurrent();
                break;
            // Status 3 marks the first three steps passed and makes the success step current.
            case 3:
                stepOrder.setFirstDone();
                stepPay.setPassed();
                stepTake.setPassed();
                stepSuccess.setCurrent();
                break;
            case 4:
                // Status 4 greys the banner and hides the whole step bar without updating any
                // step.
                statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_AFAFAF));
                // Opaque white, used on the grey banner for status 4.
                statusText.setTextColor(Color.WHITE);
                statusArea.setVisibility(View.GONE);
                payMoneyArea.setVisibility(View.GONE);
                break;
        }
    }

}
