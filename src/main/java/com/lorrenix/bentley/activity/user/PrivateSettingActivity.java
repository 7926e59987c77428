/*
 * Privacy menu with two entries. One opens PrivacySettingActivity to show permission states; the
 * other opens the privacy agreement page through the browser module. A ModuleNotAssembledException
 * from the module call is printed and shown as a toast rather than passed on.
 */
package com.lorrenix.bentley.activity.user;

import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

public class PrivateSettingActivity extends AbsActivity {

    private void initListeners() {
        findViewById(R.id.btn_system_permission).setOnClickListener(view -> openPrivacySettingPage());
        findViewById(R.id.btn_privacy_page).setOnClickListener(view -> openPrivacyProtocol());
    }


    private void openPrivacySettingPage() {
        startActivity(new Intent(this, PrivacySettingActivity.class));
    }

    /**
     * Opens the same privateProtocol page as the privacy button in LegalAgreementActivity, with
     * the same log-and-toast handling when the browser module is missing.
     */
    private void openPrivacyProtocol() {
        try {
            ModuleLocator.getBrowserModule().openUrl(this, "https://b.autotrade.example/sellCar/show.htm?pathName=privateProtocol");
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("隐私");
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_setting;
    }

}
