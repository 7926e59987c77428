/*
 * Shows the record of a company the user has already joined, fetched by the company name passed
 * through start, and lets the user apply to become its administrator or leave the company.
 * initData wires the views first and then loadData requests the company check. Each result passes
 * a null filter before showCompanyInfo fills the company card, VIP block, position and
 * administrator row. Every request subscription goes into the inherited subscriptions collection.
 * Applying for admin either leads to identity verification or opens ApplyAdminActivity for a
 * result, and a RESULT_OK return switches the admin row to its under-review look without
 * reloading.
 */
package com.lorrenix.bentley.auth.activity.company;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.activity.ApplyAdminActivity;
import com.lorrenix.bentley.auth.activity.IdentityInfoActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.request.CompanyCheckRequest;
import com.lorrenix.bentley.auth.data.domain.CompanyCheckResult;
import com.lorrenix.bentley.auth.data.domain.CompanyInfo;
import com.lorrenix.bentley.auth.view.CompanyInfoView;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

/**
 * 企业信息
 * 已经加入企业的档案
 */
public class CompanyInfoActivity extends AbsActivity {
    private CompanyInfoView companyInfoView;
    private TextView        positionView;
    private TextView        msgView;
    private TextView        roleView;
    private ImageView       enterIcon;
    /**
     * Row that starts the admin application; showCompanyInfo and onActivityResult disable it once
     * an application is pending or granted, so taps then do nothing.
     */
    private View applyManagerView;

    /**
     * The name is stored under "company_name", the same key loadData reads back to build the check
     * request.
     */
    public static void start(Context context, String companyName) {
        Intent intent = new Intent(context, CompanyInfoActivity.class);
        intent.putExtra("company_name", companyName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_company_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("企业认证");

        // initView has to run before loadData because the result callbacks write into the view
        // fields it assigns.
        initView();

        loadData();
    }

    private void initView() {
        companyInfoView = (CompanyInfoView) findView(AuthResources.AuthIdRes.view_companyInfo);
        positionView = (TextView) findView(AuthResources.AuthIdRes.tv_position);
        TextView exitView = (TextView) findView(AuthResources.AuthIdRes.tv_exit);
        applyManagerView = findView(AuthResources.AuthIdRes.view_applyManager);
        msgView = (TextView) findView(AuthResources.AuthIdRes.tv_msg);
        roleView = (TextView) findView(AuthResources.AuthIdRes.tv_role);
        enterIcon = (ImageView) findView(AuthResources.AuthIdRes.iv_enter);

        applyManagerView.setOnClickListener(this::onApplyManagerClick);
        exitView.setOnClickListener(this::onExitClick);
    }

    private void onApplyManagerClick(View view){
        applyAdmin();
    }

    private void onExitClick(View view){
        showExitDialog();
    }

    /**
     * 申请管理员流程
     */
    private void applyAdmin(){
        // Admin applications need completed real-name information; without it the user is offered
        // a jump to IdentityInfoActivity, and nothing is requested here.
        if (!UserSession.getUserInfo().isPersonInfoComplete()) {
            DialogUtils.showConfirm(this, null, "您需要先通过实名认证，才能申请管理员", "去认证", this::onIdentityConfirm, "取消", null);
        } else {
            Intent intent = new Intent(this, ApplyAdminActivity.class);
            // 0x0f is the only request code started from this screen; onActivityResult looks only
            // at the result code.
            startActivityForResult(intent, 0x0f);
        }
    }

    private void onIdentityConfirm(DialogInterface dialog, int which){
        IdentityInfoActivity.start(this);
    }

    private void showExitDialog(){
        DialogUtils.showConfirm(this, "解除企业认证", "是否确认解除企业认证，解除企业认证后若要再次加入企业需重新认证", "确定", this::exitCompany, "取消", null);
    }

    /**
     * Runs when the exit dialog's confirm button is pressed and sends an empty EntryRequest; the
     * loading dialog shown here is closed again in onExitResult.
     */
    private void exitCompany(DialogInterface dialog, int which){
        showLoadingDialog();

        Subscription subscription = AuthDataService.getAuthApi().exitCompany(new EntryRequest())
                .compose(LoadingTransformer.withDialog(this, getDialogCallback()))
                .subscribe(this::onExitResult);

        subscriptions.add(subscription);
    }

    /**
     * The result content is not inspected: any emitted result closes the loading dialog and then
     * the screen.
     */
    private void onExitResult(AuthResult result){
        dismissLoadingDialog();

        //退出成功
        finish();
    }

    protected void loadData() {

        CompanyCheckRequest request = new CompanyCheckRequest();
        // This is null when the activity is started without start(); the request is sent as it is.
        request.companyName = getIntent().getStringExtra("company_name");

        showLoading();

        Subscription subscription = AuthDataService.getCompanyApi().checkCompany(request)
                .compose(ErrorTransformer.withStateView(this, createCallback()))
                .filter(this::checkCompanyInfo)
                .subscribe(this::showCompanyInfo);

        subscriptions.add(subscription);
    }

    /**
     * Used as an Rx filter: a null result or a missing companyInfo switches the page to its empty
     * state and drops the item, so showCompanyInfo can dereference result.companyInfo without
     * checks.
     */
    private Boolean checkCompanyInfo(CompanyCheckResult companyCheckResult) {
        if (companyCheckResult == null || companyCheckResult.companyInfo == null) {
            showEmpty();
            return false;
        }

        showContent();
        return true;
    }

    private void showCompanyInfo(CompanyCheckResult result) {
        CompanyInfo data = result.companyInfo;
        CompanyInfoView.CompanyInfo info = new CompanyInfoView.CompanyInfo();
        info.companyName = data.companyName;
        info.creditCode = data.creditCode;
        info.companyType = data.companyType;
        info.address = data.getAddress();

        companyInfoView.setOriginalInfo(info);

        // VIP level and dates are shown only when vipLevel is non-empty; otherwise the block is
        // hidden.
        if (StringUtils.isNotEmpty(data.vipLevel)) {
            companyInfoView.showVipLevel(data.vipLevel, result.vipStart, result.vipEnd);
        } else {
            companyInfoView.hideVipLevel();
        }

        positionView.setText(result.position);

        // adminStatus drives the admin row: -1 shows the under-review text and disables the row, 0
        // shows the failed text and keeps it tappable for a new application, 1 and 2 both show the
        // already-admin text and disable it, and any other value offers the red apply label with
        // no role text.
        switch (result.adminStatus){
            case -1:
                msgView.setText("管理员");
                msgView.setTextColor(ContextCompat.getColor(this, AuthResources.AuthColorRes.black_373737));
                roleView.setText("审核中");
                enterIcon.setVisibility(View.GONE);
                applyManagerView.setEnabled(false);
                break;
            case 0:
                msgView.setText("管理员");
                msgView.setTextColor(ContextCompat.getColor(this, AuthResources.AuthColorRes.black_373737));
                roleView.setText("审核失败，重新申请");
                enterIcon.setVisibility(View.VISIBLE);
                applyManagerView.setEnabled(true);
                break;
            case 1:
            case 2:
                msgView.setText("管理员");
                msgView.setTextColor(ContextCompat.getColor(this, AuthResources.AuthColorRes.black_373737));
                roleView.setText("已成为管理员");
                enterIcon.setVisibility(View.GONE);
                applyManagerView.setEnabled(false);
                break;
            default:
                msgView.setText("申请管理员");
                msgView.setTextColor(ContextCompat.getColor(this, AuthResources.AuthColorRes.red_FF5B2C));
                roleView.setText(null);
                enterIcon.setVisibility(View.VISIBLE);
                applyManagerView.setEnabled(true);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Mirrors the -1 branch of showCompanyInfo so the row reads as under review right after
        // ApplyAdminActivity reports success; roleView is also forced visible here.
        if (resultCode == RESULT_OK) {
            msgView.setText("管理员");
            msgView.setTextColor(ActivityCompat.getColor(this, AuthResources.AuthColorRes.black_373737));
            applyManagerView.setEnabled(false);
            enterIcon.setVisibility(View.GONE);
            roleView.setVisibility(View.VISIBLE);
            roleView.setText("审核中");
        }
    }
}
