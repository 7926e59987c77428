/*
 * Connects the car selection screen to its car list. It fetches cars through listCars, hands the
 * warehouses to the activity and the cars to CarListFragment, and passes mode changes, select-all
 * and selection queries straight to that fragment. attach must run before loadCars or
 * setSelectMode, since both use the activity without a null check.
 */
package com.lorrenix.bentley.finance.presenter;

import android.view.View;

import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.finance.activity.LetterSelectCarInfoActivity;
import com.lorrenix.bentley.finance.api.FinanceApi;
import com.lorrenix.bentley.finance.fragment.CarListFragment;
import com.lorrenix.bentley.finance.model.request.CarListRequest;

import java.util.ArrayList;

/**
 * 选车：按仓库或关键字加载可提车辆，勾选交给车辆列表
 */
public class CarSelectPresenter {

    private final CarListFragment carListView;
    private LetterSelectCarInfoActivity activity;

    public CarSelectPresenter(CarListFragment carListView) {
        this.carListView = carListView;
    }

    public void attach(LetterSelectCarInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * firstLoad shows the page loader; later loads (a new keyword or warehouse) keep the page.
     */
    public void loadCars(boolean firstLoad, int warehouseId, String keyword) {
        if (firstLoad) {
            // The success handler below calls showContent after every load, which also ends this
            // progress view.
            activity.showProgress();
        }
        CarListRequest request = new CarListRequest();
        request.warehouseId = warehouseId;
        request.keyword = keyword;
        activity.addSubscription(FinanceApi.getInstance().listCars(request)
                .compose(RequestTransformer.forPage(activity, activity.createRequestCallback()))
                .subscribe(data -> {
                    activity.showContent();
                    // A null payload still switches to content but leaves the warehouses and the
                    // current cars as they were.
                    if (data != null) {
                        activity.showWarehouses(data.warehouses);
                        carListView.setCars(data.cars);
                    }
                }));
    }

    public void setSelectMode(boolean selectMode) {
        carListView.setSelectMode(selectMode);
        // Keeps the submit button in step with the fragment's mode: shown only while cars can be
        // chosen.
        activity.setSubmitVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    public void selectAll(boolean all) {
        carListView.selectAll(all);
    }

    public int getSelectedCount() {
        // Counts a fresh copy of the ids, so the count can include ids of cars that are not in the
        // current list.
        return carListView.getSelectedIds().size();
    }

    public int getTotalCount() {
        return carListView.getTotalCount();
    }

    public ArrayList<Integer> getSelectedIds() {
        return carListView.getSelectedIds();
    }
}
