/*
 * Lists the cars of one series in a two-column staggered grid, narrowed by three filters: model,
 * price and province. Each filter has a TypeFilterAdapter shown in a shared drop-down panel.
 * Tapping a tab fetches that filter's option counts with loadFilterOptions, and picking an option
 * calls loadResults(true). loadResults builds the query from the adapters' current choices through
 * buildSearchRequest, then either replaces the list or appends a page; pageNo tracks paging and
 * resultsLoading guards it. The tab bar state lives in filterState, whose selectedIndex holds bit
 * 8 for model, 16 for price and 2 for province.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.entry.event.PlaceholderModel;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.base.StatusFooterAdapter;
import com.lorrenix.bentley.source.data.WeChatApiProvider;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext;
import com.lorrenix.bentley.source.adapter.base.StatusAdapter;
import com.lorrenix.bentley.source.adapter.filter.TypeFilterAdapter;
import com.lorrenix.bentley.source.adapter.home.SourceHomeAdapter;
import com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter;
import com.lorrenix.bentley.source.data.domain.a.FilterValue;
import com.lorrenix.bentley.source.data.domain.a.SearchResultWrapper;
import com.lorrenix.bentley.source.data.request.search.SearchFilter;
import com.lorrenix.bentley.source.data.request.search.SearchRequest;
import com.lorrenix.bentley.source.databinding.SourceActivityDetailSeriesNextBinding;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import rx.functions.Action1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class DetailSeriesNextActivity extends AbsActivity {
    SourceActivityDetailSeriesNextBinding binding;
    private Long seriesId;
    private String seriesName;
    private SourceHomeAdapter resultAdapter;
    /**
     * Placeholder row shown during a refresh and when a search returns no records. It is created
     * on the first refresh and reused after that.
     */
    private StatusAdapter.StatusItem emptyItem;
    /**
     * Footer row used while appending, to show an error message or the visitor's end of paging.
     */
    private StatusFooterAdapter.BottomItem loadingItem;
    /**
     * Next page to request. A refresh resets it to 0, and it is incremented after each response
     * that has a non-null searchResult.
     */
    private int pageNo = 0;
    /**
     * True while a results request is in flight. Appends return early while it is set; refreshes
     * do not check it.
     */
    private boolean resultsLoading;

    TypeFilterAdapter modelFilter, priceFilter, provinceFilter;
    /**
     * Backs the tab bar through data binding: the labels of the three chosen values and the
     * bitmask of highlighted tabs.
     */
    BrandSettingNextDelegateAdapter.BrandSettingNextItem filterState;

    /**
     * initData reads both extras back under the same keys.
     */
    public static Intent newIntent(Context context, Long seriesId, String seriesName) {
        Intent intent = new Intent(context, DetailSeriesNextActivity.class);
        intent.putExtra("series_id", seriesId);
        intent.putExtra("series_name", seriesName);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_detail_series_next;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must be set before the listeners below, since every one of them reaches views through
        // binding.
        binding = DataBindingUtil.bind(bodyView);

        // A PlaceholderModel event on the bus reloads the list from page one.
        addSubscription(RxBus.getInstance().toObservable(PlaceholderModel.class).subscribe(event -> loadResults(true)));
        // Choosing a value in any filter reloads from page one and closes the panel. Closing the
        // panel in turn runs resetUnchosenFilters.
        modelFilter = new TypeFilterAdapter(this) {
            @Override
            protected void onItemSelected(FilterValue value) {
                loadResults(true);
                binding.brandFilterView.dismiss();
            }
        };
        priceFilter = new TypeFilterAdapter(this, false) {
            @Override
            protected void onItemSelected(FilterValue value) {
                loadResults(true);
                binding.brandFilterView.dismiss();
            }
        };
        provinceFilter = new TypeFilterAdapter(this) {
            @Override
            protected void onItemSelected(FilterValue value) {
                loadResults(true);
                binding.brandFilterView.dismiss();
            }
        };
        binding.brandFilterView.hidePackUpButton();
        binding.brandFilterView.setDismissListener(new FilterView.DismissListener() {
            @Override
            public void onDismiss() {
                resetUnchosenFilters();
            }
        });
        // The panel's list uses a linear layout, while the results grid uses a staggered one.
        binding.brandFilterView.getContentView().setLayoutManager(createLinearLayoutManager());

        // 设置下拉刷新
        binding.smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadResults(true);
            }
        });
        binding.smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadResults(false);
            }
        });

        // Loads the next page early once there are more than 20 items and the first column's last
        // visible position is within 10 of the end. With 30 items, a last visible position of 21
        // triggers it. Repeated scroll events during a load are dropped by the resultsLoading
        // check in loadResults.
        binding.recyclerMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Two slots, one for each column of the two-span grid set up in initData.
                int[] lastVisiblePositions = new int[2];
                ((StaggeredGridLayoutManager) binding.recyclerMain.getLayoutManager()).findLastVisibleItemPositions(lastVisiblePositions);
                // Only the first column is checked. resultAdapter must have been set by initData
                // before any scroll event arrives.
                if (lastVisiblePositions[0] > resultAdapter.getItemCount() - 10 && resultAdapter.getItemCount() > 20) {
                    loadResults(false);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // seriesId is 0 when the extra is missing. seriesName is also used as the search keyword
        // in buildSearchRequest.
        seriesId = getIntent().getLongExtra("series_id", 0);
        seriesName = getIntent().getStringExtra("series_name");

        setToolbarTitle(seriesName);
        setToolbarBackground(R.color.white);


        resultAdapter = new SourceHomeAdapter(this);
        binding.recyclerMain.setAdapter(resultAdapter);
        binding.recyclerMain.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        filterState = new BrandSettingNextDelegateAdapter.BrandSettingNextItem();
        // Receives a tab's bit value. Its first step clears the state of every filter that has no
        // choice, so switching tabs unhighlights the previous tab unless a value was picked in it.
        filterState.listener = new BrandSettingNextDelegateAdapter.OnItemSelectedListener() {
            @Override
            public void onSelected(int type) {
                resetUnchosenFilters();

                switch (type) {
                    case 8:
                        // Tapping the tab whose options are already showing closes the panel.
                        // Otherwise the tab's bit is set and its options are fetched. For example,
                        // tapping price (16) while the price list is up only dismisses it.
                        if (binding.brandFilterView.getContentView().getAdapter() == modelFilter && binding.brandFilterView.isShown()) {
                            binding.brandFilterView.dismiss();
                        } else {
                            filterState.selectedIndex.set(filterState.selectedIndex.get() | type);
                            loadFilterOptions(type, modelFilter);
                        }
                        break;
                    case 16:
                        if (binding.brandFilterView.getContentView().getAdapter() == priceFilter && binding.brandFilterView.isShown()) {
                            binding.brandFilterView.dismiss();
                        } else {
                            filterState.selectedIndex.set(filterState.selectedIndex.get() | type);
                            loadFilterOptions(type, priceFilter);
                        }
                        break;
                    case 2:
                        if (binding.brandFilterView.getContentView().getAdapter() == provinceFilter && binding.brandFilterView.isShown()) {
                            binding.brandFilterView.dismiss();
                        } else {
                            filterState.selectedIndex.set(filterState.selectedIndex.get() | type);
                            loadFilterOptions(type, provinceFilter);
                        }
                        break;
                }
            }
        };
        filterState.pageSize.set(26);
        binding.setSeriesItem(filterState);

        // First page load, using whatever the three adapters report as selected.
        loadResults(true);

        // The same event also calls autoRefresh() on the refresh layout.
        addSubscription(RxBus.getInstance().toObservable(PlaceholderModel.class).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onPlaceholder((PlaceholderModel) o);
            }

            public void onPlaceholder(PlaceholderModel data) {
                binding.smartRefresh.autoRefresh();
            }
        }));
    }

    /**
     * Fetches option counts for one filter. The query is built with that filter's own bit, so the
     * other two filters' choices narrow it but its own choice does not.
     */
    private void loadFilterOptions(int filterType, TypeFilterAdapter adapter) {
        SearchFilter request = buildSearchRequest(filterType);
        request.aggFieldType = BrandSettingNextDelegateAdapter.FilterType.getFieldType(filterType);
        addSubscription(WeChatApiProvider.getWeChatApi().getCarAggregation(request)
                .compose(ResultTransformer.create(this, new ToastCallback()))
                .subscribe(result -> {
                    // The panel switches to this adapter and opens only after the response
                    // arrives.
                    binding.brandFilterView.getContentView().setAdapter(adapter);
                    binding.brandFilterView.setPlanHeight(adapter);
                    binding.brandFilterView.show();

                    List<FilterValue> filterValues = result.filterValues;
                    // Sum of all option counts, used as the count of the 全部 entry. For counts 5, 3
                    // and 2, that entry shows 10.
                    int num = 0;
                    for (FilterValue item : filterValues) {
                        num += item.num;
                    }
                    // Dispatches on the filter type carried in the response, not on the argument.
                    switch (BrandSettingNextDelegateAdapter.FilterType.getEnumFilter(result.filterType)) {
                        // 车型
                        case ENUM_CAR_TYPE:
                            for (FilterValue item : filterValues) {
                                // Sets selected by comparing each option's id with the id of the
                                // current choice held in filterState.
                                item.selected = item.id == filterState.carType.get().id;
                            }
                            modelFilter.replaceItems(filterValues);
                            // The model and province lists get a leading 全部 entry with id -1,
                            // which buildSearchRequest treats as no filter. The price list gets no
                            // such entry.
                            modelFilter.insertItem(0, new FilterValue(-1L, "全部", num));
                            break;
                        // 省份
                        case ENUM_PROVINCE:
                            for (FilterValue item : filterValues) {
                                item.selected = item.id == filterState.province.get().id;
                            }
                            provinceFilter.replaceItems(filterValues);
                            provinceFilter.insertItem(0, new FilterValue(-1L, "全部", num));
                            break;
                        case ENUM_PRICE:
                            for (FilterValue item : filterValues) {
                                item.selected = item.id == filterState.price.get().id;
                            }
                            priceFilter.replaceItems(filterValues);
                            break;
                    }
                }));
    }

    /**
     * Reloads from page 0 when refresh is true, otherwise appends the next page. Any filter value
     * that getSelectedItem returns as non-null is copied into filterState first, so the tab labels
     * follow the choices.
     */
    public void loadResults(final boolean refresh) {
        // Created once and reused for every append message.
        if (loadingItem == null) {
            loadingItem = new StatusFooterAdapter.BottomItem();
        }
        FilterValue modelValue = modelFilter.getSelectedItem();
        FilterValue priceValue = priceFilter.getSelectedItem();
        FilterValue provinceValue = provinceFilter.getSelectedItem();
        // A tab label is never cleared here; only resetUnchosenFilters restores the placeholder
        // labels.
        if (modelValue != null) {
            filterState.carType.set(modelValue);
        }
        if (provinceValue != null) {
            filterState.province.set(provinceValue);
        }
        if (priceValue != null) {
            filterState.price.set(priceValue);
        }

        SearchRequest request = new SearchRequest();
        // A filter argument of 0 keeps every chosen filter in the query.
        SearchFilter searchFilter = buildSearchRequest(0);
        request.convert(searchFilter);
        // A refresh replaces the whole list with the placeholder in its loading state before the
        // request is sent, so stale results disappear at once.
        if (refresh) {
            List<WeightedItem> items = new ArrayList<>();
            if (emptyItem == null) {
                emptyItem = new StatusAdapter.StatusItem();
                emptyItem.emptyText = "暂无车辆";
                emptyItem.emptyDesc = "换个筛选条件试试";
                emptyItem.imageResId = R.drawable.icon_empty_source;
                emptyItem.height = -1;
            }
            emptyItem.showLoading();
            items.add(emptyItem);
            resultAdapter.replaceAll(items);
            pageNo = 0;
        } else {
            // Drops an append while a request is in flight, which keeps scroll events and
            // load-more from requesting the same page twice.
            if (resultsLoading) {
                return;
            }
            // Appending stops, showing "no more", once pageNo equals SessionHelper.pageSize for a
            // visitor.
            if (pageNo == SessionHelper.pageSize && SessionHelper.isVisitor()) {
                resultAdapter.remove(loadingItem);
                loadingItem.showEmpty();
                resultAdapter.add(loadingItem);
                return;
            }
        }
        // Set after the refresh branch, so a refresh always asks for page 0.
        request.pageNo = pageNo;
        // Cleared again by onRefused, onFailure, onCompleted or onError.
        resultsLoading = true;

        addSubscription(WeChatApiProvider.getWeChatApi().getCarFilterList(request)
                .compose(ResultTransformer.create(this, new Callback() {

                    @Override
                    public void onRefused(String code, String message) {
                        // Both the refresh and the load-more animations are ended. A refresh shows
                        // the error in the placeholder; an append shows it in the footer.
                        resultsLoading = false;
                        binding.smartRefresh.finishRefresh();
                        binding.smartRefresh.finishLoadMore();
                        if (refresh) {
                            emptyItem.showError(message);
                            resultAdapter.updateItem(emptyItem);
                        } else {
                            // Removing and then re-adding keeps the footer as the last row, even
                            // after new pages were appended.
                            resultAdapter.remove(loadingItem);
                            loadingItem.showMessage(message);
                            resultAdapter.add(loadingItem);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        resultsLoading = false;
                        binding.smartRefresh.finishRefresh();
                        binding.smartRefresh.finishLoadMore();
                        if (refresh) {
                            emptyItem.showError("加载错误");
                            resultAdapter.updateItem(emptyItem);
                        } else {
                            resultAdapter.remove(loadingItem);
                            loadingItem.showMessage(getString(R.string.warn_net_error));
                            resultAdapter.add(loadingItem);
                        }
                    }
                }))
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        resultsLoading = false;
                        binding.smartRefresh.finishRefresh();
                        binding.smartRefresh.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        resultsLoading = false;
                    }

                    @Override
                    public void onNext(Object o) {
                        onSearchResult((SearchResultWrapper) o);
                    }

                    public void onSearchResult(SearchResultWrapper result) {
                        // A response without searchResult changes nothing, not even pageNo, so the
                        // next append asks for the same page again.
                        if (result.searchResult == null) {
                            return;
                        }
                        // Marks no more data once the current page reaches the total page count.
                        // For example, page 3 of 3 stops further load-more.
                        binding.smartRefresh.setNoMoreData(result.searchResult.pages <= result.searchResult.current);
                        // Counted before the records are checked, so a page with no records still
                        // advances pageNo.
                        pageNo++;

                        List<DelegateSourceSkuNext.SkuNextItem> successFilterSkuList = result.searchResult.records;
                        // A null or empty record list puts the placeholder into its empty state.
                        if (successFilterSkuList == null || successFilterSkuList.isEmpty() ) {
                            emptyItem.showEmpty();
                            resultAdapter.updateItem(emptyItem);
                        } else {
                            // The placeholder is removed only while it is still in the list.
                            if (resultAdapter.indexOf(emptyItem) > -1){
                                resultAdapter.remove(emptyItem);
                            }
                            if (refresh) {
                                resultAdapter.replaceAll(new ArrayList<>(successFilterSkuList));
                            } else {
                                for (DelegateSourceSkuNext.SkuNextItem item : successFilterSkuList) {
                                    resultAdapter.add(item);
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Builds the query from the adapters' current choices, not from filterState. The argument is a
     * bitmask of filters to leave out. A choice is used only when its id is above -1 and its bit
     * is clear (8 for model, 2 for province, 0x10 for price). For example, with filter 8 and model
     * id 5 chosen, modelId stays unset.
     */
    private SearchFilter buildSearchRequest(int filter) {
        FilterValue modelValue = modelFilter.getSelectedItem();
        FilterValue priceValue = priceFilter.getSelectedItem();
        FilterValue provinceValue = provinceFilter.getSelectedItem();
        SearchFilter request = new SearchFilter();
        if (modelValue != null) {
            if (modelValue.id > -1 && (filter & 8) == 0) {
                request.modelId = modelValue.id;
            }
        }
        if (provinceValue != null) {
            if (provinceValue.id > -1 && (filter & 2) == 0) {
                request.provinceId = provinceValue.id;
            }
        }
        if (priceValue != null) {
            if (priceValue.id > -1 && (filter & 0x10) == 0) {
                request.sellPriceType = priceValue.id;
            }
        }

        // Every query also carries the session id, with the series name as keyword.
        request.sessionId = SessionHolder.getSessionId();
        request.keyWord = seriesName;
        return request;
    }

    /**
     * For each filter with no choice, clears its tab bit and restores the placeholder label with
     * id -1 and count 0. It runs when the panel closes and before every tab tap, so an unchosen
     * tab loses its highlight when the panel closes or when another tab is tapped.
     */
    private void resetUnchosenFilters() {
        FilterValue modelValue = modelFilter.getSelectedItem();
        FilterValue priceValue = priceFilter.getSelectedItem();
        FilterValue provinceValue = provinceFilter.getSelectedItem();

        if (modelValue == null) {
            filterState.selectedIndex.set(filterState.selectedIndex.get() & ~8);
            filterState.carType.set(new FilterValue(-1L, "车型", 0));
        }
        if (priceValue == null) {
            filterState.selectedIndex.set(filterState.selectedIndex.get() & ~0x10);
            filterState.price.set(new FilterValue(-1L, "价格", 0));
        }
        if (provinceValue == null) {
            filterState.selectedIndex.set(filterState.selectedIndex.get() & ~2);
            filterState.province.set(new FilterValue(-1L, "省份", 0));
        }

    }

}
