/*
 * Shows a table of seller to-do counts per time slot: a vertical list of seller names, a
 * horizontal header of slot labels and a grid of counts. Data is fetched on every resume. Each
 * cell tap records a tracking event and opens the clue to-do list for that seller and slot.
 * Horizontal scrolling of the grid is copied onto the header, whose own touches are swallowed, so
 * the two stay aligned.
 */
package com.lorrenix.bentley.dms.activity.report;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.activity.clue.ClueTodoActivity;
import com.lorrenix.bentley.dms.adapter.report.AttrAdapter;
import com.lorrenix.bentley.dms.adapter.report.RowAdapter;
import com.lorrenix.bentley.dms.adapter.report.TableAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.constant.TimeSlot;
import com.lorrenix.bentley.dms.domain.SellerTodo;
import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class SaleTodoActivity extends AbsActivity {

    /**
     * Vertical list of seller names, one per SellerTodo in response order.
     */
    RecyclerView saleRecycler;
    /**
     * Header of time-slot labels, moved only by the grid's scroll listener.
     */
    RecyclerView attrRecycler;
    /**
     * Grid of counts, with one cell per value of each seller.
     */
    RecyclerView tableRecycler;

    @Override
    protected int getLayoutId() {
        return AppResource.Layout.dms_activity_sale_todo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupViews();
        initListeners();
    }

    private void setupViews() {
        attrRecycler = (RecyclerView) findView(AppResource.Id.rv_attr);
        saleRecycler = (RecyclerView) findView(AppResource.Id.rv_sale);
        tableRecycler = (RecyclerView) findView(AppResource.Id.rv_table);
    }

    private void initListeners() {
        setToolbarTitle("销售待办");

        attrRecycler.setOnTouchListener((v, event) -> onTouch(v, event));
        tableRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the horizontal delta is mirrored, keeping the header columns over the grid
                // columns.
                attrRecycler.scrollBy(dx, 0);
            }
        });
    }

    private static boolean onTouch(View v, MotionEvent event) {
        // Consumes all touches; the header row only scrolls along with the table
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so the counts refresh after returning from a screen opened by a
        // cell tap.
        onReload();
    }

    @Override
    protected void onReload() {
        showLoading();

        // Sends a DmsRequest with no fields set here.
        Subscription subscription = ClientService.getInstance().fetchSellerTodo(new DmsRequest())
                .compose(ErrorTransformer.create(this, new ResponseCallback() {
                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        SaleTodoActivity.this.showNetworkError();
                    }
                }))
                .subscribe(todos -> onDataLoaded(todos));

        subscriptions.add(subscription);
    }

    private void onDataLoaded(List<SellerTodo> todos) {
        // A null or empty response shows the empty view and leaves the lists as they were.
        if (todos == null || todos.size() <= 0) {
            showEmpty();
            return;
        }

        showContent();
        populateLists(todos);
    }

    private void populateLists(List<SellerTodo> todos) {
        List<TableAdapter.Cell> cells = new ArrayList<>();
        List<String> names = new ArrayList<>();

        TimeSlot[] times = TimeSlot.all();
        List<String> slots = new ArrayList<>();
        for (TimeSlot slot : times) {
            slots.add(slot.getLabel());
        }

        // Width shared by the slot columns, the screen width less 78dp. For example, 1080px at
        // density 3 gives 1080 - 234 = 846px.
        int itemWidth = ScreenUtil.getScreenWidth(this) - DensityUtils.dpToPx(78.0F);
        int itemCount = times.length;

        for (SellerTodo todo : todos) {
            names.add(todo.name);

            // Cells are appended seller by seller, in value order, and every cell is marked
            // selected.
            for (Integer value : todo.getValues()) {
                TableAdapter.Cell cell = new TableAdapter.Cell();
                cell.text = String.valueOf(value);
                cell.selected = true;
                cells.add(cell);
            }
        }

        TableAdapter tableAdapter = new TableAdapter(this, cells, itemWidth, itemCount);
        tableAdapter.setItemHeight(95);
        // Span count is the cell count divided by the slot count, one span per seller when each
        // seller supplies one value per slot. For example, 3 sellers with 4 slots each give 12
        // cells and 3 spans.
        GridLayoutManager layoutManager = new GridLayoutManager(this, cells.size() / itemCount);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tableRecycler.setLayoutManager(layoutManager);
        tableRecycler.setAdapter(tableAdapter);
        tableAdapter.setOnCellClickListener((row, column) -> onCellClicked(times, todos, row, column));

        saleRecycler.setLayoutManager(createLayoutManager());
        RowAdapter rowAdapter = new RowAdapter(this);
        rowAdapter.setItems(names);
        saleRecycler.setAdapter(rowAdapter);
        // Nested scrolling is turned off on the name list and the header, so they do not take part
        // in nested scrolling with a parent view.
        saleRecycler.setNestedScrollingEnabled(false);

        attrRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        AttrAdapter attrAdapter = new AttrAdapter(this, itemWidth, itemCount);
        attrAdapter.setItemHeight(95);
        attrAdapter.setItems(slots);
        attrRecycler.setAdapter(attrAdapter);
        attrRecycler.setNestedScrollingEnabled(false);

    }

    private void onCellClicked(TimeSlot[] times, List<SellerTodo> todos, int row, int column) {
        Map<String, String> map = new HashMap<>();
        // Tracking index from day and period: day 3 with period 1 gives 3*2 + 1 - 1 = 6.
        map.put("index", String.valueOf(times[column].getDay() * 2 + times[column].getPeriod() - 1));
        trackEvent("dms_seller_todo_list_click", map);

        long id = todos.get(row).id;
        // The title joins the seller name and the slot label with 的.
        String title = todos.get(row).name + "的" + times[column].getLabel();
        // The period is passed as sellTimeWeek and the day as sellTimeSlot, in the argument order
        // createSellerIntent takes below.
        int sellTimeWeek = times[column].getPeriod();
        int sellTimeSlot = times[column].getDay();
        startActivity(ClueTodoActivity.createSellerIntent(this, title, id, sellTimeSlot, sellTimeWeek));
    }

}
