/*
 * Loads the car series of one brand for one spec and shows them in a single list, in two parts:
 * normal series and invalid series. A tapped series goes to the presenter together with a flag
 * saying which part it came from. selectType 1 loads through getSeriesList and any other value
 * through getAllSeries. Both responses are handled the same way. The two lists are regrouped by
 * groupByFactory so that series of one factory sit together. The regrouped lists are kept in
 * fields because the click handler looks items up in them by position, so their order has to match
 * what the adapter was given.
 */
package com.lorrenix.bentley.basicbiz.carselect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.SourceChooseContract;
import com.lorrenix.bentley.basicbiz.carselect.adapter.SourceSeriesAdapter;
import com.lorrenix.bentley.basicbiz.carselect.decoration.DividerItemDecoration;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;
import com.lorrenix.bentley.entry.request.BrandRequest;

import rx.Subscription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SourceSeriesFragment extends AbsBasePagerFragment implements SourceChooseContract.ChooseStep {

    private PullRecyclerView      recyclerView;
    private SourceSeriesAdapter   adapter;
    /**
     * Hold the factory-grouped lists exactly as they were passed to the adapter. The click handler
     * indexes into them, so they must be replaced together with the adapter data.
     */
    private List<BrandFactorySeries> seriesList, specialSeriesList;

    /********************* Bundle Args **********************/
    private int  spec, selectType;
    private long brand;

    private SourceChooseContract.ChooseView presenter;

    /**
     * The keys must match those read in setupRecycler. selectType decides which API loads the
     * series.
     */
    public static SourceSeriesFragment newInstance(int spec, long brand, int selectType) {
        SourceSeriesFragment fragment = new SourceSeriesFragment();
        
        Bundle args = new Bundle();
        args.putInt("spec", spec);
        args.putLong("brand", brand);
        args.putInt("select_type", selectType);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_car_selector_recycler, container, false);

        initViews(view);

        setupRecycler();

        return view;
    }

    /********************* UI **********************/
    private void initViews(View view) {
        this.recyclerView = view.findViewById(R.id.recycler_main);
        view.findViewById(R.id.left_btn).setOnClickListener(v -> goBack());
        ((TextView) view.findViewById(R.id.title)).setText("选择车系");
    }

    private void setupRecycler() {
        if (getArguments() != null) {
            this.spec = getArguments().getInt("spec");
            this.brand = getArguments().getLong("brand");
            this.selectType = getArguments().getInt("select_type");
        }

        recyclerView.setLayoutManager(createVerticalLayoutManager());

        adapter = new SourceSeriesAdapter();
        // The special flag chooses which stored list pos indexes into. The chosen series and the
        // flag both go to the presenter.
        adapter.setOnItemClickListener((pos, special) -> presenter.onSeriesSelected(special ? specialSeriesList.get(pos) : seriesList.get(pos), special));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        // The sticky header decoration takes the adapter, which supplies the header for each
        // group.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));

        // The list's load listener reloads the series, which serves as the retry path. Refresh is
        // turned off below.
        recyclerView.setOnLoadListener(() -> loadSeries());

        recyclerView.setRefreshEnable(false);

        loadSeries();
    }

    private void loadSeries() {
        showListLoading();

        // 获取车系信息
        BrandRequest request = new BrandRequest();
        request.spec = spec;
        request.brandId = brand;

        Subscription subscription;
        // Only selectType 1 uses getSeriesList. Every other value, including 0 when the arguments
        // are missing, uses getAllSeries.
        if (selectType == 1) {
            subscription = ApiClient.get().getSeriesList(request)
                    .compose(RequestTransformer.create(getContext(), createListErrorCallback()))
                    .subscribe(data -> {
                        // A null response shows the error view through showListError and leaves the
                        // previous lists unchanged.
                        if (data == null) {
                            showListError();
                            return;
                        }

                        // Both parts are grouped before they are stored and shown, so the stored
                        // lists and the adapter keep the same order.
                        this.seriesList = groupByFactory(data.normalSeries);
                        this.specialSeriesList = groupByFactory(data.invalidSeries);

                        showSeries(this.seriesList);
                        showSpecialSeries(this.specialSeriesList);
                    });
        } else {
            subscription = ApiClient.get().getAllSeries(request)
                    .compose(RequestTransformer.create(getContext(), createListErrorCallback()))
                    .subscribe(data -> {
                        // Same null handling as the other branch: the error view is shown and the
                        // stored lists are kept.
                        if (data == null) {
                            showListError();
                            return;
                        }

                        this.seriesList = groupByFactory(data.normalSeries);
                        this.specialSeriesList = groupByFactory(data.invalidSeries);

                        showSeries(this.seriesList);
                        showSpecialSeries(this.specialSeriesList);
                    });
        }
        // The subscription from whichever branch ran is added to the base class's subscriptions.
        addSubscription(subscription);
    }

    /**
     * 按照厂商Id 分组, 未指定厂商的归入 -1
     *
     * @param carModels 车系
     * @return   按照厂商Id分组后的车系列表
     */
    private List<BrandFactorySeries> groupByFactory(List<BrandFactorySeries> carModels) {
        // A null or empty input is returned as it is, so null reaches the adapter as null.
        if (carModels == null || carModels.size() == 0)
            return carModels;

        // LinkedHashMap keeps factories in the order they first appear. For example, A(factory 5),
        // B(null) and C(factory 5) become the groups 5:[A,C] and -1:[B], so the output is A, C, B.
        Map<Long, List<BrandFactorySeries>> map = new LinkedHashMap<>();
        for (BrandFactorySeries carModel : carModels) {
            if (carModel.factoryId == null) {
                // The missing factory id is written back into the series object itself, so after
                // grouping that series reports -1.
                carModel.factoryId = -1L;
            }

            List<BrandFactorySeries> out = map.get(carModel.factoryId);
            if (out == null) {
                out = new ArrayList<>();
                out.add(carModel);
                map.put(carModel.factoryId, out);
            } else {
                out.add(carModel);
            }
        }
        // The result is a new list built by joining the groups in map order. The input list keeps
        // its own order.
        carModels = new ArrayList<>();
        for (List<BrandFactorySeries> items : map.values()) {
            carModels.addAll(items);
        }
        return carModels;
    }

    /**
     * One error callback used by both load branches. A refused or failed request only shows the
     * error view.
     */
    private Callback createListErrorCallback() {
        return new Callback() {
            @Override
            public void onRefused(String errorCode, String msg) {
                showListError();
            }

            @Override
            public void onFailure(Throwable error) {
                showListError();
            }
        };
    }

    @Override
    public String getFragmentTag() {
        return "选择车系";
    }

    /********************* Events **********************/
    public void showSeries(List<BrandFactorySeries> seriesList) {
        // Hands the normal series to the adapter. The click handler reads from seriesList, which
        // holds the same list.
        adapter.setNormalSeries(seriesList);
    }

    public void showSpecialSeries(List<BrandFactorySeries> specialSeriesList) {
        // Hands the invalid series to the adapter. The click handler reads from specialSeriesList,
        // which holds the same list.
        adapter.setInvalidSeries(specialSeriesList);
    }

    public void showListLoading() {
        recyclerView.showLoading();
    }

    /**
     * Shows the error state. Content appears only after the adapter
     * receives series.
     */
    public void showListError() {
        recyclerView.showError();
    }

    public void goBack() {
        presenter.onBack();
    }

    /********************* LifeCycle **********************/

    @Override
    public void setPresenter(SourceChooseContract.ChooseView presenter) {
        // Must be set before the user taps back or picks a series, because both handlers call the
        // presenter directly.
        this.presenter = presenter;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }
}
