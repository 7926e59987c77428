package com.lorrenix.bentley.auth.router;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.auth.activity.CompanySearchActivity;
import com.lorrenix.bentley.auth.activity.IdentityInfoActivity;
import com.lorrenix.bentley.auth.activity.company.CompanyAuthDetailActivity;
import com.lorrenix.bentley.auth.data.domain.AuthDetail;
import com.lorrenix.bentley.auth.data.domain.CompanyProfile;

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

    /** The agreement signature screen, named by class until it is in the build. */
    public static void toFrameAuth(Context context, AuthDetail detail) {
        Intent intent = new Intent().setClassName(context, "com.lorrenix.bentley.auth.activity.frame.FrameSignatureActivity");
        intent.putExtra("extra_auth_detail", detail);
        context.startActivity(intent);
    }
}
