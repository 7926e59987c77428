/*
 * Shows the user's clue list under a row of labels for the brands they receive, and sends changes
 * to those brands through the receive-settings screen. A child SeekListFragment of type 1002 asks
 * for pages through ClueListCallback, which calls loadPage. Each page reply fills the list and
 * redraws the brand labels. Returning from settings with the refresh flag set shows a searching
 * dialog and asks the server to update clues. It then reloads the list and hides the dialog. Each
 * request subscription is added to the inherited subscriptions container.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.flexbox.FlexboxLayout;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekListItem;
import com.lorrenix.bentley.seek.SeekDialogs;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.ui.receive.ReceiveBrandSettingActivity;
import com.lorrenix.bentley.util.Logger;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;

/**
 * 我的线索Fragment
 */
public class MyClueFragment extends AbsFragment {
    /**
     * Holds one inflated label per received brand, filled by showBrands; it is bound in initViews.
     */
    FlexboxLayout itemsContainer;
    /**
     * Reused by every page request; loadPage overwrites only its start field before each call.
     */
    private PagedQuery clueRequest = new PagedQuery();
    /**
     * Set only while the refresh started from receive settings is running;
     * dismissSearchingDialog always clears it.
     */
    private LoadingDialog searchingDialog = null;
    /**
     * Created with the fragment instance and attached as a child in addListFragment; its pages
     * come from loadPage through ClueListCallback.
     */
    private SeekListFragment listFragment = SeekListFragment.newInstance(1002, new ClueListCallback());

    private void bindViews(View view) {
        itemsContainer = (FlexboxLayout) view.findViewById(R.id.items_container);
    }

    public static MyClueFragment newInstance() {
        return new MyClueFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.seek_fragment_my_clue;
    }

    @Override
    protected void initViews() {
        super.initViews();
        EventTracker.onEvent("lorrenix_myclue_view");
        bindViews(rootView);
        bindLabelClick(rootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addListFragment();
        lazyLoad();
        //首次进入，自动跳转至接车设置
        if (!LocalStorage.getBoolean("receive_area_select_next", false)) {
            openReceiveSettings();
        }
    }

    /**
     * 添加标准的列表fragment
     */
    private void addListFragment() {
        FragmentManager fm = SeekDialogs.getChildManager(this);
        Logger.printInfo("zqw MyClueFragment " + listFragment);
        // Committed allowing state loss, so calling this after the host state is saved does not
        // throw.
        fm.beginTransaction().add(R.id.my_clue_fl, listFragment).commitAllowingStateLoss();
    }

    @Override
    public void lazyLoad() {
        if (listFragment != null) {
            listFragment.lazyLoad();
        }
    }

    /**
     * 填充数据
     */
    private void showBrands(List<Brand> brands) {
        // A null list leaves the current labels in place; an empty list removes them all and adds
        // none.
        if (brands != null) {
            itemsContainer.removeAllViews();
            if (brands.size() > 0) {
                for (int i = 0; i < brands.size(); i++) {
                    // Inflating with attachToRoot false returns the label itself, so its own
                    // TextView can be found before it is added to the container.
                    View labelView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_label_recieve_brands, itemsContainer, false);
                    TextView nameText = labelView.findViewById(R.id.tv_name);
                    nameText.setText(brands.get(i).brandName);
                    itemsContainer.addView(labelView);
                }
            }
        }
    }

    /**
     * 标签区域点击，打开接车设置
     */
    private void bindLabelClick(View rootView) {
        rootView.findViewById(R.id.my_clue_label_view).setOnClickListener(v -> openReceiveSettings());
    }

    void openReceiveSettings() {
        //点击埋点
        EventTracker.trackEvent("seek_car_my_clew_setting_click");
        EventTracker.onEventWithLabel("lorrenix_myclue_top_block_click", "receivesettings");
        // Request code 1 is the code onActivityResult checks for.
        startActivityForResult(ReceiveBrandSettingActivity.newIntent(getActivity()), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data is handled; a cancel leaves the labels and list
        // unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("selected_brand_info")) {
                // Unchecked cast: the settings screen must put a Serializable list of Brand under
                // this key.
                List<Brand> brands = (List<Brand>) data.getSerializableExtra("selected_brand_info");
                if (brands != null) {
                    showBrands(brands);
                }
            }
            // Brand labels are updated first; the refresh flag then starts a server-side clue
            // update behind a searching dialog.
            if (data.hasExtra("back_refresh")) {
                boolean isRefresh = data.getBooleanExtra("back_refresh", false);
                if (isRefresh) {
                    searchingDialog = new LoadingDialog(getActivity(), getString(R.string.seek_clue_searching));
                    searchingDialog.show();
                    loadClueCount();
                }
            }
        }
    }

    /**
     * 隐藏Loading
     */
    private void dismissSearchingDialog() {
        // When the dialog is showing and the container exists, the hide waits 1000 ms on the
        // container's message queue so the searching text stays visible briefly. The delayed task
        // hides and clears whatever dialog the field holds when it runs. A dialog that is no
        // longer showing is only dropped.
        if (searchingDialog != null) {
            if (searchingDialog.isShowing()) {
                if (itemsContainer != null) {
                    itemsContainer.postDelayed(() -> {
                        if (searchingDialog != null) {
                            searchingDialog.hide();
                        }
                        searchingDialog = null;
                    }, 1000);
                } else {
                    // Without the container there is nothing to post on, so the dialog is hidden
                    // at once.
                    searchingDialog.hide();
                    searchingDialog = null;
                }
            } else {
                searchingDialog = null;
            }
        }
    }

    /**
     * Synchronized on the fragment because every call writes the shared clueRequest before
     * starting its request. A failure on page 0 shows the list's network error view. A failure on
     * a later page, for example page 2, goes to the subscriber through onError.
     */
    public synchronized void loadPage(final int page, final Subscriber<List<SeekListItem>> o) {
        clueRequest.start = page;
        Subscription s = SeekServiceProvider.getService().listMyClues(clueRequest)
                .compose(RequestTransformer.createForList(getActivity(), new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        // A reply routed to this callback's onRefused is shown as the list error
                        // with its message.
                        listFragment.showError(message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (page > 0) { // 加载更多
                            o.onError(e);
                        } else {
                            listFragment.showNetworkError();
                        }
                    }
                }))
                .subscribe(result -> {
                    // One reply carries both the clue page and the current received-brand list, so
                    // every page load also redraws the labels. A null brand list leaves them as
                    // they are.
                    o.onNext(result.myClueList);
                    showBrands(result.receiveBrandList);
                });
        subscriptions.add(s);
    }

    /**
     * 刷新线索后重新加载列表
     */
    private void loadClueCount() {
        // Asks the server to update the user's clues, and the list reloads only after a successful
        // reply. Success, refusal and failure each end by dismissing the searching dialog.
        Subscription s = SeekServiceProvider.getService().updateMyClue(new DeviceParams())
                .compose(RequestTransformer.create(getActivity(), new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        listFragment.showError(message);
                        dismissSearchingDialog();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        listFragment.showNetworkError();
                        dismissSearchingDialog();
                    }
                }))
                .subscribe(clueResponse -> {
                    listFragment.lazyLoad();
                    dismissSearchingDialog();
                });
        subscriptions.add(s);
    }

    /**
     * Supplies the list's empty-state icon and text, and forwards each page request to loadPage.
     */
    private class ClueListCallback implements SeekListFragment.EmptyInfo, SeekListFragment.PageLoader {
        @Override
        public int getIconRes() {
            return R.drawable.icon_empty_source;
        }

        @Override
        public String getDesc() {
            return AppContext.getApplication().getResources().getString(R.string.seek_empty_my_clue_desc);
        }

        @Override
        public void load(int page, Subscriber<List<SeekListItem>> subscriber) {
            loadPage(page, subscriber);
        }
    }
}
