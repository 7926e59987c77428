package com.lorrenix.bentley.account.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.route.ModuleRouteCode;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.verify.AuthChecker;
import com.lorrenix.bentley.source.data.request.TaskIdRequest;

import rx.Subscription;

import java.io.Serializable;
import java.util.List;

/**
 * One tappable entry from the server; goTarget either offers a list of URLs or checks auth and
 * then routes by nativeType.
 */
public class NativeAction implements Serializable{

    /**
     * Stays -1 when the JSON omits type.
     */
    @Expose
    @SerializedName("type")
    public int nativeType = -1;

    @Expose
    @SerializedName("nativeValue")
    public String nativeValue;

    @Expose
    @SerializedName("pointName")
    public String pointName;

    @Expose
    @SerializedName("checkType")
    public String checkType;

    @Expose
    @SerializedName("productType")
    public Integer productType;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("name")
    public String name;

    // 提示文案
    @Expose
    @SerializedName("checkErrorMsg")
    public String checkErrorMsg;

    @Expose
    @SerializedName("differentTypeUrl")
    public List<UrlOption> differentTypeUrl;

    @Expose
    @SerializedName("backgroundImg")
    public String backgroundImg;

    /**
     * goTarget for target navigation
     *
     * @param context android context
     */
    public void goTarget(Context context) {
        // Tracked on every tap, before either branch runs.
        EventTracker.trackEvent(pointName);
        // With one or more URL options, the user picks a title and the matching url opens; no auth
        // check is made on this path.
        if (differentTypeUrl != null && differentTypeUrl.size() > 0) {
            // Titles go in list order, so `which` indexes straight back into differentTypeUrl.
            CharSequence[] urlChoices = new CharSequence[differentTypeUrl.size()];
            for (int i = 0; i < differentTypeUrl.size(); i++) {
                urlChoices[i] = differentTypeUrl.get(i).title;
            }
            new BottomSelectDialog(context, "", urlChoices,
                    (which, item) -> WebLauncher.open(context, differentTypeUrl.get(which).url))
                    .show();
        } else {
            // Routing needs a BaseFragmentActivity for loading and subscriptions; any other
            // Context throws.
            if (!(context instanceof BaseFragmentActivity)) {
                throw new RuntimeException("context should be BaseFragmentActivity");
            }
            final BaseFragmentActivity activity = (BaseFragmentActivity) context;
            AuthChecker.AuthRequirement authRequirement = new AuthChecker.AuthRequirement();
            authRequirement.categoryId = productType;
            authRequirement.rule = checkType;
            authRequirement.title = checkErrorMsg;
            // 鉴权之后
            AuthChecker.guardAuth(activity, authRequirement, new AuthChecker.NoOpCallback() {
                @Override
                public void onAllowed() {
                    // Type 69 first asks the server for a stock URL instead of routing locally.
                    if (nativeType == 69) {
                        activity.showLoading();
                        Subscription subscription = ApiClient.sourceApi().queryStockUrl(new TaskIdRequest())
                                .compose(RequestTransformer.transform(activity, activity.createRequestCallback()))
                                .subscribe(apiResult -> {
                                    activity.hideLoading();
                                    // Both outcomes open the same url; without stock, the user
                                    // must confirm a message first.
                                    if (apiResult.hasStock()) {
                                        WebLauncher.open(activity, apiResult.url);
                                    } else {
                                        DialogUtils.showMessage(activity, "", "您还没有车源进入示例平台仓库，现在去了解发布在库车源？",
                                                (dialog, i) -> WebLauncher.open(activity, apiResult.url), null);
                                    }
                                });
                        activity.addSubscription(subscription);
                    } else {
                        // All other types, including the default -1, go to ModuleRouteCode with
                        // nativeValue.
                        ModuleRouteCode.go(activity, nativeType, nativeValue);
                    }
                }
            });
        }
    }

    public static class UrlOption implements Serializable{
        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("url")
        public String url;
    }
}
