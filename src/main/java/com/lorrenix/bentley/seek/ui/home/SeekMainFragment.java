/*
 * Provides the searchable, filterable seek list. It owns a SeekListFragment created with type 1001
 * and serves as that fragment's PageLoader, turning each page request into a seek square service
 * call with the current keyword, offset and selected filters. The keyword lives in the
 * KeywordFilters query shared by every method here. It is set from SeekNavigator's pending values
 * or from the search screen's result, or cleared by the delete button, and each change is followed
 * by lazyLoad, which updates the search bar and restarts the list at offset 0. Successful replies
 * also rebuild the filter tabs.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.base.DrawableCenterTextView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.KeywordFilters;
import com.lorrenix.bentley.seek.data.dto.SeekFilters;
import com.lorrenix.bentley.seek.model.SeekListItem;
import com.lorrenix.bentley.entry.domain.FilterInfo;

import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeekMainFragment extends AbsBaseListWithFiltersFragment implements SeekListFragment.PageLoader {

    DrawableCenterTextView searchButton;
    TextView searchText;
    LinearLayout searchLayout;

    /**
     * Made in a field initializer with this fragment as its loader, so every list request comes
     * back through load below.
     */
    private SeekListFragment listFragment = SeekListFragment.newInstance(1001, this);

    /**
     * Request body used by fetchSeeks and the keyword methods. getFilterData returns this object,
     * which is why the casts to KeywordFilters elsewhere hold.
     */
    private KeywordFilters query = new KeywordFilters();

    /**
     * Only action_change_search_keyword does anything. The new keyword is read back from
     * SeekNavigator's static fields, not from the Intent.
     */
    private BroadcastReceiver keywordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }

                switch (action) {
                    case "action_change_search_keyword":
                        // 关键字已变更：从 SeekNavigator 恢复关键字后刷新
                        restoreKeyword();
                        lazyLoad();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    public static SeekMainFragment newInstance() {
        return new SeekMainFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.seek_fragment_seek_search;
    }

    @Override
    public int getTabType() {
        return 1;
    }

    @Override
    public int getContainerId() {
        return R.id.search_list_fl;
    }

    @Override
    public SeekListFragment getListFragment() {
        return listFragment;
    }

    @Override
    public SeekFilters getFilterData() {
        return query;
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViews(rootView);
        bindClicks(rootView);
    }

    private void bindViews(View rootView) {
        searchButton = (DrawableCenterTextView) rootView.findViewById(R.id.seek_car_search_dctv);
        searchText = (TextView) rootView.findViewById(R.id.seek_car_search_text_tv);
        searchLayout =(LinearLayout) rootView.findViewById(R.id.seek_car_search_ll);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyword is restored before the search bar is drawn, so the first display already
        // shows any pending keyword.
        restoreKeyword();
        refreshSearchView();
        registerLocalReceiver(keywordReceiver, new IntentFilter("action_change_search_keyword"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 19 is the request code both search openers pass. A missing keyword extra leaves the
        // keyword null, which refreshSearchView treats as empty.
        if (requestCode == 19 && resultCode == Activity.RESULT_OK && data != null){
            // 从搜索框回来需要恢复关键字；
            reset();
            ((KeywordFilters) getFilterData()).keyWord = data.getStringExtra("keyword");
            lazyLoad();
        }
    }

    @Override
    public void lazyLoad() {
        // The search bar is updated first. The list then restarts at offset 0, which calls back
        // into load.
        refreshSearchView();
        getListFragment().lazyLoad();
    }

    private void bindClicks(View rootView) {
        rootView.findViewById(R.id.seek_car_search_delete_iv).setOnClickListener(v -> clearKeyword());
        rootView.findViewById(R.id.seek_car_search_dctv).setOnClickListener(v -> openSearch());
        rootView.findViewById(R.id.seek_car_search_ll).setOnClickListener(v -> openSearchWithText());
    }

    /**
     * Setting the keyword to an empty string makes refreshSearchView show the search button again.
     */
    void clearKeyword() {
        reset();
        ((KeywordFilters) getFilterData()).keyWord = "";
        lazyLoad();
    }

    /**
     * Opens the search screen with an empty query, while openSearchWithText prefills the keyword
     * currently shown. Both expect the result under request code 19.
     */
    void openSearch() {
        EventTracker.trackEvent("seek_SeekSearch_click");
        try {
            ModuleLocator.getSourceModule().openSearchHistoryForResult(this, "key_seek", "",
                    getString(R.string.sku_search_text), false, true, 19);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    void openSearchWithText() {
        EventTracker.trackEvent("seek_SeekSearch_click");
        try {
            ModuleLocator.getSourceModule().openSearchHistoryForResult(this, "key_seek", String.valueOf(searchText.getText()),
                    getString(R.string.sku_search_text), false, true, 19);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    @Override
    protected void onTabClick(List<FilterInfo> body, int index) {
        switch (index) {
            case 0:
                EventTracker.trackEvent("seek_ModelChoice_click");
                break;

            case 1:
                EventTracker.trackEvent("seek_Area_click");
                break;

            case 2:
                EventTracker.trackEvent("seek_ExteriorChoice_click");
                break;

            case 3:
                EventTracker.trackEvent("seek_Screening_click");
                break;
        }

        super.onTabClick(body, index);
    }

    @Override
    public void load(int page, Subscriber<List<SeekListItem>> tResultSubscriber) {
        // A fresh load scrolls the list back to its first row before fetching.
        if (page == 0) {
            scrollListToTop();
        }
        fetchSeeks(page, tResultSubscriber);
    }

    /**
     * page is copied into start as a row offset, so 0 asks for the first rows and a later call
     * passes the current row count. setTabsEnabled(true) is called before the request and
     * setTabsEnabled(false) once it ends either way. A refusal shows the server error view, and
     * other failures reach the subscriber's onError only when page is above 0.
     */
    public synchronized void fetchSeeks(int page, Subscriber<List<SeekListItem>> tResultSubscriber) {
        getFilterData().start = page;
        getFilterData().filters = getSelectedFilters();
        setTabsEnabled(true);
        Subscription subscription = SeekServiceProvider.getService().listSeekCarSquare((KeywordFilters) getFilterData())
                .compose(RequestTransformer.applyWithCallback(getActivity(), new Callback() {
                    @Override
                    public void onRefused(String retCode, String message) {
                        setTabsEnabled(false);
                        getListFragment().showServerError();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        setTabsEnabled(false);
                        if (page > 0) {
                            tResultSubscriber.onError(e);
                        } else {
                            getListFragment().showNetworkError();
                        }
                    }
                }))
                .subscribe(result -> {
                    // Rows go to the list first. A null searchResult becomes an empty page in the
                    // list's callback.
                    tResultSubscriber.onNext(result.searchResult);
                    setTabsEnabled(false);
                    if (result.filters != null) {
                        // For each returned filter whose type matches a selected one but whose
                        // name differs, the selected name is copied in, so the tabs keep showing
                        // what the user chose. For example, a returned type-6 entry takes the name
                        // of the type-6 selection made in restoreKeyword.
                        for (int i = 0; i < result.filters.size(); i++) {
                            for (int j = 0; j < getFilterData().filters.size(); j++) {
                                if (result.filters.get(i).filterType.equals(getFilterData().filters.get(j).filterType) && !result.filters.get(i).filterName.equals(getFilterData().filters.get(j).filterName)) {
                                    result.filters.get(i).filterName = getFilterData().filters.get(j).filterName;
                                }
                            }
                        }
                        setTabsEnabled(false);
                        setTabs(result.filters);
                    }

                    // 搜索历史点击
                    Map<String, String> data = new HashMap<>();
                    data.put("type", "寻车");
                    // Sent on every successful reply, including load-more pages.
                    trackEvent("search_history_click", data);
                });
        subscriptions.add(subscription);
    }

    public void restoreKeyword() {
        // Rebuilds the selection from SeekNavigator alone. When pendingFilterId is positive it becomes
        // the only selected filter.
        selectedItems.clear();
        if (SeekNavigator.pendingFilterId > 0) {
            selectedItems.add(new FilterInfo(Integer.valueOf(6), SeekNavigator.pendingFilterId, SeekNavigator.pendingFilterName));
        }
        // pendingKeyword is used when it is non-empty; otherwise pendingFilterName becomes the keyword.
        if (!TextUtils.isEmpty(SeekNavigator.pendingKeyword)) {
            ((KeywordFilters) getFilterData()).keyWord = SeekNavigator.pendingKeyword;
        } else {
            ((KeywordFilters) getFilterData()).keyWord = SeekNavigator.pendingFilterName;
        }
    }

    // 根据关键字切换搜索按钮与关键字栏的显示
    public void refreshSearchView() {
        // searchButton is null until initViews binds the views. Before then, the keyword is only
        // kept in the query.
        if (searchButton != null) {
            if (!TextUtils.isEmpty(((KeywordFilters) getFilterData()).keyWord)) {
                searchButton.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchButton.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }
            searchText.setText(((KeywordFilters) getFilterData()).keyWord);
        }
    }

    /**
     * Called by load for first-page requests. It does nothing before the list's views exist,
     * because scrollToTop checks for them.
     */
    public void scrollListToTop() {
        getListFragment().scrollToTop();
    }

}
