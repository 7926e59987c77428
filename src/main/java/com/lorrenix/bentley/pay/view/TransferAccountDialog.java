/*
 * Bottom-sheet list of recent transfer accounts from which the user picks one. onCreate wires the
 * close and reload buttons and sets up the list and its adapter. It then calls loadAccounts, which
 * requests the accounts and switches the PullRecycleView between loading, empty, content and error
 * states. Tapping an account passes it to the select listener and dismisses the dialog. Requests
 * are tracked in a CompositeSubscription that is cleared on cancel.
 */
package com.lorrenix.bentley.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.TransferAccountRecentAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer.BankAccountInfo;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

/**
 *
 * 收款方转账账户信息选择列表
 *
 */
public class TransferAccountDialog extends Dialog {

    private PullRecycleView recyclerView;
    private TransferAccountRecentAdapter accountAdapter;
    private TextView errorView;
    private OnAccountSelectListener selectListener;

    /**
     * Collects every loadAccounts request; clear() unsubscribes them but, unlike unsubscribe(),
     * still accepts later additions.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public TransferAccountDialog(@NonNull Context context, OnAccountSelectListener selectListener) {
        super(context, R.style.Dialog_Tip);
        this.selectListener = selectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog_transfer_history_account);
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        recyclerView = (PullRecycleView)findViewById(R.id.recycler_account);
        // Shows progress before any request has been made.
        recyclerView.showProgress();

        // The error text and reload button live inside the PullRecycleView's own error layout, so
        // they are looked up through recyclerView.
        errorView = (TextView)recyclerView.findViewById(R.id.error_load_note);
        View reload = recyclerView.findViewById(R.id.reload);
        // Reload repeats the same request, and each attempt adds another subscription.
        reload.setOnClickListener(v -> loadAccounts());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SepMarginLeftLine(15));
        accountAdapter = new TransferAccountRecentAdapter(getContext());
        // The listener is notified before dismissal; with a null selectListener a tap still closes
        // the dialog.
        accountAdapter.setOnInfoClickListener(info -> {
            if (selectListener != null) {
                selectListener.onAccountSelected(info);
            }
            dismiss();
        });
        recyclerView.setAdapter(accountAdapter);

        // Runs only on cancel, such as a back press or outside tap; a plain dismiss(), as from the
        // close button or an item tap, does not invoke it.
        setOnCancelListener(dialog -> subscriptions.clear());
        loadAccounts();
        DialogUtils.setBottomSheetStyle(this);
    }

    private void loadAccounts() {
        recyclerView.showLoading();
        Subscription subscription = PayApiProvider.getPayApi()
                .getRecentAccounts(new DeviceParams())
            .compose(RequestTransformer.forContext(getContext(), new Callback() {
                @Override
                public void onError(String s, String msg) {
                    // Both error paths stop loading and set the error text; the failure path uses
                    // a fixed message instead of server text.
                    recyclerView.stopLoading();
                    errorView.setText(msg);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    recyclerView.stopLoading();
                    errorView.setText("服务器开小差");
                }
            }))
            .subscribe(listResult -> {
                // Clearing first makes a reload replace the rows instead of appending; a null or
                // empty result shows the empty state.
                accountAdapter.clearItems();
                if (listResult == null || listResult.size() == 0) {
                    recyclerView.showEmpty();
                } else {
                    accountAdapter.addItems(listResult);
                    recyclerView.showContent();
                }
            });
        subscriptions.add(subscription);
    }


    public interface OnAccountSelectListener {
        void onAccountSelected(BankAccountInfo info);
    }
}
