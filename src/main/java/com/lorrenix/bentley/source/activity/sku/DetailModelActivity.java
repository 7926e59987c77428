/*
 * Shows the detail page for one car model as a RecyclerView list fed by a ModelAdapter, with a
 * toolbar that offers subscribe and unsubscribe. Loading starts from onResume. A reload fetches
 * the subscription flag and the model info in parallel, then builds a header item and a
 * placeholder price-distribution item. It then fetches reference prices, and their success starts
 * three independent section loads: platform sources, third-party sources and related sellers. Each
 * section looks up the others' header items in the adapter, so the list keeps a fixed section
 * order however the responses arrive.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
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
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.model.EmptyModels;
import com.lorrenix.bentley.source.adapter.model.ItemSellerDelegate;
import com.lorrenix.bentley.source.adapter.model.ModelAdapter;
import com.lorrenix.bentley.source.adapter.model.ModelHeaderAdapter;
import com.lorrenix.bentley.source.adapter.model.ModelQuoteDelegate;
import com.lorrenix.bentley.source.adapter.model.QuoteDistributeAdapter;
import com.lorrenix.bentley.source.adapter.model.SectionHeaders;
import com.lorrenix.bentley.source.adapter.model.SkuItemAdapter;
import com.lorrenix.bentley.source.dialog.NotificationGuideDialog;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.domain.AdjustPrice;
import com.lorrenix.bentley.source.data.domain.ModelStockInfo;
import com.lorrenix.bentley.source.data.domain.PartnerInfo;
import com.lorrenix.bentley.source.data.domain.SearchResultPage;
import com.lorrenix.bentley.source.data.domain.SeekStatistics;
import com.lorrenix.bentley.source.data.request.ModelPageRequest;
import com.lorrenix.bentley.source.data.request.ModelRequest;
import com.lorrenix.bentley.source.data.request.ModelSearchRequest;
import com.lorrenix.bentley.source.data.request.OrderTypeRequest;
import com.lorrenix.bentley.source.data.request.OrderTypeStatusRequest;
import com.lorrenix.bentley.source.data.request.SearchFilterRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the inherited lifecycle order. initToolbar runs inside initData and registers a
 * listener on recyclerView, so initViews must already have assigned recyclerView when initData is
 * called.
 */
public class DetailModelActivity extends AbsActivity {

    private RecyclerView recyclerView;

    private Toolbar toolbar;
    private TextView rightTextView;
    private TextView titleView;

    private ModelAdapter adapter;

    /**
     * Starts true so the first onResume performs the initial load. onResume clears it, and a
     * PlaceholderModel event sets it again.
     */
    private boolean needReload = true;
    /**
     * Running total of vertical scroll in pixels, summed from every onScrolled dy. It decides
     * whether the collapsed toolbar shows its title and subscribe text.
     */
    private int scrollOffset = 0;
    /**
     * Read from the "model_id" extra with a default of 0, and sent as the model id in every
     * request this page makes.
     */
    private Long modelId;
    /**
     * -1 means no "search_tag" extra was passed; in that case loadModelDetail leaves searchTag
     * unset on the request.
     */
    private int searchTag;
    /**
     * Local copy of the subscription state. It chooses the request status in subscribe and the
     * toolbar text in refreshSubscribeView.
     */
    private boolean subscribed = false;
    private String brand;

    /**
     * Builds the launch intent without a search tag, so readIntentExtras falls back to -1.
     */
    public static Intent createIntent(Context context, Long modelId) {
        Intent intent = new Intent(context, DetailModelActivity.class);
        intent.putExtra("model_id", modelId);
        return intent;
    }

    /**
     * Same as the two-argument form, but also passes search_tag, which loadModelDetail forwards to
     * getQuoteModelInfo.
     */
    public static Intent createIntent(Context context, Long modelId, Integer searchTag) {
        Intent intent = new Intent(context, DetailModelActivity.class);
        intent.putExtra("model_id", modelId);
        intent.putExtra("search_tag", searchTag);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_detail_model;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        readIntentExtras();
        initToolbar();

        EventTracker.trackEventWithContent("page_CartypeDetails", String.valueOf(modelId));

        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new ModelAdapter(this);
        recyclerView.setAdapter(adapter);

        // The event only marks the page stale. The actual rebuild happens in onResume, not in this
        // callback.
        addSubscription(RxBus.getInstance().toObservable(PlaceholderModel.class)
                .subscribe(event -> {
                    needReload = true;
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before onReload, so later resumes, such as returning from a list
        // screen, do not refetch unless an event arrived in the meantime.
        if (needReload) {
            needReload = false;
            onReload();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Must be assigned before initData runs, because initToolbar adds a scroll listener to it.
        recyclerView = findViewById(R.id.recycler_main);
    }

    private void readIntentExtras() {
        // Missing extras give modelId 0 and searchTag -1.
        modelId = getIntent().getLongExtra("model_id", 0);
        searchTag = getIntent().getIntExtra("search_tag", -1);
    }

    private void initToolbar() {
        // 设置标题
        setToolbarTitle("车型详情");
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        rightTextView = findViewById(R.id.right_txt);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.black_373737));
        rightTextView.setCompoundDrawablePadding(DensityUtils.dpToPx(5));

        // While the accumulated offset stays at or below 45dp in pixels, the toolbar uses the
        // light grey background and hides the title and subscribe text; beyond that it switches to
        // topbar_bg and shows both. For example, scrolls adding up to 60dp show the title, and
        // scrolling back 30dp leaves 30dp and hides it again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                if (scrollOffset > DensityUtils.dpToPx(45)) {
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
        loadModelDetail();
    }

    private void loadModelDetail() {
        // Runs in parallel with the model info request. Both paths end in refreshSubscribeView, so
        // the toolbar and header agree whichever response arrives last.
        loadSubscribeState();
        showProgress();

        ModelSearchRequest searchRequest = new ModelSearchRequest();
        searchRequest.modelId = modelId;
        // The tag is only sent when an intent supplied one.
        if (searchTag != -1) {
            searchRequest.searchTag = searchTag;
        }
        addSubscription(SubscribeApiProvider
                .getSubscribeApi()
                .getQuoteModelInfo(searchRequest)
                .compose(ResultTransformer.<ModelStockInfo>create(this, createCallback()))
                .subscribe(modelStockInfo -> {

                    titleView.setText(modelStockInfo.modelName);



                    List<Marker> items = new ArrayList<>();
                    // 车型信息Item
                    ModelHeaderAdapter.ModelHeaderItem headerItem = new ModelHeaderAdapter.ModelHeaderItem();
                    // Kept in a field because the seek click handler and loadPlatformSources read
                    // it after this callback has returned.
                    modelName = modelStockInfo.modelName;
                    headerItem.modelName = modelStockInfo.modelName;
                    headerItem.quoteCount = modelStockInfo.count;
                    headerItem.guidePrice = modelStockInfo.guidePrice;
                    headerItem.suggestPrice = modelStockInfo.suggestPrice;

                    // The seek row is filled only when the count is nonzero and the person list is
                    // non-empty; otherwise seekCount, seekImages and the seek click listener stay
                    // unset. seekCarName comes from the first person, and seekImages gets one
                    // portrait per person, so three persons give three images.
                    if (modelStockInfo.seekCarCountVO != null && modelStockInfo.seekCarCountVO.seekCountNum != 0 && modelStockInfo.seekCarCountVO.seekPersonVOList != null
                            && modelStockInfo.seekCarCountVO.seekPersonVOList.size() != 0) {
                        headerItem.seekCount = modelStockInfo.seekCarCountVO.seekCountNum;
                        headerItem.seekImages = new ArrayList<>();
                        for (int i = 0; i< modelStockInfo.seekCarCountVO.seekPersonVOList.size(); i++){
                            SeekStatistics.SeekPerson  seekPerson= modelStockInfo.seekCarCountVO.seekPersonVOList.get(i);
                            if (i==0){
                                headerItem.seekCarName = seekPerson.oneSeekName;
                            }
                            headerItem.seekImages.add(seekPerson.portraitImg);
                        }
                        headerItem.seekClickListener = v -> {
                            try {
                                // Opens the seek module with the model name. If that module is not
                                // assembled, the exception is only printed and the click has no
                                // other effect.
                                ModuleLocator.getSeekModule().openSeekMain(this, modelName, "", -1L);
                            } catch (ModuleNotAssembledException e) {
                                e.printStackTrace();
                            }
                        };
                    }
                    headerItem.subscribeClickListener = v -> onSubscribeClick();
                    // The toolbar text and the header button share onSubscribeClick, so both act
                    // on the same subscribed flag.
                    rightTextView.setOnClickListener(v -> onSubscribeClick());

                    // Stored before refreshSubscribeView so the header receives the current flag,
                    // even when loadSubscribeState answered first and found no header to update.
                    modelHeader = headerItem;
                    refreshSubscribeView();
                    items.add(headerItem);

                    // 报价分布Item
                    modelInfo = new QuoteDistributeAdapter.QuoteDistributeItem();
                    modelInfo.riskText = "-";
                    modelInfo.referenceText = "-";
                    modelInfo.expensiveText = "-";
                    items.add(modelInfo);
                    // The list is set to just these two items; the section loaders add their
                    // sections after this point.
                    adapter.replaceItems(items);
                    brand = modelStockInfo.stockCarUrl;
                    series = modelStockInfo.applyJoinHouseUrl;
                    // Chained here because the platform search needs modelName and the price
                    // callback needs modelInfo, and both are set above.
                    loadRelatedSections();
                    showContent();
                }));
    }

    private String modelName;
    private String series;
    private ModelHeaderAdapter.ModelHeaderItem modelHeader;

    public void loadSubscribeState() {

        // The subscription status is fetched only when isVisitor returns false. Its Boolean
        // result replaces the local flag and refreshes the toolbar text and the header.
        if (!SessionHelper.isVisitor()) {
            // Order type 1 together with the model id is the same key that subscribe sends when it
            // changes the state.
            OrderTypeRequest request = new OrderTypeRequest();
            request.orderType = 1;
            request.orderTypeId = modelId;
            addSubscription(SubscribeApiProvider
                    .getSubscribeApi()
                    .queryHasOrder(request)
                    .compose(ResultTransformer.<Boolean>create(this, new ToastCallback()))
                    .subscribe(o -> {
                        subscribed = (boolean) o;
                        refreshSubscribeView();
                    }));
        }
    }

    private void onSubscribeClick() {
        // Stops here whenever openLoginIfVisitor returns true.
        if (SessionHelper.openLoginIfVisitor(this)) {
            return;
        }
        // Cancelling asks for confirmation first, while subscribing proceeds at once. The dialog's
        // positive action calls subscribe while subscribed is still true, so a cancel request is
        // sent.
        if (subscribed) {
            DialogUtils.showConfirm(this, "", "取消订阅后将无法接收到车源与寻车新增数据", (dialog, which) -> subscribe(), null);
        } else {
            subscribe();
        }
    }

    /**
     * Sends the opposite of the current state: status 1 when not subscribed, 0 when subscribed.
     * The local flag flips only when the server answers true; a false answer leaves the UI as it
     * was and shows a failure toast.
     */
    private void subscribe() {
        if (subscribed) {
            EventTracker.trackEvent("CartypeDetails_subscribeDelete_click");
        } else {
            EventTracker.trackEvent("CartypeDetails_subscribe_click");
        }
        OrderTypeStatusRequest request = new OrderTypeStatusRequest();
        request.orderType = 1;
        request.orderTypeId = modelId;
        request.status = subscribed ? 0 : 1;
        showLoadingMessage(subscribed ? "取消订阅" : "订阅中...");
        addSubscription(SubscribeApiProvider
                .getSubscribeApi()
                .addOrCancelOrder(request)
                .compose(ResultTransformer.<Boolean>create(this, createRequestCallback()))
                .subscribe(aBoolean -> {
                    // Dismissed before branching, so the loading message closes on both a true and
                    // a false answer.
                    hideLoading();
                    if (aBoolean) {
                        subscribed = !subscribed;
                        refreshSubscribeView();
                        // Only a new subscription triggers the notification check. With
                        // notifications disabled, the guide dialog opens only if shouldShow
                        // returns true. With notifications enabled, a confirmation toast is shown.
                        if (subscribed) {
                            NotificationManagerCompat compat = NotificationManagerCompat.from(this);
                            if (!compat.areNotificationsEnabled()) {
                                // 通知未开启权限
                                if (NotificationGuideDialog.shouldShow()) {
                                    NotificationGuideDialog dialog = new NotificationGuideDialog(this);
                                    dialog.show();
                                }
                            } else {
                                ToastUtils.show("订阅成功，车型新增车源或寻车时，将会通知你");
                            }

                        }
                    } else {
                        ToastUtils.show("操作失败");
                    }
                }));
    }

    /**
     * Keeps the toolbar and the header item in step with subscribed; the subscribe icon appears
     * only in the unsubscribed state. The header is updated only after loadModelDetail has created
     * it, and redrawn only while the adapter still contains it (index >= 0).
     */
    private void refreshSubscribeView() {
        if (subscribed) {
            rightTextView.setText("已订阅");
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            rightTextView.setText("订阅");
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.source_icon_detail_subscribe, 0, 0, 0);
        }
        if (modelHeader != null) {
            modelHeader.subscribed = subscribed;
            int index = adapter.indexOfItem(modelHeader);
            if (index >= 0) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Created in loadModelDetail before loadRelatedSections runs, so the reference-price callback
     * can fill it in place.
     */
    private QuoteDistributeAdapter.QuoteDistributeItem modelInfo;

    /**
     * Each field holds the first item of its section. The loaders look these up with indexOfItem
     * to insert ahead of a later section, keeping the order platform sources, then third-party
     * sources, then related sellers.
     */
    private Marker platformSourceHeader;
    private Marker thirdPartySourceHeader;
    private Marker relatedSellerHeader;

    /**
     * The three section loads start only inside this request's success handler, so none of them
     * run unless it emits. lowestPrice and location are set only when lowestModelPriceVO is
     * present; otherwise they stay unset on the item.
     */
    private void loadRelatedSections() {
        final ModelSearchRequest searchRequest = new ModelSearchRequest();
        searchRequest.modelId = modelId;
        addSubscription(SubscribeApiProvider
                .getSubscribeApi()
                .getModelReferencePrice(searchRequest)
                .compose(ResultTransformer.create(this, new EmptyCallback()))
                .subscribe(modelSummary -> {
                    loadPlatformSources();
                    loadThirdPartySources();
                    loadRelatedSellers();

                    modelInfo.modelId = modelId;
                    if (modelSummary.lowestModelPriceVO != null) {
                        modelInfo.lowestPrice = modelSummary.lowestModelPriceVO.lowestPrice;
                        modelInfo.location = modelSummary.lowestModelPriceVO.partnerCity;
                    }
                    modelInfo.riskText = modelSummary.riskPrice;
                    modelInfo.referenceText = modelSummary.referencePrice;
                    modelInfo.expensiveText = modelSummary.higherPrice;
                    // modelInfo was changed in place and its position is not looked up, so the
                    // whole list is redrawn.
                    adapter.notifyDataSetChanged();
                }));
    }

    /**
     * Searches cars by the model name with searchType 2. modelName is already set, because this
     * runs only after the model info callback.
     */
    private void loadPlatformSources() {
        SearchFilterRequest request = new SearchFilterRequest();
        request.keyWord = modelName;
        request.searchType = 2;
        addSubscription(CarApiProvider
                .getCarApi()
                .searchCars(request)
                .compose(RequestTransformer.create(this, new ToastCallback()))
                .subscribe(searchResultPageResult -> {
                    List<Marker> items = new ArrayList<>();
                    SearchResultPage page = searchResultPageResult;
                    // With no results, items stays empty, and the insert or add below still runs
                    // with that empty list.
                    if (page.searchResult != null && page.searchResult.size() != 0) {
                        SectionHeaders.SectionHeaderItem headerItem = new SectionHeaders.SectionHeaderItem();
                        headerItem.title = "平台车源";
                        headerItem.subtitle = "车源商家已认证";
                        headerItem.actionText = "更多";
                        headerItem.actionIcon = R.drawable.source_icon_11_999faa_arrow;
                        headerItem.actionClick = v -> {
                            EventTracker.trackEvent("CartypeDetails_MoreMHCSource_click");
                            Intent intent = new Intent(this, ListSkuActivity.class);
                            intent.putExtra("keyword", modelName);
                            startActivity(intent);
                        };

                        platformSourceHeader = headerItem;
                        items.add(platformSourceHeader);
                        // Keeps at most two cars, because the loop breaks after adding index 1.
                        // Five results give the header, cars 0 and 1, and the footer. Only the
                        // first car has no top line.
                        for (int i = 0; i < page.searchResult.size(); i++) {
                            SkuItemAdapter.SkuItem itemData = SkuItemAdapter.toSkuItem(page.searchResult.get(i));
                            itemData.showTopLine = i != 0;
                            itemData.trackingId = "CartypeDetails_MHCSource_frame";
                            items.add(itemData);
                            if (i >= 1) {
                                break;
                            }
                        }
                        items.add(new EmptyModels.EmptyFooterItem());
                    }
                    // Inserts before the third-party section if it is present, otherwise before
                    // related sellers, otherwise at the end. If only related sellers are shown,
                    // this section goes at their header's index. A later third-party section then
                    // also inserts before related sellers, which places it after this section.
                    int preIndex = adapter.indexOfItem(thirdPartySourceHeader);
                    if (preIndex < 0) {
                        preIndex = adapter.indexOfItem(relatedSellerHeader);
                    }
                    if (preIndex >= 0) {
                        adapter.insertItems(items, preIndex);
                    } else {
                        adapter.addItems(items);
                    }
                }));
    }

    /**
     * Requests quotes with sourceType 4. Unlike the platform section, every result is added and
     * nothing is added when the result is empty.
     */
    private void loadThirdPartySources() {
        ModelRequest request = new ModelRequest();
        request.modelId = modelId;
        request.sourceType = 4;
        addSubscription(SubscribeApiProvider
                .getSubscribeApi()
                .quoteListInfo(request)
                .compose(ResultTransformer.create(this, new EmptyCallback()))
                .subscribe(pricePageResult -> {
                    if (pricePageResult.result != null && pricePageResult.result.size() != 0) {
                        List<Marker> items = new ArrayList<>();
                        SectionHeaders.SectionHeaderItem headerItem = new SectionHeaders.SectionHeaderItem();
                        headerItem.title = "第三方车源";
                        headerItem.subtitle = "智能汇聚全网车源";
                        headerItem.actionText = "更多";
                        headerItem.actionIcon = R.drawable.source_icon_11_999faa_arrow;
                        headerItem.actionClick = v -> {
                            // The third-party list opens only when openLoginIfVisitor returns false,
                            // the same guard as onSubscribeClick.
                            if (!SessionHelper.openLoginIfVisitor(this)) {
                                EventTracker.trackEvent("CartypeDetails_MoreThrPlatformSource_click");
                                startActivity(ListThirdQuoteByModelActivity.newIntent(this, modelId));
                            }
                        };

                        thirdPartySourceHeader = headerItem;
                        items.add(thirdPartySourceHeader);
                        for (int i = 0; i < pricePageResult.result.size(); i++) {
                            AdjustPrice price = pricePageResult.result.get(i);
                            ModelQuoteDelegate.ModelQuoteItem item = new ModelQuoteDelegate.ModelQuoteItem();
                            item.adjustPrice = price.adjustPrice;
                            item.adjustPercent = price.adjustPercent;
                            item.quoteNum = price.quoteNum;
                            item.adjustType = price.adjustType;
                            item.url = price.appJumpDetailUrl;
                            item.trackId = "CartypeDetails_ThrPlatformSource_frame";
                            item.edgePadding = true;
                            item.showDivider = i != 0;
                            items.add(item);
                        }
                        items.add(new EmptyModels.EmptyFooterItem());
                        // Goes before related sellers if they are shown, otherwise at the end. A
                        // platform section that arrives later inserts itself before this header.
                        int preIndex = adapter.indexOfItem(relatedSellerHeader);
                        if (preIndex < 0) {
                            adapter.addItems(items);
                        } else {
                            adapter.insertItems(items, preIndex);
                        }
                    }
                }));
    }

    /**
     * Asks for the first page of at most 3 partners for this model.
     */
    private void loadRelatedSellers() {
        ModelPageRequest request = new ModelPageRequest();
        request.modelId = modelId;
        request.current = 1;
        request.size = 3;
        addSubscription(SubscribeApiProvider
                .getSubscribeApi()
                .pagePartnerByModelId(request)
                .compose(ResultTransformer.create(this, new ToastCallback()))
                .subscribe(relativeSellerPageResult -> {
                    if (relativeSellerPageResult.records != null && relativeSellerPageResult.records.size() != 0) {
                        List<Marker> items = new ArrayList<>();
                        SectionHeaders.SectionHeaderItem headerItem = new SectionHeaders.SectionHeaderItem();
                        headerItem.title = "相关车商";
                        headerItem.actionText = "更多";
                        headerItem.actionIcon = R.drawable.source_icon_11_999faa_arrow;
                        headerItem.actionClick = v -> {
                            EventTracker.trackEvent("CartypeDetails_RelatedDealers_click");
                            startActivity(ListRelativeSellerActivity.newTypeOneIntent(this, modelId));
                        };

                        relatedSellerHeader = headerItem;
                        items.add(relatedSellerHeader);
                        for (int i = 0; i < relativeSellerPageResult.records.size(); i++) {
                            PartnerInfo partner = relativeSellerPageResult.records.get(i);
                            ItemSellerDelegate.ItemData item = new ItemSellerDelegate.ItemData();
                            item.partnerId = partner.partnerId;
                            item.partnerName = partner.partnerName;
                            item.corpTagIcons = partner.corpTagIcons;
                            item.carCount = partner.carCount;
                            item.orderCount = partner.orderCount;
                            item.contactsPhone = partner.contactsPhone;
                            item.edgePadding = true;
                            item.showDivider = i != 0;
                            item.phoneTrackId = "CartypeDetails_RelatedDealersTelephoneConsult_click";
                            items.add(item);
                        }
                        items.add(new EmptyModels.EmptyFooterItem());
                        // Always appended. The other two loaders insert ahead of
                        // relatedSellerHeader, so this section ends up last whatever the arrival
                        // order.
                        adapter.addItems(items);
                    }
                }));
    }
}
