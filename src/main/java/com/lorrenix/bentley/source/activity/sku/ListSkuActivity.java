/*
 * Shows car-source search results in one RecyclerView and relays sorting, filtering and search
 * input to a CarListPresenter, which answers through the View2 callbacks. onCreate reads the
 * intent, builds the reusable status rows, wires the views and then starts either a keyword search
 * or a series-filtered search. For each load the presenter calls showLoading, then showResult,
 * showNoData or showLoadError, then hideLoading. showResult rebuilds the filter tabs through
 * buildFilterLists and passes the type-11 filter values to RecommendController. One filterTabItem
 * object is both a list row and the state of the floating tabRecycler, and refreshTabs copies its
 * fields to the tab adapter. RecommendController shows its province row only after both the
 * location lookup and the filter data have arrived.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrenix.bentley.basic.module.adapter.FilterSelectionAdapter;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.entry.domain.CarDetail;
import com.lorrenix.bentley.entry.domain.CarModel;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.entry.event.PlaceholderModel;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.SkuFilterRadioGroupAdapter;
import com.lorrenix.bentley.source.adapter.SkuFilterTabAdapter;
import com.lorrenix.bentley.source.adapter.SkuRadioGroupAdapter;
import com.lorrenix.bentley.source.adapter.SkuSortAdapter;
import com.lorrenix.bentley.source.adapter.base.SkuItemConverter;
import com.lorrenix.bentley.source.adapter.base.StatusAdapter;
import com.lorrenix.bentley.source.adapter.base.StatusFooterAdapter;
import com.lorrenix.bentley.source.adapter.sku.list.NearbyProvinceDelegate;
import com.lorrenix.bentley.source.adapter.sku.list.PublishSeekAdapter;
import com.lorrenix.bentley.source.adapter.sku.list.RecommendModelDelegate;
import com.lorrenix.bentley.source.adapter.sku.list.RecommendSellerDelegate;
import com.lorrenix.bentley.source.adapter.sku.list.RecommendSeriesAdapter;
import com.lorrenix.bentley.source.adapter.sku.list.SkuFilterTabDelegate;
import com.lorrenix.bentley.source.adapter.sku.list.SkuListAdapter;
import com.lorrenix.bentley.source.data.domain.ModelDetailInfo;
import com.lorrenix.bentley.source.data.domain.SearchResultPage;
import com.lorrenix.bentley.source.data.domain.SearchSuggest;
import com.lorrenix.bentley.source.data.domain.SortOption;
import com.lorrenix.bentley.source.dialog.NotificationGuideDialog;
import com.lorrenix.bentley.source.presenter.CarListContract;
import com.lorrenix.bentley.source.presenter.CarListPresenter;
import com.lorrenix.bentley.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search result list for car sources. The list is built from one SkuListAdapter whose order on a
 * first page is: optional headerItem, filterTabItem (the filter tab row), up to three
 * headerItems, the result items, then footerItem as footer. tabRecycler is a floating copy of the
 * same tabs, driven by the same filterTabItem fields.
 */
public class ListSkuActivity extends BaseFragmentActivity
        implements SwipeRefreshLayout.OnRefreshListener, CarListContract.View2 {

    /**
     * Log tag for the Logger.verbose calls in RecommendController.
     */
    private static final String TAG = ListSkuActivity.class.getSimpleName();

    private TextView orderText;
    private ImageView orderIcon;
    private TextView searchText;
    private ImageView clearIcon;
    private RecyclerView tabRecycler;
    private FilterView filterView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView skuRecycler;

    /**
     * Search text from the intent or from the search screen; when SearchSuggest knows it, it is
     * replaced by the suggestion's word.
     */
    private String keyword;
    /**
     * -1 when the intent has no series; a positive value makes loads start with a type-6 filter
     * for this series, and a new keyword resets it to -1.
     */
    private long seriesId;
    private String seriesName;
    /**
     * Set only when the keyword matches a SearchSuggest entry; it drives showCarDetail and the
     * first-page searchSuggestion request.
     */
    private SearchSuggest.Suggestion suggestion;

    /**
     * True until hideLoading and set again by handleSearchResult; while true, showLoading replaces
     * the whole list and asks for suggestion details and hot tags.
     */
    private boolean firstPage = true;
    /**
     * Set by any PlaceholderModel event on the RxBus and consumed in onResume, so the list reloads
     * once when the user comes back.
     */
    private boolean needRefresh = false;
    private CarListPresenter presenter;
    private SkuListAdapter skuAdapter;
    private SkuFilterTabAdapter tabAdapter;
    private List<SortOption> sortList;
    private SkuSortAdapter sortAdapter;
    private List<FilterInfo> filterList;
    private FilterSelectionAdapter filterAdapter;

    /**
     * Entries of types 2, 12, 6 and 16 shown in the radio panel that the tab with filterType -1
     * opens.
     */
    private List<FilterInfo> filterListSecond;
    private SkuFilterRadioGroupAdapter radioAdapter;
    /**
     * Found in the adapter by indexOf, so this single instance must stay in use; replacing it
     * would break every position lookup.
     */
    private SkuFilterTabDelegate.SkuFilterTabItem filterTabItem =
            new SkuFilterTabDelegate.SkuFilterTabItem();

    /**
     * Suggestion header placed directly above filterTabItem; cleared by a first-page showLoading
     * and rebuilt by showCarDetail.
     */
    private AdapterItem headerItem;
    /**
     * Up to three recommended-car rows, placed after filterTabItem and kept across first-page
     * rebuilds.
     */
    private List<AdapterItem> headerItems;
    /**
     * One status row reused for the loader, the empty state and the first-page error.
     */
    private StatusAdapter.StatusItem emptyItem;
    /**
     * List footer whose onShown callback asks the presenter for the next page.
     */
    private StatusFooterAdapter.BottomItem footerItem;
    /**
     * Takes the footer's place when a later page comes back empty and start is below 5.
     */
    private PublishSeekAdapter.PublishSeekItem publishSeekItem;

    private RecommendController recommendController = new RecommendController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_activity_sku_list);

        // initIntent also runs initItems, and both must come before loadData, because the
        // presenter's callbacks use emptyItem and footerItem and loadData needs the views from
        // initViews.
        initIntent();
        initViews();
        loadData();

        // Goes through the overridden addSubscription, which skips null subscriptions.
        addSubscription(
                RxBus.getInstance().toObservable(PlaceholderModel.class)
                        .subscribe(placeholderModel -> {
                            needRefresh = true;
                        })
        );
    }

    private void initIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            keyword = intent.getStringExtra("keyword");
            seriesId = intent.getLongExtra("series_id", -1);
            seriesName = intent.getStringExtra("series_name");
            // The suggestion is looked up from the raw intent keyword; if one is found, its word
            // becomes the keyword used everywhere else.
            suggestion = SearchSuggest.getSuggestion(keyword);
            if (suggestion != null) {
                keyword = suggestion.word;
            }
        }
        // Runs even when there is no intent, so the status rows always exist before loading
        // starts.
        initItems();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView topBack = findViewById(R.id.topbar_back_iv);

        // Removes the toolbar's content insets so the custom top bar spans the full width.
        toolbar.setContentInsetsAbsolute(0, 0);
        topBack.setVisibility(View.VISIBLE);

        orderText = findViewById(R.id.order_text);
        orderIcon = findViewById(R.id.order_icon);
        searchText = findViewById(R.id.topbar_search_tv);
        clearIcon = findViewById(R.id.topbar_edit_clean_iv);
        tabRecycler = findViewById(R.id.view_sku_tab);
        filterView = findViewById(R.id.view_filter);
        refreshLayout = findViewById(R.id.view_refresh);
        skuRecycler = findViewById(R.id.recycler_sku);

        searchText.setOnClickListener(v -> onSearchClick());
        findViewById(R.id.topbar_back_iv).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.topbar_edit_clean_iv).setOnClickListener(v -> onClearClick());
        findViewById(R.id.view_order).setOnClickListener(v -> showSortMenu());

        skuAdapter = new SkuListAdapter(this);
        refreshLayout.setOnRefreshListener(this);
        skuRecycler.setLayoutManager(createLinearLayoutManager());
        skuRecycler.setAdapter(skuAdapter);
        // The floating tab bar is re-evaluated on every scroll step, since whether it shows
        // depends on where filterTabItem sits relative to the first fully visible row.
        skuRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTabVisibility();
            }
        });

        // Zero durations and no change animations, so the frequent in-place updates of status
        // rows, headers and the recommendation row redraw without animating.
        if (skuRecycler.getItemAnimator() instanceof SimpleItemAnimator) {
            skuRecycler.getItemAnimator().setChangeDuration(0);
            skuRecycler.getItemAnimator().setMoveDuration(0);
            skuRecycler.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) skuRecycler.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }

        tabAdapter = new SkuFilterTabAdapter(this);
        tabRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabRecycler.setAdapter(tabAdapter);
        // -1 means no tab is selected; toggleFilterTab and the dismiss listener return to this
        // value.
        filterTabItem.selectedIndex = -1;
        filterTabItem.badgeCount = 0;
        // position indexes filterTabItem.tabs, which buildFilterLists sets to the same list object
        // as filterList, so showFilterItems receives the entry that was tapped. The entry with
        // filterType -1 is the one showResult appends, and it opens the radio panel instead of a
        // value list.
        filterTabItem.onItemClickListener = position -> {
            toggleFilterTab(position);
            FilterInfo filter = filterTabItem.tabs.get(position);
            if (filter != null) {
                if (filter.filterType == -1) {
                    showFilterRadio(filterListSecond);
                } else {
                    showFilterItems(filterList, position);
                }
            }
        };
        // Pushes the initial selection, badge and click listener to the tab adapter.
        refreshTabs();

        sortAdapter = new SkuSortAdapter(this);
        filterAdapter = new FilterSelectionAdapter(this);
        radioAdapter = new SkuFilterRadioGroupAdapter(this);

        // While the filter panel is open, the floating tabs stay visible whatever the scroll
        // position.
        filterView.setShowListener(() -> tabRecycler.setVisibility(View.VISIBLE));
        // After the panel closes, the scroll position decides the tab bar again, the tab selection
        // is cleared, and the order label stays highlighted only when its text differs from the
        // default that resetFilters writes.
        filterView.setDismissListener(() -> {
            updateTabVisibility();
            filterTabItem.selectedIndex = -1;
            refreshTabs();
            // 恢复未选中状态
            if ("排序".equals(orderText.getText().toString())) {
                orderText.setSelected(false);
            } else {
                orderText.setSelected(true);
            }
        });
    }

    private void loadData() {
        // The clear icon appears only when there is a keyword to clear.
        if (TextUtils.isEmpty(keyword)) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
            searchText.setText(keyword);
        }

        presenter = new CarListPresenter(this);
        presenter.setLoadingDoneAction(this::dismissProgress);
        presenter.setMessageAction(this::showLoadingMessage);
        // A series id from the intent keeps the keyword on the presenter but starts the search
        // through a type-6 filter carrying that series; otherwise the search is by keyword alone.
        if (seriesId > 0) {
            presenter.setKeyword(keyword);
            presenter.toggleFilter(new FilterInfo(6, seriesId, seriesName));
        } else {
            presenter.searchByKeyword(keyword);
        }
        presenter.onResume();
        // Starts the location lookup that RecommendController needs before it can rank provinces.
        recommendController.locate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackEvent("page_SourceList");
        // The flag is cleared before onRefresh so one event causes only one reload.
        if (needRefresh) {
            needRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void setPresenter(CarListContract.Presenter presenter) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Shows the floating tab bar only when the first fully visible row lies below filterTabItem,
     * that is, after the in-list tabs have scrolled away. If filterTabItem is not in the list,
     * the bar is hidden. INVISIBLE keeps its height, which showLoading subtracts.
     */
    private void updateTabVisibility() {
        SkuListAdapter adapter = skuAdapter;
        int index = adapter.getItems().indexOf(filterTabItem);
        RecyclerView.LayoutManager lm = skuRecycler.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            // Example: with headerItem at 0 and filterTabItem at 1, a first fully visible position
            // of 2 shows the bar and 1 hides it.
            int pos = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
            if (index >= 0 && pos > index) {
                if (tabRecycler.getVisibility() != View.VISIBLE) {
                    tabRecycler.setVisibility(View.VISIBLE);
                }
            } else {
                if (tabRecycler.getVisibility() == View.VISIBLE) {
                    tabRecycler.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * On the first page the whole list is replaced by a full-height loader. On later loads
     * everything up to and including filterTabItem stays, and the loader fills the space below
     * it. filterTabItem.loading is true only from here until the next result, empty, error or
     * hide callback, and refreshTabs passes it to the tab adapter as its clicks-blocked flag.
     */
    @Override
    public void showLoading() {
        List<AdapterItem> items = skuAdapter.getItems();
        List<AdapterItem> newItems = new ArrayList<>();
        if (firstPage) {
            // A height of -1 marks the first-page loader that fills the whole list.
            emptyItem.height = -1;
            emptyItem.showLoading();
            newItems.add(emptyItem);
            skuAdapter.replaceAll(newItems);
        } else {
            // Keeps the prefix up to and including filterTabItem. If filterTabItem is absent,
            // only the loader remains.
            int index = items.indexOf(filterTabItem);
            if (index >= 0) {
                newItems.addAll(items.subList(0, index + 1));
            }
            // Example: a 1600 px list and a 120 px tab bar with a header present at density 3 give
            // 1600 - 120 - 225 = 1255 px for the loader.
            emptyItem.height = skuRecycler.getHeight() - tabRecycler.getHeight() - (
                    headerItem == null ? 0
                            : DensityUtils.dpToPx(75.0F));
            emptyItem.showLoading();
            newItems.add(emptyItem);
            skuAdapter.replaceAll(newItems);
        }
        // A first-page load drops the old header and asks for suggestion details and hot tags
        // again, so showCarDetail can place a fresh header.
        if (firstPage) {
            headerItem = null;
            if (suggestion != null) {
                presenter.searchSuggestion(suggestion);
            }
            presenter.loadHotTags();
        }
        filterTabItem.loading = true;
        refreshTabs();
    }

    @Override
    public void showNoData() {
        emptyItem.showEmpty();
        // emptyItem is the row showLoading put in the list, so only its state changes here.
        skuAdapter.updateItem(emptyItem);
        filterTabItem.loading = false;
        refreshTabs();
    }

    @Override
    public void showLoadError(boolean firstPage) {
        // The parameter hides the field of the same name: a first-page failure is shown in the
        // loader row, a later-page failure in the footer.
        if (firstPage) {
            emptyItem.showError("加载失败");
            skuAdapter.updateItem(emptyItem);
        } else {
            footerItem.showMessage("加载失败");
            skuAdapter.updateItem(footerItem);
        }
        filterTabItem.loading = false;
        refreshTabs();
    }

    @Override
    public void hideLoading() {
        if (firstPage) {
            // After the first load completes, later showLoading calls keep the header and tabs in
            // place.
            firstPage = false;
        }
        filterTabItem.loading = false;
        refreshTabs();
    }

    @Override
    public void showResult(SearchResultPage result, int start) {
        List<AdapterItem> items = SkuItemConverter.toActiveSkuItems(result.searchResult, true);
        // A first page rebuilds the list in the fixed order header, tabs, recommended cars,
        // results, footer.
        if (start == 0) {
            List<AdapterItem> newItems = new ArrayList<>();
            if (headerItem != null) {
                newItems.add(headerItem);
            }
            newItems.add(filterTabItem);
            if (headerItems != null && !headerItems.isEmpty()) {
                newItems.addAll(headerItems);
            }
            newItems.addAll(items);
            // The footer starts in its loading state so that its onShown callback loads the next
            // page when it scrolls into view.
            footerItem.showLoading();
            newItems.add(footerItem);
            skuAdapter.replaceAll(newItems);
        } else {
            if (items.isEmpty()) {
                // Example: an empty later page with start 3 swaps the footer for the publish-seek
                // row; with start 20 the footer is only hidden.
                if (start < 5) {
                    skuAdapter.replace(footerItem, publishSeekItem);
                } else {
                    footerItem.hide();
                    skuAdapter.updateItem(footerItem);
                }
            } else {
                SkuListAdapter adapter = skuAdapter;
                // New rows go before the footer; if the footer is gone, for example replaced by
                // publishSeekItem, they are appended and the footer is added again below them.
                int index = adapter.getItems().indexOf(footerItem);
                if (index >= 0) {
                    adapter.insertAll(items, index);
                } else {
                    adapter.addAll(items);
                    footerItem.showLoading();
                    adapter.add(footerItem);
                }
            }
        }

        sortList = result.sortSelections;
        // result.filters is changed in place: a missing list becomes empty, and the entry with
        // filterType -1 is always appended, so the tab row always ends with the radio-panel tab.
        if (result.filters == null) {
            result.filters = new ArrayList<>();
        }
        result.filters.add(new FilterInfo(-1, null, "筛选"));
        buildFilterLists(result.filters);

        boolean hasRecommend = false;
        //存在筛选条件情况
        if (filterList != null && filterList.size() > 0) {
            for (int i = 0; i < filterList.size(); i++) {
                FilterInfo filter = filterList.get(i);
                if (filter.filterType == 11) {
                    recommendController.setRecommendList(filter.filterValues);
                    hasRecommend = true;
                }
            }
        }

        // The empty list still clears the controller's loadingFilters flag, so showRecommend can
        // decide to hide the row.
        if (!hasRecommend) {
            recommendController.setRecommendList(new ArrayList<>());
        }
        recommendController.showRecommend();
    }

    /**
     * At most the first three cars are kept. They are inserted right after filterTabItem when
     * it is in the list. Otherwise they wait for the next first-page rebuild in showResult.
     */
    @Override
    public void showRecommendedCars(List<CarDetail> cars) {
        if (cars == null || cars.isEmpty()) {
            return;
        }
        // Example: five cars give header rows for the first three only.
        if (cars.size() > 3) {
            headerItems =
                    new ArrayList<>(SkuItemConverter.toSkuItemsFromInfo(cars.subList(0, 3)));
        } else {
            headerItems = new ArrayList<>(SkuItemConverter.toSkuItemsFromInfo(cars));
        }
        int index = skuAdapter.indexOf(filterTabItem);
        // Inserted right after filterTabItem; when the tabs are not in the list yet, showResult
        // adds headerItems during its rebuild.
        if (index >= 0 && !headerItems.isEmpty()) {
            skuAdapter.insertAll(headerItems, index + 1);
        }
    }

    /**
     * Suggestion type 2 builds a series header, 3 a model header and 1 a seller header. Any other
     * type leaves headerItem unchanged. The header goes directly above filterTabItem.
     */
    @Override
    public void showCarDetail(ModelDetailInfo details) {
        if (suggestion == null || details == null) {
            return;
        }
        // A missing seriesInfo, modelInfo or partnerInfo for the matching type is not checked
        // before its fields are read.
        switch (suggestion.type) {
            case 2: {
                final ModelDetailInfo.SeriesInfo2 seriesInfo = details.seriesInfo;
                RecommendSeriesAdapter.RecommendSeriesItem item =
                        new RecommendSeriesAdapter.RecommendSeriesItem();
                item.title = seriesInfo.seriesName;
                item.subscriberCount = seriesInfo.quoteCount;
                item.onClick = () -> {
                    Intent intent = DetailSeriesActivity.newIntent(getContext(), seriesInfo.seriesId);
                    getContext().startActivity(intent);
                };
                item.onSubscribeChanged = (subscribe) -> {
                    // The handler receives the row's subscribe state and passes its negation to
                    // the presenter; the second argument is false for a series and true for a
                    // model, matching the querySubscribed calls.
                    presenter.setSubscription(!subscribe, false, seriesInfo.seriesId);
                };
                headerItem = item;
                // Asks for the current subscription state, which comes back through
                // showSubscribed.
                presenter.querySubscribed(false, seriesInfo.seriesId);
                break;
            }
            case 3: {
                final ModelDetailInfo.ModelInfo modelInfo = details.modelInfo;
                RecommendModelDelegate.RecommendModelItem item =
                        new RecommendModelDelegate.RecommendModelItem();
                item.modelName = modelInfo.modelName;
                item.quote = modelInfo.quoteCount;
                item.onClickAction = () -> {
                    Intent intent = DetailModelActivity.createIntent(getContext(),
                            modelInfo.modelId);
                    getContext().startActivity(intent);
                };
                item.onSubscribeChange = (subscribe) -> {
                    presenter.setSubscription(!subscribe, true, modelInfo.modelId);
                };
                headerItem = item;
                presenter.querySubscribed(true, modelInfo.modelId);
                break;
            }
            case 1: {
                final ModelDetailInfo.PartnerInfo partnerInfo = details.partnerInfo;
                RecommendSellerDelegate.RecommendSellerItem itemData =
                        new RecommendSellerDelegate.RecommendSellerItem();
                itemData.carCount = partnerInfo.carCount;
                itemData.dealCount = partnerInfo.orderCount;
                itemData.tags = partnerInfo.corpTagIcons;
                itemData.sellerName = partnerInfo.partnerName;
                itemData.onClickListener = v -> {
                    // The seller page opens only when SessionHelper.openLoginIfVisitor returns
                    // false.
                    if (!SessionHelper.openLoginIfVisitor(this)) {
                        Intent intent = new Intent(getContext(), SellerDetailActivity.class);
                        intent.putExtra("source_type", 1);
                        intent.putExtra("merchant_id", partnerInfo.partnerId);
                        intent.putExtra("merchant_name", partnerInfo.partnerName);
                        getContext().startActivity(intent);
                    }
                };
                headerItem = itemData;
                break;
            }
            default:
                break;
        }
        // Inserting at filterTabItem's index pushes the tabs down one row, so the header sits
        // directly above them.
        int index = skuAdapter.indexOf(filterTabItem);
        if (index >= 0 && headerItem != null) {
            skuAdapter.insert(headerItem, index);
        }
    }

    @Override
    public void showSubscribed(boolean subscribed) {
        if (headerItem != null) {
            // Only series and model headers carry a subscribed flag; a seller header is still
            // refreshed but not changed.
            if (headerItem instanceof RecommendSeriesAdapter.RecommendSeriesItem) {
                ((RecommendSeriesAdapter.RecommendSeriesItem) headerItem).subscribed = subscribed;
            } else if (headerItem instanceof RecommendModelDelegate.RecommendModelItem) {
                ((RecommendModelDelegate.RecommendModelItem) headerItem).subscribed = subscribed;
            }
            skuAdapter.updateItem(headerItem);
        }
    }

    @Override
    public void onSubscriptionResult(boolean success) {
        if (headerItem != null) {
            if (success) {
                // On success the local flag is flipped; current ends true only when a series or
                // model header became subscribed, and only then is the user told.
                boolean current = true;
                if (headerItem instanceof RecommendSeriesAdapter.RecommendSeriesItem) {
                    current = !((RecommendSeriesAdapter.RecommendSeriesItem) headerItem).subscribed;
                    ((RecommendSeriesAdapter.RecommendSeriesItem) headerItem).subscribed = current;
                } else if (headerItem instanceof RecommendModelDelegate.RecommendModelItem) {
                    current = !((RecommendModelDelegate.RecommendModelItem) headerItem).subscribed;
                    ((RecommendModelDelegate.RecommendModelItem) headerItem).subscribed = current;
                } else {
                    current = false;
                }
                skuAdapter.updateItem(headerItem);
                if (current) {
                    // With notifications off, the guide dialog appears when
                    // NotificationGuideDialog.shouldShow allows it; with them on, a confirmation
                    // toast is shown instead.
                    if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                        if (NotificationGuideDialog.shouldShow()) {
                            new NotificationGuideDialog(this).show();
                        }
                    } else {
                        ToastUtils.show("订阅成功，车型新增车源或寻车时，将会通知你");
                    }
                }
            } else {
                ToastUtils.show("操作失败");
            }
        }
    }

    private void initItems() {
        // Each row is created only once, so repeated calls keep the same instances that the list
        // lookups depend on.
        if (emptyItem == null) {
            emptyItem = new StatusAdapter.StatusItem();
            // The status row's reload action runs a full page-0 refresh.
            emptyItem.reloadListener = this::onRefresh;
            emptyItem.buttonText = "发布寻车";
            emptyItem.emptyText = "暂无车辆";
            emptyItem.emptyDesc = "没找到想要的车源?\n寻车去，让好车源主动来找你!";
            emptyItem.imageResId = R.drawable.icon_empty_source;
            emptyItem.buttonListener = emptyClickListener;
        }
        if (footerItem == null) {
            footerItem = new StatusFooterAdapter.BottomItem();
            // Tapping the footer only puts it back into the loading state; its onShown callback
            // then triggers loadMore.
            footerItem.onClick = () -> {
                footerItem.showLoading();
                skuAdapter.updateItem(footerItem);
            };
            footerItem.onShown = this::loadMore;
        }
        if (publishSeekItem == null) {
            publishSeekItem = new PublishSeekAdapter.PublishSeekItem();
            publishSeekItem.clickListener = publishClickListener;
        }
    }

    /**
     * Field initializers run before onCreate, so this listener exists when initItems attaches it.
     * Visitors are sent to login and nothing else happens.
     */
    private View.OnClickListener publishClickListener = v -> {
        if (!SessionHelper.openLoginIfVisitor(this)) {
            Map<String, String> properties = new HashMap<>();
            properties.put("type", "车源少于五");
            trackEvent("seek_car_publish_click", properties);
            try {
                ModuleLocator.getSeekModule().openSeekPublish(this, false);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
                ToastUtils.show(e.getMessage());
            }
        }
    };

    /**
     * Same flow as publishClickListener but tracked with a different type value, separating the
     * empty-list entry point from the few-results one.
     */
    private View.OnClickListener emptyClickListener = v -> {
        if (!SessionHelper.openLoginIfVisitor(this)) {
            Map<String, String> properties = new HashMap<>();
            properties.put("type", "车源空");
            trackEvent("seek_car_publish_click", properties);
            try {
                ModuleLocator.getSeekModule().openSeekPublish(this, false);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
                ToastUtils.show(e.getMessage());
            }
        }
    };

    private void onSearchClick() {
        // The search screen opens pre-filled with the current text; its answer arrives in
        // onActivityResult under request code 84.
        startSearch(searchText.getText().toString());
    }

    private void onClearClick() {
        // The clear icon opens the search screen with an empty keyword instead of clearing the
        // list here.
        startSearch("");
    }

    private void startSearch(String keyword) {
        trackPage("searchbar_carsource_click");
        Intent intent = new Intent(this, SearchHistoryActivity.class);
        intent.putExtra("tag", "key_source");
        intent.putExtra("hint", getString(R.string.source_sku_search_text));
        intent.putExtra("keyword", keyword);
        startActivityForResult(intent, 84);
    }

    private void showSortMenu() {
        EventTracker.trackEvent("sourceList_Sort_click");
        // sortList comes from the last result and is emptied by resetFilters, so the menu is
        // unavailable until a result supplies options.
        if (sortList == null || sortList.size() == 0) {
            ToastUtils.show("暂无车源");
            return;
        }
        // With no tab selected, -1 matches the current index, so repeated taps on the sort button
        // toggle the panel open and closed.
        toggleFilterTab(-1);
        sortAdapter.clearItems();
        sortAdapter.addItems(sortList);
        // The panel is sized to the number of sort options.
        filterView.setMaxContentView(sortList.size());
        filterView.getContentView().setLayoutManager(createLinearLayoutManager());
        filterView.getContentView().setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(position -> {
            SortOption option = sortAdapter.getItems().get(position);
            orderText.setText(option.sortAlias);
            presenter.applySort(option);

            // sortId 1 and 2 show the price-down and price-rise icons; every other option hides
            // the icon.
            if (option.sortId == 1) {
                orderIcon.setVisibility(View.VISIBLE);
                orderIcon.setImageResource(R.drawable.source_ic_price_down);
            } else if (option.sortId == 2) {
                orderIcon.setVisibility(View.VISIBLE);
                orderIcon.setImageResource(R.drawable.source_ic_price_rise);
            } else {
                orderIcon.setVisibility(View.GONE);
            }
            // Dismissing runs the dismiss listener, which highlights the order label because its
            // text is no longer the default.
            filterView.dismiss();
        });
    }

    /**
     * Types 2, 12, 6 and 16 go to the radio panel list, with 16 kept first. Type 6 is dropped
     * whenever seriesId >= 0. For the type the user last filtered by (presenter.getLastFilterType),
     * the presenter's previous entries of that type replace the fresh one, so the list just chosen
     * from stays as it was. -99 matches no type.
     */
    private void buildFilterLists(List<FilterInfo> filters) {
        // 重新分组
        List<FilterInfo> first = new ArrayList<>();
        List<FilterInfo> second = new ArrayList<>();
        // The presenter's tab list from the previous result; its entries of the last used type are
        // reused below.
        List<FilterInfo> raw = presenter.getTabList();
        for (FilterInfo filter : filters) {
            int type = filter.filterType;
            if (isSpecialFilter(type)) {
                if (seriesId >= 0 && type == 6) {
                    // 跳过车系筛选
                } else if (type == 16) {
                    // Inserting at index 0 keeps type 16 at the top of the radio panel whatever
                    // order the server uses.
                    second.add(0, filter);
                } else {
                    second.add(filter);
                }
                continue;
            }
            if (presenter.getLastFilterType() == type) {
                for (FilterInfo car : raw) {
                    if (car.filterType == type) {
                        first.add(car);
                    }
                }
            } else {
                first.add(filter);
            }
        }
        presenter.mergeSelection(second);
        presenter.mergeSelection(first);
        // Storing first makes it the raw list for the next call, so the reused entries carry over
        // from result to result.
        presenter.setTabList(first);
        // filterTabItem.tabs and filterList are one list object, so tab positions index filterList
        // directly.
        filterTabItem.tabs = first;
        refreshTabs();
        filterList = first;
        filterListSecond = second;
    }

    private boolean isSpecialFilter(Integer type) {
        // Null is not special; int arguments are boxed on the call.
        return type != null && (
                type.intValue() == 2
                        || type.intValue() == 12
                        || type.intValue() == 6
                        || type.intValue() == 16
        );
    }

    private void showFilterRadio(List<FilterInfo> filters) {
        // Clearing the sort adapter keeps old sort rows from remaining when the panel's content
        // changes.
        if (sortAdapter != null) {
            sortAdapter.clearItems();
        }
        radioAdapter.clearItems();
        // The panel's groups are seeded with the presenter's current selections before the groups
        // are added.
        radioAdapter.setFilters(presenter.getSelectedFilters());
        radioAdapter.addItems(filters);
        filterView.getContentView().setLayoutManager(createLinearLayoutManager());
        filterView.getContentView().setAdapter(radioAdapter);
        filterView.setMaxContentView(radioAdapter.getTotalRowCount());
        // entryPosition picks the group and itemPosition the value in it; the choice is applied as
        // a radio-panel filter with that group's filterType.
        radioAdapter.setListener((entryPosition, itemPosition) -> {
            SkuRadioGroupAdapter child = radioAdapter.getAdapters().get(entryPosition);
            CarModel model = child.getItems().get(itemPosition);
            applyFilter(-1, radioAdapter.getItems().get(entryPosition).filterType, model);
        });
    }

    private void showFilterItems(List<FilterInfo> filters, int position) {
        FilterInfo filter = filters.get(position);
        filterAdapter.clearItems();
        // Types 7 and 11 are passed through CarModel.groupByYear before display; every other type
        // shows its values as they are.
        if (filter.filterType != 7 && filter.filterType != 11) {
            filterAdapter.addItems(filter.filterValues);
        } else {
            List<CarModel> result = CarModel.groupByYear(filter.filterValues);
            filterAdapter.addItems(result);
        }
        filterView.setMaxContentView(filterAdapter.getItemCount());
        filterView.getContentView().setLayoutManager(createLinearLayoutManager());
        filterView.getContentView().setAdapter(filterAdapter);
        // Highlights the current selection for this tab before click handling is attached.
        syncFilterSelection(filter);
        filterAdapter.setOnItemClickListener(i -> {
            CarModel model = (CarModel) filterAdapter.getItems().get(i);
            applyFilter(-2, filter.filterType, model);
        });
    }

    private void syncFilterSelection(FilterInfo filter) {
        // The first selected filter whose type equals the tab's type is highlighted; a null
        // selection list, no match or a null tab type clears the highlight.
        List<FilterInfo> selected = presenter.getSelectedFilters();
        if (selected != null) {
            for (FilterInfo info : selected) {
                if (filter.filterType != null && filter.filterType.equals(info.filterType)) {
                    filterAdapter.selectFilter(info);
                    return;
                }
            }
            filterAdapter.selectFilter((FilterInfo) null);
        }else{
            filterAdapter.selectFilter((FilterInfo) null);
        }
    }

    /**
     * resultCode -2 comes from a tab list or the recommendation row and is tracked by filter type.
     * -1 comes from the radio panel and is tracked as screening. A "全部" choice sets the last filter type
     * to -99, so buildFilterLists keeps no earlier entries.
     */
    private void applyFilter(int resultCode, int filterType, CarModel model) {
        if (resultCode == -2) {
            // For a tab choice the filter type picks the tracking event; for a radio choice -1
            // does.
            trackFilterClick(filterType);
        } else {
            trackFilterClick(resultCode);
        }
        if ("全部".equals(model.name)) {
            presenter.setLastFilterType(-99);
        } else {
            presenter.setLastFilterType(filterType);
        }
        // The new filter carries the chosen value's id and name under the tab's type; toggleFilter
        // hands it to the presenter.
        FilterInfo filter = new FilterInfo(filterType, model.id, model.name);
        presenter.toggleFilter(filter);
        filterView.dismiss();
        // After a radio choice the badge shows countPanelFilters, one less when seriesId > 0.
        if (resultCode == -1) {
            if (seriesId > 0) {
                filterTabItem.badgeCount = presenter.countPanelFilters() - 1;
            } else {
                filterTabItem.badgeCount = presenter.countPanelFilters();
            }
            refreshTabs();
        }
        // Clears the radio adapter's remembered click so the next panel opening starts fresh.
        if (radioAdapter != null) {
            radioAdapter.setLastClickedIndex(-1);
        }
    }

    private void toggleFilterTab(int index) {
        // Example: with tab 2 selected, tapping tab 1 shows the panel and selects 1; tapping tab 2
        // again closes an open panel, or opens a closed one, and clears the selection to -1.
        if (filterTabItem.selectedIndex != index) {
            filterView.show();
            filterTabItem.selectedIndex = index;
        } else {
            if (filterView.getVisibility() == View.VISIBLE) {
                filterView.dismiss();
            } else {
                filterView.show();
            }
            filterTabItem.selectedIndex = -1;
        }
        refreshTabs();
    }

    @Override
    public void addSubscription(rx.Subscription subscription) {
        // Null subscriptions are skipped; the rest join the base class's subscriptions collection.
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer from the search screen under request code 84 with data is
        // handled.
        if (resultCode == RESULT_OK && requestCode == 84 && data != null) {
            String keyword = data.getStringExtra("keyword");
            handleSearchResult(keyword);
        }
    }

    private void handleSearchResult(String keyword) {
        // The local suggestion hides the field; the field is replaced only when the keyword
        // changes.
        SearchSuggest.Suggestion suggestion = SearchSuggest.getSuggestion(keyword);
        if (suggestion != null) {
            keyword = suggestion.word;
        }
        searchText.setText(keyword);
        // Set before the new search so the next showLoading replaces the whole list.
        firstPage = true;
        // An empty keyword updates the text and firstPage but starts no search.
        if (!TextUtils.isEmpty(keyword)) {
            // The same keyword repeats the search with the original series constraint; a different
            // keyword drops the series and starts a plain keyword search.
            if (keyword.equals(this.keyword)) {
                presenter.resetState();
                if (seriesId > 0) {
                    presenter.toggleFilter(new FilterInfo(6, seriesId, seriesName));
                } else {
                    presenter.searchByKeyword(keyword);
                }
            } else {
                seriesId = -1;
                seriesName = "";
                this.suggestion = suggestion;
                this.keyword = keyword;
                presenter.resetState();
                presenter.searchByKeyword(keyword);
            }
        }
    }

    @Override
    public void resetFilters() {
        filterView.dismiss();
        // sortAdapter is created in initViews, so this block runs once the views exist; clearing
        // sortList empties the list object the last result supplied.
        if (sortAdapter != null) {
            sortAdapter.setSelectedPosition(0);
            if (sortList != null) {
                sortList.clear();
            }
            // This literal is the default label that the dismiss listener compares against to
            // decide the highlight.
            orderText.setText("排序");
            orderText.setSelected(false);
            orderIcon.setVisibility(View.GONE);
        }
        filterTabItem.selectedIndex = -1;
        // Both tab selection and badge are reset, and refreshTabs makes the reset visible.
        filterTabItem.badgeCount = 0;
        refreshTabs();

        if (radioAdapter != null) {
            radioAdapter.resetSelection();
        }
    }

    private void loadMore() {
        // Called from the footer's onShown, so each time the footer comes into view the presenter
        // is asked again.
        presenter.reload();
    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh spinner is hidden at once; showLoading's loader shows progress
        // instead.
        refreshLayout.setRefreshing(false);
        presenter.loadPage(0, 1);
    }

    private void trackFilterClick(int resultCode) {
        // Receives either a filter type or -1 for the radio panel; types other than -1, 1, 7, 3
        // and 11 send no event.
        switch (resultCode) {
            case -1:
                EventTracker.trackEvent("sourceList_Screening_click");
                break;
            case 1:
            case 7:
                EventTracker.trackEvent("sourceList_ModelChoice_click");
                break;
            case 3:
                EventTracker.trackEvent("sourceList_ExteriorChoice_click");
                break;
            case 11:
                EventTracker.trackEvent("sourceList_AreaChoice_click");
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the tab adapter from filterTabItem. Any change to its fields is visible only
     * after this call.
     */
    private void refreshTabs() {
        // The adapter is cleared and refilled, so it always matches filterTabItem.tabs.
        tabAdapter.clearItems();
        tabAdapter.addItems(filterTabItem.tabs);
        tabAdapter.setClicksBlocked(filterTabItem.loading);
        tabAdapter.setBadgeCount(filterTabItem.badgeCount);
        tabAdapter.setSelectedPosition(filterTabItem.selectedIndex);
        tabAdapter.setOnItemClickListener(filterTabItem.onItemClickListener);
    }

    /**
     * 推荐车源区域
     *
     */
    private class RecommendController {

        /**
         * Values of the type-11 filter from the last result; this is the filter's own list, and
         * showRecommend sorts it in place.
         */
        private List<CarModel> recommendItems = new ArrayList<>();
        /**
         * The entries actually shown, two or three; the same list object is handed to
         * recommendView.provinces.
         */
        private ArrayList<CarModel> recommendList = new ArrayList<>();
        private CarModel selectedItem = new CarModel();

        /**
         * Both flags must be false before showRecommend shows anything: locating is cleared by
         * locationCallback, loadingFilters by setRecommendList.
         */
        private boolean locating = true;
        private boolean loadingFilters = true;
        private String cityName = "";
        /**
         * Province and area names from AreaCache; they stay empty when location or lookup fails,
         * and then no province is matched.
         */
        private String provinceName = "";
        private String areaName = "";

        /**
         * One row instance, found in the adapter by indexOf just like filterTabItem.
         */
        private NearbyProvinceDelegate.NearbyProvinceItem recommendView =
                new NearbyProvinceDelegate.NearbyProvinceItem();

        /**
         * Ends the locating phase and runs showRecommend through getHandler() instead of directly
         * in the caller's context.
         */
        private rx.functions.Action0 locationCallback = () -> {
            locating = false;
            getHandler().post(this::showRecommend);
        };

        RecommendController() {
            recommendView.provinceClickListener = this::onRecommendClick;
        }

        void setRecommendList(List<CarModel> recommendList) {
            // Keeps the reference without copying and marks the filter data as arrived.
            this.recommendItems = recommendList;
            this.loadingFilters = false;
        }

        private synchronized void showRecommend() {
            // Whichever of location or filter data arrives last causes the row to show; the
            // earlier call only logs and returns.
            if (locating || loadingFilters) {
                Logger.verbose(TAG, "不显示推荐车源，mLocationInprogress:" +
                                locating + ", mFilterDataInprogress:" + loadingFilters);
                return;
            }
            Logger.verbose(TAG, "开始显示推荐车源");
            recommendList.clear();

            // No type-11 values means the row is removed.
            if (recommendItems == null || recommendItems.size() == 0) {
                recommendList.clear();
                hideRecommend();
                return;
            }

            CarModel locatedProvince = null;
            CarModel locatedArea = null;
            boolean locatedMatch = false;
            // A province entry must match provinceName exactly; its area entry is the one named
            // areaName followed by "全部".
            if (!TextUtils.isEmpty(provinceName)) {
                for (int i = 0; i < recommendItems.size(); i++) {
                    CarModel item = recommendItems.get(i);
                    if (item.name.equals(provinceName)) {
                        locatedMatch = true;
                        locatedProvince = item;
                    }
                    if (item.name.equals(areaName + "全部")) {
                        locatedArea = item;
                    }
                }
            }

            // The located province goes first, followed by its area entry if found.
            if (locatedMatch) {
                recommendList.add(locatedProvince);
                if (locatedArea != null) {
                    recommendList.add(locatedArea);
                }
            }
            // Sorted by num, largest first; this reorders recommendItems itself.
            Collections.sort(recommendItems, (o1, o2) -> o2.num - o1.num);
            // Fills up to three entries from the top, skipping names containing "全部" and entries
            // already listed, and each skip extends count by one. Example: list [P, A] gives count
            // 1; sorted [P, X全部, Q] skips P, skips X全部, adds Q, ending with [P, A, Q].
            if (recommendList.size() < 3) {
                int count = 3 - recommendList.size();
                for (int i = 0; i < count; i++) {
                    if (i >= recommendItems.size()) {
                        break;
                    }
                    CarModel item = recommendItems.get(i);
                    if (item.name != null && item.name.contains("全部")) {
                        count += 1;
                    } else if (recommendList.contains(recommendItems.get(i))) {
                        count += 1;
                    } else {
                        recommendList.add(recommendItems.get(i));
                    }
                }
            }
            //推荐车源小于二
            if (recommendList.size() < 2) {
                recommendList.clear();
                hideRecommend();
                return;
            }
            // The highlighted entry follows the current type-11 filter, or none.
            selectedItem = pickRecommend();
            recommendView.locationName = provinceName;
            recommendView.provinces = recommendList;
            recommendView.selectedProvince = selectedItem;
            notifyRecommend();
        }

        private CarModel pickRecommend() {
            CarModel selectedItem = null;
            // The last selected type-11 filter wins; its name is compared with the shown entries'
            // names, and no match leaves nothing highlighted.
            List<FilterInfo> filters = presenter.getSelectedFilters();
            FilterInfo key = null;
            for (int i = 0; i < filters.size(); i++) {
                key = filters.get(i).filterType == 11 ? filters.get(i) : key;
            }
            if (key != null) {
                for (int i = 0; i < recommendList.size(); i++) {
                    CarModel item = recommendList.get(i);
                    if (key.filterName.equals(item.name)) {
                        return item;
                    }
                }
            }
            return selectedItem;
        }

        /**
         * Refreshes the row in place if present. Otherwise it goes right after filterTabItem, or
         * at the top when that is absent.
         */
        private void notifyRecommend() {
            int index = skuAdapter.getItems().indexOf(recommendView);
            if (index >= 0) {
                // The row object was changed in place, so only a redraw at its position is needed.
                skuAdapter.notifyItemChanged(index);
            } else {
                index = skuAdapter.getItems().indexOf(filterTabItem);
                if (index < 0) {
                    skuAdapter.insert(recommendView, 0);
                } else {
                    skuAdapter.insert(recommendView, index + 1);
                }
            }
        }

        private void hideRecommend() {
            // Does nothing when the row is not in the list.
            int index = skuAdapter.getItems().indexOf(recommendView);
            if (index >= 0) {
                skuAdapter.removeAt(index);
            }
        }

        void onRecommendClick(CarModel item) {
            if (item == null) {
                return;
            }
            // Tapping the highlighted entry clears the selection; any other entry becomes
            // selected. Entries are compared by name.
            if (selectedItem != null && selectedItem.name != null && selectedItem.name.equals(item.name)) {
                selectedItem = null;
            } else {
                selectedItem = item;
            }
            recommendView.selectedProvince = selectedItem;
            notifyRecommend();
            //如果没有选中任何省份
            if (selectedItem == null) {
                // Deselecting removes the type-11 filter by name; selecting goes through
                // applyFilter, which tracks an area click and records 11 as the last filter type.
                presenter.removeFilter(11, item.name);
            } else {
                applyFilter(-2, 11, selectedItem);
            }
            EventTracker.trackEvent("sourceList_SourceRecommend_frame");
        }

        private void locate() {
            // A city already known to LocationService skips the location request.
            if (LocationService.getInstance() != null) {
                cityName = LocationService.getInstance().getCurrentCity();
            }
            if (TextUtils.isEmpty(cityName)) {
                requestLocationWithFlag(new LocationService.LocationCallback() {
                    @Override
                    public void onLocated(LocationService.LocationInfo locationInfo) {
                        RecommendController.this.onLocated(locationInfo);
                    }
                }, false);
            } else {
                queryCity();
            }
        }

        private void onLocated(LocationService.LocationInfo locationInfo) {
            // A null result counts as an empty city.
            String city = locationInfo != null ? locationInfo.getCity() : "";
            synchronized (ListSkuActivity.this) {
                // Synchronized on the activity; the callback is ignored once a city is known or
                // locating has already ended.
                if (!TextUtils.isEmpty(cityName) || !locating) {
                    return;
                }
                Logger.verbose(TAG, "定位回调");
                cityName = city;
            }
            queryCity();
        }

        private void queryCity() {
            // Without a city, locating ends at once and the row is ranked without a located
            // province.
            if (TextUtils.isEmpty(cityName)) {
                locationCallback.call();
                return;
            }
            try {

                Logger.verbose(TAG, "定位成功，cityName:" + cityName + "开始获取城市信息");
                // Every path here ends in locationCallback, through the success handler, the error
                // handler or the catch block, so showRecommend is not blocked on locating once a
                // lookup has been started.
                AreaCache.loadAddress(
                        ListSkuActivity.this,
                        cityName,
                        address -> {
                            provinceName = address.getProvinceName();
                            long provinceId = address.getProvinceId();
                            Area area =
                                    AreaCache.getInstance().getAreaByProvinceId(provinceId);
                            // A province without a cached area leaves areaName empty, so no area
                            // entry is matched.
                            areaName = area != null ? area.name : "";
                            Logger.verbose(TAG,
                                    "定位成功，获取城市信息,mLocatedProvinceName:" + provinceName
                                            + ",mLocatedAreaName:" + areaName);
                            locationCallback.call();
                        },
                        error -> {
                            Logger.verbose(TAG, "定位成功，但获取城市信息失败");
                            locationCallback.call();
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
                Logger.verbose(TAG, "定位成功，但获取城市信息出错:" + e.getMessage());
                locationCallback.call();
            }
        }
    }

}
