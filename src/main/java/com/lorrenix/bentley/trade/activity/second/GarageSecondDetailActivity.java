/*
 * Shows one order's detail and the action buttons that fit its status and the viewer's side.
 * onResume calls onReload each time the screen returns to view, so detail and buttons are fetched
 * again after coming back from the pay, cancel or other screens opened from here. onReload
 * requests the detail with the intent's order number and routes errors, failures and a null body
 * to the error, network-error and empty states. A non-null detail is bound by bindDetail, and then
 * buttons are built from the button factory methods, each of which opens another screen or module
 * for this order.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.activity.normal.OrderCancelActivity;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.domian.PriceCalculator;
import com.lorrenix.bentley.trade.entry.request.OrderTypeRequest;
import com.lorrenix.bentley.trade.view.CardBtnView;
import com.lorrenix.bentley.trade.view.SecondDealView;
import com.lorrenix.bentley.util.StringUtils;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class GarageSecondDetailActivity extends AbsActivity {

    /**
     * onReload reads this same "order_no" extra back from the intent.
     */
    public static Intent newIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, GarageSecondDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    /**
     * Used by the pay and cancel buttons; onReload reads the extra directly instead of this field.
     */
    private String orderNo;

    private TextView statusText;
    private TextView modelNameText;
    private TextView unitAndNumText;
    private TextView appearanceText;
    private TextView skuCityText;
    private TextView logisticsCityText;
    private TextView deliveryWayText;
    private SecondDealView dealFeeView;
    private TextView remarkText;
    private View remarkView;
    private View bottomSpaceView;

    private CardBtnView buttonView;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_garage_second_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        orderNo = getIntent().getStringExtra("order_no");

        setToolbarTitle("订单详情");

        // Views must be looked up before onReload binds data into them.
        findViews();
    }

    private void findViews() {
        statusText = findView(R.id.tv_status);
        modelNameText = findView(R.id.tv_modelName);
        unitAndNumText = findView(R.id.tv_unitAndNum);
        appearanceText = findView(R.id.tv_appearance);
        skuCityText = findView(R.id.tv_skuCity);
        logisticsCityText = findView(R.id.tv_logisticsCity);
        deliveryWayText = findView(R.id.tv_deliveryWay);
        dealFeeView = findView(R.id.view_deal_fee);
        remarkText = findView(R.id.tv_remark);
        remarkView = findView(R.id.view_remark);
        bottomSpaceView = findView(R.id.view_bottom_space);

        buttonView = findView(R.id.view_button);

        // The two fee statements are set once here, not on each load.
        List<String> hintList = new ArrayList<>();
        hintList.add(getString(R.string.trade_garage_second_statement1));
        hintList.add(getString(R.string.trade_garage_second_statement2));
        dealFeeView.setHintList(hintList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, the first one included, keeps the screen current after a child
        // screen changes the order; initData itself never loads.
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();

        OrderTypeRequest orderTypeRequest = new OrderTypeRequest();
        orderTypeRequest.orderNo = getIntent().getStringExtra("order_no");
        addSubscription(TradeApiProvider.getTradeApi().getOrderDetail(orderTypeRequest)
                .compose(RequestTransformer.withCallback(this, new Callback() {
                    @Override
                    public void onError(String code, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        showNetworkError();
                    }
                }))
                .filter((Func1<EnsureOrderDetail, Boolean>) detail -> {
                    if (detail == null) {
                        showEmpty();
                        return false;
                    } else {
                        showContent();
                        return true;
                    }
                })
                .subscribe(detail -> {
                    bindDetail(detail);

                    List<CardBtnView.CardButtonItem> buttonItems = new ArrayList<>();

                    // 按订单状态和买卖方视角决定底部按钮
                    if (detail.mOrderStatus != null) {
                        switch (detail.mOrderStatus) {
                            case 1: {
                                if (detail.isBuyerView()) {
                                    buttonItems.add(createPayButton());
                                    buttonItems.add(createCancelButton());
                                }
                            }
                            break;
                            case 3:
                            case 6: {
                                if (StringUtils.isNotBlank(detail.mLogisticsNo)) {
                                    buttonItems.add(createLogisticsButton(detail.mLogisticsNo));
                                }
                            }
                            break;

                            case 17: {
                                if (detail.isBuyerView() && StringUtils.isNotBlank(detail.mFpPayId)) {
                                    buttonItems.add(createTransferButton(detail.mFpPayId));
                                }
                            }
                            break;

                            case 18: {
                                if (!detail.isBuyerView() && StringUtils.isNotBlank(detail.mFpPayId)) {
                                    buttonItems.add(createTransferButton(detail.mFpPayId));
                                }
                            }
                            break;
                        }
                    }

                    // With no buttons, old ones are removed and the bar and its bottom spacer are
                    // hidden, so a status change found on reload leaves no stale actions.
                    if (buttonItems.size() == 0) {
                        buttonView.removeAllViews();
                        buttonView.setVisibility(View.GONE);
                        bottomSpaceView.setVisibility(View.GONE);
                    } else {
                        // A non-empty list is handed to the bar, which is shown together with its
                        // spacer.
                        buttonView.setButtons(null, buttonItems);
                        buttonView.setVisibility(View.VISIBLE);
                        bottomSpaceView.setVisibility(View.VISIBLE);
                    }
                }));

    }

    private void bindDetail(EnsureOrderDetail detail) {
        EnsureOrderDetail.CarInfo carInfo = detail.mCarInfo;

        statusText.setText(detail.mOrderStatusStr);
        // mCarInfo may be null; the model name is then cleared so a value from an earlier load
        // doesn't remain.
        if (carInfo != null) {
            modelNameText.setText(carInfo.mModelName);
        } else {
            modelNameText.setText("");
        }
        unitAndNumText.setText(detail.getUnitAndNumStr());
        appearanceText.setText(detail.getPropertiesStr());
        // The take city goes to the logistics-city field and the send city to the SKU-city field.
        logisticsCityText.setText(detail.mTakeCity);
        skuCityText.setText(detail.mSendCity);
        deliveryWayText.setText(detail.getLogisticsDeliveryStr());

        // Every price in the fee view except the earnest comes from this calculator, built from
        // the buy count, the logistics fee and the unit price.
        PriceCalculator calculator = new PriceCalculator();
        calculator.setQuantity(detail.mBuyNum);
        calculator.setExtraFee(detail.mLogisticsFee);
        calculator.setPrice(detail.mSellPrice);

        dealFeeView.setServiceChargeStr(getString(R.string.trade_second_service_fee_content));
        dealFeeView.setSkuPrice(calculator.getTotalPrice());
        dealFeeView.setLogisticsPrice(calculator.getExtraFeeText());
        dealFeeView.setServicePrice(calculator.getServiceCharge());
        dealFeeView.setCutServicePrice(calculator.getServiceChargeText());
        dealFeeView.setTotalPrice(calculator.getTotalWithFee());
        // The earnest is shown as the string the server sends, not computed here.
        dealFeeView.setEarnestPriceForNormal(detail.mEarnestStr);

        // An empty memo hides the remark block and clears its text.
        if (StringUtils.isEmpty(detail.mMemo)) {
            remarkView.setVisibility(View.GONE);
            remarkText.setText("");
        } else {
            remarkView.setVisibility(View.VISIBLE);
            remarkText.setText(detail.mMemo);
        }
    }

    /**
     * 去支付
     */
    private CardBtnView.CardButtonItem createPayButton() {
        // If the pay module is not assembled, the exception's message is toasted instead of
        // opening the cashier desk.
        return new CardBtnView.CardButtonItem(getString(R.string.trade_pay_earnest), 2,
                v -> {
                    try {
                        ModuleLocator.getPayModule().openCashierDeskByOrderNo(this, orderNo);
                    } catch (ModuleNotAssembledException e) {
                        ToastUtils.show(e.getModuleNoExistStr());
                    }
                });
    }

    /**
     * 取消订单
     */
    private CardBtnView.CardButtonItem createCancelButton() {
        // Opens the cancel screen for this order; the resume that follows reloads the detail.
        return new CardBtnView.CardButtonItem(getString(R.string.trade_cancel_order), 0,
                v -> this.startActivity(OrderCancelActivity.createIntent(
                        this,
                        orderNo,
                        1)));
    }

    /**
     * 物流查看
     */
    private CardBtnView.CardButtonItem createLogisticsButton(String logisticsNo) {
        return new CardBtnView.CardButtonItem(getString(R.string.trade_look_logistics), 0,
                v -> {
                    try {
                        // Uses the logistics number captured when the button was built; a missing
                        // logistics module produces a toast instead.
                        ModuleLocator.getLogisticsModule().openCarInfoByNo(this, logisticsNo);
                    } catch (ModuleNotAssembledException e) {
                        ToastUtils.show(e.getModuleNoExistStr());
                    }
                });
    }

    /**
     * 转账结果
     */
    private CardBtnView.CardButtonItem createTransferButton(String payId) {
        return new CardBtnView.CardButtonItem(getString(R.string.trade_transfer_result), 0, v -> {
            try {
                // Opens the transfer result for the pay id captured when the button was built; a
                // missing pay module produces a toast instead.
                ModuleLocator.getPayModule().openTransferResult(this, payId, false);
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        });
    }
}
