/*
 * Collects the input for a company verification request and submits it. The CompanyInfo extra
 * decides whether the company is read-only and whether its fields are prefilled. The session's
 * personal verification state decides whether name and ID-card fields are shown and required. Type
 * changes reported by CompanyInfoView swap between store photos plus business card and license
 * plus on-job proof. Submitting builds an AuthInfoRequest from the views, validates it, sends it
 * through AuthDataService, then finishes and posts AuthSubmitEvent. The view fields must already
 * be bound when initData runs, because loadCompanyInfo and setPersonalFields use them.
 */
package com.lorrenix.bentley.auth.activity.company;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.AuthResources.AuthIdRes;
import com.lorrenix.bentley.auth.AuthResources.Color2;
import com.lorrenix.bentley.auth.activity.EmailFileActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.request.AuthInfoRequest;
import com.lorrenix.bentley.auth.data.domain.CompanyInfo;
import com.lorrenix.bentley.auth.view.CompanyInfoView;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.constant.CompanyType;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.helper.TipTextBuilder;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.entry.event.AuthSubmitEvent;
import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.photo.view.ChoosePicImageView;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class CompanyAuthSubmitActivity extends AbsActivity {

    /**
     * True when personal verification is in progress or has succeeded. The personal section is
     * then hidden, its fields are left out of the request and they are not checked.
     */
    private boolean isAuthed;
    /**
     * Taken from the CompanyInfo extra. When true, the picture section is hidden, and city, type,
     * brand, store-photo and license checks are skipped. The card and on-job checks still apply.
     */
    private boolean isReadOnly;
    /**
     * A boxed Long that stays null when no CompanyInfo extra was passed; it is copied into the
     * request unchanged.
     */
    private Long companyId;

    // 2.View
    private CompanyInfoView companyInfoView;
    private TextView titleText;
    private View emptyMsgView;
    private View pic1Container;
    private ChoosePicImageView licenseImage;
    private View storeImgContainer;
    private ChoosePicImageView storeImage;
    private ChoosePicImageView frontImage;

    private View personalInfoContainer;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private ImageView realNameDelete;
    private ImageView idCardDelete;

    private View cpCardContainer;
    private ChoosePicImageView cpCardImage;

    private View onJobContainer;
    private ChoosePicImageView onJobImage;
    private TextView submitButton;

    public static void start(Context context, CompanyInfo companyInfo) {
        Intent intent = new Intent(context, CompanyAuthSubmitActivity.class);
        // Stored as a Serializable under "company_info", the same key loadCompanyInfo reads back
        // with getSerializableExtra.
        intent.putExtra("company_info", companyInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_company_auth_submit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // 1.是否已经认证过
        UserInfo userInfo = UserSession.getUserInfo();
        // Any other verification state counts as not verified, so the user must enter a real name
        // and ID-card number.
        isAuthed = userInfo.mPersonVerifyState == AuthInfo.INFO_AUTH_ING || userInfo.mPersonVerifyState == AuthInfo.INFO_AUTH_SUC;

        initData();
    }

    @Override
    protected void initViews() {
        setTitleText("企业认证");

        companyInfoView = findView(AuthIdRes.view_companyInfo);
        pic1Container = findView(AuthIdRes.view_pic1);
        titleText = findView(AuthIdRes.tv_companyTitle);
        emptyMsgView = findView(AuthIdRes.view_emptyMsg);
        licenseImage = findView(AuthIdRes.cp_iv_company_license);
        storeImgContainer = findView(AuthIdRes.view_4sStoreImg);
        storeImage = findView(AuthIdRes.pic_storeImg);
        frontImage = findView(AuthIdRes.pic_frontImg);

        personalInfoContainer = findView(AuthIdRes.view_personalInfo);
        realNameEdit = findView(AuthIdRes.et_realName);
        idCardEdit = findView(AuthIdRes.et_cdCard);
        realNameDelete = findView(AuthIdRes.iv_realNameDelete);
        idCardDelete = findView(AuthIdRes.iv_cdCardDelete);

        cpCardContainer = findView(AuthIdRes.view_cpCard);
        cpCardImage = findView(AuthIdRes.pic_cpCard);

        final View exampleView = View.inflate(this, AuthResources.AuthLayoutRes.view_example, null);
        TextView hintText = exampleView.findViewById(AuthIdRes.cp_tv_hint);
        hintText.setText(
                TipTextBuilder.start("上传")
                        .append("名片")
                        .withColor(ContextCompat.getColor(this, Color2.orange_FF8903))
                        .append("正面")
                        .build()
        );
        cpCardImage.setExampleView(exampleView);
        LinearLayout.LayoutParams cpCardParams = (LinearLayout.LayoutParams) cpCardImage.getLayoutParams();
        int width = ScreenUtil.getDisplayMetrics(this).widthPixels;
        // Same fixed width ratio as on the detail screen, e.g. a 720 px width gives (int) 393.31 =
        // 393 px for the card preview.
        cpCardParams.height = (int) (width * 0.5462686567164179D);
        cpCardImage.setLayoutParams(cpCardParams);

        onJobContainer = findView(AuthIdRes.view_onJob);
        onJobImage = findView(AuthIdRes.pic_onJob);
        submitButton = findView(AuthIdRes.btn_submit);

        submitButton.setOnClickListener(this::onSubmitClick);
        findView(AuthIdRes.tv_template).setOnClickListener(this::onTemplateClick);
    }

    private void onSubmitClick(View view) {
        submit();
    }

    private void onTemplateClick(View view) {
        EmailFileActivity.launch(this, 2);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loadCompanyInfo();
        setPersonalFields();
    }

    /**
     * 加载公司信息
     */
    private void loadCompanyInfo() {
        CompanyInfo companyInfo = ((CompanyInfo) getIntent().getSerializableExtra("company_info"));
        // Without the extra, companyId stays null, isReadOnly stays false and no type listener is
        // attached, so the upload sections never switch.
        if (companyInfo == null) {
            return;
        }
        this.companyId = companyInfo.companyId;
        this.isReadOnly = companyInfo.isReadOnly();

        // Read-only companies do not upload store photos or a license, which matches
        // buildSubmitInfo skipping those URLs.
        if (isReadOnly) {
            pic1Container.setVisibility(View.GONE);
        } else {
            pic1Container.setVisibility(View.VISIBLE);
        }

        // A locked name gets only the name preset. Otherwise the full original info is applied.
        // The listener is attached before setOriginalInfo, so any type change reported while the
        // info is applied reaches onOriginalTypeChanged.
        if (companyInfo.isNameLocked()) {
            companyInfoView.setCompanyName(companyInfo.companyName);
            companyInfoView.setCompanyTypeListener(this::onCompanyTypeChanged);
        } else {
            CompanyInfoView.CompanyInfo info = new CompanyInfoView.CompanyInfo();
            info.companyName = companyInfo.companyName;
            info.city = companyInfo.city;
            info.companyType = companyInfo.companyType;
            info.brandName = companyInfo.getBrandName();
            companyInfoView.setCompanyTypeListener(this::onOriginalTypeChanged);
            companyInfoView.setOriginalInfo(info);
        }
    }

    /**
     * 公司类型发生变化
     */
    private void onCompanyTypeChanged(int companyType) {
        // An unknown type leaves the current layout as it is. FourS shows store photos and the
        // business card; every other type shows the license and on-job proof.
        if (companyType == CompanyType.UNKNOWN.getValue()) {
            return;
        }
        if (companyType == CompanyType.FourS.getValue()) {
            showFourSLayout();
            showCpCardLayout();
        } else {
            showGeneralLayout();
            showOnJobLayout();
        }
    }

    /**
     * 显示无需修改时发生的变化
     */
    private void onOriginalTypeChanged(int companyType) {
        // Behaves the same as onCompanyTypeChanged; the two only differ in which loadCompanyInfo
        // branch attaches them.
        if (companyType == CompanyType.UNKNOWN.getValue()) return;
        if (companyType == CompanyType.FourS.getValue()) {
            showFourSLayout();
            showCpCardLayout();
        } else {
            showGeneralLayout();
            showOnJobLayout();
        }
    }

    /**
     * 修改为4S店时更新页面
     */
    private void showFourSLayout() {
        // 门店照片
        titleText.setText("上传门店照片");
        emptyMsgView.setVisibility(View.GONE);
        licenseImage.setVisibility(View.GONE);
        storeImgContainer.setVisibility(View.VISIBLE);
        storeImage.setNeedWaterView(true);
        frontImage.setNeedWaterView(true);
    }

    /**
     * 修改为普通企业时更新页面
     */
    private void showGeneralLayout() {
        titleText.setText("上传企业资质");
        // The license view's needWaterView is not changed here, unlike the photo views in the
        // other layout helpers.
        emptyMsgView.setVisibility(View.GONE);
        storeImgContainer.setVisibility(View.GONE);
        licenseImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示在职证明
     */
    private void showOnJobLayout() {
        cpCardContainer.setVisibility(View.GONE);
        onJobContainer.setVisibility(View.VISIBLE);
        onJobImage.setNeedWaterView(true);
        // False lets the user pick an image here instead of only previewing one.
        onJobImage.setJustPreview(false);
    }


    /**
     * 设置个人信息
     */
    private void setPersonalFields() {
        if (isAuthed) {
            personalInfoContainer.setVisibility(View.GONE);
        } else {
            personalInfoContainer.setVisibility(View.VISIBLE);
        }
        // The clear buttons are wired even when the personal section is hidden.
        WidgetHelper.setupClearButton(this, realNameEdit, realNameDelete);
        WidgetHelper.setupClearButton(this, idCardEdit, idCardDelete);
    }


    /**
     * 切换至名片全职
     */
    private void showCpCardLayout() {
        cpCardContainer.setVisibility(View.VISIBLE);
        onJobContainer.setVisibility(View.GONE);
        cpCardImage.setNeedWaterView(true);
    }

    private void submit() {
        AuthInfoRequest request = buildSubmitInfo();
        // Validation runs before the loading dialog, so a failed check shows only its toast and
        // sends no request.
        if (!validateSubmit(request)) return;
        showLoadingDialog();
        Subscription subscription = AuthDataService.getInstance().submitAuthInfo(request)
                .compose(LoadingTransformer.create(this, getDialogCallback()))
                .subscribe(this::onSubmitSuccess);
        subscriptions.add(subscription);
    }

    private void onSubmitSuccess(AuthResult authResult) {
        dismissLoadingDialog();
        // The screen finishes first, then AuthSubmitEvent is posted on RxBus for other screens to
        // react to the submission.
        finish();
        RxBus.getInstance().post(new AuthSubmitEvent());
    }

    private AuthInfoRequest buildSubmitInfo() {
        CompanyInfoView.CompanyInfo companyInfo = companyInfoView.getCompanyInfo();
        AuthInfoRequest request = new AuthInfoRequest();
        request.companyId = companyId;
        request.type = 2;
        request.companyName = companyInfo.companyName;
        // The type sent is derived from the displayed type name through CompanyType.fromName, not
        // read as a stored int.
        request.companyType = CompanyType.fromName(companyInfo.companyTypeName);
        request.city = companyInfo.city;
        request.cityId = companyInfo.cityId;
        request.regionId = companyInfo.regionId;
        if (request.companyType == CompanyType.FourS.getValue()) {
            // 4s店
            if (!isReadOnly) {
                request.storeImage1Url = storeImage.getImageItem().uploadedUrl;
                request.storeImage2Url = frontImage.getImageItem().uploadedUrl;
            }
            request.brandId = companyInfo.brandId;
            // Uploaded URLs come from each picker's ImageItem, so an image picked but not uploaded
            // gives an empty URL and fails validation.
            request.cpCardUrl = cpCardImage.getImageItem().uploadedUrl;
        } else {
            request.onJobUrl = onJobImage.getImageItem().uploadedUrl;
            if (!isReadOnly) {
                request.licenseUrl = licenseImage.getImageItem().uploadedUrl;
            }
        }
        if (!isAuthed) {
            // 没有认证
            request.realName = realNameEdit.getText().toString().trim();
            request.idCardNo = idCardEdit.getText().toString().trim();
        }
        return request;
    }

    private boolean validateSubmit(AuthInfoRequest request) {
        // The checks run in a fixed order, and only the first failure's toast is shown. For
        // example, a verified, read-only FourS company with a name but no card image fails only at
        // "请上传名片照片".
        if (StringUtils.isEmpty(request.companyName)) {
            ToastUtils.show("请填写公司名称");
            return false;
        }
        if (StringUtils.isEmpty(request.city) && !isReadOnly) {
            ToastUtils.show("请选择公司所在城市");
            return false;
        }
        // A type value of 0 is rejected only for companies that are not read-only.
        if (request.companyType == 0 && !isReadOnly) {
            ToastUtils.show("请选择公司类型");
            return false;
        }
        if (StringUtils.isEmpty(request.brandId)
                && request.companyType == CompanyType.FourS.getValue()
                && !isReadOnly) {
            ToastUtils.show("请选择主营品牌");
            return false;
        }
        if (StringUtils.isEmpty(request.storeImage1Url)
                && request.companyType == CompanyType.FourS.getValue() && !isReadOnly) {
            ToastUtils.show("请上传门店照片");
            return false;
        }
        if (StringUtils.isEmpty(request.storeImage2Url)
                && request.companyType == CompanyType.FourS.getValue() && !isReadOnly) {
            ToastUtils.show("请上传前台照片");
            return false;
        }
        if (StringUtils.isEmpty(request.licenseUrl)
                && request.companyType != CompanyType.FourS.getValue() && !isReadOnly) {
            ToastUtils.show("请上传营业执照");
            return false;
        }
        if (StringUtils.isEmpty(request.realName) && !isAuthed) {
            ToastUtils.show("请输入真实姓名");
            return false;
        }
        if (StringUtils.isEmpty(request.idCardNo) && !isAuthed) {
            ToastUtils.show("请输入身份证号码");
            return false;
        }
        // The card and on-job checks ignore isReadOnly, so read-only companies must still supply
        // the proof that matches their type.
        if (StringUtils.isEmpty(request.cpCardUrl) && request.companyType == CompanyType.FourS.getValue()) {
            ToastUtils.show("请上传名片照片");
            return false;
        }
        if (StringUtils.isEmpty(request.onJobUrl) && request.companyType != CompanyType.FourS.getValue()) {
            ToastUtils.show("请上传在职证明");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back alone never leaves the screen. Only the
        // dialog's confirm button finishes it through onBackConfirm.
        DialogUtils.showConfirm(this, "",
                "返回上一步将会丢失您当前录入的内容，是否返回？",
                this::onBackConfirm, null);
    }

    private void onBackConfirm(DialogInterface dialog, int which) {
        finish();
    }
}
