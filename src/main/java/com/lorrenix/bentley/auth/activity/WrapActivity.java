/*
 * Login activity whose onLoggedIn hook does nothing, leaving behaviour to AbstractLoginActivity.
 */
package com.lorrenix.bentley.auth.activity;

import com.lorrenix.bentley.basicbiz.login.AbstractLoginActivity;
import com.lorrenix.bentley.entry.domain.UserInfo;

public class WrapActivity extends AbstractLoginActivity {
    @Override
    protected void onLoggedIn(UserInfo userInfo) {}
}
