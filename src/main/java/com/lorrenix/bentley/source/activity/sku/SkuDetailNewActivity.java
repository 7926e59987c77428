package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.guide.GuideBuilder;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.basic.service.LocationService.LocationCallback;
import com.lorrenix.bentley.basic.service.LocationService.LocationResult;
import com.lorrenix.bentley.basic.service.PreferenceStore;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.image.ImageUrlHelper;
import com.lorrenix.bentley.basic.service.network.RequestCallback2;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.request.SilentCallback;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.basicbiz.auth.LoginHelper;
import com.lorrenix.bentley.basicbiz.cityselect.UniversalCitySelectActivity;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.entry.domain.AuthStatusInfo;
import com.lorrenix.bentley.entry.domain.TransportLocation;
import com.lorrenix.bentley.entry.item.DisplayItem;
import com.lorrenix.bentley.entry.request.OrderParams;
import com.lorrenix.bentley.entry.request.SaveAddressRequest;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.SourceHelper;
import com.lorrenix.bentley.source.adapter.sku.detail.SkuDetailAdapter;
import com.lorrenix.bentley.source.adapter.detail.holder.SkuDetailListeners;
import com.lorrenix.bentley.source.data.SourceApi;
import com.lorrenix.bentley.source.data.domain.sku.CountdownItem;
import com.lorrenix.bentley.source.data.domain.sku.SkuDetailInfo;
import com.lorrenix.bentley.source.data.domain.sku.TransportItem;
import com.lorrenix.bentley.source.data.request.GetTransportPriceRequest;
import com.lorrenix.bentley.source.data.request.SkuDetailRequest;
import com.lorrenix.bentley.source.data.response.SkuDetailResponse;
import com.lorrenix.bentley.source.dialog.ContactDialog;
import com.lorrenix.bentley.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * 车源详情
 */
public class SkuDetailNewActivity extends AbsActivity
        implements SkuDetailListeners.OnChangeCityListener, SkuDetailListeners.OnOpenOrderListener {
    private RecyclerView recyclerView;

    private SkuDetailAdapter adapter;

    private View orderLayout;
    private TextView orderButton;
    private TextView contactButton;

    private Long skuId;

    private SkuDetailInfo skuDetail;

    // 分享对话框
    private ShareDialog shareDialog = null;

    private ContactDialog contactDialog = null;

    //分享图内容
    private Bitmap shareBitmap;

    private int countdownItemIndex = -1;
    private CountdownItem countdownItem;

    private int transportItemIndex = -1;
    private TransportItem transportInfo;
    private long transportFee = 0;
    private TransportLocation arriveLocation = null;

    private String cityName = "";

    /**
     * A null skuId is stored as a null extra, and loadSkuId then reads it back as -1.
     */
    public static Intent newIntent(Context context, Long skuId) {
        Intent intent = new Intent(context, SkuDetailNewActivity.class);
        intent.putExtra("sku_id", skuId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_sku_detail_new;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findView(R.id.recycler_main);
        orderLayout = findView(R.id.layout_order);
        orderButton = findView(R.id.btn_order);
        contactButton = findView(R.id.btn_contact);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadSkuId(savedInstanceState);
        setupViews();
        loadData();
    }

    /**
     * A restored state takes priority over the launching intent. Either way skuId ends up
     * non-null, with -1 when the id is absent.
     */
    private void loadSkuId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            skuId = savedInstanceState.getLong("sku_id", -1L);
        } else {
            skuId = getIntent().getLongExtra("sku_id", -1L);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Unboxing is safe because loadSkuId always assigns skuId before this can run.
        outState.putLong("sku_id", skuId);
    }

    private void setupViews() {
        setTopBarTitle("车源详情");
        setTopBarRightIcon(R.drawable.topbar_icon_share, v -> showShareDialog());

        setEmptyImage(R.drawable.icon_empty_source);
        setEmptyText(R.string.source_sku_empty_text);
        setEmptyDesc(R.string.source_sku_empty_desc);

        recyclerView.setLayoutManager(createLayoutManager());
        // The countdown calls notifyItemChanged every second, so a change animation would replay
        // on every tick.
        recyclerView.getItemAnimator().setChangeDuration(0);

        adapter = new SkuDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        orderButton.setOnClickListener(it -> onOrderClick());
        contactButton.setOnClickListener(it -> callContact());
    }

    /**
     * The indexes are reset before the list is cleared so that no notify call targets a position
     * from the previous load.
     */
    @Override
    protected void loadData() {
        super.loadData();
        countdownItemIndex = -1;
        countdownItem = null;

        transportItemIndex = -1;
        transportInfo = null;

        adapter.clear();
        showPageLoading();
        SkuDetailRequest request = new SkuDetailRequest();
        request.skuId = skuId;
        addSubscription(SourceApi.getInstance().getSkuDetail(request)
                .compose(RequestTransformer.transform(this, getPageCallback()))
                .subscribe(this::onSkuDetailLoaded));
    }

    /**
     * A null response or null data shows the empty page, and none of the countdown, freight or
     * share setup runs.
     */
    private void onSkuDetailLoaded(SkuDetailResponse response) {
        if (response != null && response.data != null) {
            skuDetail = response.data;
            showPageContent();

            Map<String, String> properties = new HashMap<>();
            properties.put("id", String.valueOf(skuId));
            setTrackProperties(properties);

            countdownItemIndex = -1;
            countdownItem = null;

            transportItemIndex = -1;
            transportInfo = null;

            // These indexes are positions in the same list passed to setItems, so
            // notifyItemChanged(index) only hits the right row while the adapter holds this list
            // unchanged. If several items share a type, the last one wins.
            List<DisplayItem> itemList = skuDetail.getDisplayItems();
            for (int i = 0; i < itemList.size(); i++) {
                DisplayItem item = itemList.get(i);
                if (item instanceof CountdownItem) {
                    countdownItemIndex = i;
                    countdownItem = (CountdownItem) item;
                } else if (item instanceof TransportItem) {
                    transportItemIndex = i;
                    transportInfo = (TransportItem) item;
                }
            }

            adapter.setItems(itemList);

            // The countdown only starts when a CountdownItem exists with more than 0 seconds left.
            // The tick lambdas read and decrement the shared item itself, and the index is passed
            // as the change payload target.
            if (countdownItemIndex >= 0
                    && countdownItem != null
                    && countdownItem.remainingSeconds != null
                    && countdownItem.remainingSeconds > 0) {
                // 每秒递减剩余时间并刷新倒计时条目
                Subscription countdown = Observable
                        .interval(0L, 1L, TimeUnit.SECONDS)
                        .onBackpressureDrop()
                        .filter((rx.functions.Func1<Long, Boolean>) it -> countdownItem.remainingSeconds > 0)
                        .map(aLong -> countdownItem.remainingSeconds--)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(aLong -> adapter.notifyItemChanged(countdownItemIndex, aLong));
                compositeSubscription.add(countdown);
            }

            // The destination for the freight quote is chosen in this order: the saved address,
            // then the city already known to LocationService, then a fresh location request.
            if (transportItemIndex >= 0 && transportInfo != null) {
                Address address = SourceHelper.getSavedAddress();
                if (address != null) {
                    applyAddress(address);
                } else {
                    String city = LocationService.getInstance().getCityName();
                    if (StringUtils.isNotEmpty(city)) {
                        UniversalCitySelectActivity.setCurrentCity(city);
                        refreshFreightByCity(city);
                    } else {
                        locateCity();
                    }
                }

            }

            // The share thumbnail loads in the background. A share dialog opened before it arrives
            // gets a null thumbnail.
            loadShareImage();
            showFirstGuide();
        } else {
            showPageEmpty();
        }
    }

    private void onOrderClick() {
        trackV1("ensure_source_car_create_click");
        AuthStatusInfo userSession = UserSession.getUser();
        // Only authStatus 20 skips LoginHelper.checkAuth. Any other status creates the order only
        // through its callback.
        if (userSession.authStatus == 20) {
            createOrder();
        } else {
            LoginHelper.checkAuth(this, () -> {
                createOrder();
            });
        }
    }

    private void createOrder() {
        AuthStatusInfo userSession = UserSession.getUser();

        // For sellerType 0 the seller's user id is compared with the current user. For any other
        // type the company ids are compared.
        if (skuDetail.sellerType == 0) {
            if (skuDetail.seller.userId == userSession.userId) {
                ToastUtils.show("不能对自己的车源下单");
                return;
            }
        } else {
            if (skuDetail.companyId.longValue() == userSession.companyId) {
                ToastUtils.show("不能对自己公司的车源下单");
                return;
            }
        }

        try {
            RpcClient.orderModule().startCreateOrder(this, skuId);
        } catch (ModuleNotAssembledException e) {
            ToastUtils.show(e.getTip());
        }
    }

    /**
     * 联系商家
     */
    private void callContact() {
        if (skuDetail != null) {
            trackV1("search_cardetail_tel_click");

            // An open dialog is cancelled before a new one is built, so only one contact dialog is
            // on screen.
            if (contactDialog != null && contactDialog.isShowing()) {
                contactDialog.cancel();
            }

            if (skuDetail.contacts == null || skuDetail.contacts.size() < 1) {
                ToastUtils.show("该商家暂时没有提供联系方式");
                return;
            }

            contactDialog = new ContactDialog(this, skuDetail.companyId, skuDetail.contacts);
            contactDialog.setSkuId(skuId);
            contactDialog.show();
        }
    }

    private void loadShareImage() {
        // The first image is used at 150 x 150, and coverUrl is used when there are no images.
        ImageLoader.loadBitmap(this, skuDetail.images != null && skuDetail.images.size() > 0
                ? ImageUrlHelper.resize(skuDetail.images.get(0), 150, 150) : skuDetail.coverUrl,
                new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap arg0, Transition<? super Bitmap> arg1) {
                shareBitmap = ImageUrlHelper.toThumbnail(arg0);
            }
        });
    }

    /**
     * 车源分享
     */
    private void showShareDialog() {
        if (skuDetail != null) {
            trackV1("search_cardetail_share_click");
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.cancel();
            }
            shareDialog = new ShareDialog(this, R.layout.dialog_share2);
            shareDialog.setShareType(0);
            shareDialog.setTitle(skuDetail.getShareTitle());
            shareDialog.setShareInfo(skuDetail.shareInfo);
            shareDialog.setContent(skuDetail.getShareContent());
            shareDialog.setThumbBitmap(shareBitmap);
            shareDialog.setUrl(skuDetail.getShareUrl());
            shareDialog.show();
        }
    }

    private void showFirstGuide() {
        boolean isFirstGuide = PreferenceStore.getBoolean("SkuDetailActivity_first_guide", true);
        if (isFirstGuide) {
            // The flag is written before the guide is shown, so the guide appears at most once
            // even if it is interrupted. Renaming the key would show it again to everyone.
            PreferenceStore.put("SkuDetailActivity_first_guide", false);

            new GuideBuilder(this)
                    .create()
                    .setTargetView(orderButton)
                    .setHighlightCorner(0)
                    .setHighlightPadding(DensityUtils.dp2px(1.0F))
                    .setMaskColor(ContextCompat.getColor(this, R.color.transparent))
                    .setHighlightShape(1)
                    .setGuideLayout(R.layout.source_view_guide_sku_detail)
                    .setGuideOffset(DensityUtils.dp2px(60.0F))
                    .setEnterAnimator(R.animator.animator_show)
                    .setExitAnimator(R.animator.animator_hide)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
    }

    private void locateCity() {
        startLocation(new LocationCallback() {
            @Override
            public void onLocated(LocationResult locationResult) {
                // An empty city or a failed location falls back to the default arrival city from
                // the sku detail.
                String city = locationResult != null ? locationResult.getCity() : "";
                if (TextUtils.isEmpty(city)) {
                    refreshFreight();
                } else {
                    UniversalCitySelectActivity.setCurrentCity(city);
                    refreshFreightByCity(city);
                }
            }

            @Override
            public void onFailed() {
                refreshFreight();
            }
        }, true);
    }

    private void refreshFreight() {
        TransportLocation fromLocation = buildLocation(skuDetail.startCityId, skuDetail.startProvinceId);
        TransportLocation arriveLocation = buildLocation(skuDetail.defaultArriveCityId, skuDetail.defaultArriveProvinceId);

        // The destination name is shown right away, before the price request returns.
        transportInfo.cityName = arriveLocation.getDisplayName();
        refreshTransportItem();
        requestFreightBetween(fromLocation, arriveLocation);
    }

    private void refreshFreightByCity(String city) {
        TransportLocation fromLocation = buildLocation(skuDetail.startCityId, skuDetail.startProvinceId);

        transportInfo.cityName = city;
        refreshTransportItem();
        requestFreightByCity(fromLocation, city);
    }

    private TransportLocation buildLocation(long cityId, long provinceId) {
        TransportLocation location = new TransportLocation();
        location.cityId = cityId;
        location.provinceId = provinceId;
        // The city is looked up within its province, so both ids must come from the same region
        // pair.
        location.provinceName = AreaCache.getInstance().getProvince(location.provinceId).getName();
        location.cityName = AreaCache.getInstance().getCity(location.provinceId, location.cityId).getName();
        return location;
    }

    private void requestFreightByCity(TransportLocation fromLocation, String city) {
        requestFreight(fromLocation, null, city);
    }

    private void requestFreightBetween(TransportLocation fromLocation, TransportLocation arriveLocation) {
        requestFreight(fromLocation, arriveLocation, null);
    }

    /**
     * Exactly one of arriveLocation and city is non-null. Both fields are kept so openOrderPage
     * sends the same destination that was quoted.
     */
    private void requestFreight(TransportLocation fromLocation, TransportLocation arriveLocation, String city) {
        this.arriveLocation = arriveLocation;
        this.cityName = city;
        GetTransportPriceRequest request = new GetTransportPriceRequest();
        request.cityName = city;
        // Each long id goes through a String to become an Integer, e.g. 330100L gives 330100. A
        // value outside int range throws NumberFormatException.
        request.startLocationProvinceId = Integer.valueOf(fromLocation.provinceId + "");
        request.startLocationCityId = Integer.valueOf(fromLocation.cityId + "");
        if (arriveLocation != null) {
            request.arriveLocationProvinceId = Integer.valueOf(arriveLocation.provinceId + "");
            request.arriveLocationCityId = Integer.valueOf(arriveLocation.cityId + "");
        }

        request.carInfoList.add(skuDetail.skuSnap);
        //检测起点数据
        if (Integer.valueOf(fromLocation.cityId + "").intValue() == 0) {
            return;
        }

        showTimedLoadingDialog("计算物流费用", 8000, null);
        addSubscription(SourceApi.getInstance().getTransportPrice(request)
                .compose(RequestTransformer.transformForDialog(this, new RequestCallback2() {
                    @Override
                    public void onFail(String response, String message) {
                        super.onFail(response, message);
                        dismissLoadingDialog();
                        // On failure the price shows "暂无" and the tip is cleared. transportFee is
                        // not touched, so it keeps the last successful value.
                        transportInfo.priceText = "暂无";
                        transportInfo.priceTip = "";
                        refreshTransportItem();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dismissLoadingDialog();
                        transportInfo.priceText = "暂无";
                        transportInfo.priceTip = "";
                        refreshTransportItem();
                    }
                }))
                .subscribe(response -> {
                    dismissLoadingDialog();
                    if (response != null) {
                        transportFee = response.price;
                        transportInfo.priceTip = response.getPriceTip();
                        transportInfo.priceText = response.getPriceText();
                        transportInfo.priceDetail = response.priceDetail;
                        refreshTransportItem();
                    }
                }));
    }

    private void refreshTransportItem() {
        adapter.notifyItemChanged(transportItemIndex);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // from SkuDetailListeners.OnChangeCityListener
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onChangeCity() {
        hideSoftKeyboard();
        Intent intent = new Intent(this, UniversalCitySelectActivity.class);
        intent.putExtra("source", "source_location");
        intent.putExtra("title", "切换城市");
        // Request code 25 is the one handled in onActivityResult.
        startActivityForResult(intent, 25);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // from SkuDetailListeners.OnOpenOrderListener
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void openOrderPage() {
        OrderParams params = new OrderParams();

        params.sourceType = 1;
        params.skuId = skuId;
        SkuDetailInfo.SkuDetailSnap skuSnap = skuDetail.skuSnap;
        if (skuSnap != null) {
            params.modelId = skuSnap.modelId;
            params.modelName = skuSnap.modelName;
        }
        params.transportFee = transportFee;

        params.startProvinceId = skuDetail.startProvinceId;
        params.startCityId = skuDetail.startCityId;

        // A resolved arrival location sends ids, cast from long to int. Otherwise only the city
        // name is sent.
        if (arriveLocation != null) {
            params.arriveProvinceId = (int) arriveLocation.provinceId;
            params.arriveCityId = (int) arriveLocation.cityId;
        } else {
            params.arriveCityName = cityName;
        }

        SourceHelper.startOrder(this, skuDetail.orderRoute, params);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // from Activity
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 25:
                if (resultCode == RESULT_OK && data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    // The freight is requested first. The address is then saved to the server and
                    // locally, which makes it the preferred destination on the next load.
                    applyAddress(address);
                    saveAddress(address);
                }
                break;
        }
    }

    private void applyAddress(Address address) {
        transportInfo.cityName = address.getCityName();
        refreshTransportItem();

        TransportLocation fromLocation = buildLocation(skuDetail.startCityId, skuDetail.startProvinceId);
        TransportLocation arriveLocation = buildLocation(address.getCityId(), address.getProvinceId());

        requestFreightBetween(fromLocation, arriveLocation);
    }

    private void saveAddress(Address address) {
        SaveAddressRequest request = new SaveAddressRequest();
        request.provinceId = address.getProvinceId();
        request.cityId = address.getCityId();
        // The server result is ignored, and the local save runs regardless of that outcome.
        addSubscription(SourceApi.getInstance()
                .saveAddress(request)
                .compose(RequestTransformer.transform(this, new SilentCallback()))
                .subscribe());

        SourceHelper.saveAddress(address);
    }
}
