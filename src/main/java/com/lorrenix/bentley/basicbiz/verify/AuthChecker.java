/*
 * Decides whether the current user may pass an auth gate described by an AuthRequirement, and
 * reports the outcome through an AuthCallback. guardAuth picks the path. An empty rule is allowed
 * at once. The exact rule "4" asks the server for product admittance in runEntryCheck. Any other
 * rule goes to runLegacyCheck, which reads person and company completeness from the session user
 * and, only when the rule contains '3', also queries the admittance filing state through
 * VerifyHelper. matchesRule and evaluateRule turn the rule string into a boolean over an
 * AuthState. Blocked outcomes may show a confirm dialog, and network subscriptions are registered
 * on the activity with addSubscription.
 */
package com.lorrenix.bentley.basicbiz.verify;

import android.content.DialogInterface;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.domain.ApproveResult;
import com.lorrenix.bentley.entry.domain.ResultStatus;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.request.ProductTypeRequest;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.StringUtils;

import rx.functions.Func1;
import rx.Subscription;

import java.util.List;

/**
 * 认证准入检测工具类
 */
public class AuthChecker {
    /**
     * rule is read as digits 1 (person), 2 (company) and 3 (filing queried) joined by & or |, or
     * the special "4". title is the legacy dialog message, and categoryId is sent as the product
     * type only on the "4" path.
     */
    public static class AuthRequirement {
        public Integer categoryId;
        public String rule;
        public String title;

        /**
         * Matches a '3' anywhere in the string, so "1|3" and "13" both trigger the network query.
         * It is called from runLegacyCheck, which guardAuth only reaches with a non-empty rule.
         */
        public boolean requiresQuery() {
            return rule.contains("3");
        }
    }

    /**
     * Substituted by guardAuth for a null callback, so the check paths can call the callback
     * without null tests.
     */
    public static class NoOpCallback implements AuthCallback {
        @Override
        public void onAllowed() {

        }

        @Override
        public void onBlocked() {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Each path ends in onAllowed or onBlocked on a response. In the code here, onFinished is
     * called only from the refused and failure handlers, not after onAllowed or onBlocked.
     */
    public interface AuthCallback {
        void onAllowed();
        void onBlocked();
        void onFinished();
    }

    /**
     * One flag per rule digit. mQueryed stays false unless runLegacyCheck actually ran the filing
     * query.
     */
    public static class AuthState {
        boolean mPersonComplete;
        boolean mCompanyComplete;
        boolean mQueryed;
    }

    public static void guardAuth(
            final BaseFragmentActivity activity,
            final AuthRequirement requirement,
            final AuthCallback callback
    ) {
        // A finishing activity gets no callback at all, not even onFinished.
        if (activity.isFinishing()) return;

        AuthRequirement finalRequirement = requirement;
        AuthCallback finalCallback = callback;

        // A replacement requirement has a null rule, which lets the empty-rule branch below handle
        // it without a separate null test.
        if (finalRequirement == null) finalRequirement = new AuthRequirement();
        if (finalCallback == null) finalCallback = new NoOpCallback();

        if (StringUtils.isEmpty(finalRequirement.rule)) { // 如果为空
            finalCallback.onAllowed();
        } else if ("4".equals(finalRequirement.rule)) {
            runEntryCheck(activity, finalRequirement, finalCallback);
        } else {
            runLegacyCheck(activity, finalRequirement, finalCallback);
        }
    }

    private static void runLegacyCheck(
            final BaseFragmentActivity activity,
            final AuthRequirement requirement,
            final AuthCallback callback
    ) {
        final UserInfo user = SessionHolder.getUser();
        final AuthState state = new AuthState();
        // Both flags come from the cached session user, so no request is made for digits 1 and 2.
        state.mPersonComplete = user.isPersonInfoComplete();
        state.mCompanyComplete = user.isCompanyInfoComplete();

        // 不需要查询的状态，直接判断即可
        if (!requirement.requiresQuery()) {
            // Without '3' the result depends only on the two session flags and is decided
            // synchronously. For example, "1&2" with person complete and company incomplete calls
            // onBlocked.
            if (matchesRule(state, requirement.rule)) {
                callback.onAllowed();
            } else {
                callback.onBlocked();
                // onBlocked runs before this check, so the dialog is skipped if the activity is
                // finishing by then.
                if (!activity.isFinishing()) {
                    DialogUtils.showConfirm(
                            activity,
                            null, requirement.title,
                            "去完善",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // If the auth module is not assembled, the exception is
                                        // only printed and the dialog simply closes.
                                        ModuleLocator.getAuthModule().openAuthPage(activity);
                                    } catch (ModuleNotAssembledException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            "取消",
                            null
                    );
                }
            }
            // Keeps the synchronous branch from also starting the query below.
            return;
        }

        // 需要查询的状态，才进行网络调用
        activity.showLoading();
        // Loading is shown before the query and hidden in each of the three handlers. Refused and
        // failed requests call onFinished instead of onAllowed or onBlocked.
        Subscription subscription = VerifyHelper.queryAdmittanceApply(activity, new ToastCallback() {
            @Override
            public void onRefused(String code, String info) {
                super.onRefused(code, info);
                activity.hideLoading();
                callback.onFinished();
            }

            @Override
            public void onFailure(final Throwable e) {
                super.onFailure(e);
                activity.hideLoading();
                callback.onFinished();
            }
        }).subscribe(isAdmittance -> {
            activity.hideLoading();
            // A null Boolean counts as not filed.
            state.mQueryed = isAdmittance != null && isAdmittance;
            // The whole rule is re-evaluated with all three flags. For example, "1|3" passes when
            // filing is confirmed even if person info is incomplete.
            if (matchesRule(state, requirement.rule)) {
                callback.onAllowed();
            } else {
                callback.onBlocked();
                if (!activity.isFinishing()) {
                    DialogUtils.showConfirm(
                            activity,
                            null, requirement.title,
                            "去完善",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        ModuleLocator.getAuthModule().openAuthPage(activity);
                                    } catch (ModuleNotAssembledException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            "取消",
                            null
                    );
                }
            }
        });
        activity.addSubscription(subscription);
    }

    /**
     * The cases below list the usual spellings, with numbers in ascending order and a single kind
     * of operator. Anything else, such as "2&1", "1&2|3" or "1 & 2", reaches default and is
     * evaluated with & before |; a rule with any other part still passes. trim() strips only
     * outer spaces.
     */
    private static boolean matchesRule(AuthState authState, String rule) {
        // Inner spaces survive the trim, so "1 & 2" misses every case and reaches evaluateRule,
        // which strips all whitespace.
        rule = rule.trim(); // 去左右空格
        switch (rule) {
            case "1": return authState.mPersonComplete;
            case "2": return authState.mCompanyComplete;
            case "3": return authState.mQueryed;
            case "1&2": return authState.mPersonComplete && authState.mCompanyComplete;

            case "1&3":
                return authState.mPersonComplete && authState.mQueryed;
            case "2&3":
                return authState.mCompanyComplete && authState.mQueryed;
            case "1&2&3":
                return authState.mPersonComplete && authState.mCompanyComplete && authState.mQueryed;
            case "1|2":
                return authState.mPersonComplete || authState.mCompanyComplete;
            case "1|3":
                return authState.mPersonComplete || authState.mQueryed;
            case "2|3":
                return authState.mCompanyComplete || authState.mQueryed;
            case "1|2|3":
                return authState.mPersonComplete || authState.mCompanyComplete || authState.mQueryed;
            // Reached only by padded forms such as " 4", because the exact "4" never enters the
            // legacy path.
            case "4":
                return false;
            default:
                return evaluateRule(authState, rule);
        }
    }

    /**
     * Reads the rule as an OR of AND-terms: it splits on | and then on &, and returns true as soon
     * as one term is fully true. Trace "2&1|3" with person true, company false and filed false:
     * term "2&1" is false, term "3" is false, so the result is false.
     */
    private static boolean evaluateRule(AuthState authState, String rule) {
        String compact = rule.replaceAll("\\s+", "");
        // The -1 limit keeps trailing empty strings. "1|" therefore yields the terms "1" and "".
        // When person is false, the empty part hits the else branch and the rule passes anyway.
        for (String term : compact.split("\\|", -1)) {
            boolean all = true;
            for (String part : term.split("&", -1)) {
                // &= keeps scanning the known parts, but an unknown part returns true at once even
                // mid-term. For example, "1&x" passes whatever the flags are.
                if ("1".equals(part)) all &= authState.mPersonComplete;
                else if ("2".equals(part)) all &= authState.mCompanyComplete;
                else if ("3".equals(part)) all &= authState.mQueryed;
                else return true;
            }
            if (all) return true;
        }
        // False only when every term contained nothing but known digits and each one had a false
        // flag.
        return false;
    }

    private static void runEntryCheck(
            final BaseFragmentActivity activity,
            AuthRequirement requirement,
            final AuthCallback callback
    ) {
        ProductTypeRequest request = new ProductTypeRequest();
        // categoryId is an Integer and is passed as is, including null.
        request.productType = requirement.categoryId;
        activity.showLoading();
        // The server decides admittance for the category. A refused or failed request hides
        // loading and calls onFinished only.
        final Subscription subscription = ApiClient.getApi().checkProductAdmittance(request)

                .compose(RequestTransformer.create(activity, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        super.onRefused(code, message);
                        activity.hideLoading();
                        callback.onFinished();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        activity.hideLoading();
                        callback.onFinished();
                    }
                }))

                .filter(new Func1<ApproveResult, Boolean>() {
                    @Override
                    public Boolean call(ApproveResult approveResult) {
                        // Loading is hidden here because a successful response always passes
                        // through this filter. Whether the subscriber runs then depends on the
                        // result.
                        activity.hideLoading();
                        boolean isAdmittance = false;
                        // A null or passed result calls onAllowed and is filtered out, so the
                        // subscriber below never receives null. Only blocked results return true
                        // and reach it.
                        if (approveResult == null || approveResult.passed) { // 通过
                            callback.onAllowed();
                        } else { // 校验失败
                            callback.onBlocked();
                            isAdmittance = true;
                        }
                        return isAdmittance;
                    }
                })

                .subscribe(approveResult -> {
                    if (!activity.isFinishing()) {
                        final List<ResultStatus> messages = approveResult.messages;
                        // A blocked result with no messages shows no dialog, and the caller only
                        // sees onBlocked.
                        if (messages != null && messages.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            // Several messages are numbered and joined by newlines, for example
                            // "1、a\n2、b". A single message is shown without a number.
                            if (messages.size() > 1) {
                                for (int i = 0; i < messages.size(); i++) {
                                    sb.append(i + 1).append("、")
                                            .append(messages.get(i).message)
                                            .append(i == messages.size() - 1 ? "" : "\n");
                                }
                            } else {
                                sb.append(messages.get(0).message);
                            }

                            // Only the first message's code picks the dialog. Codes 1, 4 and 7 get
                            // a confirm dialog with an action button, and any other code gets a
                            // plain message dialog.
                            if (messages.get(0).code == 1 || messages.get(0).code == 4 || messages.get(0).code == 7) {
                                DialogUtils.showConfirm(
                                        activity,
                                        "",
                                        sb.toString(),
                                        "去完善",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Code 4 opens the car search page, code 1 the auth page,
                                                    // and code 7 the bank card bind page with id -1.
                                                    if (messages.get(0).code == 4) {
                                                        ModuleLocator.getPlatformModule().openSearchCar(activity);
                                                    } else if (messages.get(0).code == 1) {
                                                        ModuleLocator.getAuthModule().openAuthPage(activity);
                                                    } else {
                                                        ModuleLocator.getAuthModule().openBankCardBind(activity, Long.valueOf(-1));
                                                    }
                                                } catch (ModuleNotAssembledException e) {
                                                    // Unlike the legacy path, a module that is not
                                                    // assembled is reported to the user as a toast.
                                                    ToastUtils.show(e.getMessage());
                                                }
                                            }
                                        },
                                        "取消",
                                        null
                                );
                            } else {
                                DialogUtils.showMessage(
                                        activity,
                                        "",
                                        sb.toString()
                                );
                            }
                        }
                    }
                });
        // Registered with the activity like the legacy query subscription.
        activity.addSubscription(subscription);
    }
}
