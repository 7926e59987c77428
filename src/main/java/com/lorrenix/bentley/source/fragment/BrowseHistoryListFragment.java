/*
 * Shows a list of browse history records for one car, type and activity tag set. newInstance
 * stores those three values as arguments, and lazyLoad reads them back to build a
 * CarActivityTagRequest for listCarViews. initViews builds the pull-to-refresh list and then runs
 * the first load. Pull-to-refresh and onRefresh rerun the same load. The result handler swaps the
 * adapter contents or shows the empty state, while refused and failed requests reach error states
 * through the Callback given to RequestTransformer.
 */
package com.lorrenix.bentley.source.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.BrowseHistoryAdapter;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.CarActivityTagRequest;

import rx.Subscription;

/**
 * @des：浏览历史记录详情fragment
 */

public class BrowseHistoryListFragment extends AbsFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built in setupList; lazyLoad's result handler writes into it, so the views must be set
     * up before the first load.
     */
    private BrowseHistoryAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.source_fragment_browse_history_list;
    }

    /**
     * The keys "type", "car_id" and "tag_id" must match the ones lazyLoad reads, or the request
     * fields fall back to the Bundle default of 0.
     */
    public static BrowseHistoryListFragment newInstance(int type, long carId, long activityTagSetId) {
        BrowseHistoryListFragment fragment = new BrowseHistoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("car_id", carId);
        bundle.putLong("tag_id", activityTagSetId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupList();
        lazyLoad();
    }

    private void setupList() {
        PullRecycleView recycleView = (PullRecycleView) findView(R.id.view_recycler);
        recycleView.setLayoutManager(createVerticalLayoutManager());
        adapter = new BrowseHistoryAdapter(getActivity());
        recycleView.setAdapter(adapter);
        // The pull gesture reruns lazyLoad, the same path onRefresh takes.
        recycleView.setPullRefreshListener(this::lazyLoad);
        // Adds a fixed footer inflated once from its layout; onBindView has nothing to fill in.
        adapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.source_item_browse_history_bottom, parent, false);
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
    }

    @Override
    public void onRefresh() {
        lazyLoad();
    }


    @Override
    public void lazyLoad() {
        // The progress state is shown before the request, and each outcome below replaces it with
        // content, empty, error or network-error.
        showProgress();
        CarActivityTagRequest request = new CarActivityTagRequest();
        // getArguments is dereferenced directly, so the fragment must have been created through
        // newInstance or it throws a NullPointerException.
        request.type = getArguments().getInt("type");
        request.carId = getArguments().getLong("car_id");
        request.activityTagSetId = getArguments().getLong("tag_id");
        Subscription subscription =
                CarApiProvider.getCarApi()
                        .listCarViews(request)
                        .compose(RequestTransformer.transform(getActivity(), new Callback() {

                            @Override
                            public void onRefused(String code, String msg) {
                                showError(msg);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                showNetworkError();
                            }
                        }))
                        .subscribe(browseHistoryBeanList -> {
                            // A null or zero-size list goes to the empty state. Clearing before
                            // addAll makes a refresh replace the list rather than append, so
                            // reloading 3 records twice still shows 3.
                            if (browseHistoryBeanList != null && browseHistoryBeanList.size() != 0) {
                                showContent();
                                adapter.clear();
                                adapter.addAll(browseHistoryBeanList);
                            } else {
                                showEmpty();
                            }
                        });
        // Added to the inherited subscriptions collection so the base fragment holds every request
        // it started.
        subscriptions.add(subscription);
    }
}
