/*
 * Shows a read-only view of a certification application: it loads its detail and the company's
 * certificate requirements, then renders a status note, the applicant's ID images and the company
 * license images. initViews binds the views. initData then calls setupViews, which turns every
 * picture into a preview-only view with its example hidden, and then loadData. loadData chains two
 * requests and calls showAuditStatus only after both have answered. showAuditStatus drives the
 * rest of the rendering and wires the bottom button to cancelAuth or chooseIdentity. Each of those
 * ends by closing this screen.
 */
package com.lorrenix.bentley.auth.activity.finance;

import android.content.Intent;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.activity.CompanySearchActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.domain.AuthCertInfo;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.dialog.ChooseDialog;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.entry.domain.AuthDetail;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.entry.request.AccountInfoRequest;
import com.lorrenix.bentley.entry.request.AuthDetailRequest;
import com.lorrenix.bentley.entry.request.AuthSubmitRequest2;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;
import com.lorrenix.bentley.util.StringUtils;
import rx.schedulers.Schedulers;

/**
 * Holds no editable state; every image and choice item is only displayed, and the two model fields
 * are filled by the request chain before any rendering reads them.
 */
public class AuthFinanceDetailActivity extends AbsActivity {

    private TextView noteText;
    private ItemChoose applicantChoose;

    private View agentCertLayout;
    private ChoosePicWithExView authorizationPic;
    private ChoosePicWithExView agentCertFrontPic;
    private ChoosePicWithExView agentCertBackPic;

    private View legalCertLayout;
    private ChoosePicWithExView legalCertFrontPic;
    private ChoosePicWithExView legalCertBackPic;

    private View companyInfoLayout;
    private ItemChoose licenseTypeChoose;
    private View companyPicHeader;
    private ChoosePicWithExView businessLicensePic;
    private ChoosePicWithExView organizationCodePic;
    private ChoosePicWithExView taxRegisterPic;
    private TextView cancelButton;

    /**
     * Set inside the first request's flatMap, so it is already assigned when the second request's
     * result reaches the subscriber; chooseIdentity reads it again later.
     */
    private AuthDetail authDetail;
    /**
     * Certificate requirements returned by the second request; the success branch of
     * showAuditStatus and showLicenseType call its needBusinessLicense and needOrgAndTaxCert
     * checks.
     */
    private AuthCertInfo authInfo;

    /**
     * Taken from the detail data in showAuditStatus and written again by showApplicantInfo with
     * the same value.
     */
    private boolean isLegalPerson = false;

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_finance_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();

        noteText = (TextView) findView(R.id.tv_note);
        applicantChoose = (ItemChoose) findView(R.id.choose_applicant);

        agentCertLayout = findView(R.id.layout_agent_cert);
        authorizationPic = (ChoosePicWithExView) findView(R.id.cp_authorization);
        agentCertFrontPic = (ChoosePicWithExView) findView(R.id.cp_agent_cert_front);
        agentCertBackPic = (ChoosePicWithExView) findView(R.id.cp_agent_cert_back);

        legalCertLayout = findView(R.id.layout_legal_cert);
        legalCertFrontPic = (ChoosePicWithExView) findView(R.id.cp_legal_cert_front);
        legalCertBackPic = (ChoosePicWithExView) findView(R.id.cp_legal_cert_back);

        companyInfoLayout = findView(R.id.view_company_info);
        companyPicHeader = findView(R.id.view_company_pic_header);
        licenseTypeChoose = (ItemChoose) findView(R.id.choose_license_type);
        businessLicensePic = (ChoosePicWithExView) findView(R.id.cp_business_license);
        organizationCodePic = (ChoosePicWithExView) findView(R.id.cp_organization_code);
        taxRegisterPic = (ChoosePicWithExView) findView(R.id.cp_tax_register);
        cancelButton = (TextView) findView(R.id.btn_cancel);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // setupViews must run before loadData so the pictures are already preview-only when the
        // results set their images.
        setupViews();
        loadData();
    }

    private void setupViews() {
        setTitleText("高级认证");

        applicantChoose.setArrowVisible(false);

        licenseTypeChoose.setArrowVisible(false);

        authorizationPic.setExampleVisible(View.GONE);
        authorizationPic.setJustPreview(true);
        agentCertFrontPic.setExampleVisible(View.GONE);
        agentCertFrontPic.setJustPreview(true);
        agentCertBackPic.setExampleVisible(View.GONE);
        agentCertBackPic.setJustPreview(true);

        legalCertFrontPic.setExampleVisible(View.GONE);
        legalCertFrontPic.setJustPreview(true);
        legalCertBackPic.setExampleVisible(View.GONE);
        legalCertBackPic.setJustPreview(true);

        businessLicensePic.setExampleVisible(View.GONE);
        businessLicensePic.setJustPreview(true);
        organizationCodePic.setExampleVisible(View.GONE);
        organizationCodePic.setJustPreview(true);
        taxRegisterPic.setExampleVisible(View.GONE);
        taxRegisterPic.setJustPreview(true);
    }

    /**
     * Runs the detail request first and feeds the enterpriseId from its detail data into the
     * certificate-info query. Each stage is wrapped in the page-loading transformer, and the
     * subscriber runs only once both have produced a value.
     */
    protected void loadData() {
        showLoading();

        AuthDetailRequest detailRequest = new AuthDetailRequest();
        // Fixed level value sent with the detail request; it is passed through as is.
        detailRequest.authlevel = 5;
        addSubscription(ApiClient.getInstance()
                .getAuthDetail(detailRequest)
                .compose(RequestTransformer.withPageLoading(this, loadingViewCallback()))
                .observeOn(Schedulers.io())
                .flatMap(authDetail -> {
                    AuthFinanceDetailActivity.this.authDetail = authDetail;

                    AccountInfoRequest request = new AccountInfoRequest();
                    request.enterpriseId = authDetail.getDetailData().enterpriseId;
                    return AuthDataService.getInstance().queryCertInfo(request);
                })
                .compose(RequestTransformer.withPageLoading(this, loadingViewCallback()))
                .subscribe(authCertInfo -> {
                    hideLoading();

                    // authInfo has to be assigned before showAuditStatus runs, because the success
                    // branch dereferences it when choosing which company images to show.
                    authInfo = authCertInfo;
                    showAuditStatus();
                }));
    }

    /**
     * Picks the note text, its background colour and the bottom button from the application
     * status. It then renders the applicant section, then the company section.
     */
    private void showAuditStatus() {
        if (authDetail == null) {
            authDetail = new AuthDetail();
        }

        int status = authDetail.getDetailData().status;

        AuthDetail.AuthDetailData data = authDetail.getDetailData();

        isLegalPerson = data.isLegalPerson();

        noteText.setVisibility(View.VISIBLE);

        // In-progress shows a cancel action, failed opens the reject dialog and offers
        // re-certification, success hides the button, and any other status hides the note and the
        // button.
        switch (status) {
            case AuthInfo.INFO_AUTH_ING:
                noteText.setText(R.string.auth_doing_note);
                noteText.setBackgroundResource(R.color.blue_note);

                cancelButton.setText("撤销申请");
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener((v) -> cancelAuth());
                break;
            case AuthInfo.INFO_AUTH_FAILED:
                noteText.setText(R.string.auth_fail_note);
                noteText.setBackgroundResource(R.color.red_note);

                showRejectDialog();

                cancelButton.setText("重新认证");
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener((v) -> chooseIdentity());
                break;
            case AuthInfo.INFO_AUTH_SUC:
                noteText.setText(R.string.auth_suc_note);
                noteText.setBackgroundResource(R.color.green_note);

                cancelButton.setVisibility(View.GONE);
                break;
            default:
                noteText.setVisibility(View.GONE);
                noteText.setBackgroundResource(R.color.orange_note);

                cancelButton.setVisibility(View.GONE);
                break;
        }

        // 申请人信息
        showApplicantInfo(data, isLegalPerson);

        // 展示企业信息
        boolean isMergeLicenseCert = data.isMultiCertInOne();
        // On success the company section is shown whenever the cert info needs either document
        // type. All three images are loaded, and showLicenseType decides which of them stay
        // visible from those requirements. For any other status, visibility depends only on which
        // URLs are non-empty.
        if (data.status == AuthInfo.INFO_AUTH_SUC) {
            if (authInfo.needOrgAndTaxCert() || authInfo.needBusinessLicense()) {
                companyInfoLayout.setVisibility(View.VISIBLE);

                ImageItem imgItem1 = new ImageItem();
                imgItem1.url = data.businessLicenseUrl;
                businessLicensePic.setImg(imgItem1);

                ImageItem imgItem2 = new ImageItem();
                imgItem2.url = data.orgCodeUrl;
                organizationCodePic.setImg(imgItem2);

                ImageItem imgItem3 = new ImageItem();
                imgItem3.url = data.taxRegisterUrl;
                taxRegisterPic.setImg(imgItem3);
                showLicenseType(isMergeLicenseCert);
            } else {
                companyInfoLayout.setVisibility(View.GONE);
            }
        } else {
            showCertImages(isMergeLicenseCert, data.businessLicenseUrl, data.orgCodeUrl, data.taxRegisterUrl);
        }
    }

    /**
     * Builds the rejection message from the audit time and reason. With an empty time and an empty
     * reason the text becomes "审核时间：", a blank line, then "原因：无". Choosing the positive button
     * leads into chooseIdentity.
     */
    private void showRejectDialog() {
        AuthDetail.AuthDetailData data = authDetail.getDetailData();

        // 审核被拒提示框
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("审核时间：");
        if (StringUtils.isNotEmpty(data.auditTime)) {
            msgBuilder.append(data.auditTime);
        }
        msgBuilder.append("\n\n").append("原因：");
        if (StringUtils.isNotEmpty(data.auditReason)) {
            msgBuilder.append(data.auditReason);
        } else {
            msgBuilder.append("无");
        }

        DialogUtils.showConfirm(
                this,
                "审核未通过",
                msgBuilder.toString(),
                "重新认证",
                (dialog, which) -> chooseIdentity(),
                "取消",
                null);
    }

    /**
     * Index 0 of the identity array is treated as the legal-person choice and passed on as a
     * boolean. If the company auth status counts as authed, the flow goes straight to
     * AuthFinanceSubmitActivity. Otherwise it goes through CompanySearchActivity, carrying the
     * choice in the "is_legal" extra.
     */
    private void chooseIdentity() {
        String[] identities = getResources().getStringArray(R.array.auth_position_type);
        ChooseDialog chooseDialog = new ChooseDialog(this, "请选择您的身份", identities, (index, content) -> {
            Intent intent;
            if (AuthDetail.isAuthed(authDetail.getCompanyAuth().getAuthStatus())) {
                intent = AuthFinanceSubmitActivity.newIntent(this, null, index == 0);
            } else {
                intent = CompanySearchActivity.newIntent(this, 1);
                intent.putExtra("is_legal", index == 0);
            }
            startActivity(intent);

            // The detail screen finishes right after starting the next one, so going back from the
            // new screen does not return here.
            finish();
        });
        chooseDialog.show();
    }

    /**
     * Submits a request carrying only a fixed level value. On success the dialog is dismissed and
     * the activity closes; the subscriber has no failure-specific branch of its own.
     */
    private void cancelAuth() {
        AuthSubmitRequest2 authCancelRequest = new AuthSubmitRequest2();
        authCancelRequest.authlevel = 3;
        showProgressDialog();
        addSubscription(AuthDataService.getInstance().submitAuth(authCancelRequest)
                .compose(RequestTransformer.withDialogLoading(this, progressDialogCallback()))
                .subscribe(auth -> {
                    dismissProgressDialog();
                    finish();
                }));
    }

    /**
     * Agent documents are shown only for a non-legal applicant. The legal-person section depends
     * solely on whether legalCertUrls is empty, so it can appear for either applicant type.
     */
    private void showApplicantInfo(AuthDetail.AuthDetailData data, boolean isLegalPerson) {
        // 申请人信息
        this.isLegalPerson = isLegalPerson;
        String applicantStr = isLegalPerson ? "法人" : "代理人";
        applicantChoose.setContent(applicantStr);

        if (isLegalPerson) {
            agentCertLayout.setVisibility(View.GONE);
        } else {
            agentCertLayout.setVisibility(View.VISIBLE);

            ImageItem autorItem = new ImageItem();
            autorItem.url = data.authorizationUrl;
            authorizationPic.setImg(autorItem);

            // A null list is replaced with "" in the data object itself so the split below cannot
            // fail; "" splits into one empty element, which lands in the last branch.
            if (data.agentCertUrls == null) {
                data.agentCertUrls = "";
            }
            // URLs are separated by ';'. For example, "a;b" sets front a and back b, "a;b;c"
            // ignores c, and "a" sets front a and clears back.
            String[] agentCerts = data.agentCertUrls.split(";");
            if (agentCerts.length >= 2) {
                ImageItem autorFront = new ImageItem();
                autorFront.url = agentCerts[0];
                agentCertFrontPic.setImg(autorFront);

                ImageItem autorBack = new ImageItem();
                autorBack.url = agentCerts[1];
                agentCertBackPic.setImg(autorBack);
            } else if (agentCerts.length == 1 && StringUtils.isNotEmpty(agentCerts[0])) {
                ImageItem autorFront = new ImageItem();
                autorFront.url = agentCerts[0];
                agentCertFrontPic.setImg(autorFront);

                agentCertBackPic.setImg(null);
            } else {
                agentCertFrontPic.setImg(null);
                agentCertBackPic.setImg(null);
            }
        }

        // 法人信息
        if (StringUtils.isEmpty(data.legalCertUrls)) {
            legalCertLayout.setVisibility(View.GONE);
            legalCertFrontPic.setImg(null);
            legalCertBackPic.setImg(null);
        } else {
            String[] legalCerts = data.legalCertUrls.split(";");
            legalCertLayout.setVisibility(View.VISIBLE);
            if (legalCerts.length >= 2) {
                ImageItem legalFront = new ImageItem();
                legalFront.url = legalCerts[0];
                legalCertFrontPic.setImg(legalFront);

                ImageItem legalBack = new ImageItem();
                legalBack.url = legalCerts[1];
                legalCertBackPic.setImg(legalBack);
            } else if (legalCerts.length == 1) {
                ImageItem legalFront = new ImageItem();
                legalFront.url = legalCerts[0];
                legalCertFrontPic.setImg(legalFront);

                legalCertBackPic.setImg(null);
            }
        }
    }

    /**
     * Used only for an approved application. The header starts visible; in the merged case it is
     * hidden again when no business license is needed. In the separate case the business license
     * and the organization-code/tax pair are shown independently from the two requirement checks.
     */
    private void showLicenseType(boolean isMergeLicenseCert) {
        companyPicHeader.setVisibility(View.VISIBLE);

        // In the merged case, organization code and tax registration are always hidden, since the
        // single license covers them.
        if (isMergeLicenseCert) {
            licenseTypeChoose.setContent("多证合一");

            // 多证合一，仅显示营业执照
            if (authInfo.needBusinessLicense()) {
                businessLicensePic.setVisibility(View.VISIBLE);
            } else {
                companyPicHeader.setVisibility(View.GONE);
                businessLicensePic.setVisibility(View.GONE);
            }
            organizationCodePic.setVisibility(View.GONE);
            taxRegisterPic.setVisibility(View.GONE);
        } else {
            licenseTypeChoose.setContent("单独营业执照");

            if (authInfo.needBusinessLicense()) {
                businessLicensePic.setVisibility(View.VISIBLE);
            } else {
                businessLicensePic.setVisibility(View.GONE);
            }
            if (authInfo.needOrgAndTaxCert()) {
                organizationCodePic.setVisibility(View.VISIBLE);
                taxRegisterPic.setVisibility(View.VISIBLE);
            } else {
                organizationCodePic.setVisibility(View.GONE);
                taxRegisterPic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 为空的图片不显示，界面为空即为无图
     */
    private void showCertImages(
            boolean isMergeLicenseCert,
            String businessLicense,
            String organizationCode,
            String taxRegister) {
        // Becomes true when at least one image URL is non-empty. It alone decides whether the
        // whole company section is shown, so a merged application with an empty license URL hides
        // the section entirely.
        boolean hasPic = false;

        // Only the business license is considered in the merged case, so organization-code and tax
        // URLs are ignored even when present.
        if (isMergeLicenseCert) {
            licenseTypeChoose.setContent("多证合一");

            // 多证合一，仅显示营业执照
            if (StringUtils.isEmpty(businessLicense)) {
                businessLicensePic.setVisibility(View.GONE);
            } else {
                ImageItem imgItem1 = new ImageItem();
                imgItem1.url = businessLicense;
                businessLicensePic.setImg(imgItem1);
                hasPic = true;
            }
            organizationCodePic.setVisibility(View.GONE);
            taxRegisterPic.setVisibility(View.GONE);
        } else {
            // Each of the three images is shown and loaded independently when its URL is
            // non-empty. For example, only a tax URL leaves just the tax image visible.
            licenseTypeChoose.setContent("单独营业执照");

            if (StringUtils.isEmpty(businessLicense)) {
                businessLicensePic.setVisibility(View.GONE);
            } else {
                businessLicensePic.setVisibility(View.VISIBLE);

                ImageItem imgItem1 = new ImageItem();
                imgItem1.url = businessLicense;
                businessLicensePic.setImg(imgItem1);
                hasPic = true;
            }
            if (StringUtils.isEmpty(organizationCode)) {
                organizationCodePic.setVisibility(View.GONE);
            } else {
                organizationCodePic.setVisibility(View.VISIBLE);

                ImageItem imgItem2 = new ImageItem();
                imgItem2.url = organizationCode;
                organizationCodePic.setImg(imgItem2);
                hasPic = true;
            }
            if (StringUtils.isEmpty(taxRegister)) {
                taxRegisterPic.setVisibility(View.GONE);
            } else {
                taxRegisterPic.setVisibility(View.VISIBLE);

                ImageItem imgItem3 = new ImageItem();
                imgItem3.url = taxRegister;
                taxRegisterPic.setImg(imgItem3);
                hasPic = true;
            }
        }

        // The header view is not touched here, so its visibility stays as the layout left it.
        if (hasPic) {
            companyInfoLayout.setVisibility(View.VISIBLE);
        } else {
            companyInfoLayout.setVisibility(View.GONE);
        }
    }
}
