/*
 * Runs the order page for one used car. It loads the product by the id given to start and fills
 * the views. It then keeps three shared objects in step as the user changes quantity, pickup
 * warehouse and deposit: the ShipmentRequest, the PriceBreakdown and the CarWarehouseInfo.
 * Quantity changes and picker results both lead to loadDeliveryInfo, whose logistics response
 * fills the calculator before refreshPrices writes every fee into the fee view. Submitting checks
 * warehouse, delivery way and invoice, may pre-validate the warehouse with the server, creates the
 * order and opens the cashier with the response. A SelectionItem bus event replaces this page with
 * the order list.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.module.filter.MaxValueInputFilter;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.domain.warehouse.CarWarehouseInfo;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.activity.TradeOrderListActivity;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.ApiResponse;
import com.lorrenix.bentley.trade.entry.domian.CreateOrderRequest;
import com.lorrenix.bentley.trade.entry.domian.LogisticsFee;
import com.lorrenix.bentley.trade.entry.domian.PriceBreakdown;
import com.lorrenix.bentley.trade.entry.request.ProductRequest;
import com.lorrenix.bentley.trade.entry.request.ShipmentRequest;
import com.lorrenix.bentley.trade.entry.request.TakeCarOrderRequest;
import com.lorrenix.bentley.trade.entry.request.WarehouseCarRequest;
import com.lorrenix.bentley.trade.view.CountStepperView;
import com.lorrenix.bentley.trade.view.SecondDealView;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

/**
 * 秒车库二手车下单页
 */

public class GarageSecondOrderActivity extends AbsActivity {

    private TextView modelNameView;
    private TextView appearanceView;
    private TextView skuPriceView;
    private TextView purchaseWayView;


    private CountStepperView countStepper;

    /**
     * 手续费
     */
    private SecondDealView dealFeeView;

    private ItemChoose invoiceTypeChoose;

    private CheckBox agreementCheckBox;
    private TextView agreementView;

    private TextView warehouseView;

    private ItemChoose warehouseChoose;
    private TextView warehouseAddressView;

    private ItemChoose deliveryWayChoose;

    private EditText remarksEdit;
    private ImageView deleteIcon;

    private TextView settleButton;
    /**
     * 车源内容
     */
    private TextView extraInfoView;
    /**
     * 车源信息整个容器
     */
    private View extraInfoContainer;

    /**
     * 手续费，配送费计算类
     */
    private PriceBreakdown priceCalculator = new PriceBreakdown();

    /**
     * 仓库计算物流信息用的对象
     */
    private ShipmentRequest orderRequest = new ShipmentRequest();

    /**
     * 物流配送方式列表
     */
    private List<LogisticsFee> deliveryList = new ArrayList<>();

    /**
     * 发票信息列表
     */
    private List<CreateOrderRequest.InvoiceInfo> invoiceInfoList = new ArrayList<>();

    /**
     * 选择的发票信息
     */
    private CreateOrderRequest.InvoiceInfo selectedInvoice;

    /**
     * 车源是否有损伤
     */
    private boolean massLose = false;
    /**
     * 仓库信息
     */
    private CarWarehouseInfo warehouseInfo = new CarWarehouseInfo();

    /**
     * 购买方式
     */
    private int purchaseWay;


    /**
     * 跳转到二手车下单页
     *
     * @param context      上下文
     * @param productId    车源id
     * @param cityName     所在城市
     * @param purchaseWay  下单方式
     * @param purchaseName 下单方式名称
     */
    public static void start(Context context, Long productId, String cityName, int purchaseWay, String purchaseName) {
        // Each extra is read back by its key: order_id in onReload and submitPayDeposit,
        // purchase_way in readIntentExtras, and purchase_name in fillOrderDetail.
        Intent intent = new Intent(context, GarageSecondOrderActivity.class);
        intent.putExtra("order_id", productId);
        intent.putExtra("city_name", cityName);
        intent.putExtra("purchase_way", purchaseWay);
        intent.putExtra("purchase_name", purchaseName);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_garage_second_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters here. The extras must be read before setupListeners, because it branches
        // on purchaseWay. The views must be bound before any listener touches them. onReload then
        // starts the first product load.
        super.initData(savedInstanceState);
        setToolbarTitle("下单");
        readIntentExtras();
        bindViews();
        setupListeners();

        onReload();
    }


    /**
     * 读取购买方式
     */
    private void readIntentExtras() {
        // A missing extra falls back to 3. That value takes the fixed-warehouse branch in
        // fillOrderDetail and the direct submitPayDeposit branch in submitOrder.
        purchaseWay = getIntent().getIntExtra("purchase_way", 3);
    }

    private void bindViews() {
        // Each findView result is cast without a check, so every id must refer to a view of the
        // cast type in the layout.
        modelNameView = (TextView) findView(R.id.tv_modelName);
        appearanceView = (TextView) findView(R.id.tv_appearance);
        skuPriceView = (TextView) findView(R.id.tv_skuPrice);
        purchaseWayView = (TextView) findView(R.id.tv_purchaseWay);
        countStepper = (CountStepperView) findView(R.id.view_stepper_count);
        warehouseView = (TextView) findView(R.id.tv_sku_warehouse);
        dealFeeView = (SecondDealView) findView(R.id.view_deal_fee);
        agreementView = (TextView) findView(R.id.tv_agreement);
        agreementCheckBox = (CheckBox) findView(R.id.checkbox);
        warehouseChoose = (ItemChoose) findView(R.id.ic_logistics_warehouse);
        warehouseAddressView = (TextView) findView(R.id.tv_logistics_warehouse_address);
        deliveryWayChoose = (ItemChoose) findView(R.id.ic_delivery_way);
        invoiceTypeChoose = (ItemChoose) findView(R.id.ic_invoice_type);
        remarksEdit = (EditText) findView(R.id.et_remarks);
        deleteIcon = (ImageView) findView(R.id.iv_delete);
        settleButton = (TextView) findView(R.id.btn_settle);
        extraInfoView = (TextView) findView(R.id.tv_extraInfo);
        extraInfoContainer = findView(R.id.view_extraInfo);

    }

    private void setupListeners() {
        observeCount(); // 监听车辆数量改变

        warehouseChoose.setOnClickListener((view) -> {
            openWarehouseSelect(); // 打开仓库选择
        });

        // The delivery way is never picked by the user; its text is always set from the cheapest
        // option in a logistics response.
        deliveryWayChoose.setArrowVisible(false); // 配送方式不可选择

        invoiceTypeChoose.setOnClickListener((v) -> {
            showInvoiceTypeDialog(); // 打开发票选择
        });

        agreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The settle button follows the agreement box, but this listener fires only on
            // changes, so the button's starting state is whatever the layout gives it.
            settleButton.setEnabled(isChecked);
        });

        WidgetHelper.setupClearButton(this, remarksEdit, deleteIcon);

        agreementView.setText(buildAgreementText());
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        settleButton.setOnClickListener((v) -> {
            // massLose comes from the loaded order. When it is true, the user must confirm a
            // damage warning before submitOrder runs, and cancelling only dismisses the dialog.
            if (massLose) {
                DialogUtils.showConfirm(this, "", "该车源有轻微损伤，请确认已与卖家进行过沟通，下单后表示您愿意接受损伤车辆", "确认下单",
                        (DialogInterface dialog, int which) -> {
                            submitOrder();
                        }, "取消", (DialogInterface dialog, int which) -> {
                            dialog.dismiss();
                        }
                );
            } else {
                submitOrder();
            }
        });
        //首付金额输入监听
        if (purchaseWay == 1) {  //设置定金比率过滤
            // Loan mode makes the deposit amount and percent editable. Each watcher acts only
            // while its own field has focus. refreshPrices writes the derived value into the other
            // field, and without the focus check that write would fire a second calculation.
            dealFeeView.setLoan(true);
            dealFeeView.getEarnestPriceEdit().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
                    if (dealFeeView.getEarnestPriceEdit().hasFocus()) {
                        String text = s.toString();
                        // An emptied field is sent as "0", so the calculator always receives a
                        // number string.
                        if (StringUtils.isEmpty(text)) {
                            text = "0";
                        }
                        priceCalculator.setCommissionAmount(text);
                        refreshPrices();
                    }
                }
            });
            // The percent field is capped at 100. The amount field gets its cap in refreshPrices,
            // because that cap is the base price, which is only known after the product loads.
            dealFeeView.getEarnestPercentEdit().setFilters(new InputFilter[]{new MaxValueInputFilter(100.0, true)});
            dealFeeView.getEarnestPercentEdit().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
                    if (dealFeeView.getEarnestPercentEdit().hasFocus()) {
                        String text = s.toString();
                        if (StringUtils.isEmpty(text)) {
                            text = "0";
                        }
                        priceCalculator.setCommissionPercent(text);
                        refreshPrices();
                    }
                }
            });
        } else {
            dealFeeView.setLoan(false);
        }

        List<String> hintList = new ArrayList<>();
        hintList.add(getString(R.string.trade_garage_second_statement1));
        hintList.add(getString(R.string.trade_garage_second_statement2));
        hintList.add(getString(R.string.trade_garage_second_statement3));
        hintList.add(getString(R.string.trade_garage_second_statement4));
        // The four statement strings are passed as one list for the fee view to show as hints.
        dealFeeView.setHintList(hintList);

        // 收到事件后，跳转到订单列表
        addSubscription(RxBus.getInstance().toObservable(SelectionItem.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((event) -> {
                    // Any SelectionItem on the bus triggers this, whatever it holds. The
                    // subscription goes through addSubscription, so its lifetime is managed with
                    // the others.
                    startActivity(new Intent(this, TradeOrderListActivity.class));
                    finish();
                }));
    }

    /**
     * 打开仓库选择
     */
    private void openWarehouseSelect() {
        // The current quantity is copied into warehouseInfo before warehouseInfo is handed to the
        // web picker. The picker's reply comes back in onActivityResult under request code 25.
        warehouseInfo.carNum = countStepper.getCurCount();
        Intent intent = WebLauncher.createIntent(this, ApiUrls.resolveApiUrl("n/static/selectWarehouse/selectWarehouse.htm?fromNative=true"), warehouseInfo);
        startActivityForResult(intent, 25);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying non-empty JSON is applied. A cancelled or empty return leaves
        // the current warehouse unchanged.
        if (requestCode == 25 && resultCode == RESULT_OK) {
            String resultData = WebLauncher.getReturnData(data);
            if (!StringUtils.isEmpty(resultData)) {
                Gson gson = new Gson();
                CarWarehouseInfo carWarehouseInfo = gson.fromJson(resultData, CarWarehouseInfo.class);
                if (carWarehouseInfo != null) {
                    // clearChooseWarehouseInfo runs before the copy. Each chosen-warehouse field
                    // is then taken from the parsed result, except the name. When
                    // isBlastingWarehouse is true, the name is replaced by a fixed text.
                    warehouseInfo.clearChooseWarehouseInfo();
                    if (warehouseInfo.isBlastingWarehouse()) {
                        warehouseInfo.chooseWarehouseName = "付保证金后24小时内安排";
                    } else {
                        warehouseInfo.chooseWarehouseName = carWarehouseInfo.chooseWarehouseName;
                    }
                    warehouseInfo.chooseWarehouseId = carWarehouseInfo.chooseWarehouseId;
                    warehouseInfo.chooseWarehouseShortAddr = carWarehouseInfo.chooseWarehouseShortAddr;
                    warehouseInfo.chooseWarehouseCompleteAddr = carWarehouseInfo.chooseWarehouseCompleteAddr;
                    warehouseInfo.chooseWarehouseMapName = carWarehouseInfo.chooseWarehouseMapName;
                    warehouseInfo.chooseWarehouseAddr = carWarehouseInfo.chooseWarehouseAddr;
                    warehouseInfo.chooseWarehouseLng = carWarehouseInfo.chooseWarehouseLng;
                    warehouseInfo.chooseWarehouseLat = carWarehouseInfo.chooseWarehouseLat;
                    // refreshWarehouseInfo shows the new warehouse, updates the shipment
                    // destination and reloads logistics for it.
                    refreshWarehouseInfo();
                }
            }
        }
    }

    private void observeCount() {
        Subscription subscription = countStepper.inputChanges()
                .subscribe((quantity) -> {
                    // Each stepper change updates the calculator quantity and redraws prices at
                    // once, before any logistics reply, then stores the count in the shared
                    // shipment request.
                    priceCalculator.setQuantity(String.valueOf(quantity));
                    refreshPrices();

                    String warehouseName = warehouseChoose.getContent(); // 仓库名字
                    String deliveryWay = deliveryWayChoose.getContent(); // 配送方式
                    orderRequest.num = quantity;
                    // Logistics are reloaded only when both rows already show text. The delivery
                    // row gets text only from a successful logistics load, so changing the
                    // quantity before then sends no request.
                    if (!StringUtils.isEmpty(warehouseName) && !StringUtils.isEmpty(deliveryWay)) { // 仓库和配送方式都已有时
                        loadDeliveryInfo(); //刷新物流
                    }
                });
        addSubscription(subscription);
    }

    @Override
    protected void onReload() {
        super.onReload();
        // The progress state is shown while the product is requested by the order_id extra, which
        // is 0 when the extra is missing.
        showProgress();

        ProductRequest productRequest = new ProductRequest();
        final long productId = getIntent().getLongExtra("order_id", 0);
        productRequest.productId = productId;


        Subscription mSubscription = TradeApiProvider.getTradeApi()
                .getGroupBuyInfo(productRequest)
                .compose(RequestTransformer.forData(this, new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        // A refusal shows the server's message as the error state, and a transport
                        // failure shows the network error state.
                        showError(message);
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        showNetworkError();
                    }
                }))
                .filter((Func1<CreateOrderRequest, Boolean>) (order) -> { // 如果订单数据非空，显示内容，否则返回空
                    if (order == null) {
                        showEmpty();
                        return false;
                    }
                    showContent();
                    return true;
                })
                .subscribe((order) -> {
                    // Only non-null orders reach this point, because the filter above has already
                    // switched the page to the content or empty state.
                    fillOrderDetail(order); // 填充详情信息
                });
        addSubscription(mSubscription);
    }


    private void fillOrderDetail(CreateOrderRequest order) {
        // The car id goes into warehouseInfo, which is sent to the picker, and later into
        // orderRequest for the logistics call.
        warehouseInfo.carId = order.carId;
        massLose = order.isMassLose();
        // Quantity is limited to the range 1 to order.maxNum. For example, maxNum 5 caps the
        // stepper at 5 and puts 5 into the message shown when the cap is exceeded.
        countStepper.setMaxCountWithMessage(order.maxNum, "当前商品购买数量不能超过" + order.maxNum + "辆"); // 设置最大购买数量
        countStepper.setMinCountWithMessage(1, "单次购买数量不能低于1辆");
        // With zero or several invoice types nothing is preselected, so submitPayDeposit stops
        // with the invoice toast until a type is picked in the dialog.
        invoiceInfoList = order.invoiceInfoList;
        if (invoiceInfoList != null && invoiceInfoList.size() == 1) { // 如果只有一个默认选中
            selectedInvoice = invoiceInfoList.get(0);
            invoiceTypeChoose.setContent(selectedInvoice.invoiceName);
            invoiceTypeChoose.setArrowVisible(false);
        }


        modelNameView.setText(order.modelName);
        appearanceView.setText(order.getPropertiesStr());
        skuPriceView.setText(order.getSellPriceStr());
        // The purchase way label is shown exactly as the caller passed it to start.
        purchaseWayView.setText(getIntent().getStringExtra("purchase_name"));

        // 源信息内容显示隐藏
        if (StringUtils.isEmpty(order.extraInfo)) {
            extraInfoContainer.setVisibility(View.GONE);
            extraInfoView.setText("");
        } else {
            extraInfoContainer.setVisibility(View.VISIBLE);
            extraInfoView.setText(order.extraInfo);
        }
        warehouseView.setText(order.startWarehouseName); // 发货仓库名字
        // The start fields describe where the car ships from, while the choose fields describe the
        // pickup warehouse that the order and logistics use.
        warehouseInfo.startWarehouseCity = order.sendCity;
        warehouseInfo.startWarehouseId = order.startWarehouseId;
        warehouseInfo.startWarehouseName = order.startWarehouseName;

        // With purchase way 3, the pickup warehouse is set to the start warehouse, the send city
        // fills both address fields, and the row's arrow is hidden.
        if (purchaseWay == 3) {
            warehouseInfo.clearChooseWarehouseInfo(); // 清除仓库选择选项
            warehouseInfo.chooseWarehouseId = order.startWarehouseId;
            warehouseInfo.chooseWarehouseName = order.startWarehouseName; // 发货仓库名字
            warehouseInfo.chooseWarehouseCompleteAddr = order.sendCity; // 所在城市名字
            warehouseInfo.chooseWarehouseShortAddr = order.sendCity;
            warehouseChoose.setArrowVisible(false);
        } else {
            warehouseChoose.setArrowVisible(true);
        }
        // The static parts of the shipment request are filled here. destination and endWarehouseId
        // are written later by refreshWarehouseInfo and loadDeliveryInfo, just before each call.
        orderRequest.startWarehouseId = order.startWarehouseId;
        orderRequest.depature = order.sendCity;
        orderRequest.carId = order.carId;
        orderRequest.num = countStepper.getCurCount();
        orderRequest.purchaseWay = purchaseWay;
        // This always starts a logistics request. For ways other than 3, chooseWarehouseId may
        // still be 0, in which case the delivery row is hidden when the response arrives.
        refreshWarehouseInfo(); // 刷新收货仓信息

        // The base price is set after the asynchronous logistics load has started. The
        // refreshPrices below therefore shows the price without logistics, and the response
        // refreshes it again later.
        priceCalculator.setBasePrice(order.sellPrice);

        dealFeeView.setServiceChargeStr(order.serviceChargeStr);
        dealFeeView.setServiceChargeSubtractStr(order.serviceChargeSubtractStr);

        refreshPrices();
    }

    /**
     * 刷新收货仓库，获取物流信息
     */
    private void refreshWarehouseInfo() {
        // The short address becomes the shipment destination, and the full address row is shown
        // only when that address is non-blank.
        warehouseChoose.setContent(warehouseInfo.chooseWarehouseName); // 设置仓库名称
        orderRequest.destination = warehouseInfo.chooseWarehouseShortAddr;
        if (StringUtils.isNotBlank(warehouseInfo.chooseWarehouseAddr)) { // 仓库地址
            warehouseAddressView.setVisibility(View.VISIBLE);
            warehouseAddressView.setText(warehouseInfo.chooseWarehouseAddr);
        } else {
            warehouseAddressView.setVisibility(View.GONE);
        }

        loadDeliveryInfo(); // 重新刷新物流
    }

    /**
     * 刷新费用
     */
    private void refreshPrices() {
        // Both branches write the same five totals. Loan mode also syncs the deposit amount and
        // percent fields and re-caps the amount field. Normal mode shows the earnest taken from
        // the logistics response.
        if (dealFeeView.getLoan()) {
            dealFeeView.setSkuPrice(priceCalculator.getBasePriceText());
            dealFeeView.setLogisticsPrice(priceCalculator.getLogisticsFeeText());
            dealFeeView.setServicePrice(priceCalculator.getServiceChargeText());
            dealFeeView.setCutServicePrice(priceCalculator.getDiscountText());
            dealFeeView.setTotalPrice(priceCalculator.getTotalPriceText());
            // Each field is rewritten only when its value differs from the calculator's. This
            // keeps the field being typed in from having its text replaced.
            if (!priceCalculator.isCommissionAmountEqual(dealFeeView.getEarnestPriceForLoan())) { // 金额改变才设置
                dealFeeView.setEarnestPriceForLoan(priceCalculator.getCommissionAmountText());
            }
            if (!priceCalculator.isCommissionPercentEqual(dealFeeView.getEarnestPercentForLoan())) { // 比率改变才设置
                dealFeeView.setEarnestPercentForLoan(priceCalculator.getCommissionPercentText());
            }
            // The filters are rebuilt on every refresh, so the amount's maximum always follows the
            // current base price value.
            dealFeeView.getEarnestPriceEdit().setFilters(new InputFilter[]{
                    new DecimalDigitsInputFilter(),
                    new MaxValueInputFilter(priceCalculator.getBasePriceValue(), true)});
        } else {
            dealFeeView.setSkuPrice(priceCalculator.getBasePriceText());
            dealFeeView.setLogisticsPrice(priceCalculator.getLogisticsFeeText());
            dealFeeView.setServicePrice(priceCalculator.getServiceChargeText());
            dealFeeView.setCutServicePrice(priceCalculator.getDiscountText());
            dealFeeView.setTotalPrice(priceCalculator.getTotalPriceText());
            dealFeeView.setEarnestPriceForNormal(priceCalculator.getEarnestText());
        }
    }

    /**
     * 刷新物流
     */
    private void loadDeliveryInfo() {
        // The end warehouse id is copied at call time, so each request carries the latest picker
        // result.
        orderRequest.endWarehouseId = warehouseInfo.chooseWarehouseId;

        // The loading message is shown on the main thread before the request is switched onto the
        // io scheduler. Errors go to the callback from createRequestCallback.
        Subscription subscription = Observable.just(orderRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((rx.functions.Action1<ShipmentRequest>) (request) -> {
                    showLoadingMessage("获取配送物流");
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap((request) -> {
                    return TradeApiProvider.getTradeApi().getLogisticsFee(request);
                })
                .compose(RequestTransformer.forData(this, createRequestCallback()))
                .subscribe((charge) -> {
                    hideLoading();

                    // 服务费，服务费折扣
                    priceCalculator.setServiceCharge(String.valueOf(charge.serviceCharge));
                    priceCalculator.setDiscount(String.valueOf(charge.serviceChargeSubtract));

                    deliveryList = charge.logisticsDeliveryList;
                    // The cheapest option is preselected. Its fee text is what submitPayDeposit
                    // later splits at the first space to get the delivery name.
                    LogisticsFee firstLogisticsFee = LogisticsFee.pickCheapest(deliveryList);
                    deliveryWayChoose.setContent(firstLogisticsFee.getFeeText());
                    // The delivery row is visible only when a non-zero warehouse is chosen and
                    // isBlastingWarehouse is false.
                    deliveryWayChoose.setVisibility(!warehouseInfo.isBlastingWarehouse()&&warehouseInfo.chooseWarehouseId!=0? View.VISIBLE:View.GONE );

                    // The chosen option's fee and earnest feed the calculator, so the totals drawn
                    // by refreshPrices below include them.
                    priceCalculator.setLogisticsFee(String.valueOf(firstLogisticsFee.fee));
                    priceCalculator.setEarnest(String.valueOf(firstLogisticsFee.earnestFee));

                    // The agreement text is rebuilt because buildAgreementText adds a third
                    // agreement whenever the new logistics fee is not zero.
                    agreementView.setText(buildAgreementText());
                    refreshPrices();
                });
        addSubscription(subscription);
    }

    /**
     * 发票类型选择显示
     */
    private void showInvoiceTypeDialog() {
        // The dialog items follow invoiceInfoList in order, so pos indexes the same entry the
        // chosen name came from.
        List<String> items = new ArrayList<>();
        if (invoiceInfoList != null) {
            for (CreateOrderRequest.InvoiceInfo info : invoiceInfoList) {
                items.add(info.invoiceName);
            }
        }
        new BottomSelectDialog(this, "发票类型", items, (pos, item) -> {
            invoiceTypeChoose.setContent(item);
            selectedInvoice = invoiceInfoList.get(pos);
        }).show();
    }

    /**
     * 下单
     */
    private void submitOrder() {
        // Way 3 goes straight to submitPayDeposit, because its warehouse was fixed at load. Other
        // ways need a picked warehouse and are checked with preValidateOrder first.
        if (purchaseWay == 3) {
            submitPayDeposit();
        } else { //其它购买方式需要选仓库
            if (warehouseInfo.chooseWarehouseId == 0) {
                ToastUtils.show("请选择提车仓库");
            } else {
                WarehouseCarRequest request = new WarehouseCarRequest();
                request.carNum = countStepper.getCurCount();
                request.takeCarWarehouseId = warehouseInfo.chooseWarehouseId;

                showLoading();
                Subscription subscription = TradeApiProvider.getTradeApi()
                        .preValidateOrder(request)
                        .compose(RequestTransformer.forResponse(this, createRequestCallback()))
                        .subscribe((stringSecondApiResponse) -> {
                            hideLoading();
                            ApiResponse apiResponse = stringSecondApiResponse.result;
                            // A failed check shows the server's message. Agreeing sets
                            // chooseWarehouseId to -100 before submitting, so the order is created
                            // with that id rather than the picked one. Cancelling stops the
                            // submission.
                            if (!apiResponse.success) {
                                DialogUtils.showConfirm(this, "", apiResponse.message, "同意", (DialogInterface dialogInterface, int i) -> {
                                    warehouseInfo.chooseWarehouseId = -100L;
                                    submitPayDeposit();
                                    dialogInterface.dismiss();
                                }, "取消", (DialogInterface dialog, int which) -> {
                                    dialog.dismiss();
                                });
                            } else {
                                submitPayDeposit();
                            }
                        });
                addSubscription(subscription);
            }
        }
    }

    private void submitPayDeposit() {
        TakeCarOrderRequest takeCarOrderRequest = new TakeCarOrderRequest();
        // bizKey is the same order_id extra used to load the product, defaulting to 0.
        takeCarOrderRequest.bizType = 6;
        takeCarOrderRequest.bizKey = getIntent().getLongExtra("order_id", 0);
        String deliveryWay = deliveryWayChoose.getContent();
        // Checks run in a fixed order: warehouse, then delivery way, then invoice. The first
        // missing one shows a toast and ends the method without a request.
        if (warehouseInfo.chooseWarehouseId == 0) {
            ToastUtils.show("请选择提车仓库");
        } else {
            takeCarOrderRequest.takeCarCity = warehouseInfo.chooseWarehouseShortAddr;
            takeCarOrderRequest.takeCarWarehouseId = warehouseInfo.chooseWarehouseId;
            takeCarOrderRequest.takeCarWarehouseName = warehouseInfo.chooseWarehouseName;
            takeCarOrderRequest.expectTakeCarLocation = warehouseInfo.chooseWarehouseCompleteAddr;
            if (StringUtils.isEmpty(deliveryWay)) {
                ToastUtils.show("请选择配送方式");
            } else {
                // Only the text before the first space is sent. For example, "Truck 1200" sends
                // "Truck", while text without a space is sent whole.
                if (deliveryWay.contains(" ")) {
                    takeCarOrderRequest.logisticsDelivery = deliveryWay.substring(0, deliveryWay.indexOf(" "));
                } else {
                    takeCarOrderRequest.logisticsDelivery = deliveryWay;
                }
                // The logistics fee comes from the calculator, so it is the cheapest option's fee
                // from the last logistics response.
                takeCarOrderRequest.logisticsFee = priceCalculator.getLogisticsFeeLong();
                if (selectedInvoice == null) {
                    ToastUtils.show("请选择发票类型");
                } else {
                    takeCarOrderRequest.ticketType = selectedInvoice.invoiceType;
                    takeCarOrderRequest.buyNum = countStepper.getCurCount();
                    takeCarOrderRequest.memo = remarksEdit.getText().toString().trim();
                    takeCarOrderRequest.purchaseWay = purchaseWay;
                    // Only loan mode sends the deposit amount and percent that were typed into the
                    // fee view.
                    if (purchaseWay == 1) {
                        takeCarOrderRequest.earnest = priceCalculator.getCommissionAmountLong();
                        takeCarOrderRequest.loanPercent = priceCalculator.getCommissionPercentInt();
                    }

                    showLoading();
                    Subscription subscription = TradeApiProvider.getTradeApi()
                            .createTakeCarOrder(takeCarOrderRequest)
                            .compose(RequestTransformer.forData(GarageSecondOrderActivity.this, createRequestCallback()))
                            .subscribe((resp) -> {
                                hideLoading();

                                EventTracker.trackEvent("lorrenix_secbarnorder_bottom_paydeposit_click");
                                try {
                                    // The order-creation response is passed to the pay module to
                                    // open the cashier. If that module is not assembled, its
                                    // message is shown as a toast instead.
                                    ModuleLocator.getPayModule().openCashierDeskByOrderNo(this, resp);
                                } catch (ModuleNotAssembledException e) {
                                    ToastUtils.show(e.getModuleNoExistStr());
                                }

                            });
                    addSubscription(subscription);
                }
            }
        }
    }


    /**
     * 协议勾选文案
     */
    private SpannableStringBuilder buildAgreementText() {
        // With a zero logistics fee the text links two agreements; any other fee appends a third,
        // logistics agreement. Each link is a span from createLinkSpan.
        if (0L == priceCalculator.getLogisticsFeeLong().longValue()) {//物流费为0时不附带物流免责协议
            return SpanUtils.from("已阅读并同意")
                    .append("《易购秒车库代购服务协议》")
                    .setClickSpan(createLinkSpan("https://b.carshop.example/sellCar/show.htm?pathName=act170419"))
                    .append("以及")
                    .append("《委托代收代付款服务协议》")
                    .setClickSpan(createLinkSpan("https://b.carshop.example/sellCar/show.htm?pathName=protocol"))
                    .build();
        } else {//物流费不为0时附带物流免责协议
            return SpanUtils.from("已阅读并同意")
                    .append("《易购秒车库代购服务协议》")
                    .setClickSpan(createLinkSpan("https://b.carshop.example/sellCar/show.htm?pathName=act170419"))
                    .append("、")
                    .append("《委托代收代付款服务协议》")
                    .setClickSpan(createLinkSpan("https://b.carshop.example/sellCar/show.htm?pathName=protocol"))
                    .append("以及")
                    .append("《物流免责协议》")
                    .setClickSpan(createLinkSpan("https://b.carshop.example/sellCar/show.htm?pathName=act17030201"))
                    .build();
        }

    }


    /**
     * Each span opens its url in the in-app browser and draws in orange without an underline.
     * Clicks work only because agreementView uses LinkMovementMethod.
     */
    public ClickableSpan createLinkSpan(final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebLauncher.open(GarageSecondOrderActivity.this, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ActivityCompat.getColor(GarageSecondOrderActivity.this, R.color.orange_FF9933));
                ds.setUnderlineText(false);
            }
        };
    }


}
