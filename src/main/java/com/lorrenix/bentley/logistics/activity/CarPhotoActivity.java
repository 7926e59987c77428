/*
 * Shows a car's check photos in two three-column grids: labelled standard shots and exception
 * shots with remarks. The user can accept or reject the exception through a confirm dialog.
 * initData binds the views, reads the car id and loads the data. onReload turns the response into
 * StringPair lists, refills both CarPhotoAdapters and sets which exception sections are visible.
 * Accept sends confirmException with status 1 and reject with 0, and the screen closes when the
 * request succeeds.
 */
package com.lorrenix.bentley.logistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.adapter.CarPhotoAdapter;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.model.MassLossImage;
import com.lorrenix.bentley.logistics.model.StringPair;
import com.lorrenix.bentley.logistics.request.CarAcceptRequest;
import com.lorrenix.bentley.logistics.request.CarIdRequest;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 验车照片
 */
public class CarPhotoActivity extends AbsActivity {

    public static void start(Context context, long carId) {
        Intent intent = new Intent(context, CarPhotoActivity.class);
        intent.putExtra("transport_car_id", carId);
        context.startActivity(intent);
    }

    private CarPhotoAdapter frontAdapter;
    private CarPhotoAdapter errorAdapter;
    /**
     * Both lists live for the life of the screen and are cleared before each fill, so a reload
     * replaces the previous photos.
     */
    private List<StringPair> photoList;
    private List<StringPair> errorList;
    private long carId;
    /**
     * Set to this activity in bindViews and used as the context for forAction in submitCheck.
     */
    private Context context;
    private LinearLayout exceptionLayout;
    private LinearLayout exceptionPhotoLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_car_photo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // bindViews must run before onReload, because the reload callback uses both adapters and
        // both layouts.
        bindViews();
        setToolbarTitle("验车照片");
        initParams();
        onReload();
    }

    private void initParams() {
        // carId is 0 if the extra is missing.
        carId = getIntent().getLongExtra("transport_car_id", 0);
        photoList = new ArrayList<>();
        errorList = new ArrayList<>();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();

        CarIdRequest request = new CarIdRequest();
        request.carId = carId;
        Subscription subscription =
                DataServiceProvider.getDataService().getCheckPhotos(request)
                        .compose(RequestTransformer.forPage(this, new Callback() {
                            // The error code is ignored; only the message is passed to showError.
                            @Override
                            public void onError(String code, String message) {
                                showError(message);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                showNetworkError();
                            }
                        }))
                        .subscribe(info -> {
                            // showContent runs first and can then be replaced by showEmpty, either
                            // here or further down.
                            showContent();
                            if (info == null) {
                                showEmpty();
                            } else {
                                photoList.clear();
                                errorList.clear();
                                // Each of the eleven standard fields adds a labelled pair only
                                // when its URL is non-empty, always in this order. Example: if
                                // only leftFront45 and engineBay are set, the grid has two cells,
                                // in that order.
                                if (!TextUtils.isEmpty(info.leftFront45)) {
                                    StringPair img = new StringPair(info.leftFront45, "左前45度");
                                    photoList.add(img);
                                }
                                if (!TextUtils.isEmpty(info.leftFrontDoorA)) {
                                    StringPair img = new StringPair(info.leftFrontDoorA, "左前门A柱");
                                    photoList.add(img);
                                }
                                if (!TextUtils.isEmpty(info.leftRearDoorB)) {
                                    StringPair img = new StringPair(info.leftRearDoorB, "左后门B柱");
                                    photoList.add(img);
                                }
                                if (!TextUtils.isEmpty(info.rightRear45)) {
                                    StringPair img = new StringPair(info.rightRear45, "右后45度");
                                    photoList.add(img);
                                }
                                if (!TextUtils.isEmpty(info.rightFrontDoorA)) {
                                    StringPair img = new StringPair(info.rightFrontDoorA, "右前门A柱");
                                    photoList.add(img);
                                }
                                if (!TextUtils.isEmpty(info.engineBay)) {
                                    StringPair img = new StringPair(info.engineBay, "发动机舱");
                                    photoList.add(img);
                                }
                                if (!TextUtils.isEmpty(info.nameplate)) {
                                    StringPair img = new StringPair(info.nameplate, "铭牌");
                                    photoList.add(img);
                                }
                                if (!TextUtils.isEmpty(info.console)) {
                                    StringPair img = new StringPair(info.console, "中控台");
                                    photoList.add(img);
                                }
                                if (!TextUtils.isEmpty(info.dashboard)) {
                                    StringPair img = new StringPair(info.dashboard, "仪表盘");
                                    photoList.add(img);
                                }
                                if (!TextUtils.isEmpty(info.wheelHub)) {
                                    StringPair img = new StringPair(info.wheelHub, "轮毂");
                                    photoList.add(img);
                                }
                                if (!TextUtils.isEmpty(info.custom)) {
                                    StringPair img = new StringPair(info.custom, "自定义");
                                    photoList.add(img);
                                }

                                // Each mass-loss image becomes a pair with a null label and its
                                // remark as the third value.
                                if (info.massLossImgs != null && info.massLossImgs.size() > 0) {
                                    for (MassLossImage massLossImage : info.massLossImgs) {
                                        StringPair img = new StringPair(massLossImage.massLossImg, null, massLossImage.remark);
                                        errorList.add(img);
                                    }
                                }

                                // Both lists empty gives the empty state, but the code below still
                                // updates the layouts and the adapters.
                                if (photoList.size() <= 0 && errorList.size() <= 0) {
                                    showEmpty();
                                }
                                // An exceptionFlag of 0 hides exceptionLayout; any other value
                                // shows it, whether or not exception photos exist.
                                exceptionLayout.setVisibility(info.exceptionFlag == 0 ? View.GONE : View.VISIBLE);

                                // Clearing before adding makes a reload replace the grid contents
                                // instead of appending to them.
                                frontAdapter.clearItems();
                                errorAdapter.clearItems();
                                frontAdapter.addItems(photoList);
                                errorAdapter.addItems(errorList);
                                // The exception photo section is shown only when errorAdapter
                                // holds at least one item.
                                if (errorAdapter.getDataSize() <= 0) {
                                    exceptionPhotoLayout.setVisibility(View.GONE);
                                }else{
                                    exceptionPhotoLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
        subscriptions.add(subscription);

    }

    private void bindViews() {
        context = this;
        RecyclerView photoRecycler = (RecyclerView) findView(R.id.rv_photo);
        RecyclerView errorPhotoRecycler = (RecyclerView) findView(R.id.rv_error_photo);
        TextView refuseText = (TextView) findView(R.id.tv_refuse);
        TextView acceptText = (TextView) findView(R.id.tv_accept);
        exceptionLayout = (LinearLayout) findView(R.id.ll_exception);
        exceptionPhotoLayout = (LinearLayout) findView(R.id.ll_exce_photo);

        // Nested scrolling is off on both grids, so they move with their parent instead of
        // scrolling on their own.
        photoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecycler.setNestedScrollingEnabled(false);
        errorPhotoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        errorPhotoRecycler.setNestedScrollingEnabled(false);
        frontAdapter = new CarPhotoAdapter(this);
        errorAdapter = new CarPhotoAdapter(this);
        photoRecycler.setAdapter(frontAdapter);
        errorPhotoRecycler.setAdapter(errorAdapter);

        // Only the positive button of each dialog does anything; "取消" has a null listener and just
        // closes the dialog.
        refuseText.setOnClickListener(v ->
                DialogUtils.showConfirm(this, "", "确认拒绝异常信息?", "拒绝",
                        (dialog, which) -> submitCheck(0),
                        "取消",
                        null));
        acceptText.setOnClickListener(v ->
                DialogUtils.showConfirm(this, "", "确认接受异常信息?", "接受",
                        (dialog, which) -> submitCheck(1),
                        "取消",
                        null));
    }

    /**
     * acceptStatus is 0 for reject and 1 for accept, as wired in bindViews. On error or failure
     * the progress is replaced by the content and a toast, so the user can try again. On success
     * the screen finishes.
     */
    private void submitCheck(int acceptStatus) {
        showProgress();
        CarAcceptRequest request = new CarAcceptRequest();
        request.acceptStatus = acceptStatus;
        request.transportCarId = carId;
        Subscription subscription = DataServiceProvider.getDataService().confirmException(request)
                .compose(RequestTransformer.forAction(context, new Callback() {
                    @Override
                    public void onError(String code, String message) {
                        showContent();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        showContent();
                        ToastUtils.show("网络请求异常");
                    }
                }))
                .subscribe(result -> {
                    showContent();
                    finish();
                });
        subscriptions.add(subscription);
    }
}
