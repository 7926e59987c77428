/*
 * Handles a user's request to join a company. A CompanyInfo passed through startWithInfo is shown
 * as a fresh application form; without one, the current join status is fetched and rendered. The
 * status decides the path: pending shows a read-only application with a cancel button, approved
 * forwards to CompanyInfoActivity, rejected shows the record with a re-authenticate button and a
 * failure dialog, and any other value returns to CompanySearchActivity. Submitting and cancelling
 * share submitJoinRequest and are told apart by the actionType field, which onJoinResult reads
 * again to choose what follows. Users without verified identity must type their real name and ID
 * card number.
 */
package com.lorrenix.bentley.auth.activity.company;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.adapter.AdminListAdapter;
import com.lorrenix.bentley.auth.activity.AuthInfoActivity;
import com.lorrenix.bentley.auth.activity.CompanySearchActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.request.JoinRequest;
import com.lorrenix.bentley.auth.data.domain.CompanyInfo;
import com.lorrenix.bentley.auth.data.domain.JoinStatus;
import com.lorrenix.bentley.auth.view.CompanyInfoView;
import com.lorrenix.bentley.auth.view.MultiEditText;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.constant.CompanyType;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.entry.event.AuthSubmitEvent;
import com.lorrenix.bentley.entry.domain.AuthProfile;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

/**
 * 企业加入的信息页面
 * 非管理员会展示个人的实名信息
 */
public class CompanyJoinActivity extends AbsActivity {
    private CompanyInfoView companyInfoView;
    private View            personalInfoView;
    private EditText        realNameEdit;
    private EditText        idCardEdit;
    private MultiEditText   reasonEdit;
    private TextView        noteView; // 提示
    private TextView        applyReasonView;
    private TextView        submitButton;
    private TextView        cancelButton;
    private View             authStatusView; // 认证的状态view

    private AdminListAdapter adminAdapter;

    /**
     * Snapshot of UserSession taken in initData; buildJoinRequest reads its real name when the
     * identity is verified.
     */
    private UserInfo       userInfo;
    /**
     * Set from the intent extra; null means the status-loading path is taken instead of the form.
     */
    private CompanyInfo    companyInfo;
    private boolean        hasPermission; // 是否已通过实名认证
    /**
     * Company id sent as companyId; taken from the passed CompanyInfo or from the loaded
     * JoinStatus, so it stays 0 until one of those has run.
     */
    private long           joinId;
    /**
     * Set by the click handlers just before submitJoinRequest and read again in validateInput and
     * onJoinResult; a cancel dialog dismissed without confirming leaves it at 2 until the next
     * submit click sets 1.
     */
    private int            actionType;    // 0. 不做处理  1. 提交申请 2. 撤销申请

    public static void startWithInfo(Context context, CompanyInfo companyInfo) {
        Intent intent = new Intent(context, CompanyJoinActivity.class);
        intent.putExtra("company_info", companyInfo);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CompanyJoinActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_company_join;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        userInfo = UserSession.getUserInfo();
        // Computed once, so later changes in the session are not reflected while this screen is
        // open.
        hasPermission = AuthProfile.isVerified(userInfo.mPersonVerifyState);

        companyInfo = (CompanyInfo) getIntent().getSerializableExtra("company_info");

        // Both branches write into view fields assigned in initViews, so that method must already
        // have run.
        if (companyInfo == null) {
            loadData();
        } else {
            fillCompanyInfo();
        }
    }

    @Override
    protected void initViews() {
        setPageTitle("企业认证");
        noteView = (TextView) findView(AuthResources.AuthIdRes.tv_note);
        companyInfoView = (CompanyInfoView) findView(AuthResources.AuthIdRes.view_companyInfo);
        RecyclerView adminList = (RecyclerView) findView(AuthResources.AuthIdRes.rv_admins);
        personalInfoView = findView(AuthResources.AuthIdRes.view_personalInfo);
        realNameEdit = (EditText) findView(AuthResources.AuthIdRes.et_realName);
        idCardEdit = (EditText) findView(AuthResources.AuthIdRes.et_cdCard);
        reasonEdit = (MultiEditText) findView(AuthResources.AuthIdRes.et_applyReason);
        applyReasonView = (TextView) findView(AuthResources.AuthIdRes.tv_applyReason);
        submitButton = (TextView) findView(AuthResources.AuthIdRes.btn_submit);
        cancelButton = (TextView) findView(AuthResources.AuthIdRes.btn_cancel);

        ImageView realNameDelete = (ImageView) findView(AuthResources.AuthIdRes.iv_realNameDelete);
        ImageView cdCardDelete = (ImageView) findView(AuthResources.AuthIdRes.iv_cdCardDelete);

        authStatusView = findView(AuthResources.AuthIdRes.view_authStatus);

        WidgetHelper.setupClearButton(this, realNameEdit, realNameDelete);
        WidgetHelper.setupClearButton(this, idCardEdit, cdCardDelete);

        submitButton.setOnClickListener(this::onSubmitClick);
        cancelButton.setOnClickListener(this::onCancelClick);

        adminList.setLayoutManager(createLayoutManager());
        adminList.addItemDecoration(new SpaceItemDecoration());
        adminAdapter = new AdminListAdapter(this);
        adminList.setAdapter(adminAdapter);
    }

    /**
     * 提交加入申请
     */
    private void onSubmitClick(View view) {
        actionType = 1;
        submitJoinRequest();
    }

    /**
     * 撤销
     */
    private void onCancelClick(View view) {
        actionType = 2;

        // 撤销申请的时候强制需要二次确认
        DialogUtils.showConfirm(this, "撤销申请", "确定要撤销申请吗?", "确定", this::onCancelApplyConfirm, "取消", null);
    }

    private void onCancelApplyConfirm(DialogInterface dialog, int which) {
        submitJoinRequest();
    }

    /**
     * 展示传入的企业信息
     */
    private void fillCompanyInfo() {
        joinId = companyInfo.id;

        // Verified users already have their real name on record, so the manual name and ID fields
        // are hidden for them.
        personalInfoView.setVisibility(hasPermission ? View.GONE : View.VISIBLE);

        companyInfo = (CompanyInfo) getIntent().getSerializableExtra("company_info");
        // The admins of the passed company fill the list; unlike the status screens, this path
        // does not clear the adapter first.
        adminAdapter.addData(companyInfo.admins);

        CompanyInfoView.CompanyInfo info = new CompanyInfoView.CompanyInfo();
        info.companyName = companyInfo.companyName;
        info.creditCode = companyInfo.creditCode;
        // Here the type is turned into its label through CompanyType.fromCode, whereas the status
        // screens pass the raw companyType.
        info.companyTypeName = CompanyType.fromCode(companyInfo.companyType).getLabel();
        info.address = companyInfo.getAddress();
        companyInfoView.setOriginalInfo(info);

        // 操作按钮
        submitButton.setVisibility(View.VISIBLE);
        // The text also acts as a mode flag: submitJoinRequest compares it with auth_re_auth to
        // choose between sending a request and restarting the search.
        submitButton.setText(AuthResources.AuthStringRes.auth_submit);
        cancelButton.setVisibility(View.GONE);
        authStatusView.setVisibility(View.GONE);

        // 认证理由
        reasonEdit.setVisibility(View.VISIBLE);
        applyReasonView.setVisibility(View.GONE);
    }

    protected void loadData() {

        // Failures go to the page's state views: a server failure shows its message, a throwable
        // shows the network error state.
        showLoading();
        Subscription subscription = AuthDataService.getAuthApi().getJoinStatus(new EntryRequest())
                .compose(LoadingTransformer.withCallback(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }
                }))
                .subscribe(this::handleJoinStatus);

        subscriptions.add(subscription);
    }

    /**
     * 处理加入的状态
     */
    private void handleJoinStatus(JoinStatus joinedCompany) {
        // A null status leaves nothing to display, so the page shows its empty state instead of a
        // form.
        if (joinedCompany == null) {
            showEmpty();
        } else {
            showContent();
            showJoinStatus(joinedCompany);
        }

    }

    /**
     * 展示已加入企业的状态
     */
    private void showJoinStatus(JoinStatus data) {
        // Stored before branching so a later cancel or resubmit targets this record.
        joinId = data.id;

        switch (data.status) {
            case 1:
                // 审核中
                showPendingStatus(data);
                break;
            case 2:
                // 审核通过
                jumpToCompanyInfo(data);
                break;
            case 3:
                // 审核失败
                showRejectedStatus(data);
                break;
            default:
                // Status values outside 1 to 3 restart the search with argument 0 and close this
                // screen.
                startActivity(CompanySearchActivity.newIntent(this, 0));
                finish();
                break;
        }
    }

    /**
     * 展示审核中的状态
     */
    private void showPendingStatus(JoinStatus companyInfo) {
        noteView.setVisibility(View.VISIBLE);
        noteView.setText("您已申请加入公司，正在审核中");
        noteView.setBackgroundResource(AuthResources.AuthColorRes.blue_note);

        authStatusView.setVisibility(View.VISIBLE);
        personalInfoView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        // Only cancel is offered while pending; it reaches submitJoinRequest through onCancelClick
        // with actionType 2.
        submitButton.setVisibility(View.GONE);

        CompanyInfoView.CompanyInfo info = new CompanyInfoView.CompanyInfo();
        info.companyName = companyInfo.companyName;
        info.creditCode = companyInfo.creditCode;
        info.address = companyInfo.getAddress();
        info.companyType = companyInfo.companyType;
        companyInfoView.setOriginalInfo(info);

        adminAdapter.clearData();
        adminAdapter.addData(companyInfo.admins);

        // The stored reason is shown read-only in place of the editor, which also lets a back
        // press skip the discard dialog.
        reasonEdit.setVisibility(View.GONE);
        applyReasonView.setVisibility(View.VISIBLE);
        applyReasonView.setText(companyInfo.applyReason);
    }

    /**
     * 展示审核失败的状态
     */
    private void showRejectedStatus(JoinStatus company) {
        noteView.setVisibility(View.VISIBLE);
        noteView.setText("加入公司失败，请重新加入");
        noteView.setBackgroundResource(AuthResources.AuthColorRes.red_note);

        submitButton.setVisibility(View.VISIBLE);
        // Switching the text to auth_re_auth makes the submit button restart the search instead of
        // sending a request.
        submitButton.setText(AuthResources.AuthStringRes.auth_re_auth);
        cancelButton.setVisibility(View.GONE);

        CompanyInfoView.CompanyInfo info = new CompanyInfoView.CompanyInfo();
        info.companyName = company.companyName;
        info.creditCode = company.creditCode;
        info.address = company.getAddress();
        info.companyType = company.companyType;

        companyInfoView.setOriginalInfo(info);

        adminAdapter.clearData();
        adminAdapter.addData(company.admins);

        reasonEdit.setVisibility(View.GONE);
        applyReasonView.setVisibility(View.VISIBLE);
        applyReasonView.setText(company.applyReason);

        // Shown as soon as the rejected status is rendered; confirming leads to the same search
        // restart as the re-auth button.
        DialogUtils.showConfirm(this, "审核失败", "失败原因: " + company.failReason, "重新认证", this::onReapplyConfirm, "取消", null);
    }

    private void onReapplyConfirm(DialogInterface dialog, int which){
        startActivity(CompanySearchActivity.newIntent(this, 0));
        finish();
    }



    /**
     * 已经加入公司
     */
    private void jumpToCompanyInfo(JoinStatus company) {
        // Only the company name is passed on; CompanyInfoActivity loads the details again itself.
        CompanyInfoActivity.start(this, company.companyName);

        finish();
    }

    /**
     * 提交保存
     */
    private void submitJoinRequest() {
        String button = submitButton.getText().toString();

        // Example: after showRejectedStatus the button reads auth_re_auth, so a tap opens the
        // search screen and finishes without building a request.
        if (getString(AuthResources.AuthStringRes.auth_re_auth).equals(button)) {
            // 重新认证
            startActivity(CompanySearchActivity.newIntent(this, 0));
            finish();
            return;
        }

        // Built before validation so the checks can read the trimmed input values.
        JoinRequest request = buildJoinRequest(actionType);

        if (!validateInput(request)) {
            return;
        }

        showLoadingDialog();
        Subscription subscription = AuthDataService.getAuthApi()
                .joinCompany(request)
                .compose(LoadingTransformer.withDialog(this, getDialogCallback()))
                .subscribe(this::onJoinResult);

        subscriptions.add(subscription);
    }

    /**
     * 处理提交的结果
     */
    private void onJoinResult(AuthResult authResult) {
        dismissLoadingDialog();

        // 发送提交的刷新通知
        RxBus.getInstance().post(new AuthSubmitEvent());

        // actionType 1 (submit) shows a confirmation that then opens AuthInfoActivity; 2 (cancel)
        // just closes the screen. The refresh event above is posted in both cases.
        if (actionType == 1) {
            // 审核的状态
            DialogUtils.showMessage(this, "申请已提交", "加入公司申请已提交，请耐心等待管理员的审核", this::onPendingConfirm);

        } else {
            finish();
        }
    }

    private void onPendingConfirm(DialogInterface dialog, int which){
        startActivity(AuthInfoActivity.createIntent(this));
        finish();
    }


    private JoinRequest buildJoinRequest(int actionType) {
        JoinRequest request = new JoinRequest();
        request.companyId = joinId;
        request.actionType = actionType;

        // Unverified users send the typed, trimmed name and ID number; verified users send only
        // the session real name and leave idCardNo unset.
        if (!hasPermission) {
            request.realName = realNameEdit.getText().toString().trim();
            request.idCardNo = idCardEdit.getText().toString().trim();
        } else {
            request.realName = userInfo.mRealName;
        }

        // The reason is sent without any check and may be empty.
        request.applyReason = reasonEdit.getContent();

        return request;
    }

    private boolean validateInput(JoinRequest request) {
        // Cancels and verified users skip the checks; only an unverified submit needs both name
        // and ID number, with the name checked first.
        if (!hasPermission && actionType == 1) {
            // 加入的时候才需要校验
            if (StringUtils.isEmpty(request.realName)) {
                ToastUtils.show("请输入真实姓名");
                return false;
            }

            if (StringUtils.isEmpty(request.idCardNo)) {
                ToastUtils.show("请输入身份证号码");
                return false;
            }
        }


        return true;
    }


    @Override
    public void onBackPressed() {
        // The reason editor is shown on the fresh application form and hidden on the pending and
        // rejected screens; while it is visible, the dialog asks before typed input is dropped.
        if (reasonEdit.getVisibility() == View.VISIBLE) {
            // 填写申请理由的时候
            DialogUtils.showConfirm(this, "", "返回上一步将会丢失您当前录入的内容，是否返回？", this::onBackConfirm, null);
        } else {
            super.onBackPressed();
        }
    }

    private void onBackConfirm(DialogInterface dialog, int which){
        finish();
    }
}
