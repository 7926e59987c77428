/*
 * Edits the current user's custom poster details (company, contact, one-line text, address, logo
 * and QR code image) and keeps them on the device. On start it binds the views, loads a stored
 * PosterInfo under a key built from the user id and company name, or seeds a new one from the
 * session user, and then fills the form. Text watchers and upload results write straight into the
 * shared posterInfo and re-check isValid() to enable or disable the save button. Save writes
 * posterInfo to LocalStorage, while back compares it with the stored copy and asks before leaving
 * with changes.
 */
package com.lorrenix.bentley.dms.activity.poster;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.dms.AppResource.Colors;
import com.lorrenix.bentley.dms.AppResource.Drawables;
import com.lorrenix.bentley.dms.AppResource.Id;
import com.lorrenix.bentley.dms.AppResource.Layout;
import com.lorrenix.bentley.dms.AppResource.ResString;
import com.lorrenix.bentley.dms.domain.PosterInfo;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 自定义海报的编辑页
 */

public class PosterSettingActivity extends AbsActivity {
    /**
     * Storage key for this user's poster; set in initPoster and needed before loadPoster,
     * persistPoster or hasUnsavedChanges run.
     */
    private String settingKey;

    SingleEdit companyNameEdit;
    SingleEdit contactNameEdit;
    SingleEdit contactTelEdit;
    SingleEdit oneWordEdit;
    SingleEdit companyAddressEdit;

    ImageView companyLogoView;
    ImageView logoDeleteView;
    ImageView qrCodeView;
    ImageView qrDeleteView;
    TextView saveButton;

    /**
     * Working copy that every edit, upload and clear writes into; persisted only by saveSetting.
     */
    private PosterInfo posterInfo;

    /**
     * Reachable only while the button is enabled, which the watchers and upload handler tie to
     * posterInfo.isValid().
     */
    public void saveSetting() {
        logEvent("dms_poster_setting_save_click");

        persistPoster();
        ToastUtils.show("海报信息已成功保存");
        finish();
    }

    public void pickLogo() {
        logEvent("dms_poster_setting_logo_click");
        // onActivityResult matches 52 to route the uploaded image to the logo.
        openPhotoWall(52);
    }

    public void pickQrCode() {
        logEvent("dms_poster_setting_qrcode_click");
        // Any request code other than 52 falls into the QR branch of onActivityResult.
        openPhotoWall(69);
    }

    public void openPhotoWall(int requestCode) {
        Intent intent = PhotoWallActivity.newIntent(this);
        // The picker is asked to upload and crop square, and it returns the uploaded address as
        // "upload_url".
        intent.putExtra("need_upload", true);
        intent.putExtra("is_crop", true);//回调图片是否需要裁剪
        intent.putExtra("crop_scale", "1:1");//裁剪比例
        startActivityForResult(intent, requestCode);
    }

    /**
     * Drops the QR image and restores the add placeholder; the save button stays disabled until a
     * later text change or upload re-checks isValid().
     */
    public void clearQrCode() {
        posterInfo.qrCodeUrl = null;
        qrDeleteView.setVisibility(View.GONE);
        qrCodeView.setImageResource(Drawables.dms_poster_zing_add);

        saveButton.setEnabled(false);
    }

    /**
     * Same as clearQrCode but for the logo image.
     */
    public void clearLogo() {
        posterInfo.logoUrl = null;
        logoDeleteView.setVisibility(View.GONE);
        companyLogoView.setImageResource(Drawables.dms_poster_logo_add);

        saveButton.setEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return Layout.dms_activity_poster_settings;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Views must be bound before initForm uses them, and initPoster must run first so
        // posterInfo exists when the form is filled.
        bindViews();
        setToolbarTitleRes(ResString.dms_setting_title);
        initPoster();
        initForm();
    }

    private void bindViews() {
        companyNameEdit = findView(Id.se_company_name);//公司名称
        contactNameEdit = findView(Id.se_contact_name);//联系人姓名
        contactTelEdit = findView(Id.se_contact_tel);//手机号
        oneWordEdit = findView(Id.se_one_word);//一句话描述
        companyAddressEdit = findView(Id.se_company_address);//公司地址
        //标志图形
        companyLogoView = findView(Id.iv_companyLogo);
        qrCodeView = findView(Id.iv_companyZing);
        logoDeleteView = findView(Id.iv_logo_delete);
        qrDeleteView = findView(Id.iv_zing_delete);

        saveButton = findView(Id.btn_save);
        saveButton.setOnClickListener(this::onSaveButtonClick);
        companyLogoView.setOnClickListener(this::onLogoViewClick);
        qrCodeView.setOnClickListener(this::onQrCodeViewClick);
        logoDeleteView.setOnClickListener(this::onLogoDeleteClick);
        qrDeleteView.setOnClickListener(this::onQrDeleteClick);
    }

    private void onSaveButtonClick(View v) {
        saveSetting();
    }

    private void onLogoViewClick(View v) {
        pickLogo();
    }

    private void onQrCodeViewClick(View v) {
        pickQrCode();
    }

    private void onLogoDeleteClick(View v) {
        clearLogo();
    }

    private void onQrDeleteClick(View v) {
        clearQrCode();
    }

    private void initPoster() {
        // Plain concatenation with no separator, so the key is "setting_info" followed directly by
        // the user id and then the company name.
        settingKey = "setting_info" + UserSession.getUserInfo().getUserId() + UserSession.getUserInfo().getCompanyName();
        UserInfo user = UserSession.getUserInfo();

        // With nothing stored, a new poster is seeded from the session user's company, real name
        // and mobile; the other fields stay unset.
        this.posterInfo = loadPoster();
        if (this.posterInfo == null) {
            this.posterInfo = new PosterInfo();
            this.posterInfo.companyName = user.getCompanyName();
            this.posterInfo.contactName = user.getRealName();
            this.posterInfo.contactTel = user.mMobile;
        }
    }

    private void initForm() {
        // Content is set before any watcher is attached, so filling the form does not write back
        // into posterInfo or toggle the button.
        companyNameEdit.setContent(posterInfo.companyName);
        companyAddressEdit.setContent(posterInfo.companyAddress);
        oneWordEdit.setContent(posterInfo.oneWord);
        contactNameEdit.setContent(posterInfo.contactName);
        contactTelEdit.setContent(posterInfo.contactTel);

        String logoUrl = posterInfo.logoUrl;
        String qrCodeUrl = posterInfo.qrCodeUrl;

        // An image with a stored address gets its delete icon; one without keeps its layout
        // placeholder and no delete icon.
        if (StringUtils.isNotEmpty(logoUrl)) {
            ImageLoader2.load(this, logoUrl, Colors.white, companyLogoView);
            logoDeleteView.setVisibility(View.VISIBLE);
        } else {
            logoDeleteView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(qrCodeUrl)) {
            ImageLoader2.load(this, qrCodeUrl, Colors.white, qrCodeView);
            qrDeleteView.setVisibility(View.VISIBLE);
        } else {
            qrDeleteView.setVisibility(View.GONE);
        }

        //绑定监听事件
        companyNameEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(15)});  //公司名称
        companyNameEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                posterInfo.companyName = s.toString();
                // Each watcher re-checks validity after every keystroke, so the button tracks the
                // form as it changes.
                saveButton.setEnabled(posterInfo.isValid());
            }
        });

        companyAddressEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(40)});//公司地址
        companyAddressEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                posterInfo.companyAddress = s.toString();
                saveButton.setEnabled(posterInfo.isValid());
            }
        });

        contactNameEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(15)});//联系人姓名
        contactNameEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                posterInfo.contactName = s.toString();
                saveButton.setEnabled(posterInfo.isValid());
            }
        });

        contactTelEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(15)});//联系电话
        contactTelEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                posterInfo.contactTel = s.toString();
                saveButton.setEnabled(posterInfo.isValid());
            }
        });

        oneWordEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(20)});  //一句话描述
        oneWordEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                posterInfo.oneWord = s.toString();
                saveButton.setEnabled(posterInfo.isValid());
            }
        });

        // Sets the starting button state, since no watcher has fired yet.
        saveButton.setEnabled(this.posterInfo.isValid());
    }

    public void persistPoster() {
        LocalStorage.saveObject(this.posterInfo, settingKey);
    }

    public PosterInfo loadPoster() {
        return (PosterInfo) LocalStorage.loadObject(settingKey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and leaves the form and button untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        String url = data.getStringExtra("upload_url");
        // An empty address skips both branches, but the button is still re-checked below.
        if (StringUtils.isNotEmpty(url)) {
            if (requestCode == 52) {
                logEvent("dms_poster_setting_logo_success_upload");
                ImageLoader2.load(this, url, Colors.white, companyLogoView);
                logoDeleteView.setVisibility(View.VISIBLE);

                this.posterInfo.logoUrl = url;
            } else {
                logEvent("dms_poster_setting_qrcode_success_upload");
                ImageLoader2.load(this, url, Colors.white, qrCodeView);
                qrDeleteView.setVisibility(View.VISIBLE);

                this.posterInfo.qrCodeUrl = url;
            }
        }

        saveButton.setEnabled(this.posterInfo.isValid());
    }

    @Override
    public void onBackPressed() {
        // With no differences the screen closes at once; otherwise a confirm dialog appears and
        // only its confirm action finishes.
        if (!hasUnsavedChanges()) {
            finish();
        } else {
            DialogUtils.showConfirm(this, null, "退出将清空已编辑内容", this::onExitConfirmed, null);
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    public boolean hasUnsavedChanges() {
        // The baseline is the stored poster or, if none, defaults built the same way as
        // initPoster, so a fresh unchanged form compares against its own starting values.
        PosterInfo oldPosterInfo = loadPoster();

        if (oldPosterInfo == null) {
            oldPosterInfo = new PosterInfo();
            UserInfo user = UserSession.getUserInfo();

            oldPosterInfo.companyName = user.getCompanyName();
            oldPosterInfo.contactTel = user.mMobile;
            oldPosterInfo.contactName = user.getRealName();
        }

        // Compares the toString() forms of both posters, not the objects themselves.
        return !posterInfo.toString().equals(oldPosterInfo.toString());
    }
}
