/*
 * Login wrapper: when the inherited login flow calls onLoggedIn, it opens the financial home
 * screen and does not use the user object.
 */
package com.lorrenix.bentley.finance;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.lorrenix.bentley.basicbiz.login.AbstractLoginActivity;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.finance.activity.FinancialHomeActivity;

/**
 * 套壳
 */
@SuppressLint("Registered")
public class WrapActivity extends AbstractLoginActivity {
    @Override
    protected void onLoggedIn(UserInfo user) {
        startActivity(new Intent(this, FinancialHomeActivity.class));
    }
}
