/*
 * Shows and edits the signed-in user's profile: avatar, introduction, identity, company, contact
 * number, email and WeChat binding. onReload fetches the profile, copies it into the session user
 * from SessionHolder and fills the items from that user. Edits open other screens under request
 * codes 0 for the avatar picker, 1 for the introduction and 3 for the email. The results come back
 * through onActivityResult; for the avatar, the image is uploaded and its URL saved through
 * updateUserInfo. Binding WeChat waits for an OrderInfo event on the RxBus, while unbinding asks
 * for confirmation first.
 */
package com.lorrenix.bentley.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.activity.user.UserIntroduceActivity;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.request.account.CompanyInfoRequest;
import com.lorrenix.bentley.request.account.VerifyCodeRequest;
import com.lorrenix.bentley.response.home.CompanyInfo;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.share.WeChatShare;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.event.OrderInfo;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.upload.ImageUploader;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import rx.schedulers.Schedulers;
import rx.Subscription;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人资料。
 */
public class UserInfoActivity extends AbsActivity {

    private ImageView avatarView;
    private ItemChoose identityItem;
    private ItemChoose companyItem;
    private ItemChoose contactItem;
    private ItemChoose mailItem;
    private ItemChoose wxItem;
    private ItemChoose introduceItem;
    /**
     * Set when an avatar upload succeeds, then copied into the session user once the server
     * accepts it.
     */
    private String avatarUrl;
    /**
     * Holds the latest introduction text, which is passed to the introduction editor and saved
     * into the session user together with the avatar.
     */
    private String introduce;
    /**
     * Decides whether a click on the WeChat item unbinds or starts authorization; it is set from
     * the profile and flipped by bind and unbind.
     */
    private boolean wxBound = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setupViews();
        // This calls the private no-argument overload, not the inherited initData(Bundle).
        initData();
    }

    private void setupViews() {
        avatarView = (ImageView) findView(R.id.user_info_avatar);
        introduceItem = (ItemChoose) findView(R.id.user_info_introduce);
        identityItem = (ItemChoose) findView(R.id.user_info_identity);
        companyItem = (ItemChoose) findView(R.id.user_info_company);
        contactItem = (ItemChoose) findView(R.id.user_info_contact);
        mailItem = (ItemChoose) findView(R.id.user_info_mail);
        wxItem = (ItemChoose) findView(R.id.user_info_wx);

        findView(R.id.user_info_identity).setOnClickListener(view -> openIdentityVerify());
        findView(R.id.user_info_avatar_ly).setOnClickListener(view -> pickAvatar());
        findView(R.id.user_info_introduce).setOnClickListener(view -> editIntroduce());
        findView(R.id.user_info_company).setOnClickListener(view -> onItemClick(view));
        findView(R.id.user_info_mail).setOnClickListener(view -> onItemClick(view));
    }

    private void initData() {
        setToolbarTitle("个人资料");
        onReload();
        // The bus listener is registered once at start, so a bind event arriving at any later
        // point is handled.
        bindWechatAccount();
    }

    private void openIdentityVerify() {
        try {
            ModuleLocator.getAuthModule().openAuth(this);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getModuleNoExistStr());
        }
    }

    private void onItemClick(View view) {
        Intent intent = new Intent(UserInfoActivity.this, ModifyInfoActivity.class);
        switch (view.getId()) {
            case R.id.user_info_company: {
                // The company item leads to identity verification instead of opening
                // ModifyInfoActivity.
                openIdentityVerify();
            }
            break;
            case R.id.user_info_mail: {
                intent.putExtra("value", mailItem.getContent());
                intent.putExtra("title_name", "邮箱");
                // Request code 3 is handled in onActivityResult, which writes the returned email
                // to the item and to the session user.
                startActivityForResult(intent, 3);
            }
            break;
        }
    }

    private void bindWechatAccount() {
        Subscription subscription = RxBus.getInstance()
                .toObservable(OrderInfo.class)
                .subscribeOn(Schedulers.io())
                .subscribe(orderInfo -> {
                    // Events with a blank orderNo are ignored; otherwise orderNo is sent as the
                    // bind code, paired with the session user's mobile.
                    if (StringUtils.isNotBlank(orderInfo.orderNo)) {
                        VerifyCodeRequest request = new VerifyCodeRequest();
                        request.mobile = SessionHolder.getUser().mMobile;
                        request.code = orderInfo.orderNo;
                        addSubscription(AccountServices.accountApi().bindWeChat(request)
                                .compose(RequestTransformer.apply(this, createRequestCallback()))
                                .subscribe(result -> {
                                    // After a successful bind the item shows bound and wxBound is
                                    // set, so the next click offers unbinding.
                                    hideLoading();
                                    wxItem.setContent("已绑定");
                                    wxBound = true;
                                }));
                    }
                });
        subscriptions.add(subscription);
    }

    private void toggleWechatBinding() {

        if (wxBound) {
            // Unbinding runs only inside the confirm callback; on success the item shows unbound
            // and wxBound is cleared.
            DialogUtils.showConfirm(this, "", "确定要解除账号和微信的关联吗？", (dialogInterface, i) -> {
                addSubscription(AccountServices.accountApi().unBindWeChat(new DeviceParams())
                        .compose(RequestTransformer.toResponse(this, createDefaultCallback()))
                        .subscribe(result -> {
                            wxItem.setContent("未绑定");
                            wxBound = false;
                        }));
            }, null);
        } else {
            // When not bound, an authorization request for the user-info scope is sent through the
            // WeChat API.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            WeChatShare.getWxApi().sendReq(req);
        }
    }

    @Override
    protected void onReload() {
        super.onReload();

        // The fetched profile is applied to the session user before anything is displayed.
        addSubscription(AccountServices.accountApi().getUserInfo(new DeviceParams())
                .compose(RequestTransformer.toResponse(this, createDefaultCallback()))
                .subscribe(companyInfo -> {
                    applyUserInfo(companyInfo);
                }));
    }

    private void applyUserInfo(CompanyInfo info) {
        showContent();
        introduce = info.mIntroduce;

        // Only the fields listed below are overwritten from the response; the other fields of the
        // session user object keep their values.
        UserInfo userInfo = SessionHolder.getUser();

        userInfo.mIntroduce = info.mIntroduce;
        userInfo.mRealName = info.mRealName;
        userInfo.mCorpName = info.mCompany;
        userInfo.mDmsCorpName = info.mDmsCorpCompany;
        userInfo.mMobile = info.mMobile;
        userInfo.mAvatar = info.mAvatar;
        userInfo.mCorpVerifyState = info.mCorpVerifyState;
        userInfo.mPersonVerifyState = info.mPersionVerifyState;
        userInfo.mMail = info.mEmailAddress;
        userInfo.wxOpenId = info.wxOpenId;

        SessionHolder.setUser(userInfo);

        showUserInfo(userInfo);
    }

    private void showUserInfo(UserInfo info) {
        showContent();
        introduceItem.setContent(info.mIntroduce);
        identityItem.setContent(info.getRealName());
        if (StringUtils.isEmpty(info.mCorpName)) { // 公司名称为空. 使用代卖公司名称代替
            // A blank dealer company name leaves the company item as it was.
            if (StringUtils.isNotBlank(info.mDmsCorpName)) {
                companyItem.setContent(info.mDmsCorpName);
            }
        } else {
            companyItem.setContent(info.mCorpName);
        }

        contactItem.setContent(info.mMobile);
        mailItem.setContent(info.mMail);
        wxItem.setContent(StringUtils.isEmpty(info.wxOpenId) ? "未绑定" : "已绑定");
        wxBound = StringUtils.isNotBlank(info.wxOpenId);
        // The WeChat click listener is attached here rather than in setupViews, so clicks do
        // nothing until the profile has loaded once.
        wxItem.setOnClickListener(view -> toggleWechatBinding());
        ImageLoader2.loadUrl(this, info.mAvatar, R.drawable.default_avatar, avatarView);
    }

    private void pickAvatar() {
        // Consent is stored in LocalStorage at the first confirmation; after that the picker opens
        // without asking.
        if (LocalStorage.getBoolean("IS_AGREE_PHOTO", false)) {
            startActivityForResult(PhotoWallActivity.singleImageIntent(this), 0);
        } else {
            DialogUtils.showConfirm(this, "获取相册", "为了方便您修改头像，需要相册权限，是否授权？", (dialogInterface, i) -> {
                LocalStorage.putBoolean("IS_AGREE_PHOTO", true);
                startActivityForResult(PhotoWallActivity.singleImageIntent(this), 0);
            }, null);
        }
    }

    private void editIntroduce() {
        startActivityForResult(UserIntroduceActivity.newIntent(this, introduce), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for every request code.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0: { // 修改头像
                    ArrayList<String> paths = PhotoWallActivity.pathsFrom(data);
                    // Only the first chosen path is used. An empty list skips the update, and an
                    // empty path returns without changes.
                    if (paths.size() != 0) {
                        String path = paths.get(0);
                        if (StringUtils.isEmpty(path)) {
                            return;
                        }
                        // The local file is shown at once, so the new avatar appears before the
                        // upload finishes.
                        ImageLoader2.loadFile(this, new File(path), R.drawable.default_avatar, avatarView);
                        Subscription subscription = ImageUploader.upload(UserInfoActivity.this, path, true, new ImageUploader.UploadCallback() {

                            @Override
                            public void onSuccess(String path) {
                                uploadAvatar(path);
                            }

                            @Override
                            public void onError(String error) {
                                ToastUtils.show(error);
                            }
                        });
                        // A null subscription from the uploader is not added to the tracked
                        // subscriptions.
                        if (null != subscription) {
                            subscriptions.add(subscription);
                        }

                    }
                }
                break;
                case 1: { // 修改简介
                    // Both the item and the field are updated, so the next edit starts from the
                    // new text. The session user receives it only when saveUserInfo runs after an
                    // avatar upload.
                    String introduce = data.getStringExtra("introduce");
                    introduceItem.setContent(introduce);
                    this.introduce = introduce;
                }
                break;
                case 2: {
                    String returnContent = data.getStringExtra("email");
                    companyItem.setContent(returnContent);
                }
                break;
                case 3: {
                    // Request code 3 reads the email key that ModifyInfoActivity always returns.
                    // It stores the value in the session user directly, since that activity
                    // already sent it to the server.
                    String returnContent = data.getStringExtra("email");
                    mailItem.setContent(returnContent);
                    SessionHolder.getUser().mMail = returnContent;
                }
                break;
            }
        }
    }

    private void uploadAvatar(String path) {
        // With a blank session id no update is sent, and the picked image stays shown only
        // locally.
        if (StringUtils.isNotBlank(SessionHolder.getUser().mSessionId)) {
            CompanyInfoRequest request = new CompanyInfoRequest();
            request.avatar = path;
            // The path is stored before the request so that saveUserInfo can copy it once the
            // update succeeds.
            avatarUrl = path;
            addSubscription(AccountServices.accountApi().updateUserInfo(request)
                    .compose(RequestTransformer.of(this))
                    .subscribe(result -> {
                        saveUserInfo();
                    }));
        }
    }

    private void saveUserInfo() {
        UserInfo userInfo = SessionHolder.getUser();
        // The current introduction is written too, so an introduction edited on this screen
        // reaches the session user here.
        userInfo.mIntroduce = introduce;
        userInfo.mAvatar = avatarUrl;
        SessionHolder.setUser(userInfo);
    }
}
