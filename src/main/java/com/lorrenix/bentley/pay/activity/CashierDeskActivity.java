/*
 * Shows a payment order's amount, name, optional agreement link and payment methods, then routes
 * the method the user taps to the matching payment flow. Order data either arrives serialized in
 * the intent or is fetched by order number. For new orders, a pay-record lookup may redirect to
 * PayRecordActivity instead. Balance and guarantee open a security-code screen, transfer queries
 * or creates an offline payment before opening a save or result screen, and other methods fetch
 * third-party parameters and launch Alipay. orderInfo, selectedChannel, transferInfo and
 * lastResult are shared by these flows. Views and the adapter must be set up before showOrderInfo
 * fills them.
 */
package com.lorrenix.bentley.pay.activity;

import rx.Observable;


import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.pay.PayChannel;
import com.lorrenix.bentley.entry.domain.pay.PayChannelParams;
import com.lorrenix.bentley.entry.domain.pay.PayMarker;
import com.lorrenix.bentley.entry.domain.pay.PayMethod;
import com.lorrenix.bentley.entry.domain.pay.PayOrderInfo;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.entry.model.PayCallback;
import com.lorrenix.bentley.trade.entry.request.OrderNoRequest;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.activity.balance.PayFinishActivity;
import com.lorrenix.bentley.pay.activity.balance.PaySecureCodeActivity;
import com.lorrenix.bentley.pay.activity.record.PayRecordActivity;
import com.lorrenix.bentley.pay.activity.transfer.TransferResultActivity;
import com.lorrenix.bentley.pay.activity.transfer.TransferSaveActivity;
import com.lorrenix.bentley.pay.adapter.PayChannelAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.request.PayTypeRequest;
import com.lorrenix.bentley.pay.transfer.OfflinePayResult;
import com.lorrenix.bentley.pay.transfer.WithdrawRecord;
import com.lorrenix.bentley.pay.transfer2.PayNoLookup;
import com.lorrenix.bentley.pay.transfer2.PayNoRequest;
import com.lorrenix.bentley.pay.transfer2.PayOrderRequest;
import com.lorrenix.bentley.pay.payment.AlipayPayHelper;
import com.lorrenix.bentley.pay.payment.PayResult;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
* 收银台
*/
public class CashierDeskActivity extends AbsActivity  implements PayCallback {

    private TextView amountView;
    private TextView nameView;
    private View agreementLayout;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private Button reloadButton;

    //收银台列表
    private RecyclerView payWayList;
    //收银台列表适配器
    private PayChannelAdapter payChannelAdapter;
    //入参用户判断是否是新订单
    private boolean isNewOrder;
    //订单ID
    private String orderNo;
    //线下转账支付信息
    private OfflinePayResult transferInfo;
    //订单详情信息
    private PayOrderInfo orderInfo;
    //用户选择的支付方式信息
    private PayChannel selectedChannel;
    //倒计时是否进行中
    private boolean isTimeRunning = false;
    //用于返回时通知上游
    private SelectionItem lastResult = new SelectionItem();

    /**
     * type_intent 1 makes initData read the serialized PayOrderInfo and show it directly, with no
     * network request.
     */
    public static void startByOrderInfo(Context context, PayOrderInfo info) {
        Intent intent = new Intent(context, CashierDeskActivity.class);
        intent.putExtra("order_info", info);
        intent.putExtra("type_intent", 1);
        context.startActivity(intent);
    }

    /**
     * type_intent 0 with no type_new extra makes initData fetch the order through the plain order
     * endpoint.
     */
    public static void startByOrderNo(Context context, String orderNo) {
        Intent intent = new Intent(context, CashierDeskActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("type_intent", 0);
        context.startActivity(intent);
    }

    /**
     * type_new true selects the new-order endpoint, which is followed by a pay-record check that
     * can redirect away from this screen.
     */
    public static void startNewByOrderNo(Context context, String orderNo) {
        Intent intent = new Intent(context, CashierDeskActivity.class);
        intent.putExtra("type_new", true);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("type_intent", 0);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_cashier_desk;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitleRes(R.string.pay_online_pay);
        // setupViews must come first, because setupPayChannels uses payWayList and showOrderInfo
        // writes into the found views.
        setupViews();
        //1.渲染支付列表
        setupPayChannels();
        //2.处理入参各种情况， 需要再次请求接口， 直接填充数据
        isNewOrder = getIntent().getBooleanExtra("type_new", false);
        // A missing type_intent defaults to 0, so such an intent is treated as the order-number
        // path.
        if (getIntent().getIntExtra("type_intent", 0) == 0) {
            orderNo = getIntent().getStringExtra("order_no");
            fetchOrderByNo();
        } else {
            orderInfo = (PayOrderInfo) getIntent().getSerializableExtra("order_info");
            showOrderInfo();
        }
        subscribeEvents();
    }


    private void setupViews() {
        amountView = findView(R.id.tv_orderAmount);
        nameView = findView(R.id.tv_orderName);
        agreeCheckBox = findView(R.id.checkbox);
        payWayList = findView(R.id.rv_payWay_list);
        reloadButton = findView(R.id.reload);
        agreementLayout = findView(R.id.view_agreement);
        agreementText = findView(R.id.tv_agreement);
        // The agreement view is only made visible when agreementLink is non-empty, so a click
        // always has orderInfo loaded; if the browser module is not assembled, its message is
        // shown as a toast.
        agreementText.setOnClickListener(view -> {
            try {
                ModuleLocator.getBrowserModule().openUrl(CashierDeskActivity.this, orderInfo.agreementLink);
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        });
    }


    private void setupPayChannels() {
        payWayList.setLayoutManager(createLinearLayoutManager());
        payChannelAdapter = new PayChannelAdapter(this);
        payChannelAdapter.setOnPayChannelChooseListener(this::onChannelChosen);
        payWayList.setAdapter(payChannelAdapter);
        StickyHeaderDecoration decor = new StickyHeaderDecoration(payChannelAdapter);
        payWayList.addItemDecoration(decor);
    }



    private void subscribeEvents() {
        // This PayResult is the payment-package class with a numeric status, not the Alipay result
        // type; any nonzero code marks the countdown as running, and openSecureCode forwards that
        // flag.
        addSubscription(RxBus.getInstance().toObservable(PayResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payResult -> {
                    isTimeRunning = payResult.getStatusCode() != 0;
                }));

        // Any SelectionItem on the bus whose selectedId is "1" closes this screen.
        addSubscription(RxBus.getInstance().toObservable(SelectionItem.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.selectedId.equals("1")) {
                        finish();
                    }
                }));
    }

    /**
     * The new-order chain stores the fetched order, then looks up its pay record by payId and
     * either jumps to the record screen or shows the order. The plain chain just stores and shows
     * the fetched order.
     */
    private void fetchOrderByNo() {
        showProgress();
        OrderNoRequest req = new OrderNoRequest();
        req.orderNo = orderNo;
        addSubscription(isNewOrder
                ? PayApiProvider.getPayApi().getNewOrderInfo(req)
                .compose(RequestTransformer.handle(CashierDeskActivity.this, newRequestCallback()))
                .filter(result -> {
                    // A null order ends the chain here, so no pay-record request is made and the
                    // empty state stays visible.
                    if (result == null) {
                        showEmpty();
                        return false;
                    }
                    orderInfo = result;
                    return true;
                })
                .observeOn(Schedulers.io())
                .flatMap(info -> {
                    PayNoRequest recordRequest = new PayNoRequest();
                    recordRequest.payNo = info.payId;
                    return PayApiProvider.getPayApi().getPayRecord(recordRequest);
                })
                .compose(RequestTransformer.handle(CashierDeskActivity.this, new Callback() {
                    @Override
                    public void onError(String code, String msg) {
                        // Error code "1001" from the record lookup is not shown as an error;
                        // orderInfo was already stored by the filter, so the order is displayed
                        // instead.
                        if ("1001".equals(code)) {
                            showOrderInfo();
                        } else {
                            showError(msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        showNetworkError();
                    }
                }))
                .subscribe(info -> {
                    // A null record or one that does not need a jump both fall back to showing the
                    // order.
                    if (info != null && info.isNeedJump()) {
                        startActivity(PayRecordActivity.createIntent(CashierDeskActivity.this, orderNo, info));
                        finish();
                    } else {
                        showOrderInfo();
                    }
                })
                : PayApiProvider.getPayApi().getOrderInfo(req)
                .compose(RequestTransformer.handle(CashierDeskActivity.this, newRequestCallback()))
                .subscribe(info -> {
                    orderInfo = info;
                    showOrderInfo();
                }));
    }

    /**
     * On error the message is shown and the reload button is relabelled: code "15" gives "返回", any
     * other code gives "点击重试". The code and message are saved in lastResult for onReload and
     * onBackPressed.
     */
    private Callback newRequestCallback() {
        return new Callback() {
            @Override
            public void onError(String code, String msg) {
                showError(msg);
                switch (code) {
                    case "15":
                        reloadButton.setText("返回");
                        break;
                    default:
                        reloadButton.setText("点击重试");
                        break;
                }
                lastResult.selectedId = code;
                lastResult.selectedName = msg;
            }

            @Override
            public void onFailure(Throwable throwable) {
                showNetworkError();
            }
        };
    }

    @Override
    protected void onReload() {
        // Branches on the code saved by newRequestCallback. With "15" the reload button acts as
        // back, which posts lastResult carrying "15" upstream; any other code refetches the order.
        switch (lastResult.selectedId) {
            case "15":
                onBackPressed();
                break;
            default:
                fetchOrderByNo();
                break;
        }
    }

    /**
     * A null order shows the empty state and leaves the views and list untouched.
     */
    private void showOrderInfo() {
        if (orderInfo == null) {
            showEmpty();
            return;
        }

        showContent();
        amountView.setText(orderInfo.getOrderAmount());
        nameView.setText(orderInfo.orderName);

        //协议
        if (StringUtils.isEmpty(orderInfo.agreementLink)) {
            agreementLayout.setVisibility(View.GONE);
        } else {
            agreementLayout.setVisibility(View.VISIBLE);
            agreementText.setText(orderInfo.agreementName);
        }

        // The agreement box is pre-ticked each time the order is shown, so onChannelChosen passes
        // its check unless the user unticks it.
        agreeCheckBox.setChecked(true);

        //支付方式
        payChannelAdapter.clearItems();
        // Offline methods are listed first and tagged paymentType 1, then online methods are
        // tagged 0; the tag is written into the PayMethod objects held by orderInfo. For example,
        // 1 offline and 2 online methods give 3 rows with the offline one on top, and clearItems
        // above keeps a reload from duplicating rows.
        List<PayMethod> methods = new ArrayList<>();
        if (orderInfo.offlinePaymentTypeList != null) {
            for (PayMethod method : orderInfo.offlinePaymentTypeList) {
                method.paymentType = 1;
                methods.add(method);
            }
        }
        if (orderInfo.paymentTypeList != null) {
            for (PayMethod method : orderInfo.paymentTypeList) {
                method.paymentType = 0;
                methods.add(method);
            }
        }
        payChannelAdapter.addItems(methods);
    }

    /**
     * 选择路由方式
     *
     * @param payMethod
     */
    public void onChannelChosen(PayMethod payMethod) {
        //1.检测是否选择协议
        if (!agreeCheckBox.isChecked()) {
            // The toast names the agreement from orderInfo, so this path assumes an order is
            // loaded.
            ToastUtils.show("请先同意" + orderInfo.agreementName);
            return;
        }

        //2.埋点统计
        trackPage("tms_pay_one_click");
        // The method's pay type is mapped to a PayChannel; null means no supported channel, and
        // the stored selectedChannel is what onPaySuccess later switches on.
        selectedChannel = PayChannel.getAblePayChannel(payMethod.getPayType());

        //3.检测是否支持支付
        if (selectedChannel == null) {
            ToastUtils.show("支付方式暂不支持!");
            return;
        }

        //4.路由跳转
        switch (selectedChannel) {
            case ACCOUNT_BALANCE:
            case GUARANTEE:
                openSecureCode(selectedChannel.getPayType());
                break;
            case TRANSFER:
                EventTracker.trackEvent("lorrenix_onlinepay_top_transfer_click");
                requestTransferPay(payMethod.isNeedFpPayId());
                break;
            default:
                //请求第三方参数
                requestPayParams(payMethod);
                break;
        }
    }

    /**
     * When needFpPayId is true, an offline payment (orderType 2) is created first and its fpPayId
     * is used for the transfer query. Otherwise the order's own payId is queried directly. A null
     * record opens the save screen, and any record is routed by its status.
     */
    private void requestTransferPay(boolean needFpPayId) {
        showLoading();
        Observable<PayNoLookup> obs;
        if (needFpPayId) {
            PayOrderRequest payOrderRequest = new PayOrderRequest();
            payOrderRequest.payId = orderInfo.payId;
            payOrderRequest.payType = PayChannel.TRANSFER.getPayType();
            payOrderRequest.orderType = 2;
            obs = PayApiProvider.getPayApi()
                    .createOfflinePay(payOrderRequest)
                    .compose(RequestTransformer.handle(CashierDeskActivity.this, createRequestCallback()))
                    .map(result -> {
                        // transferInfo is assigned before the null check, so a rejected result
                        // still overwrites it; openTransferSave reads it only after the filter has
                        // passed.
                        transferInfo = result;
                        return result;
                    })
                    .filter(result -> {
                        // Returning false stops the chain, so no transfer query is made; loading
                        // is hidden here because the subscriber that hides it will not run.
                        if (result == null || result.offlineParams == null) {
                            hideLoading();
                            ToastUtils.show("获取支付参数失败");
                            return false;
                        }
                        return true;
                    })
                    .map(result -> {
                        PayNoLookup lookup = new PayNoLookup();
                        lookup.payNo = transferInfo.fpPayId;
                        return lookup;
                    })
                    .observeOn(Schedulers.io());
        } else {
            PayNoLookup lookup = new PayNoLookup();
            lookup.payNo = orderInfo.payId;
            obs = Observable.just(lookup).observeOn(Schedulers.io());
        }
        addSubscription(obs
                .flatMap(lookup -> {
                    return PayApiProvider.getPayApi().queryTransfer(lookup);
                })
                .compose(RequestTransformer.handle(CashierDeskActivity.this, createRequestCallback()))
                .subscribe(record -> {
                    hideLoading();
                    if (record == null) {
                        openTransferSave(needFpPayId);
                    } else {
                        routeTransferResult(record);
                    }
                }));
    }

    /**
     * Fills the same record fields from the created offline payment when needFpPayId is true,
     * otherwise from the order. The first branch relies on offlineParams being non-null, which
     * requestTransferPay's filter ensures.
     */
    private void openTransferSave(boolean needFpPayId) {
        WithdrawRecord record = new WithdrawRecord();
        if (needFpPayId) {
            record.payNo = transferInfo.fpPayId;
            record.serverOrder = transferInfo.innerOrderId;
            OfflinePayResult.OfflineParams params = transferInfo.offlineParams;
            record.subjectName = params.subjectName;
            record.serverType = params.serverType;
            record.productType = params.productType;
            record.fundType = params.fundType;
            record.amount = params.amount;
            record.endTime = params.endTime;
            record.accountName = params.accountName;
            record.bankAccount = params.bankAccount;
            record.bankName = params.bankName;
        } else {
            record.payNo = orderInfo.payId;
            record.serverOrder = orderInfo.innerOrderId;
            record.subjectName = orderInfo.orderName;
            record.serverType = orderInfo.serverType;
            record.productType = orderInfo.productType;
            record.fundType = orderInfo.fundType;
            record.amount = orderInfo.orderAmount;
            record.endTime = orderInfo.endTime;
            record.accountName = orderInfo.accountName;
            record.bankAccount = orderInfo.bankAccount;
            record.bankName = orderInfo.bankName;
        }
        startActivity(TransferSaveActivity.newIntentWithTransferInfo(CashierDeskActivity.this, record));
    }

    private void routeTransferResult(WithdrawRecord record) {
        // status is a boxed value, and switching on null would throw; mapping it to -1 sends it to
        // the default branch.
        if (record.status == null) {
            record.status = -1;
        }
        // Statuses 0 to 3 open the result screen; any other value, such as the -1 set above, opens
        // the save screen with the record's data.
        switch (record.status) {
            case 0:
            case 1:
            case 2:
            case 3:
                startActivity(TransferResultActivity.newIntentWithTransferInfo(CashierDeskActivity.this, record));
                break;
            default:
                startActivity(TransferSaveActivity.newIntentWithTransferInfo(CashierDeskActivity.this, record));
                break;
        }
    }

    /**
     * 支付宝支付需要先获取第三方参数
     *
     * @param payMethod
     */
    private void requestPayParams(PayMethod payMethod) {
        showLoading();
        PayTypeRequest request = new PayTypeRequest();
        request.payId = orderInfo.payId;
        request.payType = payMethod.payType;
        addSubscription(PayApiProvider.getPayApi()
                .getPayParams(request)
                .compose(RequestTransformer.handle(CashierDeskActivity.this, createRequestCallback()))
                .subscribe(params -> {
                    hideLoading();
                    if (params == null || TextUtils.isEmpty(params.payParams)) {
                        ToastUtils.show("获取支付参数失败");
                    } else {
                        launchAlipay(params);
                    }
                }));
    }


    /**
     * Only ALIPAY_APP starts a payment; any other channel, or an unknown type, does nothing. This
     * activity is passed as both host and callback, so the SDK result returns to onPaySuccess or
     * onPayFailure.
     */
    private void launchAlipay(PayChannelParams params) {
        PayChannel payChannel = PayChannel.getAblePayChannel(params.payType);
        if (payChannel != null) {
            switch (payChannel) {
                case ALIPAY_APP: //支付宝
                    EventTracker.trackEvent("lorrenix_onlinepay_bottom_alipay_click");
                    subscriptions.add(AlipayPayHelper.pay(this, this, params.payParams));
                    break;
            }
        }
    }

    /**
     * The marker is cast to the entry-domain PayResult that AlipayPayHelper creates, and the
     * finish screen gets the timestamp parsed from its app-pay response. Only ALIPAY_APP is
     * handled.
     */
    @Override
    public void onPaySuccess(PayMarker payResult) {
        switch (selectedChannel) {
            case ALIPAY_APP:
                PayFinishActivity.start(this, "支付宝", orderInfo.orderName, orderInfo.getOrderAmount(), ((com.lorrenix.bentley.entry.domain.pay.PayResult) payResult).parseResult().getTradeAppPayResponse().timestamp);
                break;
        }
    }

    /**
     * Nothing happens here; AlipayPayHelper already shows toasts for some failure codes.
     */
    @Override
    public void onPayFailure(PayMarker payResult) {
    }

    private void openSecureCode(int payChannelType) {
        // PaySecureCodeActivity receives the countdown flag kept by the PayResult subscription,
        // along with the order's amount, payId, name and channel type.
        Intent intent = new Intent(this, PaySecureCodeActivity.class);
        intent.putExtra("is_time_running", isTimeRunning);
        intent.putExtra("order_amount", orderInfo.getOrderAmount());
        intent.putExtra("pay_id", orderInfo.payId);
        intent.putExtra("order_name", orderInfo.orderName);
        intent.putExtra("pay_channel", payChannelType);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // lastResult is posted before the screen closes, so upstream subscribers get the last
        // error code and message, or an empty item if no request failed.
        RxBus.getInstance().post(lastResult);
        super.onBackPressed();
    }


}
