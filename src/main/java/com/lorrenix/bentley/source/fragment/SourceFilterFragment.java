/*
 * Brand-then-series filter panel that acts as the view for a SourcePresenter. onCreateView sets up
 * both lists and asks the presenter for brands. The presenter answers through showBrands,
 * showSources, setTotalCount and the loading, error and empty methods. Each list gets a synthetic
 * "全部" entry with id -1 at index 0. The check button snapshots both lists and their selected
 * positions before applyFilter, and onHiddenChanged rebuilds the panel from that snapshot when it
 * is shown again. resetSelection clears the adapters and, unless told to keep it, the snapshot.
 */
package com.lorrenix.bentley.source.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.BrandFilterAdapter;
import com.lorrenix.bentley.source.adapter.SeriesFilterAdapter;
import com.lorrenix.bentley.source.contract.SourceContract;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * @des：筛选器fragment
 */
public class SourceFilterFragment extends AbsBasePagerFragment implements
        SourceContract.SourceListView,
        BrandFilterAdapter.OnBrandClickListener,
        SeriesFilterAdapter.OnSeriesClickListener {
    /**
     * True only from the end of onCreateView until onDestroyView; isActive returns this
     * flag.
     */
    private boolean ready = false;
    RecyclerView brandRecycler;
    RecyclerView seriesRecycler;
    TextView checkButton;
    LinearLayout seriesLayout;
    View progressView;
    View emptyView;
    View errorView;
    /**
     * Must be set through setPresenter before onCreateView, which calls loadBrands on it.
     */
    private SourceContract.SourcePresenter presenter;
    private BrandFilterAdapter brandAdapter;
    private SeriesFilterAdapter seriesAdapter;
    /**
     * Selected index in selectedBrands; 0 is the "全部" entry, which decides whether onHiddenChanged
     * restores the series list.
     */
    private int brandPosition;
    /**
     * Selected index in selectedSeries, saved by onCheckClicked and reapplied when a non-zero
     * brand is restored.
     */
    private int seriesPosition;
    /**
     * Snapshot of the brand list, including the "全部" entry, held in this fragment's own list
     * rather than the adapter's.
     */
    private List<Brand> selectedBrands = new ArrayList<>();
    private List<BrandFactorySeries> selectedSeries = new ArrayList<>();

    private void initViews(View rootView) {
        findViews(rootView);
        bindListeners(rootView);
    }

    private void findViews(View rootView) {
        brandRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_brand);
        seriesRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_series);
        checkButton = (TextView) rootView.findViewById(R.id.btn_check);
        seriesLayout = (LinearLayout) rootView.findViewById(R.id.series_layout);
        progressView = rootView.findViewById(R.id.progress_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        errorView = rootView.findViewById(R.id.error_view);
    }

    private void bindListeners(View rootView) {
        rootView.findViewById(R.id.btn_clear).setOnClickListener(v -> onClearClicked());
        rootView.findViewById(R.id.btn_check).setOnClickListener(v -> onCheckClicked());
    }

    public void onClearClicked() {
        presenter.clearFilter();
    }

    /**
     * Copies the adapters' current lists element by element into the snapshot lists, together with
     * the selected positions, before asking the presenter to apply the filter.
     */
    public void onCheckClicked() {
        selectedBrands.clear();
        for (Brand brand : brandAdapter.getBrands()) {
            selectedBrands.add(brand);

        }
        brandPosition = brandAdapter.getSelectedPosition();
        selectedSeries.clear();
        for (BrandFactorySeries brandFactorySeries : seriesAdapter.getSeries()) {
            selectedSeries.add(brandFactorySeries);
        }
        seriesPosition = seriesAdapter.getSelectedPosition();
        presenter.applyFilter();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.source_fragment_source_filter, container, false);
        initViews(rootView);
        // Adapters must exist before loadBrands, because the presenter's callbacks write into them.
        initRecyclers();
        presenter.loadBrands();
        // ready is set only after loadBrands returns, so isActive reports false while loadBrands
        // itself runs.
        ready = true;
        return rootView;
    }

    private void initRecyclers() {
        LinearLayoutManager brandManager = new LinearLayoutManager(getActivity());
        brandManager.setOrientation(LinearLayoutManager.VERTICAL);
        brandRecycler.setLayoutManager(brandManager);
        brandAdapter = new BrandFilterAdapter(getActivity());
        brandAdapter.setOnBrandClickListener(this);
        brandRecycler.setAdapter(brandAdapter);
        LinearLayoutManager seriesManager = new LinearLayoutManager(getActivity());
        seriesManager.setOrientation(LinearLayoutManager.VERTICAL);
        seriesRecycler.setLayoutManager(seriesManager);
        seriesAdapter = new SeriesFilterAdapter(getActivity());
        seriesAdapter.setOnSeriesClickListener(this);
        seriesRecycler.setAdapter(seriesAdapter);
        progressView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ready = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores only when the panel becomes visible and a snapshot exists; an empty snapshot,
        // as left by a reset without keepSaved, leaves the adapters untouched.
        if (!hidden && selectedBrands != null && selectedBrands.size() != 0) {
            brandAdapter.clearItems();
            brandAdapter.setBrands(selectedBrands, brandPosition);
            seriesAdapter.clearSeries();
            // Position 0 is "全部": it passes true and hides the series column. Any real brand
            // passes false and refills the series list from the snapshot, for example
            // brandPosition 2 with seriesPosition 1.
            if (brandPosition == 0) {
                presenter.toggleBrand(selectedBrands.get(brandPosition), true);
                seriesLayout.setVisibility(View.GONE);

            } else {
                presenter.toggleBrand(selectedBrands.get(brandPosition), false);
                seriesAdapter.setSeriesList(selectedSeries, seriesPosition);
                seriesLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isActive() {
        return ready;
    }


    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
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
        // Prepends the "全部" brand to the list passed in, which mutates the caller's list. For
        // example, [A, B] becomes [全部, A, B] with index 0 selected, and the snapshot is reset to
        // match with brandPosition 0.
        Brand brand = new Brand();
        brand.brandId = -1L;
        brand.brandName = "全部";
        brands.add(0, brand);
        brandAdapter.setBrands(brands, 0);
        presenter.loadTotalCount();

        selectedBrands.clear();
        for (Brand b : brands) {
            selectedBrands.add(b);
        }
        brandPosition = 0;
    }

    @Override
    public void showSources(List<BrandFactorySeries> series) {
        seriesLayout.setVisibility(View.VISIBLE);
        // Shows the series column and prepends a "全部" series with id -1 to the given list,
        // selecting it. seriesPosition is not touched here; it changes only on check or reset.
        BrandFactorySeries bs = new BrandFactorySeries();
        bs.seriesId = -1L;
        bs.seriesName = "全部";
        series.add(0, bs);
        seriesAdapter.setSeriesList(series, 0);

    }

    @Override
    public void setTotalCount(int count) {

        // A count of 5 shows the source_check text formatted with "5", and 0 shows the finish
        // text; either way the progress view is hidden.
        if (count != 0) {
            checkButton.setText(getString(R.string.source_check, String.valueOf(count)));
        } else {
            checkButton.setText(getString(R.string.finish));
        }
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void resetSelection(boolean keepSaved) {
        brandAdapter.clearSelection();
        seriesAdapter.clearSeries();
        seriesLayout.setVisibility(View.GONE);

        presenter.loadTotalCount();
        // A reset without keepSaved also clears the snapshot, so onHiddenChanged has nothing to
        // restore.
        if (!keepSaved) {
            selectedBrands.clear();
            brandPosition = 0;
            selectedSeries.clear();
            seriesPosition = 0;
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
    public void onBrandClick(Brand item) {
        // A tapped brand is forwarded with true, the same value onHiddenChanged uses for the "全部"
        // entry.
        presenter.toggleBrand(item, true);
    }

    @Override
    public void onSeriesSelected(BrandFactorySeries series) {
        // Series selection is left to the presenter; the saved seriesPosition is updated only by
        // onCheckClicked or resetSelection.
        presenter.selectSource(series);
    }
}
