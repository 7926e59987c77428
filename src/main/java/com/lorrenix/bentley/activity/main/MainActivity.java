/*
 * Hosts the main screen with five bottom tabs: four show fragments and the publish tab instead
 * fetches a publish module and opens it. onCreate wires the views and tabs, then handleIntent
 * selects the starting tab and processes launch extras; onNewIntent repeats that for later
 * intents. Tab clicks and intents both meet in switchTab, which requires login for every tab
 * except source seek, and then in showFragment, which hides the current fragment and shows or
 * creates the target, tagged by its index. currentTabIndex, currentFragment and subSelectTab are
 * shared: handleIntent sets subSelectTab, showFragment consumes it and then resets it.
 * Announcements are fetched after the first-run guide finishes, on later resumes while tab 0 is
 * shown, and when returning to tab 0 from another tab.
 */
package com.lorrenix.bentley.activity.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.ShareInviteHelper;
import com.lorrenix.bentley.activity.user.SettingActivity;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.account.model.NativeAction;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.guide.GuideBuilder;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.link.PushNotifier;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basicbiz.browser.WebFragment;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.browser.bridge.SchemeHelper;
import com.lorrenix.bentley.entry.domain.SourceTracker;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.fragment.MainTopTabBaseFragment;
import com.lorrenix.bentley.fragment.home.FinanceFragment;
import com.lorrenix.bentley.fragment.home.MineFragment;
import com.lorrenix.bentley.fragment.home.SourceSeekFragment;
import com.lorrenix.bentley.fragment.home.WarehouseLogisticsFragment;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 主页
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * 扫码请求码，与 ZXing IntentIntegrator.REQUEST_CODE 相同（该库不在依赖中）
     */
    public static final int REQUEST_CODE_SCAN = 0x0000c0de;

    /**
     * -1 means no tab has been shown yet; handleIntent then selects tab 0, and showFragment skips
     * hiding a previous fragment.
     */
    private int currentTabIndex = -1;

    private Fragment currentFragment;

    /**
     * The first onResume after onCreate only sets this flag; the announcement fetch on resume
     * happens only on later resumes.
     */
    private boolean hasResumed = false;

    private FragmentManager fragmentManager;

    private View currentTabView;

    private TextView[] bottomTabs;
    private View settingButton;
    private View progressView;

    // 当上次参数指定要显示某个tab的子tab时，在这里保存，等后续再选中这个主tab时显示
    private String subSelectTab;

    public static Intent getSourceSeekIntent(Context context) {
        return getIntentForTab(context, 0);
    }

    /**
     * A tab outside 0 to 4 leaves out select_tab, so handleIntent keeps the current tab;
     * getIntentForTab(context, 7) carries no tab extra.
     */
    public static Intent getIntentForTab(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        if (tab >= 0 && tab <= 4) {
            intent.putExtra("select_tab", tab);
        }
        return intent;
    }

    /**
     * sub tab 传递，推荐车源
     */
    public static Intent getRecommendSourceIntent(Context context) {
        Intent intent = MainActivity.getIntentForTab(context, 0);
        intent.putExtra("sub_select_tab", "推荐车源");
        return intent;
    }

    /**
     * sub tab 传递，寻车
     */
    public static Intent getSearchCarIntent(Context context) {
        Intent intent = MainActivity.getIntentForTab(context, 0);
        intent.putExtra("sub_select_tab", "寻车");
        return intent;
    }

    public static Intent getFinanceTabIntent(Context context) {
        return getIntentForTab(context, 1);
    }

    public static Intent getPublishIntent(Context context) {
        return getIntentForTab(context, 2);
    }

    public static Intent getMineIntent(Context context) {
        return getIntentForTab(context, 4);
    }

    public static Intent getInviteIntent(Context context) {
        // Targets tab 4 and adds show_invite; handleIntent opens the invite dialog only when the
        // user is not a visitor.
        return getIntentForTab(context, 4).putExtra("show_invite", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful scan results are handled, and a non-empty extra_result is opened as a
        // web page.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            String result = data.getStringExtra("extra_result");

            if (!StringUtils.isEmpty(result)) {
                WebLauncher.open(this, result);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        settingButton = findViewById(R.id.btn_setting_tmp);
        progressView = findViewById(R.id.view_progress);
        settingButton.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
        });
        initBottomTabs();
        applyStatusBarTint();

        // The fragment manager must be assigned before handleIntent, because selectTab leads to
        // showFragment, which uses it.
        fragmentManager = getSupportFragmentManager();

        // This runs after initBottomTabs, since selectTab indexes bottomTabs.
        handleIntent(getIntent());
        reportPushStatus();
        requestStartupLocation();
        showGuide();
    }

    /**
     * Dialog showing an announcement title and content, with a default title when the title is
     * empty; showAdDialog makes it non-cancelable, so only the close button dismisses it.
     */
    public static class ADDialog extends DialogFragment {

        AdInfo info;

        public ADDialog(AdInfo info) {
            this.info = info;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // A transparent, wrap-content, centered window lets the inflated layout define the
            // dialog's visible shape.
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER); // 居中显示
            }
            return inflater.inflate(R.layout.dialog_av, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismissAllowingStateLoss dismisses even after the host has saved its state,
                    // where a plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            });

            ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(info.title) ? "公告" : info.title);
            ((TextView) view.findViewById(R.id.tv_info)).setText(info.content);
        }

        public static class AdInfo {
            public String title;
            public String content;
        }
    }

    protected void showAdDialog(ADDialog.AdInfo ad) {
        ADDialog dialog = new ADDialog(ad);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes the announcement is fetched again, but only while tab 0 is current.
        if (hasResumed) {
            onGuideDismissed();
            if (currentTabIndex == 0) fetchAd();
        } else {
            hasResumed = true;
        }
    }

    private void showGuide() {
        // The guide runs once, because the flag is cleared before it is built. Its steps are a
        // full-screen mask over the main view, a bubble over the publish tab, and a bubble over
        // the fifth tab shifted 60 dp. The announcement is fetched when the last step finishes.
        if (LocalStorage.getBoolean("main_show_guide", true)) {
            LocalStorage.putBoolean("main_show_guide", false);

            GuideBuilder builder = new GuideBuilder(this);
            View guideLayout = LayoutInflater.from(this).inflate(R.layout.view_bubble_finance_warehouse, null, false);
            guideLayout.findViewById(R.id.view_bottom).getLayoutParams().width = ScreenUtil.getScreenWidth(this);
            builder.newStep()
                    .target(findViewById(R.id.view_main))
                    .fullScreen(true)
                    .maskColor(Color.parseColor("#4c000000"))
                    .alignment(3)
                    .bubbleView(guideLayout)
                    .add();

            builder.newStep()
                    .target(bottomTabs[2])
                    .maskColor(0)
                    .alignment(1)
                    .bubbleLayout(R.layout.view_bubble_publish)
                    .add();

            builder.lastStep(new GuideBuilder.OnFinishListener() {
                @Override
                public void onFinish() {
                    fetchAd();
                }
            }).target(bottomTabs[4])
                    .maskColor(0)
                    .alignment(1)
                    .bubbleLayout(R.layout.view_bubble_message)
                    .offset(-DensityUtils.dpToPx(60.0F))
                    .onDismiss(this::onGuideDismissed)
                    .add();
        } else {
            onGuideDismissed();
            fetchAd();
        }
    }

    private void fetchAd() {
        // Announcements are requested only when the session id is non-empty. Refusals are silenced
        // by the empty onRefused, and each successful response opens a new dialog.
        if (!TextUtils.isEmpty(SessionHolder.getUser().mSessionId)) {
            addSubscription(
                    AccountServices.announcementApi().getAnnouncement(new DeviceSession())
                            .compose(ResultTransformer.transform(this, new ToastCallback() {
                                @Override
                                public void onRefused(String code, String message) {
                                }
                            }))
                            .subscribe(response -> {
                                ADDialog.AdInfo ad = new ADDialog.AdInfo();
                                ad.title = response.title;
                                ad.content = response.content;
                                showAdDialog(ad);
                            })
            );
        }
    }

    private void onGuideDismissed() {

    }

    private void initBottomTabs() {
        bottomTabs = new TextView[5];
        bottomTabs[0] = findViewById(R.id.main_bottom_source_seek);
        bottomTabs[1] = findViewById(R.id.main_bottom_finance);
        bottomTabs[2] = findViewById(R.id.main_bottom_publish);
        bottomTabs[3] = findViewById(R.id.main_bottom_warehouse_logistics);
        bottomTabs[4] = findViewById(R.id.main_bottom_mine);

        // Only the second tab's label depends on the product type; click handling still goes by
        // view id.
        if (SourceTracker.isBuySellProduct()) {
            bottomTabs[1].setText(R.string.main_bottom_buy_sell);
        } else {
            bottomTabs[1].setText(R.string.main_bottom_finance);
        }

        // Each tab click records an analytics event chosen by view id and then goes through
        // switchTab.
        for (TextView bottomTab : bottomTabs) {
            bottomTab.setOnClickListener(v -> {
                switch (v.getId()) {
                    case R.id.main_bottom_finance:
                        EventTracker.trackEvent("bottombar_Finance_click");
                        break;
                    case R.id.main_bottom_mine:
                        EventTracker.trackEvent("bottombar_my_click");
                        break;
                    case R.id.main_bottom_publish:
                        EventTracker.trackEvent("bottombar_Publish_click");
                        break;
                    case R.id.main_bottom_source_seek:
                        EventTracker.trackEvent("bottombar_Carseek_click");
                        break;
                    case R.id.main_bottom_warehouse_logistics:
                        EventTracker.trackEvent("bottombar_StorageLogistics_click");
                        break;
                    default:
                        break;
                }
                switchTab(v);
            });
        }
    }

    /**
     * 处理传入的 intent
     */
    private void handleIntent(Intent intent) {
        // The first call always shows tab 0 before any extras are read. Scheme, push, select_tab
        // and show_invite are then handled in that order. A true result from
        // SessionHelper.openLoginIfVisitor returns early, and every extra after that point is
        // skipped.
        if (currentTabIndex < 0) {
            selectTab(0);
        }

        if (intent == null) {
            return;
        }

        // scheme 拉起
        if (intent.getData() != null) {
            // scheme 打开需要判断当前登录状态
            if (SessionHelper.openLoginIfVisitor(this)) {
                return;
            } else {
                SchemeHelper.dispatchUri(this, intent.getData());
            }
        }

        // 推送拉起
        if (intent.hasExtra("extraMap")) {
            // 推送拉起时需判断当前是否登录
            if (SessionHelper.openLoginIfVisitor(this)) {
                return;
            }

            String extraMap = intent.getStringExtra("extraMap");
            if (StringUtils.isNotBlank(extraMap)) {
                PushNotifier.handlePushClick(this, extraMap);
            }
        }

        // 由其他页面选择某个主tab时
        if (intent.hasExtra("select_tab")) {
            // The default 0 is never used, since the extra is known to exist; tab 0 skips the
            // login check.
            int tab = intent.getIntExtra("select_tab", 0);

            // 目前只有寻车 tab 不需要登录
            if (tab != 0) {
                // 判断当前是否登录，登录时执行后续逻辑
                if (SessionHelper.openLoginIfVisitor(this)) {
                    return;
                }
            }

            // Read before selectTab so showFragment sees it; without the extra the value is null.
            subSelectTab = intent.getStringExtra("sub_select_tab");
            selectTab(tab);
        }

        // 由其他页面切换, 显示邀请码
        if (intent.getBooleanExtra("show_invite", false)) {
            // 判断当前是否登录，登录时执行后续逻辑
            if (!SessionHelper.openLoginIfVisitor(this)) {
                ShareInviteHelper.showInviteDialog(this);
            }
        }
    }

    private void reportPushStatus() {
        // Records whether app notifications are enabled, as the string "true" or "false".
        EventTracker.trackEvent("lorrenix_pushmessage_middle_choose_click", NotificationManagerCompat.from(getApplication()).areNotificationsEnabled() ? "true" : "false");
    }

    private void requestStartupLocation() {
        requestLocation(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().clearStickyEvents();
    }

    /**
     * 选中 index 的 Tab,
     *
     * @param index 0-代表第一个tab
     */
    private void selectTab(int index) {
        // The offset is zero, so the index maps directly; any index outside 0 to 4 falls back to
        // the first tab.
        int realTabIndex = index + 0;
        if (realTabIndex >= 0 && realTabIndex <= 4) {
            switchTab(bottomTabs[realTabIndex]);
        } else {
            switchTab(bottomTabs[0]);
        }
    }


    private void switchTab(View tab) {
        // 除车源 tab 外，切换前需校验登录状态，未登录时不切换
        if (tab.getId() == R.id.main_bottom_source_seek || !SessionHelper.openLoginIfVisitor(this)) {
            // Publish changes neither the selected tab view nor the fragment; it only opens the
            // publish module.
            if (tab.getId() == R.id.main_bottom_publish) {
                openPublish();
            } else {
                if (currentTabView != null) {
                    currentTabView.setSelected(false);
                }
                currentTabView = tab;
                currentTabView.setSelected(true);
                switch (tab.getId()) {
                    case R.id.main_bottom_finance:
                        settingButton.setVisibility(View.VISIBLE);
                        showFragment(1);
                        break;
                    case R.id.main_bottom_mine:
                        settingButton.setVisibility(View.GONE);
                        showFragment(4);
                        break;
                    case R.id.main_bottom_source_seek:
                        settingButton.setVisibility(View.VISIBLE);
                        // currentTabIndex still holds the previous tab here because showFragment
                        // updates it later. Returning from tab 3 fetches the announcement, while
                        // the first selection at startup (-1) does not.
                        if (currentTabIndex > 0) { // 从其他tab切换到车源
                            fetchAd();
                        }
                        showFragment(0);
                        break;
                    case R.id.main_bottom_warehouse_logistics:
                        settingButton.setVisibility(View.VISIBLE);
                        showFragment(3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows the progress view and requests the publish module, then opens the first action whose
     * nativeType is 91, or shows a toast if there is none. The progress view is hidden on refusal,
     * failure and success, and a back press while it is visible also hides it.
     */
    private void openPublish() {
        progressView.setVisibility(View.VISIBLE);
        addSubscription(AccountServices.accountApi().getPublishModule(new DeviceParams())
                .compose(RequestTransformer.transform(this, new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        ToastUtils.show(msg);
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtils.showResId(R.string.warn_net_error);
                        progressView.setVisibility(View.GONE);
                    }
                }))
                .subscribe(response -> {
                    progressView.setVisibility(View.GONE);
                    NativeAction action = null;
                    if (response != null && response.moduleList != null) {
                        for (NativeAction nativeAction : response.moduleList) {
                            if (nativeAction.nativeType == 91) {
                                action = nativeAction;
                                break;
                            }
                        }
                    }
                    if (action == null) {
                        ToastUtils.show("暂无可发布内容");
                    } else {
                        action.goTarget(this);
                    }
                }));
    }

    /**
     * A position outside 0 to 4 (bottomTabs has five entries) becomes 0.
     */
    private synchronized void showFragment(int position) {
        if (position < 0 || position >= bottomTabs.length) {
            position = 0;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTabIndex >= 0) {
            // Reselecting the current tab only forwards subSelectTab to a top-tab fragment and
            // returns without committing the transaction.
            if (position == currentTabIndex) {
                if (currentFragment instanceof MainTopTabBaseFragment) {
                    ((MainTopTabBaseFragment) currentFragment).selectTab(subSelectTab);
                }
                return;
            } else {
                // Fragments are tagged by their index as a string, so tab 3 is found under "3".
                Fragment currentOne = fragmentManager.findFragmentByTag("" + currentTabIndex);
                if (currentOne != null) {
                    transaction.hide(currentOne);
                }
            }
        }

        // An existing fragment is reused, so each tab's fragment is created once and then only
        // hidden and shown.
        Fragment fragment = fragmentManager.findFragmentByTag("" + position);

        if (fragment == null) {
            switch (position) {
                case 1:
                    fragment = FinanceFragment.newInstance();
                    break;
                case 3:
                    // New source seek and warehouse fragments receive subSelectTab at creation;
                    // existing ones get it through selectTab below.
                    fragment = WarehouseLogisticsFragment.newInstance(subSelectTab);
                    break;
                case 4:
                    fragment = MineFragment.newInstance();
                    break;
                default:
                    fragment = SourceSeekFragment.newInstance(subSelectTab);
                    break;
            }
            if (fragment != null) {
                transaction.add(R.id.main_content, fragment, "" + position);
            }
        } else {
            if (fragment instanceof MainTopTabBaseFragment) {
                ((MainTopTabBaseFragment) fragment).selectTab(subSelectTab);
            }
            transaction.show(fragment);
        }

        currentTabIndex = position;
        currentFragment = fragment;
        // Reset after use so a later switch to this tab does not reapply the same sub tab.
        subSelectTab = "";

        // commitAllowingStateLoss lets the switch commit even after the state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is reported to onUserInteraction, then the window gets the event, and
        // onTouchEvent runs only if the window did not consume it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean canFinishOnBack() {
        return false;
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // While the publish request's progress view is visible, back only hides it.
        if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
            return;
        }

        // On tab 3 a web fragment shows its dialog, and the exit logic below still runs.
        if (currentTabIndex == 3 && currentFragment instanceof WebFragment) {
            ((WebFragment) currentFragment).showDialogInfo();
        }

        long now = System.currentTimeMillis();
        // Two presses must fall within 2000 ms. A press at 0 ms shows the toast and stores 0, and
        // a press at 1500 ms then exits. A press at 2500 ms would show the toast again and store
        // the new time.
        if (now - lastBackPressTime > 2000L) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
        } else {
            // When AppContext is initialized the app exits at once; otherwise the default back
            // handling runs and exitApp follows 2000 ms later.
            if (AppContext.initialized) {
                exitApp();
            } else {
                super.onBackPressed();
                getHandler().postDelayed(this::exitApp, 2000L);
            }
        }
    }

    private void exitApp() {
        // Push is stopped before the process is killed.
        JPushInterface.stopPush(this);
        android.os.Process.killProcess(android.os.Process.myPid());
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            am.killBackgroundProcesses(getPackageName());
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle savedState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent is routed through handleIntent. currentTabIndex is already at least 0 here,
        // so it does not force tab 0 again.
        Logger.printInfo("newIntent:" + intent.toString());
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
