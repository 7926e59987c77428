/*
 * A dialog for picking a brand and then one of its series, acting as the view for a SourceContract
 * presenter. Each start rebuilds both lists, restores any saved selection and calls loadBrands;
 * the presenter answers through showBrands, showSources, setTotalCount and the loading, empty and
 * error callbacks. Brand and series clicks go straight to the presenter, and confirming copies the
 * adapters' lists and positions into the saved fields, applies the filter and dismisses.
 * setPresenter must run before the dialog is shown, since onCreate and onStart call the presenter
 * without a null check.
 */
package com.lorrenix.bentley.source.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.BrandFilterAdapter;
import com.lorrenix.bentley.source.adapter.SeriesFilterAdapter;
import com.lorrenix.bentley.source.contract.SourceContract;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends Dialog implements SourceContract.SourceListView,BrandFilterAdapter.OnBrandClickListener,
        SeriesFilterAdapter.OnSeriesClickListener {

    private RecyclerView brandRecycler;
    private RecyclerView seriesRecycler;
    private TextView checkButton;
    private LinearLayout seriesLayout;

    private SourceContract.SourcePresenter presenter;

    private BrandFilterAdapter brandAdapter;
    private SeriesFilterAdapter seriesAdapter;

    private View progressView;
    private View emptyView;
    private View errorView;

    /**
     * True from onStart until the window detaches; reported through isActive.
     */
    private boolean showing = false;

    /**
     * Saved selection: the brand list as last shown or confirmed and the selected index into it,
     * where index 0 is the placeholder entry added by showBrands; the series pair below works the
     * same way.
     */
    private List<Brand> selectedBrands = new ArrayList<>();
    private int selectedBrandIndex;
    private List<BrandFactorySeries> selectedSeries = new ArrayList<>();
    private int selectedSeriesIndex;

    /**
     * Collects subscriptions handed over through addSubscription; clear on dismiss unsubscribes
     * them but, unlike unsubscribe, leaves the composite usable for the next showing.
     */
    private CompositeSubscription subscriptions;

    public FilterDialog(@NonNull Context context) {
        super(context,R.style.source_transparent_dialog);
        subscriptions = new CompositeSubscription();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_fragment_source_filter);
        setupWindow();
        initViews();
        // Closing through a button, back or an outside touch all end in dismiss, so the presenter
        // is told and pending subscriptions are dropped in every case.
        setOnDismissListener(dialog -> {
            presenter.onFilterClosed();
            subscriptions.clear();
        });
        setCanceledOnTouchOutside(true);
    }

    private void setupAdapters() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        brandRecycler.setLayoutManager(manager);
        brandAdapter = new BrandFilterAdapter(getContext());
        brandAdapter.setOnBrandClickListener(this);
        brandRecycler.setAdapter(brandAdapter);

        LinearLayoutManager seriesManager = new LinearLayoutManager(getContext());
        seriesManager.setOrientation(LinearLayoutManager.VERTICAL);
        seriesRecycler.setLayoutManager(seriesManager);
        seriesAdapter = new SeriesFilterAdapter(getContext());
        seriesAdapter.setOnSeriesClickListener(this);
        seriesRecycler.setAdapter(seriesAdapter);
        progressView.setBackgroundColor(Color.TRANSPARENT);

        // 根据缓存内容初始化
        if (selectedBrands == null || selectedBrands.size() == 0) {
            return;
        }

        // 恢复品牌选择
        brandAdapter.clearItems();
        brandAdapter.setBrands(selectedBrands, selectedBrandIndex);

        // 恢复系别选择
        seriesAdapter.clearSeries();
        // The placeholder at index 0 goes back to the presenter with true, as a click would, and
        // the series area is hidden; any other brand passes false and the saved series list is put
        // back directly with its saved index.
        if (selectedBrandIndex == 0) {//就是是否为全部
            presenter.toggleBrand(selectedBrands.get(selectedBrandIndex), true);
            seriesLayout.setVisibility(View.GONE);
        } else {//其他品牌
            presenter.toggleBrand(selectedBrands.get(selectedBrandIndex), false);
            seriesAdapter.setSeriesList(selectedSeries, selectedSeriesIndex);
            seriesLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        findViews();
        setClickListeners();
    }

    /**
     * Only asks the presenter to clear; the dialog stays open.
     */
    public void onClear() {
        presenter.clearFilter();
    }

    /**
     * The adapters must be read before dismiss, because dismissing detaches the window and
     * onDetachedFromWindow then clears the adapter selection.
     */
    public void onConfirm() {
        selectedBrands.clear();
        selectedBrands.addAll(brandAdapter.getBrands());
        selectedBrandIndex = brandAdapter.getSelectedPosition();

        selectedSeries.clear();
        selectedSeries.addAll(seriesAdapter.getSeries());
        selectedSeriesIndex = seriesAdapter.getSelectedPosition();

        presenter.applyFilter();
        dismiss();
    }

    private void setClickListeners() {
        findViewById(R.id.btn_clear).setOnClickListener(v -> onClear());
        findViewById(R.id.btn_check).setOnClickListener(v -> onConfirm());
        findViewById(R.id.layout_main).setOnClickListener(v -> dismiss());
    }

    private void findViews() {
        brandRecycler = findViewById(R.id.recycler_brand);
        seriesRecycler = findViewById(R.id.recycler_series);
        checkButton = findViewById(R.id.btn_check);
        seriesLayout = findViewById(R.id.series_layout);
        progressView = findViewById(R.id.progress_view);
        emptyView = findViewById(R.id.empty_view);
        errorView = findViewById(R.id.error_view);
    }

    /**
     * 设置弹出动画
     * 并设置dialog的宽高
     */
    @SuppressLint("RtlHardcoded")
    private void setupWindow() {
        // Runs after setContentView; if there is no window the animation and size are left as the
        // theme gives them.
        final Window window = getWindow();
        if (window != null) {
            // 设置隐藏显示的动画效果
            window.setWindowAnimations(R.style.source_pop_style_fade);
            // 设置显示的宽高
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public boolean isActive() {
        return showing;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        showing = false;
        // This resets with keepSaved false, which also empties the saved selection and sets both
        // indices to 0.
        resetSelection(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showing = true;
        // The adapters are recreated on every start. Any saved selection is restored before
        // presenter.loadBrands runs.
        setupAdapters();
        presenter.loadBrands();

    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        // Error and empty only hide the spinner; each leaves the other's view as it was, and only
        // showLoading hides both.
        errorView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showBrands(List<Brand> brands) {
        // The caller's list is changed in place: a placeholder brand with id -1 is inserted at
        // index 0 and selected, then the list is saved as the current selection with index 0.
        Brand brand = new Brand();
        brand.brandId = -1L;
        brand.brandName = "全部";
        brands.add(0, brand);
        brandAdapter.setBrands(brands, 0);
        presenter.loadTotalCount();
        selectedBrands.clear();
        selectedBrands.addAll(brands);
        selectedBrandIndex = 0;
    }

    @Override
    public void showSources(List<BrandFactorySeries> sources) {
        seriesLayout.setVisibility(View.VISIBLE);
        BrandFactorySeries series = new BrandFactorySeries();
        series.seriesId = -1L;
        series.seriesName = "全部";
        // As with brands, a placeholder series with id -1 is inserted into the caller's list and
        // selected first.
        sources.add(0, series);
        seriesAdapter.setSeriesList(sources, 0);
    }

    @Override
    public void setTotalCount(int count) {
        // A non-zero count fills the source_check string with the number; zero falls back to the
        // finish string. Either way the count has arrived, so the spinner is hidden.
        if (count != 0) {
            checkButton.setText(getContext().getString(R.string.source_check, String.valueOf(count)));
        } else {
            checkButton.setText(getContext().getString(R.string.finish));
        }
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void resetSelection(boolean keepSaved) {
        // The on-screen selection is always cleared. Only keepSaved false also drops the saved
        // selection.
        brandAdapter.clearSelection();
        seriesAdapter.clearSeries();
        seriesLayout.setVisibility(View.GONE);
        // The count is requested again so the button text matches the cleared selection.
        presenter.loadTotalCount();
        if (!keepSaved) {
            selectedBrands.clear();
            selectedBrandIndex = 0;
            selectedSeries.clear();
            selectedSeriesIndex = 0;
        }
    }

    @Override
    public void setPresenter(SourceContract.SourcePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onBrandClick(Brand brand) {
        presenter.toggleBrand(brand, true);
    }

    @Override
    public void onSeriesSelected(BrandFactorySeries series) {
        presenter.selectSource(series);
    }
}
