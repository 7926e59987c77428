package com.lorrenix.bentley.rpc.module;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.rpc.Module;

public interface IPlatformModule extends Module, IntentProvider {
    /**
     * openPlatformScheme takes no Context. The ForResult variants need an Activity plus a request
     * code.
     */
    void openPlatform(Context context);

    void openPlatformTab(Context context, int tabIndex);

    void openPlatformUrl(Context context, String url);

    void openPlatformPage(Context context, String title, String url, boolean showShare);

    void openPlatformScheme(String scheme);

    void openPlatformOrders(Context context);

    void openPlatformWallet(Context context);

    void openPlatformPage(Context context);

    void openPlatformInvite(Context context);

    void openPlatformCoupon(Context context);

    void openPlatformCart(Context context);

    void openPlatformBanner(Context context);

    void openPlatformForResult(Activity activity, int requestCode);

    void openPlatformUrlForResult(Activity activity, String url, int requestCode);

    void openPlatformFeedback(Context context);

    void openPlatformNotice(Context context);

    void openPlatformHelp(Context context);

    void openPlatformSettings(Context context);

    void openPlatformAbout(Context context);

    void openFinance(Context context);

    /**
     * hasCache is passed in by the caller alongside the fragment to attach.
     */
    void attachPlatformFragment(boolean hasCache, Fragment fragment);

    /**
     * Back pressed on the app's last screen: the main screen opens.
     */
    default void handleLastActivityBack(Activity activity) {
        openPlatform(activity);
    }
}
