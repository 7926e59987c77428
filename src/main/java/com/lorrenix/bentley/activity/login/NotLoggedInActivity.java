/*
 * Serves as the home screen for users who are not logged in. It offers register and login entries,
 * a developer-tool entry, a customer-service dial shortcut and a list of banners in a
 * RecyclerView. onCreate sets the layout, builds the views and listeners, and then loads banners
 * from the API. A successful non-empty reply is saved to LocalCache and shown; an error, a failure
 * or an empty reply shows the banners cached earlier instead. Register and login pass the incoming
 * intent's data and "extraMap" extra on to the next screen and finish this one, and Back exits the
 * app.
 */
package com.lorrenix.bentley.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.adapter.BannerAdapter;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.ActivityStack;
import com.lorrenix.bentley.basic.service.LocalCache;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.develop.DeveloperToolActivity;
import com.lorrenix.bentley.entry.request.BannerRequest;
import com.lorrenix.bentley.entry.domain.BannerInfo;

import java.util.List;

/**
 * 非登录状态下首页页面
 */

public class NotLoggedInActivity extends BaseFragmentActivity {

    /**
     * Created in initViews. The banner callbacks use it, so the views must be built before
     * loadBanners runs.
     */
    private BannerAdapter bannerAdapter;
    private TextView developerToolView;

    private void initAll() {
        initViews();
        initListeners();
    }

    private void initViews() {
        developerToolView = (TextView) findViewById(R.id.developer_tool);

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_banner);
        recycler.setLayoutManager(createLayoutManager());
        bannerAdapter = new BannerAdapter(this);
        recycler.setAdapter(bannerAdapter);
    }

    private void initListeners() {
        findViewById(R.id.txt_register).setOnClickListener(view -> openRegister());
        findViewById(R.id.txt_login).setOnClickListener(view -> onLogin());
        findViewById(R.id.developer_tool).setOnClickListener(view -> openDeveloperTool());
        findViewById(R.id.tel_dctv).setOnClickListener(view -> dialCustomerService());
    }

    private void openRegister() {
        // The click is logged before navigating, because the next step finishes this activity.
        logEvent("notLoginMainPage_register_click");
        startActivityAndFinish(AppRegisterActivity.class);
    }

    private void onLogin() {
        logEvent("notLoginMainPage_login_click");
        startActivityAndFinish(AppLoginActivity.class);
    }

    private void openDeveloperTool() {
        startActivity(new Intent(this, DeveloperToolActivity.class));
    }

    private void dialCustomerService() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before initAll, because initViews and initListeners look up ids in this
        // layout.
        setContentView(R.layout.activity_not_logged_in);

        initAll();

        // Runs after initAll so that bannerAdapter exists by the time any response or error
        // callback calls showBanners.
        loadBanners();
    }

    private void loadBanners() {
        BannerRequest req = new BannerRequest();
        // The request is sent without a session id.
        req.sessionId = null;
        addSubscription(ApiClient.getApi().getBanners(req)
                .compose(RequestTransformer.handleErrors(this, new RequestCallback() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        showLocalBanners();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showLocalBanners();
                    }
                }))
                .subscribe(bannerResponse -> {
                    // A null or empty reply is treated like a failure and leaves the cache
                    // untouched, so an empty reply never erases banners saved earlier.
                    if (bannerResponse == null || bannerResponse == null || bannerResponse.size() == 0) {
                        showLocalBanners();
                    } else {
                        // The cache is refreshed before display, and only with a non-empty list.
                        LocalCache.saveBanners(bannerResponse);
                        showBanners(bannerResponse);
                    }
                }));
    }

    private void showLocalBanners() {
        List<BannerInfo> banners = LocalCache.getBanners();
        showBanners(banners);
    }

    private void showBanners(List<BannerInfo> banners) {
        // The adapter is cleared first, so a second call replaces the list instead of appending to
        // it; a null or empty list leaves it empty.
        bannerAdapter.clear();
        if (banners != null && banners.size() != 0) {
            bannerAdapter.addAll(banners);
        }
    }

    /**
     * Returns false, which reports that this screen does not need a logged-in user.
     */
    public boolean isLoginRequired() {
        return false;
    }

    /**
     * Copies the data URI and the "extraMap" string this screen was started with, so the register
     * or login screen receives them. finish then removes this screen from the back stack.
     */
    private void startActivityAndFinish(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        if (getIntent() != null) {
            // If the incoming intent has no data, null is set and the new intent carries no data
            // URI.
            intent.setData(getIntent().getData());
        }
        if (getIntent() != null && getIntent().hasExtra("extraMap")) {
            intent.putExtra("extraMap", getIntent().getStringExtra("extraMap"));
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back exits the app instead of returning to an earlier screen.
        ActivityStack.exitApp();
    }
}
