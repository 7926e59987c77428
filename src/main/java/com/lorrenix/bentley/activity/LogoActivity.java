/*
 * Runs the launch screen: it shows either the versioned welcome guide or a splash image from
 * cached URLs, with an optional ad link, and then opens MainActivity. A first-launch privacy
 * dialog blocks the countdown until the user agrees; agreeing sets the stored flags that allow the
 * splash list to be fetched. Leaving the screen takes two steps, skipLaunch and enterApp, in
 * either order, and checkUpdate runs only once both have happened. The update module then calls
 * onProceed, which forwards the launch extras to MainActivity. Image choice rotates through stored
 * lists, so each cached image appears once before any repeats.
 */
package com.lorrenix.bentley.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.brantyu.bybannerlib.WelcomeView;
import com.lorrenix.bentley.AppInitializer;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.account.model.StartPage;
import com.lorrenix.bentley.request.account.KeyRequest;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.adapter.WelcomeAdapter;
import com.lorrenix.bentley.basic.module.bus.CountdownTimer;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.AppInfoUtils;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.FileDownloader;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.entry.domain.SourceTracker;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.module.IUpdateModule;
import com.lorrenix.bentley.util.ChatHelper;
import com.lorrenix.bentley.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * 启动页
 */
public class LogoActivity extends BaseFragmentActivity {
    /**
     * Storage key for the splash image URLs cached by fetchLogoList; a launch reads the list saved
     * by an earlier launch.
     */
    private static final String LOGO_URLS = "logo_urls";
    /**
     * Storage key for the URLs already shown in the current rotation; showLogoAd clears it once
     * every cached image has been shown.
     */
    private static final String SHOWN_LOGO_URLS = "shown_logo_urls";
    /**
     * Set to 1 when the privacy dialog is agreed to; fetchLogoList makes no network request while
     * it is 0.
     */
    private static final String MAIN_SHOW_AGREEMENT = "main_show_agreement";

    private ImageView mLogoIv;
    private TextView mSkipBtn;
    private TextView mAdBtn;
    private String mAdUrl; // 点击图片或广告按钮的跳转链接
    private boolean mLaunchSkipped = false; // 是否已跳过启动页
    private boolean mAppEntered = false; // 是否已进入APP
    private boolean mUserRemembered = false; // 是否已记住用户信息
    private boolean mShowGuide = false; //是否显示欢迎页
    private AlertDialog mPrivacyDialog; // 隐私协议弹窗
    /**
     * Starts true so that enterApp still acts if showLogoAd calls it during onCreate; onCreate
     * then clears it until onResume sets it again.
     */
    boolean resumed = true; //界面是否处于活动状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullScreen(this, true);
        // Runs before shouldShowGuide, so mShowGuide is still false here; the agree handler reads
        // mShowGuide only when clicked, after it has been set.
        boolean show = showPrivacyDialog();
        if (shouldShowGuide()) {
            setContentView(R.layout.activity_welcome);
            final WelcomeView welcomeView = (WelcomeView) findView(R.id.view_welcome);
            if (welcomeView != null) {
                welcomeView.setAdapter(new WelcomeAdapter(getSupportFragmentManager()));
                welcomeView.setOnSkipListener(new WelcomeView.OnSkipListener() {
                    @Override
                    public void onSkip() {
                        skipLaunch();
                        enterApp();
                    }
                });
            }
        } else {
            setContentView(R.layout.activity_logo);

            mLogoIv = (ImageView) findView(R.id.iv_logo);
            mSkipBtn = (TextView) findView(R.id.btn_skip);
            mAdBtn = (TextView) findView(R.id.btn_ad);

            // Keeps a 360:506 aspect ratio; for example, a 1080 px wide screen gives 506 * 1080 /
            // 360 = 1518 px.
            mLogoIv.getLayoutParams().height = (int) (506.0f * ScreenUtil.getScreenWidth(this) / 360);

            showLogoAd();

            if (!show) {
                // A two-second countdown that enters the app at zero, started only when no privacy
                // dialog is blocking; otherwise the agree handler continues the launch.
                addSubscription(
                        CountdownTimer.countdown(2)
                                .subscribe((seconds) -> updateSkipCountdown((int) seconds)));

                mSkipBtn.setOnClickListener((view) -> {
                    skipLaunch();
                    enterApp();
                });
            } else {
                mSkipBtn.setVisibility(View.GONE);
            }
        }

        // From here until onResume, enterApp and the countdown's final tick do nothing.
        setPaused();
    }

    //恢复界面的标识
    private void setResumed() {
        resumed = true;
    }

    //暂停界面的标识
    private void setPaused() {
        resumed = false;
    }

    /**
     * 更新剩余秒数跳转
     *
     * @param sec 倒计时剩余秒数
     */
    private void updateSkipCountdown(int sec) {
        // Once the text is the plain skip label the app has already been entered, so later ticks
        // are ignored.
        if (!"  跳过  ".equals(mSkipBtn.getText().toString())) {
            // If the last tick arrives while paused, the button shows "0s" and the app is not
            // entered from here.
            if (sec == 0 && resumed) {
                skipLaunch();
                mSkipBtn.setText("  跳过  ");
                enterApp();
            } else {
                mSkipBtn.setText(String.format("跳过 %ss", String.valueOf(sec)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setResumed();
        // 检查更新
        try {
            // Runs on every resume, including after returning from another screen.
            ModuleLocator.getUpdateModule().showUpdateDialog(this);
        } catch (ModuleNotAssembledException e) {
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * 跳过启动页和导航，直接进入APP
     */
    private void skipLaunch() {
        // Only the first call counts; if enterApp already ran, this second step triggers
        // checkUpdate.
        if (!mLaunchSkipped) {
            mLaunchSkipped = true;
            if (mAppEntered) {
                checkUpdate();
            }
        }
    }


    /**
     * 记住登录信息，进入APP
     */
    private void enterApp() {
        // Does nothing while paused, for example after an ad was opened; the user details are
        // pushed again on every call that passes this check.
        if (resumed) {
            mUserRemembered = true;
            UserInfo user = SessionHolder.getUser();
            if (user != null) {
                if (StringUtils.isNotBlank(user.mMobile)) {
                    JPushInterface.setAlias(this, 0, user.mMobile);
                    if (StringUtils.isNotBlank(user.mRealName)) {
                        AnalyticsHelper.updateUserAccount(user.mRealName, user.mMobile);
                    }
                }

                ChatHelper.updateUserInfo(user);
            }
            // Only the first call counts, and it starts checkUpdate only if skipLaunch already
            // ran; both orders therefore reach checkUpdate exactly once.
            if (!mAppEntered) {
                mAppEntered = true;
                if (mLaunchSkipped) {
                    checkUpdate();
                }
            }
        }
    }

    private void checkUpdate() {
        try {
            // The subscription is owned by the activity; navigation happens only in onProceed, and
            // onChecked leaves the screen in place.
            addSubscription(ModuleLocator.getUpdateModule().checkUpdate(this, new IUpdateModule.UpdateListener() {
                @Override
                public void onProceed(String productVersion) {
                    System.out.println("======> 不更新的逻辑走向");
                    SourceTracker.setSource(productVersion);
                    ScreenUtil.setFullScreen(LogoActivity.this, false);

                    Intent nextIntent = copyIntentExtras();
                    // Both branches open MainActivity; the remembered branch also refreshes the
                    // chat user details.
                    if (mUserRemembered) {
                        nextIntent.setClass(LogoActivity.this, MainActivity.class);
                        ChatHelper.updateUserInfo(SessionHolder.getUser());
                    } else {
                        nextIntent.setClass(LogoActivity.this, MainActivity.class);
                    }
                    startActivity(nextIntent);
                    // Finishing keeps the launch screen out of the back stack.
                    finish();
                }

                @Override
                public void onChecked() {
                    System.out.println("======> 执行更新");
                }
            }));
        } catch (ModuleNotAssembledException e) {
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * 检查并更新LOGO图片 和 对应广告链接
     */
    private void showLogoAd() {
        // Uses the list saved by an earlier launch; fetchLogoList only refreshes the stored lists
        // for the next launch.
        ArrayList<String> logoUrls = (ArrayList<String>) LocalStorage.getStringList(LOGO_URLS, new ArrayList<String>());
        fetchLogoList();
        // With no cached list this returns before any skip or enter call, so the countdown or the
        // dialog moves the launch on.
        if (logoUrls.size() == 0) {
            return;
        }
        HashMap<String, String> downloadedUrls = (HashMap<String, String>) LocalStorage.loadObject("downloaded_logo_urls");
        if (downloadedUrls == null) {
            downloadedUrls = new HashMap<>();
        }
        HashMap<String, String> validUrls = new HashMap<>();
        HashSet<String> needDownload = new HashSet<>();
        // Splits URLs into ones never downloaded and ones whose file still exists; a downloaded
        // entry whose file is gone is dropped and is not fetched again here.
        for (int i = 0; i < logoUrls.size(); i++) {
            String url = logoUrls.get(i);
            // 找出需要额外下载的
            if (!downloadedUrls.containsKey(url)) {
                needDownload.add(url);
            } else {
                // 最新的logo可能会在downloadedUrls中存在，但实际上是删除了
                String localUrl = downloadedUrls.get(url);
                if (new File(localUrl).exists()) {
                    validUrls.put(url, localUrl);
                }
            }
        }
        // The size differs when files were deleted or old URLs left the list, so the pruned map is
        // saved back.
        if (validUrls.size() != downloadedUrls.size()) {
            LocalStorage.saveObject(validUrls, "downloaded_logo_urls");
        }

        // Downloads finish asynchronously and add their entries to validUrls later, so a new image
        // appears on a following launch, not this one.
        downloadLogos(needDownload, validUrls);

        // 还是没有本地缓存，就使用默认图片，且不显示广告信息
        if (validUrls.size() == 0) {
            // A second call does not build another dialog, because mPrivacyDialog already exists;
            // it only reports that consent is still missing.
            if (!this.showPrivacyDialog()) {
                mSkipBtn.setVisibility(View.GONE);
                skipLaunch();
                enterApp();
            }
            return;
        }

        ArrayList<String> showedImages = (ArrayList<String>) LocalStorage.getStringList(SHOWN_LOGO_URLS, new ArrayList<String>());
        HashMap<String, String> hasNotShowUrls = (HashMap<String, String>) validUrls.clone();
        // Example: valid {A, B, C} and shown [A, B] leave only C; on the next launch nothing is
        // left, so the set is reset to all three and shown is cleared before the new pick is
        // added.
        for (int i = 0; i < showedImages.size(); i++) {
            hasNotShowUrls.remove(showedImages.get(i));
        }
        if (hasNotShowUrls.size() == 0) {
            hasNotShowUrls = validUrls;
            showedImages.clear();
        }
        ArrayList<String> keys = new ArrayList<>(hasNotShowUrls.keySet());
        // keys is never empty here, because validUrls has at least one entry and the reset above
        // refills an empty candidate set.
        int index = new Random().nextInt(keys.size());
        String showedUrl = keys.get(index);
        String showedFile = hasNotShowUrls.get(showedUrl);
        showedImages.add(keys.get(index));
        LocalStorage.putStringList(SHOWN_LOGO_URLS, showedImages);
        ImageLoader2.display(this, new File(showedFile), mLogoIv);

        HashMap<String, StartPage> imageAdInfoMap = (HashMap<String, StartPage>) LocalStorage.loadObject("ad_info");
        // The ad map holds only entries that passed isAdValid when fetched; the check is repeated
        // because validity may have changed since.
        if (imageAdInfoMap == null || !imageAdInfoMap.containsKey(showedUrl)) {
            // 没有广告，忽略
            return;
        }
        StartPage adInfo = imageAdInfoMap.get(showedUrl);
        if (adInfo == null || !adInfo.isAdValid()) {
            // 本地没有广告信息，忽略显示
            return;
        }

        mAdBtn.setVisibility(View.VISIBLE);
        mAdBtn.setText(adInfo.adName);
        mAdUrl = adInfo.adURL;
        // Pausing first keeps the countdown from entering the app; if the browser module is
        // missing, the screen stays open.
        mLogoIv.setOnClickListener((View v) -> {
            setPaused();
            ScreenUtil.setFullScreen(this, false);
            try {
                ModuleLocator.getBrowserModule().openUrl(this, mAdUrl);
                finish();
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getMessage());
            }
        });
        mAdBtn.setOnClickListener((View v) -> {
            setPaused();
            ScreenUtil.setFullScreen(this, false);
            try {
                ModuleLocator.getBrowserModule().openUrl(this, mAdUrl);
                finish();
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void downloadLogos(HashSet<String> needDownload, HashMap<String, String> downloadedLogos) {

        // Empty URLs are skipped; failed downloads are ignored and are tried again on the next
        // launch, since their URLs stay missing from the map.
        for (String logoUrl : needDownload) {
            if (!TextUtils.isEmpty(logoUrl)) {
                String localPath = ImageSourceUtils.getLocalPath(this, logoUrl);
                FileDownloader.download(logoUrl, localPath, new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String url, String saveFilePath) {
                        // Persists the shared map after each success, so the stored map also
                        // includes entries that this launch has already validated.
                        if (!downloadedLogos.containsKey(logoUrl)) {
                            downloadedLogos.put(logoUrl, localPath);
                            LocalStorage.saveObject(downloadedLogos, "downloaded_logo_urls");
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            }
        }
    }

    /**
     * 拉取启动页LOGO和图片链接列表
     */
    private void fetchLogoList() {
        if (LocalStorage.getInt(MAIN_SHOW_AGREEMENT, 0) != 0) {
            KeyRequest request = new KeyRequest();
            // The screen-size integer resource selects which start page set the server returns.
            request.keyId = getResources().getInteger(R.integer.screen_size);
            addSubscription(
                    AccountServices.accountApi()
                            .loadStartPage(request)
                            .compose(RequestTransformer.withCallback(this, new EmptyCallback()))
                            .map(response -> response.startPages)
                            .subscribe(entities -> {
                                ArrayList<String> urlList = new ArrayList<>();
                                HashMap<String, StartPage> imageAdMap = new HashMap<>();
                                // A null or empty response still saves empty lists, which clears
                                // the cached images for the next launch.
                                if (entities != null && entities.size() > 0) {
                                    for (StartPage entity : entities) {
                                        urlList.add(entity.loadingUrl);
                                        if (entity.isAdValid()) {
                                            imageAdMap.put(entity.loadingUrl, entity);
                                        }
                                    }
                                }
                                LocalStorage.putStringList(LOGO_URLS, urlList);
                                LocalStorage.saveObject(imageAdMap, "ad_info");
                            })
            );
        }
    }

    /**
     * 首次启动的隐私协议弹窗，同意前不初始化第三方SDK
     *
     * @return 是否显示了弹窗
     */
    private boolean showPrivacyDialog() {
        // Returns true whenever consent is missing, even if the dialog was already built, so
        // callers treat the launch as blocked.
        if (LocalStorage.getBoolean("pre_agree", false)) {
            return false;
        }
        if (mPrivacyDialog == null) {
            mPrivacyDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.privacy_dialog_title)
                    .setMessage(R.string.privacy_dialog_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.privacy_dialog_agree, (dialog, which) -> {
                        LocalStorage.putInt(MAIN_SHOW_AGREEMENT, 1);
                        LocalStorage.putBoolean("pre_agree", true);
                        AppInitializer.initThirdPartySdks();
                        AppInitializer.initForProcess("");
                        // 欢迎页由用户自行跳过
                        if (!mShowGuide) {
                            skipLaunch();
                            enterApp();
                        } else {
                            LocalStorage.putString("show_guide", AppInfoUtils.getVersionName());
                        }
                    })
                    .setNegativeButton(R.string.privacy_dialog_refuse, (dialog, which) -> finish())
                    .show();
        }
        return true;
    }

    /**
     * 启动参数（如推送的 extraMap）带到下一个页面
     */
    private Intent copyIntentExtras() {
        Intent intent = new Intent();
        // For example, extras from a push notification are passed on to MainActivity unchanged.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        return intent;
    }

    @Override
    public boolean canFinishOnBack() {
        return false;
    }

    private boolean shouldShowGuide() {
        // The guide is shown once per version name; the new version is stored once the privacy
        // consent is given (here, or when the dialog is agreed to), so a refused launch shows it
        // again, and a consented one does not even if the guide is left early.
        boolean hasShownWelcome = LocalStorage.getString("show_guide", "0.0.0").equals(AppInfoUtils.getVersionName());
        if (!hasShownWelcome && LocalStorage.getBoolean("pre_agree", false)) {
            LocalStorage.putString("show_guide", AppInfoUtils.getVersionName());
        }
        // Read later by the privacy dialog's agree handler.
        mShowGuide = !hasShownWelcome;
        return !hasShownWelcome;
    }
}
