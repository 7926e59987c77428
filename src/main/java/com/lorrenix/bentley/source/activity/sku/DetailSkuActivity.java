/*
 * Shows the detail screen for one car source, identified by a sku id read from saved state or the
 * launching intent. Loading happens in onReload, which onResume calls whenever needRefresh is set;
 * it starts true and is set again by each PlaceholderModel event on RxBus. The loaded detail fills
 * the RecyclerView adapter. An ActiveSkuItem in the list gets a one-second countdown, and a
 * LocationDisplayItem gets a transport price estimate whose destination comes from a saved
 * address, the current city, a new location fix or the viewer's partner city. Contact, share,
 * order and carriage consult all read skuDetail, which onDetailLoaded sets.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.guide.GuideBuilder;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.cityselect.UniversalCitySelectActivity;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.event.PlaceholderModel;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.entry.request.EstimateRequest;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.SourceLocationHelper;
import com.lorrenix.bentley.source.adapter.sku.detail.SkuDetailAdapter;
import com.lorrenix.bentley.source.adapter.sku.detail.SkuLogisticsDelegate;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.domain.DisplayTextHolder;
import com.lorrenix.bentley.source.data.domain.sku.ActiveSkuItem;
import com.lorrenix.bentley.source.data.domain.sku.LocationDisplayItem;
import com.lorrenix.bentley.source.data.domain.sku.SkuDetailInfo;
import com.lorrenix.bentley.source.data.request.GetTransportPriceRequest;
import com.lorrenix.bentley.source.data.request.SkuIdRequest;
import com.lorrenix.bentley.source.data.request.SwitchCityRequest;
import com.lorrenix.bentley.source.data.response.SkuDetailResponse;
import com.lorrenix.bentley.source.dialog.PhoneDialog;
import com.lorrenix.bentley.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 车源详情页
 */
public class DetailSkuActivity extends AbsActivity
    implements SkuLogisticsDelegate.LocationClickListener,
    SkuLogisticsDelegate.CarriageConsultListener {

  /**
   * Stays -1 when neither the saved state nor the intent carries "sku_id"; the same value is then
   * sent in the detail request.
   */
  private Long skuId;
  private SkuDetailInfo skuDetail;
  /**
   * The countdown decrements restTime on this object in place, and the adapter redraws it by
   * position.
   */
  private ActiveSkuItem countdownItem;
  /**
   * Held apart from the other subscriptions so onReload can stop the ticker from the previous load
   * before the list is rebuilt.
   */
  private rx.Subscription countdownSubscription;
  /**
   * The logistics row. The price flow writes city, province, district, address and hidden on it,
   * then redraws it through refreshItem.
   */
  private LocationDisplayItem transportItem;
  private ShareDialog shareDialog = null;
  private PhoneDialog phoneDialog = null;
  /**
   * estimatedCost from the last successful price response. It stays 0 until one arrives and is
   * sent as is by onCarriageConsult.
   */
  private long lastPrice = 0;
  private Bitmap shareBitmap;
  /**
   * After any price request exactly one destination form is set. A name-only request sets cityName
   * and nulls arriveCity; an id-based request does the reverse.
   */
  private String cityName = "";
  private DisplayTextHolder arriveCity = null;
  private RecyclerView recyclerView;
  private TextView orderButton;
  private TextView orderTagView;
  private TextView contactButton;
  private SkuDetailAdapter adapter;
  /**
   * Starts true so the first onResume loads the detail; PlaceholderModel events only re-arm it, so
   * the reload waits for the next resume.
   */
  private boolean needRefresh = true;

  /**
   * Uses the same "sku_id" key that loadSkuId and onSaveInstanceState read and write.
   */
  public static Intent createIntent(Context context, Long skuId) {
    Intent intent = new Intent(context, DetailSkuActivity.class);
    intent.putExtra("sku_id", skuId);
    return intent;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.source_activity_detail_sku;
  }

  @Override
  protected void initViews() {
    super.initViews();
    this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler_main);
    this.orderButton = (TextView) this.findViewById(R.id.btn_order);
    this.orderTagView = (TextView) this.findViewById(R.id.btn_order_tag);
    this.contactButton = (TextView) this.findViewById(R.id.btn_contact);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    // Must run before the tracking call and before any reload, because both use skuId.
    this.loadSkuId(savedInstanceState);
    EventTracker.trackEventWithContent("page_SourceDetail", String.valueOf(this.skuId));
    this.setupViews();
    // The bus handler only sets the flag, so an event received while in the background costs
    // nothing until the screen is shown again.
    this.addSubscription(RxBus.getInstance().toObservable(PlaceholderModel.class)
        .subscribe(placeholderModel -> this.needRefresh = true));
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (this.needRefresh) {
      // Cleared before reloading, so later resumes do not reload again unless another event
      // re-arms the flag.
      this.needRefresh = false;
      this.onReload();
    }

  }

  private void loadSkuId(Bundle savedInstanceState) {
    // Saved state takes priority, so a recreated activity keeps the id it had even if its intent
    // differs.
    if (savedInstanceState != null) {
      this.skuId = savedInstanceState.getLong("sku_id", -1L);
    } else {
      this.skuId = this.getIntent().getLongExtra("sku_id", -1L);
    }

  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putLong("sku_id", this.skuId);
  }

  private void setupViews() {
    this.setTitle("车源详情");
    this.setEmptyIcon(R.drawable.icon_empty_source);
    this.setEmptyText(R.string.source_sku_empty_text);
    this.setEmptyDesc(R.string.source_sku_empty_desc);
    this.recyclerView.setLayoutManager(this.createLinearLayoutManager());
    if (this.recyclerView.getItemAnimator() != null) {
      // A zero change duration keeps the once-a-second notifyItemChanged from the countdown from
      // cross-fading the row on every tick.
      this.recyclerView.getItemAnimator().setChangeDuration(0L);
    }

    this.adapter = new SkuDetailAdapter(this);
    this.recyclerView.setAdapter(this.adapter);
    // Wired before any detail loads; showContactDialog reads skuDetail.phones.
    this.contactButton.setOnClickListener(view -> DetailSkuActivity.this.showContactDialog());
  }

  @Override
  protected void onReload() {
    super.onReload();
    // Stopped before the items are cleared, so the old ticker cannot keep looking up and notifying
    // rows of the new list.
    if (this.countdownSubscription != null) {
      this.countdownSubscription.unsubscribe();
      this.countdownSubscription = null;
    }
    this.countdownItem = null;
    this.transportItem = null;
    this.adapter.clearItems();
    this.showProgress();
    SkuIdRequest request = new SkuIdRequest();
    request.skuId = this.skuId;
    // The response goes to onDetailLoaded, which shows the empty state when the response or its
    // detail is null.
    this.addSubscription(CarApiProvider.getCarApi().getDetail(request)
        .compose(RequestTransformer.<SkuDetailResponse>toResponse(this, this.createCallback()))
        .subscribe(this::onDetailLoaded));
  }

  private void onDetailLoaded(SkuDetailResponse response) {
    if (response != null && response.detail != null) {
      // The share icon is added only once a detail exists, since showShareDialog reads skuDetail
      // fields.
      this.setRightIcon(R.drawable.topbar_icon_share, view -> DetailSkuActivity.this.showShareDialog());
      this.skuDetail = response.detail;
      this.showContent();
      Map<String, String> props = new HashMap<>();
      props.put("id", String.valueOf(this.skuId));
      this.trackPageProperties(props);
      this.countdownItem = null;
      this.transportItem = null;
      List<Marker> items = this.skuDetail.getDisplayItemList();
      // When the list holds several items of one type, the last one found is kept.
      for (Marker item : items) {
        if (item instanceof ActiveSkuItem) {
          this.countdownItem = (ActiveSkuItem) item;
        } else if (item instanceof LocationDisplayItem) {
          this.transportItem = (LocationDisplayItem) item;
        }
      }

      this.adapter.addItems(items);
      // The countdown starts only for a positive restTime, so an expired item is drawn once and
      // never ticks.
      if (this.countdownItem != null && this.countdownItem.restTime > 0L) {
        // ticks once a second until the countdown reaches zero
        final ActiveSkuItem tickItem = this.countdownItem;
        // The first tick comes at once. map emits restTime and then decrements it: restTime 3
        // emits 3, 2, 1 and ends at 0, after which filter drops every tick. The interval runs
        // until unsubscribed. Ticks dropped by onBackpressureDrop never reach map, so they do not
        // decrement.
        this.countdownSubscription = rx.Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .filter((rx.functions.Func1<Long, Boolean>) aLong -> tickItem.restTime > 0L)
            .map(aLong -> tickItem.restTime--)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(aLong -> {
              // Looks up the current countdownItem field, and passes the emitted value as the
              // change payload. If the item is not in the adapter (-1), nothing is notified.
              int position = DetailSkuActivity.this.adapter.indexOfItem(DetailSkuActivity.this.countdownItem);
              if (position >= 0) {
                DetailSkuActivity.this.adapter.notifyItemChanged(position, aLong);
              }
            });
        // Also registered with addSubscription, so it ends along with the activity's other
        // subscriptions as well as in onReload.
        this.addSubscription(this.countdownSubscription);
      }

      // Destination order: saved logistics address, then the current city from LocationService,
      // then a fresh location fix. locateCity falls back to the partner city when the fix has no
      // city.
      if (this.transportItem != null) {
        Address address = SourceLocationHelper.getLogisticsLocation();
        if (address != null) {
          this.applyAddress(address);
        } else {
          String currentCity = LocationService.getInstance().getCurrentCity();
          if (StringUtils.isNotBlank(currentCity)) {
            // The current city is saved as the source city before it is applied, the same as a
            // city found by locateCity.
            UniversalCitySelectActivity.saveSourceCity(currentCity);
            this.applyCity(currentCity);
          } else {
            this.locateCity();
          }
        }
      }

      // Parallel sources get the quick-buy action with the tag hidden; the others get order
      // creation, and only they may show the one-time guide.
      if (this.skuDetail.isParallel) {
        this.orderButton.setText("一键快速买车");
        this.orderButton.setOnClickListener(view -> DetailSkuActivity.this.onQuickBuyClick());
        this.orderTagView.setVisibility(View.GONE);
      } else {
        this.orderButton.setText("发起订金担保");
        this.orderButton.setOnClickListener(view -> DetailSkuActivity.this.onOrderClick());
        this.orderTagView.setVisibility(View.VISIBLE);
        this.showFirstGuide();
      }
      // Runs after every successful load, so the share image follows the current first picture.
      this.loadShareImage();
    } else {
      // A null response or detail shows the empty state without touching the buttons or the share
      // icon.
      this.showEmpty();
    }

  }

  private void onOrderClick() {
    // Each guarded action proceeds only when SessionHelper.openLoginIfVisitor returns false.
    if (!SessionHelper.openLoginIfVisitor(this)) {
      EventTracker.trackEvent("sourcedetail_SecuriedTransaction");
      this.trackPage("ensure_source_car_create_click");
      // With an incomplete profile, checkAndCreateOrder is handed to AuthGuard as the step to run
      // afterwards instead of being called here.
      if (SessionHolder.getUser().isPersonInfoComplete()) {
        this.checkAndCreateOrder();
      } else {
        AuthGuard.checkPersonInfo(this, this::checkAndCreateOrder);
      }

    }
  }

  private void onQuickBuyClick() {
    if (!SessionHelper.openLoginIfVisitor(this)) {
      // On success the loading state is hidden and the returned string is opened in the web
      // launcher as a URL.
      this.showLoading();
      SkuIdRequest request = new SkuIdRequest();
      request.skuId = this.skuId;
      this.addSubscription(CarApiProvider.getCarApi().checkHelpMeBuy(request)
          .compose(RequestTransformer.<String>bindRequest(this, this.createRequestCallback()))
          .subscribe(url -> {
            this.hideLoading();
            WebLauncher.open(this, url);
          }));
    }
  }

  private void checkAndCreateOrder() {
    UserInfo user = SessionHolder.getUser();
    // Personal sources compare the creator id with the user id; the others compare merchantId with
    // the user's company id. Either match stops with a toast before any module call.
    if (this.skuDetail.sourceType == SkuDetailInfo.TYPE_PERSON) {
      if (this.skuDetail.creatorVO.mCreatorId == user.mUserId) {
        ToastUtils.show("不能对自己的车源下单");
        return;
      }
    } else if (this.skuDetail.merchantId.longValue() == user.mCompanyId) {
      ToastUtils.show("不能对自己公司的车源下单");
      return;
    }
    // The trade module is resolved at call time. If it is not assembled, its message is toasted
    // instead.
    try {
      ModuleLocator.getTradeModule().openEnsureOrderCreate(this, this.skuId);
    } catch (ModuleNotAssembledException e) {
      ToastUtils.show(e.getModuleNoExistStr());
    }
  }

  private void showContactDialog() {
    if (!SessionHelper.openLoginIfVisitor(this)) {
      EventTracker.trackEventWithContent("sourcedetail_TelephoneConsult_click", String.valueOf(this.skuId));
      this.trackPage("search_cardetail_tel_click");
      // Any open dialog is cancelled first, so only one phone dialog shows at a time.
      if (this.phoneDialog != null && this.phoneDialog.isShowing()) {
        this.phoneDialog.cancel();
      }

      // With no phones, a toast replaces the dialog.
      if (this.skuDetail.phones != null && this.skuDetail.phones.size() >= 1) {
        this.phoneDialog = new PhoneDialog(this, this.skuDetail.merchantId, this.skuDetail.phones);
        this.phoneDialog.setSelectedPhoneId(this.skuId);
        this.phoneDialog.show();
      } else {
        ToastUtils.show("该商家暂时没有提供联系方式");
      }

    }
  }

  private void loadShareImage() {
    String pictureUrl;
    // Uses a 150×150 thumbnail of the first picture, or the brand logo when there are no pictures.
    if (this.skuDetail.pictureList != null && this.skuDetail.pictureList.size() > 0) {
      pictureUrl = this.skuDetail.pictureList.get(0);
      pictureUrl = ImageSourceUtils.thumbnailUrl(pictureUrl, 150, 150);
    } else {
      pictureUrl = this.skuDetail.brandLogo;
    }

    // The bitmap arrives asynchronously; the copy kept in shareBitmap is the one onDestroy
    // recycles.
    ImageLoader2.loadBitmap(this, pictureUrl, new SimpleTarget<Bitmap>() {
      @Override
      public void onResourceReady(@NonNull Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
        // shareBitmap stays null until this callback runs. A share opened before then passes a null
        // image.
        DetailSkuActivity.this.shareBitmap = ImageSourceUtils.copyBitmap(bitmap);
      }

    });
  }

  private void showShareDialog() {
    if (!SessionHelper.openLoginIfVisitor(this)) {
      EventTracker.trackEvent("sourcedetail_Share_click");
      this.trackPage("search_cardetail_share_click");
      if (this.shareDialog != null && this.shareDialog.isShowing()) {
        this.shareDialog.cancel();
      }

      // A new dialog is built on each tap, so it picks up the current skuDetail text and whatever
      // shareBitmap holds at that moment.
      this.shareDialog = new ShareDialog(this, R.layout.dialog_share2);
      this.shareDialog.setShareType(0);
      this.shareDialog.setShareTitle(this.skuDetail.getShareTitle());
      this.shareDialog.setShareUrl(this.skuDetail.shareUrl);
      this.shareDialog.setShareDescription(this.skuDetail.getShareContent());
      this.shareDialog.setShareImage(this.shareBitmap);
      this.shareDialog.setSmsContent(this.skuDetail.getSmsContent());
      this.shareDialog.show();
    }
  }

  private void showFirstGuide() {
    // Defaults to true, and the flag is cleared before the guide shows, so the guide appears only
    // on the first qualifying load.
    if (LocalStorage.getBoolean("SkuDetailActivity_first_guide", true)) {
      LocalStorage.putBoolean("SkuDetailActivity_first_guide", Boolean.valueOf(false));
      (new GuideBuilder(this)).newGuide().setTargetView(this.orderButton).setAlpha(0)
          .setHighlightPadding(DensityUtils.dpToPx(1.0F))
          .setMaskColor(ContextCompat.getColor(this, R.color.transparent)).setHighlightShape(1)
          .setGuideLayout(R.layout.source_view_guide_sku_detail).setGuideOffset(DensityUtils.dpToPx(60.0F))
          .show();
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Recycles the copy made in loadShareImage, which this activity alone holds.
    if (this.shareBitmap != null) {
      this.shareBitmap.recycle();
    }

  }

  private void locateCity() {
    this.requestLocationWithFlag(new LocationService.LocationCallback() {
      @Override
      public void onLocated(LocationService.LocationInfo locationInfo) {
        // A null fix is treated like a fix without a city and falls back to the partner city.
        String city = locationInfo != null ? locationInfo.getCity() : "";
        if (TextUtils.isEmpty(city)) {
          DetailSkuActivity.this.applyPartnerCity();
        } else {
          UniversalCitySelectActivity.saveSourceCity(city);
          DetailSkuActivity.this.applyCity(city);
        }

      }
    }, true);
  }

  private void applyPartnerCity() {
    // The departure is the car's city and the destination is the viewer's partner city, both by
    // id. The row shows the destination's display text.
    DisplayTextHolder departureCity = this.buildCityInfo(this.skuDetail.carCityId, this.skuDetail.carProvinceId);
    DisplayTextHolder targetCity = this.buildCityInfo(this.skuDetail.viewerPartnerCityId, this.skuDetail.viewerPartnerProvinceId);
    this.transportItem.city = targetCity.getDisplayText();
    this.refreshTransportView();
    this.requestPriceBetween(departureCity, targetCity);
  }

  private void applyCity(String city) {
    // Only a city name is known here, so the request is name-based and arriveCity ends up null.
    DisplayTextHolder departureCity = this.buildCityInfo(this.skuDetail.carCityId, this.skuDetail.carProvinceId);
    this.transportItem.city = city;
    this.refreshTransportView();
    this.requestPriceForCity(departureCity, city);
  }

  /**
   * cityId and provinceId are read back by requestTransportPrice and onCarriageConsult, so both
   * sides must keep the same mapping.
   */
  private DisplayTextHolder buildCityInfo(long cityId, long provinceId) {
    DisplayTextHolder holder = new DisplayTextHolder();
    holder.cityId = cityId;
    holder.provinceId = provinceId;
    // The province name goes to fallbackText and the city name to text; the city lookup needs both
    // ids.
    holder.fallbackText = AreaCache.getInstance().getProvinceById(Long.valueOf(holder.provinceId)).getName();
    holder.text = AreaCache.getInstance().getCityById(Long.valueOf(holder.provinceId), Long.valueOf(holder.cityId)).getName();
    return holder;
  }

  private void requestPriceForCity(DisplayTextHolder departureCity, String cityName) {
    // Name-only destination: targetCity is null, so the arrive ids stay unset in the request.
    this.requestTransportPrice(departureCity, null, cityName);
  }

  private void requestPriceBetween(DisplayTextHolder departureCity, DisplayTextHolder targetCity) {
    // Id-based destination: cityName is null and the arrive ids are filled.
    this.requestTransportPrice(departureCity, targetCity, null);
  }

  private void requestTransportPrice(DisplayTextHolder departureCity, DisplayTextHolder targetCity, String cityName) {
    // The destination is recorded before the departure check, so onCarriageConsult uses it even
    // when no price request is sent.
    this.arriveCity = targetCity;
    this.cityName = cityName;
    GetTransportPriceRequest transportRequest = new GetTransportPriceRequest();
    transportRequest.cityName = cityName;
    // Long ids are turned into Integer through their decimal text, e.g. 110100 → "110100" →
    // 110100. A value outside the int range throws NumberFormatException.
    transportRequest.startLocationProvinceId = Integer.valueOf(departureCity.provinceId + "");
    transportRequest.startLocationCityId = Integer.valueOf(departureCity.cityId + "");
    if (targetCity != null) {
      transportRequest.arriveLocationProvinceId = Integer.valueOf(targetCity.provinceId + "");
      transportRequest.arriveLocationCityId = Integer.valueOf(targetCity.cityId + "");
    }

    transportRequest.carInfoList.add(this.skuDetail.carSnapInfo);
    int departureCityId = Integer.valueOf(departureCity.cityId + "");
    // With departure city id 0 no request is sent; the row keeps whatever city was just set and is
    // not hidden.
    if (departureCityId != 0) {
      // The row is hidden while the request runs. Refusal, failure and a non-null success each
      // unhide it.
      this.transportItem.hidden = true;
      this.refreshTransportView();
      this.addSubscription(CarApiProvider.getCarApi().getTransportPrice(transportRequest)
          .compose(RequestTransformer.bindRequest(this, new ToastCallback() {
            @Override
            public void onRefused(String code, String message) {
              super.onRefused(code, message);
              DetailSkuActivity.this.hideLoading();
              DetailSkuActivity.this.transportItem.province = null;
              DetailSkuActivity.this.transportItem.district = "暂无";
              DetailSkuActivity.this.transportItem.address = null;
              DetailSkuActivity.this.transportItem.hidden = false;
              DetailSkuActivity.this.refreshTransportView();
            }

            @Override
            public void onFailure(Throwable e) {
              super.onFailure(e);
              DetailSkuActivity.this.hideLoading();
              DetailSkuActivity.this.transportItem.province = null;
              DetailSkuActivity.this.transportItem.district = "暂无";
              DetailSkuActivity.this.transportItem.address = null;
              DetailSkuActivity.this.transportItem.hidden = false;
              DetailSkuActivity.this.refreshTransportView();
            }
          }))
          .subscribe(priceResponse -> {
            DetailSkuActivity.this.hideLoading();
            // A null response hides the loading state only, leaving the row hidden and lastPrice
            // unchanged.
            if (priceResponse != null) {
              DetailSkuActivity.this.lastPrice = priceResponse.estimatedCost;
              DetailSkuActivity.this.transportItem.province = priceResponse.getProvince();
              DetailSkuActivity.this.transportItem.district = priceResponse.getDistrict();
              DetailSkuActivity.this.transportItem.address = priceResponse.address;
              DetailSkuActivity.this.transportItem.hidden = false;
              DetailSkuActivity.this.refreshTransportView();
            }

          }));
    }

  }

  private void refreshTransportView() {
    this.adapter.refreshItem(this.transportItem);
  }

  @Override
  public void onLocationClick() {
    EventTracker.trackEvent("sourcedetail_Logistics_click");
    // Location listeners are dropped before the city picker opens; its result returns under
    // request code 25 to onActivityResult.
    this.unregisterLocationListeners();
    Intent intent = new Intent(this, UniversalCitySelectActivity.class);
    intent.putExtra("source", "source_location");
    intent.putExtra("title", "切换城市");
    this.startActivityForResult(intent, 25);
  }

  @Override
  public void onCarriageConsult() {
    EventTracker.trackEvent("sourcedetail_LogisticsCostcConsult_click");
    EstimateRequest request = new EstimateRequest();
    request.bizType = 1;
    // The sku id is the business id; model fields are copied only when the car snapshot exists.
    request.bizId = this.skuId;
    SkuDetailInfo.SkuDetailSnap carSnap = this.skuDetail.carSnapInfo;
    if (carSnap != null) {
      request.modelId = carSnap.modelId;
      request.modelName = carSnap.modelName;
    }

    request.estimatedCost = this.lastPrice;
    request.startLoctionProvinceId = this.skuDetail.carProvinceId;
    request.startLoctionCityId = this.skuDetail.carCityId;
    // Sends destination ids when the last price request was id-based and the city name otherwise,
    // matching requestTransportPrice. The long ids are narrowed with (int) casts.
    if (this.arriveCity != null) {
      request.arriveLocationProvinceId = (int) this.arriveCity.provinceId;
      request.arriveLocationCityId = (int) this.arriveCity.cityId;
    } else {
      request.cityName = this.cityName;
    }

    // Dials the logistics customer service number and saves the request as a clue.
    SourceLocationHelper.dialAndSaveClue(this, this.skuDetail.tmsCustomerServicePhone, request);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, or missing data, leaves the current city unchanged.
    if (requestCode == 25 && resultCode == RESULT_OK && data != null) {
      Address address = (Address) data.getSerializableExtra("address");
      // The row and price are updated first; saveAddress then reports the switch and stores the
      // address for later loads.
      this.applyAddress(address);
      this.saveAddress(address);
    }

  }

  private void applyAddress(Address address) {
    // Serves both the saved address at load time and the picker result. The departure is always
    // the car's city, and the destination uses the address ids.
    this.transportItem.city = address.getCityName();
    this.refreshTransportView();
    this.requestPriceBetween(
        this.buildCityInfo(this.skuDetail.carCityId, this.skuDetail.carProvinceId),
        this.buildCityInfo(address.getCityId(), address.getProvinceId()));
  }

  private void saveAddress(Address address) {
    SwitchCityRequest cityRequest = new SwitchCityRequest();
    // Province and city ids of the chosen address are reported to the server as the switched
    // location.
    cityRequest.switchedProvinceId = address.getProvinceId();
    cityRequest.switchedCityId = address.getCityId();
    // The server update sends its outcome to an EmptyCallback. The local save below is what the
    // detail load reads next time.
    this.addSubscription(CarApiProvider.getCarApi().changeCityLog(cityRequest)
        .compose(RequestTransformer.<Object>bind(this, new EmptyCallback()))
        .subscribe());
    SourceLocationHelper.saveLogisticsLocation(address);
  }

}
