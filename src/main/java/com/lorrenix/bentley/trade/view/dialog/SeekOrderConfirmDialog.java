/*
 * Confirmation dialog for a car-seeking order that performs one of two actions chosen by type: 1
 * confirms pickup, any other value unfreezes the deposit. onCreate fills the title and two text
 * lines for that action, and the sure button calls submit, which sends the matching request for
 * orderNo. On a response it notifies the listener if one was given, otherwise posts an
 * OrderChangedEvent on the bus, then dismisses. Requests are registered with the activity through
 * addSubscription, not kept by the dialog.
 */
package com.lorrenix.bentley.trade.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.event.OrderChangedEvent;
import com.lorrenix.bentley.trade.entry.request.OrderCloseRequest;

import rx.Subscription;

/**
 * 寻车确认提车、解冻诚意金
 */

public class SeekOrderConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView content1View;
    private TextView content2View;
    private String orderNo;
    // 1-确认提车，其他-解冻诚意金
    private int type;
    private BaseFragmentActivity activity;
    private SeekOrderConfirmDialog.OnConfirmListener listener;

    public SeekOrderConfirmDialog(BaseFragmentActivity context, String orderNo, int type,
                                  OnConfirmListener listener) {
        super(context, R.style.Dialog_Tip);
        this.orderNo = orderNo;
        this.activity = context;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Both branches build the same request holding only orderNo and differ only in the API call;
     * errors are routed through RequestTransformer with a ToastCallback, and the handler runs for
     * each delivered response.
     */
    private void submit() {
        OrderCloseRequest request = new OrderCloseRequest();
        request.orderNo = orderNo;
        if (type == 1) {
            Subscription subscription = TradeApiProvider.getTradeApi().confirmTakeCar(request)
                    .compose(RequestTransformer.create(activity, new ToastCallback()))
                    .subscribe(response -> {
                        // Listener and event bus are alternatives: exactly one of them is used per
                        // response.
                        if (listener != null) {
                            listener.onConfirm();
                        } else {
                            RxBus.getInstance().post(new OrderChangedEvent());
                        }
                        dismiss();
                    });
            // Registered with the activity rather than with the dialog.
            activity.addSubscription(subscription);
        } else {
            Subscription subscription = TradeApiProvider.getTradeApi().unfreezeEarnest(request)
                    .compose(RequestTransformer.create(activity, new ToastCallback()))
                    .subscribe(response -> {
                        if (listener != null) {
                            listener.onConfirm();
                        } else {
                            RxBus.getInstance().post(new OrderChangedEvent());
                        }
                        dismiss();
                    });
            activity.addSubscription(subscription);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_dialog_seek_order_confirm);
        // Views must be bound before the texts below are set, otherwise those fields are still
        // null.
        bindViews();
        bindClicks();
        // Width is applied by the shared helper after the content view is set.
        DialogUtils.setDefaultWidth(this);
        if (type == 1) {
            titleView.setText("确认提车");
            content1View.setText("请在检查车辆后，再确认提车。");
            content2View.setText("执行该操作后，您的订金将会打入卖家账户。");
        } else {
            titleView.setText("解冻诚意金");
            content1View.setText("请确认收到手续等约定事项后，再解冻诚意金。");
            content2View.setText("确认后卖家的诚意金将解冻，并返还至卖家账户。");
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        content1View = (TextView) findViewById(R.id.content_1_tv);
        content2View = (TextView) findViewById(R.id.content_2_tv);
    }

    private void bindClicks() {
        findViewById(R.id.sure_tv).setOnClickListener(view -> submit());
        findViewById(R.id.cancle_tv).setOnClickListener(view -> dismiss());
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
