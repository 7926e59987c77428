/*
 * Loads and shows the car models for one sale status of one spec and series, as a single page
 * inside SourceModelV2Fragment. On attach, the parent fragment becomes the listener if it
 * implements ModelSelectListener. Item clicks and the outcome of each successful load go to that
 * listener. onCreateView binds the list, then initData reads the arguments and starts the first
 * load, so the request always carries the values from newInstance.
 */
package com.lorrenix.bentley.basicbiz.carselect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.adapter.SourceModelListAdapter;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.entry.request.SeriesStatusRequest;

import rx.Subscription;

public class SourceModelV2SubFragment extends AbsBasePagerFragment {
    private PullRecyclerView recyclerView;

    private int spec;
    private long series;
    private int status; // 1: 在售，2: 即将开售，3: 停售

    private SourceModelListAdapter adapter;

    /**
     * The parent fragment, set in onAttach only when it implements the interface and cleared in
     * onDetach. It stays null for any other parent.
     */
    private ModelSelectListener listener;

    public static SourceModelV2SubFragment newInstance(int spec, long series, int status) {
        SourceModelV2SubFragment fragment = new SourceModelV2SubFragment();
        Bundle args = new Bundle();
        args.putInt("spec", spec);
        args.putLong("series", series);
        args.putInt("status", status);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_selector_model_sub, container, false);

        initRecycler(view);

        initData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getParentFragment() instanceof ModelSelectListener) {
            this.listener = (ModelSelectListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    private void initRecycler(View view) {
        recyclerView = (PullRecyclerView) view.findViewById(R.id.recycler_main);
    }

    /**
     * The arguments are read before loadModels runs, because the request takes spec, series and
     * status from these fields.
     */
    private void initData() {
        if (getArguments() != null) {
            this.spec = getArguments().getInt("spec");
            this.series = getArguments().getLong("series");
            this.status = getArguments().getInt("status");
        }

        recyclerView.setLayoutManager(createVerticalLayoutManager());

        adapter = new SourceModelListAdapter();
        // A click is dropped while no listener is attached.
        adapter.setOnItemClickListener(model -> {
            if (listener != null) {
                listener.onModelSelected(model);
            }
        });
        recyclerView.setAdapter(adapter);

        // The list's load listener runs loadModels again, which serves as the retry path.
        // Pull-to-refresh is turned off.
        recyclerView.setOnLoadListener(this::loadModels);
        recyclerView.setRefreshEnable(false);

        loadModels();
    }

    public void loadModels() {
        recyclerView.showLoading();

        SeriesStatusRequest request = new SeriesStatusRequest();
        request.spec = spec;
        request.seriesId = series;
        request.status = status;
        // A refused or failed request only shows the error view and does not report to the parent,
        // so emptyTabs in the parent is left unchanged for that status.
        Subscription subscription = ApiClient.get().getModelList(request)
                .compose(RequestTransformer.create(getActivity(), new Callback() {
                    @Override
                    public void onRefused(String errorCode, String msg) {
                        recyclerView.showError();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        recyclerView.showError();
                    }
                }))
                .subscribe(models -> {
                    // A null or empty result counts as empty. The page shows the empty view, and
                    // the parent is told, which may switch tabs there.
                    if (models == null || models.size() == 0) {
                        recyclerView.showEmpty(R.drawable.icon_empty, "暂无车型", "请查看其他标签下数据");
                        listener.onStatusListLoaded(status, true);
                        return;
                    }
                    // Only a non-empty result reaches the adapter. The parent gets a false report,
                    // which SourceModelV2Fragment ignores.
                    adapter.setGroups(models);
                    recyclerView.showContent();
                    listener.onStatusListLoaded(status, false);
                });

        // Added to the base class's subscriptions so the request is kept with this fragment's
        // other subscriptions.
        subscriptions.add(subscription);
    }

    /**
     * Callbacks from a status page to its host: one when a model is tapped, and one after each
     * successful load saying whether the list was empty.
     */
    public interface ModelSelectListener {
        void onModelSelected(CarModel model);
        void onStatusListLoaded(int status, boolean empty);
    }
}
