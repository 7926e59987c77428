/*
 * Lets the user pick a start city and a destination city, choose big-truck or small-truck
 * transport and build a list of cars, then asks for a freight quote and opens the detail page with
 * it. initData attaches listeners before it restores cities from the launch intent, so the text
 * watchers see the restored names and a freight query runs once both names are non-blank. One city
 * dialog serves both fields, and isSelectStartCity decides which pick and id array a confirmed
 * choice fills. Cars come back from AddCarActivity and are merged into the adapter, and an RxBus
 * event marks the page as edited.
 */
package com.lorrenix.bentley.logistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basicbiz.cityselect.CitySelectDialog;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.entry.event.Count;
import com.lorrenix.bentley.entry.event.EmptyModel;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.adapter.ChooseCarAdapter;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.model.TransportCarInfo;
import com.lorrenix.bentley.logistics.request.RouteInfo;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.List;

/**
 * description 发车选择界面
 */
public class LogisticsServiceActivity extends AbsActivity {
    private TextView mStartCityView;
    private TextView mArriveCityView;
    private TextView mLookPriceButton;
    private TextView mExpandView;
    private RecyclerView mCarInfoList;
    private View mHintView;

    /**
     * Start and destination picks; each holds a city id in currentId, an optional district id in
     * childId and the joined display name, and each confirmed picker choice replaces it whole.
     */
    private CategoryInfo mStartCity;
    private CategoryInfo mArriveCity;

    private ChooseCarAdapter mCarAdapter;

    private TextView mLittleCarView;
    private TextView mBigCarView;

    /**
     * 1 大车；2：小车
     */
    private int mCarType = 1;

    // 小车发车是否开启
    private boolean mOpenCrop = false;

    //是否有过编辑
    private boolean edited = false;

    /**
     * Kept apart from subscriptions and released in onDestroy; it sets edited to true on any
     * EmptyModel posted on RxBus while it is subscribed.
     */
    private Subscription mEditedSubscription;

    // 开始城市
    private int[] startCities = {0, 0, 0};
    // 结束城市
    private int[] arriveCities = {0, 0, 0};
    /**
     * Created on first use and then reused for both cities; its confirm callback reads
     * isSelectStartCity when the user confirms, not when the dialog is built.
     */
    private CitySelectDialog mCityDialog;
    /**
     * Set by the city click listeners just before the picker opens; true sends the result to the
     * start fields, false to the destination fields.
     */
    private boolean isSelectStartCity = true;

    /**
     * The cities travel as Serializable extras under "start_city" and "end_city", the keys
     * restoreCities reads; either one may be null.
     */
    public static void start(Context context, CategoryInfo startCity, CategoryInfo arriveCity) {
        Intent intent = new Intent(context, LogisticsServiceActivity.class);
        intent.putExtra("start_city", startCity);
        intent.putExtra("end_city", arriveCity);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_service;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 查询小车业务是否开启
        Subscription subscription = DataServiceProvider.getDataService().isSmallTruckOpen(new DeviceSession())
                .compose(RequestTransformer.toResponse(this, new ToastCallback()))
                .subscribe(bagResponse -> mOpenCrop = bagResponse.result.intValue() == 1);
        // mOpenCrop stays false until this reply arrives, so a small-truck click before then only
        // shows the coming-soon toast; a result of 1 enables it.
        subscriptions.add(subscription);
        // Listeners go on before restoreCities so the text watchers fire on the restored names;
        // with both cities restored, setting the destination text triggers queryFreight.
        bindListeners();
        restoreCities();
        loadExpandText();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mStartCityView = (TextView) findView(R.id.tv_start_city);
        mArriveCityView = (TextView) findView(R.id.tv_end_city);
        mLookPriceButton = (TextView) findView(R.id.btn_look_price);
        mCarInfoList = (RecyclerView) findView(R.id.rv_car_info);
        mLittleCarView = (TextView) findView(R.id.tv_little_car);
        mBigCarView = (TextView) findView(R.id.tv_big_car);
        mExpandView = (TextView) findView(R.id.tv_expand);
        mHintView = findView(R.id.view_hint);
    }

    private void bindListeners() {
        setEmptyText("我要发车");
        findView(R.id.btn_choose_car).setOnClickListener(v -> {

            trackPage("tms_increase_car_click");

            // The chosen car comes back through onActivityResult under REQUEST_CODE_CAR.
            startActivityForResult(AddCarActivity.newIntent(this), REQUEST_CODE_CAR);
        });
        // 车辆信息列表
        mCarInfoList.setLayoutManager(createLinearLayoutManager());
        // With nested scrolling off, the list moves with its scrolling parent instead of scrolling
        // on its own.
        mCarInfoList.setNestedScrollingEnabled(false);
        mCarAdapter = new ChooseCarAdapter(this);
        mCarInfoList.setAdapter(mCarAdapter);
        mCarInfoList.setItemAnimator(new DefaultItemAnimator());
        mCarAdapter.setOnDeleteClickListener((infoEntity, position) -> {
            // The prompt names the car by brand, series, guide price in 万元 and amount, and the
            // removal runs only from the confirm button.
            DialogUtils.showConfirm(LogisticsServiceActivity.this, "", "是否删除\"" + infoEntity.brandName + " " + infoEntity.seriesName + "/" + infoEntity.guidePrice + "万元/" + infoEntity.carAmount + "辆\"", "删除", (dialog, id) -> {
                // position is the one captured when the delete icon was clicked.
                mCarAdapter.removeCar(position);
                // 如果车辆都删除完了，隐藏提示信息
                if (mCarAdapter.getItemCount() <= 0) {
                    mHintView.setVisibility(View.GONE);
                }
            }, "取消", null);
        });
        // Any EmptyModel posted on RxBus counts as an edit, and onBackPressed reads the flag.
        mEditedSubscription = RxBus.getInstance().toObservable(EmptyModel.class).subscribe(event -> edited = true);

        // 点击始发城市
        mStartCityView.setOnClickListener(v -> {

            trackPage("tms_start_city_click");

            // The placeholder stays if the picker is dismissed, which is why showFreightDetail
            // also checks the view's text before it uses the city.
            if (mStartCity == null) {
                mStartCity = new CategoryInfo();
            }
            isSelectStartCity = true;
            showCityPicker();
        });
        mStartCityView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // This runs only when both city texts are non-blank, so a start city chosen while
                // the destination is still empty does not query.
                if (StringUtils.isNotBlank(s.toString()) && StringUtils.isNotBlank(mArriveCityView.getText().toString())) {
                    queryFreight();
                }
            }
        });
        // 点击目的城市
        mArriveCityView.setOnClickListener(v -> {

            trackPage("tms_destination_city_click");

            // Same placeholder as for the start city, and the text check in showFreightDetail
            // covers a dismissed picker.
            if (mArriveCity == null) {
                mArriveCity = new CategoryInfo();
            }
            isSelectStartCity = false;
            showCityPicker();
        });
        mArriveCityView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(s.toString()) && StringUtils.isNotBlank(mStartCityView.getText().toString())) {
                    queryFreight();
                }
            }
        });

        // 小车
        mLittleCarView.setOnClickListener(v -> {

            trackPage("tms_small_truck_click");

            // mOpenCrop is set only by the startup query; while it is false, mCarType keeps its
            // value and only a toast shows.
            if (mOpenCrop) {
                mCarType = 2;
                // The selected button gets the orange stroke and text and the other one the grey;
                // the big-truck handler does the reverse.
                mLittleCarView.setBackground(ActivityCompat.getDrawable(this, R.drawable.btn_bg_stroke_ff8903));
                mLittleCarView.setTextColor(ActivityCompat.getColor(this, R.color.orange_FF8903));
                mBigCarView.setBackground(ActivityCompat.getDrawable(this, R.drawable.btn_bg_stroke_af));
                mBigCarView.setTextColor(ActivityCompat.getColor(this, R.color.grey_DADADA));
            } else {
                ToastUtils.show("救援车服务即将上线");
            }
        });
        // 大卡车
        mBigCarView.setOnClickListener(v -> {

            trackPage("tms_big_truck_click");

            // The big truck can always be chosen, unlike the small truck.
            mCarType = 1;
            mLittleCarView.setBackground(ActivityCompat.getDrawable(this, R.drawable.btn_bg_stroke_af));
            mLittleCarView.setTextColor(ActivityCompat.getColor(this, R.color.grey_DADADA));
            mBigCarView.setBackground(ActivityCompat.getDrawable(this, R.drawable.btn_bg_stroke_ff8903));
            mBigCarView.setTextColor(ActivityCompat.getColor(this, R.color.orange_FF8903));
        });
        // 查看报价
        mLookPriceButton.setOnClickListener(v -> {

            trackPage("tms_check_prices_click");

            showFreightDetail();
        });
    }

    private void restoreCities() {
        mStartCity = (CategoryInfo) getIntent().getSerializableExtra("start_city");
        if (mStartCity != null) {
            mStartCityView.setText(mStartCity.completeName);
            // Only the city slot is filled here, and the province and district slots stay 0, so
            // the picker preselects just the city id.
            startCities[1] = mStartCity.currentId;
        }
        mArriveCity = (CategoryInfo) getIntent().getSerializableExtra("end_city");
        if (mArriveCity != null) {
            mArriveCityView.setText(mArriveCity.completeName);
            arriveCities[1] = mArriveCity.currentId;
        }
    }

    /**
     * 根据条件查询运价信息
     */
    private void queryFreight() {
        // The route is built from the current picks and mCarType, and switching the car type later
        // does not run this query again.
        RouteInfo routeInfo = new RouteInfo();
        // Both cities are non-null here, because a city text is only ever set right after its
        // field is assigned.
        routeInfo.startCityId = mStartCity.currentId;
        routeInfo.startCityName = mStartCity.completeName;
        routeInfo.startCountyId = mStartCity.childId;
        routeInfo.destinationCityId = mArriveCity.currentId;
        routeInfo.destinationCityName = mArriveCity.completeName;
        routeInfo.destinationCountyId = mArriveCity.childId;
        routeInfo.transportType = mCarType;
        // A refusal shows the server message as a toast, and other failures show nothing.
        Subscription subscription = DataServiceProvider.getDataService().queryFreight(routeInfo)
                .compose(RequestTransformer.toResponse(this, new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                })).subscribe();
        subscriptions.add(subscription);
    }

    /**
     * 展示城市选择框
     */
    private void showCityPicker() {
        // The dialog is built once so that later openings reuse it.
        if (mCityDialog == null) {
            mCityDialog = new CitySelectDialog(this, (provinceSelected, citySelected, districtSelected) -> {
                CategoryInfo cityInfo = new CategoryInfo();
                // A city id of -1 means no city level was picked, so the province id becomes
                // currentId; province 11 with city -1 gives currentId 11.
                if (citySelected.currentId == -1L) {
                    // Long ids pass through String.valueOf and Integer.valueOf, and a value
                    // outside int range throws NumberFormatException here.
                    cityInfo.currentId = Integer.valueOf(String.valueOf(provinceSelected.currentId));
                } else {
                    cityInfo.currentId = Integer.valueOf(String.valueOf(citySelected.currentId));
                }
                cityInfo.completeName = provinceSelected.currentName;
                // The city name is added only when a city is picked and its name differs from the
                // province's: province "A" with city "A" gives "A", and with city "B" it gives
                // "AB". A picked district name is added after that.
                if (citySelected.currentId != -1L && !provinceSelected.currentName.equals(citySelected.currentName)) {
                    cityInfo.completeName += citySelected.currentName;
                }
                if (districtSelected.currentId != -1L) {
                    cityInfo.completeName += districtSelected.currentName;
                    // childId is set only when a district is picked; otherwise it keeps
                    // CategoryInfo's default.
                    cityInfo.childId = Integer.valueOf(String.valueOf(districtSelected.currentId));
                }
                // 确认按钮
                if (isSelectStartCity) {
                    mStartCity = cityInfo;
                    // All three raw ids are stored, including -1 for a level that was not picked,
                    // so the next opening shows the same selection.
                    startCities[0] = Integer.valueOf(String.valueOf(provinceSelected.currentId));
                    startCities[1] = Integer.valueOf(String.valueOf(citySelected.currentId));
                    startCities[2] = Integer.valueOf(String.valueOf(districtSelected.currentId));
                    mStartCityView.setText(cityInfo.completeName);
                } else {
                    mArriveCity = cityInfo;
                    arriveCities[0] = Integer.valueOf(String.valueOf(provinceSelected.currentId));
                    arriveCities[1] = Integer.valueOf(String.valueOf(citySelected.currentId));
                    arriveCities[2] = Integer.valueOf(String.valueOf(districtSelected.currentId));
                    mArriveCityView.setText(cityInfo.completeName);
                }

            });
        }
        // The dialog is shown first, then given the stored ids of whichever city is being edited.
        mCityDialog.show();
        mCityDialog.setSelectedIds(
                isSelectStartCity ? startCities[0] : arriveCities[0],
                isSelectStartCity ? startCities[1] : arriveCities[1],
                isSelectStartCity ? startCities[2] : arriveCities[2]
        );
    }

    /**
     * 加载说明文字
     */
    private void loadExpandText() {
        // On success the returned text fills mExpandView.
        Subscription subscription = DataServiceProvider.getDataService().getExpandText(new DeviceParams())
                .compose(RequestTransformer.toResult(this, new EmptyCallback()))
                .subscribe(data -> mExpandView.setText(data));
        addSubscription(subscription);
    }

    public void showFreightDetail() {
        // The checks run in the order start, destination, cars; the first one to fail shows its
        // toast and returns. A placeholder CategoryInfo with blank text counts as not selected.
        if (mStartCity == null || !StringUtils.isNotBlank(mStartCityView.getText().toString())) {
            ToastUtils.show("请选择始发城市");
            return;
        } else if (mArriveCity == null || !StringUtils.isNotBlank(mArriveCityView.getText().toString())) {
            ToastUtils.show("请选择目的城市");
            return;
        } else if (mCarAdapter.getItemCount() <= 0) {
            ToastUtils.show("请添加车辆信息");
            return;
        }
        // Same route fields as in queryFreight, plus the adapter's car list, which carries any
        // amounts merged in onActivityResult.
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.startCityId = mStartCity.currentId;
        routeInfo.startCityName = mStartCity.completeName;
        routeInfo.startCountyId = mStartCity.childId;
        routeInfo.destinationCityId = mArriveCity.currentId;
        routeInfo.destinationCityName = mArriveCity.completeName;
        routeInfo.destinationCountyId = mArriveCity.childId;
        routeInfo.transportType = mCarType;
        // 车辆信息
        routeInfo.carInfoList = mCarAdapter.getItems();

        // hideLoading is called only in the success handler below.
        showLoading();
        Subscription subscription = DataServiceProvider.getDataService().queryFreightDetail(routeInfo)
                .compose(RequestTransformer.toResponse(this, createRequestCallback()))
                .subscribe(bagResponse -> {
                    hideLoading();
                    // The cities and the returned ChargeSummary go to
                    // QueryLogisticFeeDetailActivity as extras.
                    startActivity(QueryLogisticFeeDetailActivity.newIntent(this, mStartCity, mArriveCity, bagResponse.result));
                });
        subscriptions.add(subscription);
    }

    public final static int REQUEST_CODE_CAR = 41;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAR:
                if (data != null) {

                    TransportCarInfo ctInfo = (TransportCarInfo) data.getSerializableExtra("transport_car_info");
                    boolean alreadyListed = false;

                    List<TransportCarInfo> infoList = mCarAdapter.getItems();
                    for (TransportCarInfo info : infoList) {
                        // Two cars match when brand, model, series and guide price join to the
                        // same string; an existing car with amount 2 plus a matching returned car
                        // with amount 3 becomes one entry with amount 5.
                        if ((info.brandName + info.modelName + info.seriesName + info.guidePrice)
                                .equals(ctInfo.brandName + ctInfo.modelName + ctInfo.seriesName + ctInfo.guidePrice)) {
                            info.carAmount += ctInfo.carAmount;
                            alreadyListed = true;
                            break;
                        }
                    }

                    if (alreadyListed) {
                        // Only an existing item changed, so the whole list is refreshed instead of
                        // a row being added.
                        mCarAdapter.notifyDataSetChanged();
                    } else {
                        mCarAdapter.addCar(ctInfo);
                        // The hint shows once any car is listed, and the delete handler hides it
                        // again when the list empties.
                        mHintView.setVisibility(View.VISIBLE);
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks first, and only the dialog's confirm handler finishes the page.
        DialogUtils.showConfirm(this, "", "是否确定放弃当前页面编辑内容？",
                (dialog, id) -> {
                    if (edited) {
                        // Count(2) is posted only if an EmptyModel arrived while the page was
                        // subscribed.
                        RxBus.getInstance().post(new Count(2));
                    }
                    finish();
                }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription is released here because it was never added to subscriptions.
        if (mEditedSubscription != null && !mEditedSubscription.isUnsubscribed()) {
            mEditedSubscription.unsubscribe();
        }
    }
}
