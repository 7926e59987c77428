/*
 * Loads one order's details by the order number passed in the intent and shows them as status
 * lines, car and warehouse info, a fee breakdown, and a row of action buttons that depend on the
 * order's state. onReload fetches the order on every resume and whenever a SelectionItem arrives
 * on the bus. Each non-null result is stored in orderDetail, bindOrderDetail fills the shared
 * views, and then either bindNonSaleButtons (type 1) or bindSaleSelfButtons rebuilds the shared
 * bottomBtns list. refreshBottomButtons then renders that list and moves anything past the third
 * button into a "more" menu. Most button handlers read orderDetail when tapped, so they act on the
 * latest loaded order, and the loan-failure countdown keeps its own subscription, which is
 * cancelled before each restart and in onDestroy.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.verify.VerifyHelper;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.entry.request.ReturnApplyRequest;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.MassLossUrls;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.activity.normal.OrderCancelActivity;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.domian.LoanOrderInfo;
import com.lorrenix.bentley.trade.entry.domian.PriceBreakdown;
import com.lorrenix.bentley.trade.entry.request.OrderDetailRequest;
import com.lorrenix.bentley.trade.entry.request.OrderStatusRequest;
import com.lorrenix.bentley.trade.entry.request.OrderTypeRequest;
import com.lorrenix.bentley.trade.entry.request.WarehouseCarRequest;
import com.lorrenix.bentley.trade.view.CardBtnView;
import com.lorrenix.bentley.trade.view.SecondDealView;
import com.lorrenix.bentley.trade.view.SellerInfoView;
import com.lorrenix.bentley.trade.view.dialog.CarUniqueDialog;
import com.lorrenix.bentley.trade.view.dialog.SettleOrderDialog;
import com.lorrenix.bentley.util.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Each loaded order is shown in one of two layouts of buttons and voucher rows, chosen by order
 * type. Requests started by button handlers are added to the inherited subscriptions, and the
 * countdown is tracked separately.
 */
public class GarageSecondDetailV2Activity extends AbsActivity {
    private TextView noteView;
    private TextView countdownView;
    /**
     * Null until the first non-null response. The click listeners set in findViews dereference it
     * when tapped, so they depend on a load having completed.
     */
    private EnsureOrderDetail orderDetail;

    private TextView statusView;
    private TextView pickCarCountdownView;
    private TextView transportDetailBtn;
    private TextView carNameView;
    private TextView carColorView;
    private TextView carPriceView;
    private TextView carAmountView;
    private TextView vinLookBtn;
    private TextView invoiceTypeView;
    private TextView purchaseWayView;
    private TextView transportWayView;
    private TextView startWarehouseView;
    private TextView pickWarehouseView;
    private TextView pickAddressView;
    private ItemChoose warehouseLinkNameItem;
    private ItemChoose warehouseLinkMobileItem;
    private SecondDealView dealFeeView;
    private ItemChoose uploadInvoiceItem;
    private ItemChoose uploadSendVoucherItem;
    private View sendVoucherContainer;
    private TextView uploadSendVoucherBtn;
    private TextView memoView;
    private View memoContainer;
    private TextView extraInfoView;
    private SellerInfoView sellerInfoView;
    private CardBtnView bottomBtnView;
    private View bottomSpaceView;
    /**
     * Reused across loads: each binder clears it before adding buttons. refreshBottomButtons may
     * then trim it to three buttons plus "more".
     */
    private List<CardBtnView.CardButtonItem> bottomBtns = new ArrayList<>();
    /**
     * Overflow buttons for the "more" menu. It is rebuilt only when more than three buttons were
     * gathered, and createMoreBtn reads it.
     */
    private List<CardBtnView.CardButtonItem> moreBtns;

    /**
     * Copied from the order on each load. When it is null, or its isLoanBtnShown is false, both
     * loan-button builders return an empty list.
     */
    private LoanOrderInfo secureTransLoanInfo;

    /**
     * Held outside subscriptions so that createLoanBtns can cancel and replace a running timer on
     * each reload, and so that onDestroy can stop it.
     */
    private Subscription countdownSubscription;
    /**
     * Cleared on every successful load so that the dialog is rebuilt from the new order's car
     * list.
     */
    private CarUniqueDialog carUniqueDialog;

    /**
     * The "order_no" key must match the one onReload reads back. An activity started without this
     * extra sends a request with a null order number.
     */
    public static Intent newIntent(Context context, String orderNo) {
        return new Intent(context, GarageSecondDetailV2Activity.class).putExtra("order_no", orderNo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_garage_second_detail_v2;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        setToolbarTitle("订单详情");
        // Views must be looked up here, before any load, because onReload and the binders assume
        // every field is already assigned.
        findViews();
        // Any SelectionItem posted on the bus triggers a full reload, whatever its content. The
        // subscription joins subscriptions with the other requests.
        subscriptions.add(RxBus.getInstance().toObservable(SelectionItem.class)
                .subscribe(selectionItem -> onReload()));
    }

    private void findViews() {
        noteView = (TextView) findView(R.id.tv_note);
        countdownView = (TextView) findView(R.id.tv_countdown);
        statusView = (TextView) findView(R.id.tv_status);
        pickCarCountdownView = (TextView) findView(R.id.tv_pick_car_countdown);
        transportDetailBtn = (TextView) findView(R.id.btn_transport_detail);
        carNameView = (TextView) findView(R.id.tv_car_name);
        carColorView = (TextView) findView(R.id.tv_car_color);
        carPriceView = (TextView) findView(R.id.tv_car_price);
        carAmountView = (TextView) findView(R.id.tv_car_amount);
        invoiceTypeView = (TextView) findView(R.id.tv_invoice_type);
        purchaseWayView = (TextView) findView(R.id.tv_purchase_way);
        transportWayView = (TextView) findView(R.id.tv_transport_way);
        startWarehouseView = (TextView) findView(R.id.tv_start_warehouse);
        pickWarehouseView = (TextView) findView(R.id.tv_car_pick_warehouse);
        pickAddressView = (TextView) findView(R.id.tv_car_pick_address);
        warehouseLinkNameItem = (ItemChoose) findView(R.id.ic_warehouse_link_name);
        warehouseLinkMobileItem = (ItemChoose) findView(R.id.ic_warehouse_link_mobile);
        vinLookBtn = (TextView) findView(R.id.btn_vin_look);
        dealFeeView = (SecondDealView) findView(R.id.view_deal_fee);
        uploadInvoiceItem = (ItemChoose) findView(R.id.ic_upload_invoice);
        uploadSendVoucherItem = (ItemChoose) findView(R.id.ic_upload_send_voucher);
        sendVoucherContainer = findView(R.id.rl_send_voucher_container);
        uploadSendVoucherBtn = (TextView) findView(R.id.btn_upload_send_voucher);
        memoContainer = findView(R.id.ll_memo_container);
        memoView = (TextView) findView(R.id.tv_memo);
        extraInfoView = (TextView) findView(R.id.tv_extra_info);
        sellerInfoView = (SellerInfoView) findView(R.id.view_seller);
        bottomSpaceView = findView(R.id.view_bottom_space);
        bottomBtnView = (CardBtnView) findView(R.id.cbv_bottom_btn);
        // The button is visible only when bindOrderDetail finds status 20 and a non-blank
        // logistics number, so the number read here comes from the latest load. A missing
        // logistics module yields a toast instead of a crash.
        transportDetailBtn.setOnClickListener(view -> {
            try {
                ModuleLocator.getLogisticsModule().openCarInfoByNo(this, orderDetail.mLogisticsNo);
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        });
        // This button and uploadSendVoucherItem open the same voucher list. The container holding
        // the button is shown only in the sale-self layout, and the item only in the non-sale
        // layout.
        uploadSendVoucherBtn.setOnClickListener(view -> {
            startActivity(SendVoucherListActivity.newIntent(this, orderDetail.mOrderId));
        });
        // The item's visibility comes from isShowUploadedInvoice in bindOrderDetail, and its text
        // comes from whichever button binder ran.
        uploadInvoiceItem.setOnClickListener(view -> {
            startActivity(InvoiceListActivity.createIntent(this, orderDetail.mOrderId));
        });
        uploadSendVoucherItem.setOnClickListener(view -> {
            startActivity(SendVoucherListActivity.newIntent(this, orderDetail.mOrderId));
        });
        setRightTextColor(R.color.black_373737);
    }


    private void showCarUniqueDialog() {
        // The dialog is created on the first tap and reused until the next load.
        if (carUniqueDialog == null) {
            carUniqueDialog = new CarUniqueDialog(this, orderDetail.carUniqueList);
        }

        carUniqueDialog.show();
    }

    /**
     * Called from onResume, from the bus subscription, as the settle-dialog callback, after a
     * confirmed pickup, after cancelling a signature, and when the loan countdown reaches zero.
     * Each call adds one more subscription.
     */
    @Override
    protected void onReload() {
        showLoading();
        OrderTypeRequest request = new OrderTypeRequest();
        request.orderNo = getIntent().getStringExtra("order_no");
        Subscription subscription = TradeApiProvider.getTradeApi()
                .getOrderDetail(request)
                .compose(RequestTransformer.applyCallback(this, createCallback()))
                .subscribe(orderDetail -> {
                    // An empty response switches to the empty state and keeps the previously
                    // loaded orderDetail and buttons untouched.
                    if (orderDetail == null) {
                        showEmpty();
                    } else {
                        showContent();
                        this.orderDetail = orderDetail;
                        // Clears the cached dialog so that the next tap on the VIN button rebuilds
                        // it from this order's carUniqueList rather than the previous one.
                        carUniqueDialog = null;
                        // Must be assigned before the button binders run, because createLoanBtns
                        // and createNormalLoanBtns read this field rather than the order.
                        this.secureTransLoanInfo = orderDetail.secureTransLoanInfoVO;
                        bindOrderDetail();
                        // Type 1 uses the non-sale layout. Every other type value, including
                        // unknown ones, falls through to bindSaleSelfButtons.
                        if (this.orderDetail.mType == 1) {
                            bindNonSaleButtons();
                        } else{
                            bindSaleSelfButtons();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void bindOrderDetail() {
        // The right toolbar text is cleared on each load. Because this runs before the button
        // binders, a "取消订单" action that bindNonSaleButtons or createLoanBtns sets again survives,
        // and an order that no longer qualifies loses it.
        hideRightText();
        statusView.setText(orderDetail.mOrderStatusStr);
        // The countdown line is hidden when the server sends a blank value, so a stale countdown
        // from an earlier load does not stay on screen.
        pickCarCountdownView.setVisibility(StringUtils.isNotBlank(orderDetail.countDownTime) ? View.VISIBLE : View.GONE);
        pickCarCountdownView.setText(orderDetail.countDownTime);
        if (orderDetail.mOrderStatus == 20 && StringUtils.isNotBlank(orderDetail.mLogisticsNo)) {
            transportDetailBtn.setVisibility(View.VISIBLE);
        } else {
            transportDetailBtn.setVisibility(View.GONE);
        }
        // Damage detail takes precedence: an order that both has mass-loss detail and a car-unique
        // list shows only the damage link. The same button is relabelled and rewired in each case.
        if (orderDetail.isShowMassDetail()) {
            vinLookBtn.setVisibility(View.VISIBLE);
            vinLookBtn.setText("查看损伤详情");
            vinLookBtn.setOnClickListener(v -> WebLauncher.open(this, MassLossUrls.buildUrl(2, orderDetail.mOrderId)));
        } else if (orderDetail.hasCarUnique()) {
            vinLookBtn.setVisibility(View.VISIBLE);
            vinLookBtn.setText("查看车架号");
            vinLookBtn.setOnClickListener(v -> showCarUniqueDialog());
        } else {
            vinLookBtn.setVisibility(View.GONE);
        }
        // This hint appears only at status 26, when no car-unique list exists yet and the purchase
        // is a loan purchase. In every other case it is hidden again.
        if (orderDetail.mOrderStatus == 26 && !orderDetail.hasCarUnique() && orderDetail.isLoanPurchase()) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(R.string.trade_second_loan_hint);
        } else {
            noteView.setVisibility(View.GONE);
        }
        carNameView.setText(orderDetail.mCarInfo.mModelName);
        // Builds "outer/inner", for example an outer colour White and an inner colour Black give
        // "White/Black".
        carColorView.setText(String.format("%s/%s",
                orderDetail.mCarInfo.mOuterColorName,
                orderDetail.mCarInfo.mInnerColorName));
        // The unit is appended as text, so a sell price of 25.8 displays as "25.8 万" and a
        // quantity of 2 as "2 台".
        carPriceView.setText(orderDetail.mSellPrice + " 万");
        carAmountView.setText(orderDetail.mBuyNum + " 台");
        invoiceTypeView.setText(orderDetail.invoiceTypeStr);
        purchaseWayView.setText(orderDetail.purchaseWayStr);

        transportWayView.setText(orderDetail.getLogisticsDeliveryStr());
        startWarehouseView.setText(orderDetail.startWarehouseName);
        pickWarehouseView.setText(orderDetail.arriveWarehouseName);
        pickAddressView.setVisibility(StringUtils.isNotBlank(orderDetail.arriveWarehouseAddress) ? View.VISIBLE : View.GONE);
        pickAddressView.setText(orderDetail.arriveWarehouseAddress);
        warehouseLinkNameItem.setVisibility(StringUtils.isNotBlank(orderDetail.warehouseLinkman) ? View.VISIBLE : View.GONE);
        warehouseLinkNameItem.setContent(orderDetail.warehouseLinkman);
        warehouseLinkMobileItem.setVisibility(StringUtils.isNotBlank(orderDetail.warehouseLinkMobile) ? View.VISIBLE : View.GONE);
        warehouseLinkMobileItem.setContent(orderDetail.warehouseLinkMobile);
        // The listener is set even when the item is hidden. When tapped it shows the number in a
        // confirm dialog and dials it only on "拨打".
        warehouseLinkMobileItem.setOnClickListener(v -> DialogUtils.showConfirm(this, "", orderDetail.warehouseLinkMobile, "拨打",
                (dialog, which) -> PhoneUtils.dial(this, orderDetail.warehouseLinkMobile), "取消", (dialog, which) -> dialog.dismiss()));
        // The service charge reduction goes into PriceBreakdown's discount.
        PriceBreakdown priceBreakdown = new PriceBreakdown();
        // The order's numeric fields go in as strings. The view below shows the breakdown's
        // formatted text, including the total it produces, rather than raw order values.
        priceBreakdown.setQuantity(String.valueOf(orderDetail.mBuyNum));
        priceBreakdown.setLogisticsFee(String.valueOf(orderDetail.mLogisticsFee));
        priceBreakdown.setBasePrice(orderDetail.mSellPrice);
        priceBreakdown.setServiceCharge(String.valueOf(orderDetail.serviceCharge));
        priceBreakdown.setDiscount(String.valueOf(orderDetail.serviceChargeSubtract));
        priceBreakdown.setEarnest(String.valueOf(orderDetail.mEarnest));
        dealFeeView.setSkuPrice(priceBreakdown.getBasePriceText());
        dealFeeView.setLogisticsPrice(priceBreakdown.getLogisticsFeeText());
        dealFeeView.setServicePrice(priceBreakdown.getServiceChargeText());
        dealFeeView.setCutServicePrice(priceBreakdown.getDiscountText());
        dealFeeView.setTotalPrice(priceBreakdown.getTotalPriceText());
        dealFeeView.setEarnestPriceForNormal(priceBreakdown.getEarnestText());
        // The service-charge labels come straight from the order and are not derived by
        // PriceBreakdown.
        dealFeeView.setServiceChargeStr(orderDetail.serviceChargeStr);
        dealFeeView.setServiceChargeSubtractStr(orderDetail.serviceChargeSubtractStr);

        // Only visibility is decided here. The item's arrow and content text are set later by
        // whichever button binder runs.
        if (orderDetail.isShowUploadedInvoice()) {
            uploadInvoiceItem.setVisibility(View.VISIBLE);
        } else {
            uploadInvoiceItem.setVisibility(View.GONE);
        }

        // An empty memo hides the whole container. A non-empty one is shown and replaces the
        // previous load's text.
        if (StringUtils.isEmpty(orderDetail.mMemo)) {
            memoContainer.setVisibility(View.GONE);
        } else {
            memoContainer.setVisibility(View.VISIBLE);
            memoView.setText(orderDetail.mMemo);
        }
        // One line per property in the form key, full-width colon, value. The order of lines
        // follows the map's own iteration order.
        if (orderDetail.mOrderPropertiesMap != null && orderDetail.mOrderPropertiesMap.size() > 0) {
            Set<String> keys = orderDetail.mOrderPropertiesMap.keySet();
            StringBuilder propertiesBuilder = new StringBuilder();
            for (String key : keys) {
                propertiesBuilder.append(key).append("：").append(orderDetail.mOrderPropertiesMap.get(key)).append("\n");
            }
            // Drops the trailing newline. This is possible because the size check guarantees at
            // least one appended line: {a=1, b=2} builds "a：1\nb：2\n" and shows "a：1\nb：2".
            extraInfoView.setText(propertiesBuilder.substring(0, propertiesBuilder.length() - 1));
            extraInfoView.setVisibility(View.VISIBLE);
        } else {
            extraInfoView.setVisibility(View.GONE);
        }
        // The same four statement strings are rebuilt and passed to the fee view on every bind.
        List<String> hintList = new ArrayList<>();
        hintList.add(getString(R.string.trade_garage_second_statement1));
        hintList.add(getString(R.string.trade_garage_second_statement2));
        hintList.add(getString(R.string.trade_garage_second_statement3));
        hintList.add(getString(R.string.trade_garage_second_statement4));
        dealFeeView.setHintList(hintList);
    }

    /**
     * Used for every order type except 1. It splits again on isSaleSelf: non-sale-self orders get
     * only signer and loan buttons, while sale-self orders get the full seller set.
     */
    private void bindSaleSelfButtons() {
        bottomBtns.clear();
        if (!orderDetail.isSaleSelf()) {
            // For non-sale-self orders, signer buttons appear only when allocation, button display
            // and an applied signature all hold. There is no release fallback, unlike the
            // sale-self branch.
            if (orderDetail.showAllocateCar() && orderDetail.showBtn()) {
                if (orderDetail.isApplySign()) {
                    bottomBtns.addAll(createSignerBtns());
                }
            }
            bottomBtns.addAll(createNormalLoanBtns());
        } else {
            // Sale-self buttons are appended in this order: send voucher, the status-specific
            // action, signer or release, loan, view invoice. Only the first three stay in the bar,
            // and the rest go to "more".
            if (orderDetail.isUploadedInvoice()) {
                bottomBtns.add(createSendVoucherBtn(false));
            }
            // Status 18 adds a transfer-result button only when a pay id exists. Status 26 adds
            // either the procedure form or VIN allocation. Other statuses add nothing here.
            switch (orderDetail.mOrderStatus) {
                case 18:
                    if (StringUtils.isNotBlank(orderDetail.mFpPayId)) {
                        bottomBtns.add(createTransferResultBtn(orderDetail.mFpPayId));
                    }
                    break;
                case 26:
                    if (orderDetail.isProcedure()) {
                        bottomBtns.add(createFillProcedureBtn());
                    } else {
                        bottomBtns.add(createAllocateCarBtn());
                    }
                    break;
            }

            // Once allocation and buttons are enabled, an applied signature shows the signer
            // buttons; without one, the seller gets the direct release button.
            if (orderDetail.showAllocateCar() && orderDetail.showBtn()) {
                if (orderDetail.isApplySign()) {
                    bottomBtns.addAll(createSignerBtns());
                } else {
                    bottomBtns.add(createConfirmReleaseBtn());
                }
            }

            bottomBtns.addAll(createNormalLoanBtns());

            if (orderDetail.isUploadedInvoice()) {
                bottomBtns.add(createUploadInvoiceBtn(false));
            }
        }

        // The item reads as tappable, with its arrow showing, only after the buyer has uploaded.
        // Its visibility was already set in bindOrderDetail.
        if (orderDetail.isUploadedInvoice()) {
            uploadInvoiceItem.setArrowVisible(true);
            uploadInvoiceItem.setContent("买家已上传 查看");
        } else {
            uploadInvoiceItem.setArrowVisible(false);
            uploadInvoiceItem.setContent("待买家上传");
        }

        // In this layout the voucher row item is always hidden, and the separate container with
        // its own upload button is used instead.
        uploadSendVoucherItem.setVisibility(View.GONE);

        // The container appears only for sale-self orders that show vouchers. Its button reads
        // "继续上传" once a voucher was sent and "上传" before that.
        if (orderDetail.isShowSentVoucher() && orderDetail.isSaleSelf()) {
            if (orderDetail.isSentVoucher()) {
                uploadSendVoucherBtn.setText("继续上传");
                sendVoucherContainer.setVisibility(View.VISIBLE);
            } else {
                uploadSendVoucherBtn.setText("上传");
                sendVoucherContainer.setVisibility(View.VISIBLE);
            }
        } else {
            sendVoucherContainer.setVisibility(View.GONE);
        }
        // Seller info is bound with false here and true in bindNonSaleButtons. This is the only
        // difference in how the two layouts bind it.
        sellerInfoView.bind(false, orderDetail.mSellerInfo);
        // Must run last, after bottomBtns is fully built, because it may move trailing entries
        // into the "more" menu.
        refreshBottomButtons();
    }

    /**
     * Used for type-1 orders. It rebuilds the buttons from the order status, then applies the
     * transfer-review override, then appends loan, invoice and voucher buttons. It also controls
     * the right toolbar cancel action and the voucher row item.
     */
    private void bindNonSaleButtons() {
        bottomBtns.clear();
        // Status 1 offers cancel and deposit unless a transfer is in review. Status 2 offers
        // confirm pickup, urge vouchers and download pickup letter. Status 17 offers transfer
        // result when a pay id exists.
        switch (orderDetail.mOrderStatus) {
            case 1:
                if (!orderDetail.isTransferInReview()) {
                    // Re-set on each load after hideRightText, and opens cancellation with the
                    // order id and the value 1.
                    setRightText("取消订单", v -> {
                        startActivity(OrderCancelActivity.createIntent(this, orderDetail.mOrderId, 1));
                    });
                    bottomBtns.add(createDepositBtn());
                }
                break;
            case 2:
                bottomBtns.add(createConfirmPickupBtn());
                bottomBtns.add(createUrgeVoucherBtn());
                bottomBtns.add(createDownloadPickupBtn());
                break;
            case 17:
                if (StringUtils.isNotBlank(orderDetail.mFpPayId)) {
                    bottomBtns.add(createTransferResultBtn(orderDetail.mFpPayId));
                }
                break;
        }
        // Settlement needs both showSettle and showBtn. It is added after the status buttons, so
        // it may be pushed into "more".
        if (orderDetail.showSettle() && orderDetail.showBtn()) {
            bottomBtns.add(createSettleFeeBtn());
        }

        // A transfer in review with a pay id discards everything gathered so far and leaves a
        // single transfer-result button. At status 17 this drops the copy added above, so the
        // button appears once, and loan and invoice buttons are still appended after it.
        if (orderDetail.isTransferInReview() && StringUtils.isNotBlank(orderDetail.mFpPayId)) {
            bottomBtns.clear();
            bottomBtns.add(createTransferResultBtn(orderDetail.mFpPayId));
        }

        // Besides returning buttons, this call resets the countdown view and may start the
        // countdown timer and set the cancel action, so the call must stay in this type-1 path.
        bottomBtns.addAll(createLoanBtns());

        // Before vouchers are sent the buyer sees the upload-invoice button. Once they are sent,
        // that button gives way to the voucher-tracking button.
        if (!orderDetail.isSentVoucher() && orderDetail.isShowUploadedInvoice()) {
            bottomBtns.add(createUploadInvoiceBtn(true));
        }
        if (orderDetail.isSentVoucher()) {
            bottomBtns.add(createSendVoucherBtn(true));
        }

        // The content shows the server's progress text after an upload and is blanked otherwise,
        // so no text from an earlier load stays.
        if (orderDetail.isUploadedInvoice()) {
            uploadInvoiceItem.setContent(orderDetail.uploadedInvoiceProgressStr);
        } else {
            uploadInvoiceItem.setContent("");
        }

        // The seller-side container is always hidden in this layout, and the voucher row item is
        // used instead, shown only when isShowSentVoucher holds.
        sendVoucherContainer.setVisibility(View.GONE);
        if (orderDetail.isShowSentVoucher()) {
            uploadSendVoucherItem.setVisibility(View.VISIBLE);
            if (orderDetail.isSentVoucher()) {
                uploadSendVoucherItem.setContent("手续已寄送 查看");
            } else {
                uploadSendVoucherItem.setContent("");
            }
        } else {
            uploadSendVoucherItem.setVisibility(View.GONE);
        }


        sellerInfoView.bind(true, orderDetail.mSellerInfo);
        refreshBottomButtons();
    }

    private void refreshBottomButtons() {
        // With no buttons, both the bar and its spacer are removed from layout, and any views left
        // from the previous load are cleared.
        if (bottomBtns.size() == 0) {
            bottomBtnView.removeAllViews();
            bottomBtnView.setVisibility(View.GONE);
            bottomSpaceView.setVisibility(View.GONE);
        } else {
            // Buttons past the third are moved into a "more" menu
            if (bottomBtns.size() > 3) {
                moreBtns = new ArrayList<>();
                // Walks from the last index down to 3, so the overflow is stored in reverse. For
                // example, five buttons A–E leave moreBtns as [E, D] and bottomBtns as [A, B, C,
                // More].
                for (int i = bottomBtns.size() - 1; i >= 3; i--) {
                    moreBtns.add(bottomBtns.get(i));
                }
                // Entries are removed by equality. The "more" button is appended afterwards, so
                // the bar ends with exactly four items.
                bottomBtns.removeAll(moreBtns);
                // Must come after moreBtns is filled, because createMoreBtn copies the labels and
                // listeners from it at this moment.
                bottomBtns.add(createMoreBtn());
            }
            bottomBtnView.setButtons(null, bottomBtns);
            bottomBtnView.setVisibility(View.VISIBLE);
            bottomSpaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isBuyer only chooses the label, upload for the buyer and view for the seller. Both open the
     * same invoice list.
     */
    private CardBtnView.CardButtonItem createUploadInvoiceBtn(boolean isBuyer) {
        return new CardBtnView.CardButtonItem(isBuyer ? "上传开票信息" : "查看开票信息", 0, view -> {
            startActivity(InvoiceListActivity.createIntent(this, orderDetail.mOrderId));
        });
    }

    private CardBtnView.CardButtonItem createDepositBtn() {
        return new CardBtnView.CardButtonItem("支付保证金", 2, view -> {
            // Purchase-way type 3 skips pre-validation and goes straight to the cashier. Every
            // other type first asks the server to validate the warehouse and car count.
            if (orderDetail.purchaseWayType == 3) {
                try {
                    ModuleLocator.getPayModule().openCashierDeskByOrderNo(this, orderDetail.mOrderId);
                } catch (ModuleNotAssembledException e) {
                    ToastUtils.show(e.getModuleNoExistStr());
                }
            } else {
                WarehouseCarRequest request = new WarehouseCarRequest();
                request.takeCarWarehouseId = orderDetail.arriveWarehouseId;
                request.carNum = orderDetail.mBuyNum;
                Subscription subscription = TradeApiProvider.getTradeApi().preValidateOrder(request)
                        .compose(RequestTransformer.handleResult(this, new ToastCallback()))
                        .subscribe(apiResponse -> {
                            // A failed validation shows the server's message as a prompt, and
                            // agreeing with "同意" still opens the cashier. A successful validation
                            // opens the cashier directly, so payment can go ahead either way.
                            if (!apiResponse.result.success) {
                                DialogUtils.showConfirm(this, "", apiResponse.result.message, "同意", (dialog, which) -> {
                                    try {
                                        ModuleLocator.getPayModule().openCashierDeskByOrderNo(this, orderDetail.mOrderId);
                                    } catch (ModuleNotAssembledException e) {
                                        ToastUtils.show(e.getModuleNoExistStr());
                                    }
                                    dialog.dismiss();
                                }, "取消", (dialog, which) -> dialog.dismiss());
                            } else {
                                try {
                                    ModuleLocator.getPayModule().openCashierDeskByOrderNo(this, orderDetail.mOrderId);
                                } catch (ModuleNotAssembledException e) {
                                    ToastUtils.show(e.getModuleNoExistStr());
                                }
                            }
                        });
                subscriptions.add(subscription);
            }
        });
    }

    private CardBtnView.CardButtonItem createSettleFeeBtn() {
        // The dialog is given onReload as a callback so that the page can refresh after
        // settlement.
        return new CardBtnView.CardButtonItem("结算费用", 2, view -> new SettleOrderDialog(this, orderDetail.mOrderId, this::onReload).show());
    }

    private CardBtnView.CardButtonItem createConfirmPickupBtn() {
        // Nothing is sent until the user confirms the checklist of pickup, vouchers and invoice.
        // The request then carries only the order number.
        return new CardBtnView.CardButtonItem("确认提车", 2, view ->
                DialogUtils.showConfirm(this,
                        "", "请确认完成以下事项，再\n确认提车：\n1.已提车\n2.已收到手续\n3.已收到发票",
                        "确定", (dialog, which) -> {
                            ReturnApplyRequest request = new ReturnApplyRequest();
                            request.orderNo = orderDetail.mOrderId;
                            Subscription subscription = TradeApiProvider.getTradeApi()
                                    .confirmPickup(request)
                                    .compose(RequestTransformer.handleResult(this, new ToastCallback()))
                                    .subscribe(result -> {
                                        // Only a true result toasts and reloads. A false result
                                        // leaves the page unchanged, apart from whatever the
                                        // ToastCallback shows.
                                        if (result.result) {
                                            ToastUtils.show("确认提车成功");
                                            onReload();
                                        }
                                    });
                            subscriptions.add(subscription);
                            // The dialog closes right after the request starts, without waiting
                            // for the response.
                            dialog.dismiss();
                        },
                        "取消", (dialog, which) -> dialog.dismiss()));
    }


    private CardBtnView.CardButtonItem createDownloadPickupBtn() {
        // The pickup letter URL is opened in the in-app browser module.
        return new CardBtnView.CardButtonItem("下载提车函", 0, view -> openBrowser(orderDetail.takeCarUrl));
    }

    private CardBtnView.CardButtonItem createUrgeVoucherBtn() {
        return new CardBtnView.CardButtonItem("催寄手续", 0, view ->
                DialogUtils.showConfirm(this, "", orderDetail.mSellerInfo.mSalePhone, "拨打", (dialog, which) -> {
                    PhoneUtils.dial(this, orderDetail.mSellerInfo.mSalePhone);
                    dialog.dismiss();
                }, "取消", (dialog, which) -> dialog.dismiss()));
    }

    private CardBtnView.CardButtonItem createConfirmReleaseBtn() {
        return new CardBtnView.CardButtonItem("确认放车", 2, view -> {
            // A signer releasing a refunded car must first pass a server check and is then sent to
            // the returned review URL. Everyone else goes to the release screen directly.
            if (orderDetail.isSigner() && orderDetail.isCarRefund()) {
                OrderDetailRequest request = new OrderDetailRequest();
                request.orderNo = orderDetail.mOrderId;
                showProgress();
                addSubscription(
                        TradeApiProvider.getTradeApi()
                                .checkSignerCar(request)
                                .compose(RequestTransformer.applyCallback(this, createRequestCallback()))
                                .subscribe(signerCheckInfo -> {
                                    // This pairs with the showProgress above. A null check result
                                    // just hides the progress and opens nothing.
                                    hideLoading();
                                    if (signerCheckInfo != null) {
                                        openBrowser(signerCheckInfo.signerCheckCarUrl);
                                    }
                                })
                );
            } else {
                startActivity(ReleaseCarActivity.createIntent(this, orderDetail.mOrderId));
            }
        });
    }

    /**
     * Returns one or two buttons: cancel-sign only for sale-self orders, then either the signer's
     * review link or a call to the signer's mobile.
     */
    private List<CardBtnView.CardButtonItem> createSignerBtns() {
        List<CardBtnView.CardButtonItem> btnList = new ArrayList<>();
        if (orderDetail.isSaleSelf()) {
            btnList.add(createCancelSignBtn());
        }
        if (orderDetail.isSigner()) {
            btnList.add(new CardBtnView.CardButtonItem("审核放车", 2, view -> openBrowser(orderDetail.signerCheckCarUrl)));
        } else {
            btnList.add(new CardBtnView.CardButtonItem("联系签章人", 2, view -> PhoneUtils.dial(this, orderDetail.signerMobile)));
        }
        return btnList;
    }

    private CardBtnView.CardButtonItem createCancelSignBtn() {
        // A successful cancellation hides the progress and reloads, so the bar drops the signer
        // buttons when the server reports the new state.
        return new CardBtnView.CardButtonItem("取消签章", 2, view -> {
            OrderStatusRequest request = new OrderStatusRequest();
            request.orderNo = orderDetail.mOrderId;
            showProgress();
            addSubscription(TradeApiProvider.getTradeApi()
                    .cancelSign(request)
                    .compose(RequestTransformer.applyDefaultCallback(this, createRequestCallback()))
                    .subscribe(aVoid -> {
                        hideLoading();
                        onReload();
                    }));
        });
    }

    private CardBtnView.CardButtonItem createMoreBtn() {
        // The labels and listeners are copied into parallel lists when the button is built, so
        // later changes to moreBtns do not affect this menu.
        List<String> actions = new ArrayList<>();
        final List<View.OnClickListener> listenerList = new ArrayList<>();
        for (CardBtnView.CardButtonItem item : moreBtns) {
            actions.add(item.getText());
            listenerList.add(item.getListener());
        }
        return new CardBtnView.CardButtonItem("更多", 0, view -> new BottomSelectDialog(this, "", actions, (position, item) -> {
            // The position check keeps an out-of-range selection from throwing. Position 0 runs
            // the first moreBtns entry, which is the last button originally gathered.
            if (position < listenerList.size()) {
                // The listeners built in this activity never read their View argument, which is
                // why null is passed.
                listenerList.get(position).onClick(null);
            }
        }).show());
    }

    /**
     * The buyer gets the tracking label with style value 0, and the seller gets "寄送手续" with style
     * value 2. Both open the same voucher list.
     */
    private CardBtnView.CardButtonItem createSendVoucherBtn(boolean isBuyer) {
        return new CardBtnView.CardButtonItem(isBuyer ? "手续寄送单号" : "寄送手续", isBuyer ? 0 : 2, view -> startActivity(SendVoucherListActivity.newIntent(this, orderDetail.mOrderId)));
    }

    /**
     * The pay id is captured when the button is built, not re-read from orderDetail when tapped.
     */
    private CardBtnView.CardButtonItem createTransferResultBtn(String fpPayId) {
        return new CardBtnView.CardButtonItem(getString(R.string.trade_transfer_result), 0, view -> {
            try {
                ModuleLocator.getPayModule().openTransferResult(this, fpPayId, false);
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        });
    }

    private CardBtnView.CardButtonItem createAllocateCarBtn() {
        return new CardBtnView.CardButtonItem("选择发车车架号", 2, view -> {
            // Loan purchases need an admittance check before allocating VINs. Non-loan orders open
            // the allocation screen directly.
            if (orderDetail.isLoanPurchase()) {
                showProgress();
                addSubscription(VerifyHelper.queryAdmittanceApply(this, createRequestCallback())
                        .subscribe(isAdmittance -> {
                            hideLoading();
                            // A null result counts the same as refusal and prompts for
                            // authorisation. "取消" passes a null listener, and a missing auth
                            // module is only logged, not toasted.
                            if (isAdmittance == null || !isAdmittance) {
                                DialogUtils.showConfirm(this, "", "买家垫资购车，需要企业签章人授权才能使用服务",
                                        "去认证", (dialog, which) -> {
                                            try {
                                                ModuleLocator.getAuthModule().openAuth(GarageSecondDetailV2Activity.this);
                                            } catch (ModuleNotAssembledException e) {
                                                e.printStackTrace();
                                            }
                                        }, "取消", null);
                            } else {
                                startActivity(AllocatedCarActivity.newIntent(this, orderDetail.mOrderId));
                            }
                        }));
            } else {
                startActivity(AllocatedCarActivity.newIntent(this, orderDetail.mOrderId));
            }
        });
    }

    private CardBtnView.CardButtonItem createFillProcedureBtn() {
        return new CardBtnView.CardButtonItem("填写手续", 2, view -> {
            // The order number is added as the orderNo parameter to the server-provided procedure
            // URL before it is opened.
            String procedureUrl = WebLauncher.appendParam(orderDetail.procedureUrl, "orderNo", orderDetail.mOrderId);
            openBrowser(procedureUrl);
        });
    }

    /**
     * This is the loan-button variant for bindSaleSelfButtons. Unlike createLoanBtns, it shows
     * "processing" for statuses 1 and 2 only once a car-unique list exists, and it never starts a
     * countdown or sets a cancel action.
     */
    private List<CardBtnView.CardButtonItem> createNormalLoanBtns() {
        List<CardBtnView.CardButtonItem> btns = new ArrayList<>();

        if (secureTransLoanInfo != null && secureTransLoanInfo.isLoanBtnShown()) {
            switch (secureTransLoanInfo.loanOrderStatus) {
                case 1:
                case 2:
                    if (orderDetail.hasCarUnique()) {
                        btns.add(new CardBtnView.CardButtonItem("垫资处理中", 2, view -> {
                            openBrowser(secureTransLoanInfo.detailUrl);
                        }));
                    }
                    break;
                case 3:
                    btns.add(new CardBtnView.CardButtonItem("垫资失败详情", 0, view -> {
                        openBrowser(secureTransLoanInfo.detailUrl);
                    }));
                    break;
                case 4:
                    btns.add(new CardBtnView.CardButtonItem("垫资成功详情", 0, view -> {
                        openBrowser(secureTransLoanInfo.detailUrl);
                    }));
                    break;
            }
        }
        return btns;
    }

    /**
     * Has side effects as well as building buttons: it hides the countdown each call and may
     * restart the timer and set the right cancel action. Statuses 1–2 mean processing, 3 failure,
     * 4 success, and anything else adds nothing.
     */
    private List<CardBtnView.CardButtonItem> createLoanBtns() {
        countdownView.setVisibility(View.GONE);

        List<CardBtnView.CardButtonItem> btns = new ArrayList<>();

        if (secureTransLoanInfo != null && secureTransLoanInfo.isLoanBtnShown()) {
            switch (secureTransLoanInfo.loanOrderStatus) {
                case 1:
                case 2:
                    btns.add(new CardBtnView.CardButtonItem("垫资处理中", 2, view -> {
                        openBrowser(secureTransLoanInfo.detailUrl);
                    }));
                    break;
                case 3:
                    btns.add(new CardBtnView.CardButtonItem("垫资失败详情", 0, view -> {
                        openBrowser(secureTransLoanInfo.detailUrl);
                    }));
                    // Only a failed loan on an order at status 21 gets the countdown and the
                    // cancel action. At other statuses the failure detail button alone is shown.
                    if (orderDetail.mOrderStatus == 21) {
                        // Without a rest time, no countdown is shown, but the cancel action below
                        // is still set.
                        if (secureTransLoanInfo.loanFailedRestTime != null) {
                            countdownView.setVisibility(View.VISIBLE);
                            // Any running timer is stopped first so that repeated reloads do not
                            // leave several timers updating the same view.
                            if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
                                countdownSubscription.unsubscribe();
                            }
                            // Counts the remaining time down once per second and reloads when it runs out
                            countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                                    .onBackpressureDrop()
                                    .filter((Func1<Long, Boolean>) aLong -> aLong <= secureTransLoanInfo.loanFailedRestTime)
                                    .map(aLong -> secureTransLoanInfo.loanFailedRestTime - aLong)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(remainingSeconds -> {
                                        // remainingSeconds is the mapped value, not the tick count.
                                        // The predicate keeps ticks up to loanFailedRestTime and
                                        // the mapping turns tick n into loanFailedRestTime - n.
                                        // With a rest time of 3 the text shows 3, 2, 1, 0, and
                                        // only the 0 value triggers onReload.
                                        countdownView.setText(getString(R.string.trade_second_loan_fail_hint, DateUtil.getCountdown(remainingSeconds)));
                                        // Reaching zero reloads the order. If it still reports
                                        // status 21 with a rest time, createLoanBtns starts a
                                        // fresh timer from the new value.
                                        if (remainingSeconds <= 0) {
                                            onReload();
                                        }
                                    });
                        }
                        // The cancel prompt explains that the deposit returns to the account
                        // balance. The dismiss side has a null listener, and confirming opens
                        // cancellation with the value 1.
                        setRightText("取消订单", v -> {
                            DialogUtils.showConfirm(this, "",
                                    "取消订单后，会将保证金退到您的账户余额",
                                    (dialog, which) -> {
                                        startActivity(OrderCancelActivity.createIntent(this, orderDetail.mOrderId, 1));
                                    }, null);
                        });
                    }
                    break;
                case 4:
                    btns.add(new CardBtnView.CardButtonItem("垫资成功详情", 0, view -> {
                        openBrowser(secureTransLoanInfo.detailUrl);
                    }));
                    break;
            }
        }
        return btns;
    }

    /**
     * All in-app links go through this helper. A missing browser module is only logged, so the tap
     * does nothing visible.
     */
    private void openBrowser(String url) {
        try {
            ModuleLocator.getBrowserModule().openUrl(this, url);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so changes made in the pay, cancel, release
        // or voucher screens appear on return.
        onReload();
    }

    @Override
    protected void onDestroy() {
        // The countdown is not in subscriptions, so it is stopped here explicitly, before
        // super.onDestroy, to keep its ticks from touching views after destruction.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
