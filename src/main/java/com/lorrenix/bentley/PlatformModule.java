/*
 * Implements IPlatformModule by turning each call into an Intent for one of this app's screens and
 * starting it from the caller's Context or Activity. Most targets come from MainActivity factory
 * methods or an explicit activity class. Login, auto-login and logo entries clear the task first.
 * showToast forwards to ToastUtils. createIntent builds a video-sign intent from JSON without
 * starting it. setSuperMemberFlagVisible forwards a flag to a fragment.
 */
package com.lorrenix.bentley;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.activity.LogoActivity;
import com.lorrenix.bentley.activity.account.ManageFragmentActivity;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.activity.main.AllServiceActivity;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.activity.main.SellCarActivity;
import com.lorrenix.bentley.avchat.AVSignChatActivity;
import com.lorrenix.bentley.avchat.AvSignChatListActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basicbiz.cityselect.UniversalCitySelectActivity;
import com.lorrenix.bentley.fragment.MainTopTabBaseFragment;
import com.lorrenix.bentley.rpc.module.IPlatformModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供模块的跳转
 */
public class PlatformModule implements IPlatformModule {

    @Override
    public void openPlatform(Context context) {
        // The Intent's target and extras are decided by the MainActivity factory; this method only
        // starts it, as do the other MainActivity-based openers below.
        Intent intent = MainActivity.getSourceSeekIntent(context);
        context.startActivity(intent);

    }

    @Override
    public void openPlatformTab(Context context, int index) {
        // index goes to MainActivity unchanged; no range check happens here.
        Intent intent = MainActivity.getIntentForTab(context, index);
        context.startActivity(intent);
    }

    @Override
    public void openRecommendSource(Context context) {
        Intent intent = MainActivity.getRecommendSourceIntent(context);
        context.startActivity(intent);
    }

    @Override
    public void openSearchCar(Context context) {
        Intent searchCarIntent = MainActivity.getSearchCarIntent(context);
        context.startActivity(searchCarIntent);
    }

    @Override
    public void openFinance(Context context) {
        Intent financeTabIntent = MainActivity.getFinanceTabIntent(context);
        context.startActivity(financeTabIntent);
    }

    @Override
    public void openPublish(Context context) {
        Intent publishIntent = MainActivity.getPublishIntent(context);
        context.startActivity(publishIntent);
    }

    @Override
    public void openMine(Context context) {
        Intent mineIntent = MainActivity.getMineIntent(context);
        context.startActivity(mineIntent);
    }

    @Override
    public void openInvite(Context context) {
        Intent inviteIntent = MainActivity.getInviteIntent(context);
        context.startActivity(inviteIntent);
    }

    @Override
    public void openSellCar(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity; Android
        // rejects this start from a non-Activity context without that flag.
        context.startActivity(new Intent(context, SellCarActivity.class));
    }

    @Override
    public void openPlatformFeedback(Context context) {

    }

    @Override
    public void openAccountManage(Context context) {
        context.startActivity(new Intent(context,ManageFragmentActivity.class));
    }

    @Override
    public void openAllService(Context context) {
        // AllServiceActivity.start builds and starts its own Intent.
        AllServiceActivity.start(context);
    }

    @Override
    public void openLoginAsNewTask(Context context) {
        Intent intent = AppLoginActivity.createLoginIntent(context);
        // NEW_TASK with CLEAR_TASK finishes every activity in the target task before login
        // appears, so Back cannot return to earlier screens; it also allows starting from a
        // non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openAutoLogin(Context context, String token, String roleName, boolean customerTrade) {
        // token, roleName and customerTrade go to the login factory unchanged; the task is then
        // cleared as in openLoginAsNewTask.
        Intent intent = AppLoginActivity.createAutoLoginIntent(context, token, roleName, customerTrade);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openLogin(Context context) {
        // Started without task flags, so login stacks on top of the current screen.
        context.startActivity(new Intent(context,AppLoginActivity.class));
    }

    @Override
    public void showToast(String message) {
      ToastUtils.show(message);
    }

    @Override
    public void openSignChatList(Context context) {
        context.startActivity(new Intent(context, AvSignChatListActivity.class));
    }

    @Override
    public void openCitySelectForResult(Activity activity, int requestCode) {
        // An Activity is required because the picked city returns through that activity's
        // onActivityResult with requestCode.
        activity.startActivityForResult(new Intent(activity, UniversalCitySelectActivity.class), requestCode);
    }

    @Override
    public void openCitySelectForResult(Activity activity, String source, int requestCode) {
        Intent intent = new Intent(activity, UniversalCitySelectActivity.class);
        // Differs from the overload above only by this extra, stored under the key "source".
        intent.putExtra("source",source);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openLogo(Context context, String extraMap) {
        Intent intent = new Intent(context, LogoActivity.class);
        // setFlags replaces any existing flags rather than adding to them; the cleared new task
        // restarts from LogoActivity with extraMap carried as a string extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("extraMap", extraMap);
        context.startActivity(intent);
    }

    @Override
    public Intent createIntent(Context context, String methodType, String methodParam) {
        Intent intent = null;
        // Only "videoSign" is handled; any other methodType returns null, so callers must check
        // the result.
        if ("videoSign".equals(methodType)) {
            try {
                // methodParam must be a JSON object with a numeric workOrderId, e.g.
                // {"workOrderId":1024} gives an intent for work order 1024; malformed JSON or a
                // missing key is caught below and null is returned.
                JSONObject jsonObject = new JSONObject(methodParam);
                Long workOrderId = jsonObject.getLong("workOrderId");
                intent = AVSignChatActivity.newIntent(context, workOrderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return intent;
    }

    @Override
    public void setSuperMemberFlagVisible(boolean hasSuperMemberFlag, Fragment child) {
        // Fragments of any other type are ignored without error.
        if (child instanceof MainTopTabBaseFragment) {
            ((MainTopTabBaseFragment)child).setSuperMemberFlagVisible(hasSuperMemberFlag);
        }

    }
}
