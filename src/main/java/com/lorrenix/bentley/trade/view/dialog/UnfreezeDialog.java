/*
 * Asks the user to confirm unfreezing an order, and on confirm sends an unfreeze request for that
 * order number. A successful response notifies the caller through the listener if one was given,
 * or else posts an UnfreezeEvent on the shared bus. The dialog then closes. The pending request is
 * kept so that dismissing the dialog can cancel it.
 */
package com.lorrenix.bentley.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.request.ReturnApplyRequest;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.event.UnfreezeEvent;

import rx.Subscription;

public class UnfreezeDialog extends Dialog {

    private String orderNo;
    private Context context;

    private OnConfirmListener callback;

    /**
     * Set on each confirm click. dismiss unsubscribes it if it is still active.
     */
    private Subscription subscription;

    public UnfreezeDialog(Context context, String orderNo, OnConfirmListener callback) {
        super(context, R.style.Dialog_Tip);
        this.orderNo = orderNo;
        this.context = context;
        this.callback = callback;
    }

    /**
     * 申请解冻
     */
    private void requestThaw() {
        ReturnApplyRequest request = new ReturnApplyRequest();
        request.orderNo = orderNo;

        subscription = TradeApiProvider.getTradeApi()
                .unfreeze(request)
                .compose(RequestTransformer.transform(context, new ToastCallback()))
                .subscribe(voidApiResult -> {
                    // The listener and the bus event are alternatives. When a listener is set, no
                    // UnfreezeEvent is posted.
                    if (callback != null) {
                        callback.onConfirm();
                    } else {
                        RxBus.getInstance().post(new UnfreezeEvent());
                    }

                    dismiss();
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_dialog_thaw_security_amount);

        findViewById(R.id.btn_sure).setOnClickListener(v -> requestThaw());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());

        DialogUtils.setDefaultWidth(this);
    }

    @Override
    public void dismiss() {
        // Unsubscribing here covers both paths. Cancelling before the response arrives stops its
        // result from reaching the subscriber, and the dismiss on the success path ends the
        // finished subscription.
        super.dismiss();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
