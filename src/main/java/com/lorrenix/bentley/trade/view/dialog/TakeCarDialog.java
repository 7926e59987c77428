/*
 * Dialog asking the user to confirm car pickup for one order. onCreate picks the message by
 * isBuyer, wires the buttons and applies the shared default width, and the sure button sends the
 * confirm pickup request. On a response it notifies the listener or, without one, posts an
 * OrderChangedEvent, then shows a success toast and dismisses. dismiss is overridden to clear the
 * pending request along with the dialog.
 */
package com.lorrenix.bentley.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.OrderCloseRequest;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

/**
 * 确认提车按钮弹窗
 */

public class TakeCarDialog extends Dialog {
    /**
     * The constructor context, passed to RequestTransformer when the request is built.
     */
    private Context context;
    private String orderNo;
    private CompositeSubscription subscription = new CompositeSubscription();
    private OnTakeCarListener listener;
    /**
     * Selects the message text: buyer wording when true, seller wording otherwise.
     */
    private boolean isBuyer;

    public TakeCarDialog(Context context, String orderNo, OnTakeCarListener listener, boolean isBuyer) {
        super(context, R.style.Dialog_Tip);
        this.orderNo = orderNo;
        this.context = context;
        this.isBuyer = isBuyer;
        this.listener = listener;
    }
    private void bindClicks() {
        findViewById(R.id.sure).setOnClickListener(view -> confirmTakeCar());
        findViewById(R.id.cancle).setOnClickListener(view -> dismiss());
    }


    private void confirmTakeCar() {
        OrderCloseRequest request = new OrderCloseRequest();
        request.orderNo = orderNo;
        Subscription subscribe = TradeApiProvider.getTradeApi().confirmTakeCar(request)
                .compose(RequestTransformer.create(context, new ToastCallback()))
                .subscribe(responseApiResult -> {
                    // Listener and event bus are alternatives: exactly one of them is used per
                    // response.
                    if (listener != null) {
                        listener.onConfirm();
                    } else {
                        RxBus.getInstance().post(new OrderChangedEvent());
                    }
                    ToastUtils.show("确认提车成功");
                    dismiss();
                });
        subscription.add(subscribe);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_dialog_take_car);
        TextView content = (TextView) findViewById(R.id.tv_content);
        // The buyer message is two resource strings with the second appended in orange; the seller
        // message is a single plain string.
        if (isBuyer){
            content.setText(getContext().getString(R.string.trade_pick_car_buyer_initiate1));
            content.append(ColorSpanUtils.colorSpan(getContext().getString(R.string.trade_pick_car_buyer_initiate2),
                    ContextCompat.getColor(getContext(), R.color.orange_FF8903)));
        } else {
            content.setText(getContext().getString(R.string.trade_pick_car_seller_initiate));
        }
        // Buttons are wired after setContentView, since their lookups need the inflated layout.
        bindClicks();
        DialogUtils.setDefaultWidth(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        subscription.clear();
    }

    public interface OnTakeCarListener{
        void onConfirm();
    }
}
