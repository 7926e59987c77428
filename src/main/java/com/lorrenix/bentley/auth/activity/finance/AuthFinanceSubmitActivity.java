/*
 * Drives an Android screen where an applicant, either the legal representative or an agent,
 * submits advanced company authentication. Start-up reads the intent extras, then loadData fetches
 * the auth detail and, from it, the cert info; refreshViews uses both to choose which person,
 * company and license sections are shown. submitAuth checks the same flags (isLegal,
 * isMultiLicense, certInfo, authInfo's statuses) to decide which inputs are required, stops at the
 * first missing one with a toast, and otherwise sends one AuthSubmitRequest. Because the visible
 * sections and the validation rules come from the same flags, changing one side means changing the
 * other.
 */
package com.lorrenix.bentley.auth.activity.finance;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.activity.card.BankCardBindActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.domain.AuthCertInfo;
import com.lorrenix.bentley.auth.data.domain.CompanyProfile;
import com.lorrenix.bentley.auth.view.CompanyInfoView;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.constant.CompanyType;
import com.lorrenix.bentley.basic.module.view.dialog.ChooseDialog;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.AuthDetail;
import com.lorrenix.bentley.entry.event.RefreshEvent;
import com.lorrenix.bentley.entry.request.AccountInfoRequest;
import com.lorrenix.bentley.entry.request.AuthDetailRequest;
import com.lorrenix.bentley.entry.request.AuthSubmitRequest;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;
import com.lorrenix.bentley.util.StringUtils;
import rx.schedulers.Schedulers;

public class AuthFinanceSubmitActivity extends AbsActivity {
    private ItemChoose chooseApplicant;

    private View viewPerson;
    private SingleEdit etName, etIcCard;
    private View btnDownload, layoutAgentCert;
    private ChoosePicWithExView cpAuthorization, cpAgentCertFront, cpAgentCertBack;

    private View layoutLegalCert;
    private ChoosePicWithExView cpLegalCertFront, cpLegalCertBack;

    private View tvCompanyHeader, viewCompanyAuth;
    private CompanyInfoView viewCompanyInfo;
    private View viewCompanyFinanceAuth;
    private ItemChoose chooseLicenseType;

    private View tvCompanyPicHeader;
    private ChoosePicWithExView cpBusinessLicense, cpOrganizationCode, cpTaxRegister;

    private TextView btnSubmit;

    /**
     * Default false means agent mode until readIntentExtras and setApplicantType set it; the value
     * decides both which cert layouts are shown and which uploads submitAuth requires.
     */
    private boolean isLegal = false;
    /**
     * Starts false, so the license pictures first show in single-license mode (organization code
     * and tax register visible) until the user picks another type.
     */
    private boolean isMultiLicense = false;
    private CompanyProfile companyInfo;
    /**
     * Null until the detail request answers; submitAuth and refreshViews replace a null value with
     * an empty AuthDetail, and interceptBack does not intercept while it is null.
     */
    private AuthDetail authInfo;
    /**
     * Set only in loadData's subscriber, never null after that; refreshViews, setApplicantType,
     * setLicenseType and submitAuth all dereference it, so they expect loading to have finished
     * first.
     */
    private AuthCertInfo certInfo;
    private AccountInfoRequest accountRequest;

    /**
     * The extra keys written here must match the keys readIntentExtras reads; companyInfo travels
     * as a Serializable extra.
     */
    public static Intent newIntent(Context context, CompanyProfile companyInfo, boolean isLegal) {
        Intent intent = new Intent(context, AuthFinanceSubmitActivity.class);
        intent.putExtra("is_legal", isLegal);
        intent.putExtra("company_info", companyInfo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_finance_submit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        chooseApplicant = (ItemChoose) findView(R.id.choose_applicant);
        // Content text of the applicant chooser is shown greyed, like the license type chooser
        // further down.
        chooseApplicant.setContentTxtCol(R.color.grey_AFAFAF);
        viewPerson = findView(R.id.view_person);
        etName = (SingleEdit) findView(R.id.et_name);
        etIcCard = (SingleEdit) findView(R.id.et_ic_card);

        btnDownload = findView(R.id.btn_download);
        layoutAgentCert = findView(R.id.layout_agent_cert);
        cpAuthorization = (ChoosePicWithExView) findView(R.id.cp_authorization);
        cpAgentCertFront = (ChoosePicWithExView) findView(R.id.cp_agent_cert_front);
        cpAgentCertBack = (ChoosePicWithExView) findView(R.id.cp_agent_cert_back);

        layoutLegalCert = findView(R.id.layout_legal_cert);
        cpLegalCertFront = (ChoosePicWithExView) findView(R.id.cp_legal_cert_front);
        cpLegalCertBack = (ChoosePicWithExView) findView(R.id.cp_legal_cert_back);

        tvCompanyHeader = findView(R.id.tv_company_header);
        viewCompanyAuth = findView(R.id.view_company_auth);
        viewCompanyInfo = (CompanyInfoView) findView(R.id.view_company_info);

        viewCompanyFinanceAuth = findView(R.id.view_company_finance_auth);
        chooseLicenseType = (ItemChoose) findView(R.id.choose_license_type);
        chooseLicenseType.setContentTxtCol(R.color.grey_AFAFAF);

        tvCompanyPicHeader = findView(R.id.tv_company_pic_header);
        cpBusinessLicense = (ChoosePicWithExView) findView(R.id.cp_business_license);
        cpOrganizationCode = (ChoosePicWithExView) findView(R.id.cp_organization_code);
        cpTaxRegister = (ChoosePicWithExView) findView(R.id.cp_tax_register);

        btnSubmit = (TextView) findView(R.id.btn_submit);

        // Only three controls get click handlers here; the applicant chooser gets none, so its
        // content changes only through setApplicantType.
        btnDownload.setOnClickListener(view -> openEmailActivity());
        chooseLicenseType.setOnClickListener(view -> showLicenseTypePicker());
        btnSubmit.setOnClickListener(view -> submitAuth());
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Example images and the toolbar title are set before readIntentExtras, which immediately
        // starts the network load.
        setExampleImages();
        readIntentExtras();
    }

    private void setExampleImages() {
        setToolbarTitle("高级认证");
        cpAuthorization.setExample("https://images.example/626B3D19-F3DA-4471-A3DB-D06721E7794E.jpg");

        cpAgentCertFront.setExample("https://images.example/4A4C4B44-042C-4E6A-88BA-9CDBDD5B65EF.jpg");
        cpAgentCertBack.setExample("https://images.example/B118B44C-90DC-4CEC-8A33-F423DFA4EB61.jpg");

        cpLegalCertFront.setExample("https://images.example/4A4C4B44-042C-4E6A-88BA-9CDBDD5B65EF.jpg");
        cpLegalCertBack.setExample("https://images.example/B118B44C-90DC-4CEC-8A33-F423DFA4EB61.jpg");

        cpBusinessLicense.setExample("https://images.example/30793850-0A31-42BC-9CC3-53DE74A7CC5F.jpg");
        cpOrganizationCode.setExample("https://images.example/68075AA5-A5DA-4F2C-9523-ED03C123AD76.jpg");
        cpTaxRegister.setExample("https://images.example/0D6F932D-3105-4680-B680-D98B57DA43EB.jpg");
    }

    private void readIntentExtras() {
        isLegal = getIntent().getBooleanExtra("is_legal", false);
        companyInfo = (CompanyProfile) getIntent().getSerializableExtra("company_info");
        // A missing extra is replaced by an empty profile so later reads of
        // companyInfo.companyName and isComplete() need no null checks.
        if (companyInfo == null) {
            companyInfo = new CompanyProfile();
        }
        loadData();
    }

    protected void loadData() {
        showPageLoading();

        AuthDetailRequest request = new AuthDetailRequest();
        // Request type value used unchanged for the detail lookup.
        request.type = 3;

        // Two requests run in sequence: the auth detail, then the cert info query built from it;
        // the subscriber runs only after the second result arrives.
        addSubscription(ApiClient.getInstance().getAuthDetail(request)
                .compose(RequestTransformer.bindLoading(this, loadingViewCallback()))
                .observeOn(Schedulers.io())
                .flatMap(authDetail -> {
                    // Stored inside the flatMap so refreshViews and submitAuth can read the detail
                    // later; because of observeOn above, this lambda runs on the io scheduler.
                    authInfo = authDetail;

                    // accountRequest is only built here, after the detail response arrives.
                    accountRequest = new AccountInfoRequest();
                    // The cert info is looked up by the company name already on record when
                    // company auth is done, otherwise by the name passed in the intent.
                    if (AuthDetail.isAuthed(authDetail.getCompanyAuth().getAuthStatus())) {
                        //公司已认证，则使用已有公司名称
                        accountRequest.companyName = authDetail.getCompanyAuth().companyName;
                    } else {
                        accountRequest.companyName = companyInfo.companyName;
                    }

                    return AuthDataService.getInstance().queryCertInfo(accountRequest);
                })
                .compose(RequestTransformer.bindLoading(this, loadingViewCallback()))
                .subscribe(authCertInfo -> {
                    hidePageLoading();

                    // An empty result becomes an empty AuthCertInfo so certInfo is never null once
                    // the view refresh begins.
                    if (authCertInfo == null) {
                        certInfo = new AuthCertInfo();
                    } else {
                        certInfo = authCertInfo;
                    }

                    refreshViews();
                }));
    }

    private void refreshViews() {
        if (authInfo == null) {
            authInfo = new AuthDetail();
        }

        // Re-applies the flag read from the intent; this must follow certInfo being set because
        // the agent branch calls certInfo.needLegalCert().
        setApplicantType(isLegal);

        if (AuthDetail.isAuthed(authInfo.getPersonAuth().authStatus)) {
            viewPerson.setVisibility(View.GONE);
        } else {
            viewPerson.setVisibility(View.VISIBLE);
        }

        AuthDetail.CompanyAuth company = authInfo.getCompanyAuth();

        //公司认证
        tvCompanyHeader.setVisibility(View.GONE);

        if (AuthDetail.isAuthed(company.getAuthStatus())) {
            viewCompanyAuth.setVisibility(View.GONE);
        } else {
            tvCompanyHeader.setVisibility(View.VISIBLE);

            viewCompanyAuth.setVisibility(View.VISIBLE);
            fillCompanyInfo(companyInfo);
        }

        //是否需要认证
        if (certInfo.isLicenseVerified() && certInfo.hasBusinessLicense()) {
            viewCompanyFinanceAuth.setVisibility(View.GONE);

        } else if (certInfo.isLicenseVerified() && !certInfo.hasBusinessLicense()) {
            viewCompanyFinanceAuth.setVisibility(View.VISIBLE);
            chooseLicenseType.setVisibility(View.GONE);
            cpBusinessLicense.setVisibility(View.VISIBLE);
            cpOrganizationCode.setVisibility(View.GONE);
            cpTaxRegister.setVisibility(View.GONE);

        } else {
            tvCompanyHeader.setVisibility(View.VISIBLE);
            viewCompanyFinanceAuth.setVisibility(View.VISIBLE);
            setLicenseType(isMultiLicense);
        }
    }


    private void showLicenseTypePicker() {
        // Position 0 in this string array maps to multi-license (true); every other position maps
        // to a single business license (false).
        String[] type = getResources().getStringArray(R.array.auth_business_license_type);

        //第一项为多证合一，其余为单独营业执照
        ChooseDialog dialog = new ChooseDialog(this, "请选择类型", type,
                (position, item) -> setLicenseType(position == 0));

        dialog.show();
    }

    private void openEmailActivity() {
        Intent intent = new Intent(this, AuthFinanceEmailActivity.class);
        startActivity(intent);
    }

    private void submitAuth() {
        logEvent("auth_advanced_submit_click");

        // Guards a null detail, so the needAuth checks below read the statuses of an empty
        // AuthDetail.
        if (authInfo == null) {
            authInfo = new AuthDetail();
        }

        // The checks below run in a fixed order; the first empty required field shows a toast and
        // returns before any request is sent, so later fields are not checked.
        AuthSubmitRequest request = new AuthSubmitRequest();

        //个人认证
        if (AuthDetail.needAuth(authInfo.getPersonAuth().authStatus)) {
            String name = etName.getContent();
            if (StringUtils.isEmpty(name)) {
                ToastUtils.show(getString(R.string.auth_real_name_hint));
                return;
            }
            request.realName = name;

            String icCard = etIcCard.getContent();
            if (StringUtils.isEmpty(icCard)) {
                ToastUtils.show(getString(R.string.auth_identity_card_hint));
                return;
            }
            request.idCard = icCard;
        }

        //申请人类型
        request.setLegal(isLegal);

        //代理人信息
        if (!isLegal) {
            //授权书
            String authorizationUrl = cpAuthorization.getImgServerUrl();
            if (StringUtils.isEmpty(authorizationUrl)) {
                ToastUtils.show("请上传" + getString(R.string.auth_authorization));
                return;
            }
            request.agentApply = authorizationUrl;

            //代理人身份证
            String agentCertFront = cpAgentCertFront.getImgServerUrl();
            if (StringUtils.isEmpty(agentCertFront)) {
                ToastUtils.show("请上传" + getString(R.string.auth_agent_cert_front));
                return;
            }

            String agentCertBack = cpAgentCertBack.getImgServerUrl();
            if (StringUtils.isEmpty(agentCertBack)) {
                ToastUtils.show("请上传" + getString(R.string.auth_agent_cert_back));
                return;
            }

            // Front and back URLs are joined with a semicolon, e.g. "f.jpg" and "b.jpg" become
            // "f.jpg;b.jpg"; the legal cert pair below uses the same format.
            request.applyIdCard = agentCertFront + ";" + agentCertBack;
        }

        //法人身份证
        if (isLegal || certInfo.needLegalCert()) {
            String legalCertFront = cpLegalCertFront.getImgServerUrl();
            if (StringUtils.isEmpty(legalCertFront)) {
                ToastUtils.show("请上传" + getString(R.string.auth_legal_cert_front));
                return;
            }

            String legalCertBack = cpLegalCertBack.getImgServerUrl();
            if (StringUtils.isEmpty(legalCertBack)) {
                ToastUtils.show("请上传" + getString(R.string.auth_legal_cert_back));
                return;
            }

            request.legalIdCard = legalCertFront + ";" + legalCertBack;
        }

        //公司信息
        if (AuthDetail.needAuth(authInfo.getCompanyAuth().getAuthStatus())) {
            // Starts from the profile passed in; when that profile is incomplete, the name and
            // address typed into viewCompanyInfo replace it and city and company type become
            // required.
            request.companyId = companyInfo.companyId;
            request.companyName = companyInfo.companyName;

            if (!companyInfo.isComplete()) {
                CompanyInfoView.CompanyInfo data = viewCompanyInfo.getCompanyInfo();

                request.companyName = data.companyName;
                request.companyAddress = data.address;

                String city = data.city;
                if (StringUtils.isEmpty(city)) {
                    ToastUtils.show("请选择所在城市");
                    return;
                }
                request.sellerCity = city;

                CompanyType companyType = CompanyType.fromValue(data.companyType);
                if (companyType == CompanyType.UNKNOWN) {
                    ToastUtils.show("请选择公司类型");
                    return;
                }
                request.companyType = companyType.getValue();

                // For this company type a brand must be chosen; the check reads brandName but
                // brandId is what gets sent.
                if (companyType == CompanyType.FourS) {
                    if (StringUtils.isEmpty(data.brandName)) {
                        ToastUtils.show("请选择主营品牌");
                        return;
                    }
                    request.companyMainBrand = data.brandId;
                }
            }

        } else {
            // With company auth already done, only the name on record is sent, as used for the
            // cert info lookup.
            request.companyName = authInfo.getCompanyAuth().companyName;

        }

        //营业执照信息
        if (!certInfo.isLicenseVerified()) {
            request.setMultiLicense(isMultiLicense);

            if (!certInfo.hasBusinessLicense()) {
                String businessLicense = cpBusinessLicense.getImgServerUrl();
                if (StringUtils.isEmpty(businessLicense)) {
                    ToastUtils.show("请上传" + getString(R.string.auth_business_license_pic));
                    return;
                }
                request.licenseImg = businessLicense;
            }

            if (!isMultiLicense) {
                String organizationCode = cpOrganizationCode.getImgServerUrl();
                if (StringUtils.isEmpty(organizationCode)) {
                    ToastUtils.show("请上传" + getString(R.string.auth_organization_code_pic));
                    return;
                }

                String taxRegister = cpTaxRegister.getImgServerUrl();
                if (StringUtils.isEmpty(taxRegister)) {
                    ToastUtils.show("请上传" + getString(R.string.auth_tax_register_pic));
                    return;
                }

                request.organizationCodeImg = organizationCode;
                request.taxationRegImg = taxRegister;
            }

        } else {
            // A verified license ignores isMultiLicense; only a missing business license image
            // still has to be uploaded.
            if (!certInfo.hasBusinessLicense()) {
                String businessLicense = cpBusinessLicense.getImgServerUrl();
                if (StringUtils.isEmpty(businessLicense)) {
                    ToastUtils.show("请上传" + getString(R.string.auth_business_license_pic));
                    return;
                }
                request.licenseImg = businessLicense;
            }
        }

        showLoadingDialog();

        // On success, listeners get a RefreshEvent and the screen closes whatever the status; the
        // progress dialog is closed first.
        addSubscription(AuthDataService.getInstance().submitAuth(request)
                .compose(RequestTransformer.bindLoading(this, progressDialogCallback()))
                .subscribe(status -> {
                    dismissLoadingDialog();
                    RxBus.getInstance().post(new RefreshEvent());

                    //返回1时跳转绑定银行卡
                    if (status != null && status == 1) {
                        startActivity(BankCardBindActivity.createIntent(this, false, request.companyName, -1L));
                    }
                    finish();
                })
        );
    }

    /**
     * An incomplete profile fills only the company name; credit code, brand and city are copied
     * only when isComplete() is true.
     */
    private void fillCompanyInfo(CompanyProfile companyInfo) {
        CompanyInfoView.CompanyInfo data = new CompanyInfoView.CompanyInfo();

        data.companyName = companyInfo.companyName;

        if (companyInfo.isComplete()) {
            data.creditCode = companyInfo.registNo;
            data.brandName = companyInfo.getBrandName();
            data.city = companyInfo.sellerCity;
        }

        viewCompanyInfo.setOriginalInfo(data);
    }


    /**
     * Also writes the field, so the applicant type shown and the validation in submitAuth stay in
     * step.
     */
    private void setApplicantType(boolean isLegal) {
        this.isLegal = isLegal;

        String type;

        // A legal applicant hides the download button and agent uploads and always shows the legal
        // cert; an agent shows both and shows the legal cert only when certInfo needs it.
        if (isLegal) {
            type = "法人";

            btnDownload.setVisibility(View.GONE);
            layoutAgentCert.setVisibility(View.GONE);
            layoutLegalCert.setVisibility(View.VISIBLE);

        } else {
            type = "代理人";

            btnDownload.setVisibility(View.VISIBLE);
            layoutAgentCert.setVisibility(View.VISIBLE);
            if (certInfo.needLegalCert()) {
                layoutLegalCert.setVisibility(View.VISIBLE);
            } else {
                layoutLegalCert.setVisibility(View.GONE);
            }
        }

        chooseApplicant.setContent(type);
    }

    private void setLicenseType(boolean b) {
        // The header is shown first and hidden again only in multi-license mode when a business
        // license is already on file, because then no picture is left to upload; in single mode it
        // stays visible for the other two pictures.
        tvCompanyPicHeader.setVisibility(View.VISIBLE);

        isMultiLicense = b;
        if (isMultiLicense) {
            //多证合一
            if (certInfo.hasBusinessLicense()) {
                cpBusinessLicense.setVisibility(View.GONE);
                tvCompanyPicHeader.setVisibility(View.GONE);
            } else {
                cpBusinessLicense.setVisibility(View.VISIBLE);
            }

            cpOrganizationCode.setVisibility(View.GONE);
            cpTaxRegister.setVisibility(View.GONE);

            chooseLicenseType.setContent("多证合一");
        } else {
            //单独营业执照
            if (certInfo.hasBusinessLicense()) {
                cpBusinessLicense.setVisibility(View.GONE);
            } else {
                cpBusinessLicense.setVisibility(View.VISIBLE);
            }

            cpOrganizationCode.setVisibility(View.VISIBLE);
            cpTaxRegister.setVisibility(View.VISIBLE);

            chooseLicenseType.setContent("单独营业执照");
        }
    }

    @Override
    protected boolean interceptBack() {
        // Back is intercepted only once the detail has loaded and the account status still needs
        // auth; returning true consumes the press, and the dialog's confirm action closes the
        // screen.
        if (authInfo != null && AuthDetail.needAuth(authInfo.getAccount().accountStatus)) {
            DialogUtils.showConfirm(this, "", "返回上一步将会丢失您当前录入的内容，是否返回？", (dialog, buttonType) -> finish(), null);
            return true;
        }

        return false;
    }
}
