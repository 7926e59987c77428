package com.lorrenix.bentley.rpc.module;

import android.content.Context;

import com.lorrenix.bentley.rpc.Module;

import rx.subscriptions.CompositeSubscription;

public interface IUpdateModule extends Module {

    /**
     * The listener declares only error and cancel callbacks; there is none for success.
     */
    CompositeSubscription checkUpdate(Context context, UpdateListener updateListener);

    void showUpdateDialog(Context context);

    public interface UpdateListener {
        void onError(String msg);

        void onCancel();
    }

}
