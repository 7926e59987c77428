/*
 * Shows a list of legal-agreement buttons, and each button opens one agreement page through the
 * web module. onInit runs the base setup, sets the title, then wires seven click listeners. Every
 * open method follows the same pattern: it gets the web module from RpcClient and opens a fixed
 * page URL. If the module call throws ModuleNotAssembledException, the method prints the stack
 * trace and shows the exception message in a toast, so the activity stays open.
 */
package com.lorrenix.bentley.activity.common;

import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;

/**
 * 法律协议
 */

public class LegalAgreementActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        // The layout must contain every button id looked up in initListeners; findViewById returns
        // null for a missing id, and the setOnClickListener call on it would then throw.
        return R.layout.activity_legal_agreement;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setTitleText("法律协议");

        initListeners();
    }

    private void initListeners() {
        // Each button maps to exactly one open method. The pages they open differ only in the
        // pathName query value of the same URL.
        findViewById(R.id.btn_legal_register).setOnClickListener(view -> openUserAgreement());
        findViewById(R.id.btn_legal_pay).setOnClickListener(view -> openProtocol());
        findViewById(R.id.btn_legal_wholesale).setOnClickListener(view -> openTuanProtocol());
        findViewById(R.id.btn_legal_trade).setOnClickListener(view -> openTradeProtocol());
        findViewById(R.id.btn_legal_seekCar).setOnClickListener(view -> openJingjiaProtocol());
        findViewById(R.id.btn_legal_garageSecond).setOnClickListener(view -> openGarageProtocol());
        findViewById(R.id.btn_legal_logistics).setOnClickListener(view -> openLogisticsProtocol());
    }

    /**
     * 用户协议
     */
    private void openUserAgreement() {
        try {
            // getWebModule is the call that can throw ModuleNotAssembledException. When it does,
            // no page opens, and the user sees only the toast with the exception message.
            RpcClient.getWebModule().openUrl(this, "https://b.company.example/sellCar/show.htm?pathName=userProtocol");
        } catch (ModuleNotAssembledException e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * 支付协议
     */
    private void openProtocol() {
        try {
            // This method and the ones below repeat the same try/catch; only the pathName value in
            // the URL changes, and it is passed through unchanged.
            RpcClient.getWebModule().openUrl(this, "https://b.company.example/sellCar/show.htm?pathName=protocol");
        } catch (ModuleNotAssembledException e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * 团购协议
     */
    private void openTuanProtocol() {
        try {
            RpcClient.getWebModule().openUrl(this, "https://b.company.example/sellCar/show.htm?pathName=tuanProtocol");
        } catch (ModuleNotAssembledException e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * 交易协议
     */
    private void openTradeProtocol() {
        try {
            RpcClient.getWebModule().openUrl(this, "https://b.company.example/sellCar/show.htm?pathName=act17010401");
        } catch (ModuleNotAssembledException e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * 竞价协议
     */
    private void openJingjiaProtocol() {
        try {
            RpcClient.getWebModule().openUrl(this, "https://b.company.example/sellCar/show.htm?pathName=protocolJingjia");
        } catch (ModuleNotAssembledException e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * 车库协议
     */
    private void openGarageProtocol() {
        try {
            RpcClient.getWebModule().openUrl(this, "https://b.company.example/sellCar/show.htm?pathName=act170419");
        } catch (ModuleNotAssembledException e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * 物流协议
     */
    private void openLogisticsProtocol() {
        try {
            RpcClient.getWebModule().openUrl(this, "https://b.company.example/sellCar/show.htm?pathName=act17030201");
        } catch (ModuleNotAssembledException e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.show(e.getMessage());
        }
    }
}
