package com.lorrenix.bentley.rpc.module;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.rpc.Module;

public interface IPlatformModule extends Module, IntentProvider {
    /**
     * showToast takes no Context. The ForResult variants need an Activity plus a request
     * code.
     */
    void openPlatform(Context context);

    void openPlatformTab(Context context, int tabIndex);

    void openLogo(Context context, String extraMap);

    void openAutoLogin(Context context, String token, String roleName, boolean customerTrade);

    void showToast(String message);

    void openRecommendSource(Context context);

    void openAccountManage(Context context);

    void openSearchCar(Context context);

    void openLoginAsNewTask(Context context);

    void openAllService(Context context);

    void openLogin(Context context);

    void openSignChatList(Context context);

    void openCitySelectForResult(Activity activity, int requestCode);

    void openCitySelectForResult(Activity activity, String source, int requestCode);

    void openPlatformFeedback(Context context);

    void openPublish(Context context);

    void openMine(Context context);

    void openInvite(Context context);

    void openSellCar(Context context);

    void openFinance(Context context);

    /**
     * The flag is applied only when the fragment is a MainTopTabBaseFragment.
     */
    void setSuperMemberFlagVisible(boolean hasSuperMemberFlag, Fragment fragment);

    /**
     * Back pressed on the app's last screen: the main screen opens.
     */
    default void handleLastActivityBack(Activity activity) {
        openPlatform(activity);
    }
}
