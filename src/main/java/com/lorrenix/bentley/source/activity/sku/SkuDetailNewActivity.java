/*
 * Shows one vehicle-source detail page: it loads the detail by sku id, puts its display items into
 * a RecyclerView, and runs a once-per-second countdown for the active item. If a logistics item is
 * present, it picks a destination and requests a freight quote, then writes the result into that
 * item and refreshes its row. The destination comes from the saved logistics address, the current
 * city, a fresh location request, or, as a last fallback, the viewer partner ids. The quote's
 * destination, fee and city name stay in fields that onCarriageConsult sends later. Order, contact
 * and share actions read the loaded skuDetail, and the share bitmap loaded after the detail is
 * recycled in onDestroy.
 */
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
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.basicbiz.cityselect.UniversalCitySelectActivity;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.data.domain.DisplayTextHolder;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.entry.request.EstimateRequest;
import com.lorrenix.bentley.source.data.request.SwitchCityRequest;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.SourceLocationHelper;
import com.lorrenix.bentley.source.adapter.sku.detail.SkuDetailAdapter;
import com.lorrenix.bentley.source.adapter.sku.detail.SkuLogisticsDelegate;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.domain.sku.ActiveSkuItem;
import com.lorrenix.bentley.source.data.domain.sku.SkuDetailInfo;
import com.lorrenix.bentley.source.data.domain.sku.LocationDisplayItem;
import com.lorrenix.bentley.source.data.request.GetTransportPriceRequest;
import com.lorrenix.bentley.source.data.request.SkuIdRequest;
import com.lorrenix.bentley.source.data.response.SkuDetailResponse;
import com.lorrenix.bentley.source.dialog.PhoneDialog;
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
        implements SkuLogisticsDelegate.LocationClickListener, SkuLogisticsDelegate.CarriageConsultListener {
    private RecyclerView recyclerView;

    /**
     * Created in setupViews, which initData runs before onReload, so onReload can clear it safely.
     */
    private SkuDetailAdapter adapter;

    private View orderLayout;
    private TextView orderButton;
    private TextView contactButton;

    /**
     * Holds -1 when neither the restored bundle nor the intent carries "sku_id". It is unboxed
     * when saved in onSaveInstanceState.
     */
    private Long skuId;

    /**
     * Null until the first successful load; callContact and showShareDialog check for that before
     * using it.
     */
    private SkuDetailInfo skuDetail;

    // 分享对话框
    private ShareDialog shareDialog = null;

    /**
     * Only one contact dialog is kept; an open one is cancelled before a new one is created.
     */
    private PhoneDialog contactDialog = null;

    //分享图内容
    private Bitmap shareBitmap;

    /**
     * A value of -1 means the current item list has no ActiveSkuItem. Both onReload and
     * onSkuDetailLoaded reset it.
     */
    private int countdownItemIndex = -1;
    private ActiveSkuItem countdownItem;

    /**
     * Adapter position of the LocationDisplayItem row. The freight code changes transportInfo in
     * place and then notifies this position.
     */
    private int transportItemIndex = -1;
    private LocationDisplayItem transportInfo;
    /**
     * Last estimatedCost from a successful quote, 0 until one arrives. Failed quotes leave it
     * unchanged, and onCarriageConsult sends it.
     */
    private long transportFee = 0;
    /**
     * Destination of the last requestFreight call. It is null when that quote was made by city
     * name.
     */
    private DisplayTextHolder arriveLocation = null;

    /**
     * City name of the last requestFreight call. It becomes null when the quote was made by ids,
     * so onCarriageConsult sends one or the other.
     */
    private String cityName = "";

    /**
     * The "sku_id" extra written here is read back by loadSkuId.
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

    /**
     * Order matters: skuId must be loaded and the adapter created before onReload sends the
     * request and clears the list.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadSkuId(savedInstanceState);
        setupViews();
        onReload();
    }

    /**
     * A restored bundle takes priority over the launching intent, so a recreated activity reloads
     * the same sku.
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
        outState.putLong("sku_id", skuId);
    }

    /**
     * Change animations are set to 0 so the per-second countdown notifications redraw the row
     * without a crossfade.
     */
    private void setupViews() {
        setTopBarTitle("车源详情");
        setRightIcon(R.drawable.topbar_icon_share, v -> showShareDialog());

        setEmptyIcon(R.drawable.icon_empty_source);
        setEmptyText(R.string.source_sku_empty_text);
        setEmptyDesc(R.string.source_sku_empty_desc);

        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.getItemAnimator().setChangeDuration(0);

        adapter = new SkuDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        orderButton.setOnClickListener(it -> onOrderClick());
        contactButton.setOnClickListener(it -> callContact());
    }

    /**
     * The tracked countdown and transport rows and the list are cleared before the request, so
     * stale indexes never point into a new list. A loaded response is handled by
     * onSkuDetailLoaded.
     */
    @Override
    protected void onReload() {
        super.onReload();
        countdownItemIndex = -1;
        countdownItem = null;

        transportItemIndex = -1;
        transportInfo = null;

        adapter.clearItems();
        showPageLoading();
        SkuIdRequest request = new SkuIdRequest();
        request.skuId = skuId;
        addSubscription(CarApiProvider.getCarApi().getDetail(request)
                .compose(RequestTransformer.<SkuDetailResponse>toResponse(this, createCallback()))
                .subscribe(this::onSkuDetailLoaded));
    }

    /**
     * A null response or a null detail shows the empty page instead of content.
     */
    private void onSkuDetailLoaded(SkuDetailResponse response) {
        if (response != null && response.detail != null) {
            skuDetail = response.detail;
            showPageContent();

            Map<String, String> properties = new HashMap<>();
            properties.put("id", String.valueOf(skuId));
            setTrackProperties(properties);

            // The scan keeps the last match of each type. For items [text, Active, Location,
            // Active], countdownItemIndex ends at 3 and transportItemIndex at 2.
            countdownItemIndex = -1;
            countdownItem = null;

            transportItemIndex = -1;
            transportInfo = null;

            List<Marker> itemList = skuDetail.getDisplayItemList();
            for (int i = 0; i < itemList.size(); i++) {
                Marker item = itemList.get(i);
                if (item instanceof ActiveSkuItem) {
                    countdownItemIndex = i;
                    countdownItem = (ActiveSkuItem) item;
                } else if (item instanceof LocationDisplayItem) {
                    transportItemIndex = i;
                    transportInfo = (LocationDisplayItem) item;
                }
            }

            // The list was cleared in onReload, so the scanned indexes match adapter positions
            // after this append.
            adapter.addItems(itemList);

            // The countdown only starts when a ActiveSkuItem exists with more than 0 seconds left.
            // The tick lambdas read and decrement the shared item itself, and the index is passed
            // as the change payload target.
            if (countdownItemIndex >= 0
                    && countdownItem != null
                    && countdownItem.restTime != null
                    && countdownItem.restTime > 0) {
                // 每秒递减剩余时间并刷新倒计时条目
                Subscription countdown = Observable
                        .interval(0L, 1L, TimeUnit.SECONDS)
                        .onBackpressureDrop()
                        .filter((rx.functions.Func1<Long, Boolean>) it -> countdownItem.restTime > 0)
                        .map(aLong -> countdownItem.restTime--)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(aLong -> adapter.notifyItemChanged(countdownItemIndex, aLong));
                // The chain above emits the value before each decrement. With restTime 3 the row
                // gets payloads 3, 2 and 1, restTime ends at 0, and the filter then drops every
                // later tick.
                addSubscription(countdown);
            }

            // Destination priority is: saved logistics address, quoted by ids; then the location
            // service's current city, saved and quoted by name; then a new location request.
            if (transportItemIndex >= 0 && transportInfo != null) {
                Address address = SourceLocationHelper.getLogisticsLocation();
                if (address != null) {
                    applyAddress(address);
                } else {
                    String city = LocationService.getInstance().getCurrentCity();
                    if (StringUtils.isNotEmpty(city)) {
                        UniversalCitySelectActivity.saveSourceCity(city);
                        refreshFreightByCity(city);
                    } else {
                        locateCity();
                    }
                }

            }

            // The share image and the first-run guide are started only after a detail loads
            // successfully.
            loadShareImage();
            showFirstGuide();
        } else {
            showPageEmpty();
        }
    }

    private void onOrderClick() {
        logEvent("ensure_source_car_create_click");
        UserInfo userSession = SessionHolder.getUser();
        // Only complete person info skips AuthGuard.checkPersonInfo. Otherwise the order is created
        // only through its callback.
        if (userSession.isPersonInfoComplete()) {
            createOrder();
        } else {
            AuthGuard.checkPersonInfo(this, () -> {
                createOrder();
            });
        }
    }

    private void createOrder() {
        UserInfo userSession = SessionHolder.getUser();

        // For sourceType 0 the seller's user id is compared with the current user. For any other
        // type the company ids are compared.
        if (skuDetail.sourceType == SkuDetailInfo.TYPE_PERSON) {
            // Applies only to personal sources; the creator's id and the session user's id are
            // compared as numbers.
            if (skuDetail.creatorVO.mCreatorId == userSession.mUserId) {
                ToastUtils.show("不能对自己的车源下单");
                return;
            }
        } else {
            if (skuDetail.merchantId.longValue() == userSession.mCompanyId) {
                ToastUtils.show("不能对自己公司的车源下单");
                return;
            }
        }

        // The trade module may not be assembled in this build. In that case its message is shown
        // as a toast instead of opening order creation.
        try {
            ModuleLocator.getTradeModule().openEnsureOrderCreate(this, skuId);
        } catch (ModuleNotAssembledException e) {
            ToastUtils.show(e.getModuleNoExistStr());
        }
    }

    /**
     * 联系商家
     */
    private void callContact() {
        if (skuDetail != null) {
            logEvent("search_cardetail_tel_click");

            if (contactDialog != null && contactDialog.isShowing()) {
                contactDialog.cancel();
            }

            // A null or empty phone list stops here with a toast, so PhoneDialog gets only a
            // non-empty list.
            if (skuDetail.phones == null || skuDetail.phones.size() < 1) {
                ToastUtils.show("该商家暂时没有提供联系方式");
                return;
            }

            contactDialog = new PhoneDialog(this, skuDetail.merchantId, skuDetail.phones);
            // The sku id is passed as the selected phone id.
            contactDialog.setSelectedPhoneId(skuId);
            contactDialog.show();
        }
    }

    private void loadShareImage() {
        // The first image is used at 150 x 150, and brandLogo is used when there are no images.
        ImageLoader2.loadBitmap(this, skuDetail.pictureList != null && skuDetail.pictureList.size() > 0
                ? ImageSourceUtils.thumbnailUrl(skuDetail.pictureList.get(0), 150, 150) : skuDetail.brandLogo,
                new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A copy is kept so the share image does not depend on the bitmap Glide manages.
                // It stays null until loading finishes.
                shareBitmap = ImageSourceUtils.copyBitmap(resource);
            }
        });
    }

    /**
     * 车源分享
     */
    private void showShareDialog() {
        if (skuDetail != null) {
            logEvent("search_cardetail_share_click");
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.cancel();
            }
            shareDialog = new ShareDialog(this, R.layout.dialog_share2);
            shareDialog.setShareType(0);
            shareDialog.setShareTitle(skuDetail.getShareTitle());
            shareDialog.setSmsContent(skuDetail.getSmsContent());
            shareDialog.setShareDescription(skuDetail.getShareContent());
            // Passes whatever shareBitmap holds when the dialog opens, which is null if the image
            // has not loaded yet.
            shareDialog.setShareImage(shareBitmap);
            shareDialog.setShareUrl(skuDetail.shareUrl);
            shareDialog.show();
        }
    }

    private void showFirstGuide() {
        boolean isFirstGuide = LocalStorage.getBoolean("SkuDetailActivity_first_guide", true);
        if (isFirstGuide) {
            // The flag is cleared before the guide is built, so the guide appears at most once per
            // stored flag, even if showing it fails.
            LocalStorage.putBoolean("SkuDetailActivity_first_guide", false);

            // Highlights the order button with a transparent mask, offset by 60 dp.
            new GuideBuilder(this)
                    .create()
                    .setTargetView(orderButton)
                    .setHighlightCorner(0)
                    .setHighlightPadding(DensityUtils.dpToPx(1.0F))
                    .setMaskColor(ContextCompat.getColor(this, R.color.transparent))
                    .setHighlightShape(1)
                    .setGuideLayout(R.layout.source_view_guide_sku_detail)
                    .setGuideOffset(DensityUtils.dpToPx(60.0F))
                    .setEnterAnimator(R.animator.animator_show)
                    .setExitAnimator(R.animator.animator_hide)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the copied bitmap is recycled; the bitmap handed over by Glide is untouched.
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
    }

    /**
     * If the located city is empty, or location fails, it falls back to refreshFreight, which uses
     * the viewer partner ids from the detail.
     */
    private void locateCity() {
        requestLocationWithFlag(new LocationCallback() {
            @Override
            public void onLocated(LocationService.LocationInfo locationResult) {
                String city = locationResult != null ? locationResult.getCity() : "";
                if (TextUtils.isEmpty(city)) {
                    refreshFreight();
                } else {
                    UniversalCitySelectActivity.saveSourceCity(city);
                    refreshFreightByCity(city);
                }
            }

            public void onFailed() {
                refreshFreight();
            }
        }, true);
    }

    /**
     * Both ends come from detail ids. The row shows the destination name before the quote returns.
     * The local arriveLocation hides the field, which requestFreight sets.
     */
    private void refreshFreight() {
        DisplayTextHolder fromLocation = buildLocation(skuDetail.carCityId, skuDetail.carProvinceId);
        DisplayTextHolder arriveLocation = buildLocation(skuDetail.viewerPartnerCityId, skuDetail.viewerPartnerProvinceId);

        transportInfo.city = arriveLocation.getDisplayText();
        refreshLocationDisplayItem();
        requestFreightBetween(fromLocation, arriveLocation);
    }

    /**
     * Shows the given city in the row right away, then asks for a quote by city name.
     */
    private void refreshFreightByCity(String city) {
        DisplayTextHolder fromLocation = buildLocation(skuDetail.carCityId, skuDetail.carProvinceId);

        transportInfo.city = city;
        refreshLocationDisplayItem();
        requestFreightByCity(fromLocation, city);
    }

    /**
     * fallbackText gets the province name and text gets the city name, both looked up in
     * AreaCache.
     */
    private DisplayTextHolder buildLocation(long cityId, long provinceId) {
        DisplayTextHolder location = new DisplayTextHolder();
        location.cityId = cityId;
        location.provinceId = provinceId;
        location.fallbackText = AreaCache.getInstance().getProvinceById(location.provinceId).getName();
        location.text = AreaCache.getInstance().getCityById(location.provinceId, location.cityId).getName();
        return location;
    }

    private void requestFreightByCity(DisplayTextHolder fromLocation, String city) {
        requestFreight(fromLocation, null, city);
    }

    private void requestFreightBetween(DisplayTextHolder fromLocation, DisplayTextHolder arriveLocation) {
        requestFreight(fromLocation, arriveLocation, null);
    }

    /**
     * Exactly one of arriveLocation and city is non-null. Both fields are kept so onCarriageConsult
     * sends the same destination that was quoted.
     */
    private void requestFreight(DisplayTextHolder fromLocation, DisplayTextHolder arriveLocation, String city) {
        // Stored before the start-city check below, so even a skipped quote changes what
        // onCarriageConsult sends.
        this.arriveLocation = arriveLocation;
        this.cityName = city;
        GetTransportPriceRequest request = new GetTransportPriceRequest();
        request.cityName = city;
        // Each long id is turned into an Integer through its decimal string, for example 310100L
        // to "310100" to 310100. A value outside int range throws NumberFormatException.
        request.startLocationProvinceId = Integer.valueOf(fromLocation.provinceId + "");
        request.startLocationCityId = Integer.valueOf(fromLocation.cityId + "");
        if (arriveLocation != null) {
            request.arriveLocationProvinceId = Integer.valueOf(arriveLocation.provinceId + "");
            request.arriveLocationCityId = Integer.valueOf(arriveLocation.cityId + "");
        }

        request.carInfoList.add(skuDetail.carSnapInfo);
        //检测起点数据
        if (Integer.valueOf(fromLocation.cityId + "").intValue() == 0) {
            // With a start city id of 0 no request is made. The row keeps the city text set
            // earlier and transportFee is unchanged.
            return;
        }

        // Each callback below dismisses this dialog: refusal, failure and success.
        showTimedLoadingDialog("计算物流费用", 8000, null);
        addSubscription(CarApiProvider.getCarApi().getTransportPrice(request)
                .compose(RequestTransformer.bindRequest(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        super.onRefused(code, message);
                        dismissLoadingDialog();
                        // On refusal the district shows "暂无" and the province is cleared.
                        // transportFee keeps its previous value.
                        transportInfo.district = "暂无";
                        transportInfo.province = "";
                        refreshLocationDisplayItem();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        dismissLoadingDialog();
                        transportInfo.district = "暂无";
                        transportInfo.province = "";
                        refreshLocationDisplayItem();
                    }
                }))
                .subscribe(response -> {
                    dismissLoadingDialog();
                    // A null response only dismisses the dialog; the row and the fee stay
                    // unchanged.
                    if (response != null) {
                        transportFee = response.estimatedCost;
                        transportInfo.province = response.getProvince();
                        transportInfo.district = response.getDistrict();
                        transportInfo.address = response.address;
                        refreshLocationDisplayItem();
                    }
                }));
    }

    private void refreshLocationDisplayItem() {
        // Sends no payload, so the whole row is rebound from the transportInfo fields changed
        // above.
        adapter.notifyItemChanged(transportItemIndex);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // from SkuLogisticsDelegate.LocationClickListener
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onLocationClick() {
        hideSoftKeyboard();
        Intent intent = new Intent(this, UniversalCitySelectActivity.class);
        intent.putExtra("source", "source_location");
        intent.putExtra("title", "切换城市");
        // Request code 25 matches the case handled in onActivityResult.
        startActivityForResult(intent, 25);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // from SkuLogisticsDelegate.CarriageConsultListener
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCarriageConsult() {
        EstimateRequest params = new EstimateRequest();

        params.bizType = 1;
        params.bizId = skuId;
        SkuDetailInfo.SkuDetailSnap skuSnap = skuDetail.carSnapInfo;
        if (skuSnap != null) {
            params.modelId = skuSnap.modelId;
            params.modelName = skuSnap.modelName;
        }
        // The fee comes from the last successful quote, or 0 if no quote has succeeded.
        params.estimatedCost = transportFee;

        params.startLoctionProvinceId = skuDetail.carProvinceId;
        params.startLoctionCityId = skuDetail.carCityId;

        // Mirrors requestFreight: ids are sent if the last quote used ids, otherwise the city
        // name.
        if (arriveLocation != null) {
            // The long ids are narrowed to int by the cast.
            params.arriveLocationProvinceId = (int) arriveLocation.provinceId;
            params.arriveLocationCityId = (int) arriveLocation.cityId;
        } else {
            params.cityName = cityName;
        }

        // Hands the service phone and the estimate parameters to SourceLocationHelper.
        SourceLocationHelper.dialAndSaveClue(this, skuDetail.tmsCustomerServicePhone, params);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // from Activity
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 25:
                // A cancelled selection, or one with no data, changes nothing.
                if (resultCode == RESULT_OK && data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    // Re-quotes at once, then stores the address. SourceLocationHelper's
                    // getLogisticsLocation is checked first in onSkuDetailLoaded on later loads.
                    applyAddress(address);
                    saveAddress(address);
                }
                break;
        }
    }

    private void applyAddress(Address address) {
        // The chosen city name is shown before the quote, which uses the address's province and
        // city ids.
        transportInfo.city = address.getCityName();
        refreshLocationDisplayItem();

        DisplayTextHolder fromLocation = buildLocation(skuDetail.carCityId, skuDetail.carProvinceId);
        DisplayTextHolder arriveLocation = buildLocation(address.getCityId(), address.getProvinceId());

        requestFreightBetween(fromLocation, arriveLocation);
    }

    private void saveAddress(Address address) {
        SwitchCityRequest request = new SwitchCityRequest();
        request.switchedProvinceId = address.getProvinceId();
        request.switchedCityId = address.getCityId();
        // Reports the city switch to the server. EmptyCallback is passed, so this screen does
        // nothing with the result.
        addSubscription(CarApiProvider.getCarApi()
                .changeCityLog(request)
                .compose(RequestTransformer.<Object>bind(this, new EmptyCallback()))
                .subscribe());

        SourceLocationHelper.saveLogisticsLocation(address);
    }
}
