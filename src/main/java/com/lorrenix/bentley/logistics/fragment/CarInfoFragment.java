/*
 * Shows a vertical list of car records for one transport form, loaded through the data service.
 * newInstance stores the form id, form number and a status in the arguments, initViews reads them
 * back and builds the adapter, and lazyLoad sends them as a query. A non-empty reply replaces
 * every adapter row, while an empty or null reply switches to the empty view and leaves the
 * previous rows in the adapter.
 */
package com.lorrenix.bentley.logistics.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.adapter.CarInfosAdapter;
import com.lorrenix.bentley.logistics.request.TransportFormInfo;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.util.StringUtils;

/**
 * <p>车辆信息<p/>
 *
 */
public class CarInfoFragment extends AbsFragment {
    private RecyclerView recyclerView;
    private CarInfosAdapter adapter;

    /**
     * Copied from the arguments in initViews; state already holds the shifted status from
     * newInstance.
     */
    private String transportFormNo;
    private long transportFormId;
    private int state;

    @Override
    public void onResume() {
        super.onResume();
        // Runs the query on every resume, not only the first, so coming back to the screen
        // refreshes the list.
        lazyLoad();
    }

    @Override
    public void lazyLoad() {
        TransportFormInfo transportFormInfo = new TransportFormInfo();
        // Status is always sent, even when zero; the id and number are only set when present, so a
        // zero id or blank number leaves those request fields unset.
        transportFormInfo.status = state;

        if (transportFormId != 0) {
            transportFormInfo.transportFormId = transportFormId;
        }
        if (StringUtils.isNotBlank(transportFormNo)) {
            transportFormInfo.transportOrderNo = transportFormNo;
        }

        showProgress();
        subscriptions.add(DataServiceProvider.getDataService()
                .getCarInfoList(transportFormInfo)
                .compose(
                        RequestTransformer.withCallback(
                                getActivity(), new Callback() {
                                    // A refusal shows the server's message in the error view,
                                    // while a transport failure shows the network error view
                                    // instead.
                                    @Override
                                    public void onRefused(String code, String message) {
                                        showError(message);
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                        showNetworkError();
                                    }
                                }))
                .subscribe(list -> {
                    if (list != null && list.size() > 0) {
                        setLoaded(true);
                        showContent();
                        // Clearing before adding makes each load replace the rows rather than
                        // append to them.
                        adapter.clearItems();
                        adapter.addItems(list);
                    } else {
                        showEmpty();
                    }
                })
        );

    }


    public static CarInfoFragment newInstance(long transportFormId, String transportFormNo, int status) {
        CarInfoFragment fragment = new CarInfoFragment();
        Bundle bundle = new Bundle();
        // Positive statuses are shifted up by one before being stored, while zero and negative
        // values pass through unchanged: status 2 is stored as 3, and status 0 stays 0.
        if (status > 0) {
            status = status + 1;
        }
        bundle.putLong("transport_form_id", transportFormId);
        bundle.putString("transport_form_no", transportFormNo);
        bundle.putInt("state", status);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.inclued_abs_recycler_view;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findListView();

        setNeedsLoad(true);

        Bundle bun = getArguments();
        // Reads getArguments() without a null check, so the fragment must be created through
        // newInstance; lazyLoad also depends on the adapter built here.
        state = bun.getInt("state");
        transportFormId = bun.getLong("transport_form_id");
        transportFormNo = bun.getString("transport_form_no");

        adapter = new CarInfosAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipToPadding(true);
        recyclerView.setClipChildren(true);
        showContent();
    }

    private void findListView() {
        recyclerView = (RecyclerView) findView(R.id.list);
    }
}
