/*
 * Shows the order-submission screen for the product id passed in the intent. On start it fetches
 * group-buy info and fills the price, count stepper, car properties and agreement text. Which
 * texts it shows depends on the returned order type and crowd-fund flag. Publishing sends a
 * take-car order and passes the returned value to the pay module's cashier desk, then finishes.
 * The fields productId, orderType, crowdFund, earnestPrice and selectedCount are filled by the
 * fetch and the stepper and read by submitOrder, so submitting assumes bindProductDetail has
 * already run.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.CreateOrderRequest;
import com.lorrenix.bentley.trade.entry.request.ProductRequest;
import com.lorrenix.bentley.trade.entry.request.TakeCarOrderRequest;
import com.lorrenix.bentley.trade.view.CountStepperView;
import com.lorrenix.bentley.trade.view.OrderStatusItem;
import com.lorrenix.bentley.util.MoneyUtils;

import rx.Subscription;

import java.util.Map;

/**
 * 订单提交页面
 */
public class GroupCreateActivity extends AbsActivity {
    /**
     * Shown only in the crowd-fund and type 11/12 branches: hidden for crowd-fund and reworded to
     * the contract-price note for 11/12.
     */
    private TextView priceTipsText;
    private TextView yuanUnitText;
    private CountStepperView countStepper;

    /**
     * Starts from the intent extra and is replaced by the server's productId once details arrive;
     * submitOrder sends it as bizKey.
     */
    private long productId;
    /**
     * Changed only by the stepper listener, so it stays 0 until the stepper reports a count;
     * submitOrder sends it as buyNum.
     */
    private int selectedCount;
    /**
     * Copied from the response, but bindAgreement overwrites it with 7 for crowd-fund products;
     * submitOrder sends whatever value remains as bizType.
     */
    private int orderType;
    private boolean crowdFund;
    /**
     * Deposit amount in fen, as parsed by MoneyUtils.parseFen and shown through
     * MoneyUtils.fenToYuan.
     */
    private long earnestPrice;

    private OrderStatusItem orderStep;
    private OrderStatusItem payStep;

    private TextView unitPriceText;
    private TextView amountDesText;

    private TextView carNameText;
    private TextView carColorText;
    private TextView carConfigText;
    private TextView transactionPriceText;
    private EditText remarkInput;
    private CheckBox agreeCheckBox;
    private TextView publishButton;
    private ImageView deleteIcon;
    private TextView agreementText;

    /**
     * The id is stored under "product_id", the key readIntentExtras reads, and defaults to 0 if
     * absent.
     */
    public static Intent createIntent(Context context, Long productId) {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        intent.putExtra("product_id", productId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_order_together_create;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views must be bound before listeners are set, because setClickListeners uses
        // agreementText and countStepper. initTitleAndKeyboard comes last because it starts the
        // fetch that fills those views.
        readIntentExtras();
        bindViews();
        setClickListeners();
        initTitleAndKeyboard();
    }

    private void readIntentExtras() {
        productId = getIntent().getLongExtra("product_id", 0L);
    }

    private void bindViews() {
        orderStep = (OrderStatusItem) findViewById(R.id.step_order);
        payStep = (OrderStatusItem) findViewById(R.id.step_pay);
        unitPriceText = (TextView) findViewById(R.id.unit_price);
        amountDesText = (TextView) findViewById(R.id.amount_des);
        countStepper = (CountStepperView) findViewById(R.id.view_stepper_count);
        priceTipsText = (TextView) findViewById(R.id.price_tips);
        carNameText = (TextView) findViewById(R.id.carName);
        carColorText = (TextView) findViewById(R.id.carColor);
        carConfigText = (TextView) findViewById(R.id.carConfig);
        transactionPriceText = (TextView) findViewById(R.id.transaction_price);
        remarkInput = (EditText) findViewById(R.id.edit_remark);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        publishButton = (TextView) findViewById(R.id.btn_publish);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        yuanUnitText = (TextView) findViewById(R.id.yuan_unit);
        agreementText = (TextView) findViewById(R.id.agreement);
    }

    private void setClickListeners() {
        // Each checkbox click re-evaluates whether the publish button is enabled.
        findViewById(R.id.checkbox).setOnClickListener(v -> updatePublishEnabled());
        findViewById(R.id.btn_publish).setOnClickListener(v -> submitOrder());
        // Without LinkMovementMethod, the ClickableSpans placed in the agreement text would not
        // receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // For non-crowd-fund orders the total is count times deposit: 3 units at 50000 fen gives
        // 150000 fen, shown through fenToYuan. Crowd-fund orders keep the single deposit set in
        // bindAgreement.
        countStepper.setOnCountChangeListener(v -> {
            selectedCount = v;
            if (!crowdFund) {
                transactionPriceText.setText(MoneyUtils.fenToYuan(selectedCount * earnestPrice));
            }
        });
    }

    private void initTitleAndKeyboard() {
        setTitleAndLeftButton("下单", v -> onBackPressed());

        WidgetHelper.setupClearButton(this, remarkInput, deleteIcon);

        // Starts the first fetch of product details.
        onReload();
    }

    @Override
    protected void onReload() {
        requestProductDetail();
    }

    private void requestProductDetail() {
        showProgress();
        ProductRequest request = new ProductRequest();
        request.productId = productId;

        // On success the content view replaces the progress view and result.result is bound. The
        // subscription is registered through addSubscription.
        addSubscription(TradeApiProvider.getTradeApi()
                .getGroupBuyInfo(request)
                .compose(RequestTransformer.handleResult(this, createCallback()))
                .subscribe(result -> {
                    showContent();
                    bindProductDetail(result.result);
                }));
    }

    /**
     * For types 11 and 12 the title, pay-step label, amount label and price note switch to deposit
     * wording. Any other type gets the group-buy title plus a right-hand text button that opens an
     * intro page in WebLauncher.
     */
    private void bindProductDetail(CreateOrderRequest createOrderRequest) {
        productId = createOrderRequest.productId;
        orderType = createOrderRequest.createOrderType;
        crowdFund = createOrderRequest.isCrowdFund();
        orderStep.markStepActive();//第一步已完成

        //优选车源或者众筹车源
        if (orderType == 11 || orderType == 12) {
            if (orderType == 11) {
                setTitleAndLeftButton("优选车源下单", v -> onBackPressed());
            } else {
                setTitleAndLeftButton("众筹车源下单", v -> onBackPressed());
            }
            payStep.setText("支付保证金");
            amountDesText.setText("保证金金额");
            priceTipsText.setText("车辆定价最终以合同签约价为准");
        } else {//团购下单
            setTitleAndLeftButton("惠拼车下单", v -> onBackPressed());
            setRightTextColor(R.color.black);
            setRightTextRes(R.string.trade_order_create_right,
                    v -> WebLauncher.open(this, "https://b.autotrade.example/sellCar/show.htm?pathName=tuanIntro"));
        }

        // Order matters: bindPrice sets earnestPrice, which bindAgreement reads for crowd-fund
        // totals. bindAgreement may also overwrite the unit price and carColorText set by the two
        // earlier calls.
        bindPrice(createOrderRequest);
        bindCarInfo(createOrderRequest);
        bindAgreement(createOrderRequest);
    }

    private void bindPrice(CreateOrderRequest createOrderRequest) {
        unitPriceText.setText(createOrderRequest.sellPrice);
        // If parseFen returns null, earnestPrice keeps its previous value, which is 0 on the first
        // load.
        Long earnest = MoneyUtils.parseFen(createOrderRequest.earnest);
        if (earnest != null) {
            earnestPrice = earnest;
        }

        String unit = crowdFund ? "股" : "辆";
        // With shoppingNum 2 and a non-crowd-fund product, the minimum message reads
        // "当前单次购买数量不能低于2辆"; crowd-fund products use the unit "股" instead.
        countStepper.setMinCountWithMessage(createOrderRequest.shoppingNum, String.format("当前单次购买数量不能低于%s%s", String.valueOf(createOrderRequest.shoppingNum), unit));
        countStepper.setMaxCountWithMessage(createOrderRequest.maxNum, String.format("当前商品购买数量不能超过%s%s", String.valueOf(createOrderRequest.maxNum), unit));
    }

    private void bindCarInfo(CreateOrderRequest createOrderRequest) {
        if (!TextUtils.isEmpty(createOrderRequest.modelName)) {
            carNameText.setText(createOrderRequest.modelName);
        }
        // Properties are joined with " | ", so ["红", "自动"] becomes "红 | 自动". An empty list gives
        // an empty string, which hides the line.
        StringBuilder sb = new StringBuilder();
        int size = createOrderRequest.properties.size();
        for (int i = 0; i < size; i++) {
            if (i != size - 1) {
                sb.append(createOrderRequest.properties.get(i)).append(" | ");
            } else {
                sb.append(createOrderRequest.properties.get(i));
            }
        }
        String carColorStr = sb.toString();
        if (!TextUtils.isEmpty(carColorStr)) {
            carColorText.setText(carColorStr);
            carColorText.setVisibility(View.VISIBLE);
        } else {
            carColorText.setVisibility(View.GONE);
        }
    }

    private void bindAgreement(CreateOrderRequest createOrderRequest) {
        // Crowd-fund products show promotionPrice instead of sellPrice, hide the yuan unit and
        // price note, count in "股", and show a single deposit as the total. Their agreement links
        // to the crowd-fund protocol.
        if (crowdFund) {//众筹车源
            unitPriceText.setText(createOrderRequest.promotionPrice);
            yuanUnitText.setVisibility(View.GONE);
            priceTipsText.setVisibility(View.GONE);
            countStepper.setUnit("股");
            transactionPriceText.setText(MoneyUtils.fenToYuan(earnestPrice));
            SpannableStringBuilder builder = SpanUtils.from("我已阅读并同意")
                    .append("《易达订购活动服务协议》")
                    .setClickSpan(createProtocolSpan("https://b.autotrade.example/sellCar/show.htm?pathName=zcprotocol"))
                    .build();
            agreementText.setText(builder);

            // Overwrites the server's order type, so submitOrder sends 7 and the 11/12 check below
            // no longer matches.
            orderType = 7;
            Map<String, String> propertiesMap = createOrderRequest.propertiesMap;
            // Entries are joined one per line as "key: value", replacing the text bindCarInfo
            // wrote. A null or empty map hides the line.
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
        } else {
            // Non-crowd-fund products get two clickable protocol links in one sentence, each span
            // attached to the text appended just before it.
            SpannableStringBuilder builder = SpanUtils.from("我已阅读并同意")
                    .append("《易达惠拼车交易服务协议》")
                    .setClickSpan(createProtocolSpan("https://b.autotrade.example/sellCar/show.htm?pathName=tuanProtocol"))
                    .append("以及")
                    .append("《委托代收代付款服务协议》")
                    .setClickSpan(createProtocolSpan("https://b.autotrade.example/sellCar/show.htm?pathName=protocol"))
                    .build();
            agreementText.setText(builder);
        }

        // Runs after the branch above, so for types 11 and 12 the purchase-contract text replaces
        // the agreement set there. Crowd-fund products never reach it because their orderType is
        // now 7.
        if (orderType == 11 || orderType == 12) {
            SpannableStringBuilder builder = SpanUtils.from("我已阅读并同意")
                    .append("《车辆采购合同》")
                    .setClickSpan(createProtocolSpan("https://b.autotrade.example/sellCar/show.htm?pathName=protocol_car_sell"))
                    .build();
            agreementText.setText(builder);
        }
    }

    /**
     * The publish button is enabled exactly when the agreement checkbox is checked.
     */
    private void updatePublishEnabled() {
        if (agreeCheckBox.isChecked()) {
            publishButton.setEnabled(true);
        } else {
            publishButton.setEnabled(false);
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The buyer comes from the current session; the other fields come from state filled by the
        // fetch and the stepper.
        TakeCarOrderRequest request = new TakeCarOrderRequest();
        request.buyerId = SessionHolder.getUser().getUserId();
        request.bizKey = productId;
        request.bizType = orderType;
        request.buyNum = selectedCount;

        String remark = remarkInput.getText().toString();
        // An empty remark leaves memo unset rather than sending an empty string.
        if (!TextUtils.isEmpty(remark)) {
            request.memo = remark;
        }

        showLoadingDialog();
        // The success value is passed straight to openCashierDeskByOrderNo as the order number.
        // The screen finishes after a successful create even when the pay module is missing, in
        // which case a toast explains why no cashier desk opened.
        Subscription subscription = TradeApiProvider.getTradeApi()
                .createOrder(request)
                .compose(RequestTransformer.transform(this, createRequestCallback()))
                .subscribe(result -> {
                    dismissLoadingDialog();
                    if (crowdFund) {
                        EventTracker.trackEvent("lorrenix_grobuyorder_bottom_confirmorder_click");
                    }
                    try {
                        ModuleLocator.getPayModule().openCashierDeskByOrderNo(this, result);
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                        ToastUtils.show(e.getModuleNoExistStr());
                    }
                    finish();
                });
        addSubscription(subscription);
    }

    /**
     * 创建一个可以点击打开新页面的 span
     */
    public ClickableSpan createProtocolSpan(String url) {
        // Each span opens its url in WebLauncher and is drawn in orange without an underline,
        // overriding the default link style.
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebLauncher.open(GroupCreateActivity.this, url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ActivityCompat.getColor(GroupCreateActivity.this, R.color.orange_FF9933));
                ds.setUnderlineText(false);
            }
        };
    }
}
