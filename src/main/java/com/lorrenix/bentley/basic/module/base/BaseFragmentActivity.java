/*
 * Base activity that the app's screens extend to share toolbar setup, a loading dialog, analytics
 * hooks, location requests, Rx subscription cleanup and local broadcast receivers. onCreate adds
 * the activity to ActivityStack and registers a push receiver through registerLocalReceiver.
 * onDestroy undoes both, clears the subscriptions, cancels the dialog and unregisters every
 * receiver still recorded in the receivers set. Page-appear and page-disappear analytics run in
 * onResume and onPause only when the stored "pre_agree" flag is true. A back press first hides the
 * loading dialog, then lets the last activity in the stack or a subclass's interceptBack consume
 * the press. A long tail of alias methods delegates to the main toolbar, loading, layout-manager
 * and tracking methods.
 */
package com.lorrenix.bentley.basic.module.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.baidu.location.BDAbstractLocationListener;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.module.util.ClickDebounce;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.StatusBarUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.service.ActivityStack;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.link.PushNotifier;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Activity 基类
 * <p/>
 */
@SuppressLint("Registered")
public abstract class BaseFragmentActivity extends HandlerProviderActivity {


    /**
     * Holds any number of subscriptions added through addSubscription; clear() in onDestroy
     * unsubscribes all of them, and the composite stays usable afterwards.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Every receiver registered through registerLocalReceiver, including the push receiver from
     * onCreate; its own monitor keeps single registrations and the bulk unregister in onDestroy
     * from interleaving.
     */
    private final HashSet<BroadcastReceiver> receivers = new HashSet<>();
    /**
     * Set in onCreate from the result of setLightStatusBar; applyStatusBarTint reapplies the
     * colour only while this is true.
     */
    public boolean statusBarTinted = false;
    private boolean shakeEnabled;
    /**
     * The single replaceable subscription managed by replaceSubscription and cancelSubscription,
     * kept apart from subscriptions; onDestroy unsubscribes it if it is still active.
     */
    private Subscription subscription;
    /**
     * Created by the first showLoadingDialog call and reused afterwards, with only its message
     * changed.
     */
    private LoadingDialog loadingDialog = null;
    private ShakeDetector shakeDetector;
    /**
     * Listeners recorded by addLocationListener; unregisterLocationListeners, called from onStop,
     * hands each one to LocationService for removal.
     */
    private final ArrayList<BDAbstractLocationListener> locationListeners = new ArrayList<>();
    private boolean pendingFlag = false;


    /**
     * Inflates with a null parent, so layout_ attributes on the layout's root element have no
     * parent to apply to; the unchecked cast fails with ClassCastException only where the result
     * is assigned to a mismatched type.
     */
    public <T extends View> T inflateLayout(@LayoutRes int layoutRes) {
        return (T) getLayoutInflater().inflate(layoutRes, null);
    }

    public <T extends View> T findView(@IdRes int id) {
        return super.findViewById(id);
    }

    /**
     * Searches only rootView's own hierarchy, so it also works for views from inflateLayout that
     * are not attached yet.
     */
    public <T extends View> T findViewIn(View rootView, @IdRes int childId) {
        return rootView.findViewById(childId);
    }

    protected void showToolbar() {
        findView(R.id.toolbar).setVisibility(View.VISIBLE);
    }

    protected void hideToolbar() {
        findView(R.id.toolbar).setVisibility(View.GONE);
    }

    protected void setToolbarTitleRes(int resId) {
        setToolbarTitle(getString(resId));
    }

    protected void setToolbarTitle(int resId) {
        setToolbarTitleRes(resId);
    }

    protected void setToolbarTitle(String title) {
        // The left button routes through onBackPressed, so it also hides the loading dialog and
        // applies the last-activity and interceptBack rules.
        setTitleAndLeftButton(title, v -> onBackPressed());
    }

    protected void setTitleResAndLeftButton(int titleRes, View.OnClickListener onClickListener) {
        setTitleAndLeftButton(getString(titleRes), onClickListener);
    }

    protected void setTitleAndLeftButton(String title, View.OnClickListener onClickListener) {
        Toolbar toolbar = findView(R.id.toolbar);
        // Removes the toolbar's default start and end insets so its child views are not shifted
        // inward.
        toolbar.setContentInsetsAbsolute(0, 0);
        // The navigation icon always just finishes, independent of the listener given for
        // left_btn.
        toolbar.setNavigationOnClickListener(v -> finish());
        View leftBtn = findView(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(onClickListener);
        TextView titleView = findView(R.id.title);
        titleView.setText(title);
    }

    protected void hideRightText() {
        TextView rightBtn = findView(R.id.right_txt);
        rightBtn.setVisibility(View.GONE);
    }

    protected void showRightText() {
        TextView rightBtn = findView(R.id.right_txt);
        rightBtn.setVisibility(View.VISIBLE);
    }

    protected void setRightTextRes(int titleRes, View.OnClickListener onClickListener) {
        setRightText(getString(titleRes), onClickListener);
    }

    protected void setRightText(CharSequence text, View.OnClickListener onClickListener) {
        TextView rightBtn = findView(R.id.right_txt);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(text);
        rightBtn.setOnClickListener(onClickListener);
    }

    protected void setRightTextColor(int color) {
        TextView rightBtn = findView(R.id.right_txt);
        // color is a colour resource id resolved by getColor, not an ARGB value.
        rightBtn.setTextColor(ActivityCompat.getColor(this, color));
    }

    protected void setToolbarBackground(@ColorRes int color) {
        View toolbar = findView(R.id.toolbar);
        toolbar.setBackgroundColor(ActivityCompat.getColor(this, color));
    }


    protected void setRightIcon(int imgId, View.OnClickListener onClickListener) {
        ImageView rightBtn = findView(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(imgId);
        rightBtn.setOnClickListener(onClickListener);
    }

    /** A second icon in the bar, left of right_btn. */
    protected void addRightIcon(int imgId, View.OnClickListener onClickListener) {
        ImageView button = findView(R.id.right_btn2);
        button.setVisibility(View.VISIBLE);
        button.setImageResource(imgId);
        button.setOnClickListener(onClickListener);
    }

    protected void hideRightIcon() {
        findView(R.id.right_btn).setVisibility(View.GONE);
    }

    /**
     * 绑定一个清除按钮
     */
    public void bindClearButton(EditText editText, final ImageView btn) {
        WidgetHelper.setupClearButton(this, editText, btn);
    }

    // 1、定制色彩和是否使用趣味状态栏
    @ColorInt
    protected int getWindowBackgroundColor() {
        return ContextCompat.getColor(this, R.color.grey_FCFCFC);
    }

    protected boolean applyStatusBarTint() {
        // Repaints the status bar with getWindowBackgroundColor only when the light-status-bar
        // setup in onCreate succeeded and the device runs Lollipop or later; the return value
        // tells whether it did.
        if (statusBarTinted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setStatusBarColor(this, getWindowBackgroundColor());
            return true;
        }
        return false;
    }

    // 2、标准控制生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the concrete subclass name on every creation.
        Logger.printInfo("-------------------》" + this.getClass().getSimpleName());
        // Pairs with the remove in onDestroy; handleLastActivityOnBack relies on this stack to
        // tell whether this is the only live activity.
        ActivityStack.getStack().add(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarTinted = StatusBarUtils.setLightStatusBar(this, getWindowBackgroundColor());
        }
        // Registration goes through registerLocalReceiver, so the receiver lands in receivers and
        // onDestroy unregisters it even though no reference is kept here.
        new BaseBR().registerPushReceiver();
        // 摇一摇功能关闭
        shakeEnabled = false;
        // shakeDetector is created, started and stopped only while shakeEnabled is true, so with
        // it false onResume and onPause never touch the null detector.
        if (shakeEnabled) {
            shakeDetector = new ShakeDetector(this);
            shakeDetector.setOnShakeListener(new OnShakeListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "pre_agree" flag defaults to false, so no page analytics are sent until it has been
        // stored as true.
        if (LocalStorage.getBoolean("pre_agree", false)) {
            MANServiceProvider.getService().getMANPageHitHelper().pageAppear(this);
            if (StringUtils.isNotBlank(SessionHolder.getUser().mMobile)) {
                Map<String, String> properties = new HashMap<>();
                // Subclass properties go in first; phone_number is put afterwards and overwrites
                // any phone_number a subclass added.
                addPageProperties(properties);
                properties.put("phone_number", String.valueOf(SessionHolder.getUser().mMobile));
                MANServiceProvider.getService().getMANPageHitHelper().updatePageProperties(properties);
            }
        }
        if (shakeEnabled) {
            shakeDetector.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (LocalStorage.getBoolean("pre_agree", false)) {
            MANServiceProvider.getService().getMANPageHitHelper().pageDisAppear(this);
        }
        if (shakeEnabled) {
            shakeDetector.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location listeners are released on every stop, not only when the activity is destroyed.
        unregisterLocationListeners();
    }

    @Override
    protected void onDestroy() {
        // HandlerProviderActivity.onDestroy runs first and drops pending handler posts, so a push
        // broadcast already queued through BaseBR never reaches PushNotifier after this point.
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // 检查有没有未注销的订阅事件
        subscriptions.clear();
        // 注销loading
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        ActivityStack.getStack().remove(this);
        // 注销所有接收器
        synchronized (receivers) {
            if (receivers.size() > 0) {
                // Iterates over a copy because unregisterLocalReceiver removes from receivers, and
                // iterating the set itself would throw ConcurrentModificationException; the lock
                // is reentrant, so the nested synchronized block does not block.
                for (BroadcastReceiver receiver : new ArrayList<>(receivers)) {
                    unregisterLocalReceiver(receiver);
                }
            }
        }
    }

    protected void trackPageProperties(Map<String, String> properties) {
        // A null map is ignored, and the same "pre_agree" gate as in onResume applies.
        if (properties != null && LocalStorage.getBoolean("pre_agree", false)) {
            MANServiceProvider.getService().getMANPageHitHelper().updatePageProperties(properties);
        }

    }

    /**
     * Hook called from onResume only when "pre_agree" is true and the user has a non-blank mobile
     * number.
     */
    protected void addPageProperties(Map<String, String> properties) {
        // 不同的页面可以添加不同的属性
    }

    protected LinearLayoutManager createLinearLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    protected GridLayoutManager createGridLayoutManager(int columnNumber) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnNumber);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so a tap hides the keyboard once rather than on every move
        // event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //点击编辑框以外区域 隐藏键盘
            if (shouldHideKeyboard(getCurrentFocus(), event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() is non-null here because shouldHideKeyboard returns false for
                // anything that is not an EditText, null included.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        // The keyboard is hidden before the debounce check, so even a touch that ClickDebounce
        // rejects closes it; a rejected event returns false and never reaches the views.
        return ClickDebounce.isValidClick(event) && super.dispatchTouchEvent(event);
    }

    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);

            // The hit box is the EditText's on-screen rectangle widened 15dp to the right. For
            // example, take a field at (100, 200) sized 300×50 where 15dp converts to 30px: left
            // is 100, top 200, right 430 and bottom 250. A tap at (420, 220) is inside and keeps
            // the keyboard, while a tap at (420, 260) is below and hides it.
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth() + DensityUtils.dpToPx(15f);
            // Strict comparisons make a touch exactly on an edge count as outside, which hides the
            // keyboard.
            return !(event.getRawX() > left && event.getRawY() > top && event.getRawX() < right && event.getRawY() < bottom);
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在Editext上，和用户用轨迹球选择其他的焦点
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is also forwarded to PermissionUtils after the platform's own handling.
        PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    // 3、处理关闭loading，退到栈底等动作
    @Override
    public void onBackPressed() {
        // 先关闭loading
        hideLoading();
        // Short-circuit order: when handleLastActivityOnBack consumes the press, interceptBack is
        // not consulted; super.onBackPressed runs only when both return false.
        if (!handleLastActivityOnBack() && !interceptBack()) {
            super.onBackPressed();
        }
    }

    /**
     * 是否拦截了返回
     *
     * @return true 如果用户继续会被截获
     */
    protected boolean interceptBack() {
        return false;
    }

    /**
     * 当退到栈底时的处理
     *
     * @return true 如果用户继续会被截获
     */
    protected boolean handleLastActivityOnBack() {
        // 如果是最后一个activity的话
        if (ActivityStack.hasSingleActivity() && canFinishOnBack()) {
            try {
                // If the platform module cannot be found, the exception is printed and the
                // activity still finishes; returning true keeps onBackPressed from also calling
                // super.
                ModuleLocator.getPlatformModule().handleLastActivityBack(this);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
            finish();
            return true;
        }
        return false;
    }


    /**
     * Returning false lets the last activity fall through to interceptBack and the normal back
     * handling.
     */
    public boolean canFinishOnBack(){
        return true;
    }
    // 处理Rx订阅，添加到BaseActivity的subscriptions中

    /**
     * 添加订阅者
     */
    public void addSubscription(Subscription subscription) {
        // A null subscription is ignored.
        if (subscription != null)
            subscriptions.add(subscription);
    }

    /**
     * 替换订阅
     */
    public void replaceSubscription(Subscription subscription) {
        if (subscription != null) {
            // The previous subscription is unsubscribed before it is replaced, so this field
            // tracks at most one; a null argument leaves the current one untouched.
            if (this.subscription != null) {
                this.subscription.unsubscribe();
            }
            this.subscription = subscription;
        }
    }

    /**
     * 取消订阅
     */
    public void cancelSubscription() {
        // The reference is kept after unsubscribing, so a later replaceSubscription calls
        // unsubscribe on it again.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    protected final void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null) {
            return;
        }
        synchronized (receivers) {
            // The receiver is added to the set before it is registered so that onDestroy will
            // unregister it; registering the same receiver twice keeps a single entry in the
            // HashSet.
            receivers.add(receiver);
            // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
    }

    protected final void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (receivers) {
            receivers.remove(receiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    public void handlePushIntent(Intent intent) {
        if (intent != null) {
            // The payload comes from the "extraMap" string extra; it is null when that extra is
            // absent and is passed on as is.
            String payload = intent.getStringExtra("extraMap");
            PushNotifier.handlePushClick(this, payload);
        }
    }

    public void trackPage(String title) {
        AnalyticsHelper.sendPageEvent(this, title);
    }

    public void trackEvent(String eventName, Map<String, String> params) {
        AnalyticsHelper.sendPageEventWithProperties(this, eventName, params);
    }

    public void trackEventWithId(String eventName, String id) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null id into the text "null".
        params.put("id", String.valueOf(id));
        AnalyticsHelper.sendPageEventWithProperties(this, eventName, params);
    }

    public void trackEventWithType(String eventName, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        AnalyticsHelper.sendPageEventWithProperties(this, eventName, params);
    }

    // 将通用的请求回调返回
    public Callback createRequestCallback() {
        // Hides the loading dialog after the toast-style handling of refusals and failures; the
        // success path is not overridden here.
        return new ToastCallback() {
            @Override
            public void onRefused(String code, String message) {
                super.onRefused(code, message);
                BaseFragmentActivity.this.hideLoading();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                BaseFragmentActivity.this.hideLoading();
            }
        };
    }

    public synchronized void showLoading() {
        // Default text shown when no message is given.
        showLoadingMessage("加载中...");
    }

    public synchronized void showLoadingMessage(String message) {
        showLoadingDialog(message, -1, null);
    }


    public synchronized void showLoadingDialog(String message, int timeout, LoadingDialog.TimeoutCallback timeoutCallback) {
        // Does nothing while the activity is finishing, so no dialog is shown on a window being
        // torn down.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, message);
                loadingDialog.setOwnerActivity(this);
            } else {
                loadingDialog.setMessage(message);
            }
            // 设置了超时时间时，带超时回调显示
            if (timeout > 0) {
                // A positive timeout goes through showWithCallback on every call, even when the
                // dialog is already showing; zero or a negative value (showLoadingMessage passes
                // -1) shows the dialog plainly and only when it is not already visible.
                loadingDialog.showWithCallback(timeout, timeoutCallback);
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Synchronized on the activity, the same monitor as the show methods, so show and hide calls
     * do not interleave over loadingDialog.
     */
    public synchronized void hideLoading() {
        closeLoadingDialog();
    }

    /** The dialog itself, also where a subclass overrides hideLoading for a loader of its own. */
    private void closeLoadingDialog() {
        // Only a dialog that is showing gets dismissed, with 300 passed to dismissDelayed; a
        // missing or hidden dialog is left alone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDelayed(300);
        }
    }

    /**
     * 定位请求
     */
    public void requestLocation(LocationService.LocationCallback callback) {
        // Without ACCESS_COARSE_LOCATION, or with no LocationService instance, the request is
        // dropped and the callback is never called; cached results are not accepted here.
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (LocationService.getInstance() != null) {
                LocationService.getInstance().locate(this, callback, false);
            }
        }
    }

    public void requestLocationWithFlag(LocationService.LocationCallback callback, boolean acceptCache) {
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (LocationService.getInstance() != null) {
                LocationService.getInstance().locate(this, callback, acceptCache);
            }
        }
    }

    public void requestLocationWithOptions(LocationService.LocationCallback callback, boolean acceptCache, boolean ignorePermission) {
        if (LocationService.getInstance() != null) {
            // ignorePermission true skips the permission check; otherwise this behaves like
            // requestLocationWithFlag.
            if (ignorePermission) {
                LocationService.getInstance().locate(this, callback, acceptCache);
            } else {
                if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    LocationService.getInstance().locate(this, callback, acceptCache);
                }
            }
        }
    }

    /**
     * 解除定位监听器
     */
    public void unregisterLocationListeners() {
        synchronized (locationListeners) {
            if (locationListeners.size() > 0) {
                // Each recorded listener is passed to unregisterListener, and it is skipped when
                // no LocationService instance exists.
                for (BDAbstractLocationListener listener : locationListeners) {
                    if (LocationService.getInstance() != null) {
                        LocationService.getInstance().unregisterListener(listener);
                    }
                }
            }
        }
    }

    public synchronized void addLocationListener(BDAbstractLocationListener listener) {
        // A null listener is ignored; the list accepts duplicates.
        if (listener != null) {
            locationListeners.add(listener);
        }
    }

    // 子类沿用的旧方法名，各自委托到上面的同类方法

    public void showProgressDialog() {
        showLoading();
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void showProgressDialog(String message) {
        showLoadingMessage(message);
    }

    public void showProgressMessage(String message) {
        showLoadingMessage(message);
    }

    public void showLoadingDialog(String message) {
        showLoadingMessage(message);
    }

    public void showTimedLoadingDialog(String message, int timeout, LoadingDialog.TimeoutCallback timeoutCallback) {
        showLoadingDialog(message, timeout, timeoutCallback);
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    public void hideLoadingDialog() {
        hideLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void dismissProgress() {
        // Calls closeLoadingDialog directly, so unlike the other aliases it bypasses any subclass
        // override of hideLoading.
        closeLoadingDialog();
    }

    public void cancelLoading() {
        hideLoading();
    }

    public void hideLoadingMessage() {
        hideLoading();
    }

    protected LinearLayoutManager createLayoutManager() {
        return createLinearLayoutManager();
    }

    protected LinearLayoutManager newLinearLayoutManager() {
        return createLinearLayoutManager();
    }

    protected LinearLayoutManager linearLayoutManager() {
        return createLinearLayoutManager();
    }

    protected LinearLayoutManager getLinearLayoutManager() {
        return createLinearLayoutManager();
    }

    protected LinearLayoutManager newLayoutManager() {
        return createLinearLayoutManager();
    }

    protected GridLayoutManager gridLayoutManager(int columnNumber) {
        return createGridLayoutManager(columnNumber);
    }

    protected void setTitleText(String title) {
        setToolbarTitle(title);
    }

    protected void setTitleText(int titleRes) {
        // Resolves the string resource first, then uses the same back-press title setup as
        // setToolbarTitle(String).
        setToolbarTitle(getString(titleRes));
    }

    protected void setPageTitle(String title) {
        setToolbarTitle(title);
    }

    protected void initTitle(String title) {
        setToolbarTitle(title);
    }

    protected void setupTitle(String title) {
        setToolbarTitle(title);
    }

    protected void setTopBarTitle(String title) {
        setToolbarTitle(title);
    }

    protected void setHeaderTitle(String title) {
        setToolbarTitle(title);
    }

    protected void initTitle(String title, View.OnClickListener onClickListener) {
        setTitleAndLeftButton(title, onClickListener);
    }

    protected void setHeaderWithBack(String title, View.OnClickListener onClickListener) {
        setTitleAndLeftButton(title, onClickListener);
    }

    protected void setRightButton(CharSequence text, View.OnClickListener onClickListener) {
        setRightText(text, onClickListener);
    }

    protected void setRightButton(int textRes, View.OnClickListener onClickListener) {
        setRightText(getString(textRes), onClickListener);
    }

    /** A second text button in the bar, left of right_txt. */
    protected void setSecondRightButton(int textRes, View.OnClickListener onClickListener) {
        TextView button = findView(R.id.right_txt2);
        button.setVisibility(View.VISIBLE);
        // setText(int) resolves textRes as a string resource.
        button.setText(textRes);
        button.setOnClickListener(onClickListener);
    }

    protected void setRightMenu(String text, View.OnClickListener onClickListener) {
        setRightText(text, onClickListener);
    }

    protected void hideTopBar() {
        hideToolbar();
    }

    protected void hideToolbarFor() {
        hideToolbar();
    }

    protected Handler getUiHandler() {
        return getHandler();
    }

    protected void hideSoftKeyboard() {
        KeyboardUtils.hideKeyboardFromFocus(this);
    }

    public void setupClearButton(EditText editText, ImageView btn) {
        bindClearButton(editText, btn);
    }

    public void bindCleanButton(EditText editText, ImageView btn) {
        bindClearButton(editText, btn);
    }

    public void logEvent(String eventName) {
        // Sends the event with an empty property map.
        trackEvent(eventName, new HashMap<>());
    }

    public void onEvent(String eventName, Map<String, String> params) {
        trackEvent(eventName, params);
    }

    public void trackEventWithParams(String eventName, Map<String, String> params) {
        trackEvent(eventName, params);
    }

    protected void setPageParams(Map<String, String> properties) {
        trackPageProperties(properties);
    }

    protected void setTrackProperties(Map<String, String> properties) {
        trackPageProperties(properties);
    }

    public void finishPage() {
        finish();
    }

    public class BaseBR extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // PushNotifier runs through the activity's main-looper handler, so a post still
            // pending when the activity is destroyed is dropped.
            getHandler().post(() -> {
                PushNotifier.handleArrivedIntent(BaseFragmentActivity.this, intent);
            });
        }

        private IntentFilter createPushFilter() {
            IntentFilter filter = new IntentFilter();
            // Only the "push_arrived" action reaches this receiver.
            filter.addAction("push_arrived");
            return filter;
        }

        public void registerPushReceiver() {
            // Registers this instance through the activity's registerLocalReceiver, so the
            // activity's onDestroy removes it.
            registerLocalReceiver(this, createPushFilter());
        }

    }
}
