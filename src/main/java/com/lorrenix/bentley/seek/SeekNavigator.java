/*
 * Static helpers for the seek-car feature: they turn a SeekDetail into a publish request, open the
 * feature's pages and other modules, and run seek actions such as refresh, republish, quote,
 * cancel, match, finish and order preparation. Network calls go through SeekServiceProvider, are
 * composed with RequestTransformer (and sometimes BaseSeekActivity.bindRequest for a loading
 * state), and each Subscription is registered on the calling BaseFragmentActivity. Quote flows
 * first pass checkSeekThen, which checks expiry and AuthGuard, and then a status request decides
 * between a callback and an explanatory dialog. handleQuoteActionWithQuote picks a quote and hands
 * it to signing or platform confirmation. Completion there is reported through RxBus events
 * (ToggleConfig, SwitchState, ToggleState) rather than direct returns.
 */
package com.lorrenix.bentley.seek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.dialog.MoreActionDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.toggle.ToggleConfig;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.CarPublishRequest;
import com.lorrenix.bentley.seek.data.dto.SeekIdRequest;
import com.lorrenix.bentley.seek.data.dto.SeekPhone;
import com.lorrenix.bentley.seek.data.dto.SeekReason;
import com.lorrenix.bentley.seek.data.dto.SeekRef;
import com.lorrenix.bentley.seek.data.response.OrderInfoResponse;
import com.lorrenix.bentley.seek.data.response.SeekInfoResponse;
import com.lorrenix.bentley.seek.model.SeekQuote;
import com.lorrenix.bentley.seek.model.RejectReason;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekQuotaStatus;
import com.lorrenix.bentley.seek.model.SeekRequirement;
import com.lorrenix.bentley.seek.state.SwitchState;
import com.lorrenix.bentley.seek.state.ToggleState;
import com.lorrenix.bentley.seek.ui.home.MineSeekActivity;
import com.lorrenix.bentley.seek.ui.home.TabFragment;
import com.lorrenix.bentley.seek.ui.order.ChooseSourceToOrderActivity;
import com.lorrenix.bentley.seek.ui.order.SeekVerifyActivity;
import com.lorrenix.bentley.seek.ui.publish.SeekPublishChooseActivity;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Every member is static, so callers use the class without an instance; the only shared state is
 * the public static fields.
 */
public class SeekNavigator {

    /**
     * Passed by openSeekTabAt to TabFragment.sendTabBroadcast to pick the top-level tab shown in
     * MineSeekActivity.
     */
    public static TabFragment.TabInfo2 tabChangeAction = new TabFragment.TabInfo2("action_tab_change");
    /**
     * Passed by openMyQuotationTab with its own broadcast so the quotation sub-tab is selected
     * together with the top-level tab.
     */
    public static TabFragment.TabInfo2 myQuotationTabAction = new TabFragment.TabInfo2(1004, "action_tab_change_my_quotation");

    /**
     * Builds a CarPublishRequest by copying a SeekDetail field by field. Some names differ between
     * the two types: carInfo becomes modelName, areaIds becomes areaId and specId becomes spec.
     */
    public static CarPublishRequest toPublishRequest(SeekDetail seekDetail) {
        CarPublishRequest request = new CarPublishRequest();

        // Label ids are filled by the request itself from the detail, before the plain field
        // copies below.
        request.fillLabelIds(seekDetail);

        request.seekId = seekDetail.seekId;
        request.modelId = seekDetail.modelId;
        request.modelName = seekDetail.carInfo;
        request.seriesId = seekDetail.seriesId;
        request.brandId = seekDetail.brandId;
        request.outerColorId = seekDetail.outerColorId;
        request.outerColorName = seekDetail.outerColorName;
        request.innerColorId = seekDetail.innerColorId;
        request.innerColorName = seekDetail.innerColorName;
        request.cityId = seekDetail.cityId;
        request.provinceId = seekDetail.provinceId;
        // An empty or null guidePrice becomes an empty string. Any other value goes through
        // StringUtils.stripWanSuffix before it is stored.
        request.guidePrice = TextUtils.isEmpty(seekDetail.guidePrice) ? "" : StringUtils.stripWanSuffix(seekDetail.guidePrice);
        request.priceAdjustWay = seekDetail.priceAdjustWay;
        request.priceAdjustVal = seekDetail.priceAdjustVal;
        request.wishPrice = seekDetail.wishPrice;
        request.validDays = seekDetail.validDays;
        request.remark = seekDetail.remark;
        request.areaId = seekDetail.areaIds;
        request.spec = seekDetail.specId;
        request.deposit = seekDetail.deposit;

        // Requirement fields are copied only when seekType is 2; for any other type they keep the
        // request's defaults. This branch reads mSeekInfoBid directly.
        if (seekDetail.seekType == 2) {
            SeekRequirement seekRequirement = seekDetail.mSeekInfoBid;
            request.productionDateType = seekRequirement.productionDateType;
            request.pickDateType = seekRequirement.pickDateType;
            request.pickDateValue = seekRequirement.pickDateValue;
            request.pickDistanceType = seekRequirement.pickDistanceType;
            request.pickDistanceValue = seekRequirement.pickDistanceValue;
            request.isNeededLogistics = seekRequirement.isNeededLogistics;
            request.logisticsProvinceId = seekRequirement.logisticsProvinceId;
            request.logisticsCityId = seekRequirement.logisticsCityId;
            request.certificate = seekRequirement.certificate;
            request.carAndTicket = seekRequirement.carAndTicket;
            request.ticketType = seekRequirement.ticketType;
            request.sendTicketType = seekRequirement.sendTicketType;
        }

        return request;
    }

    /**
     * Starts SeekPublishChooseActivity; with a null activity nothing happens.
     */
    public static void openPublishChooser(Activity activity) {
        if (activity != null) {
            Intent chooseIntent = new Intent(activity, SeekPublishChooseActivity.class);
            activity.startActivity(chooseIntent);
        }
    }

    /**
     * Opens the service page through the platform module. If that module is not assembled, the
     * exception is printed and the call has no other effect.
     */
    public static void openServiceCenter(Context context) {
        try {
            ModuleLocator.getPlatformModule().openAllService(context);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    public static void openSeekTab(Context context, int tab) {
        // reload is always false on this path.
        openSeekTabAt(context, tab, false);
    }

    /**
     * The tab broadcast is sent first, then MineSeekActivity is started; tab and reload go to the
     * broadcast unchanged.
     */
    public static void openSeekTabAt(Context context, int tab, boolean reload) {
        TabFragment.sendTabBroadcast(context, tabChangeAction, tab, reload);

        Intent toPlanIntent = new Intent(context, MineSeekActivity.class);
        context.startActivity(toPlanIntent);
    }

    public static void openMyQuotationTab(Context context, boolean reload) {
        // Two broadcasts go out: this one selects sub-tab 1005 with the caller's reload,
        // and the one from openSeekTabAt selects tab 1 with reload false.
        TabFragment.sendTabBroadcast(context, myQuotationTabAction, 1005, reload);
        openSeekTabAt(context, 1, false);
    }

    public static Long pendingFilterId = 0L;
    public static String pendingKeyword = "";
    public static String pendingFilterName = "";

    /**
     * Moves a seek back to the top. The call runs only for a BaseFragmentActivity with a positive
     * seekId; otherwise it returns with no feedback. A refusal shows the server message as a
     * toast, and a transport failure runs onFailure. A response with flag 0 shows a failure dialog
     * and calls neither callback. Any other flag logs an analytics event, shows a success toast
     * and runs onSuccess.
     */
    public static void refreshSeekToTop(final Activity context, final long seekId, final Action0 onSuccess, final Action0 onFailure) {
        if (context != null && context instanceof BaseFragmentActivity && seekId > 0) {
            SeekIdRequest request = new SeekIdRequest();
            request.seekId = seekId;
            Subscription subscription = SeekServiceProvider.getService().topSeekCar(request)
                    .compose(RequestTransformer.toResponse(context, new Callback() {
                        @Override
                        public void onRefused(String code, String message) {
                            ToastUtils.show(message);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (onFailure != null) {
                                onFailure.call();
                            }
                        }
                    }))
                    .subscribe(response -> {
                        if (response.result.flag == 0) {
                            DialogUtils.showMessage(context,
                                    "刷新失败",
                                    context.getResources().getString(R.string.seek_to_top_failed_hint));
                        } else {
                            // The analytics properties carry the seek id as a string and a fixed
                            // page label under "type".
                            Map<String, String> customParam = new HashMap<>();
                            customParam.put("id", String.valueOf(seekId));
                            customParam.put("type", "寻车详情");
                            AnalyticsHelper.sendPageEventWithProperties(context, "seek_car_refresh_click", customParam);
                            ToastUtils.showResId(R.string.seek_to_top_success_hint);
                            if (onSuccess != null) {
                                onSuccess.call();
                            }
                        }
                    });
            ((BaseFragmentActivity) context).addSubscription(subscription);
        }
    }

    /**
     * 发布寻车，成功后提示并回调
     */
    public static void publishSeek(Context context, long seekId, Action0 onSuccess) {
        // A context that is not a BaseFragmentActivity skips the request entirely, since the
        // subscription must be registered on one.
        if (context != null && context instanceof BaseFragmentActivity) {
            SeekIdRequest request = new SeekIdRequest();
            request.seekId = seekId;
            Subscription subscription = SeekServiceProvider.getService().publishAgain(request)
                    .compose(RequestTransformer.withResult(context, new ToastCallback()))
                    .subscribe(response -> {
                        // The success toast and onSuccess run only when the transformed stream
                        // emits; errors are handled by the ToastCallback.
                        ToastUtils.show("发布成功");

                        if (onSuccess != null) {
                            onSuccess.call();
                        }
                    });
            ((BaseFragmentActivity) context).addSubscription(subscription);
        }
    }

    /**
     * Online quote flow. checkSeekThen records the click and gates on expiry and
     * AuthGuard.checkPersonInfo; then the quote status is fetched. When in-station quoting is
     * available, onSuccess gets isToastAvailable and quoteRemainingTimes. With neither
     * verification, the personal check runs again. With only personal verification, a dialog
     * offers enterprise verification. When enterprise verification exists but quoting is
     * unavailable, nothing is shown.
     */
    public static void quoteOnline(final BaseFragmentActivity activity,
                                   final SeekDetail seekDetail,
                                   final Action2<Boolean, Integer> onSuccess) {
        if (activity != null && !activity.isFinishing() && seekDetail != null) {
            checkSeekThen(activity, seekDetail, "seek_car_detail_online_quote_click", () -> {
                SeekRef seekRef = new SeekRef();
                seekRef.seekId = seekDetail.seekId;
                activity.addSubscription(SeekServiceProvider.getService().getInstationStatus(seekRef)
                        .compose(RequestTransformer.toResponse(activity, new ToastCallback()))
                        .compose(BaseSeekActivity.bindRequest(activity, "加载中..."))
                        .subscribe(response -> {
                            // A null response or a null result both end with the same
                            // network-error toast and no callback.
                            if (response == null) {
                                ToastUtils.showResId(R.string.warn_net_error);
                                return;
                            }
                            SeekQuotaStatus seekQuotaStatus = response.result;
                            if (seekQuotaStatus == null) {
                                ToastUtils.showResId(R.string.warn_net_error);
                                return;
                            }
                            int maxQuotaNum = seekQuotaStatus.totalQuoteTimes;
                            int limitNum = seekQuotaStatus.quoteRemainingTimes;
                            if (seekQuotaStatus.isInstationAvailable()) {
                                if (onSuccess != null) {
                                    onSuccess.call(seekQuotaStatus.isToastAvailable(), limitNum);
                                }
                            } else if (!seekQuotaStatus.isPersonalVerified() &&
                                    !seekQuotaStatus.isEnterpriseVerified()) {
                                AuthGuard.checkPersonInfo(activity, null);
                            } else if (!seekQuotaStatus.isEnterpriseVerified()) {
                                // The message embeds maxQuotaNum, today's total quote count, as
                                // plain digits; only that number is styled below.
                                SpannableString msg = new SpannableString("由于您只完成了个人认证\n  今日已用完" + maxQuotaNum+ "次报价机会。\n快来完成企业认证获得更多报价机会吧。");
                                // indexOf finds the first occurrence of the number's digits, and
                                // the text before it holds no digits, so the match is the count
                                // itself. For example, with maxQuotaNum 10, startIndex points at
                                // "1" and endIndex is startIndex + 2, so both digits are styled.
                                int startIndex = msg.toString().indexOf("" + maxQuotaNum);
                                int endIndex = startIndex + ("" + maxQuotaNum).length();
                                msg.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(activity, R.color.orange_FF8903)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                // The number is drawn at 17 dip (the second argument true means
                                // dip units), in the orange color and bold.
                                msg.setSpan(new AbsoluteSizeSpan(17, true), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                msg.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                DialogUtils.showConfirm(activity, "报价失败", msg, "去认证",
                                        (dialog, which) -> {
                                            try {
                                                // The confirm button starts verification through the
                                                // auth module; if that module is missing, the
                                                // exception is only printed.
                                                ModuleLocator.getAuthModule().startVerify(activity);
                                            } catch (ModuleNotAssembledException e) {
                                                e.printStackTrace();
                                            }
                                        }, "取消", null);
                            }
                        }));
            });
        }
    }

    /**
     * Phone quote flow behind the same checkSeekThen gate. When the status reports a usable
     * mobile, the number goes to callSellerAndRecord with recording on. Otherwise a dialog asks
     * the user to quote first and its confirm button runs onQuoteRequired. If onQuoteRequired is
     * null, nothing is shown at all.
     */
    public static void quoteByTel(final BaseFragmentActivity activity,
                                  final SeekDetail seekDetail,
                                  final Action0 onCallSuccess,
                                  final Action0 onQuoteRequired) {
        if (activity != null && !activity.isFinishing() && seekDetail != null) {
            checkSeekThen(activity, seekDetail, "seek_car_detail_tel_quote_click", () -> {
                SeekRef seekRef = new SeekRef();
                seekRef.seekId = seekDetail.seekId;
                activity.addSubscription(SeekServiceProvider.getService().getMobileStatus(seekRef)
                        .compose(RequestTransformer.toResponse(activity, new ToastCallback()))
                        .compose(BaseSeekActivity.bindRequest(activity, "加载中..."))
                        .subscribe(response -> {
                            if (response.result.isMobileAvailable()) {
                                String tel = response.result.mobile;
                                callSellerAndRecord(activity, seekDetail.seekId, tel, true, onCallSuccess);
                            } else if (onQuoteRequired != null) {
                                DialogUtils.showConfirm(activity, "电话联系",
                                        "进行站内报价后，才能给卖家打电话哦！赶紧报个价吧！",
                                        "报价", (dialog, which) -> onQuoteRequired.call(), "暂不联系", null);
                            }
                        }));
            });
        }
    }

    /**
     * Calls without analytics recording and without a success callback.
     */
    public static void callSeller(BaseFragmentActivity activity, long seekId, String mobile) {
        callSellerAndRecord(activity, seekId, mobile, false, null);
    }

    /**
     * An empty or null mobile shows an error toast and stops. Otherwise the call dialog is shown.
     * When needRecord is true, one event is tracked before the dialog and a second one when the
     * user confirms the call. Confirming also starts the savePhoneRecord request.
     */
    public static void callSellerAndRecord(BaseFragmentActivity activity, long seekId, String mobile, boolean needRecord, Action0 onSuccess) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show("电话号码异常,暂不可用");
        } else {
            if (needRecord) {
                activity.trackEventWithId("seek_car_detail_tel_click",
                        seekId + "");
            }

            DialogUtils.showCallDialog(activity, mobile, (dialog, which) -> {
                if (needRecord) {
                    activity.trackEventWithId("seek_car_detail_charge_call_click",
                            seekId + "");
                }
                // The phone record carries both the seek id and the exact number shown in the
                // dialog.
                SeekPhone seekPhone = new SeekPhone();
                seekPhone.seekId = seekId;
                seekPhone.phone = mobile;
                activity.addSubscription(SeekServiceProvider.getService().savePhoneRecord(seekPhone)
                        .compose(RequestTransformer.withResponse(activity, new ToastCallback()))
                        .subscribe());

                // onSuccess runs right after the record request is started, not after it
                // completes, so it does not tell whether saving succeeded.
                if (onSuccess != null) {
                    onSuccess.call();
                }
            });
        }
    }

    /**
     * The click event is tracked with the seek id before any check, so it is recorded even for
     * expired seeks.
     */
    private static void checkSeekThen(@NonNull BaseFragmentActivity activity,
                                      @NonNull SeekDetail seekDetail,
                                      String eventId,
                                      @Nullable Action0 onVerified) {
        activity.trackEventWithId(eventId, seekDetail.seekId + "");

        // Only a seek that is not expired goes on to AuthGuard.checkPersonInfo. onVerified runs
        // from AuthGuard's callback, and a null onVerified is allowed.
        if (!seekDetail.isSeekExpired()) {
            AuthGuard.checkPersonInfo(activity, () -> {
                if (onVerified != null) {
                    onVerified.call();
                }
            });
        } else {
            String title;
            // Status -1 and 0 each get their own title, and any other status on an expired seek
            // gets a third. The same word is used in the dialog title and inside the body text.
            if (seekDetail.status == -1) {
                title = "已删除";
            } else if (seekDetail.status == 0) {
                title = "已过期";
            } else {
                title = "已失效";
            }
            DialogUtils.showMessage(activity, title,
                    "该条寻车信息" + title + "，无法报价");
        }
    }

    /**
     * Asks for confirmation, then cancels the bid quote. On success it logs an analytics event
     * with a fixed page label and runs onSuccess. Errors go to ToastCallback and do not reach
     * onSuccess.
     */
    public static void cancelQuote(final Activity activity,
                                   long seekId,
                                   final Action0 onSuccess) {
        if (activity != null && activity instanceof BaseFragmentActivity) {
            DialogUtils.showConfirm(activity, "",
                    "确认取消竞价后您的诚意金将解冻。",
                    (dialog,which) -> {
                        // The request and its subscription are created only inside the dialog's
                        // confirm listener, so dismissing the dialog sends nothing.
                        Subscription subscription = SeekServiceProvider.getService().cancelSeekCarBidQuote(new SeekIdRequest(seekId))
                                .compose(RequestTransformer.withResponse(activity, new ToastCallback()))
                                .subscribe(response -> {
                                    Map<String, String> customParam = new HashMap<>();
                                    customParam.put("type", "我的竞价详情");
                                    AnalyticsHelper.sendPageEventWithProperties(activity, "seek_car_cancel_quote_click", customParam);
                                    if (onSuccess != null) {
                                        onSuccess.call();
                                    }
                                });
                        ((BaseFragmentActivity) activity).addSubscription(subscription);
                    }, null);
        }
    }

    /**
     * Same confirm-then-request pattern as cancelQuote, but it cancels the seek itself and logs no
     * analytics. The second dialog button keeps the seek and does nothing.
     */
    public static void cancelSeek(final Activity activity,
                                  long seekId,
                                  final Action0 onSuccess) {
        if (activity != null && activity instanceof BaseFragmentActivity) {
            DialogUtils.showConfirm(activity, "",
                    "是否需要取消寻车？", "取消寻车",
                    (dialog,which) -> {
                        Subscription subscription = SeekServiceProvider.getService().cancelSeekCarBid(new SeekIdRequest(seekId))
                                .compose(RequestTransformer.withResponse(activity, new ToastCallback()))
                                .subscribe(response -> {
                                    if (onSuccess != null) {
                                        onSuccess.call();
                                    }
                                });
                        ((BaseFragmentActivity) activity).addSubscription(subscription);
                    }, "继续寻车", null);
        }
    }

    /**
     * Opens the fixed agreement page through the browser module; a missing module is only printed.
     */
    public static void openBuyerAgreement(Activity context) {
        try {
            ModuleLocator.getBrowserModule().openUrl(context, "https://b.carseek.example/sellCar/show.htm?pathName=protocolJingjia");
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the fixed guide page through the browser module, with the same handling when the
     * module is missing.
     */
    public static void openSeekGuide(Activity context) {
        try {
            ModuleLocator.getBrowserModule().openUrl(context, "https://b.carseek.example/sellCar/show.htm?pathName=jjxcgonglue");
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    public static void updateViewText(Activity activity, TextView viewText, String time) {

    }

    /**
     * Confirms a match between a seek and a quote. After the user confirms, agreeDeal runs behind
     * a loading indicator. On success onSuccess runs first, then a second dialog appears. Its
     * "view order" button passes the returned orderNo to onFinish. If the user cancels that
     * dialog, onFinish never runs.
     */
    public static void confirmMatch(final Activity activity,
                                    long seekId,
                                    long quoteId,
                                    final Action0 onSuccess,
                                    final Action1<String> onFinish) {
        if (activity != null && activity instanceof BaseFragmentActivity) {
            DialogUtils.showConfirm(activity, activity.getString(R.string.seek_agree_deal),
                    "请确认卖家的报价方案满足您的需求，再确认匹配。确认后您的订金与卖家诚意金将作为保证金发起竞价寻车订单",
                    (dialog, which) -> {
                        // The fully qualified name is needed because the model type SeekQuote is
                        // already imported under the same simple name.
                        com.lorrenix.bentley.seek.data.dto.SeekQuote seekQuote = new com.lorrenix.bentley.seek.data.dto.SeekQuote();
                        seekQuote.seekId = seekId;
                        seekQuote.quoteId = quoteId;

                        Subscription subscription = SeekServiceProvider.getService().agreeDeal(seekQuote)
                                .compose(RequestTransformer.withResult(activity, new ToastCallback()))
                                .compose(BaseSeekActivity.bindRequest(activity, "成交中..."))
                                .subscribe(response -> {
                                    if (onSuccess != null) {
                                        onSuccess.call();
                                    }
                                    DialogUtils.showConfirm(activity, "",
                                            "匹配成功，并生成订金购车订单，\n请及时联系对方确认订单，约定提车事宜！",
                                            "查看订单", (dialog1, which1) -> {
                                                if (onFinish != null) {
                                                    onFinish.call(response.orderNo);
                                                }
                                            }, "取消", null);
                                });
                        ((BaseFragmentActivity) activity).addSubscription(subscription);
                    }, null);
        }
    }

    /**
     * 通过交易模块创建提交订单的 Intent，模块缺失时返回 null
     */
    public static Intent buildSeekIntent(Context context,String orderNo){
        // Returns null when the trade module is missing, so callers must check before starting the
        // Intent.
        Intent intent = null;
        try {
            intent = ModuleLocator.getTradeModule().getSeekOrderDetailIntent(context,orderNo);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Loads the finish reasons and shows them as a menu. Reason 1 finishes with onNoQuote, reason
     * 2 with onNoDeal, and reason 3 asks again before finishing with onFinishSeek. Any other
     * reason id still gets a row with its text but no click listener.
     */
    public static void loadOperationMenu(final BaseFragmentActivity activity,
                                         final long seekId,
                                         final View targetView,
                                         final Action0 onNoQuote,
                                         final Action0 onNoDeal,
                                         final Action0 onFinishSeek) {
        DeviceParams params = new DeviceParams();
        activity.addSubscription(SeekServiceProvider.getService().listFinishReasons(params)
                .compose(RequestTransformer.withResult(activity, new ToastCallback()))
                .doOnSubscribe(() -> {
                    targetView.setEnabled(false);
                    if (targetView instanceof TextView) {
                        ((TextView) targetView).setText("获取中...");
                    }
                })
                .doAfterTerminate(() -> {
                    targetView.setEnabled(true);
                    if (targetView instanceof TextView) {
                        ((TextView) targetView).setText(activity.getResources().getString(R.string.seek_finish_seek));
                    }
                })
                .subscribe(result -> {
                    // A null or empty reason list ends the flow silently: no dialog, no message.
                    if (result != null && result.size() != 0) {
                        List<AbsActivity.OptionItem> options = new ArrayList<>();
                        // The dialog is built with the options list before the loop adds the rows;
                        // rows and title are set up before show().
                        final MoreActionDialog dialog = new MoreActionDialog(activity, options);

                        // Checks isShowing first, so the dismiss step is harmless when the dialog
                        // has already closed.
                        Action0 dismissDialog = () -> {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        };

                        // Shared finish request: a null reasonId is sent as 0. The given callback
                        // runs only after confirmFinish succeeds.
                        Action2<Integer, Action0> action = (reasonId, onSuccess) -> {
                            SeekReason seekReason = new SeekReason();
                            seekReason.seekId = seekId;
                            seekReason.reasonId = (reasonId == null) ? 0 : reasonId;
                            activity.addSubscription(SeekServiceProvider.getService().confirmFinish(seekReason)
                                    .compose(RequestTransformer.withResponse(activity, new ToastCallback()))
                                    .subscribe(response -> {
                                        if (onSuccess != null) {
                                            onSuccess.call();
                                        }
                                    }));
                        };

                        for (int i = 0; i < result.size(); i++) {
                            RejectReason reasonBean = result.get(i);

                            AbsActivity.OptionItem option = new AbsActivity.OptionItem();
                            option.text = reasonBean.reasonDesc;

                            switch (reasonBean.reasonId) {
                                case 1:
                                    option.listener = v -> {
                                        dismissDialog.call();

                                        action.call(reasonBean.reasonId, onNoQuote);
                                    };
                                    break;
                                case 2:
                                    option.listener = v -> {
                                        dismissDialog.call();

                                        action.call(reasonBean.reasonId, onNoDeal);
                                    };
                                    break;
                                case 3:
                                    // 取消寻车，需二次确认
                                    option.listener = v -> {
                                        dismissDialog.call();
                                        // For reason 3 the menu closes first, and the finish
                                        // request is sent only if the second confirmation is
                                        // accepted.
                                        DialogUtils.showConfirm(activity, "", "确定要取消该寻车吗？",
                                                (dialog12, which) -> action.call(reasonBean.reasonId, onFinishSeek), null);
                                    };
                                    break;
                                default:
                                    break;
                            }

                            options.add(option);
                        }

                        dialog.setTitleText("结束原因");
                        dialog.show();
                    }
                }));
    }

    /**
     * 加载寻车详情
     */
    public static void loadSeekDetail(BaseFragmentActivity activity, long seekId, Action1<SeekDetail> onSuccess, Callback failure) {
        // Fetches the detail and converts it with SeekInfoResponse.convert. Conversion happens
        // only when onSuccess is non-null, and errors go to the caller's Callback.
        activity.addSubscription(SeekServiceProvider.getService().getSeekCarDetails(new SeekIdRequest(seekId))
                .compose(RequestTransformer.withResult(activity, failure))
                .subscribe(response -> {
                    if (onSuccess != null) {
                        SeekDetail detail = SeekInfoResponse.convert(response);
                        onSuccess.call(detail);
                    }
                }));
    }

    /**
     * 寻车订单操作，type 1 授权签约，2 平台匹配确认
     */
    public static void handleQuoteAction(BaseFragmentActivity activity, int type, long seekId, Action0 onDone) {
        // A quote id of -1 fails the secetQuoteId >= 0 test. A non-empty quote list therefore
        // always leads to the chooser page, while an empty list still uses a blank quote.
        handleQuoteActionWithQuote(activity, type, seekId, -1L, onDone);
    }

    /**
     * 同意报价-授权签约或平台匹配确认；没有报价时使用空报价，
     * 有报价但未找到指定报价时跳转选择报价页面
     */
    public static void handleQuoteActionWithQuote(final BaseFragmentActivity activity, int type, final long seekId, final long secetQuoteId,
                                                  final Action0 onDone) {
        // Picks the quote for the prepared order data. For example, with quotes having ids 7 and
        // 9: secetQuoteId 9 selects the second one, while secetQuoteId 5 or -1 leaves quote null
        // and opens ChooseSourceToOrderActivity. A null response does nothing.
        final Action1<OrderInfoResponse> performQuote = (orderResp) -> {
            // 选择报价方案
            if (orderResp == null) {
                return;
            }
            ArrayList<SeekQuote> quoteInfoList = orderResp.quoteInfoList;
            if (quoteInfoList == null) {
                quoteInfoList = new ArrayList<>();
            }
            SeekQuote quote = null;
            // A null list is treated like an empty one. With no quotes at all, a blank SeekQuote
            // is used so signing or confirmation can still go ahead without a chooser page.
            if (quoteInfoList.size() == 0) {
                quote = new SeekQuote();
            } else {
                // Id 0 passes this test, so only negative ids skip the search.
                if (secetQuoteId >= 0) {
                    for (int i = 0; i < quoteInfoList.size(); i ++) {
                        if (quoteInfoList.get(i).quoteId == secetQuoteId) {
                            quote = quoteInfoList.get(i);
                            break;
                        }
                    }
                }
            }
            if (quote != null) {
                // Only types 1 and 2 go on with the chosen quote. For both, onDone runs only when
                // the callback reports true.
                switch (type) {
                    case 1:
                        // 授权签约
                        openAuzSigning(activity, seekId, orderResp, quote, (state) -> {
                            if (state && onDone != null) {
                                onDone.call();
                            }
                        });
                        break;
                    case 2:
                        // 平台匹配确认
                        confirmPlatformQuote(activity, seekId, orderResp, quote, state -> {
                            if (state && onDone != null) {
                                onDone.call();
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else {
                activity.startActivity(ChooseSourceToOrderActivity.createIntent(activity, seekId, type,  orderResp));
                // This listener is not removed after the first event. Every successful
                // ToggleConfig posted while it is subscribed calls onDone, and each call of
                // this method adds another listener.
                activity.addSubscription(RxBus.getInstance().toObservable(ToggleConfig.class)
                        .subscribe(state -> {
                            if (state.enabled && onDone != null) {
                                onDone.call();
                            }
                        }));
            }
        };
        // Type 1 prepares through prepareLoan and type 2 through prepareSecureTrans. Any other
        // type leaves observable null, so no request is made. The result is handed to
        // performQuote.
        final Action0 fetchQuoteInfo = () -> {
            Observable observable = null;
            switch (type) {
                case 1:
                    // 授权签约
                    observable = SeekServiceProvider.getService().prepareLoan(new SeekIdRequest(seekId));
                    break;
                case 2:
                    // 平台匹配确认
                    observable = SeekServiceProvider.getService().prepareSecureTrans(new SeekIdRequest(seekId));
                    break;
            }
            if (observable != null) {
                activity.addSubscription(observable
                        .compose(RequestTransformer.withResult(activity, new ToastCallback()))
                        .compose(BaseSeekActivity.bindRequest(activity, "加载中..."))
                        .subscribe(performQuote));
            }
        };

        // Each type hands fetchQuoteInfo to its own AuthGuard check. The other lambda opens
        // SeekVerifyActivity for that type and calls onDone when an enabled state event arrives:
        // SwitchState for type 1, ToggleState for type 2. Other types do nothing.
        switch (type) {
            case 1:
                // 授权签约
                AuthGuard.checkAuthRecord(activity, fetchQuoteInfo, () -> {
                    activity.startActivity(SeekVerifyActivity.newIntent(activity, 1));
                    // This subscription stays registered, like the one in performQuote, so each
                    // enabled SwitchState event after it is added calls onDone.
                    activity.addSubscription(RxBus.getInstance().toObservable(SwitchState.class)
                            .subscribe(state -> {
                                if (state.enabled && onDone != null) {
                                    onDone.call();
                                }
                            }));
                });
                break;
            case 2:
                // 平台匹配确认
                AuthGuard.checkPersonInfoWithFallback(activity, fetchQuoteInfo, () -> {
                    activity.startActivity(SeekVerifyActivity.newIntent(activity, 2));
                    activity.addSubscription(RxBus.getInstance().toObservable(ToggleState.class)
                            .subscribe(state -> {
                                if (state.enabled && onDone != null) {
                                    onDone.call();
                                }
                            }));
                });
                break;
        }
    }

    /**
     * Opens the trade module's order-creation page for the quote id. Each ToggleConfig event
     * posted afterwards passes its enabled flag to callback. A null orderResp or quote does
     * nothing. orderResp is only checked for null and is not passed on.
     */
    public static void confirmPlatformQuote(BaseFragmentActivity activity,
                                            long seekId,
                                            OrderInfoResponse orderResp,
                                            SeekQuote quote,
                                            Action1<Boolean> callback) {
        if (orderResp != null && quote != null) {
            try {
                ModuleLocator.getTradeModule().openEnsureOrderCreateForQuote(activity, seekId, quote.quoteId);

                activity.addSubscription(RxBus.getInstance().toObservable(ToggleConfig.class)
                        .subscribe(state -> {
                            if (callback != null) {
                                callback.call(state.enabled);
                            }
                        }));
            } catch (ModuleNotAssembledException e) {
                // A missing trade module is printed and its message is shown as a toast, and
                // callback is never called.
                e.printStackTrace();
                ToastUtils.show(e.getMessage());
            }
        }
    }

    /**
     * Signing goes ahead only when buyerAUZInfo exists and reports a signer. A non-empty applyUrl
     * then gets a sourceExtraId parameter set to the quote id and is opened in the browser module.
     * callback(true) runs only after openUrl returns without throwing. An empty URL or a missing
     * module ends without calling callback.
     */
    public static void openAuzSigning(BaseFragmentActivity activity,
                                      long seekId,
                                      OrderInfoResponse orderResp,
                                      SeekQuote quote,
                                      Action1<Boolean> callback) {
        if (orderResp != null && quote != null) {
            if (orderResp.buyerAUZInfo != null && orderResp.buyerAUZInfo.hasSigner()) {
                String authUrl = orderResp.applyUrl;
                if (!StringUtils.isEmpty(authUrl)) {
                    authUrl = WebLauncher.appendParam(authUrl, "sourceExtraId", String.valueOf(quote.quoteId));
                    try {
                        ModuleLocator.getBrowserModule().openUrl(activity, authUrl);
                        if (callback != null) {
                            callback.call(true);
                        }
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Without a signer, only an informational dialog is shown and callback is not
                // called.
                DialogUtils.showMessage(activity, "", "您的公司没有签章人，请先联系客服4001234567处理");
            }
        }
    }

}
