/*
 * Shows a supervisor report for a chosen date range. Tapping one of four date tabs sets a numeric
 * range type, and the custom tab first collects two picked dates. Each reload sends two requests
 * with the same type and range, one for the report and one for a separate state object. Both
 * responses feed bindItems, which builds the adapter's list. The report and state fields are
 * shared, so bindItems only renders once a report has arrived, and the state request is cancelled
 * and restarted on every reload.
 */
package com.lorrenix.bentley.dms.activity.report;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.picker.DateTimePickerDialog;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.adapter.report.ReportAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.report.Report;
import com.lorrenix.bentley.dms.domain.report.ReportState;
import com.lorrenix.bentley.dms.request.ReportRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;

/**
 * 主管报表
 */
public class DmsReportActivity extends AbsActivity {
    /**
     * The four tabs in order: today, week, month, custom. dateOnClick clears the selection on all
     * of them before marking the tapped one.
     */
    private TextView[] dateViews;
    private TextView minDateView;
    private TextView maxDateView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ReportAdapter adapter;
    /**
     * Last non-null report received. It stays null until the first successful response, and while
     * null bindItems renders nothing.
     */
    private Report report;
    /**
     * Either the placeholder made by loadReportState or the object the state request returned. Its
     * state field is set to 1 on success and 2 on error or failure.
     */
    private ReportState reportState;
    /**
     * 1 today, 2 week, 3 month, 4 custom, as set in dateOnClick. Any value of 4 or more makes both
     * requests use customDates.
     */
    private int dateType;
    /**
     * Up to two yyyy-MM-dd strings: the first picked date is used as start and the second as end.
     * Cleared whenever the picker opens.
     */
    private ArrayList<String> customDates = new ArrayList<>();
    /**
     * Held apart from the inherited subscriptions, so a pending state request can be cancelled on
     * reload and on destroy.
     */
    private Subscription subscription;

    @Override
    protected int getLayoutId() {
        return AppResource.Layout.dms_activity_dms_report;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setupViews();
        initRecycler();
        // Selects the month tab, which sets dateType 3 and triggers the first load.
        dateOnClick(dateViews[2]);
    }

    private void setupViews() {
        dateViews = new TextView[]{
                (TextView) findView(AppResource.Id.tv_today),
                (TextView) findView(AppResource.Id.tv_week),
                (TextView) findView(AppResource.Id.tv_month),
                (TextView) findView(AppResource.Id.tv_custom),
        };
        minDateView = (TextView) findView(AppResource.Id.tv_min_date);
        maxDateView = (TextView) findView(AppResource.Id.tv_max_date);
        recyclerView = (RecyclerView) findView(AppResource.Id.recycler_report);

        dateViews[0].setOnClickListener(this::dateOnClick);
        dateViews[1].setOnClickListener(this::dateOnClick);
        dateViews[2].setOnClickListener(this::dateOnClick);
        dateViews[3].setOnClickListener(this::dateOnClick);
    }

    private void initRecycler() {
        setToolbarTitle("主管报表");
        findView(AppResource.Id.title).setFocusableInTouchMode(true);
        findView(AppResource.Id.title).setFocusable(true);

        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        // Separates list items with 10dp gaps drawn in bg_grey.
        SpaceItemDecoration decoration = new SpaceItemDecoration(0);
        decoration.setSpace(DensityUtils.dpToPx(10.0F));
        decoration.setColor(ContextCompat.getColor(this, AppResource.Color.bg_grey));
        recyclerView.addItemDecoration(decoration);

        adapter = new ReportAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onReload() {
        // A custom range can only be requested with both dates. Otherwise the picker is reopened,
        // which also discards a single date already picked.
        if (dateType >= 4 && customDates.size() < 2) {
            showDatePicker();
            return;
        }

        showLoading();
        // Starts the state request alongside the report request. Its result arrives independently
        // and rebinds the list when it lands.
        loadReportState();

        ReportRequest request = new ReportRequest();
        request.type = dateType;
        if (dateType < 4) {
            request.start = null;
            request.end = null;
        }
        else {
            // Widens the picked days to whole days, from 00:00:00 of the start day to 23:59:59 of
            // the end day.
            request.start = customDates.get(0) + " 00:00:00";
            request.end = customDates.get(1) + " 23:59:59";
        }

        Subscription reportSubscription = ClientService.getInstance().fetchReport(request)
                .compose(ErrorTransformer.create(this, new ResponseCallback() {

                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        DmsReportActivity.this.showNetworkError();
                    }
                }))
                .subscribe(report -> showReport(report));

        // Kept in the inherited subscriptions collection, unlike the state request, which is
        // tracked in its own field.
        subscriptions.add(reportSubscription);
    }

    private void showReport(Report report) {
        // A null body counts as no data and shows the empty view, leaving any earlier report in
        // the field.
        if (report == null) {
            showEmpty();
            return;
        }

        this.report = report;

        showContent();
        showDateRange();
        bindItems();
    }

    public void loadReportState() {
        // Cancels a state request still in flight, so a response for an older range cannot replace
        // the state for the new one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // This placeholder is bound into the list until the response replaces it. The error
        // callbacks mark it with 2 but do not rebind.
        reportState = new ReportState();

        ReportRequest request = new ReportRequest();
        request.type = dateType;
        if (dateType < 4) {
            request.start = null;
            request.end = null;
        }
        else {
            request.start = customDates.get(0) + " 00:00:00";
            request.end = customDates.get(1) + " 23:59:59";
        }

        subscription = ClientService.getInstance().fetchReportState(request)
                .compose(ErrorTransformer.create(this, new ResponseCallback() {

                    @Override
                    public void onError(String code, String msg) {
                        reportState.state = 2;
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        reportState.state = 2;
                    }
                }))
                .subscribe(this::setReportState);
    }

    /**
     * The response replaces the placeholder, is marked 1 and rebinds. If no report has arrived
     * yet, bindItems does nothing and the state appears once the report binds.
     */
    private void setReportState(ReportState reportState) {
        this.reportState = reportState;
        this.reportState.state = 1;
        bindItems();
    }

    private void showDateRange() {
        // Keeps only the first ten characters, the date part of a value shaped like yyyy-MM-dd
        // HH:mm:ss. Blank or shorter values leave the previous text.
        if (StringUtils.isNotBlank(report.start) && report.start.length() >= 10) {
            minDateView.setText(report.start.substring(0, 10));
        }

        if (StringUtils.isNotBlank(report.end) && report.end.length() >= 10) {
            maxDateView.setText(report.end.substring(0, 10));
        }
    }

    public void bindItems() {
        if (report == null) {
            return;
        }

        // Raw list mixing report parts and the state object in a fixed order. With a previous
        // entry there are 7 items and without it 6, so positions passed to scrollToItem shift by
        // one.
        List items = new ArrayList<>();

        if (report.hasPrevious()) {
            items.add(report.getPrevious());
        }

        items.add(report.getCurrent());
        items.add(reportState);
        items.add(report.getTotal());
        items.add(report.getAverage());
        // The rate with false and then with true, added as two separate items.
        items.add(report.getRate(false));
        items.add(report.getRate(true));

        adapter.setItems(items);
    }

    public void dateOnClick(View view) {
        for (TextView textView : dateViews) {
            textView.setSelected(false);
        }

        view.setSelected(true);

        // Today, week and month load at once. Custom only opens the picker and loads after two
        // dates are picked.
        if (view.getId() == AppResource.Id.tv_today) {
            dateType = 1;
            onReload();
        }
        else if (view.getId() == AppResource.Id.tv_week) {
            dateType = 2;
            onReload();
        }
        else if (view.getId() == AppResource.Id.tv_month) {
            dateType = 3;
            onReload();
        }
        else if (view.getId() == AppResource.Id.tv_custom) {
            dateType = 4;
            showDatePicker();
        }
    }

    private void showDatePicker() {
        // Starts a fresh pair of dates each time the picker opens.
        customDates.clear();

        DateTimePickerDialog datePickerDialog = new DateTimePickerDialog(this);
        datePickerDialog.setCancelable(true);
        datePickerDialog.show();
        datePickerDialog.setOnTimeSelectListener(date -> onDatePicked(date));
    }

    private void onDatePicked(Date date) {
        // The first pick fills the start slot and the second the end. The second pick triggers the
        // reload with the custom range.
        customDates.add(DateUtil.getFormatDate(date, "yyyy-MM-dd"));
        if (customDates.size() == 2) {
            onReload();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the state subscription is cancelled here; the report subscription lives in the
        // inherited collection.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void scrollToItem(int position) {
        // Does nothing before initRecycler has created the layout manager.
        if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
    }

}
