/*
 * Bottom-anchored dialog that loads and shows the settlement summary of one order, then lets the
 * user settle it. onCreate sets the layout, styles the window, binds views and starts loadDetail;
 * the loading, error and content views are toggled so exactly one is visible. A failed or refused
 * load shows the error view, whose reload button runs loadDetail again. settle sends the confirm
 * request and then either opens the pay module's cashier or reports completion through the
 * listener or the event bus. Requests of both kinds go into one CompositeSubscription, which
 * cancel clears.
 */
package com.lorrenix.bentley.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.ItemFeeSummary;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.OrderConfirmRequest;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

/**
 * 结算单弹窗
 */

public class SettleOrderDialog extends Dialog {
    private LinearLayout feeContainer;
    private View contentView;
    private View progressView;
    private View errorView;
    private TextView settleTitleView;
    private TextView amountView;
    private TextView settleButton;
    private String orderNo;
    /**
     * Holds in-flight load and settle requests; clear() in cancel unsubscribes them and leaves the
     * composite usable for later additions.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    private SettleOrderDialog.OnSettleListener listener;

    public SettleOrderDialog(@NonNull Context context, @NonNull String orderNo, OnSettleListener listener) {
        super(context, R.style.Dialog_Tip);
        this.orderNo = orderNo;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_dialog_settle_order);
        initWindow();
        // Views must be bound before loadDetail, since it first calls showLoading on them.
        initViews();
        loadDetail();
    }

    private void initViews() {
        contentView = findViewById(R.id.content_view);
        progressView = findViewById(R.id.view_progress);
        errorView = findViewById(R.id.view_error);

        feeContainer = (LinearLayout) findViewById(R.id.ll_fee_container);
        settleTitleView = (TextView) findViewById(R.id.tv_settle_title);
        amountView = (TextView) findViewById(R.id.tv_amount_price);
        settleButton = (TextView) findViewById(R.id.btn_settle);

        // The button text comes from the server summary in showDetail.
        settleButton.setOnClickListener(view -> settle());
        findViewById(R.id.reload).setOnClickListener(view -> loadDetail());
    }

    private void settle() {
        OrderConfirmRequest request = new OrderConfirmRequest();
        request.orderNo = orderNo;
        Subscription subscribe = TradeApiProvider.getTradeApi().confirmSettle(request)
                .compose(RequestTransformer.handleResult(getContext(), new ToastCallback()))
                .subscribe(tradeInfoApiResult -> {
                    // When payment is needed, the cashier opens with the returned pay info and
                    // neither listener nor bus is notified; otherwise exactly one of them is. In
                    // both cases the dialog is then cancelled.
                    if (tradeInfoApiResult.result.isNeedPay()) {
                        try {
                            ModuleLocator.getPayModule().openCashierDeskByOrderInfo(getContext(), tradeInfoApiResult.result.payInfo);
                        } catch (ModuleNotAssembledException e) {
                            ToastUtils.show(e.getModuleNoExistStr());
                        }
                    } else {
                        if (listener == null) {
                            RxBus.getInstance().post(new OrderChangedEvent());
                        } else {
                            listener.onSettled();
                        }
                    }
                    // cancel rather than dismiss, so the override below also clears the
                    // subscriptions.
                    cancel();
                });
        subscription.add(subscribe);
    }

    private void loadDetail() {
        // Resets to the loading state first, so a retry from the error view hides the error.
        showLoading();
        OrderConfirmRequest request = new OrderConfirmRequest();
        request.orderNo = orderNo;
        Subscription subscribe = TradeApiProvider.getTradeApi().getSettleDetail(request)
                .compose(RequestTransformer.handleResult(getContext(), new ToastCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        super.onRefused(code, message);
                        showError();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        showError();
                    }
                }))
                .subscribe(feeSummaryApiResult -> showDetail(feeSummaryApiResult.result));
        subscription.add(subscribe);
    }

    /**
     * Switches to content, appends one key/value row per fee item in list order, then sets the
     * total title, amount and button text from the summary.
     */
    private void showDetail(ItemFeeSummary feeDetail) {
        showContent();
        for (ItemFeeSummary.FeeItem item : feeDetail.subItemList) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.trade_settlement_kv, feeContainer, false);
            TextView keyView = (TextView) view.findViewById(R.id.tv_key);
            TextView valueView = (TextView) view.findViewById(R.id.tv_value);
            keyView.setText(item.itemDesc);
            // A fee containing a minus sign is a deduction: the unit character is stripped, the
            // rest is colored and the unit appended plainly, e.g. "-200元" shows as a colored
            // "-200" followed by " 元"; other fees get the unit appended, e.g. "300" becomes "300
            // 元".
            if (item.itemFee.contains("-")){
                valueView.setText(ColorSpanUtils.colorSpan(
                        item.itemFee.replace("元", ""),
                        ContextCompat.getColor(getContext(), R.color.green_00BCD4)));
                valueView.append(" 元");
            } else {
                valueView.setText(String.format("%s 元", item.itemFee));
            }

            feeContainer.addView(view);
        }

        settleTitleView.setText(feeDetail.totalItemDesc);
        amountView.setText(feeDetail.totalItemFee);
        settleButton.setText(feeDetail.btnText);
    }

    @Override
    public void cancel() {
        super.cancel();
        subscription.clear();
    }

    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    private void showLoading() {
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void showContent() {
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Anchors the window at the bottom with a slide animation, full width and content height.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.anim_slide_share_from_bottom);

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        this.setCancelable(true);
    }

    public interface OnSettleListener {
        void onSettled();
    }
}
