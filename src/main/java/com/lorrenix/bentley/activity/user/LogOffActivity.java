/*
 * Account deletion screen. initData renders an underlined, clickable agreement link and binds the
 * log-off button. A tap opens a confirmation dialog, and confirming runs two requests in sequence:
 * checkCanDelUser first, then delUser only when the server reports canDelete. On success it
 * reports to AnalyticsHelper and calls SessionHelper.login. On refusal it forwards the server's
 * reasons to LogOffFailActivity. Both requests are bound to the activity lifecycle through
 * RequestTransformer and tracked so onDestroy can clear them.
 */
package com.lorrenix.bentley.activity.user;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.account.model.DeleteCheck;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

import rx.Subscription;

import java.util.ArrayList;

public class LogOffActivity extends AbsActivity {

    TextView agreementText;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("账号注销");
        agreementText = findViewById(R.id.logoff_text);
        SpannableStringBuilder span = SpanUtils.from("《示例平台用户注册协议》")
                .setUnderline()
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 注册协议
                        try {
                            ModuleLocator.getBrowserModule()
                                    .openUrl(LogOffActivity.this,
                                            "https://b.autotrade.example/sellCar/show.htm?pathName=userProtocol");
                        } catch (ModuleNotAssembledException e) {
                            // A missing browser module is only logged here. Unlike the agreement
                            // menu screens, no toast is shown.
                            e.printStackTrace();
                        }
                    }
                }).build();
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan. Without it,
        // the underlined text would not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(span);
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logoff;
    }

    private void bindClickListeners() {
        findViewById(R.id.logoff_btn).setOnClickListener(this::onClick);
    }

    /**
     * Only the log-off button id is handled. The dialog gets no handler for its second button, so
     * only the confirm action triggers requestLogOff.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.logoff_btn) {
            DialogUtils.showConfirm(LogOffActivity.this, "",
                    "确认要注销当前账户么？",
                    (dialogInterface, i) -> requestLogOff(), null);
        }
    }

    /**
     * 账号注销申请检验
     */
    private void requestLogOff() {
        // This loading indicator is paired with the hideLoading call at the top of
        // handleLogOffResult, which the subscriber calls with the check response.
        showLoading();
        Subscription loadingSubscription = AccountServices.accountApi()
                .checkCanDelUser(new DeviceParams())
                .compose(RequestTransformer.bindToLifecycle(this))
                .subscribe(response -> {
                    handleLogOffResult(response);
                });
        // The request is registered with SubscriptionUtil, which onDestroy clears.
        SubscriptionUtil.addSubscription(loadingSubscription);
    }


    /**
     * hideLoading runs first because the check request's indicator is still showing. The delete
     * branch then shows a new indicator for the second request.
     */
    private void handleLogOffResult(DeleteCheck check) {
        hideLoading();
        if (check.canDelete) {
            // 注销确认流程
            showLoading();
            Subscription loadingSubscription = AccountServices.accountApi()
                    .delUser(new DeviceParams())
                    .compose(RequestTransformer.bindToLifecycle(this))
                    .subscribe(response -> {
                        // response is the delete result as a boolean. On true, the analytics
                        // update and hideLoading run before the local sign-out. On false, only
                        // showServerError runs.
                        if (response) {
                            // 数据上报
                            AnalyticsHelper.updateUserAccount("", "");
                            hideLoading();
                            // 登出本地账号
                            logOutLocally();
                        } else {
                            // 服务器异常
                            showServerError();
                        }
                    });
            SubscriptionUtil.addSubscription(loadingSubscription);
        } else {
            // The reasons are copied into an ArrayList because createIntent takes an
            // ArrayList<String>, which putStringArrayListExtra requires.
            ArrayList<String> reasonList = new ArrayList<>();
            for (String reason : check.reasonList) {
                reasonList.add(reason);
            }
            // 注销失败
            startActivity(LogOffFailActivity.createIntent(LogOffActivity.this, reasonList));
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscriptionUtil.clear();
    }

    /**
     * Only delegates to SessionHelper.login with this activity. The activity itself is not
     * finished here.
     */
    private void logOutLocally() {
        // 注销处理
        SessionHelper.login(this);
    }


}
