/*
 * Lets the user pick cars, optionally narrowed by a warehouse or a search keyword, and hands the
 * chosen ids back. The list itself is a CarListFragment driven by a CarSelectPresenter; this
 * activity owns the filter panel, the search bar, the select-all icon and the "[n]" count, and
 * keeps them in step through RxBus events. The "from" extra decides the mode.
 * "from_letter_car_list" shows a "my cars" view whose apply area switches into select mode.
 * "from_letter_apply" posts the result on the RxBus. Any other value starts LetterApplyActivity
 * with the selection as extras.
 */
package com.lorrenix.bentley.finance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.base.DrawableCenterTextView;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.module.view.recycler.DividerLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.adapter.WarehouseAdapter;
import com.lorrenix.bentley.finance.fragment.CarListFragment;
import com.lorrenix.bentley.finance.model.CarInfoResult;
import com.lorrenix.bentley.finance.model.CarSelectedEvent;
import com.lorrenix.bentley.finance.model.ChosenCarChangedEvent;
import com.lorrenix.bentley.finance.model.SelectedWarehouse;
import com.lorrenix.bentley.finance.presenter.CarSelectPresenter;
import com.lorrenix.bentley.finance.view.SearchView;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 提车申请填写页，选择车辆页面
 */
public class LetterSelectCarInfoActivity extends AbsActivity {

    /**
     * Ids carried in from the intent; they seed the fragment and the initial count, while submit
     * reads the presenter's ids instead.
     */
    private ArrayList<Integer> selectedCarIds;
    /**
     * Mirrors the select-all icon and is sent back with the result.
     */
    private boolean selectAll;
    /**
     * Null means no warehouse filter. Loads then pass 0 in place of a warehouse id.
     */
    private SelectedWarehouse warehouse;
    private String keyword;

    private String source;//标记来源页面

    private TextView searchText;
    private View clearButton;
    private FilterView filterView;
    private DrawableCenterTextView warehouseDesc;
    private WarehouseAdapter adapter;
    private CarSelectPresenter carSelector;

    private TextView submitButton;

    private SearchView searchView;
    private View searchButton;
    private View filterLayout;
    private TextView countText;

    private ImageView selectAllIcon;//全选
    private RelativeLayout applyArea;
    private TextView applyText;
    /**
     * Created once on first use, so the fragment committed to the layout and the one given to the
     * presenter are the same instance.
     */
    private CarListFragment carListFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.finance_activity_select_car;
    }


    @Override
    protected void initViews() {
        searchButton = findView(R.id.btn_search);
        searchText = (TextView) findView(R.id.tv_search);
        clearButton = findView(R.id.btn_search_clear);
        searchView = (SearchView) findView(R.id.view_search);
        filterLayout = findView(R.id.layout_filter);

        filterView = (FilterView) findView(R.id.gold_select_filter);
        warehouseDesc = (DrawableCenterTextView) findView(R.id.gold_warehouse_des);
        submitButton = (TextView) findView(R.id.gold_submit);
        selectAllIcon = (ImageView) findView(R.id.select_all);
        countText = (TextView) findView(R.id.count);
        applyText = (TextView) findView(R.id.apply);
        applyArea = (RelativeLayout) findView(R.id.apply_area);

        submitButton.setOnClickListener(v -> submitSelection());
        warehouseDesc.setOnClickListener(v -> toggleFilterView());

        selectAllIcon.setOnClickListener(v -> toggleSelectAll());

        applyText.setOnClickListener(v -> enterSelectMode());
    }


    /**
     * Hides the apply area, turns select mode back on and brings back the cancel action, undoing
     * the right-text handler set in initData.
     */
    private void enterSelectMode() {
        findView(R.id.apply_area).setVisibility(View.GONE);
        carSelector.setSelectMode(true);
        showRightText();
    }

    /**
     * The icon's tag holds the state: "true" means on, and "" (written below) means off. Turning
     * it on selects all through the presenter and shows its count. Turning it off shows "[0]".
     */
    private void toggleSelectAll() {
        if (StringUtils.isEmpty((String) selectAllIcon.getTag())) {
            selectAllIcon.setImageResource(R.drawable.finance_select_icon);
            selectAllIcon.setTag("true");
            carSelector.selectAll(true);
            countText.setText("[" + carSelector.getSelectedCount() + "]");
            selectAll = true;
        } else {
            selectAllIcon.setImageResource(R.drawable.finance_un_select_icon);
            selectAllIcon.setTag("");
            carSelector.selectAll(false);
            countText.setText("[0]");
            selectAll = false;
        }
    }

    @Override
    protected void initData(Bundle state) {
        // This handler uses carSelector, which is assigned later in this method. It only runs on a
        // click, after initData has finished.
        setRightText("取消", v -> {
            hideRightText();
            findView(R.id.apply_area).setVisibility(View.VISIBLE);
            carSelector.setSelectMode(false);
        });
        // The cancel action stays hidden until enterSelectMode shows it.
        hideRightText();
        // These keys are the same ones startForResult and submitSelection write.
        selectedCarIds = getIntent().getIntegerArrayListExtra("letter_select_car_info_result");
        selectAll = getIntent().getBooleanExtra("letter_select_car_info_count", false);
        keyword = getIntent().getStringExtra("letter_select_car_keyword_result");
        warehouse = (SelectedWarehouse) getIntent().getSerializableExtra("letter_select_car_warehouseId_result");
        source = getIntent().getStringExtra("from");
        // The "from" extra must be present, since equals is called on it directly.
        if (!source.equals("from_letter_car_list")) {
            findView(R.id.apply_area).setVisibility(View.GONE);
            setTitleText("选择车辆信息");
        } else {
            setTitleText("我的车辆");
        }
        adapter = new WarehouseAdapter(this);

        RecyclerView contentView = filterView.getContentView();
        DividerLine itemDecoration = new DividerLine();
        itemDecoration.setColor(androidx.core.content.ContextCompat.getColor
                (this, R.color.grey_E7E7E7));
        contentView.addItemDecoration(itemDecoration);
        contentView.setLayoutManager(newLayoutManager());
        contentView.setAdapter(adapter);

        // Dismissing the panel by other means still resets the arrow state.
        filterView.setDisMissListener(() -> updateFilterArrow());
        adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) this::onWarehouseSelected);

        // Shows the warehouse passed in before any data arrives.
        updateWarehouseFilter();

        // The text watcher is attached further down, so seeding the keyword here neither clears
        // the warehouse nor triggers a reload.
        searchText.setText(keyword);
        setKeyword(keyword);
        searchView.setPreKeyword(keyword);
        searchButton.setOnClickListener(v -> {
            filterView.setVisibility(View.GONE);
            searchView.show();
        });
        // Restores the icon from the intent. The count is restored separately from the id list,
        // e.g. three ids give "[3]".
        if (selectAll) {
            selectAllIcon.setImageResource(R.drawable.finance_select_icon);
            selectAllIcon.setTag("true");
        }

        if (selectedCarIds != null && selectedCarIds.size() > 0) {
            countText.setText("[" + selectedCarIds.size() + "]");
        }

        searchView.setOnSearchListener(new SearchView.SearchListener() {
            @Override
            public void onSearchCancel() {

            }

            @Override
            public void onSearch(String keyword) {
                // Only the text is set here; the watcher below then stores the keyword and
                // reloads.
                searchText.setText(keyword);
            }
        });

        // Clearing the text fires the watcher with an empty keyword, which shows the filter layout
        // again and reloads with no warehouse.
        clearButton.setOnClickListener(v -> {
            searchView.setPreKeyword("");
            searchText.setText("");
        });

        searchText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                setKeyword(s.toString());
                // Any keyword change drops the warehouse filter, so a search covers every
                // warehouse.
                warehouse = null;
                refreshCarList();
            }
        });

        /*
         * 勾选的车辆变化时，即时更新选择的车辆数量，重置selectAll
         */
        addSubscription(RxBus.getInstance().toObservable(ChosenCarChangedEvent.class).subscribe(event -> {
            // The icon is recomputed from the presenter's counts. For example, 5 of 5 selected
            // turns it on and sets selectAll, while 4 of 5 turns it off. With no cars both counts
            // are 0, so it turns on.
            countText.setText("[" + carSelector.getSelectedCount() + "]");

            selectAll = false;
            selectAllIcon.setTag("");
            if (carSelector.getSelectedCount() == carSelector.getTotalCount()) {
                selectAllIcon.setImageResource(R.drawable.finance_select_icon);
                selectAllIcon.setTag("true");
                countText.setText("[" + carSelector.getSelectedCount() + "]");
                selectAll = true;
            }

            if (selectAll) {
                selectAllIcon.setImageResource(R.drawable.finance_select_icon);
            } else {
                selectAllIcon.setImageResource(R.drawable.finance_un_select_icon);
            }
        }));

        // The fragment is committed before the presenter is built from the same instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, getCarListFragment()).commit();

        carSelector = new CarSelectPresenter(getCarListFragment());
        carSelector.attach(this);
        if (source.equals("from_letter_car_list")) {
            // In the car-list mode, select mode is switched off 500 ms later on the UI handler.
            getUiHandler().postDelayed(() -> carSelector.setSelectMode(false), 500);
        }
        loadData();
    }

    private CarListFragment getCarListFragment() {
        if (carListFragment == null) {
            carListFragment = CarListFragment.newInstance(selectedCarIds);
        }
        return carListFragment;
    }

    /**
     * The first argument is true here and false in refreshCarList. Otherwise both pass the same
     * warehouse id (0 when none) and keyword.
     */
    protected void loadData() {
        if (warehouse == null) {
            carSelector.loadCars(true, 0, keyword);
        } else {
            carSelector.loadCars(true, warehouse.id, keyword);
        }

        // Every call adds another subscription that refreshes the count on each CarSelectedEvent.
        // It is called only from initData.
        Subscription subscription = RxBus.getInstance().toObservable(CarSelectedEvent.class).subscribe(selectedCar -> countText.setText("[" + carSelector.getSelectedCount() + "]"));
        addSubscription(subscription);
    }

    public void refreshCarList() {
        if (warehouse == null) {
            carSelector.loadCars(false, 0, keyword);
        } else {
            carSelector.loadCars(false, warehouse.id, keyword);
        }
    }


    /**
     * A null or empty list leaves the panel unchanged. Otherwise it replaces the items. When
     * neither a warehouse nor a keyword is set, the first warehouse becomes the current filter and
     * its label is shown, without reloading cars.
     */
    public void showWarehouses(List<SelectedWarehouse> warehouses) {
        if (warehouses != null && warehouses.size() > 0) {
            if (adapter.getItemCount() > 0) {
                adapter.clearItems();
            }
            if (warehouse == null && StringUtils.isEmpty(keyword)) {
                warehouse = warehouses.get(0);
                updateWarehouseFilter();
            }

            adapter.addItems(warehouses);
            // The panel size follows the item count.
            filterView.setMaxContentView(adapter.getItemCount());
        }
    }

    /**
     * A non-empty keyword widens the search text to full width, shows the clear button and hides
     * the filter layout. An empty one reverses all three.
     */
    private void setKeyword(String value) {
        keyword = value;

        ViewGroup.LayoutParams layoutParams = searchText.getLayoutParams();
        if (StringUtils.isEmpty(value)) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            clearButton.setVisibility(View.GONE);
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            clearButton.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The panel is open when an item is tapped, so the toggle closes it. The keyword is kept while
     * the warehouse changes and the cars reload.
     */
    public void onWarehouseSelected(int position) {
        toggleFilterView();
        warehouse = adapter.getItem(position);
        updateWarehouseFilter();
        refreshCarList();
    }

    private void updateWarehouseFilter() {
        if (warehouse == null) {
            // -1 marks no warehouse as selected in the adapter.
            adapter.setSelectedId(-1);
            warehouseDesc.setText("筛选仓库");
        } else {
            adapter.setSelectedId(warehouse.id);
            // A warehouse with an empty description shows a placeholder label.
            if (StringUtils.isEmpty(warehouse.description)) {
                warehouseDesc.setText("暂无描述");
            } else {
                warehouseDesc.setText(warehouse.description);
            }
        }
    }

    private void toggleFilterView() {
        filterView.setVisibility(filterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        updateFilterArrow();
    }


    private void updateFilterArrow() {
        // The label's selected state tracks whether the panel is visible.
        warehouseDesc.setSelected(filterView.getVisibility() == View.VISIBLE);
    }


    public void setSubmitVisibility(int visibility) {
        this.submitButton.setVisibility(visibility);
    }

    private void submitSelection() {
        // Ids come from the presenter's current selection, not the ids passed in.
        ArrayList<Integer> carIds = carSelector.getSelectedIds();
        CarInfoResult carInfoResult = new CarInfoResult();
        // With nothing chosen, a toast is shown and the screen stays open.
        if (carIds == null || carIds.size() <= 0) {
            ToastUtils.show("请选择至少一辆车");
        } else {
            carInfoResult.setCarIds(carIds);
            carInfoResult.setWarehouse(warehouse);
            carInfoResult.setKeyword(keyword);
            carInfoResult.setSelectAll(selectAll);

            // Opened through startForResult, the result is posted on the RxBus. Otherwise a new
            // LetterApplyActivity is started with the selection as extras.
            if (source != null && source.equals("from_letter_apply")) {
                RxBus.getInstance().post(carInfoResult);
            } else {
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra("letter_select_car_info_result", carIds);
                intent.putExtra("letter_select_car_info_count", selectAll);
                intent.putExtra("letter_select_car_warehouseId_result", warehouse);
                intent.putExtra("letter_select_car_keyword_result", keyword);
                intent.setClass(this, LetterApplyActivity.class);
                startActivity(intent);
            }
            // Both branches close this screen after handing over the result.
            finish();
        }
    }

    @Override
    protected boolean interceptBack() {
        // Back closes the search overlay first and only then falls through to the normal handling.
        if (searchView.isShowing()) {
            searchView.hideSearch();
            return true;
        } else {
            return super.interceptBack();
        }
    }


    /**
     * Marks the source as "from_letter_apply", which makes submitSelection post its result on the
     * RxBus.
     */
    public static void startForResult(Activity activity, ArrayList<Integer> selectedCarIds, boolean selectAll, SelectedWarehouse selectedWarehouse, String keyword, int code) {
        Intent intent = new Intent(activity, LetterSelectCarInfoActivity.class);
        intent.putExtra("letter_select_car_info_result", selectedCarIds);//车辆Id数组
        intent.putExtra("letter_select_car_info_count", selectAll);
        intent.putExtra("letter_select_car_warehouseId_result", selectedWarehouse);
        intent.putExtra("letter_select_car_keyword_result", keyword);
        intent.putExtra("from", "from_letter_apply"); //来源页面
        activity.startActivityForResult(intent, code);
    }

}
