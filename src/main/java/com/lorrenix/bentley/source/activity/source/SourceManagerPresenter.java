/*
 * Coordinates the source-car management screen between a form view (filter label, status switch,
 * list reload), a list view (brands, series, totals, loading, error and empty states) and the
 * hosting activity (back, filter dialog). It keeps two filter states: `filter` is the pending
 * brand/series choice edited in the filter panel, and `appliedFilter` receives its ids only in
 * applyFilter and drives list requests. Network calls go through CarApiProvider, use
 * RequestTransformer's callback to send refusals and failures to listView.showError, and pass
 * their Subscription to the list view. setActivity must run before any call that reaches the
 * activity, and release drops all three references.
 */
package com.lorrenix.bentley.source.activity.source;

import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;
import com.lorrenix.bentley.source.contract.SourceContract;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.BrandSeriesStatusRequest;
import com.lorrenix.bentley.source.data.request.BrandStatusRequest;
import com.lorrenix.bentley.source.data.request.StatusRequest;

import rx.Subscription;

/**
 * 源头车管理页面主持人
 */
public class SourceManagerPresenter implements SourceContract.SourcePresenter {
    private SourceContract.SourceFormView view;
    private SourceContract.SourceListView listView;

    /**
     * 用户选择的筛选项描述
     */
    private BrandFactorySeries filter = new BrandFactorySeries();

    /**
     * 车源状态
     */
    private int saleStatus = 1;

    /**
     * 列表页码
     */
    private int offset = 0;

    /**
     * 已生效的筛选项
     */
    private BrandFactorySeries appliedFilter = new BrandFactorySeries();

    /**
     * One request object is reused and mutated by both requestSources and buildRequest, and both
     * return this same instance, so a value set by one call stays until a later call overwrites
     * it.
     */
    private BrandSeriesStatusRequest request = new BrandSeriesStatusRequest();

    /**
     * Stays null until setActivity; goBack, openFilter and every network callback depend on it.
     */
    private SourceManagerActivity activity;

    public void setActivity(SourceManagerActivity activity) {
        this.activity = activity;
    }

    public SourceManagerPresenter(SourceContract.SourceFormView view, SourceContract.SourceListView listView) {
        this.view = view;
        this.listView = listView;

        // Both views get this presenter at construction, so they can call back before any other
        // setup.
        view.setPresenter(this);
        listView.setPresenter(this);
    }

    @Override
    public void goBack() {
        activity.onBackPressed();
    }

    @Override
    public void openFilter() {
        activity.showFilterDialog();
    }

    @Override
    public void loadTotalCount() {

        // The total is counted with buildRequest, so it reflects the pending selection in the
        // filter panel rather than the applied filter.
        Subscription subscription = CarApiProvider.getCarApi()
                .getCarTotal(buildRequest())
                .compose(RequestTransformer.withCallback(activity, new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        listView.showError();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        listView.showError();
                    }
                }))
                .subscribe(count -> {
                    // A count that arrives after the list view stops being active, or a null
                    // count, is dropped.
                    if (listView.isActive()
                            && count != null) {
                        listView.setTotalCount(count);
                    }
                });
        // The list view holds the subscription, so its lifetime follows the list view.
        listView.addSubscription(subscription);

    }

    @Override
    public void loadBrands() {
        // The brand list is requested for the current saleStatus.
        StatusRequest statusRequest = new StatusRequest();
        statusRequest.status = saleStatus;
        Subscription subscription = CarApiProvider.getCarApi()
                .listBrands(statusRequest)
                .compose(RequestTransformer.withCallback(activity, new Callback() {
                    @Override
                    public void onRefused(String errorCode, String errorMsg) {
                        listView.showError();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        listView.showError();
                    }
                }))
                .filter(sourceCars -> {
                    // A null or empty brand list shows the empty state and is stopped here, so
                    // showBrands only ever gets a non-empty list.
                    if (sourceCars == null || sourceCars.size() == 0) {
                        listView.showEmpty();
                        return false;
                    }

                    return true;
                })
                .doOnSubscribe(() -> listView.showLoading())
                .subscribe(sourceCars -> {
                    listView.showBrands(sourceCars);
                });
        listView.addSubscription(subscription);
    }

    @Override
    public void toggleBrand(Brand brand, boolean forceReload) {

        // A new pending filter is made on every toggle, which drops any series chosen under the
        // previous brand.
        filter = new BrandFactorySeries();

        // A brandId of -1 leaves the pending filter empty and resets the list selection instead of
        // setting a brand.
        if (brand.brandId == -1) {
            listView.resetSelection(true);
        } else {

            filter.brandId = brand.brandId;
            filter.brandName = brand.brandName;
            // Series are fetched only when forceReload is true; otherwise just the pending brand
            // changes.
            if (forceReload) {
                loadSeriesList();
            }
        }
    }

    /**
     * Requests series for the pending brand and current saleStatus; a null result is ignored, with
     * no empty state shown.
     */
    public void loadSeriesList() {
        BrandStatusRequest brandStatusRequest = new BrandStatusRequest();
        brandStatusRequest.brandId = filter.brandId;
        brandStatusRequest.status = saleStatus;
        Subscription subscription = CarApiProvider.getCarApi()
                .listSeries(brandStatusRequest)
                .compose(RequestTransformer.withCallback(activity, new Callback() {
                    @Override
                    public void onRefused(String errorCode, String errorMsg) {
                        listView.showError();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        listView.showError();
                    }
                }))
                .subscribe(sources -> {
                    if (sources != null) {
                        listView.showSources(sources);
                    }
                });
        listView.addSubscription(subscription);
    }

    @Override
    public void selectSource(BrandFactorySeries source) {
        // A negative seriesId clears the series part of the pending filter; either way the total
        // is recounted for the new choice.
        if (source.seriesId < 0) {
            filter.seriesId = null;
            filter.seriesName = null;
        } else {
            filter.seriesId = source.seriesId;
            filter.seriesName = source.seriesName;
        }

        loadTotalCount();
    }

    @Override
    public void applyFilter() {
        // Only the ids are copied; the names stay in `filter` and are used just for the label
        // below.
        appliedFilter.brandId = filter.brandId;
        appliedFilter.seriesId = filter.seriesId;

        // The label is cleared when no brand name and no series id are pending; otherwise it is
        // the brand name plus an optional space and series name, e.g. brand "X" with series "Y"
        // gives "X Y", and with no series just "X".
        if (filter.seriesId == null && filter.brandName == null) {
            view.resetFilterName();
        } else {
            view.showFilterName(filter.brandName + (filter.seriesName == null ? "" : " " + filter.seriesName));
        }
        view.reloadList();
    }

    /**
     * Clears both pending and applied filters; each view is updated only while it is active.
     */
    public void resetFilter() {
        appliedFilter = new BrandFactorySeries();
        filter = new BrandFactorySeries();

        if (listView.isActive()) {
            listView.resetSelection(false);
        }

        if (view.isActive()) {
            view.resetFilterName();
            view.reloadList();
        }
    }

    @Override
    public void clearFilter() {
        // Clears only the pending choice; the applied filter and the list stay as they are until
        // applyFilter.
        filter = new BrandFactorySeries();
        listView.resetSelection(true);
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        // checked maps to status 1 and unchecked to 0, matching the initial saleStatus of 1. If the
        // value doesn't change, nothing happens.
        int newType = checked ? 1 : 0;
        // Only a real change of status resets both filters and reloads the brands for the new
        // status.
        if (saleStatus != newType) {
            saleStatus = newType;
            view.switchStatus(saleStatus);

            resetFilter();

            if (listView.isActive()) {
                loadBrands();
            }
        }
    }

    @Override
    public BrandSeriesStatusRequest requestSources(int sort, boolean reset) {
        // A reset restarts paging at offset 0; otherwise the offset from setOffset is used.
        if (reset) {
            offset = 0;
        }

        // A non-negative sort replaces the stored one; a negative sort keeps it, except that a
        // stored negative value becomes 0. E.g. sort 2, then sort -1, still sends 2.
        if (sort >= 0) {
            request.sort = sort;
        } else if (request.sort < 0) {
            request.sort = 0;
        }
        request.status = saleStatus;
        request.brandId = appliedFilter.brandId;
        request.seriesId = appliedFilter.seriesId;

        request.start = offset;

        return request;
    }

    /**
     * Fills the shared request through requestSources with sort -1, keeping the current sort, then
     * swaps in the pending brand and series and starts from 0 for a count.
     */
    public BrandSeriesStatusRequest buildRequest() {
        BrandSeriesStatusRequest request = requestSources(-1, false);
        request.brandId = filter.brandId;
        request.seriesId = filter.seriesId;

        request.start = 0;
        return request;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void onFilterClosed() {
        view.resetFilterStyle();
    }

    /**
     * After this, any call that touches the views or the activity would fail, so none may run
     * afterwards.
     */
    public void release() {
        activity = null;
        listView = null;
        view = null;
    }

}
