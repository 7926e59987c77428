package com.lorrenix.bentley.auth.router;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.auth.activity.CompanySearchActivity;
import com.lorrenix.bentley.auth.activity.IdentityInfoActivity;
import com.lorrenix.bentley.auth.activity.company.CompanyAuthDetailActivity;
import com.lorrenix.bentley.auth.activity.frame.FrameSignatureActivity;
import com.lorrenix.bentley.auth.data.domain.AuthDetail;
import com.lorrenix.bentley.auth.data.domain.CompanyProfile;
import com.lorrenix.bentley.auth.data.domain.ConditionInfo;

/**
 * Where the auth home's rows lead: real-name, company and framework-agreement auth.
 */
public class AuthNavigator {

    public static void toIdentityAuth(Context context) {
        IdentityInfoActivity.start(context);
    }

    /** Company search before anything is submitted, else the submitted certification (it moves on by its status). */
    public static void toCompanyAuth(Context context, CompanyProfile company) {
        if (company == null || company.getStatus() == 0) {
            context.startActivity(CompanySearchActivity.newIntent(context, 0));
        } else {
            CompanyAuthDetailActivity.start(context);
        }
    }

    /** The agreement signature screen: the simple form is the proxy's (代理人). */
    public static void toFrameAuth(Context context, AuthDetail detail) {
        ConditionInfo info = new ConditionInfo("from_frame");
        info.enabled = detail.simple;
        context.startActivity(FrameSignatureActivity.createIntent(context, info));
    }
}
