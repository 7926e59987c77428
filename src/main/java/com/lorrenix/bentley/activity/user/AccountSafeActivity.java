/*
 * Account security menu built on AbsActivity. The base class gets the layout from getLayoutId, and
 * initData sets the title and binds two buttons. One leads to the log-off flow behind a visitor
 * check; the other opens the privacy permission screen.
 */
package com.lorrenix.bentley.activity.user;

import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.session.SessionHelper;

public class AccountSafeActivity extends AbsActivity {

    /**
     * Called from initData after super.initData. Both button ids must exist in
     * activity_account_safe, or findViewById returns null and the call fails.
     */
    private void initListeners() {
        findViewById(R.id.btn_account_logoff).setOnClickListener(view -> openLogOff());
        findViewById(R.id.btn_privacy_setting).setOnClickListener(view -> openPrivacySetting());
    }

    /**
     * The log-off screen opens only when SessionHelper.openLoginIfVisitor returns false. When it
     * returns true, nothing more happens here.
     */
    private void openLogOff() {
        if(!SessionHelper.openLoginIfVisitor(this)) {
            startActivity(new Intent(this, LogOffActivity.class));
        }
    }

    /**
     * No check is made here, so visitors can reach the permission screen, unlike the log-off path.
     */
    private void openPrivacySetting() {
        startActivity(new Intent(this, PrivacySettingActivity.class));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("账号安全");
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

}
