/*
 * Shows one order's details, looked up by order number and viewer type (default 1). Details are
 * refetched on every resume and whenever a SelectionItem event arrives on RxBus. Each response is
 * kept in orderDetail, then bindOrderDetail fills the title, status, car info, prices, properties,
 * remark and the four step indicators. The pay, cancel and transfer-result buttons all route
 * through onActionClick, which opens the pay module or OrderCancelActivity. bindOrderDetail calls
 * the bind helpers in a fixed order because the crowd-fund overlay reads and overwrites what
 * earlier helpers set.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.request.OrderTypeRequest;
import com.lorrenix.bentley.trade.view.OrderStatusItem;
import com.lorrenix.bentley.util.StringUtils;

import java.util.Map;

/**
 * 订单详情
 */
public class GroupDetailActivity extends AbsActivity {
    /**
     * Count-unit label that bindPromotion switches between "股" and "台" for crowd-fund orders.
     */
    private TextView unitText;
    private TextView yuanUnitText;

    /**
     * Read from the intent, sent with every detail request, and passed to the cashier desk and the
     * cancel screen.
     */
    private String orderNo;

    private OrderStatusItem orderStep;
    private OrderStatusItem payStep;
    private OrderStatusItem takeStep;
    private OrderStatusItem successStep;

    private TextView statusText;

    private TextView carNameText;
    private TextView carColorText;
    private TextView carConfigText;

    private TextView transactionPriceText;
    private TextView earnestPriceText;
    private TextView unitPriceText;
    private TextView amountDesText;
    private TextView carCountText;
    private TextView unitPriceNoteText;
    private TextView transactionPriceNoteText;

    private LinearLayout remarkArea;
    private TextView remarkText;
    private LinearLayout payMoneyArea;
    private View transferResultButton;
    private LinearLayout clinchLayout;
    private TextView payMoneyButton;
    private LinearLayout statusArea;

    private View dividerLine;
    private TextView timesText;

    /**
     * Null until the first successful fetch; onActionClick checks for null before reading
     * mFpPayId.
     */
    private EnsureOrderDetail orderDetail;
    /**
     * Sent as the request type. It also decides which actions appear: 1 shows the pay area for
     * status 1 and the transfer button for 17, while 2 shows the transfer button for 18.
     */
    private int viewType;

    /**
     * @param orderNo  订单号
     * @return Intent
     */
    public static Intent createIntent(Context context, String orderNo) {
        // Uses viewer type 1, the same value readIntentExtras falls back to when the extra is
        // absent.
        return createIntentWithViewType(context, orderNo, Integer.valueOf(1));
    }

    /**
     * @param orderNo  订单号
     * @param viewType 查看视角
     * @return Intent
     */
    public static Intent createIntentWithViewType(Context context, String orderNo, Integer viewType) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("view_type", viewType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_order_together_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        readIntentExtras();
        bindViews();
        setClickListeners();
        initTitleAndEvents();
    }

    private void readIntentExtras() {
        orderNo = getIntent().getStringExtra("order_no");
        viewType = getIntent().getIntExtra("view_type", 1);
    }

    private void bindViews() {
        orderStep = (OrderStatusItem) findViewById(R.id.step_order);
        payStep = (OrderStatusItem) findViewById(R.id.step_pay);
        takeStep = (OrderStatusItem) findViewById(R.id.step_take);
        successStep = (OrderStatusItem) findViewById(R.id.step_success);
        statusText = (TextView) findViewById(R.id.status_text);
        carNameText = (TextView) findViewById(R.id.carName);
        carColorText = (TextView) findViewById(R.id.carColor);
        carConfigText = (TextView) findViewById(R.id.carConfig);
        transactionPriceText = (TextView) findViewById(R.id.transaction_price);
        earnestPriceText = (TextView) findViewById(R.id.eamest_price);
        unitPriceText = (TextView) findViewById(R.id.unit_price);
        amountDesText = (TextView) findViewById(R.id.amount_des);
        carCountText = (TextView) findViewById(R.id.car_count);
        unitPriceNoteText = (TextView) findViewById(R.id.unit_price_note);
        transactionPriceNoteText = (TextView) findViewById(R.id.transaction_price_note);
        remarkArea = (LinearLayout) findViewById(R.id.remark_area);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        payMoneyArea = (LinearLayout) findViewById(R.id.pay_money_area);
        transferResultButton = findViewById(R.id.btn_transfer_result);
        timesText = (TextView) findViewById(R.id.tv_times);
        statusArea = (LinearLayout) findViewById(R.id.status_area);
        unitText = (TextView) findViewById(R.id.unit);
        yuanUnitText = (TextView) findViewById(R.id.yuan_unit);
        clinchLayout = (LinearLayout) findViewById(R.id.clinch_layout);
        dividerLine = findViewById(R.id.line);
        payMoneyButton = (TextView) findViewById(R.id.btn_pay_money);
    }

    private void setClickListeners() {
        // 付款
        findViewById(R.id.btn_pay_money).setOnClickListener(v -> onActionClick(v));
        // 取消订单
        findViewById(R.id.btn_cancel).setOnClickListener(v -> onActionClick(v));
        // 结款结果
        findViewById(R.id.btn_transfer_result).setOnClickListener(v -> onActionClick(v));
    }

    private void initTitleAndEvents() {
        // Calls the superclass back handling directly, skipping any override in this class.
        setTitleAndLeftButton("订单详情", v -> super.onBackPressed());
        // Any SelectionItem event, whatever its content, triggers a full refetch while the
        // subscription is held.
        addSubscription(RxBus.getInstance().toObservable(SelectionItem.class).subscribe(v -> onReload()));
    }

    @Override
    protected void onResume() {
        // The first fetch happens here rather than in initData, and the detail is reloaded each
        // time the screen returns to the foreground.
        super.onResume();
        onReload();
    }

    @Override
    protected void onReload() {
        requestOrderDetail();
    }

    /**
     * 拉取订单详情
     */
    private void requestOrderDetail() {
        // Unlike the create screen, the response object is kept in orderDetail so click handling
        // can read mFpPayId later.
        showProgress();
        OrderTypeRequest request = new OrderTypeRequest();
        request.orderNo = orderNo;
        request.type = viewType;

        addSubscription(TradeApiProvider.getTradeApi()
                .getOrderDetail(request)
                .compose(RequestTransformer.handleResult(this, createCallback()))
                .subscribe(result -> {
                    showContent();
                    orderDetail = result.result;
                    bindOrderDetail();
                }));
    }

    /**
     * 绑定订单详情
     */
    private void bindOrderDetail() {
        // Types 11 and 12 switch the title, pay-step label, pay button, amount label and both
        // price notes to deposit wording; other types only get the group-buy title.
        if (orderDetail != null) {
            if (orderDetail.mBizType == 11 || orderDetail.mBizType == 12) {
                if (orderDetail.mBizType == 11) {
                    setTitleAndLeftButton("优选车源订单详情", v -> onBackPressed());
                } else {
                    setTitleAndLeftButton("众筹车源订单详情", v -> onBackPressed());
                }
                payStep.setText("支付保证金");
                payMoneyButton.setText("支付保证金");
                amountDesText.setText("保证金金额");
                unitPriceNoteText.setText("车辆定价最终以合同签约价为准");
                transactionPriceNoteText.setText("车辆定价最终以合同签约价为准");
            } else {
                setTitleAndLeftButton("惠拼车订单详情", v -> super.onBackPressed());
            }
            if (StringUtils.isNotBlank(orderDetail.mOrderStatusStr)) {
                // Both "定金" and "订金" become "意向金", so "待付定金" displays as "待付意向金". A blank status
                // clears the text.
                statusText.setText(orderDetail.mOrderStatusStr.replaceAll("定金", "意向金").replaceAll("订金", "意向金"));
            } else {
                statusText.setText("");
            }
            bindCarInfo(orderDetail.mCarInfo);
            bindPriceInfo(orderDetail);
            bindProperties(orderDetail);// 车辆属性
            if (!TextUtils.isEmpty(orderDetail.mMemo)) {// 备注
                remarkText.setText(orderDetail.mMemo);
                remarkArea.setVisibility(View.VISIBLE);
            } else {
                remarkArea.setVisibility(View.GONE);
            }
            // Hides both price notes, including the contract-price wording set above for 11/12.
            if (orderDetail.isGroupBuyOver()) {
                transactionPriceNoteText.setVisibility(View.GONE);
                unitPriceNoteText.setVisibility(View.GONE);
            }
            // Uses the status code and payment id from this response; see updateStepState for the
            // codes it handles.
            updateStepState(orderDetail.mOrderStatus, orderDetail.mFpPayId);
            // This must run after bindCarInfo and bindPriceInfo. It overwrites the unit price
            // and carColorText, and it reads the transaction price text set there.
            if (orderDetail.isCrowdFund()) {
                //众筹车源
                bindPromotion(orderDetail.mCarInfo);
            }
        }
    }

    /**
     * An empty model name leaves the previous name text in place. An empty properties or configure
     * string hides that line.
     */
    private void bindCarInfo(EnsureOrderDetail.CarInfo carInfo) {
        // 车型
        if (!TextUtils.isEmpty(carInfo.mModelName)) {
            carNameText.setText(carInfo.mModelName);
        }
        String properties = carInfo.getProperties();
        if (!TextUtils.isEmpty(properties)) {
            carColorText.setText(properties);
            carColorText.setVisibility(View.VISIBLE);
        } else {
            carColorText.setVisibility(View.GONE);
        }

        // 配置
        String configure = carInfo.getConfigure();
        if (!TextUtils.isEmpty(configure)) {
            carConfigText.setText(configure);
            carConfigText.setVisibility(View.VISIBLE);
        } else {
            carConfigText.setVisibility(View.GONE);
        }
    }


    private void bindPriceInfo(EnsureOrderDetail orderDetail) {
        // 交易价格
        transactionPriceText.setText(orderDetail.mDealPriceStr);
        // 支付意向金
        earnestPriceText.setText(orderDetail.mEarnestStr);
        // 单台定价
        unitPriceText.setText(orderDetail.mSellPrice);
        // 购买台数
        carCountText.setText("" + orderDetail.mBuyNum);
    }

    private void bindProperties(EnsureOrderDetail orderDetail) {
        // Each entry becomes "key: value" with a trailing newline that is cut before display, so
        // {"次数": "3"} shows "次数: 3". No entries hides the line.
        StringBuilder builder = new StringBuilder();
        Map<String, String> orderPropertiesMap = orderDetail.mOrderPropertiesMap;

        for (String key : orderPropertiesMap.keySet()) {
            builder.append(key).append(": ").append(orderPropertiesMap.get(key)).append("\n");
        }

        if (builder.length() > 0) {
            timesText.setText(builder.substring(0, builder.length() - 1));
            timesText.setVisibility(View.VISIBLE);
        } else {
            timesText.setVisibility(View.GONE);
        }
    }

    private void bindPromotion(EnsureOrderDetail.CarInfo carInfo) {
        // An empty transaction price hides the deal row and divider and counts in "股". Otherwise
        // the row stays visible without its note and counts in "台".
        unitPriceText.setText(carInfo.promotionPrice);
        unitPriceNoteText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(transactionPriceText.getText())) {
            dividerLine.setVisibility(View.GONE);
            clinchLayout.setVisibility(View.GONE);
            unitText.setText("股");
        } else {
            dividerLine.setVisibility(View.VISIBLE);
            clinchLayout.setVisibility(View.VISIBLE);
            transactionPriceNoteText.setVisibility(View.GONE);
            unitText.setText("台");
        }
        yuanUnitText.setVisibility(View.GONE);

        // Entries are joined with newlines, for example "a: 1\nb: 2". An empty or null map hides
        // the properties line set by bindCarInfo.
        Map<String, String> propertiesMap = carInfo.propertiesMap;
        if (propertiesMap != null && propertiesMap.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : propertiesMap.entrySet()) {
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(entry.getKey());
                stringBuilder.append(": ");
                stringBuilder.append(entry.getValue());
            }
            carColorText.setText(stringBuilder.toString());
            carColorText.setVisibility(View.VISIBLE);
        } else {
            carColorText.setVisibility(View.GONE);
        }
    }

    /**
     * 点击实现跳转
     */
    private void onActionClick(View v) {
        // btn_pay_money opens the cashier desk for this order. btn_transfer_result opens the
        // transfer result only when a payment id is present. btn_refunding and every other id open
        // OrderCancelActivity. A missing pay module shows a toast instead of navigating.
        try {
            if (v.getId() == R.id.btn_pay_money) {
                ModuleLocator.getPayModule().openCashierDeskByOrderNo(this, orderNo);
            } else if (v.getId() == R.id.btn_refunding) {
                startActivity(OrderCancelActivity.createIntent(this, orderNo, viewType));
            } else if (v.getId() == R.id.btn_transfer_result) {
                if (orderDetail != null && StringUtils.isNotBlank(orderDetail.mFpPayId)) {
                    ModuleLocator.getPayModule().openTransferResult(this, orderDetail.mFpPayId, false);
                }
            } else {
                startActivity(OrderCancelActivity.createIntent(this, orderNo, viewType));
            }
        } catch (ModuleNotAssembledException e) {
            ToastUtils.show(e.getModuleNoExistStr());
        }
    }

    /**
     * 更新操作步骤状态
     */
    private void updateStepState(int status, String fpPayId) {
        // 支付操作区默认隐藏
        payMoneyArea.setVisibility(View.GONE);
        // Both action areas are hidden before each rebind, so buttons shown for an earlier status
        // do not survive a reload.
        transferResultButton.setVisibility(View.GONE);
        switch (status) {
            // Status 4 greys the status text and hides the whole step area.
            case 4: {
                statusText.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_AFAFAF));
                statusText.setTextColor(Color.WHITE);
                statusArea.setVisibility(View.GONE);
                payMoneyArea.setVisibility(View.GONE);
                break;
            }
            // Status 1 marks the first two steps, and shows the pay area only to viewer type 1.
            case 1: {
                if (viewType == 1) {
                    payMoneyArea.setVisibility(View.VISIBLE);
                }
                orderStep.markRightActive();
                payStep.markLeftActive();
                break;
            }
            // Status 3 marks all four steps as reached.
            case 3: {
                orderStep.markRightActive();
                payStep.markBothActive();
                takeStep.markBothActive();
                successStep.markLeftActive();
                break;
            }
            // Statuses 5 and 6 mark progress up to the take step.
            case 5: {
                orderStep.markRightActive();
                payStep.markBothActive();
                takeStep.markLeftActive();
                break;
            }
            case 6: {
                orderStep.markRightActive();
                payStep.markBothActive();
                takeStep.markLeftActive();
                break;
            }
            // Statuses 17 and 18 mark the first two steps. They differ only in which viewer type
            // sees the transfer-result button, and both need a non-blank payment id.
            case 17: {
                if (viewType == 1 && StringUtils.isNotBlank(fpPayId)) {
                    transferResultButton.setVisibility(View.VISIBLE);
                }
                orderStep.markRightActive();
                payStep.markLeftActive();
                break;
            }
            case 18: {
                if (viewType == 2 && StringUtils.isNotBlank(fpPayId)) {
                    transferResultButton.setVisibility(View.VISIBLE);
                }
                orderStep.markRightActive();
                payStep.markLeftActive();
                break;
            }
            // Any other status leaves the step indicators unchanged and both action areas hidden.
            default:
                break;
        }
    }
}
