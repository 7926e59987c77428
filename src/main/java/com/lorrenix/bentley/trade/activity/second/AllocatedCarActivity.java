/*
 * Lets the user pick stocked cars to allocate to an order and then submit them. The order number
 * arrives as an intent extra. initData wires the views, then onReload fetches the order's stocked
 * cars, keeps them in carList as the unfiltered source for search, and shows them through the
 * adapter. The adapter reports selection counts to a listener that updates the counter and enables
 * the confirm button. Confirming opens a dialog of the selected cars whose callback submits their
 * ids; on success the activity sets RESULT_OK, posts CarAllocatedEvent on RxBus and finishes,
 * possibly after a prompt to open a procedure page.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.AllocatedCarAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.StockedCarDetail;
import com.lorrenix.bentley.trade.entry.event.CarAllocatedEvent;
import com.lorrenix.bentley.trade.entry.request.OrderNoRequest;
import com.lorrenix.bentley.trade.entry.request.WtoCarListRequest;
import com.lorrenix.bentley.trade.view.dialog.FrameNoListDialog;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车架号界面
 */
public class AllocatedCarActivity extends AbsActivity {

    /**
     * Order being allocated, read in loadOrderNo and sent with both the list request and the
     * allocation request.
     */
    private String orderNo;

    private TextView searchButton;
    private EditText searchEdit;
    private ImageView clearButton;

    private PullRecycleView recyclerView;
    private AllocatedCarAdapter adapter;

    private TextView chooseAllButton;
    private TextView chooseNumText;
    private TextView ensureButton;

    /**
     * Full list from the last successful load; filtering always reads from here rather than from
     * the adapter, so clearing the search brings every car back.
     */
    private List<StockedCarDetail> carList = new ArrayList<>();

    /**
     * The extra key must match the one read in loadOrderNo.
     */
    public static Intent newIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, AllocatedCarActivity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_frame_choose;
    }

    @Override
    protected void initViews() {
        super.initViews();

        searchButton = findView(R.id.btn_search);
        searchEdit = findView(R.id.et_search);
        clearButton = findView(R.id.iv_search_clear);

        recyclerView = findView(R.id.recycler_frame);

        chooseAllButton = findView(R.id.btn_choose_all);
        chooseNumText = findView(R.id.tv_choose_num);
        ensureButton = findView(R.id.btn_ensure);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("选择车架号");
        // orderNo has to be set before onReload, which puts it in the request.
        loadOrderNo();
        setupViews();
        onReload();
    }

    private void loadOrderNo() {
        orderNo = getIntent().getStringExtra("order_no");
    }

    private void setupViews() {
        setEmptyIcon(R.drawable.icon_empty_source);
        setEmptyDesc(R.string.trade_empty_frame_no);

        searchButton.setOnClickListener(v -> {
            // 点击搜索按钮时, 搜索按钮需要隐藏, 输入框需要弹出, 同时获取焦点, 并且弹出输入法
            searchButton.setVisibility(View.GONE);
            searchEdit.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            KeyboardUtils.showKeyboard(this, searchEdit);
        });

        WidgetHelper.setupClearButton(this, searchEdit, clearButton);

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change, trimmed, so surrounding spaces don't affect the
                // match.
                filterCars(s.toString().trim());
            }
        });

        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new AllocatedCarAdapter(this);
        recyclerView.setAdapter(adapter);

        // The label shows chosen over required, e.g. with totalCount 3 and two cars chosen it
        // reads "[2 / 3]" and confirm stays disabled; at three it reads "[3 / 3]" and confirm is
        // enabled.
        adapter.setOnChooseCountChangeListener((chooseCount, totalCount) -> {
            chooseNumText.setText(String.format("[%s / %s]", String.valueOf(chooseCount), String.valueOf(totalCount)));
            ensureButton.setEnabled(chooseCount >= totalCount);
        });

        // The button's own selected state records whether everything is selected, and each tap
        // flips the adapter and the button together.
        chooseAllButton.setOnClickListener(v -> {
            if (v.isSelected()) {
                adapter.selectAll(false);
                v.setSelected(false);
            } else {
                adapter.selectAll(true);
                v.setSelected(true);
            }
        });

        ensureButton.setOnClickListener(v -> showFrameNoDialog());
        // Starts disabled until the count listener reports enough selected cars.
        ensureButton.setEnabled(false);
    }

    private void filterCars(String input) {
        // Empty input restores the full list; a one-character input matches neither branch and
        // leaves the current list as it is.
        if (StringUtils.isEmpty(input)) {
            adapter.clearItems();
            adapter.addItems(carList);
            recyclerView.refreshComplete();
        } else if (input.length() >= 2) {
            // 输入至少两个字符时才按车架号过滤
            List<StockedCarDetail> resultList = new ArrayList<>();
            for (StockedCarDetail stockedCarDetail : carList) {
                // Case-sensitive substring match on carUnique, e.g. "8X" matches "LBV8X123" but
                // not "lbv8x123".
                if (stockedCarDetail.carUnique.contains(input)) {
                    resultList.add(stockedCarDetail);
                }
            }
            adapter.clearItems();
            // When nothing matches, the adapter stays cleared and refreshComplete is not called,
            // so the list is simply empty.
            if (resultList.size() != 0) {
                adapter.addItems(resultList);
                recyclerView.refreshComplete();
            }
        }
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        OrderNoRequest request = new OrderNoRequest();
        request.orderNo = orderNo;
        addSubscription(TradeApiProvider.getTradeApi().getStockedCarList(request)
                .compose(RequestTransformer.withCallback(this, createCallback()))
                .subscribe(data -> {
                    // A null or empty list shows the empty state configured in setupViews.
                    if (data.stockedCarDetailList == null || data.stockedCarDetailList.size() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        // allocatedNum is the number of cars to choose; the label starts at 0
                        // because a fresh load has no selections.
                        adapter.setChooseCount(data.allocatedNum);
                        chooseNumText.setText(String.format("[%s / %s]", "0", String.valueOf(data.allocatedNum)));
                        // Replaced before the adapter is refilled so later search filtering runs
                        // over the new list.
                        carList = data.stockedCarDetailList;
                        adapter.clearItems();
                        adapter.addItems(carList);
                    }
                }));
    }

    private void showFrameNoDialog() {
        // submitOrder is reached only through this dialog's callback, so nothing is sent until the
        // user confirms inside it.
        FrameNoListDialog dialog = new FrameNoListDialog(this, adapter.getSelectedItems(), () -> submitOrder());
        dialog.show();
    }

    private void submitOrder() {
        WtoCarListRequest request = new WtoCarListRequest();
        request.orderNo = orderNo;
        request.wtoCarIdList = new ArrayList<>();
        // Only each selected car's wtoCarId is sent.
        for (StockedCarDetail stockedCarDetail : adapter.getSelectedItems()) {
            request.wtoCarIdList.add(stockedCarDetail.wtoCarId);
        }

        showLoading();
        addSubscription(TradeApiProvider.getTradeApi().allocateCars(request)
                .compose(RequestTransformer.withCallback(this, createRequestCallback()))
                .subscribe(result -> {
                    hideLoading();
                    // The result is set before any prompt, so the caller receives RESULT_OK
                    // whichever way the activity finishes.
                    setResult(Activity.RESULT_OK);
                    RxBus.getInstance().post(new CarAllocatedEvent());
                    // The prompt appears only for a loan result with a non-blank procedureUrl and
                    // cannot be dismissed without a choice; both choices finish the activity, and
                    // the confirm choice first opens the URL with orderNo appended as a parameter.
                    if (result != null && result.isLoan() && StringUtils.isNotBlank(result.procedureUrl)) {
                        DialogUtils.showConfirmNotCancelable(this,
                                "",
                                "买家正在申请垫资，需要您填写手续资料，确定立即去填写？",
                                (dialog, which) -> {
                                    WebLauncher.open(this, WebLauncher.appendParam(result.procedureUrl, "orderNo", orderNo));
                                    finish();
                                },
                                (dialog, which) -> finish());
                    } else {
                        finish();
                    }
                }));
    }
}
