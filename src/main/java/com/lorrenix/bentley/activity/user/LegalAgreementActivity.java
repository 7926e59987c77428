/*
 * Lists five legal agreements, each behind its own button. A tap asks ModuleLocator for the
 * browser module and opens a fixed agreement page in it. When the module lookup throws
 * ModuleNotAssembledException, each handler catches it, prints the stack trace and shows the
 * message as a toast, so the failure ends there and does not propagate.
 */
package com.lorrenix.bentley.activity.user;

import android.os.Bundle;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

public class LegalAgreementActivity extends AbsActivity {

    /**
     * Each button id maps to one open method. The pages differ only in the pathName query value
     * passed to openUrl.
     */
    private void initListeners() {
        findViewById(R.id.btn_legal_register).setOnClickListener(view -> openUserProtocol());
        findViewById(R.id.btn_legal_trade).setOnClickListener(view -> openTradeProtocol());
        findViewById(R.id.btn_legal_seekCar).setOnClickListener(view -> openSeekCarProtocol());
        findViewById(R.id.btn_legal_logistics).setOnClickListener(view -> openLogisticsProtocol());
        findViewById(R.id.btn_legal_privacy).setOnClickListener(view -> openPrivacyProtocol());
    }

    /**
     * All five open methods share one shape: the same host and path, a different pathName, and the
     * same catch that logs the exception and toasts its message. Adding an agreement means copying
     * this pattern with a new button id and pathName.
     */
    private void openUserProtocol() {
        try {
            ModuleLocator.getBrowserModule().openUrl(this, "https://b.autotrade.example/sellCar/show.htm?pathName=userProtocol");
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    private void openTradeProtocol() {
        try {
            ModuleLocator.getBrowserModule().openUrl(this, "https://b.autotrade.example/sellCar/show.htm?pathName=act17010401");
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    private void openSeekCarProtocol() {
        try {
            ModuleLocator.getBrowserModule().openUrl(this, "https://b.autotrade.example/sellCar/show.htm?pathName=protocolJingjia");
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    private void openLogisticsProtocol() {
        try {
            ModuleLocator.getBrowserModule().openUrl(this, "https://b.autotrade.example/sellCar/show.htm?pathName=act17030201");
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    private void openPrivacyProtocol() {
        try {
            ModuleLocator.getBrowserModule().openUrl(this, "https://b.autotrade.example/sellCar/show.htm?pathName=privateProtocol");
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * The title and listeners are set only after super.initData returns.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("法律协议");
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_legal_agreement;
    }

}
