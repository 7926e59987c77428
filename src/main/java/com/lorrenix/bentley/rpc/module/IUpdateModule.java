package com.lorrenix.bentley.rpc.module;

import android.content.Context;

import com.lorrenix.bentley.rpc.Module;

import rx.subscriptions.CompositeSubscription;

public interface IUpdateModule extends Module {

    /**
     * The listener is told once the check has an answer (onChecked) and when the app may go on
     * without updating (onProceed, with the server's product version).
     */
    CompositeSubscription checkUpdate(Context context, UpdateListener updateListener);

    void showUpdateDialog(Context context);

    public interface UpdateListener {
        void onProceed(String productVersion);

        void onChecked();
    }

}
