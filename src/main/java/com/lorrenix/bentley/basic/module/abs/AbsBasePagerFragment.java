/*
 * Base fragment for pager pages that carries a string payload across recreation, tracks the Rx
 * subscriptions and local broadcast receivers it is given, and shows one reusable loading dialog.
 * A payload set through setStringData is saved under strData, and onCreate reads it back only when
 * no payload was set before creation. onDestroy unsubscribes the single subscription, clears the
 * composite and unregisters the receivers recorded by registerLocalReceiver. The loading methods
 * share one dialog field and are synchronized on the fragment, and the callback from
 * createCallback closes that dialog after ToastCallback's own handling.
 */
package com.lorrenix.bentley.basic.module.abs;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrenix.bentley.basic.module.base.HandlerProviderFragment;
import com.lorrenix.bentley.basic.module.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.util.Logger;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import java.util.HashSet;
import java.util.Map;

public abstract class AbsBasePagerFragment extends HandlerProviderFragment{
    public static final String TAG = AbsBasePagerFragment.class.getSimpleName();
    /**
     * Null until it is set or restored. The lifecycle methods of this class save it and restore
     * it.
     */
    protected String stringData = null;
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Set only from outside through setLoaded. AbsPagersActivity reads it together with needsLoad
     * to decide whether to skip reloading a page.
     */
    protected boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    public void setStringData(String stringData) {
        Logger.debug(TAG, "setStringData data = " + stringData);
        this.stringData = stringData;
    }

    protected boolean finished = false;
    protected String tag = TAG;

    protected LinearLayoutManager createVerticalLayoutManager() {
        return createLinearLayoutManager(LinearLayoutManager.VERTICAL);
    }
    /**
     * Uses getActivity() as the context, so call it only while the fragment is attached.
     */
    protected LinearLayoutManager createLinearLayoutManager(int orientation) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(orientation);
        return llm;
    }

    public String getStringData() {
        return stringData;
    }

    /**
     * Empty hook. AbsFragment makes it final and empty, so subclasses of AbsFragment cannot use
     * it.
     */
    public void onIndexChanged(int currentIndex) {

    }

    public void markFinished() {
        this.finished = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.printInfo("-------------------》" + this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // A payload set before creation wins. The saved one is read only when the payload is null
        // or empty, and on a first start with no bundle the payload stays as it was.
        if (TextUtils.isEmpty(stringData)) {
            if (savedInstanceState != null) {
                String data = savedInstanceState.getString("strData");
                stringData = data;
            }
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a Serializable under the same key that onCreate reads with getString; this
        // works because a String is serializable.
        outState.putSerializable("strData", stringData);
    }

    protected  Subscription subscription;
    /**
     * Subclasses add subscriptions here. clear in onDestroy unsubscribes what the composite holds
     * and leaves it usable.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Receivers registered through this fragment, kept so onDestroy can unregister them. Because
     * it is a set, adding the same receiver twice records it once.
     */
    private final HashSet<BroadcastReceiver> receivers = new HashSet<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This single field is separate from the composite and is unsubscribed only if it is still
        // active.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        unregisterReceivers();
    }

    protected final void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Returns silently when there is no activity or no receiver, so nothing is recorded that
        // was not registered.
        if (getActivity() == null || receiver == null) return;
        // The set stays locked while the receiver is added and registered, so this step and
        // unregisterReceivers stay in step.
        synchronized (receivers) {
            receivers.add(receiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceivers() {
        // With no activity the set is left as it is, because the manager instance is obtained from
        // the activity.
        if (getActivity() == null) return;
        synchronized (receivers) {
            for (BroadcastReceiver receiver : receivers) {
                if (receiver != null) {
                    // LocalBroadcastManager removes every filter registered for a receiver, so one
                    // pass is enough even if a receiver was registered with several filters.
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
                }
            }
            receivers.clear();
        }
    }

    public Callback createCallback(){
        // Runs ToastCallback's handling first, then closes the loading dialog on both refusal and
        // failure.
        Callback callback = new ToastCallback() {
            @Override
            public void onRefused(String statusCode, String message) {
                super.onRefused(statusCode, message);
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                dismissLoading();
            }
        };
        return callback;
    }

    public synchronized void showDefaultLoading() {
        showLoading("加载中...");
    }

    public synchronized void showLoading(String msg) {
        // A timeout of -1 takes the plain show path with no timeout callback.
        showLoadingDialog(msg,-1,null);
    }

    /**
     * Does nothing when the fragment has no activity or the activity is finishing. The first call
     * builds the dialog with the activity as its owner; later calls reuse it and change only the
     * message.
     */
    public synchronized void showLoadingDialog(String msg, int timeout, LoadingDialog.TimeoutCallback callback) {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), msg);
            loadingDialog.setOwnerActivity(getActivity());
        } else {
            loadingDialog.setMessage(msg);
        }
        // Only a positive timeout arms the timeout callback.
        if (timeout > 0) {
            loadingDialog.showWithCallback(timeout,callback);
        } else {
            loadingDialog.show();
        }
    }

    public synchronized void dismissLoading() {
        // Only a dialog that is showing is dismissed, through dismissDelayed. Calling this with no
        // dialog open does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDelayed(300);
        }
    }

    /**
     * Created lazily by showLoadingDialog and reused for the rest of the fragment's life.
     */
    private LoadingDialog loadingDialog = null;

    // 子类沿用的旧方法名
    protected final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Forwards to registerLocalReceiver, so the receiver is tracked for onDestroy like any
        // other.
        registerLocalReceiver(receiver, filter);
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }


    protected void sendPageEvent(String event) {
        // Both analytics calls pass getActivity(), which is null before the fragment is attached
        // and after it is detached.
        AnalyticsHelper.sendPageEvent(getActivity(), event);
    }

    public void trackEvent(String eventId, Map<String, String> map) {
        AnalyticsHelper.sendPageEventWithProperties(getActivity(), eventId, map);
    }

}
