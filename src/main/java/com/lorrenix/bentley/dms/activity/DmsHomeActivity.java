/*
 * Hosts the DMS home screen: a pull-to-refresh list filled from a HomeRequest, a message button
 * whose badge shows unread items, and a guide shown once per user followed by a prompt dialog.
 * AbsActivity's initData hook finds the views and sets up the list. Each resume then reloads,
 * unless a dialog is open or a guide confirmation is pending, and onReload feeds the response
 * through bindHomeData into refreshTopBar. The fields needRefresh, msgRead and homeData carry
 * state between these callbacks, and fromLogo changes what the back button does.
 */
package com.lorrenix.bentley.dms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.AppUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.clue.ClueActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueSearchActivity;
import com.lorrenix.bentley.dms.adapter.home.HomeAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.home.HomeData;
import com.lorrenix.bentley.dms.request.HomeRequest;
import com.lorrenix.bentley.dms.view.dialog.GuideDialog;
import com.lorrenix.bentley.dms.view.dialog.PromptDialog;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class DmsHomeActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private HomeAdapter adapter;

    private GuideDialog guideDialog;
    private PromptDialog promptDialog;

    /**
     * The last loaded data; each new response is merged with it before replacing it.
     */
    private HomeData homeData;
    private long userId;
    /**
     * Set when the guide is confirmed, so the next resume shows the prompt instead of reloading.
     */
    private boolean needRefresh = false;
    /**
     * Once the message button is tapped, the badge stays off for the rest of this activity's life,
     * even after reloads report unread items.
     */
    private boolean msgRead = false;
    private boolean fromLogo = false;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, DmsHomeActivity.class);
        intent.putExtra("from_logo",false);
        return intent;
    }

    /**
     * Copies only the data URI of the given intent, not its extras, and marks the screen as opened
     * from the logo.
     */
    public static Intent newIntentFromLogo(Context context, Intent intent) {
        Intent newIntent = new Intent(context, DmsHomeActivity.class);
        newIntent.setData(intent.getData());
        newIntent.putExtra("from_logo",true);
        return newIntent;
    }

    @Override
    protected int getLayoutId() {
        return AppResource.Layout.dms_activity_dms_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The views must be found before the private initData runs, because setupRecyclerView uses
        // recyclerView.
        findViews();
        initData();
    }

    private void initData() {
        setupRecyclerView();
        bodyView.setFocusableInTouchMode(true);
        bodyView.setFocusable(true);
        setTitle("星途DMS");
        // A non-positive id from the session is stored as -1, and that value is then the key for
        // the guide flag.
        userId = UserSession.getUserInfo().getUserId() > 0 ? UserSession.getUserInfo().getUserId()
                : -1;
        fromLogo = getIntent().getBooleanExtra("from_logo",false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void findViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(AppResource.Id.refresh);
        recyclerView = (RecyclerView) findView(AppResource.Id.recycler_home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean shouldLoadData = true;
        // An open guide or prompt means the user is in the middle of that flow, so reloading is
        // skipped.
        if (guideDialog != null && guideDialog.isShowing()) {
            shouldLoadData = false;
        } else if (promptDialog != null && promptDialog.isShowing()) {
            shouldLoadData = false;
        }
        // Coming back after onGuideConfirm shows the prompt once and clears the flag; that resume
        // does not reload.
        if (needRefresh) {
            showPrompt();
            needRefresh = false;
        } else if (shouldLoadData) {
            onReload();
        }
    }

    @Override
    protected void onReload() {
        showLoading();
        // Through the handler below, onFailure shows the returned message and onError shows the
        // network error view; only successful data reaches bindHomeData. The subscription is added
        // to subscriptions together with the activity's others.
        Subscription subscription = ClientService.getInstance().request(new HomeRequest())
                .compose(ErrorTransformer.create(this,new DefaultErrorHandler() {
                    @Override
                    public void onFailure(String code, String message) {
                        DmsHomeActivity.this.showError(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DmsHomeActivity.this.showNetworkError();
                    }
                })).subscribe(this::bindHomeData);
        subscriptions.add(subscription);
    }

    private void bindHomeData(HomeData homeData) {
        if (homeData != null) {
            // updateFrom receives the previous data, which is null on the first load.
            homeData.updateFrom(this.homeData);
            // The session's unread flag follows each response, so a later load without new
            // messages clears it.
            if (homeData.hasNewMessage()) {
                UserSession.getUserInfo().setHasUnread(true);
            } else {
                UserSession.getUserInfo().setHasUnread(false);
            }
        }
        // A null response still replaces the old data, and refreshTopBar then only shows the
        // content.
        this.homeData = homeData;
        refreshTopBar();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(createLayoutManager());
        SpaceItemDecoration decoration = new SpaceItemDecoration(0);
        decoration.setSpace(DensityUtils.dpToPx(10.0F));
        decoration.setColor(ContextCompat.getColor(this, AppResource.Color2.bg_grey));
        recyclerView.addItemDecoration(decoration);
        adapter = new HomeAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void refreshTopBar() {
        if (homeData == null) {
            showContent();
            return;
        }
        // The guide check runs on every successful load, but the stored flag limits it to once per
        // user id.
        showGuideDialog();
        setSecondRightButton(R.string.dms_search, this::onSearchClick);
        int iconId = AppResource.Drawable.topbar_icon_msg;
        // For example, unreadCount 3 with msgRead false gives the badged icon; null, 0 or an
        // earlier tap keeps the plain one.
        if (homeData.unreadCount != null && homeData.unreadCount > 0 && !msgRead) {
            iconId = AppResource.Drawable.topbar_icon_msg_wp;
        }
        setRightTextRes(R.string.core_message, this::onMessageClick);
        ((TextView) findView(R.id.right_txt)).setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        adapter.setItems(homeData.getItems());
        showContent();
    }

    private void onSearchClick(View view) {
        logEvent("dms_home_search_click");
        Intent intent = new Intent(this, ClueSearchActivity.class);
        intent.putExtra("tag", ClueActivity.TAG);
        intent.putExtra("hint", getString(AppResource.ResString.dms_clue_search_text));
        intent.putExtra("from_home", true);
        startActivity(intent);
    }

    private void onMessageClick(View view) {
        logEvent("dms_home_myMessage_click");
        try {
            ModuleLocator.getMsgModule().openMessages(this);
        } catch (ModuleNotAssembledException e) {
            ToastUtils.show(e.getMessage());
        }
        // The badge clears even when the message module is missing.
        msgRead = true;
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, AppResource.Drawable.topbar_icon_msg, 0, 0);
    }

    private void showGuideDialog() {
        if (AppUtil.shouldShowGuide(Long.valueOf(userId))) {
            // The flag is cleared before the dialog shows, so dismissing or leaving the guide
            // never brings it back.
            AppUtil.setShowGuide(Long.valueOf(userId), false);
            if (guideDialog == null) {
                guideDialog = new GuideDialog(this);
            }
            guideDialog.setOnConfirmListener(this::onGuideConfirm);
            guideDialog.setOnDismissListener(this::onGuideDismiss);
            guideDialog.show();
        }
    }

    private void onGuideConfirm(View view) {
        needRefresh = true;
        // An empty url skips opening the page, but needRefresh is already set, so the next resume
        // still shows the prompt.
        if (StringUtils.isNotEmpty(homeData.getUrl())) {
            try {
                ModuleLocator.getBrowserModule().openUrl(this, homeData.getUrl());
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }
    }

    private void onGuideDismiss(View view) {
        showPrompt();
    }

    private void showPrompt() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        promptDialog.show();
    }

    @Override
    public void onRefresh() {
        // The pull spinner stops at once, and onReload shows its own loading state instead.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        onReload();
    }

    @Override
    public void onBackPressed() {
        // When opened from the logo, back replaces this screen with a normal DMS home that does
        // not carry the flag, and finishes this one. If the module is missing, the screen stays
        // and a toast shows.
        if (fromLogo) {
            try {
                ModuleLocator.getDmsModule().openHome(this);
                finish();
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
                ToastUtils.show(e.getMessage());
            }
        } else {
            super.onBackPressed();
        }
    }
}
