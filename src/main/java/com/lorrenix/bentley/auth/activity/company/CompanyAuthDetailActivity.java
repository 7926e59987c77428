/*
 * Loads the signed-in user's company verification record and either shows it read-only or forwards
 * to another screen. The request from loadData is answered by onDetailLoaded, which passes the
 * record to showStatus to pick the branch. The pending and failed branches fill the shared views
 * through bindDetail. The show* helpers share containers and the title, so the one called last
 * wins. The bottom button does two jobs, and onCancelApply chooses between them by reading the
 * button's current text.
 */
package com.lorrenix.bentley.auth.activity.company;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.AuthResources.AuthIdRes;
import com.lorrenix.bentley.auth.AuthResources.AuthStringRes;
import com.lorrenix.bentley.auth.AuthResources.Color2;
import com.lorrenix.bentley.auth.activity.AuthInfoActivity;
import com.lorrenix.bentley.auth.activity.CompanySearchActivity;
import com.lorrenix.bentley.auth.activity.EmailFileActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.request.AuthFlowRequest;
import com.lorrenix.bentley.auth.view.CompanyInfoView;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.constant.CompanyType;
import com.lorrenix.bentley.basic.module.helper.TipTextBuilder;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.api.AuthInfoApi;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.entry.domain.AuthProfile.CompanyAuthDetail;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.view.ChoosePicImageView;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class CompanyAuthDetailActivity extends AbsActivity {

    /**
     * Set only by the pending and failed branches; it stays in its layout state for the statuses
     * that leave this screen.
     */
    private TextView statusText;
    private CompanyInfoView companyInfoView;
    /**
     * Shared by the license and store-photo sections; whichever helper runs last decides the title
     * and which child is visible.
     */
    private View pic1Container;
    private TextView titleText;
    private ChoosePicImageView licenseImage;
    private View storeImgContainer;
    private ChoosePicImageView storeImage;
    private ChoosePicImageView frontImage;
    /**
     * This container and onJobContainer are toggled as a pair by showCpCard and showOnJobImage, so
     * at most one of them is made visible by those helpers.
     */
    private View cpCardContainer;
    private ChoosePicImageView cpCardImage;
    private View onJobContainer;
    private ChoosePicImageView onJobImage;
    /**
     * Its text is set to either the cancel-apply string or the re-auth string, and onCancelApply
     * reads that text back to choose what a click does.
     */
    private TextView cancelButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, CompanyAuthDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_company_auth_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadData();
    }

    protected void loadData() {
        // The loader is hidden only in onDetailLoaded; other outcomes are left to the callback
        // built by createCallback.
        showPageLoading();
        addSubscription(AuthInfoApi.getAuthDetail(this, createCallback()).subscribe(this::onDetailLoaded));
    }

    /**
     * 加载详情
     */
    private void onDetailLoaded(CompanyAuthDetail detail) {
        hidePageLoading();
        showStatus(detail);
    }

    @Override
    protected void initViews() {
        setTitleText("企业认证");

        statusText = findView(AuthIdRes.tv_status);
        companyInfoView = findView(AuthIdRes.view_companyInfo);
        pic1Container = findView(AuthIdRes.view_pic1);
        titleText = findView(AuthIdRes.tv_companyTitle);
        licenseImage = findView(AuthIdRes.pic_company_license);
        storeImgContainer = findView(AuthIdRes.view_4sStoreImg);
        storeImage = findView(AuthIdRes.pic_storeImg);
        frontImage = findView(AuthIdRes.pic_frontImg);
        cpCardContainer = findView(AuthIdRes.view_cpCard);
        cpCardImage = findView(AuthIdRes.cp_iv_card);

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
        // Keeps the card preview at a fixed share of the screen width, e.g. 1080 px wide gives
        // (int) 589.97 = 589 px high. The cast truncates and does not round.
        cpCardParams.height = (int) (width * 0.5462686567164179D);
        cpCardImage.setLayoutParams(cpCardParams);

        onJobContainer = findView(AuthIdRes.view_onJob);
        onJobImage = findView(AuthIdRes.pic_onJob);
        cancelButton = findView(AuthIdRes.btn_cancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        findView(AuthIdRes.tv_template).setOnClickListener(this::onTemplateClick);
    }

    private void onCancelClick(View view) {
        onCancelApply();
    }

    private void onTemplateClick(View view) {
        EmailFileActivity.launch(this, 2);
    }

    /**
     * 显示审核状态
     */
    private void showStatus(CompanyAuthDetail detail) {
        // 10 goes to showPendingStatus, 15 to showFailedStatus and 20 to CompanyInfoActivity. Any
        // other value, 0 included, sends the user back to the company search screen.
        switch (detail.status) {
            case 10:
                showPendingStatus(detail);
                break;
            case 15:
                showFailedStatus(detail);
                break;
            case 20:
                openCompanyInfo(detail);
                break;
            default:
                // finish() after starting the next screen keeps this page off the back stack, so
                // Back does not return to an empty detail view.
                startActivity(CompanySearchActivity.newIntent(this, 0));
                finish();
                break;
        }
    }

    private void openCompanyInfo(CompanyAuthDetail detail) {
        CompanyInfoActivity.start(this, detail.companyName);
        finish();
    }

    /**
     * （待审核）
     */
    private void showPendingStatus(CompanyAuthDetail detail) {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(AuthStringRes.auth_info_ing_note);
        statusText.setBackgroundResource(Color2.blue_note);

        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(AuthStringRes.common_cancel_apply);

        bindDetail(detail);
    }

    /**
     * 失败状态
     */
    private void showFailedStatus(CompanyAuthDetail detail) {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(AuthStringRes.auth_info_failed_note);
        statusText.setBackgroundResource(Color2.red_note);

        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(AuthStringRes.auth_re_auth);

        bindDetail(detail);

        // The dialog text is built even when fields are missing, e.g. a null reason yields "原因: 无"
        // and an empty auditTime leaves the time after the label blank.
        StringBuilder builder = new StringBuilder();
        builder.append("审核时间: ");
        if (StringUtils.isNotEmpty(detail.auditTime)) {
            builder.append(detail.auditTime);
        }
        builder.append("\n\n原因: ");
        if (StringUtils.isNotEmpty(detail.reason)) {
            builder.append(detail.reason);
        } else {
            builder.append("无");
        }
        // "重新认证" leads to onReAuthClick, and "取消" passes no listener, so it only closes the dialog
        // and the failed details stay on screen.
        DialogUtils.showConfirm(this, "审核失败", builder.toString(),
                "重新认证", this::onReAuthClick, "取消", null);
    }

    private void onReAuthClick(DialogInterface dialog, int which) {
        startActivity(CompanySearchActivity.newIntent(this, 0));
        finish();
    }

    private void bindDetail(CompanyAuthDetail detail) {
        bindCompanyInfo(detail);

        // License before store photos: both write titleText and toggle licenseImage and
        // storeImgContainer. If both are present, the store photos and the "门店照片" title are what
        // remain.
        showLicense(detail.licenseUrl);
        showStoreImages(detail.storeImage1Url, detail.storeImage2Url);
        // The call order sets which proof stays visible when both URLs exist. For FourS,
        // showCpCard runs last and leaves the card shown. For other types, showOnJobImage runs
        // last and leaves the on-job image shown.
        if (detail.companyType == CompanyType.FourS.getValue()) {
            showOnJobImage(detail.onJobUrl);
            showCpCard(detail.cpCardUrl);
        } else {
            showCpCard(detail.cpCardUrl);
            showOnJobImage(detail.onJobUrl);
        }
    }

    private void bindCompanyInfo(CompanyAuthDetail detail) {
        CompanyInfoView.CompanyInfo info = new CompanyInfoView.CompanyInfo();
        info.companyName = detail.companyName;
        // CompanyType.of turns the stored int into the enum only to get the display name; the raw
        // int is passed along as well.
        info.companyTypeName = CompanyType.of(detail.companyType).getName();
        info.companyType = detail.companyType;
        info.city = detail.city;
        info.brandName = detail.brandName;
        companyInfoView.setOriginalInfo(info);
    }

    private void showStoreImages(String storeImage1, String storeImage2) {
        // This returns only when both URLs are empty. If just one is present, the other slot still
        // gets an ImageItem with its empty or null url.
        if (StringUtils.isEmpty(storeImage1) && StringUtils.isEmpty(storeImage2)) {
            return;
        }
        pic1Container.setVisibility(View.VISIBLE);
        titleText.setText("门店照片");
        // Hides any license that showLicense displayed earlier in bindDetail.
        licenseImage.setVisibility(View.GONE);
        storeImgContainer.setVisibility(View.VISIBLE);
        storeImage.setNeedWaterView(true);
        frontImage.setNeedWaterView(true);
        loadImage(storeImage, storeImage1, true);
        loadImage(frontImage, storeImage2, true);
    }

    private void showLicense(String licenseUrl) {
        if (StringUtils.isEmpty(licenseUrl)) {
            return;
        }
        pic1Container.setVisibility(View.VISIBLE);
        titleText.setText("企业资质");
        storeImgContainer.setVisibility(View.GONE);
        licenseImage.setVisibility(View.VISIBLE);
        licenseImage.setNeedWaterView(true);
        licenseImage.setJustPreview(true);

        loadImage(licenseImage, licenseUrl, true);
    }

    private void showOnJobImage(String onJobImageUrl) {
        if (StringUtils.isEmpty(onJobImageUrl)) {
            return;
        }
        cpCardContainer.setVisibility(View.GONE);
        onJobContainer.setVisibility(View.VISIBLE);
        onJobImage.setNeedWaterView(true);
        loadImage(onJobImage, onJobImageUrl, true);
    }

    private void showCpCard(String cpCardUrl) {
        if (StringUtils.isEmpty(cpCardUrl)) {
            return;
        }
        cpCardContainer.setVisibility(View.VISIBLE);
        onJobContainer.setVisibility(View.GONE);
        // The URL goes into the item as-is, without the ';' split that loadImage applies.
        ImageItem imageItem = new ImageItem();
        imageItem.url = cpCardUrl;
        cpCardImage.setJustPreview(true);
        cpCardImage.setNeedWaterView(true);
        cpCardImage.setImage(imageItem);
    }

    /**
     * 撤销申请
     */
    private void onCancelApply() {
        // The button text stands in for state. The failed branch sets auth_re_auth, which restarts
        // the flow at company search. The pending branch's text leads to the revoke confirmation.
        String text = cancelButton.getText().toString();
        if (getString(AuthStringRes.auth_re_auth).equals(text)) {
            startActivity(CompanySearchActivity.newIntent(this, 0));
            finish();
        } else {
            DialogUtils.showConfirm(this, "撤销申请", "确定要撤销申请吗?",
                    "确定", this::onCancelConfirm,
                    "取消", null);
        }
    }

    private void onCancelConfirm(DialogInterface dialog, int which) {
        AuthFlowRequest request = new AuthFlowRequest();
        request.type = 2;
        // Shows the "撤销中..." message, then chains the request through LoadingTransformer with the
        // dialog callback. The subscription is added to the base class's subscriptions.
        showLoadingMessage("撤销中...");
        Subscription subscription = AuthDataService.getInstance().revokeAuth(request)
                .compose(LoadingTransformer.create(this, getDialogCallback()))
                .subscribe(this::onCancelSuccess);
        subscriptions.add(subscription);
    }

    private void onCancelSuccess(AuthResult authResult) {
        dismissLoadingDialog();
        // After a successful revoke, the user goes to AuthInfoActivity, and this page finishes so
        // it cannot show the revoked record.
        startActivity(AuthInfoActivity.createIntent(this));
        finish();
    }

    /**
     * 加载图片信息
     */
    private void loadImage(ChoosePicImageView imageView, String url, boolean justPreview) {
        // Only the first ';'-separated entry is kept, e.g. "a.jpg;b.jpg" becomes "a.jpg". A null,
        // empty or single URL passes through unchanged.
        String realUrl = StringUtils.isNotEmpty(url) && url.contains(";") ? url.split(";")[0] : url;
        ImageItem imageItem = new ImageItem();
        imageItem.url = realUrl;
        imageView.setJustPreview(justPreview);
        imageView.setImage(imageItem);
    }
}
