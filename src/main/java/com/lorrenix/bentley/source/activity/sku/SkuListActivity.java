/*
 * Shows a paged list of car sources found by keyword or by series, with a row of filter tabs, a
 * sort menu, a grouped filter panel and a nearby-region header above the list. Intent extras set
 * the search mode, and initData starts CarListPresenter, which calls back through showLoading,
 * showResult, hideLoading and the error or empty callbacks. Each showResult rebuilds the tabs in
 * buildFirstLevelTabs and passes the region options to RecommendFilter. Tab, sort and header
 * clicks open one shared FilterView whose content list is re-bound per use, and every option click
 * ends in applyFilter and the presenter's toggleFilter. The search bar round-trips through
 * SearchHistoryActivity with request code 84 into setSearchKeyword.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.adapter.FilterSelectionAdapter;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.entry.domain.CarDetail;
import com.lorrenix.bentley.entry.domain.CarModel;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.SkuAdapter;
import com.lorrenix.bentley.source.adapter.SkuFilterRadioGroupAdapter;
import com.lorrenix.bentley.source.adapter.SkuFilterTabAdapter;
import com.lorrenix.bentley.source.adapter.SkuRadioGroupAdapter;
import com.lorrenix.bentley.source.adapter.SkuSortAdapter;
import com.lorrenix.bentley.source.data.domain.ModelDetailInfo;
import com.lorrenix.bentley.source.data.domain.SearchResultPage;
import com.lorrenix.bentley.source.data.domain.SortOption;
import com.lorrenix.bentley.source.presenter.CarListContract;
import com.lorrenix.bentley.source.presenter.CarListPresenter;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuListActivity extends BaseFragmentActivity implements PullRecyclerAdapter.OnMoreListener
        , PullRecycleView.PullRefreshListener, CarListContract.View2 {

    private static final String TAG = SkuListActivity.class.getSimpleName();

    private PullRecycleView skuListView;
    private SkuAdapter skuAdapter;

    // 筛选相关
    private RecyclerView tabRecycler;
    private TextView orderText;
    private ImageView clearSearchIcon, orderIcon;
    /**
     * One popup serves the sort menu, the grouped panel and the per-tab option lists; its content
     * RecyclerView is given a new layout manager and adapter each time it opens.
     */
    private FilterView filterView;
    /**
     * Points at whichever entry of optionAdapters showThirdLevel last bound, so updateTabSelection
     * only works after showThirdLevel has set it.
     */
    private FilterSelectionAdapter optionAdapter;  // 三级选项
    private SkuFilterTabAdapter tabAdapter;
    private SkuSortAdapter sortAdapter;
    /**
     * Taken from each result; resetFilters empties it, which makes showSortMenu fall back to its
     * toast until the next result arrives.
     */
    private List<SortOption> sortList;
    private SkuFilterRadioGroupAdapter subFilterAdapter;

    private String keyword;     // 搜索关键词
    /**
     * Defaults to -1 when the extra is absent; a value above zero switches initData and
     * setSearchKeyword to series search.
     */
    private long seriesId;      // 车系id
    private String title;
    private CarListPresenter skuPresenter;

    private TextView searchText;
    /**
     * While firstLoad or keywordChanged is true, showLoading hides the tab row and the filter
     * panel; hideLoading clears both flags.
     */
    private boolean firstLoad = true;  // 第一次加载
    private boolean keywordChanged = false;

    /**
     * Created in onCreate before initData, because initData calls its loadLocation.
     */
    private RecommendFilter recommendFilter;

    /**
     * Holds one option adapter per first-level tab index, grown by ensureOptionAdapters and
     * dropped by resetFilters so fresh adapters are built after a reset.
     */
    private List<FilterSelectionAdapter> optionAdapters = new ArrayList<>();
    /**
     * buildFirstLevelTabs runs on every result, so without this flag a new divider decoration
     * would stack up on each page.
     */
    private boolean decorationAdded = false; // 是否添加了tab分割线


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initIntent must run before initData, which reads keyword, seriesId and title, and
        // initViews must run before initData, which writes to searchText and clearSearchIcon.
        super.onCreate(savedInstanceState);
        recommendFilter = new RecommendFilter();
        setContentView(R.layout.source_activity_sku_list);
        initIntent();
        initViews();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            keyword = intent.getStringExtra("keyword");  // 搜索关键词
            // A missing series_id yields -1, which later counts as keyword search.
            seriesId = intent.getLongExtra("series_id", -1);
            title = intent.getStringExtra("title");
        }
    }

    private void initViews() {
        Toolbar toolbar = findView(R.id.toolbar);
        orderText = findView(R.id.order_text);
        orderIcon = findView(R.id.order_icon);
        searchText = findView(R.id.topbar_search_tv);
        clearSearchIcon = findView(R.id.topbar_edit_clean_iv);

        tabRecycler = findView(R.id.view_sku_tab);
        filterView = findView(R.id.view_filter);
        skuListView = findView(R.id.view_sku_list);
        ImageView backIcon = findView(R.id.topbar_back_iv);
        searchText.setOnClickListener((v)->openSearch());
        findView(R.id.topbar_back_iv).setOnClickListener((v)-> onBackPressed());
        findView(R.id.topbar_edit_clean_iv).setOnClickListener((v) -> clearSearch());
        findView(R.id.view_order).setOnClickListener((v)-> showSortMenu());    // 排序
        toolbar.setContentInsetsAbsolute(0,0);
        backIcon.setVisibility(View.VISIBLE);
        // publishClickListener is a field initialised at construction, so it already exists when
        // the adapter receives it here.
        skuAdapter = new SkuAdapter(this, publishClickListener);
        skuAdapter.setShowFooter(true);
        skuAdapter.setNoMoreView(R.layout.view_no_more);
        skuListView.setLayoutManager(createLayoutManager());
        skuListView.setPullRefreshListener(this);
        skuListView.setEmptyView(R.layout.source_view_empty_sku_search);
        // The empty view carries its own publish button, wired to the listener that reports the
        // empty-list case.
        findViewIn(skuListView.getEmptyView(), R.id.search_empty_publish_seek_car_tv).setOnClickListener(publishEmptyClickListener);
        skuListView.setProgressView(R.layout.view_progress);
        skuListView.setErrorView(R.layout.view_error);
        skuListView.setAdapter(skuAdapter);
        skuAdapter.setMoreListener(this);
        // The reload lambda reads skuPresenter only when tapped, so it is fine that the presenter
        // is created later in initData; it reloads from start 0.
        skuListView.findViewById(R.id.reload).setOnClickListener(view -> skuPresenter.loadPage(0, 1));
        tabAdapter = new SkuFilterTabAdapter(this);
        sortAdapter = new SkuSortAdapter(this);
        subFilterAdapter = new SkuFilterRadioGroupAdapter(this);

        // Dismissing the panel clears the highlighted tab and resets currentFilterIndex to -1, so
        // the next tab tap always shows the panel; the order label stays highlighted only when it
        // no longer reads the default "排序".
        filterView.setDisMissListener(() -> {
            if (tabAdapter != null) {
                tabAdapter.setSelectedPosition(-1);
            }
            if ("排序".equals(orderText.getText().toString())) {
                orderText.setSelected(false);
            } else {
                orderText.setSelected(true);
            }
            currentFilterIndex = -1;
        });
    }

    private void initData() {
        // The clear icon and the search text appear only when a keyword was passed; the title is
        // preferred for display when present.
        if (TextUtils.isEmpty(keyword)) {
            clearSearchIcon.setVisibility(View.GONE);
        } else {
            clearSearchIcon.setVisibility(View.VISIBLE);
            searchText.setText(StringUtils.isNotEmpty(title) ? title : keyword);
        }
        skuPresenter = new CarListPresenter(this);
        // Series search hands the title to the presenter as keyword, shows a loading dialog
        // dismissed through setLoadingDoneAction, and applies a type-6 filter holding seriesId and
        // keyword; otherwise a plain keyword search runs.
        if (seriesId > 0) {
            // 按车系搜索
            if (StringUtils.isNotEmpty(title)) {
                skuPresenter.setKeyword(title);
                showLoadingDialog("搜索中...", 2000, null);
            }
            skuPresenter.setLoadingDoneAction(this::dismissProgress);
            // Type 6 is the same type buildFirstLevelTabs drops from the panel during a series
            // search, so this filter is applied without showing its group.
            skuPresenter.toggleFilter(new FilterInfo(6, seriesId, keyword));
        } else {
            // 按关键词搜索
            skuPresenter.searchByKeyword(keyword);
        }
        skuPresenter.onResume();
        // Location lookup runs alongside the first search; the nearby header renders only once
        // both have finished.
        recommendFilter.loadLocation();
    }

    @Override
    public void showLoadError(boolean firstPage) {
        skuListView.showError();
        // Tab clicks blocked by showLoading are unblocked here as well, so the tabs work again
        // after an error.
        tabAdapter.setClicksBlocked(false);
    }

    @Override
    public void showSubscribed(boolean subscribed) {
        // Ends the list's pull or load state; tabs are unblocked as in the other completion
        // callbacks.
        skuListView.finishLoad();
        tabAdapter.setClicksBlocked(false);
    }

    @Override
    public void hideLoading() {
        // Ends the first-load phase: tabs and the order label become visible, and later loads keep
        // them shown unless the keyword changes.
        tabRecycler.setVisibility(View.VISIBLE);
        skuListView.showRecycler();
        orderText.setVisibility(View.VISIBLE);
        firstLoad = false;
        keywordChanged = false;
        tabAdapter.setClicksBlocked(false);
    }

    @Override
    public void showLoading() {
        if (skuAdapter != null) {
            // Stops load-more while a request is in flight so the footer does not trigger a second
            // page request.
            skuAdapter.stopMore();
        }
        if (firstLoad || keywordChanged) {
            tabRecycler.setVisibility(View.GONE);
            filterView.setVisibility(View.GONE);  // 关闭筛选
        }
        // Tabs stay blocked until one of hideLoading, showLoadError, showSubscribed or showNoData
        // runs.
        tabAdapter.setClicksBlocked(true);
        skuListView.showProgress();
    }

    @Override
    public void showResult(SearchResultPage result, int start) {
        // A start of 0 marks the first page, so earlier items are cleared before this page is
        // appended.
        boolean isFirstPage = start == 0;
        if (isFirstPage) {
            skuAdapter.clear();
        }
        // With no footer left, load-more is re-armed so the next scroll to the end calls
        // onLoadMore again.
        if (skuAdapter.getFooterCount() == 0) {
            skuAdapter.removeAllFooter();
            skuAdapter.resumeMore();
            skuAdapter.setMoreListener(this);
        }

        skuAdapter.addAll(result.searchResult);
        // The empty view is shown only when there are no more pages and this page brought no
        // items.
        // CarListPresenter keeps no page count: a page that brings no items is the last one.
        if (result.searchResult == null || result.searchResult.isEmpty()) {
            if (skuAdapter.getCount() == 0) {
                skuListView.showEmpty();  // 数据为空
            } else {
                skuAdapter.stopMore();
            }
        }
        // Kept for showSortMenu, which only opens when this list is non-empty.
        sortList = result.sortSelections;
        if (result.filters == null) {
            result.filters = new ArrayList<>();
        }
        // The pseudo tab of type -1 is appended last, so it becomes the last first-level tab,
        // which ensureOptionAdapters relies on.
        result.filters.add(new FilterInfo(-1, null, "筛选"));

        // Type 11 is not a panel type, so a type-11 entry always lands in the first-level tabs
        // scanned below.
        List<FilterInfo> tabItems = buildFirstLevelTabs(result.filters);
        // 过滤出type=11的item
        boolean isRecommendAreaExist = false;
        if (tabItems != null && tabItems.size() > 0) {
            for (int i = 0; i < tabItems.size(); i++) {
                FilterInfo filterItem = tabItems.get(i);
                // If several type-11 tabs exist, the options of the last one win.
                if (filterItem.filterType == 11) {
                    isRecommendAreaExist = true;
                    recommendFilter.setRecommendList(filterItem.filterValues);
                }
            }
        }
        if (!isRecommendAreaExist) {
            // An empty list makes showRecommend remove the header instead of waiting for options.
            recommendFilter.setRecommendList(new ArrayList<>());
        }
        // Also clears filterInProgress via setRecommendList, so the header renders here once
        // location has already finished.
        recommendFilter.showRecommend(skuListView);
        skuAdapter.notifyDataSetChanged();
    }

    private void openSearch() {
        EventTracker.trackEvent("searchbar_carsource_click");
        Intent intent = new Intent(this, SearchHistoryActivity.class);
        intent.putExtra("tag", "key_source");
        intent.putExtra("hint", getString(R.string.source_sku_search_text));
        // The current search text is passed on only when non-empty, so the history screen can
        // prefill it.
        String keyword = TextUtils.isEmpty(searchText.getText().toString()) ? "" : searchText.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("keyword", keyword);
        }
        // Request code 84 is the one onActivityResult checks to pick up the chosen keyword.
        startActivityForResult(intent, 84);
    }

    // 清除搜索
    private void clearSearch() {
        // Opens the same search screen as openSearch but with an empty keyword, so nothing is
        // prefilled.
        EventTracker.trackEvent("searchbar_carsource_click");
        Intent intent = new Intent(this, SearchHistoryActivity.class);
        intent.putExtra("tag", "key_source");
        intent.putExtra("hint", getString(R.string.source_sku_search_text));
        intent.putExtra("keyword", "");
        startActivityForResult(intent, 84);
    }

    /**
     * 显示排序
     */
    private void showSortMenu() {
        // Without sort types from the last result (including after resetFilters empties them), the
        // menu cannot open and only a toast is shown.
        if (sortList == null || sortList.size() == 0) {
            ToastUtils.show("暂无车源");
            return;
        }
        // Clears the tab highlight and toggles with index -1: the first tap shows the panel, and a
        // second tap while it is open hides it, because the index is still -1.
        if (tabAdapter != null) {
            // 清除缓存记录
            tabAdapter.setSelectedPosition(-1);
            toggleFilterView(-1);
        }
        sortAdapter.clearItems();
        sortAdapter.addItems(sortList);
        // 设置最大高度
        filterView.setMaxContentView(sortList.size());
        filterView.getContentView().setLayoutManager(createLayoutManager());
        filterView.getContentView().setAdapter(sortAdapter);

        // 设置点击事件
        sortAdapter.setOnItemClickListener((positon) -> {
            SortOption sortItem = sortAdapter.getItems().get(positon);
            orderText.setText(sortItem.sortName);
            skuPresenter.applySort(sortItem);
            // sortId 1 shows the price-down icon, sortId 2 the price-rise icon, and any other sort
            // hides the icon.
            if (sortItem.sortId == 1) {
                orderIcon.setVisibility(View.VISIBLE);
                orderIcon.setImageResource(R.drawable.source_ic_price_down);
            } else if (sortItem.sortId == 2) {
                orderIcon.setVisibility(View.VISIBLE);
                orderIcon.setImageResource(R.drawable.source_ic_price_rise);
            } else {
                orderIcon.setVisibility(View.GONE);
            }
            filterView.dismiss();
        });
    }

    private void updateTabSelection(FilterInfo tabItem) {
        // Clears the option selection, then selects each active filter of the same type as the
        // tab; with several matches the last one stays selected.
        List<FilterInfo> filters = skuPresenter.getSelectedFilters();
        if (filters != null && filters.size() != 0) {
            optionAdapter.selectFilter((FilterInfo) null);
            for (int i = 0; i < filters.size(); i++) {
                FilterInfo filter = filters.get(i);
                if (tabItem.filterType.equals(filter.filterType)) {
                    optionAdapter.selectFilter(filters.get(i));
                }
            }
        } else {
            optionAdapter.selectFilter((FilterInfo) null);
        }
    }

    // 是否归入「筛选」面板的类型
    private boolean isFilterType(Integer type) {
        // Types 2, 12, 6 and 16 go into the grouped panel; every other type, including null-free
        // types like 7 and 11, gets its own first-level tab.
        return type != null && (type == 2 || type == 12
                || type == 6 || type == 16);
    }

    /**
     * Index of the tab that last opened the panel; -1 means the sort menu or nothing.
     */
    private int currentFilterIndex = -1;

    /* 生成筛选一级tab
       tabItems: 1级tab列表
    */
    private List<FilterInfo> buildFirstLevelTabs(List<FilterInfo> tabItems) {
        List<FilterInfo> newTabItems = new ArrayList<>();  // 1级tab列表
        List<FilterInfo> subTabs = new ArrayList<>();      // 二级筛选列表

        // 按类型分组
        rx.functions.Action1<FilterInfo> checkFilter = (filterItem) -> {
            List<FilterInfo> selected = skuPresenter.getTabList();
            int type = filterItem.filterType;
            if (isFilterType(type)) {
                // 如果是车系搜索，排除车系tab
                if (seriesId < 0 || type != 6) {
                    if (type == 16) {
                        // 类型16始终置于开头
                        subTabs.add(0, filterItem);
                    } else {
                        subTabs.add(filterItem);
                    }
                }
            } else {
                // For the type last filtered on, the stored tabs of that type from the previous
                // result replace the incoming one, so the tab the user just used keeps its
                // options; after choosing "全部" the last type is -99, nothing matches and all
                // incoming tabs are used.
                if (skuPresenter.getLastFilterType() == type) {
                    for (FilterInfo tab : selected) {
                        if (tab.filterType == type) {
                            newTabItems.add(tab);
                        }
                    }
                } else {
                    newTabItems.add(filterItem);
                }
            }
        };

        for (FilterInfo tabItem : tabItems) {
            checkFilter.call(tabItem);
        }
        // Both lists are merged with the presenter's selection before newTabItems becomes its
        // stored tab list, which the next call reads back through getTabList.
        skuPresenter.mergeSelection(subTabs);

        skuPresenter.mergeSelection(newTabItems);
        // 更新1级tab
        skuPresenter.setTabList(newTabItems);
        tabAdapter.clearItems();
        tabAdapter.addItems(newTabItems);
        // One span per tab puts every first-level tab into a single row of equal width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, newTabItems.size());
        if (!decorationAdded) {
            tabRecycler.addItemDecoration(new com.lorrenix.bentley.basic.module.view.recycler.DividerLine(
                    com.lorrenix.bentley.basic.module.view.recycler.DividerLine.VERTICAL));
            decorationAdded = true;
        }
        tabRecycler.setLayoutManager(gridLayoutManager);
        tabRecycler.setAdapter(tabAdapter);
        // 设置点击事件
        tabAdapter.setOnItemClickListener((position) -> {
            toggleFilterView(position);
            FilterInfo tabItem = tabAdapter.getItems().get(position);
            if (tabItem != null) {
                // Type -1 is the "筛选" tab appended last in showResult. It opens the grouped
                // panel instead of a per-tab option list.
                if (tabItem.filterType == -1) {
                    // 显示二级筛选
                    showSecondLevel(subTabs);
                } else {
                    // 显示三级筛选
                    ensureOptionAdapters(newTabItems.size() - 1);
                    showThirdLevel(newTabItems, position);
                }
            }
        });

        return newTabItems;
    }

    // 显示二级筛选
    private void showSecondLevel(List<FilterInfo> tabs) {
        // The sort adapter is emptied so the shared content view holds only the panel groups.
        if (sortAdapter != null) {
            sortAdapter.clearItems();
        }
        subFilterAdapter.clearItems();
        // The current selection is set before the groups are added, so the groups can reflect
        // active filters.
        subFilterAdapter.setFilters(skuPresenter.getSelectedFilters());
        subFilterAdapter.addItems(tabs);
        filterView.getContentView().setLayoutManager(createLayoutManager());
        filterView.getContentView().setAdapter(subFilterAdapter);
        // Panel height follows the total row count of all groups.
        filterView.setMaxContentView(subFilterAdapter.getTotalRowCount());
        // parentId picks the group and childId the option within it; -1 tells applyFilter the
        // click came from the panel.
        subFilterAdapter.setListener((parentId, childId) -> {
            // 二级筛选选项点击事件
            SkuRadioGroupAdapter filterGroup = subFilterAdapter.getAdapters().get(parentId);
            CarModel filterOption = filterGroup.getItems().get(childId);
            applyFilter(-1, subFilterAdapter.getItems().get(parentId).filterType, filterOption);
        });
    }

    // 显示三级筛选
    private void showThirdLevel(List<FilterInfo> newTabItems, int index) {
        FilterInfo filterItem = newTabItems.get(index);
        // 显示三级选项
        optionAdapter = optionAdapters.get(index);
        optionAdapter.clearItems();
        // Types 7 and 11 carry options that need CarModel.groupByYear. Other types are added as
        // they are.
        if (filterItem.filterType == 7 || filterItem.filterType == 11) {
            optionAdapter.addItems(CarModel.groupByYear(filterItem.filterValues));
        } else {
            optionAdapter.addItems(filterItem.filterValues);
        }
        // Panel height follows the option count, then the selection is restored from the
        // presenter.
        filterView.setMaxContentView(optionAdapter.getItemCount());
        filterView.getContentView().setLayoutManager(createLayoutManager());
        filterView.getContentView().setAdapter(optionAdapter);
        updateTabSelection(filterItem);

        // -2 tells applyFilter the click came from a tab's option list, so tracking uses the tab's
        // type.
        optionAdapter.setOnItemClickListener((filterPos) -> {
            // 三级筛选选项点击事件
            CarModel selected = (CarModel) optionAdapter.getItems().get(filterPos);
            applyFilter(-2, filterItem.filterType, selected);
        });
    }

    /**
     * @param filterType 筛选类型
     * @param subType 二级筛选类型
     * @param selected 用户选中的三级tab
     */
    private void applyFilter(int filterType, int subType, CarModel selected) {
        // Panel clicks are all tracked under the panel event, while -2 clicks are tracked by the
        // tab's type.
        if (filterType == -2) {
            trackFilterClick(subType);
        } else {
            trackFilterClick(filterType);
        }
        // Choosing "全部" sets the last type to -99 so the next buildFirstLevelTabs keeps no
        // previous tab; any other option records its type for that reuse.
        if ("全部".equals(selected.name)) {
            // 不限
            skuPresenter.setLastFilterType(-99);
        } else {
            skuPresenter.setLastFilterType(subType);
        }
        FilterInfo fItem = new FilterInfo(subType, selected.id, selected.name);
        skuPresenter.toggleFilter(fItem);
        filterView.dismiss();
        // 二级筛选，更新一级tab
        if (filterType == -1) {
            // The badge counts panel filters, minus one in series search where the type-6 series
            // filter from initData is applied but its group is hidden; a series filter plus one
            // panel option gives a badge of 1.
            if (seriesId > 0) {
                // 搜索的车系，始终不显示车系tab，所以需要平移tab
                tabAdapter.setBadgeCount(skuPresenter.countPanelFilters() - 1);
            } else {
                tabAdapter.setBadgeCount(skuPresenter.countPanelFilters());
            }
        }
        // Clears the panel's last clicked index after every filter change.
        if (subFilterAdapter != null) {
            subFilterAdapter.setLastClickedIndex(-1);
        }
    }

    /* 确保三级筛选选项集合已有元素填充，
    * @param count 需要填充的个数
    * */
    private void ensureOptionAdapters(int count) {
        // Only grows the list, so adapters already made for lower indexes are kept; a count at or
        // below the current size does nothing.
        if (optionAdapters == null || optionAdapters.size() < count) {
            for (int i = optionAdapters.size(); i < count; i++) {
                FilterSelectionAdapter adapter = new FilterSelectionAdapter(this);
                optionAdapters.add(adapter);
            }
        }
    }

    /**
     * @param pos 点击的tab索引
     */
    private void toggleFilterView(int pos) {
        // A different index always shows the panel, while tapping the same index toggles it: tab 2
        // shows it, tab 2 again hides it, tab 3 shows it.
        if (currentFilterIndex != pos) {
            filterView.show(); // 显示框
        } else {
            if (filterView.getVisibility() == View.VISIBLE) {
                filterView.hide();  // 关闭框
            } else {
                filterView.show(); // 显示框
            }
        }
        currentFilterIndex = pos;
    }

    /**
     * Left empty because initData creates the presenter directly.
     */
    @Override
    public void setPresenter(CarListContract.Presenter presenter) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    // An empty first page: the presenter sends no result, so the list shows its empty view.
    @Override
    public void showNoData() {
        skuAdapter.clear();
        skuListView.showEmpty();
        tabAdapter.setClicksBlocked(false);
    }

    // The older screen shows no recommended cars, model card or subscribe toggle.
    @Override
    public void showRecommendedCars(List<CarDetail> cars) {
    }

    @Override
    public void showCarDetail(ModelDetailInfo carDetail) {
    }

    @Override
    public void onSubscriptionResult(boolean success) {
    }

    @Override
    public void addSubscription(rx.Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen's code 84 is handled, and a cancelled result or missing data
        // changes nothing.
        if (requestCode == 84) {
            if (resultCode == RESULT_OK && data != null) {
                String inputText = data.getStringExtra("keyword");
                setSearchKeyword(inputText);
            }
        }
    }

    /* 设置新的搜索关键词 */
    private void setSearchKeyword(String keywordStr) {
        searchText.setText(keywordStr);
        keywordChanged = true;
        if (!TextUtils.isEmpty(keywordStr)) {
            // Re-entering the current keyword resets the presenter and repeats the original
            // search, keeping series mode if it was active.
            if (keywordStr.equals(keyword)) {
                skuPresenter.resetState();
                if (seriesId > 0) {
                    skuPresenter.toggleFilter(new FilterInfo(6, seriesId, keyword));
                } else {
                    skuPresenter.searchByKeyword(keywordStr);
                }
                return;
            }
            // A new keyword leaves series mode for good by setting seriesId to -1, which also
            // stops the panel from hiding the series group.
            seriesId = -1;
            keyword = keywordStr;
            skuPresenter.resetState();
            skuPresenter.searchByKeyword(keywordStr);
        }
    }

    // 清除所有的筛选条件
    @Override
    public void resetFilters() {
        filterView.dismiss();
        if (sortAdapter != null) {
            sortAdapter.setSelectedPosition(0);
            if (sortList != null) {
                sortList.clear();
            }

            orderText.setText("排序");
            orderText.setSelected(false);
            orderIcon.setVisibility(View.GONE);
        }
        if (tabAdapter != null) {
            tabAdapter.setSelectedPosition(-1);
            tabAdapter.setBadgeCount(0);
            optionAdapters.clear(); // 清除缓存的三级选项适配器
        }
        if (subFilterAdapter != null) {
            subFilterAdapter.resetSelection();
        }
    }

    @Override
    public void onLoadMore() {
        skuPresenter.reload();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from start 0, which makes showResult clear the list.
        skuPresenter.loadPage(0, 1);
    }

    private void trackFilterClick(int type) {
        // Types 1 and 7 share one event, and types without a case send nothing.
        switch (type) {
            case -1:
                EventTracker.trackEvent("search_filter_filter_click");
                break;
            case 3:
                EventTracker.trackEvent("search_filter_outward_click");
                break;
            case 1:
                EventTracker.trackEvent("search_filter_models_click");
                break;
            case 7:
                EventTracker.trackEvent("search_filter_models_click");
                break;
            case 11:
                EventTracker.trackEvent("search_filter_area_click");
                break;
            default:
                break;
        }
    }

    /**
     * Given to SkuAdapter for its publish entry; it differs from the empty-view listener only in
     * the "type" value sent with the event.
     */
    private View.OnClickListener publishClickListener = (v) -> {
        Map<String, String> map = new HashMap<>();
        map.put("type", "车源少于五");
        trackEventWithParams("seek_car_publish_click", map);
        try {
            // If the seek module is not assembled, the exception message is shown as a toast
            // instead of opening the screen.
            ModuleLocator.getSeekModule().openSeekPublish(this, false);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    };

    private View.OnClickListener publishEmptyClickListener = (v)-> {
        Map<String, String> map = new HashMap<>();
        map.put("type", "车源空");
        trackEventWithParams("seek_car_publish_click", map);
        try {
            ModuleLocator.getSeekModule().openSeekPublish(this, false);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    };

    /**
    * 附近车源对象
    */
    private class RecommendFilter {
        /**
         * Replaced by each setRecommendList and sorted in place by showRecommend.
         */
        private List<CarModel> optionList = new ArrayList<>();
        /**
         * Maps option name to its header view so refreshSelection can mark the selected one.
         */
        private HashMap<String, View> viewMap = new HashMap<>();
        /**
         * Holds at most 3 options: the located province, optionally its area's "全部" entry, then
         * the options with the most cars.
         */
        private ArrayList<CarModel> recommendList = new ArrayList<>();

        //对存储的用于填写recommendList的数据(optionList)进行设置
        void setRecommendList(List<CarModel> optionList) {
            this.optionList = optionList;
            filterInProgress = false;
        }

        private CarModel selectedOption = new CarModel();
        private NearbyHeader nearbyHeader;
        /**
         * Both start true so showRecommend waits for location and filter data.
         */
        private boolean locationInProgress = true, filterInProgress = true;
        /**
         * Stay empty when location or the city lookup fails, and the header then shows only the
         * largest options.
         */
        private String cityName = "", provinceName = "", areaName = "";

        /**
         * Ends the location phase and posts the render to the UI handler, since it is called from
         * location and lookup callbacks.
         */
        private rx.functions.Action0 locationCallback = () -> {
            // 刷新逻辑
            locationInProgress = false;
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    showRecommend(skuListView);  // 更新UI
                }
            });
        };

        /**
        * 当前可以显示区域列表
        */
        private synchronized void showRecommend(ViewGroup parentView) {
            // Renders only after both inputs have arrived. The two flags start true;
            // setRecommendList clears filterInProgress, and locationCallback clears
            // locationInProgress whether location succeeded or failed. Whichever arrives second
            // triggers the real render.
            if (locationInProgress || filterInProgress) {
                // 定位或筛选条件获取回调中，直接返回
                Logger.d(TAG, "不显示推荐车源，mLocationInprogress:" + locationInProgress + ",mFilterDataInprogress:" + filterInProgress);
                return;
            }
            Logger.d(TAG, "开始显示推荐车源");
            viewMap.clear();
            recommendList.clear();
            // No region options means no header; an existing header is removed.
            if (optionList == null || optionList.size() == 0) {
                recommendList.clear();
                clearRecommend();
                return;
            }
            // 选取定位省份
            CarModel locatedProvince = null, allAreaOption = null;
            boolean isContainProvinceName = false;
            // Province matching only happens once a province name is known; an area named X
            // matches the option named X全部.
            if (!TextUtils.isEmpty(provinceName)) {
                for (int index = 0; index < optionList.size(); index++) {
                    CarModel item = optionList.get(index);
                    //首先查找省份名字对应的item
                    if (item.name.equals(provinceName)) {
                        locatedProvince = item;
                        isContainProvinceName = true;
                    }
                    //接下来处理“区域名字 全部”出现在当前可选项中的情况
                    if (item.name.equals(areaName + "全部")) {
                        allAreaOption = item;
                    }
                }
            }

            // The located province goes first and the area's "全部" option second.
            if (isContainProvinceName) {
                if (allAreaOption != null) {
                    recommendList.add(locatedProvince);
                    recommendList.add(allAreaOption);
                } else {
                    recommendList.add(locatedProvince);
                }
            }

            // Sorts by num in descending order, so the options with the most cars come first.
            Collections.sort(optionList, (o1, o2) -> o2.num - o1.num);

            //截取3条数据
            if (recommendList.size() < 3 && recommendList.size() >= 0) {
                int length = 3 - recommendList.size();
                for (int i = 0; i < length && i < optionList.size(); i++) {
                    CarModel item = optionList.get(i);
                    if (item.name != null && item.name.contains("全部")) {
                        length++;
                    } else if (recommendList.contains(optionList.get(i))) {
                        length++;
                    } else {
                        recommendList.add(optionList.get(i));
                    }
                }
            }
            //根据过滤之后的数据设定
            if (recommendList.size() < 2) {
                recommendList.clear();
                clearRecommend();
                return;
            }
            // The header is inflated once and reused on later renders.
            if (nearbyHeader == null) {
                nearbyHeader = new NearbyHeader(parentView);
            }
            ArrayList<TextView> textViewList = new ArrayList<>();
            // With a located province the first entry binds to the location view, which is hidden
            // otherwise, so entries fill the three province slots.
            if (isContainProvinceName) {
                textViewList.add(nearbyHeader.locationText);
            }
            textViewList.add(nearbyHeader.firstProvinceText);
            textViewList.add(nearbyHeader.secondProvinceText);
            textViewList.add(nearbyHeader.thirdProvinceText);

            ArrayList<View> viewList = new ArrayList<>();
            if (isContainProvinceName) {
                viewList.add(nearbyHeader.locationView);
            } else {
                nearbyHeader.locationView.setVisibility(View.GONE);
            }
            viewList.add(nearbyHeader.firstProvinceText);
            viewList.add(nearbyHeader.secondProvinceText);
            viewList.add(nearbyHeader.thirdProvinceText);
            // Selection is rebuilt from the presenter's active type-11 filter through bindOption.
            selectedOption = null;  // 初始化默认选中项
            for (int i = 0; i < textViewList.size(); i++) {
                // 绑定定位地点
                synchronized (recommendList) {
                    if (i < recommendList.size()) {
                        CarModel item = recommendList.get(i);
                        if (bindOption(item, textViewList.get(i), viewList.get(i))) {
                            selectedOption = item;
                        }
                    } else {
                        // Slots without an entry are hidden.
                        viewList.get(i).setVisibility(View.GONE);
                    }
                }
            }
            nearbyHeader.rootView.setVisibility(View.VISIBLE);
            // 添加附近车源头部到车源列表
            if (skuAdapter.getHeaderCount() == 0) {
                boolean isScrollToTop = skuAdapter.getDataCount() > 0;
                skuAdapter.addHeader(nearbyHeader);
                if (isScrollToTop) skuListView.scrollToPosition(0);
            } else {
                skuAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Binds an option to a slot and returns true when the presenter's type-11 filter has the
         * same name; if several type-11 filters exist, the last one decides.
         */
        private boolean bindOption(CarModel option, TextView textView, View
                parentView) {
            boolean isSelectedView = false;
            textView.setText(shortenName(option.name));
            parentView.setOnClickListener(new RecommendItemClickListener(option));
            parentView.setVisibility(View.VISIBLE);
            viewMap.put(option.name, parentView);

            List<FilterInfo> filterItems = skuPresenter.getSelectedFilters();
            FilterInfo filterItem = null;
            for (int j = 0; j < filterItems.size(); j++) {
                if (filterItems.get(j).filterType == 11) {
                    filterItem = filterItems.get(j);
                }
            }

            if (filterItem != null && filterItem.filterName.equals(option.name)) {
                isSelectedView = true;
            }
            parentView.setSelected(isSelectedView);
            return isSelectedView;
        }

        /**
         * Drops "全部", then cuts names longer than 4 characters to the first 3 plus "..."; a
         * 5-character name becomes 3 characters and "...", a 4-character name stays whole.
         */
        private String shortenName(String name) {
            String result;
            if (TextUtils.isEmpty(name)) {
                result = "";
            } else {
                result = name;
                if (result.contains("全部")) {
                    result = result.replaceAll("全部", "");
                }
                if (result.length() > 4) {
                    result = result.substring(0, 3) + "...";
                }
            }
            return result;
        }


        /**
        * 不显示推荐车源
        */
        private void clearRecommend() {
            // Removes the header only if one was created and added.
            if (skuAdapter.getHeaderCount() > 0 && nearbyHeader != null) {
                skuAdapter.removeHeader(nearbyHeader);
            }
        }


        /**
         * Returns the same inflated root on every create, so all slot views stay the ones
         * showRecommend binds, and each bind reapplies the selection.
         */
        private class NearbyHeader implements RecyclerArrayAdapter.ItemView {
            private View rootView, locationView;
            private TextView locationText, firstProvinceText, secondProvinceText,
                    thirdProvinceText;

            NearbyHeader(ViewGroup parentView) {
                rootView = LayoutInflater.from(SkuListActivity.this)
                        .inflate(R.layout
                                .source_item_sku_list_nearby, parentView, false);
                locationView = findViewIn(rootView, R.id.a_s_l_nearby_location_view);
                locationText = findViewIn(rootView, R.id.a_s_l_nearby_location_text);
                firstProvinceText = findViewIn(rootView, R.id.a_s_l_nearby_province_first_text);
                secondProvinceText = findViewIn(rootView, R.id.a_s_l_nearby_province_second_text);
                thirdProvinceText = findViewIn(rootView,
                        R.id.a_s_l_nearby_province_third_text);
            }

            @Override
            public View onCreateView(ViewGroup parent) {
                return rootView;
            }

            @Override
            public void onBindView(View v) {
                refreshSelection();
            }
        }

        private class RecommendItemClickListener implements View.OnClickListener {
            private CarModel option;

            RecommendItemClickListener(CarModel option) {
                this.option = option;
            }

            @Override
            public void onClick(View v) {
                if (option != null) {
                    String targetStr = "";

                    if (selectedOption != null && selectedOption.name != null && selectedOption.name.equals(option.name)) {
                        selectedOption = null;
                        targetStr = option.name;
                    } else {
                        selectedOption = option;
                    }
                    refreshSelection();
                    if (selectedOption == null && !TextUtils.isEmpty(targetStr)) {
                        skuPresenter.removeFilter(11, option.name);
                    } else {
                        applyFilter(-2, 11, selectedOption);
                    }
                    // The event is tagged as located province, located area when the name contains
                    // the area name, or otherwise as most-car option.
                    if (option.name.equals(provinceName)) {
                        trackEventWithType("search_filter_recommend_click", "定位省份");
                    } else if (!TextUtils.isEmpty(areaName) && option.name.contains(areaName)) {
                        trackEventWithType("search_filter_recommend_click", "定位区域");
                    } else {
                        trackEventWithType("search_filter_recommend_click", "最多车源");
                    }
                }
            }

        }

        /**
         * Marks only the view whose name equals selectedOption's name; with no selection all views
         * are unselected.
         */
        private void refreshSelection() {
            for (int i = 0; i < recommendList.size(); i++) {
                CarModel item = recommendList.get(i);
                View targetView = viewMap.get(item.name);
                if (targetView != null) {
                    targetView.setSelected(selectedOption != null && selectedOption.name != null && selectedOption.name.equals(item.name));
                }
            }
        }

        private void loadLocation() {
            // A cached city skips the location request and goes straight to the city lookup.
            LocationService instance = LocationService.getInstance();
            cityName = instance.getCurrentCity();
            if (TextUtils.isEmpty(cityName)) {
                // A failed location arrives as null, which ends the location phase in onLocated.
                SkuListActivity.this.requestLocationWithFlag(new LocationService.LocationCallback() {
                    @Override
                    public void onLocated(LocationService.LocationInfo result) {
                        RecommendFilter.this.onLocated(result);
                    }

                }, false);
            } else {
                requestCityInfo();
            }
        }

        //回调函数获取定位信息
        private void onLocated(LocationService.LocationInfo result) {
            String nativeCityName;
            if (result != null) {
                nativeCityName = result.getCity();
            } else {
                nativeCityName = "";
            }
            synchronized (SkuListActivity.this) {
                // Ignored once a city is known or the location phase is over, so a late callback
                // cannot overwrite it.
                if (!TextUtils.isEmpty(cityName) || !locationInProgress) {
                    return;
                }
                Logger.d(TAG, "定位回调");
                cityName = nativeCityName;
            }
            requestCityInfo();
        }

        //获取定位城市信息
        private void requestCityInfo() {
            // Without a city the phase ends with no province, and the header falls back to the
            // largest options.
            if (TextUtils.isEmpty(cityName)) {
                locationCallback.call();
                return;
            }
            try {
                Logger.d(TAG, "定位成功，cityName:" + cityName + "开始获取城市信息");
                // Success records the province and its area name; failure and thrown exceptions
                // also call locationCallback, so the header never waits on a lookup that ended.
                AreaCache.loadAddress(SkuListActivity.this, cityName, (cityInfo) -> {
                    provinceName = cityInfo.getProvinceName();
                    long provinceId = cityInfo.getProvinceId();
                    Area area = AreaCache.getInstance().getAreaByProvinceId(provinceId);
                    areaName = area != null ? area.name : "";
                    Logger.d(TAG, "定位成功，获取城市信息,mLocatedProvinceName:" + provinceName + ",mLocatedAreaName:" + areaName);
                    locationCallback.call();
                }, (throwable) -> {
                    //请求失败
                    Logger.d(TAG, "定位成功，但获取城市信息失败");
                    locationCallback.call();
                });
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d(TAG, "定位成功，但获取城市信息出错:" + e.getMessage());
                locationCallback.call();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops load-more so no further page request starts after the screen is gone.
        if (skuAdapter != null) {
            skuAdapter.stopMore();
        }
    }
}
