/*
 * Builds and refreshes a scrolling home list of car sources: a search entry, an optional message
 * or stock card, a banner, a recommend block, a sort/filter bar item, top cars and paged search
 * results ending in a load-more footer. lazyLoad starts the recommend and top-car requests next to
 * the index request; the index response replaces the list, then loadFilterConfig appends the bar
 * item and calls reloadCars, which keeps everything up to the bar and rebuilds the rest from page
 * 0. The fields sortFilterItem, selectedSortId, selectedFilters and pageIndex are shared by the
 * popup panel, the special-option strip, the list's bar item and the request builders, and
 * refreshFilterState copies the bar state into the views. Bus events only set flags, and onResume
 * reads them to choose whether to reload.
 */
package com.lorrenix.bentley.source.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup.ModuleItem;
import com.lorrenix.bentley.entry.domain.model.SortOption;
import com.lorrenix.bentley.entry.event.PlaceholderModel;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.BrandSettingActivity;
import com.lorrenix.bentley.source.activity.sku.ListCarRecommendActivity;
import com.lorrenix.bentley.source.adapter.base.ActiveSkuAdapter;
import com.lorrenix.bentley.source.adapter.base.SkuItemConverter;
import com.lorrenix.bentley.source.adapter.base.StatusAdapter.StatusItem;
import com.lorrenix.bentley.source.adapter.base.StatusFooterAdapter.BottomItem;
import com.lorrenix.bentley.source.adapter.filter.SortAdapter;
import com.lorrenix.bentley.source.adapter.filter.SourceFilterAdapter;
import com.lorrenix.bentley.source.adapter.home.AdapterSettingSpecial;
import com.lorrenix.bentley.source.adapter.home.BannerDelegateAdapter.BannerItem;
import com.lorrenix.bentley.source.adapter.home.BrandSettingDelegateAdapter.BrandSettingItem;
import com.lorrenix.bentley.source.adapter.home.HeaderDelegateAdapter.HeaderItem;
import com.lorrenix.bentley.source.adapter.home.IndexModuleDelegateAdapter.IndexModuleItem;
import com.lorrenix.bentley.source.adapter.home.MessageDelegateAdapter.MessageItem;
import com.lorrenix.bentley.source.adapter.home.RecommendDelegateAdapter.RecommendItem;
import com.lorrenix.bentley.source.adapter.home.SourceHomeAdapter;
import com.lorrenix.bentley.source.adapter.home.StockDelegateAdapter.StockItem;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.model.FavoriteList;
import com.lorrenix.bentley.source.data.model.FavoritesPlaceholder;
import com.lorrenix.bentley.source.data.request.ActivityTagRequest;
import com.lorrenix.bentley.source.data.request.FilterListRequest;
import com.lorrenix.bentley.source.data.request.FilterPageRequest;
import com.lorrenix.bentley.source.data.request.TaskIdRequest;
import com.lorrenix.bentley.source.data.response.SearchResults;
import com.lorrenix.bentley.util.StringUtils;

import rx.Observable;
import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps all list and filter state in instance fields, so every request callback below reads and
 * writes the same items and flags.
 */
public class SourceHomeFragment extends AbsFragment {

    /**
     * Kept as a field so the bar item's click listener can scroll the bar to the top with
     * scrollToPositionWithOffset.
     */
    private LinearLayoutManager layoutManager;

    // control

    private View msgView;

    private RecyclerView recyclerView;

    /**
     * Bar outside the list that the scroll listener shows once the list's bar item reaches the
     * top; its height is also subtracted when sizing the empty item and the footer padding.
     */
    private View brandSettingView;

    /**
     * Popup whose content RecyclerView is switched between sortAdapter and filterAdapter by
     * switchFilterTab.
     */
    private FilterView filterView;

    private TextView sortTextView;

    private TextView filterTextView;

    /**
     * Horizontal strip of special option names, rebuilt from sortFilterItem.filterOptions in
     * refreshFilterState.
     */
    private RecyclerView specialRecyclerView;

    /**
     * Its selected position is always set from sortFilterItem.selectedFilterIndex, with -1 meaning
     * nothing selected.
     */
    private AdapterSettingSpecial specialAdapter;

    // adapter and items

    private SourceHomeAdapter adapter;

    /**
     * Holds either a MessageItem or a StockItem; removeMsgCard is called before each new card is
     * added, so at most one of them sits in the adapter.
     */
    private WeightedItem messageCard;

    /**
     * Created together with recommendHeader in loadRecommendCars, so lazyLoad adds both when the
     * header is non-null.
     */
    private RecommendItem recommendCars; // 推荐车

    private HeaderItem recommendHeader;

    /**
     * Converted items from the top-car request; reloadCars puts them directly after the bar item
     * whenever a results page arrives.
     */
    private List<WeightedItem> topCars;

    /**
     * List item for the sort/filter bar, null until the first filter config response and replaced
     * by a new instance on each one. Its position in the adapter is the line between the fixed
     * header items and the reloadable results.
     */
    private BrandSettingItem sortFilterItem;

    private IndexModuleItem brandItem;

    /**
     * Created once on first reload; its height is worked out only at that moment.
     */
    private StatusItem emptyItem;

    /**
     * Footer shown after the results; its onShown hook calls loadMore.
     */
    private BottomItem loadMoreItem;

    // local params

    private boolean sourceChanged = false;

    /**
     * Starts true so the first onResume calls lazyLoad; it also resets firstLoad, which
     * sourceChanged does not, so a PlaceholderModel event lets the price message bar show again.
     */
    private boolean needReload = true;

    /**
     * Positions here match sortAdapter's rows because both are set from the same list in
     * loadFilterConfig.
     */
    private List<SortOption> sortOptions;

    /**
     * Special options whose names fill sortFilterItem.filterOptions in the same order, so
     * selectedFilterIndex indexes straight into this list.
     */
    private List<ModuleItem> filterOptions;

    /**
     * Only groups confirmed in the filter panel; preview groups never land here.
     */
    private List<ModuleGroup> selectedFilters = new ArrayList<>();

    /**
     * Set to the first sort option's logicId on each config load, and to the picked option
     * afterwards.
     */
    private int selectedSortId;

    // page info

    private int pageIndex = 0;

    /**
     * Stops a second loadMore from sending while one page is still loading; every success, refusal
     * and failure path clears it.
     */
    private boolean loadingMore = false;

    /**
     * Held apart from addSubscription so the count request can be cancelled before a new count and
     * in onDestroy.
     */
    private Subscription listSubscription;

    /**
     * Lets the price message bar show only on the first index response after needReload resets it.
     */
    private boolean firstLoad = true;

    /**
     * Opens the search history screen for a result with request code 23, which onActivityResult
     * checks; if the source module is not assembled, the exception message is shown as a toast.
     */
    private void openSearch() {
        EventTracker.trackEvent("source_SourceSearch_click");
        try {
            ModuleLocator.getSourceModule().openSearchHistoryForResult(this, "key_source", "", getString(R.string.source_sku_search_text), true, false, 23);
        } catch (ModuleNotAssembledException e) {
            ToastUtils.show(e.getMessage());
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.source_fragment_home;
    }

    /**
     * The list adapter and specialAdapter are created before initMsgBar and initFilterBar, because
     * the listeners those two set up use them.
     */
    @Override
    protected void initViews() {
        super.initViews();
        EventTracker.trackEvent("lorrenix_carseekcar_view");
        // search
        findView(R.id.view_search).setOnClickListener(view -> openSearch());
        // list
        recyclerView = (RecyclerView) findView(R.id.recycler_main);
        brandSettingView = findView(R.id.view_brand_setting);
        // filter view
        filterView = (FilterView) findView(R.id.brand_filter_view);
        filterView.hidePackUpButton();
        // The popup content gets its own vertical layout manager here; the adapters are only
        // attached when a tab is opened.
        filterView.getContentView().setLayoutManager(createVerticalLayoutManager());

        sortTextView = (TextView) findView(R.id.source_tv_sort);
        filterTextView = (TextView) findView(R.id.source_tv_filter);
        specialRecyclerView = (RecyclerView) findView(R.id.source_rv_special);
        specialRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        specialAdapter = new AdapterSettingSpecial(getContext());
        specialRecyclerView.setAdapter(specialAdapter);
        // adapter
        layoutManager = createVerticalLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // A change duration of zero makes item change animations finish at once when updateItem
        // redraws the bar, footer or empty item.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
        adapter = new SourceHomeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // 初始化消息提示
        initMsgBar();
        // 初始化筛选栏
        initFilterBar();

        // Only flags the change; the list reloads on the next onResume.
        addSubscription(RxBus.getInstance().observe(FavoritesPlaceholder.class).subscribe(placeholderModel -> sourceChanged = true));

        // Same pattern: the reload waits for onResume, which also resets firstLoad.
        addSubscription(RxBus.getInstance().observe(PlaceholderModel.class).subscribe(placeholderModel -> needReload = true));
    }

    /**
     * 初始化提示消息
     */
    private void initMsgBar() {
        // message bar
        msgView = findView(R.id.view_msg);
        // An empty listener makes the bar clickable, so taps on it do not fall through to the
        // views underneath.
        msgView.setOnClickListener(view -> {});
        findView(R.id.btn_msg_close).setOnClickListener(view -> hideMsgBar());
        findView(R.id.btn_msg_look).setOnClickListener(view -> {
            // The loading dialog is dismissed in the success branch below; the failure path is
            // left to the callback from createCallback.
            showDefaultLoading();
            addSubscription(ApiClient.getInstance().getWarehouseCheck(new TaskIdRequest())
                    .compose(RequestTransformer.create(getActivity(), createCallback()))
                    .subscribe(result -> {
                        dismissLoadingDialog();
                        // Both branches open the same targetUrl; when the check fails, the user
                        // must first confirm the dialog.
                        if (result.isCheckPassed()) {
                            WebLauncher.open(getActivity(), result.targetUrl);
                        } else {
                            DialogUtils.showConfirm(getActivity(), "", "您还没有车源进入示例仓库，" +
                                    "现在去了解发布在库车源？", (dialog, which) ->
                                    WebLauncher.open(getActivity(), result.targetUrl), null);
                        }
                    }));
        });
    }

    /**
     * 初始化筛选栏
     */
    private void initFilterBar() {
        // 滚动检测处理控制
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager != null) {
                    // The +1 turns the check into "the bar item is the first visible row or above
                    // it". Example: bar at index 3, first visible 2 gives 3 > 3, so hidden; first
                    // visible 3 gives 4 > 3, so shown. The index > 0 test keeps the bar hidden
                    // while the item is missing (-1) or at position 0. INVISIBLE rather than GONE
                    // keeps the bar laid out, so its height stays usable.
                    int firstItemPosition = manager.findFirstVisibleItemPosition() + 1;
                    int sortFilterItemIndex = adapter.indexOf(sortFilterItem);
                    if (sortFilterItemIndex > 0 && firstItemPosition > sortFilterItemIndex) {
                        if (brandSettingView.getVisibility() != View.VISIBLE) {
                            brandSettingView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (brandSettingView.getVisibility() == View.VISIBLE) {
                            brandSettingView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        // 排序会话
        sortAdapter = new SortAdapter(getContext());
        // The clicked position indexes sortOptions, the same list given to sortAdapter. After any
        // pick sortChecked stays true, so the sort label stays selected while the panel is closed.
        sortAdapter.setOnItemClickListener(position -> {
            selectedSortId = sortOptions.get(position).logicId;
            sortTextView.setText(sortOptions.get(position).sortName);
            sortFilterItem.sortText = sortOptions.get(position).sortName;
            sortFilterItem.sortChecked = true;
            reloadCars();
            filterView.dismiss();
        });

        // 筛选会话

        filterAdapter = new SourceFilterAdapter(getActivity());
        filterAdapter.setOnFilterResetAndConfirmClickListener((preview, groups) -> {
            // The preview branch only refreshes the match count for the given groups. Only
            // confirm stores them in selectedFilters, which buildSourceRequest sends.
            if (preview) {
                applyFilter(groups);
            } else {
                selectedFilters = groups;
                // True only for a non-null, non-empty group list, so confirming an empty selection
                // clears the checked look.
                sortFilterItem.filterChecked = groups != null && groups.size() > 0;
                reloadCars();
                filterView.dismiss();
            }
        });
        // 隐藏和展示
        filterView.setDismissListener(() -> {
            sortFilterItem.expanded = false;
            refreshFilterState();
        });

        sortTextView.setOnClickListener(view -> switchFilterTab(FILTER_TAB_SORT));
        filterTextView.setOnClickListener(view -> switchFilterTab(FILTER_TAB_FILTER));
        // Tapping the selected special option again clears it. Example: selected 2, tap 2 gives
        // -1; tap 0 gives 0. The SPECIAL tab path then reloads the list and closes any open panel.
        specialAdapter.setListener(position -> {
            if (position == sortFilterItem.selectedFilterIndex) {
                sortFilterItem.selectedFilterIndex = -1;
            } else {
                sortFilterItem.selectedFilterIndex = position;
            }
            specialAdapter.setSelectedId(sortFilterItem.selectedFilterIndex);
            switchFilterTab(FILTER_TAB_SPECIAL);
        });

        // A FavoriteList bus event pushes its ids and items into the filter panel's selection.
        addSubscription(RxBus.getInstance().observe(FavoriteList.class).subscribe(favoriteList -> filterAdapter.applySelection(favoriteList.ids, favoriteList.items)));
    }

    /**
     * Values stored in sortFilterItem.tabType; the bar item's listener passes its position
     * straight to switchFilterTab, so these are the positions it must report.
     */
    private static final int FILTER_TAB_SORT = 0;

    private static final int FILTER_TAB_SPECIAL = 1;

    private static final int FILTER_TAB_FILTER = 2;

    private SortAdapter sortAdapter;

    private SourceFilterAdapter filterAdapter;

    /**
     * For sort and filter: the same tab while open closes the panel; a different tab while open
     * only swaps the adapter and height; a closed panel is opened with the tab's adapter. tabType
     * still holds the previous tab while this runs, so after a SPECIAL click the next sort or
     * filter click counts as a new tab and opens the panel.
     */
    private void switchFilterTab(int tab) {
        switch (tab) {
            case FILTER_TAB_SORT: // 选择排序
                boolean sameTab = sortFilterItem.tabType == FILTER_TAB_SORT;
                if (sameTab) {
                    if (sortFilterItem.expanded) {
                        sortFilterItem.expanded = false;
                        filterView.dismiss();
                    } else {
                        sortFilterItem.expanded = true;
                        filterView.getContentView().setAdapter(sortAdapter);
                        filterView.setPlanHeight(sortAdapter);
                        filterView.show();
                    }
                } else {
                    if (sortFilterItem.expanded) {
                        filterView.getContentView().setAdapter(sortAdapter);
                        filterView.setPlanHeight(sortAdapter);
                    } else {
                        sortFilterItem.expanded = true;
                        filterView.getContentView().setAdapter(sortAdapter);
                        filterView.setPlanHeight(sortAdapter);
                        filterView.show();
                    }
                }
                // Tracked only when the panel ends up open, not when this click closed it.
                if (sortFilterItem.expanded) {
                    EventTracker.trackEvent("source_Sort_click");
                }
                break;
            case FILTER_TAB_SPECIAL: // 特殊
                // 重新加载列表
                reloadCars();
                if (sortFilterItem.expanded) {
                    sortFilterItem.expanded = false;
                    filterView.dismiss();
                }
                break;
            case FILTER_TAB_FILTER: // 筛选项目
                boolean sameFilterTab = sortFilterItem.tabType == FILTER_TAB_FILTER;
                if (sameFilterTab) {
                    if (sortFilterItem.expanded) {
                        sortFilterItem.expanded = false;
                        filterView.dismiss();
                    } else {
                        sortFilterItem.expanded = true;
                        // cancelSelection runs each time the filter adapter is put into the panel,
                        // before it is shown.
                        filterAdapter.cancelSelection();
                        filterView.getContentView().setAdapter(filterAdapter);
                        filterView.setPlanHeight(filterAdapter);
                        filterView.show();
                    }
                } else {
                    if (sortFilterItem.expanded) {
                        filterAdapter.cancelSelection();
                        filterView.getContentView().setAdapter(filterAdapter);
                        filterView.setPlanHeight(filterAdapter);
                    } else {
                        sortFilterItem.expanded = true;
                        filterAdapter.cancelSelection();
                        filterView.getContentView().setAdapter(filterAdapter);
                        filterView.setPlanHeight(filterAdapter);
                        filterView.show();
                    }
                }
                if (sortFilterItem.expanded) {
                    EventTracker.trackEvent("sourceRecommend_Screening_click");
                    EventTracker.trackEvent("source_Screening_click");
                }
                break;
        }
        // Written after the switch on purpose: the branches above compared against the previous
        // tab.
        sortFilterItem.tabType = tab;
        refreshFilterState();
    }

    /**
     * 状态刷新
     */
    private void refreshFilterState() {
        // Null until the filter config arrives, while the dismiss listener and tab clicks can run
        // before that.
        if (sortFilterItem != null) {
            sortTextView.setText(sortFilterItem.sortText);
            sortTextView.setSelected(false);
            filterTextView.setSelected(false);
            specialAdapter.replaceAll(sortFilterItem.filterOptions);
            specialAdapter.setSelectedId(sortFilterItem.selectedFilterIndex);
            // First resets both labels and the sort arrow, then marks the open tab if the panel is
            // expanded, or else the sort/filter choices kept in sortChecked and filterChecked.
            sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.source_selector_ic_arrow_14, 0);
            if (sortFilterItem.expanded) {
                switch (sortFilterItem.tabType) {
                    case FILTER_TAB_SORT:
                        sortTextView.setSelected(true);
                        sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.source_ic_arrow_up_selected_14, 0);
                        break;
                    case FILTER_TAB_FILTER:
                        filterTextView.setSelected(true);
                        break;
                }
            } else {
                if (sortFilterItem.sortChecked) {
                    sortTextView.setSelected(true);
                }
                if (sortFilterItem.filterChecked) {
                    filterTextView.setSelected(true);
                }
            }
            // Pushes the same state to the bar item inside the list, so both bars look alike.
            adapter.updateItem(sortFilterItem);
        }
    }

    /**
     * 刷新方法
     */
    @Override
    public void onResume() {
        // The message card is fetched again and the message bar hidden on every resume; a full
        // reload runs only when a bus event has set one of the flags.
        super.onResume();
        loadMessageSummary();
        hideMsgBar();
        if (needReload) {
            needReload = false;
            firstLoad = true;
            lazyLoad();
        } else if (sourceChanged) {
            sourceChanged = false;
            lazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        // The count request is held outside addSubscription, so it is cancelled here on its own.
        super.onDestroy();
        cancelFilterRequest();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The message bar is hidden whenever the fragment is shown or hidden.
        hideMsgBar();
    }

    /**
     * 展示提示卡
     */
    private void showMsgBar() {
        msgView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏提示卡
     */
    private void hideMsgBar() {
        msgView.setVisibility(View.GONE);
    }

    @Override
    public void lazyLoad() {
        // The recommend and top-car requests run next to the index request, so their items may
        // reach the adapter before or after the replaceAll below.
        showProgress();
        loadRecommendCars();
        loadTopCars();
        addSubscription(CarApiProvider.getCarApi()
                .getCarSourceInfo(new DeviceParams())
                .compose(RequestTransformer.create(getContext(), createErrorViewCallback()))
                .subscribe(indexInfoResult -> {
                        showContent();
                        try {
                            ModuleLocator.getPlatformModule().setSuperMemberFlagVisible(indexInfoResult.superVip, getParentFragment());
                        } catch (ModuleNotAssembledException e) {
                            e.printStackTrace();
                        }
                        List<WeightedItem> items = new ArrayList<>();
                        // Order of the fixed items: message card, brand, banner, then the
                        // recommend header and its cars.
                        if (messageCard != null) {
                            items.add(messageCard);
                        }
                        if (brandItem != null) {
                            items.add(brandItem);
                        }
                        // banner
                        if (indexInfoResult.bannerVO != null && !indexInfoResult.bannerVO.isEmpty()) {
                            BannerItem bannerItem = new BannerItem();
                            bannerItem.banners = indexInfoResult.bannerVO;
                            items.add(bannerItem);
                        }
                        // 推荐卡
                        if (recommendHeader != null) {
                            items.add(recommendHeader);
                            items.add(recommendCars);
                        }
                        // Replaces every row, old bar and results included, so the bar index is -1
                        // until loadFilterConfig adds a new one.
                        adapter.replaceAll(items);
                        // This runs after replaceAll, so the new filter bar always lands below
                        // the message card, brand, banner and recommend items.
                        loadFilterConfig();
                        // The key is per user mobile, the flag defaults to true, and it is written
                        // false before the page opens, so each logged-in user without a followed
                        // brand sees the brand setting page at most once.
                        String key = "main_brand_setting" + SessionHolder.getUser().mMobile;
                        if (!SessionHelper.isVisitor()) { // 已登录
                            boolean showBrandSettingPage = LocalStorage.getBoolean(key, true);
                            if (!indexInfoResult.hasAttenBrand && showBrandSettingPage) {
                                LocalStorage.putBoolean(key, Boolean.valueOf(false));
                                startActivity(BrandSettingActivity.createIntentForFirst(getContext(), true));
                            }
                        }
                        // Shows the price message bar only on the first response after firstLoad
                        // was reset; every other index response hides it.
                        if (indexInfoResult.isNeedAdjustPrice() && firstLoad) { // 消息
                            firstLoad = false;
                            showMsgBar();
                        } else {
                            hideMsgBar();
                        }
                    })
            );
    }

    // 加载推荐车
    private void loadRecommendCars() {
        // Asks for 6 items of activity tag 18. The header and cars items are reused across loads
        // and appended to the end of the adapter.
        ActivityTagRequest request = new ActivityTagRequest();
        request.activityTag = 18;
        request.pageSize = 6;
        addSubscription(SubscribeApiProvider.getSubscribeApi()
            .queryGoodCar(request)
            .compose(ResultTransformer.create(getContext(), new EmptyCallback()))
            .subscribe(carInfoListResponse -> {
                if (carInfoListResponse.result != null && !carInfoListResponse.result.isEmpty()) {
                    if (recommendCars == null) {
                        recommendCars = new RecommendItem();
                    }
                    if (recommendHeader == null) {
                        recommendHeader = new HeaderItem();
                    }
                    recommendHeader.title = "好车推荐";
                    // The header height sums to 349.
                    recommendHeader.height = 178 + 136 + 35;
                    recommendHeader.moreListener = v -> {
                        EventTracker.trackEvent("source_MoreRecommendCar_click");
                        startActivity(new Intent(getContext(), ListCarRecommendActivity.class));
                    };
                    // This caps the list at 6 to match request.pageSize. subList is a view backed by
                    // the response list.
                    if (carInfoListResponse.result.size() > 6) { // 最多6个
                        recommendCars.cars = carInfoListResponse.result.subList(0, 6);
                    } else {
                        recommendCars.cars = carInfoListResponse.result;
                    }
                    // adapter.add appends, so the place these land depends on when this response
                    // arrives compared with the index response.
                    adapter.add(recommendHeader);
                    adapter.add(recommendCars);
                }
            }));
    }

    // 加载顶部推荐车
    private void loadTopCars() {
        // Asks for 3 items of activity tag 19 and replaces topCars on each response.
        ActivityTagRequest request = new ActivityTagRequest();
        request.activityTag = 19;
        request.pageSize = 3;
        addSubscription(SubscribeApiProvider.getSubscribeApi()
            .queryGoodCar(request)
            .compose(ResultTransformer.create(getContext(), new EmptyCallback()))
            .subscribe(carInfoListResponse -> {
                if (carInfoListResponse.result != null && !carInfoListResponse.result.isEmpty()) {
                    // Capped at 3 to match request.pageSize, and copied into a new list.
                    if (carInfoListResponse.result.size() > 3) { // 最多3个
                        topCars = new ArrayList<>(SkuItemConverter.toSkuItemsFromInfo(carInfoListResponse.result.
                                subList(0, 3)));
                    } else {
                        topCars = new ArrayList<>(SkuItemConverter.toSkuItemsFromInfo(carInfoListResponse.result));
                    }
                    // Added at once only when the bar is already in the list; otherwise reloadCars
                    // inserts topCars when its next page arrives.
                    if (adapter.indexOf(sortFilterItem) >= 0) {
                        adapter.addAll(topCars);
                    }
                }
            }));
    }

    /**
     * 加载筛选配置项
     */
    private void loadFilterConfig() {
        addSubscription(SubscribeApiProvider.getSubscribeApi()
            .getAllRecommendCarSort(new DeviceSession())
            .compose(ResultTransformer.create(getContext(), new EmptyCallback()))
            .subscribe(filterConfig -> {
                // Either missing level skips the whole update, so the bar is not added and no
                // results load.
                if (filterConfig != null && filterConfig.result != null) {
                    sortOptions = filterConfig.result.sortList;
                    if (sortOptions != null && sortOptions.size() > 0) {
                        // With an empty or null sort list, selectedSortId keeps its earlier value.
                        selectedSortId = sortOptions.get(0).logicId;
                    }
                    // The sort rows are cleared, then filled from the new list.
                    sortAdapter.clearItems();
                    sortAdapter.replaceItems(sortOptions);
                    filterAdapter.setGroups(filterConfig.result.filterMouleList);
                    // 刷新特殊选项
                    filterOptions = filterConfig.result.specialList;
                    List<WeightedItem> items = new ArrayList<>();

                    // 品牌设置信息
                    sortFilterItem = new BrandSettingItem();
                    sortFilterItem.tabType = FILTER_TAB_SORT;
                    // 刷新
                    sortFilterItem.filterOptions.clear();
                    if (filterOptions != null) {
                        for (ModuleItem moduleItem : filterOptions) {
                            sortFilterItem.filterOptions.add(moduleItem.itemName);
                        }
                    }

                    sortFilterItem.listener = position -> {
                        // 自动偏移
                        int index = adapter.indexOf(sortFilterItem);
                        // Scrolls the bar to the top of the list; the tab switch is posted 100 ms
                        // later so the scroll is asked for before the panel opens.
                        layoutManager.scrollToPositionWithOffset(index, -1);
                        getHandler().postDelayed(() -> switchFilterTab(position), 100);
                    };

                    items.add(sortFilterItem);
                    // The bar is appended after whatever the list already holds, then its state is
                    // drawn and the results are loaded below it.
                    adapter.addAll(items);
                    refreshFilterState();
                    reloadCars();
                }
            }));
    }

    /**
     * 重置动作，筛选
     * @param filters 筛选项
     */
    private void applyFilter(List<ModuleGroup> filters) {
        // Cancels any count still running, so only the latest preview can set the panel's bottom
        // state.
        cancelFilterRequest();
        FilterListRequest request = new FilterListRequest();
        request.sortType = selectedSortId;
        // Uses the current sort and special option with the preview groups instead of
        // selectedFilters. The index comes from strip positions, which follow filterOptions order.
        if (sortFilterItem != null && sortFilterItem.selectedFilterIndex != -1) {
            request.specialList = new ArrayList<>();
            request.specialList.add(filterOptions.get(sortFilterItem.selectedFilterIndex));
        }
        request.filterMouleList = filters;
        listSubscription = CarApiProvider.getCarApi().countCars(request)
                .compose(RequestTransformer.create(getContext(), new EmptyCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        super.onRefused(code, message);
                        // fire failure
                        filterAdapter.setBottomState(false, 0);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        filterAdapter.setBottomState(false, 0);
                    }
                }))
                .subscribe(count -> filterAdapter.setBottomState(true, count));
    }

    /**
     * 取消筛选计数请求
     */
    private void cancelFilterRequest() {
        // Safe to call when no count was ever started, because of the null check.
        if (listSubscription != null && !listSubscription.isUnsubscribed()) {
            listSubscription.unsubscribe();
        }
    }

    /**
     * 状态卡片
     */
    public void reloadCars() {
        // 先移除前面的车辆，再尝试添加车辆到尾部
        List<WeightedItem> items = new ArrayList<>();
        // 保留选择卡片的前序状态，其余移除
        int index = adapter.indexOf(sortFilterItem);
        if (index >= 0) {
            items.addAll(adapter.getItems().subList(0, index + 1));
        } else {
            items.addAll(adapter.getItems());
        }
        // 空白状态
        if (emptyItem == null) {
            emptyItem = new StatusItem();
            emptyItem.emptyText = "暂无车辆";
            emptyItem.emptyDesc = "换个筛选条件试试";
            emptyItem.imageResId = R.drawable.icon_empty_source;
            // Measured once, at first creation; views that are not laid out yet report a height of
            // 0.
            emptyItem.height = recyclerView.getHeight() - brandSettingView.getHeight();
        }
        emptyItem.showLoading();
        items.add(emptyItem);
        adapter.replaceAll(items);
        // 开始加载车辆数据
        pageIndex = 0;
        addSubscription(buildSourceRequest()
            .compose(RequestTransformer.create(getContext(), new Callback() {

                @Override
                public void onRefused(String code, String message) {
                    // Refusal shows the server message and failure a fixed text, both on the empty
                    // item.
                    emptyItem.showError(message);
                    adapter.updateItem(emptyItem);
                }

                @Override
                public void onFailure(Throwable e) {
                    emptyItem.showError("加载错误");
                    adapter.updateItem(emptyItem);
                }
            }))
            .subscribe(result -> {
                // Counts every successful response, empty ones included, so loadMore asks for the
                // next page.
                pageIndex++;
                if (result == null || result.searchResult == null || result.searchResult.isEmpty()) { // 空数据或不存在
                    emptyItem.showEmpty();
                    adapter.updateItem(emptyItem);
                } else {
                    // select item
                    List<WeightedItem> skuItems = new ArrayList<>();
                    // The bar index is found again because rows may have changed while the request
                    // was running.
                    int i = adapter.indexOf(sortFilterItem);
                    if (i >= 0) {
                        skuItems.addAll(adapter.getItems().subList(0, i + 1));
                    } else {
                        skuItems.addAll(adapter.getItems());
                    }
                    // add
                    if (topCars != null && !topCars.isEmpty()) {
                        skuItems.addAll(topCars);
                    }
                    // 当前要求的数据
                    List<WeightedItem> currentItems = SkuItemConverter.toSkuItems(result.searchResult, true);
                    skuItems.addAll(currentItems);
                    // 计算底部留白高度
                    int totalHeight = recyclerView.getHeight() - brandSettingView.getHeight() - DensityUtils.dpToPx(50.0f);
                    for (WeightedItem item : currentItems) {
                        if (item instanceof ActiveSkuAdapter.ActiveSkuItem) {
                            totalHeight -= DensityUtils.dpToPx(160.0f);
                        } else {
                            totalHeight -= DensityUtils.dpToPx(135.0f);
                        }
                    }
                    // Created once; showing it calls loadMore, while a click only shows loading
                    // again and sends no request itself.
                    if (loadMoreItem == null) {
                        loadMoreItem = new BottomItem();
                        loadMoreItem.onShown = this::loadMore;
                        loadMoreItem.onClick = () -> {
                            loadMoreItem.showLoading();
                            adapter.updateItem(loadMoreItem);
                        };
                    }
                    loadMoreItem.paddingBottom = totalHeight < 0 ? 0 : totalHeight;
                    loadMoreItem.showLoading();
                    skuItems.add(loadMoreItem);
                    // reset
                    adapter.replaceAll(skuItems);
                }
            }));
    }

    /**
     * 查看更多
     */
    public void loadMore() {
        // The guard is set before the branch and cleared on each exit path below, the login branch
        // included.
        if (!loadingMore) {
            loadingMore = true;
            // When pageIndex equals SessionHelper.pageSize and openLoginIfVisitor returns true, no
            // request is sent and the footer shows the login message instead.
            if (pageIndex == SessionHelper.pageSize
                    && SessionHelper.openLoginIfVisitor(getContext())) {
                // Cleared here because no request is sent, so a later call can try again.
                loadingMore = false;
                loadMoreItem.showMessage("登录后访问");
                adapter.updateItem(loadMoreItem);
            } else {
                addSubscription(buildSourceRequest()
                        .compose(RequestTransformer.create(getContext(), new Callback() {

                            @Override
                            public void onRefused(String code, String message) {
                                loadingMore = false;
                                loadMoreItem.showMessage(message);
                                adapter.updateItem(loadMoreItem);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                loadingMore = false;
                                loadMoreItem.showMessage(getString(R.string.warn_net_error));
                                adapter.updateItem(loadMoreItem);
                            }
                        }))
                        .subscribe(result -> {
                            loadingMore = false;
                            pageIndex++;
                            if (result == null || result.searchResult == null || result.searchResult.size() == 0) { // 空数据或不存在
                                // An empty page hides the footer, which ends paging; pageIndex has
                                // still been increased.
                                loadMoreItem.hide();
                                adapter.updateItem(loadMoreItem);
                            } else {
                                // list
                                adapter.addAll(SkuItemConverter.toSkuItems(result.searchResult, true));
                                loadMoreItem.showLoading();
                                // Padding goes back to 0 once a second page has added rows under
                                // the results.
                                loadMoreItem.paddingBottom = 0;
                                adapter.updateItem(loadMoreItem);
                            }
                        }));
            }
        }
    }
    /**
     * 车源筛选条件
     * @return Observable
     */
    private Observable<ApiResult<SearchResults>> buildSourceRequest() {
        // pageStart carries pageIndex, the number of pages loaded so far.
        FilterPageRequest request = new FilterPageRequest();
        request.pageStart = pageIndex;
        request.sortType = selectedSortId;
        // The special option is sent as a one-element list, and only when one is selected.
        if (sortFilterItem != null && sortFilterItem.selectedFilterIndex != -1) {
            request.specialList = new ArrayList<>();
            request.specialList.add(filterOptions.get(sortFilterItem.selectedFilterIndex));
        }
        // Sends only confirmed groups, so an open but unconfirmed filter panel does not change the
        // results.
        request.filterMouleList = selectedFilters;
        return CarApiProvider.getCarApi().getRecommendCars(request);
    }

    /**
     * 移除卡片
     */
    private void removeMsgCard() {
        // Clears the field too, so the next card is added as a new row.
        if (messageCard != null) {
            adapter.remove(messageCard);
            messageCard = null;
        }
    }

    /**
     * 加载消息提醒
     */
    private void loadMessageSummary() {
        // Visitors send no request, so whatever card is showing stays as it is.
        if (!SessionHelper.isVisitor()) {
            addSubscription(SubscribeApiProvider.getSubscribeApi()
                    .indexOrderMsg(new DeviceSession())
                    .compose(ResultTransformer.create(getContext(), new EmptyCallback()))
                    .subscribe(messageCounts -> {
                        if (messageCounts != null && !messageCounts.isEmpty()) {
                            MessageItem messageItem = new MessageItem();
                            messageItem.modelName = messageCounts.get(0).modelName;
                            // Only the first two entries are shown. Example: msgNum 3 gives
                            // "3条新消息".
                            messageItem.messageText = messageCounts.get(0).msgNum + "条新消息";
                            if (messageCounts.size() > 1) {
                                messageItem.secondModelName = messageCounts.get(1).modelName;
                                messageItem.secondMessageText = messageCounts.get(1).msgNum + "条新消息";
                            }
                            removeMsgCard();
                            messageCard = messageItem;
                            adapter.add(messageCard);
                        } else {
                            // With no messages, the stock summary is tried in place of the message
                            // card.
                            loadSourceSummary();
                        }
                    }));
        }
    }

    /**
     * 加载车源卡片
     */
    private void loadSourceSummary() {
        addSubscription(CarApiProvider.getCarApi()
                .getSearchCarLast(new DeviceParams())
                .compose(RequestTransformer.create(getContext(), new EmptyCallback()))
                .subscribe(summary -> {
                    // A null summary removes any card; otherwise the count is formatted, for
                    // example 12 gives "12条新车源".
                    if (summary == null) {
                        removeMsgCard();
                    } else {
                        StockItem summaryItem = new StockItem();
                        summaryItem.name = summary.lastSearchCarModelName;
                        summaryItem.count = String.format(Locale.getDefault(), "%d条新车源", summary.lastSearchCarNumber);
                        removeMsgCard();
                        messageCard = summaryItem;
                        adapter.add(messageCard);
                    }
                }));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This matches the request code passed to openSearchHistoryForResult in openSearch.
        if (requestCode == 23) {
            // The search event is tracked whenever OK data arrives, even when the keyword is blank
            // and no list opens.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String keyWord = data.getStringExtra("keyword");
                    if (StringUtils.isNotBlank(keyWord)) {
                        try {
                            ModuleLocator.getSourceModule().openSkuList(getActivity(), keyWord);
                        } catch (ModuleNotAssembledException e) {
                            e.printStackTrace();
                            ToastUtils.show(e.getMessage());
                        }
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "车源");
                    trackEvent("search_history_click", map);
                }
            }
        }
    }
}
