/*
 * Builds a car-series detail screen as one RecyclerView list that is filled by a chain of network
 * calls. Each reload fetches the series detail, replaces the list with a header item, and then
 * requests the sales trend. When the trend arrives, it requests platform sources, third-party
 * sources, related sellers and the first page of models. Each section response is inserted ahead
 * of the first later section whose header marker the adapter still holds, and is appended
 * otherwise. The subscription state is shared by the toolbar text and the header item through
 * refreshSubscribeButton, and a bus event flags the screen to reload on its next resume.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.entry.event.PlaceholderModel;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.base.LoadMoreAdapter;
import com.lorrenix.bentley.source.adapter.model.EmptyModels;
import com.lorrenix.bentley.source.adapter.model.ItemSellerDelegate;
import com.lorrenix.bentley.source.adapter.model.SectionHeaders;
import com.lorrenix.bentley.source.adapter.model.SkuItemAdapter;
import com.lorrenix.bentley.source.adapter.series.SeriesAdapter;
import com.lorrenix.bentley.source.adapter.series.SeriesHeaderDelegate;
import com.lorrenix.bentley.source.adapter.series.SeriesModelDelegate;
import com.lorrenix.bentley.source.adapter.series.SeriesQuoteDelegate;
import com.lorrenix.bentley.source.adapter.series.SeriesTrendDelegate;
import com.lorrenix.bentley.source.dialog.NotificationGuideDialog;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.domain.ModelPrice2;
import com.lorrenix.bentley.source.data.domain.ModelQuoteInfo;
import com.lorrenix.bentley.source.data.domain.PartnerInfo;
import com.lorrenix.bentley.source.data.domain.ProvinceVolume;
import com.lorrenix.bentley.source.data.domain.SearchResultPage;
import com.lorrenix.bentley.source.data.domain.SeekStatistics;
import com.lorrenix.bentley.source.data.request.OrderTypeRequest;
import com.lorrenix.bentley.source.data.request.OrderTypeStatusRequest;
import com.lorrenix.bentley.source.data.request.ProvinceSeriesRequest;
import com.lorrenix.bentley.source.data.request.SearchFilterRequest;
import com.lorrenix.bentley.source.data.request.SeriesListPageRequest;
import com.lorrenix.bentley.source.data.request.SeriesOnlyRequest;
import com.lorrenix.bentley.source.data.request.SeriesPageRequest;
import com.lorrenix.bentley.source.data.request.SeriesRequest;
import com.lorrenix.bentley.source.view.TrendView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DetailSeriesActivity extends AbsActivity {

    /**
     * Series id read from the intent extra, or 0 when the extra is absent; every request on this
     * screen is keyed by it.
     */
    private Long seriesId;
    /**
     * Next model page to request. loadModels resets it to 1, and each successful page response
     * advances it, whether or not the page has records.
     */
    private int modelPageIndex = 1;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SeriesAdapter adapter;
    /**
     * Header item built from the latest detail response, null until the first one arrives;
     * refreshSubscribeButton copies the subscription state into it.
     */
    private SeriesHeaderDelegate.HeaderItem headerItem;
    /**
     * Footer item that drives model paging. loadModels creates a new one on each reload, and
     * loadMoreModels and failLoadMore update it in place.
     */
    private LoadMoreAdapter.LoadMoreItem loadMoreItem;
    /**
     * Section header items kept so later responses can find their insertion point with
     * indexOfItem. Each is assigned only when its section had data, so null means that section has
     * not been shown.
     */
    private Marker relatedSellerHeader;
    private Marker mhcSourceHeader;
    private Marker thirdPartyHeader;
    private Marker modelHeader;
    private String seriesName;
    private String stockCarUrl;
    private String applyJoinHouseUrl;
    /**
     * Subscription state from queryHasOrder, or flipped locally after a successful toggle.
     * Visitors never query it, so for them it stays at its current value.
     */
    private boolean subscribed = false;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView rightTextView;
    /**
     * Running sum of vertical scroll deltas; it approximates the list's distance from the top and
     * decides how the toolbar looks.
     */
    private int scrollOffset = 0;
    /**
     * Starts true so the first onResume loads data. The bus subscription sets it again to ask for
     * a reload.
     */
    private boolean needRefresh = true;

    /**
     * Puts the id under the same "series_id" key that readIntentArgs reads back.
     */
    public static Intent newIntent(Context context, Long seriesId) {
        Intent intent = new Intent(context, DetailSeriesActivity.class);
        intent.putExtra("series_id", seriesId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_detail_series;
    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);

        // The id is read first so that the page-view event below carries the real series id.
        readIntentArgs();
        initToolbar();

        EventTracker.trackEventWithContent("page_SeriesDetail", String.valueOf(seriesId));

        layoutManager = createLinearLayoutManager();
        adapter = new SeriesAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // A PlaceholderModel event only raises the flag. The reload is deferred to the next
        // onResume, so several events received while the screen is hidden cause a single reload.
        addSubscription(RxBus.getInstance().toObservable(PlaceholderModel.class)
                .subscribe(placeholderModel -> {
                    needRefresh = true;
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before onReload, so one resume triggers exactly one reload even if
        // the flag is set again during loading.
        if (needRefresh) {
            needRefresh = false;
            onReload();
        }

    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_main);
    }

    private void readIntentArgs() {
        // getLongExtra returns the default 0 when the extra is missing, and the result is boxed
        // into the Long field.
        seriesId = this.getIntent().getLongExtra("series_id", 0);
    }

    private void initToolbar() {
        setToolbarTitle("车系详情");
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        rightTextView = findViewById(R.id.right_txt);
        // The right-hand text acts as the toolbar's subscribe toggle. Its label and icon are set
        // later by refreshSubscribeButton, and its click listener is set in loadSeriesDetail.
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.black_373737));
        rightTextView.setCompoundDrawablePadding(DensityUtils.dpToPx(5.0F));

        // The toolbar switches between two looks at 45dp of accumulated scroll. For example, after
        // 60dp downward the offset is past the threshold, so the bar gets its top background and
        // shows the title and subscribe text. Scrolling back under 45dp restores the flat
        // background and hides both.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset = scrollOffset + dy;
                if (scrollOffset > DensityUtils.dpToPx(45.0F)) {
                    toolbar.setBackgroundResource(R.drawable.topbar_bg);
                    titleView.setVisibility(View.VISIBLE);
                    rightTextView.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setBackgroundResource(R.color.grey_FCFCFC);
                    titleView.setVisibility(View.GONE);
                    rightTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onReload() {
        super.onReload();

        loadSeriesDetail();
    }

    private void loadSeriesDetail() {
        // The subscription query runs alongside the detail request, and either may finish first.
        // For that reason both paths call refreshSubscribeButton, so the toolbar and header agree
        // in any order.
        loadSubscribeState();
        showProgress();

        SeriesRequest request = new SeriesRequest();
        request.seriesId = seriesId;
        addSubscription(SubscribeApiProvider.getSubscribeApi().getSeriesDetails(request)
                .compose(ResultTransformer.create(this, createCallback()))
                .subscribe(detail -> {
                    // The toolbar title shows the series name, while the "车系详情" title set in
                    // initToolbar stays in place until this response arrives.
                    titleView.setText(detail.seriesName);
                    // replaceItems with only this header discards every section from a previous
                    // load. loadTrendChart then rebuilds the sections.
                    List<Marker> items = new ArrayList<>();
                    SeriesHeaderDelegate.HeaderItem seriesHeader = new SeriesHeaderDelegate.HeaderItem();
                    seriesName = detail.seriesName;
                    seriesHeader.seriesName = detail.seriesName;
                    seriesHeader.modelCount = detail.modelNum;
                    // Scrolls the model section header to the top with a 1px offset. The index
                    // must be greater than 0 because position 0 holds this series header, and a
                    // missing header returns a negative index.
                    seriesHeader.modelCountClick = view -> {
                        if (modelHeader != null) {
                            int modelIndex = adapter.indexOfItem(modelHeader);
                            if (modelIndex > 0) {
                                layoutManager.scrollToPositionWithOffset(modelIndex, 1);
                            }
                        }
                    };
                    seriesHeader.priceRange = detail.priceRange;
                    seriesHeader.quoteCount = detail.seriesCount;
                    seriesHeader.dealCount = detail.seriesVolume;
                    // The seek block is filled only when the count is non-zero and the person list
                    // is non-empty. Otherwise seekCount, seekImageUrls, seekTitle and seekClick
                    // keep their defaults.
                    if (detail.seekCarCountVO != null && detail.seekCarCountVO.seekCountNum != 0
                            && detail.seekCarCountVO.seekPersonVOList != null
                            && detail.seekCarCountVO.seekPersonVOList.size() != 0) {
                        seriesHeader.seekCount = detail.seekCarCountVO.seekCountNum;
                        seriesHeader.seekImageUrls = new ArrayList<>();
                        for (int i = 0; i < detail.seekCarCountVO.seekPersonVOList.size(); i++) {
                            SeekStatistics.SeekPerson person = detail.seekCarCountVO.seekPersonVOList.get(i);
                            // The first person's name becomes the header title, and every person
                            // contributes a portrait URL in list order.
                            if (i == 0) {
                                seriesHeader.seekTitle = person.oneSeekName;
                            }
                            seriesHeader.seekImageUrls.add(person.portraitImg);
                        }
                        seriesHeader.seekClick = v -> {
                            // When the seek module is not assembled, the exception is printed and
                            // the click has no effect.
                            try {
                                ModuleLocator.getSeekModule().openSeekMain(this, "", seriesName, seriesId);
                            } catch (ModuleNotAssembledException e) {
                                e.printStackTrace();
                            }
                        };
                    }

                    seriesHeader.subscribeClick = v -> {
                        onSubscribeClick();
                    };

                    // The listener is set again on every reload. It is the same action as the
                    // header's subscribe button, so both controls toggle through onSubscribeClick.
                    rightTextView.setOnClickListener(v -> onSubscribeClick());

                    // headerItem must point at the new header before refreshSubscribeButton runs,
                    // so that the current subscribed value is copied into the item being shown.
                    headerItem = seriesHeader;

                    refreshSubscribeButton();

                    items.add(seriesHeader);
                    adapter.replaceItems(items);

                    // These two URLs are stored from the response but are not read anywhere else
                    // in this class.
                    stockCarUrl = detail.stockCarUrl;
                    applyJoinHouseUrl = detail.applyJoinHouseUrl;

                    // The trend request starts only after the detail arrives, and it in turn
                    // starts the section loads. loadMhcSources builds its filter from seriesName,
                    // which is assigned just above.
                    loadTrendChart();

                    showContent();
                }));
    }

    public void loadSubscribeState() {
        // Visitors skip the query, so the button shows whatever subscribed already holds, which is
        // false on a fresh screen.
        if (SessionHelper.isVisitor()) {
            return;
        }

        OrderTypeRequest request = new OrderTypeRequest();
        // The same orderType and orderTypeId pair is sent by subscribe, so both calls refer to the
        // same subscription record.
        request.orderType = 2;
        request.orderTypeId = seriesId;
        addSubscription(SubscribeApiProvider.getSubscribeApi().queryHasOrder(request)
                .compose(ResultTransformer.create(this, new ToastCallback()))
                .subscribe(subscribed -> {
                    // The lambda parameter shadows the field, so the assignment needs this.
                    this.subscribed = subscribed;
                    refreshSubscribeButton();
                }));
    }

    private void onSubscribeClick() {
        // Visitors are sent to login, and nothing is toggled on this click.
        if (SessionHelper.openLoginIfVisitor(this)) {
            return;
        }

        // Cancelling needs a confirmation, and the positive button calls subscribe, which toggles
        // based on the current state. Subscribing needs no confirmation.
        if (subscribed) {
            DialogUtils.showConfirm(this, "", "取消订阅后将无法接收到车源与寻车新增数据",
                    (dialog, which) -> subscribe(), null);
        } else {
            subscribe();
        }
    }

    private void subscribe() {
        // The tracked event and the status below are both chosen from the state before the toggle.
        if (subscribed) {
            EventTracker.trackEvent("SeriesDetail_subscribeDelete_click");
        } else {
            EventTracker.trackEvent("SeriesDetail_subscribe_click");
        }

        OrderTypeStatusRequest subscribeRequest = new OrderTypeStatusRequest();
        subscribeRequest.orderType = 2;
        subscribeRequest.orderTypeId = seriesId;
        // The status is 0 to cancel an existing subscription and 1 to create one.
        subscribeRequest.status = subscribed ? 0 : 1;

        showLoadingMessage(subscribed ? "取消订阅" : "订阅中...");
        addSubscription(SubscribeApiProvider.getSubscribeApi().addOrCancelOrder(subscribeRequest)
                .compose(ResultTransformer.create(this, createRequestCallback()))
                .subscribe(result -> {
                    // The loading message shown above is dismissed here only when a response
                    // reaches this consumer.
                    hideLoading();
                    if (result) {
                        // On success the local state is flipped rather than queried again, so it
                        // relies on the server applying exactly the requested status.
                        subscribed = !subscribed;
                        refreshSubscribeButton();
                        // The notification prompt only follows a new subscription. If system
                        // notifications are disabled, the guide dialog appears when
                        // NotificationGuideDialog.shouldShow allows it; otherwise a success toast
                        // is shown.
                        if (subscribed) {
                            NotificationManagerCompat notification = NotificationManagerCompat.from(this);
                            if (!notification.areNotificationsEnabled()) {
                                boolean show = NotificationGuideDialog.shouldShow();
                                if (show) {
                                    NotificationGuideDialog notificationGuideDialog = new NotificationGuideDialog(this);
                                    notificationGuideDialog.show();
                                }
                            } else {
                                ToastUtils.show("订阅成功，车系新增车源或寻车时，将会通知你");
                            }

                        }
                    } else {
                        // A false result shows a generic failure toast and leaves subscribed
                        // unchanged.
                        ToastUtils.show("操作失败");
                    }
                }));
    }

    private void refreshSubscribeButton() {
        // Only the unsubscribed state shows the subscribe icon; the subscribed label has no
        // drawable.
        if (subscribed) {
            rightTextView.setText("已订阅");
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            rightTextView.setText("订阅");
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.source_icon_detail_subscribe, 0, 0, 0);
        }

        // headerItem is null until the first detail response. The state is copied into the header
        // later, when loadSeriesDetail calls this method again.
        if (headerItem != null) {
            headerItem.subscribed = subscribed;
            adapter.refreshItem(headerItem);
        }
    }

    private void loadTrendChart() {
        // With EmptyCallback, a failure here leaves the screen with only the header, because the
        // other section loads are started inside this success consumer.
        ProvinceSeriesRequest chartRequest = new ProvinceSeriesRequest();
        chartRequest.seriesId = seriesId;
        addSubscription(SubscribeApiProvider.getSubscribeApi().getSeriesSales(chartRequest)
                .compose(ResultTransformer.create(this, new EmptyCallback()))
                .subscribe(provinceVolume -> {
                    //加载平台车源
                    loadMhcSources();
                    //加载第三方车源
                    loadThirdPartySources();
                    //相关车商
                    loadRelatedSellers();

                    //加载车型数据
                    loadModels();

                    // The trend item is appended with addItem after the section requests have been
                    // started, so it follows the header. The sections are positioned by their own
                    // insertion rules.
                    SeriesTrendDelegate.TrendItem trendItem = new SeriesTrendDelegate.TrendItem();
                    trendItem.seriesId = seriesId;
                    trendItem.tips = provinceVolume.tips;
                    List<ProvinceVolume.MonthVolume> volumes = provinceVolume.volumeAnalyseList;
                    int minCount;
                    int maxCount;
                    // A missing or empty list gives min = max = 0. That yields an axis from 0 to
                    // 300 with labels 0, 100, 200 and 300 and no points.
                    if (volumes == null || volumes.size() == 0) {
                        maxCount = 0;
                        minCount = 0;
                    } else {
                        maxCount = 0;
                        // Starting min at Integer.MAX_VALUE and max at 0 lets the first volume set
                        // both bounds.
                        minCount = Integer.MAX_VALUE;
                        for (ProvinceVolume.MonthVolume volume : volumes) {
                            if (volume.monthVolume < minCount) {
                                minCount = volume.monthVolume;
                            }
                            if (volume.monthVolume > maxCount) {
                                maxCount = volume.monthVolume;
                            }
                        }
                    }
                    // The bounds are rounded out to multiples of 300. For example, volumes from
                    // 120 to 845 give yMax (845/300 + 1) * 300 = 900 and yMin (120/300) * 300 = 0.
                    // The four labels are then 0, 300, 600 and 900.
                    int yMax = ((maxCount / 300) + 1) * 300;
                    int yMin = (minCount / 300) * 300;
                    // For non-negative volumes yLen is a positive multiple of 300. It is never
                    // zero, so the scaling below has a non-zero divisor, and yLen / 3 is exact.
                    int yLen = yMax - yMin;
                    List<String> yLabels = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        yLabels.add(String.valueOf(yLen / 3 * i + yMin));
                    }

                    List<String> monthLabels = new ArrayList<>();
                    List<TrendView.DataPoint> yValues = new ArrayList<>();

                    Calendar calendar = Calendar.getInstance();
                    if (volumes != null) {
                        for (ProvinceVolume.MonthVolume volume : volumes) {
                            calendar.setTimeInMillis(volume.monthTime);
                            // Calendar.MONTH is zero-based, hence the +1. The month comes from
                            // monthTime in the device's default time zone.
                            monthLabels.add(0, (calendar.get(Calendar.MONTH) + 1) + "月");
                            SeriesTrendDelegate.SeriesTrendPoint point = new SeriesTrendDelegate.SeriesTrendPoint();
                            // Each value is normalized to the axis. For example, 845 with yMin 0
                            // and yLen 900 gives about 0.939, which is placed near the top.
                            point.value = ((volume.monthVolume - yMin) * 1.0f / yLen);
                            point.label = "成交量：" + volume.monthVolume + "辆";
                            // Both lists insert at index 0, which reverses the server order. Each
                            // month label stays at the same index as its point.
                            yValues.add(0, point);
                        }
                    }
                    SeriesTrendDelegate.SeriesTrendData trendData = new SeriesTrendDelegate.SeriesTrendData();
                    trendData.color = Color.parseColor("#FF8D00");
                    trendData.points = yValues;

                    List<TrendView.Series> dataList = new ArrayList<>();
                    dataList.add(trendData);

                    trendItem.yLabels = yLabels;
                    trendItem.xLabels = monthLabels;
                    trendItem.trendSeries = dataList;
                    // addItem appends, so the trend follows the series header at index 0.
                    adapter.addItem(trendItem);
                }));
    }

    private void loadMhcSources() {
        //加载平台车源
        SearchFilterRequest params = new SearchFilterRequest();
        params.filters = new ArrayList<>();
        // The filter carries both the series id and the name set by loadSeriesDetail, so this call
        // must run after a detail response.
        params.filters.add(new FilterInfo(6, seriesId, seriesName));
        params.searchType = 2;
        // This call uses RequestTransformer, while the other section loads use ResultTransformer.
        addSubscription(CarApiProvider.getCarApi().searchCars(params)
                .compose(RequestTransformer.create(this, new ToastCallback()))
                .subscribe(pageResult -> {
                    SearchResultPage result = pageResult;
                    List<Marker> items = new ArrayList<>();
                    // A null or empty result leaves items empty. The insert or append below then
                    // adds nothing, and mhcSourceHeader keeps its previous value.
                    if (result.searchResult != null && result.searchResult.size() != 0) {
                        //插入平台车源头部
                        SectionHeaders.SectionHeaderItem headerItem = new SectionHeaders.SectionHeaderItem();
                        headerItem.title = "平台车源";
                        headerItem.subtitle = "车源商家已认证";
                        headerItem.actionText = "更多";
                        headerItem.actionIcon = R.drawable.source_icon_11_999faa_arrow;
                        headerItem.actionClick = v -> {
                            EventTracker.trackEvent("SeriesDetail_MoreMHCSource_click");
                            // The "more" page receives the series name both as its search keyword
                            // and as series_name.
                            Intent intent = new Intent(this, ListSkuActivity.class);
                            intent.putExtra("keyword", seriesName);
                            intent.putExtra("series_id", seriesId);
                            intent.putExtra("series_name", seriesName);
                            startActivity(intent);
                        };
                        mhcSourceHeader = headerItem;
                        items.add(mhcSourceHeader);
                        // The loop breaks after index 1, so at most two sources are shown here.
                        // For example, ten results still yield a header, two SKU rows and a
                        // footer.
                        for (int i = 0; i < result.searchResult.size(); i++) {
                            SkuItemAdapter.SkuItem item = SkuItemAdapter.toSkuItem(result.searchResult.get(i));
                            item.trackingId = "SeriesDetail_MHCSource_frame";
                            // Every row except the first draws a top separator line.
                            item.showTopLine = i != 0;
                            items.add(item);
                            if (i == 1) {
                                break;
                            }
                        }
                        items.add(new EmptyModels.EmptyFooterItem());
                    }

                    // Platform sources go ahead of the first of the third-party, related-seller or
                    // model sections found in the adapter. When none is found, they are appended.
                    int position = adapter.indexOfItem(thirdPartyHeader);
                    if (position < 0) {
                        position = adapter.indexOfItem(relatedSellerHeader);
                    }

                    if (position < 0) {
                        position = adapter.indexOfItem(modelHeader);
                    }

                    if (position >= 0) {
                        adapter.insertItems(items, position);
                    } else {
                        adapter.addItems(items);
                    }
                }));
    }

    private void loadThirdPartySources() {
        //加载第三方车源
        SeriesOnlyRequest seriesOnlyRequest = new SeriesOnlyRequest();
        seriesOnlyRequest.seriesId = seriesId;
        // queryType 4 is sent with the series id to the quote list endpoint.
        seriesOnlyRequest.queryType = 4;
        addSubscription(SubscribeApiProvider.getSubscribeApi().quoteModelList(seriesOnlyRequest)
                .compose(ResultTransformer.create(this, new EmptyCallback()))
                .subscribe(sourceResult -> {
                    // An empty or null result adds nothing and leaves thirdPartyHeader as it was.
                    if (sourceResult.result != null && sourceResult.result.size() != 0) {
                        List<Marker> items = new ArrayList<>();
                        SectionHeaders.SectionHeaderItem sectionHeaderItem = new SectionHeaders.SectionHeaderItem();
                        sectionHeaderItem.title = "第三方车源";
                        sectionHeaderItem.subtitle = "智能汇聚全网车源";
                        sectionHeaderItem.actionText = "更多";
                        sectionHeaderItem.actionIcon = R.drawable.source_icon_11_999faa_arrow;
                        sectionHeaderItem.actionClick = v -> {
                            // Viewing more third-party sources requires login, unlike the platform
                            // "more" action.
                            if (SessionHelper.openLoginIfVisitor(this)) {
                                return;
                            }
                            EventTracker.trackEvent("SeriesDetail_MoreThrPlatformSource_click");
                            startActivity(ListThirdModelBySeriesActivity.newIntent(this, seriesId));
                        };
                        thirdPartyHeader = sectionHeaderItem;
                        items.add(thirdPartyHeader);

                        // Unlike platform sources, every returned quote is listed, and each row
                        // except the first gets a divider.
                        for (int i = 0; i < sourceResult.result.size(); i++) {
                            ModelQuoteInfo modelQuoteInfo = sourceResult.result.get(i);
                            SeriesQuoteDelegate.QuoteItem quoteItem = new SeriesQuoteDelegate.QuoteItem();
                            quoteItem.name = modelQuoteInfo.modelName;
                            quoteItem.quoteCount = modelQuoteInfo.quoteNum;
                            quoteItem.url = modelQuoteInfo.appJumpDetailUrl;
                            quoteItem.trackId = "SeriesDetail_ThrPlatformSource_frame";
                            quoteItem.edgePadding = true;
                            quoteItem.showDivider = i != 0;
                            items.add(quoteItem);
                        }
                        items.add(new EmptyModels.EmptyFooterItem());

                        // Third-party sources go ahead of the related sellers or the model
                        // section, whichever is found first, and are appended otherwise.
                        int position = adapter.indexOfItem(relatedSellerHeader);
                        if (position < 0) {
                            position = adapter.indexOfItem(modelHeader);
                        }

                        if (position >= 0) {
                            adapter.insertItems(items, position);
                        } else {
                            adapter.addItems(items);
                        }

                    }
                }));
    }

    private void loadRelatedSellers() {
        //加载相关车商
        SeriesListPageRequest sellerRequest = new SeriesListPageRequest();
        sellerRequest.seriesId = seriesId;
        sellerRequest.current = 1;
        //最多展示3个车商
        sellerRequest.size = 3;
        addSubscription(SubscribeApiProvider.getSubscribeApi().pagePartnerBySeriesId(sellerRequest)
                .compose(ResultTransformer.create(this, new ToastCallback()))
                .subscribe(pageResult -> {
                    // A null page, null records or no records leaves the list unchanged.
                    if (pageResult == null || pageResult.records == null || pageResult.records.size() == 0) {
                        return;
                    }
                    List<Marker> items = new ArrayList<>();
                    //插入相关车商头部
                    SectionHeaders.SectionHeaderItem headerItem = new SectionHeaders.SectionHeaderItem();
                    headerItem.title = "相关车商";
                    headerItem.actionText = "更多";
                    headerItem.actionIcon = R.drawable.source_icon_11_999faa_arrow;
                    headerItem.actionClick = v -> {
                        EventTracker.trackEvent("SeriesDetail_RelatedDealers_click");
                        startActivity(ListRelativeSellerActivity.newTypeZeroIntent(this, seriesId));
                    };
                    relatedSellerHeader = headerItem;
                    items.add(relatedSellerHeader);

                    for (int i = 0; i < pageResult.records.size(); i++) {
                        PartnerInfo partnerInfo = pageResult.records.get(i);
                        ItemSellerDelegate.ItemData sellerItem = new ItemSellerDelegate.ItemData();
                        sellerItem.partnerId = partnerInfo.partnerId;
                        sellerItem.partnerName = partnerInfo.partnerName;
                        sellerItem.corpTagIcons = partnerInfo.corpTagIcons;
                        sellerItem.carCount = partnerInfo.carCount;
                        sellerItem.orderCount = partnerInfo.orderCount;
                        sellerItem.contactsPhone = partnerInfo.contactsPhone;
                        sellerItem.edgePadding = true;
                        // Every seller row except the first gets a divider, and the phone action
                        // reports under its own tracking id.
                        sellerItem.showDivider = i != 0;
                        sellerItem.phoneTrackId = "SeriesDetail_RelatedDealersTelephoneConsult_click";
                        items.add(sellerItem);
                    }

                    items.add(new EmptyModels.EmptyFooterItem());

                    // Sellers go ahead of the model section when it is already shown, and are
                    // appended otherwise.
                    int position = adapter.indexOfItem(modelHeader);
                    if (position >= 0) {
                        adapter.insertItems(items, position);
                    } else {
                        adapter.addItems(items);
                    }

                }));
    }

    private void loadModels() {
        // Resetting to page 1 makes a reload start model paging over, while any earlier load-more
        // item is dropped by replaceItems.
        modelPageIndex = 1;
        SeriesPageRequest seriesRequest = new SeriesPageRequest();
        seriesRequest.seriesId = seriesId;
        seriesRequest.current = modelPageIndex;
        seriesRequest.size = 10;
        addSubscription(SubscribeApiProvider.getSubscribeApi().getModelBySeriesPage(seriesRequest)
                .compose(ResultTransformer.create(this, new ToastCallback()))
                .subscribe(pageResult -> {
                    // The index advances before the empty check, so after an empty first page it
                    // is 2 even though no model section is added.
                    modelPageIndex++;
                    if (pageResult.records == null || pageResult.records.size() == 0) {
                        return;
                    }

                    List<Marker> items = new ArrayList<>();

                    //车型头部插入在最下方
                    SectionHeaders.SectionHeaderItem headerItem = new SectionHeaders.SectionHeaderItem();
                    headerItem.title = "车型";
                    // The model header is assigned only when there are records. The other sections
                    // look it up to insert themselves ahead of it.
                    modelHeader = headerItem;
                    items.add(modelHeader);

                    for (int i = 0; i < pageResult.records.size(); i++) {
                        ModelPrice2 modelPrice = pageResult.records.get(i);
                        SeriesModelDelegate.ModelItem modelItem = new SeriesModelDelegate.ModelItem();
                        modelItem.seriesId = seriesId;
                        modelItem.modelId = modelPrice.modelId;
                        modelItem.modelName = modelPrice.modelName;
                        modelItem.guidePrice = modelPrice.guidePrice;
                        modelItem.dealerQuote = modelPrice.lowestPrice;
                        modelItem.trackId = "SeriesDetail_AllModel_frame";
                        modelItem.showDivider = i != 0;
                        items.add(modelItem);
                    }

                    loadMoreItem = new LoadMoreAdapter.LoadMoreItem();
                    loadMoreItem.text = "没有更多车型啦～";
                    // After the increment, modelPageIndex is the next page to request. It is
                    // compared with pages as a page count. Example: pages 3 leaves pages 2 and 3
                    // to load, so loading continues.
                    if (modelPageIndex > pageResult.pages) {
                        // When there is no next page, a footer spacer goes before the load-more
                        // item, and that item shows its finished text.
                        items.add(new EmptyModels.EmptyFooterItem());
                        loadMoreItem.finishLoading();
                    } else {
                        loadMoreItem.startLoading();
                    }
                    // onRetry marks the item loading again and refreshes the last adapter
                    // position. The other sections insert ahead of the model header, which keeps
                    // the load-more item last in the list.
                    loadMoreItem.listener = new LoadMoreAdapter.LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadMoreModels();
                        }

                        @Override
                        public void onRetry() {
                            loadMoreItem.startLoading();
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        }
                    };
                    items.add(loadMoreItem);

                    // The model section is appended at the end, so it is the last block in the
                    // list.
                    adapter.addItems(items);
                }));
    }

    private void loadMoreModels() {
        SeriesPageRequest request = new SeriesPageRequest();
        request.seriesId = seriesId;
        // The request uses the index left by the previous success. For example, after page 1 it
        // asks for page 2.
        request.current = modelPageIndex;
        request.size = 10;
        addSubscription(SubscribeApiProvider.getSubscribeApi().getModelBySeriesPage(request)
                .compose(ResultTransformer.create(this, new ToastCallback() {
                    // Both error paths mark the load-more item failed, so the user can retry the
                    // same page; modelPageIndex only advances on success.
                    @Override
                    public void onError(String code, String message) {
                        super.onError(code, message);
                        failLoadMore();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        failLoadMore();
                    }
                }))
                .subscribe(pageResult -> {
                    modelPageIndex++;
                    // New rows are inserted just ahead of the load-more item. Moving position past
                    // them makes it point at the load-more item again.
                    int position = adapter.indexOfItem(loadMoreItem);
                    boolean hasRecords = pageResult.records != null && pageResult.records.size() != 0;
                    if (hasRecords) {
                        List<Marker> items = new ArrayList<>();
                        for (int i = 0; i < pageResult.records.size(); i++) {
                            ModelPrice2 modelPrice = pageResult.records.get(i);
                            SeriesModelDelegate.ModelItem modelItem = new SeriesModelDelegate.ModelItem();
                            modelItem.seriesId = seriesId;
                            modelItem.modelId = modelPrice.modelId;
                            modelItem.modelName = modelPrice.modelName;
                            modelItem.guidePrice = modelPrice.guidePrice;
                            modelItem.dealerQuote = modelPrice.lowestPrice;
                            modelItem.trackId = "SeriesDetail_AllModel_frame";
                            // Every appended row gets a divider, because the first model row is
                            // already in place above them.
                            modelItem.showDivider = true;
                            items.add(modelItem);
                        }
                        adapter.insertItems(items, position);
                        position += items.size();
                    }
                    // Paging ends past the last page or on an empty page. For example, with pages
                    // 2, finishing page 2 makes the index 3, which is greater than 2. The inserted
                    // footer pushes the load-more item to position + 1, which is then refreshed.
                    if (modelPageIndex > pageResult.pages || !hasRecords) {
                        adapter.insertItem(new EmptyModels.EmptyFooterItem(), position);
                        loadMoreItem.finishLoading();
                        adapter.notifyItemChanged(position + 1);
                    }

                }));
    }

    private void failLoadMore() {
        // The item switches to its failed state and is redrawn at its current index, so its retry
        // action calls onRetry.
        loadMoreItem.failLoading();
        adapter.notifyItemChanged(adapter.indexOfItem(loadMoreItem));
    }

}
