/*
 * Shows one transport waybill, fetched by id or by order number. It fills tables for location,
 * fees, cars, carrier and sender, and offers the car detail, contract photos and online payment.
 * onResume calls onReload each time the page is shown. onReload requests the detail and, on a
 * non-null result, stores it in waybillDetail and calls updateViews to rebuild every section.
 * SelectionItem events with id "1" and successful OperationStatus events on RxBus also trigger a
 * reload. The click handlers read waybillDetail, which is only set after a successful load.
 * orderId is backfilled from the loaded detail when the page was opened by order number. When
 * opened from the publish flow, back finishes pages down to LogisticsServiceActivity.
 */
package com.lorrenix.bentley.logistics.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ActivityStack;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.entry.events.OperationStatus;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.model.KeyValueItem;
import com.lorrenix.bentley.logistics.model.OrderInfo;
import com.lorrenix.bentley.logistics.request.TransportFormIdRequest;
import com.lorrenix.bentley.logistics.request.TransportFormNo;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.LinkedList;
import java.util.List;

public class WayBillDetailActivity extends AbsActivity {
    /**
     * Null until the first non-null result from onReload. The car, contract and pay handlers read
     * it.
     */
    private OrderInfo waybillDetail;
    /**
     * Stays 0 when started via startByOrderNo until a handler copies waybillDetail.orderId into
     * it.
     */
    private long orderId;

    private String orderNo;
    private boolean isFromPublish = false; // 是否从发布过来
    /**
     * Overwritten in readIntentExtras by the extra, which getStringExtra returns as null when it
     * is absent. If it is not blank, updateViews toasts it on every refresh.
     */
    private String priceChangeStr = "";

    /**
     * With isFromPublish true, a status 1 order is titled "支付" and back unwinds the stack to
     * LogisticsServiceActivity.
     */
    public static void startWithPublish(Context context, long orderId, boolean isFromPublish, String priceChangeStr) {
        Intent intent = new Intent(context, WayBillDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("is_from_publish", isFromPublish);
        intent.putExtra("price_change_str", priceChangeStr);
        context.startActivity(intent);
    }

    /**
     * Passes no id, so onReload sends only transportOrderNo.
     */
    public static void startByOrderNo(Context context, String orderNo) {
        Intent intent = new Intent(context, WayBillDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        context.startActivity(intent);
    }

    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, WayBillDetailActivity.class);
        intent.putExtra("id", orderId);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but returns the intent so the caller decides how to launch it.
     */
    public static Intent createIntent(Context context, long orderId) {
        Intent intent = new Intent(context, WayBillDetailActivity.class);
        intent.putExtra("id", orderId);
        return intent;
    }

    public static void startWithContractButton(Context context, int contractButton, long orderId) {
        Intent intent = new Intent(context, WayBillDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("contract_button", contractButton);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_way_bill_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        readIntentExtras();
        bindViews();
    }

    /**
     * Absent extras give id 0, orderNo null and isFromPublish false.
     */
    private void readIntentExtras() {
        orderId = getIntent().getLongExtra("id", 0);

        orderNo = getIntent().getStringExtra("order_no");

        isFromPublish = getIntent().getBooleanExtra("is_from_publish", false);

        priceChangeStr = getIntent().getStringExtra("price_change_str");
    }

    private TextView payHintView;
    private View payHintDivider;
    private TextView orderIdView;
    private TextView orderStateView;
    private TableLayout localInfoTable;
    private TableLayout feeInfoTable;
    private TextView totalPriceView;
    private TextView toCarView;
    /**
     * Captured once so updateViews can restore the arrow drawables after clearing them for status
     * 1 orders.
     */
    private Drawable[] toCarDrawables;
    private LinearLayout carAreaLayout;
    private TableLayout carrierInfoTable;
    private TableLayout senderInfoTable;
    private View priceContainer;
    private TextView payPriceView;
    private View contractContainer;
    private View transportCropContainer;
    private View loanInfoContainer;
    private TextView loanNumView;

    private void bindViews() {
        payHintView = (TextView) findView(R.id.tv_pay_hint);
        payHintDivider = findView(R.id.v_pay_hint);
        orderIdView = (TextView) findView(R.id.tv_order_id);
        orderStateView = (TextView) findView(R.id.tv_order_state);
        localInfoTable = (TableLayout) findView(R.id.tb_local_info);
        feeInfoTable = (TableLayout) findView(R.id.tb_fee_info);
        totalPriceView = (TextView) findView(R.id.tv_total_price);
        toCarView = (TextView) findView(R.id.tv_to_car);
        // Read from the layout before any update can clear the drawables.
        toCarDrawables = toCarView.getCompoundDrawables();
        carAreaLayout = (LinearLayout) findView(R.id.ll_car_area);
        carrierInfoTable = (TableLayout) findView(R.id.tb_carrier_info);
        senderInfoTable = (TableLayout) findView(R.id.tb_sender_info);
        priceContainer = findView(R.id.ll_price_container);
        transportCropContainer = findView(R.id.ll_transport_crop_container);
        payPriceView = (TextView) findView(R.id.tv_pay_price);
        contractContainer = findView(R.id.ll_contract_container);
        loanInfoContainer = findView(R.id.rl_loan_info);
        loanNumView = (TextView) findView(R.id.tv_loan_num);

        // 跳转车辆详情
        toCarView.setOnClickListener(v -> {
            // Uses the loaded id when the page was opened by order number. For example, orderId 0
            // with a loaded detail orderId of 42 opens CarInfoActivity with 42.
            if (orderId <= 0 && waybillDetail.orderId > 0) {
                orderId = waybillDetail.orderId;
            }
            CarInfoActivity.startById(WayBillDetailActivity.this, orderId);
        });

        // 查看合同照片
        contractContainer.setOnClickListener(v -> {
            trackPage("tms_photo_contract_click");
            openContractPhotos(waybillDetail.orderId);
        });

        findView(R.id.tv_pay).setOnClickListener(view -> {
            trackPage("tms_pay_two_click");
            openPayPage();
        });

        // A null check on waybillDetail is needed here because events can arrive before the first
        // load. Only selectedId "1" reloads.
        subscriptions.add(RxBus.getInstance().toObservable(SelectionItem.class).subscribe(selectionItem -> {
            if (orderId <= 0 && waybillDetail != null) {
                orderId = waybillDetail.orderId;
            }
            if (selectionItem.selectedId.equals("1")) {
                onReload();
            }
        }));

        subscriptions.add(RxBus.getInstance().toObservable(OperationStatus.class).subscribe(event -> {
            if (orderId <= 0 && waybillDetail != null) {
                orderId = waybillDetail.orderId;
            }
            // A successful operation elsewhere reloads the detail so the status and sections
            // reflect it.
            if (event.success) {
                onReload();
            }
        }));
    }

    /**
     * Fetches the contract image URLs for the given transport form id and passes the list to
     * ImageViewerActivity with the title "运输合同".
     */
    public void openContractPhotos(long orderId) {
        TransportFormIdRequest transportFormIdRequest = new TransportFormIdRequest();
        transportFormIdRequest.transportFormId = orderId;
        showLoading();
        Subscription subscription = DataServiceProvider.getDataService().getContractUrls(transportFormIdRequest)
                .compose(RequestTransformer.withCallback(this, createCallback()))
                .subscribe(result -> {
                    hideLoading();
                    Intent intent = new Intent(WayBillDetailActivity.this, ImageViewerActivity.class);
                    intent.putExtra(ImageViewerActivity.extraTitle, "运输合同");
                    intent.putStringArrayListExtra(ImageViewerActivity.extraUrlsList, result);
                    startActivity(intent);
                });
        subscriptions.add(subscription);
    }

    /**
     * Requests the payment URL by the loaded order number, not orderId, and opens it in the web
     * browser page.
     */
    private void openPayPage() {
        TransportFormNo request = new TransportFormNo();
        request.transportOrderNo = waybillDetail.orderNo;

        showLoading();
        Subscription subscription = DataServiceProvider.getDataService().getPayUrl(request)
                .compose(RequestTransformer.withCallback(this, createCallback()))
                .subscribe(url -> {
                    hideLoading();
                    WebLauncher.open(this, url);
                });
        subscriptions.add(subscription);
    }

    /**
     * Rebuilds every section from waybillDetail, so it can run again after each reload without
     * leaving stale rows. Financial orders hide the status text and show the loan number, using an
     * empty string when bizOrderNo is empty.
     */
    private void updateViews() {
        if (StringUtils.isNotBlank(priceChangeStr)) {
            ToastUtils.show(priceChangeStr);
        }
        orderIdView.setText(String.format("运单编号：%s", waybillDetail.orderNo));
        orderStateView.setText(waybillDetail.orderStatusName);
        if (waybillDetail.isFinancialOrder()) {
            orderStateView.setVisibility(View.GONE);
            loanInfoContainer.setVisibility(View.VISIBLE);
            loanNumView.setText(String.format("订单宝号：%s", StringUtils.isEmpty(waybillDetail.bizOrderNo) ? "" : waybillDetail.bizOrderNo));
        }
        fillInfoTable(localInfoTable, waybillDetail.locationInfo);
        fillInfoTable(feeInfoTable, waybillDetail.expenseInfo);
        totalPriceView.setText(String.format("¥%s", waybillDetail.totalPrice));
        // For status 1 the car link loses its arrow and stops taking clicks. Any other status
        // restores both, because a later reload can change the status.
        if (waybillDetail.orderStatus == 1) {
            toCarView.setCompoundDrawables(null, null, null, null);
            toCarView.setClickable(false);
        } else {
            toCarView.setCompoundDrawables(toCarDrawables[0], toCarDrawables[1], toCarDrawables[2], toCarDrawables[3]);
            toCarView.setClickable(true);
        }

        fillCarInfo();

        // The carrier section is hidden when the list is null or empty, so fillInfoTable is only
        // called with a non-empty list.
        if (waybillDetail.carrierInfo == null || waybillDetail.carrierInfo.size() == 0) {
            transportCropContainer.setVisibility(View.GONE);
        } else {
            transportCropContainer.setVisibility(View.VISIBLE);
            fillInfoTable(carrierInfoTable, waybillDetail.carrierInfo);
        }

        fillInfoTable(senderInfoTable, waybillDetail.pickInfo);

        // The contract entry appears only when contractUrls is not blank.
        contractContainer.setVisibility(StringUtils.isNotBlank(waybillDetail.contractUrls) ? View.VISIBLE : View.GONE);

        // Status 1 shows the pay hint and the price bar unless the order is financial. Every other
        // status hides all three.
        if (waybillDetail.orderStatus == 1) {
            setToolbarTitle(isFromPublish ? "支付" : "运单详情");
            payHintDivider.setVisibility(waybillDetail.isFinancialOrder() ? View.GONE : View.VISIBLE);
            payHintView.setVisibility(waybillDetail.isFinancialOrder() ? View.GONE : View.VISIBLE);
            payHintView.setAlpha(0.6f);
            priceContainer.setVisibility(!waybillDetail.isFinancialOrder() ? View.VISIBLE : View.GONE);
            payPriceView.setText(String.format("¥%s", waybillDetail.totalPrice));
        } else {
            setToolbarTitle("运单详情");
            payHintDivider.setVisibility(View.GONE);
            payHintView.setVisibility(View.GONE);
            priceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the table, then adds one row per item until the first item named "总价", which stops
     * the loop. That item and everything after it are skipped. For example, [起点, 终点, 总价, 备注] gives
     * two rows. infos is iterated directly, so it must not be null.
     */
    private void fillInfoTable(TableLayout tableLayout, List<KeyValueItem> infos) {
        tableLayout.removeAllViews();

        for (int i = 0; i < infos.size(); i++) {
            KeyValueItem item = infos.get(i);
            // 遇到总价项即停止填充
            if ("总价".equals(item.name)) {
                break;
            }
            // Inflated with the table as the parent but not attached, so the row gets table layout
            // params. addView attaches it.
            View pvItem = LayoutInflater.from(this).inflate(R.layout.logistics_item_pv, tableLayout, false);
            TextView nameView = pvItem.findViewById(R.id.tv_name);
            TextView valueView = pvItem.findViewById(R.id.tv_value);
            nameView.setText(item.name);
            valueView.setText(item.value);
            tableLayout.addView(pvItem);
        }
    }

    /**
     * For each car it adds a 15dp description text and a 1px divider. The margins are set after
     * addView because LinearLayout assigns LinearLayout.LayoutParams on add; before that
     * getLayoutParams would not return that type. The margin values are raw pixels.
     */
    private void fillCarInfo() {
        // When carInfo is null or empty, carAreaLayout is not cleared and keeps its previous
        // children.
        if (waybillDetail.carInfo != null && waybillDetail.carInfo.size() > 0) {
            carAreaLayout.removeAllViews();
            for (OrderInfo.CarDescItem carDescItem : waybillDetail.carInfo) {
                TextView carDescView = new TextView(WayBillDetailActivity.this);
                carDescView.setTextColor(ActivityCompat.getColor(WayBillDetailActivity.this, R.color.black_373737));
                carDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                carDescView.setText(carDescItem.carDesc);
                carAreaLayout.addView(carDescView);
                TextView lineView = new TextView(WayBillDetailActivity.this);
                lineView.setBackgroundColor(ActivityCompat.getColor(WayBillDetailActivity.this, R.color.grey_E7E7E7));
                lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                carAreaLayout.addView(lineView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) carDescView.getLayoutParams();
                layoutParams.bottomMargin = 20;
                layoutParams.topMargin = 20;
                carDescView.setLayoutParams(layoutParams);
            }
            // 去掉最后一条分割线
            carAreaLayout.removeViewAt(carAreaLayout.getChildCount() - 1);

        }
    }

    /**
     * Sends the id if it is positive and the order number if it is not blank, so both can go in
     * one request. A null result shows the empty view and leaves the old waybillDetail and views
     * untouched.
     */
    @Override
    protected void onReload() {
        super.onReload();
        showProgress();

        TransportFormNo request = new TransportFormNo();

        if (orderId > 0) {
            request.transportFormId = orderId;
        }

        if (StringUtils.isNotBlank(orderNo)) {
            request.transportOrderNo = orderNo;
        }

        Subscription subscription = DataServiceProvider.getDataService().getWaybillDetail(request)
                .compose(RequestTransformer.withCallback(this, createPageCallback()))
                .subscribe(waybillDetail -> {
                    if (waybillDetail == null) {
                        showEmpty();
                        return;
                    } else {
                        showContent();
                        // The lambda parameter shadows the field, so this. is needed to store the
                        // result.
                        this.waybillDetail = waybillDetail;
                    }

                    updateViews();
                });
        subscriptions.add(subscription);
    }

    /**
     * This also performs the first load, and it refreshes after returning from the car, contract
     * or pay pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onReload();
    }

    @Override
    public void onBackPressed() {
        // 从发布流程进入时，自栈顶起关闭页面，直到物流服务页
        if (isFromPublish) {
            LinkedList<Activity> linkedList = ActivityStack.getStack();
            for (int i = linkedList.size() - 1; i >= 0; i--) {
                Activity activity = linkedList.get(i);

                if (activity instanceof LogisticsServiceActivity) {

                    return;
                }

                activity.finish();
            }
        } else {
            super.onBackPressed();
        }
    }
}
