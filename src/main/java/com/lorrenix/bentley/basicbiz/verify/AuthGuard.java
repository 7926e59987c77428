/*
 * Runs a caller's action only after a person info, company info or admittance filing check passes,
 * and otherwise runs a fallback or shows a default dialog. The person and company checks first
 * trust the cached session user. Only when that user is incomplete do they query the server
 * through VerifyHelper, which also writes the fetched state back into the session. The filing
 * check always queries. Server queries run only when the activity is a BaseFragmentActivity, whose
 * replaceSubscription receives the subscription. With any other Activity and an incomplete user,
 * nothing is called.
 */
package com.lorrenix.bentley.basicbiz.verify;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

import rx.functions.Action0;
import rx.Subscription;

/**
 * 前置校验工具类
 */
public class AuthGuard {
    /**
     * Passes a null fallback, so a failed check always shows the default person dialog.
     */
    public static void checkPersonInfo(final Activity activity, final Action0 onAllowInvoiceApply) {
        checkPersonInfoWithFallback(activity, onAllowInvoiceApply, null);
    }

    /**
     * 个人信息前置校验
     * @param onAllowInvoiceApply 放行
     * @param onFallback 未通过时回调，为空则弹出默认提示
     */
    public static void checkPersonInfoWithFallback(final Activity activity, final Action0 onAllowInvoiceApply, final Action0 onFallback) {
        // A complete cached user skips the request and calls the allow action directly.
        if (!SessionHolder.getUser().isPersonInfoComplete()) {
            // For any other Activity type, neither the allow action, the fallback nor a dialog
            // runs.
            if (activity instanceof BaseFragmentActivity) {
                // A fresh ToastCallback handles refusals and failures, so neither action is called
                // when the request fails.
                Subscription subscription = VerifyHelper.fetchPersonVerify(activity, new ToastCallback())
                        .subscribe(personCheckInfo -> {
                            // The server's answer decides, even though the cached flag said
                            // incomplete. fetchPersonVerify has already stored the new state in
                            // the session user.
                            if (personCheckInfo.isPersonVerifySuc()) {
                                if (null != onAllowInvoiceApply) {
                                    onAllowInvoiceApply.call();
                                }
                            } else {
                                if (null == onFallback) {
                                    DialogUtils.showConfirm(
                                            activity, "",
                                            activity.getString(R.string.auth_person_tip),
                                            activity.getString(R.string.go_verify),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        ModuleLocator.getAuthModule().openAuthPage(activity);
                                                    } catch (ModuleNotAssembledException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Dismissal happens after the navigation attempt,
                                                    // including when the module is not assembled.
                                                    dialog.dismiss();

                                                }
                                            },
                                            "取消",
                                            null
                                    );
                                } else {
                                    onFallback.call();
                                }
                            }
                        });
                ((BaseFragmentActivity) activity).replaceSubscription(subscription);
            }
        } else {
            if (null != onAllowInvoiceApply) {
                onAllowInvoiceApply.call();
            }
        }
    }

    /**
     * 公司信息前置校验
     */
    public static void checkCompanyInfo(final Activity activity, final Action0 onAllowInvoiceApply, final Action0 onFallback) {
        // Same flow as checkPersonInfoWithFallback, but it uses the company flag and
        // fetchCompanyVerify and has its own default message.
        if (!SessionHolder.getUser().isCompanyInfoComplete()) {
            if (activity instanceof BaseFragmentActivity) {
                Subscription subscription = VerifyHelper.fetchCompanyVerify(activity, new ToastCallback())
                        .subscribe(companyCheckInfo -> {
                            // A success here means later calls can take the cached shortcut,
                            // because fetchCompanyVerify updated the session's company state.
                            if (companyCheckInfo.isCompanyAuthSuc()) {
                                if (null != onAllowInvoiceApply) {
                                    onAllowInvoiceApply.call();
                                }
                            } else {
                                if (null != onFallback) {
                                    onFallback.call();
                                } else {
                                    DialogUtils.showConfirm(
                                            activity, "",
                                            activity.getString(R.string.complete_auth_info_first),
                                            activity.getString(R.string.go_verify),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        ModuleLocator.getAuthModule().openAuthPage(activity);
                                                    } catch (ModuleNotAssembledException e) {
                                                        e.printStackTrace();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            },
                                            "取消",
                                            null
                                    );
                                }
                            }
                        });
                ((BaseFragmentActivity) activity).replaceSubscription(subscription);
            }
        } else {
            if (null != onAllowInvoiceApply) {
                onAllowInvoiceApply.call();
            }
        }
    }

    /**
     * 准入备案检测
     */
    public static void checkAuthRecord(final Activity activity, final Action0 onAllowInvoiceApply, final Action0 onFallback) {
        // There is no cached shortcut, so every call queries the filing state. There is also no
        // default dialog, so a failed check with a null fallback does nothing.
        if (activity instanceof BaseFragmentActivity) {

            Subscription subscription = VerifyHelper.queryAdmittanceApply(activity, new ToastCallback())
                    .subscribe(isAdmittance -> {
                        // A null Boolean counts as not filed and leads to the fallback.
                        if (null != isAdmittance && isAdmittance) {
                            if (null != onAllowInvoiceApply) {
                                onAllowInvoiceApply.call();
                            }
                        } else {
                            if (onFallback != null) {
                                onFallback.call();
                            }
                        }

                    });
            ((BaseFragmentActivity) activity).replaceSubscription(subscription);
        }
    }
}
