/*
 * Shows car-source records in a two-column staggered list, below header rows for a message or
 * stock notice, a banner and a filter row, with pull-to-refresh and paging. lazyLoad fetches the
 * home info and rebuilds the header rows, then calls loadRecords(true) and loadTopBrands.
 * loadRecords keeps every item up to the filter row and appends pages of records after it. Three
 * TypeFilterAdapter instances hold the chosen spec, province and distance, and buildRequest turns
 * them into both record queries and the aggregation queries shown in brandFilterView. filterState
 * is bound to the layout and is also the list item that marks the boundary, so filter and load
 * methods depend on a successful lazyLoad first. RxBus events only set flags, and onResume acts on
 * them.
 */
package com.lorrenix.bentley.source.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.service.LocationEvent;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.event.PlaceholderModel;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.BrandSettingActivity;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext;
import com.lorrenix.bentley.source.adapter.base.SkuItemConverter;
import com.lorrenix.bentley.source.adapter.base.StatusAdapter;
import com.lorrenix.bentley.source.adapter.base.StatusFooterAdapter;
import com.lorrenix.bentley.source.adapter.filter.TypeFilterAdapter;
import com.lorrenix.bentley.source.adapter.home.BannerDelegateAdapter;
import com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter;
import com.lorrenix.bentley.source.adapter.home.MessageDelegateAdapter;
import com.lorrenix.bentley.source.adapter.home.SourceHomeAdapter;
import com.lorrenix.bentley.source.adapter.home.StockDelegateAdapter;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.WeChatApiProvider;
import com.lorrenix.bentley.source.data.domain.a.FilterValue;
import com.lorrenix.bentley.source.data.domain.a.SearchResultWrapper;
import com.lorrenix.bentley.source.data.event.SourceRefreshEvent;
import com.lorrenix.bentley.source.data.request.ActivityTagRequest;
import com.lorrenix.bentley.source.data.request.TaskIdRequest;
import com.lorrenix.bentley.source.data.request.search.SearchFilter;
import com.lorrenix.bentley.source.data.request.search.SearchRequest;
import com.lorrenix.bentley.source.databinding.SourceFragmentHomeNextBinding;
import com.lorrenix.bentley.util.StringUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SourceHomeNextFragment extends AbsFragment {

    /**
     * Bound to contentView in initViews; lazyLoad sets its model to the current filterState.
     */
    private SourceFragmentHomeNextBinding binding;

    /**
     * 这里使用两列的瀑布流来展示列表
     */
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Holds a mixed WeightedItem list in this order: header rows, filterState, up to three top
     * cars, records, then the status or footer row.
     */
    private SourceHomeAdapter adapter;

    /**
     * 品牌设置条目
     */
    private FilterView brandFilterView;
    /**
     * Pinned filter row above the list. It is hidden while the first fully visible item of the
     * first column is at position 0 or 1, and shown otherwise, including when no item is fully
     * visible (-1).
     */
    private View brandSettingView;
    /**
     * A null getSelectedItem() means nothing is chosen in that dimension, and an id of -1 is the
     * "全部" row. buildRequest treats both as "no constraint".
     */
    private TypeFilterAdapter specFilterAdapter;
    private TypeFilterAdapter provinceFilterAdapter;
    private TypeFilterAdapter distanceFilterAdapter;
    /**
     * Set from RxBus LocationEvent posts or by the locate callback in onFilterTabClick. While it
     * is null, the distance tab must locate first and buildRequest sends no coordinates.
     */
    private LocationEvent location;

    /**
     * Replaced by each lazyLoad and null before the first one succeeds. carRule, province and
     * distance are the tab labels, and selectedIndex is a bitmask: 1 spec, 2 province, 4 distance.
     */
    private BrandSettingNextDelegateAdapter.BrandSettingNextItem filterState;

    /**
     * Page number for the next request, sent as pageNo. A fresh load resets it to 0, and each
     * successful result adds one.
     */
    private int pageIndex = 0;
    /**
     * True while a record request is in flight, so that scroll events do not fire a second page
     * request for the same page.
     */
    private boolean loadingPage = false;
    /**
     * Set from the last result when pages <= current. Once set, scroll-triggered loading stops.
     */
    private boolean noMorePages = false;
    /**
     * One status row that is reused for every fresh load. It is placed right after the filter row
     * showing loading, then switches to error or empty, or is removed when records arrive.
     */
    private StatusAdapter.StatusItem emptyItem;
    /**
     * Footer for paging errors and the visitor page limit. It is always removed before being
     * re-added, so at most one copy sits at the end of the list.
     */
    private StatusFooterAdapter.BottomItem loadErrorItem;

    /**
     * Either a MessageItem or a StockItem. lazyLoad puts it first in the rebuilt list when it is
     * not null.
     */
    private WeightedItem messageItem;

    /**
     * Up to three cars from loadTopBrands, inserted directly above the filter row.
     */
    private List<WeightedItem> topItems;

    /**
     * 刷新fragment状态位
     */
    private boolean refreshPending = false;
    /**
     * Starts true, so the first onResume runs lazyLoad. A PlaceholderModel event sets it again, and
     * a reload also re-arms the banner.
     */
    private boolean reloadPending = true;
    /**
     * Lets the adjust-price message bar appear at most once per reload; onResume sets it back to
     * true only when reloadPending is consumed.
     */
    private boolean msgVisiblePending = true;

    /**
     * Takes no arguments; all state is loaded later by lazyLoad.
     */
    public static Fragment newInstance() {
        Fragment fragment = new SourceHomeNextFragment();
        return fragment;
    }

    private View msgView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.source_fragment_home_next;
    }

    /**
     * The dismiss listener set here reads layoutManager, which is assigned further down. This
     * works only because the listener runs later, when the panel is dismissed.
     */
    @Override
    protected void initViews() {
        super.initViews();
        binding = DataBindingUtil.bind(contentView);

        System.out.println("======》创建接收");

        // Keeps the latest posted location, so the distance tab and buildRequest can use it
        // without asking LocationService.
        addSubscription(RxBus.getInstance().observe(LocationEvent.class).subscribe(obj -> location = obj));

        EventTracker.trackEvent("lorrenix_carseekcar_view");

        findView(R.id.view_search).setOnClickListener(v -> openSearch());

        recyclerView = (RecyclerView) findView(R.id.recycler_main);
        brandSettingView = findView(R.id.view_brand_setting);
        brandFilterView = (FilterView) findView(R.id.brand_filter_view);

        // On dismiss, tabs with no selection go back to their placeholder labels and bits. The
        // pinned row is then set with the same position rule the scroll listener uses.
        brandFilterView.setDismissListener(new FilterView.DismissListener() {
            @Override
            public void onDismiss() {
                resetFilterState();

                int[] first2 = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(first2);
                int firstItemIndex = first2[0];

                // For example, a first fully visible position of 0 or 1 means the list top is on
                // screen, so the pinned row hides. A position of 6, or -1, shows it.
                if (firstItemIndex <= 1 && firstItemIndex >= 0) {
                    if (brandSettingView.getVisibility() == View.VISIBLE) {
                        brandSettingView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (brandSettingView.getVisibility() != View.VISIBLE) {
                        brandSettingView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        brandFilterView.hidePackUpButton();
        brandFilterView.getContentView().setLayoutManager(createVerticalLayoutManager());

        // Two spans, so each findFirst/LastVisibleItemPositions call fills an array of length 2,
        // and only index 0 (the first column) is read.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Sets item change updates, such as updateItem on the status row or addOrUpdate on the
        // message row, to run with zero change duration.
        if (null != recyclerView.getItemAnimator()) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        adapter = new SourceHomeAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        initMsgView();
        initListeners();

        // These two events only raise flags. The actual reload happens in onResume, where
        // reloadPending wins over refreshPending.
        addSubscription(RxBus.getInstance().toObservable(SourceRefreshEvent.class).subscribe(o -> refreshPending = true));
        addSubscription(RxBus.getInstance().toObservable(PlaceholderModel.class).subscribe(o -> reloadPending = true));
    }

    private void initMsgView() {
        msgView = findView(R.id.view_msg);
        // An empty listener makes the bar clickable, so taps on it are consumed and do not reach
        // the list beneath.
        msgView.setOnClickListener(v -> {
            //消费点击事件
        });

        findView(R.id.btn_msg_close).setOnClickListener(v -> {
            //关闭消息提示
            hideMsgView();
        });

        findView(R.id.btn_msg_look).setOnClickListener(v -> {
            // The loading dialog is dismissed only in the success handler; failures are left to
            // the callback from createCallback.
            showDefaultLoading();

            addSubscription(ApiClient.getInstance().getWarehouseCheck(new TaskIdRequest())
                    .compose(RequestTransformer.create(getActivity(), createCallback()))
                    .subscribe(response -> {
                        dismissLoading();
                        if (response.isCheckPassed()) {
                            WebLauncher.open(getActivity(), response.targetUrl);

                        } else {
                            // Both branches end at response.targetUrl. On failure the page opens only if
                            // the dialog is confirmed.
                            DialogUtils.showConfirm(getActivity(), "", "您还没有车源进入卖好车仓库，现在去了解发布在库车源？", (dialog, which) -> WebLauncher.open(getActivity(), response.targetUrl), null);
                        }

                    }));
        });
    }

    private void initListeners() {

        // One listener does two jobs: it keeps the pinned filter row in sync with scrolling and it
        // triggers the next page near the bottom.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // 在滑动的时候，如果第1条item处于第一个列，则隐藏头部的品牌设置条
                super.onScrolled(recyclerView, dx, dy);

                if (null != layoutManager) {
                    int[] first2 = new int[2];
                    layoutManager.findFirstCompletelyVisibleItemPositions(first2);
                    int firstItemIndex = first2[0];

                    if (firstItemIndex <= 1 && firstItemIndex >= 0) {
                        if (brandSettingView.getVisibility() == View.VISIBLE) {
                            brandSettingView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (brandSettingView.getVisibility() != View.VISIBLE) {
                            brandSettingView.setVisibility(View.VISIBLE);
                        }
                    }

                    // 接近列表底部时加载下一页
                    int[] last2 = new int[2];
                    // Uses the last visible position of the first column only, as an estimate of
                    // how far down the list is.
                    layoutManager.findLastVisibleItemPositions(last2);
                    int lastVisiblePosition = last2[0];

                    // For example, with 40 items a last visible position of 31 exceeds 30 and
                    // loads the next page. Lists of 20 items or fewer rely on the load-more
                    // gesture instead.
                    if (lastVisiblePosition > adapter.getItemCount() - 10 && adapter.getItemCount() > 20
                            && !loadingPage && !noMorePages) {
                        loadRecords(false);
                    }
                }
            }
        });

        // Any pick reloads from page 0; loadRecords reads the pick back through getSelectedItem.
        // Dismissing afterwards runs resetFilterState through the dismiss listener.
        specFilterAdapter = new TypeFilterAdapter(getContext()) {
            /**
             * 点击条目的时候触发，true（刷新后面的数据）
             * @param item
             */
            @Override
            protected void onItemSelected(FilterValue item) {

                loadRecords(true);
                brandFilterView.dismiss();
            }
        };

        provinceFilterAdapter = new TypeFilterAdapter(getContext()) {
            /**
             * 点击条目的时候触发，true（刷新后面的数据）
             * @param item
             */
            @Override
            protected void onItemSelected(FilterValue item) {

                loadRecords(true);
                brandFilterView.dismiss();
            }
        };

        /**
         * 距离筛选的标签
         */
        distanceFilterAdapter = new TypeFilterAdapter(getContext(), false) {
            /**
             * 点击条目的时候触发，true（刷新后面的数据）
             * @param item
             */
            @Override
            protected void onItemSelected(FilterValue item) {

                loadRecords(true);
                brandFilterView.dismiss();
            }
        };

        /**
         * 下拉刷新的监听事件
         */
        binding.refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                loadRecords(true);
            }
        });

        /**
         * 上拉加载动作
         */
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            /**
             * 执行上拉动作
             * @param refreshLayout
             */
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                loadRecords(false);
            }
        });
    }

    // 筛选类型：1 车规，2 省份，4 距离
    private void onFilterTabClick(int filterType) {

        resetFilterState();

        switch (filterType) {
            case 1:
                if (brandFilterView.getContentView().getAdapter() == specFilterAdapter && brandFilterView.isShown()) {
                    brandFilterView.dismiss();

                } else {
                    showFilter(filterType, specFilterAdapter);
                    filterState.selectedIndex.set(filterState.selectedIndex.get() | filterType);
                }

                break;
            case 2:
                if (brandFilterView.getContentView().getAdapter() == provinceFilterAdapter && brandFilterView.isShown()) {
                    brandFilterView.dismiss();

                } else {
                    showFilter(filterType, provinceFilterAdapter);
                    filterState.selectedIndex.set(filterState.selectedIndex.get() | filterType);
                }

                break;
            case 4:
                // Distance needs coordinates. If none are cached, LocationService is asked; a null
                // service shows a toast and opens nothing. A located result is cached in location
                // before the panel opens.
                if (location == null) {

                    if (null != LocationService.getInstance()) {

                        LocationService.getInstance().locate((BaseFragmentActivity) getActivity(), new LocationService.LocationCallback() {
                            @Override
                            public void onLocated(LocationService.LocationInfo locationInfo) {
                                if (null != locationInfo) {
                                    location = new LocationEvent(locationInfo.getLongitude(), locationInfo.getLatitude());
                                    showDistanceFilter(filterType);

                                } else {
                                    ToastUtils.show("定位失败");
                                }
                            }
                        }, true);
                    } else {
                        ToastUtils.show("未同意隐私政策，当前功能无法使用");
                    }

                } else {
                    showDistanceFilter(filterType);
                }

                break;
            default:
        }
    }

    /**
     * Same toggle as the spec and province tabs, split out so it can also run from the locate
     * callback.
     */
    private void showDistanceFilter(int filterType) {

        if (brandFilterView.getContentView().getAdapter() == distanceFilterAdapter && brandFilterView.isShown()) {
            brandFilterView.dismiss();

        } else {
            showFilter(filterType, distanceFilterAdapter);
            filterState.selectedIndex.set(filterState.selectedIndex.get() | filterType);
        }
    }

    /**
     * 根据UI的设计，这里弹出绑定条件过滤的UI逻辑
     *
     * @param filterType    过滤条件
     * @param filterAdapter 弹窗的adapter
     */
    private void showFilter(int filterType, TypeFilterAdapter filterAdapter) {

        SearchFilter request = buildRequest(filterType);
        request.aggFieldType = BrandSettingNextDelegateAdapter.FilterType.getFieldType(filterType);

        addSubscription(WeChatApiProvider.getWeChatApi().getCarAggregation(request).compose(ResultTransformer.create(getContext(), new ToastCallback())).subscribe(result -> {

            brandFilterView.getContentView().setAdapter(filterAdapter);
            brandFilterView.setPlanHeight(filterAdapter);
            brandFilterView.show();

            List< FilterValue > filterValues = result.filterValues;
            int totalCount = 0;

            // 计算总的车源数量的数值
            for (FilterValue filterValue : filterValues) {
                totalCount += filterValue.num;
            }

            // Dispatches on the filterType in the response rather than on the one requested, so
            // the response decides which adapter gets filled.
            switch (BrandSettingNextDelegateAdapter.FilterType.getEnumFilter(result.filterType)) {
                case ENUM_TYPE:
                    for (FilterValue filterValue : filterValues) {
                        // Marks as selected the value whose id equals the one shown in the filter
                        // row. The "全部" row is inserted after this loop and is not marked by it.
                        if (filterValue.id == filterState.carRule.get().id) {
                            filterValue.selected = true;
                        } else {
                            filterValue.selected = false;
                        }
                    }
                    specFilterAdapter.replaceItems(filterValues);
                    specFilterAdapter.insertItem(0, new FilterValue(-1, "全部", totalCount));
                    break;

                case ENUM_PROVINCE:
                    for (FilterValue filterValue : filterValues) {
                        if (filterValue.id == filterState.province.get().id) {
                            filterValue.selected = true;
                        } else {
                            filterValue.selected = false;
                        }
                    }
                    provinceFilterAdapter.replaceItems(filterValues);
                    provinceFilterAdapter.insertItem(0, new FilterValue(-1, "全部", totalCount));
                    break;

                // The distance list gets no "全部" row, unlike spec and province.
                case ENUM_DISTANCE:
                    for (FilterValue filterValue : filterValues) {
                        if (filterValue.id == filterState.distance.get().id) {
                            filterValue.selected = true;
                        } else {
                            filterValue.selected = false;
                        }
                    }
                    distanceFilterAdapter.replaceItems(filterValues);
                    break;

                default:
                    break;
            }
        }));
    }

    /**
     * filterType is a bitmask of dimensions to leave out, and 0 keeps all of them. For example,
     * with province 11 and spec 3 chosen, buildRequest(2) sets specId 3 and no provinceId. The id
     * > -1 checks skip "全部" rows, and coordinates are added whenever location is known.
     */
    private SearchFilter buildRequest(int filterType) {
        // 获取筛选确定的部分
        FilterValue specFilterValue = specFilterAdapter.getSelectedItem();
        FilterValue provinceFilterValue = provinceFilterAdapter.getSelectedItem();
        FilterValue distanceFilterValue = distanceFilterAdapter.getSelectedItem();

        SearchFilter filter = new SearchFilter();
        if (distanceFilterValue != null && distanceFilterValue.id > -1 && (filterType & 4) == 0) {
            filter.distanceType = distanceFilterValue.id;
        }
        if (provinceFilterValue != null && provinceFilterValue.id > -1 && (filterType & 2) == 0) {
            filter.provinceId = provinceFilterValue.id;
        }
        if (specFilterValue != null && specFilterValue.id > -1 && (filterType & 1) == 0) {
            filter.specId = specFilterValue.id;
        }
        if (null != location) {
            filter.latitude = location.latitude;
            filter.longitude = location.longitude;
        }

        filter.sessionId = SessionHolder.getSessionId();
        return filter;
    }

    /**
     * 界面数据刷新逻辑
     */
    @Override
    public void onResume() {
        super.onResume();

        loadMessageCount();
        hideMsgView();

        if (reloadPending) {
            reloadPending = false;
            msgVisiblePending = true;

            lazyLoad();

        } else if (refreshPending) {
            refreshPending = false;

            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hideMsgView();
    }

    private void showMsgView() {
        msgView.setVisibility(View.VISIBLE);
    }

    private void hideMsgView() {
        msgView.setVisibility(View.GONE);
    }

    @Override
    public void lazyLoad() {
        showProgress();

        // Failures here go to the error-view callback; success replaces the whole list.
        addSubscription(CarApiProvider.getCarApi()
                .getCarSourceInfo(new DeviceParams())
                .compose( RequestTransformer.create( getContext(), createErrorViewCallback() ))
                .subscribe(homeInfo -> {
                    showContent();

                    boolean showVipPrice = homeInfo.superVip;
                    try {
                        // VIP用户可以查看
                        ModuleLocator.getPlatformModule().setSuperMemberFlagVisible(showVipPrice, getParentFragment());

                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                    }

                    // The header is rebuilt from scratch in a fixed order: message row, banner
                    // when present, then the filter row.
                    List< WeightedItem > items = new ArrayList<>();

                    //展示消息标签
                    if (messageItem != null) {
                        items.add(messageItem);
                    }

                    //展示横幅信息
                    if (!(homeInfo.bannerVO == null || homeInfo.bannerVO.isEmpty())) {
                        BannerDelegateAdapter.BannerItem banner = new BannerDelegateAdapter.BannerItem();
                        banner.banners = (homeInfo.bannerVO);
                        items.add(banner);
                    }

                    // 搜索条件
                    filterState = new BrandSettingNextDelegateAdapter.BrandSettingNextItem();
                    binding.setModel(filterState);
                    filterState.listener = new BrandSettingNextDelegateAdapter.OnItemSelectedListener() {

                        @Override
                        public void onSelected(int filterType) {
                            // When the pinned row is hidden, the in-list filter row is on screen.
                            // The list scrolls so that row sits at the top before the pinned row
                            // shows, then the panel opens after a 100 ms delay.
                            if (brandSettingView.getVisibility() != View.VISIBLE) {
                                // 让头部显示出来时，应该滚动到特定位置
                                int position = adapter.indexOf((WeightedItem) filterState);
                                layoutManager.scrollToPositionWithOffset(position, -1);
                            }

                            brandSettingView.setVisibility(View.VISIBLE);
                            getHandler().postDelayed(() -> onFilterTabClick(filterType), 100);
                        }
                    };
                    items.add(filterState);

                    // The list must be replaced before loadRecords, because loadRecords trims the
                    // list at the filter row's position, and before loadTopBrands, whose cars go
                    // above that row.
                    adapter.replaceAll(items);
                    loadRecords(true);
                    loadTopBrands();

                    // 如果当前页面的用户没有关注的品牌信息时，进行品牌设置页面的跳转
                    // 首页显示只在第一次进入时显示一次就好了
                    String mainAttenExtract = "main_brand_setting" + SessionHolder.getUser().mMobile;
                    if (!SessionHelper.isVisitor()) {
                        // 根据 main_brand_setting + 手机号 这个值，是否进入品牌设置页面
                        boolean showAtten = LocalStorage.getBoolean(mainAttenExtract, true);
                        if (!homeInfo.hasAttenBrand && showAtten) {

                            LocalStorage.putBoolean(mainAttenExtract, false);

                            startActivity(BrandSettingActivity.createIntentForFirst(getContext(), true));
                        }
                    }

                    // The adjust-price bar shows only on the first lazyLoad after a reload; later
                    // refreshes hide it.
                    if (homeInfo.isNeedAdjustPrice() && msgVisiblePending) {
                        msgVisiblePending = false;
                        showMsgView();

                    } else {
                        hideMsgView();
                    }
                }));
    }

    /**
     * Fetches a small set of cars for the top of the records, with failures passed to
     * EmptyCallback.
     */
    private void loadTopBrands() {

        ActivityTagRequest request = new ActivityTagRequest();
        request.activityTag = 19;
        request.pageSize = 3;

        addSubscription(SubscribeApiProvider.getSubscribeApi().queryGoodCar(request).compose(ResultTransformer.create(getContext(), new EmptyCallback())).subscribe(response -> {
            if (null != response.result && !response.result.isEmpty()) {
                // The response is capped at three even though pageSize asks for three, so the
                // header never exceeds three cars.
                if (response.result.size() > 3) {
                    // 3个以上
                    topItems = new ArrayList<>(SkuItemConverter.toSkuItemsFromInfo(response.result.subList(0, 3)));
                } else {
                    topItems = new ArrayList<>(SkuItemConverter.toSkuItemsFromInfo(response.result));
                }

                // 筛选条目在列表里面时才添加, above it, so that a reload of the records keeps them
                int index = adapter.indexOf((WeightedItem) filterState);
                // If the filter row is not in the list, for example because lazyLoad has not
                // finished, topItems is stored but nothing is inserted.
                if (index >= 0) {
                    adapter.insertAll(topItems, index);
                }
            }
        }));
    }

    /**
     * 刷新车源的列表
     */
    public void loadRecords(boolean fromStart) {

        if (loadErrorItem == null) {
            loadErrorItem = new StatusFooterAdapter.BottomItem();
        }

        FilterValue specFilterValue = specFilterAdapter.getSelectedItem();
        FilterValue provinceFilterValue = provinceFilterAdapter.getSelectedItem();
        FilterValue distanceFilterValue = distanceFilterAdapter.getSelectedItem();

        if (specFilterValue != null) {
            filterState.carRule.set(specFilterValue);
        }
        if (provinceFilterValue != null) {
            filterState.province.set(provinceFilterValue);
        }
        if (distanceFilterValue != null) {
            filterState.distance.set(distanceFilterValue);
        }

        SearchRequest request = new SearchRequest();
        // Passing 0 excludes no dimension, so every chosen filter applies to the record query.
        request.convert(buildRequest(0));

        if (fromStart) {
            List< WeightedItem > items = new ArrayList<>();

            int index = adapter.indexOf((WeightedItem) filterState);
            if (index >= 0) {
                // subList(0, index + 1) keeps the filter row and everything above it, and drops
                // old records, status and footer rows. For example, message, banner and three top
                // cars put the filter row at index 5, so six items are kept.
                items.addAll(adapter.getItems().subList(0, index + 1));

            } else {
                items.addAll(adapter.getItems());
            }

            if (emptyItem == null) {
                emptyItem = new StatusAdapter.StatusItem();
                emptyItem.emptyText = "暂无车辆";
                emptyItem.emptyDesc = "换个筛选条件试试";
                emptyItem.imageResId = R.drawable.icon_empty_source;
                // For example, a screen height of 1920 px gives a 1280 px status row.
                emptyItem.height = ScreenUtil.getScreenHeight(getContext()) * 2 / 3;
            }
            emptyItem.showLoading();

            items.add(emptyItem);
            adapter.replaceAll(items);

            pageIndex = 0;
            noMorePages = false;

        } else {
            // Visitors are capped at SessionHelper.pageSize pages. When pageIndex reaches that
            // value, the footer shows its empty state and no request is sent.
            if (pageIndex == SessionHelper.pageSize && SessionHelper.isVisitor()) {

                adapter.remove(loadErrorItem);

                loadErrorItem.showEmpty();
                adapter.add(loadErrorItem);
                binding.refreshLayout.setNoMoreData(true);
                return;
            }
        }

        // Pages are 0-based: a fresh load asks for page 0.
        request.pageNo = pageIndex;
        loadingPage = true;
        // Refusals show the server's message and failures show a generic one. Fresh loads put
        // errors on emptyItem, and page loads put them on the footer. Both clear loadingPage and
        // end the refresh and load-more animations.
        addSubscription(WeChatApiProvider.getWeChatApi().getCarFilterList(request).compose(ResultTransformer.create(getContext(), new Callback() {
            @Override
            public void onRefused(String code, String message) {
                binding.refreshLayout.finishRefresh();
                binding.refreshLayout.finishLoadMore();
                loadingPage = false;

                // 需要展示错误
                if (fromStart) {
                    emptyItem.showError(message);
                    adapter.updateItem(emptyItem);
                } else {
                    adapter.remove(loadErrorItem);

                    loadErrorItem.showMessage(message);
                    adapter.add(loadErrorItem);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                binding.refreshLayout.finishRefresh();
                binding.refreshLayout.finishLoadMore();
                loadingPage = false;

                // 需要展示错误
                if (fromStart) {
                    emptyItem.showError("加载错误");
                    adapter.updateItem(emptyItem);

                } else {
                    adapter.remove(loadErrorItem);

                    loadErrorItem.showMessage(getString(R.string.warn_net_error));
                    adapter.add(loadErrorItem);
                }
            }
        })).subscribe(new Subscriber< SearchResultWrapper >() {
            @Override
            public void onCompleted() {

                binding.refreshLayout.finishRefresh();
                binding.refreshLayout.finishLoadMore();
                loadingPage = false;
            }

            @Override
            public void onError(Throwable e) {
                loadingPage = false;
            }

            @Override
            public void onNext(SearchResultWrapper skuResult) {

                onResult(skuResult);
            }

            public void onResult(SearchResultWrapper result) {

                // For example, pages 3 and current 3 gives true. pageIndex still advances even
                // when the page has no records.
                noMorePages = result.searchResult.pages <= result.searchResult.current;
                binding.refreshLayout.setNoMoreData(noMorePages);
                pageIndex++;

                List< DelegateSourceSkuNext.SkuNextItem > list = result.searchResult.records;
                // An empty page marks the status row as empty instead of appending anything.
                if (null != list && !list.isEmpty()) {
                    /**
                     * 如果获取到的数据是不为空的，此时需要查看是否存在空的标签模型
                     */
                    if (adapter.indexOf(emptyItem) > -1) {
                        adapter.remove(emptyItem);
                    }

                    adapter.appendAll(list);

                } else {
                    emptyItem.showEmpty();
                    adapter.updateItem(emptyItem);
                }
            }
        }));
    }

    /**
     * 重置状态，顶部定义了状态
     */
    private void resetFilterState() {
        FilterValue specFilterValue = specFilterAdapter.getSelectedItem();
        FilterValue provinceFilterValue = provinceFilterAdapter.getSelectedItem();
        FilterValue distanceFilterValue = distanceFilterAdapter.getSelectedItem();

        if (specFilterValue == null) {
            filterState.selectedIndex.set(filterState.selectedIndex.get() & ~1);

            filterState.carRule.set(new FilterValue(-1, "车规", 0));
        }
        if (provinceFilterValue == null) {
            filterState.selectedIndex.set(filterState.selectedIndex.get() & ~2);

            filterState.province.set(new FilterValue(-1, "省份", 0));
        }
        if (distanceFilterValue == null) {
            filterState.selectedIndex.set(filterState.selectedIndex.get() & ~4);

            filterState.distance.set(new FilterValue(-1, "距离", 0));
        }
    }

    /**
     * 搜索框跳转
     */
    private void openSearch() {
        EventTracker.trackEvent("source_SourceSearch_click");

        try {
            ModuleLocator.getSourceModule()
                    .openSearchHistoryForResult(SourceHomeNextFragment.this, "key_source",
                            "", getString(R.string.source_sku_search_text), true, false,
                            23);
        } catch (ModuleNotAssembledException e) {
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * 移除信息条目
     */
    private void removeMessageItem() {
        if (messageItem != null) {
            adapter.remove( messageItem);
            messageItem = null;
        }
    }

    /**
     * 加载消息条数
     */
    private void loadMessageCount() {
        if (!SessionHelper.isVisitor()) {
            addSubscription(SubscribeApiProvider.getSubscribeApi().indexOrderMsg(new DeviceSession())
                    .compose(ResultTransformer.create(getContext(), new EmptyCallback()))
                    .subscribe(list -> {
                        if (list != null && !list.isEmpty()) {
                            MessageDelegateAdapter.MessageItem item = new MessageDelegateAdapter.MessageItem();
                            item.modelName = list.get(0).modelName;
                            item.messageText = list.get(0).msgNum + "条新消息";
                            if (list.size() > 1) {
                                item.secondModelName = list.get(1).modelName;
                                item.secondMessageText = list.get(1).msgNum + "条新消息";
                            }

                            removeMessageItem();

                            messageItem = item;
                            adapter.addOrUpdate(messageItem);

                        } else {
                            loadStockCount();
                        }
                    }));
        }
    }

    /**
     * A null stock removes the notice row. Otherwise a StockItem replaces the previous row; for
     * example, a count of 12 reads "12条新车源".
     */
    private void loadStockCount() {
        addSubscription(CarApiProvider.getCarApi()
                .getSearchCarLast(new DeviceParams())
                .compose(RequestTransformer.create(getContext(), new EmptyCallback()))
                .subscribe(stock -> {
                    if (stock == null) {
                        // 移除消息模型
                        removeMessageItem();
                        return;
                    }

                    // 存在消息模型时，数据适配（移除之前的，构建新的）
                    StockDelegateAdapter.StockItem item = new StockDelegateAdapter.StockItem();
                    item.name = stock.lastSearchCarModelName;
                    item.count = String.format(Locale.getDefault(), "%d条新车源", stock.lastSearchCarNumber);

                    // 移除消息模型
                    removeMessageItem();

                    // 引用更改
                    messageItem = item;
                    adapter.addOrUpdate(messageItem);
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23 matches the request code passed to openSearchHistoryForResult in openSearch.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK && data != null) {
            String key = data.getStringExtra("keyword");

            if (StringUtils.isNotBlank(key)) {
                try {
                    ModuleLocator.getSourceModule().openSkuList(getActivity(), key);
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                    ToastUtils.show(e.getMessage());
                }
            }

            Map< String, String > params = new HashMap<>();
            params.put("type", "车源");
            trackEvent("search_history_click", params);
        }
    }

}
