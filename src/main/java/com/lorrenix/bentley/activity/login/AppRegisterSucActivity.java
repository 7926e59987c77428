/*
 * Shows the screen that follows registration, offering either identity verification through the
 * auth module or going straight to the main screen. Back is intercepted and treated as the second
 * choice.
 */
package com.lorrenix.bentley.activity.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;

/**
 * 注册成功之后引导用户实名认证
 */
public class AppRegisterSucActivity extends BaseFragmentActivity {
    @Override
    protected int getWindowBackgroundColor() {
        return ContextCompat.getColor(this, R.color.orange_FFBE07);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_register_suc);

        findViewById(R.id.btn_auth).setOnClickListener(view -> confirmAuth());
        findViewById(R.id.btn_visit).setOnClickListener(view -> goLookAround());
    }

    private void confirmAuth() {
        trackPage("registerPage_certification_click");
        try {
            // If the auth module is not assembled, the exception is only logged and this screen
            // stays open.
            ModuleLocator.getAuthModule().openAuthAfterRegister(this);
            finish();
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    private void goLookAround() {
        trackPage("registerPage_lookAround_click");
        Intent intent = MainActivity.getSourceSeekIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    /**
     * Returning true consumes the back press, so back leads to the main screen just like the
     * look-around button.
     */
    @Override
    protected boolean interceptBack() {
        goLookAround();
        return true;
    }
}
