/*
 * Shows a pull-to-refresh list of guarantee users for one authorization type and lets each row
 * change that user's authorization. newInstance stores the type in the arguments, initViews reads
 * it and hands it to the adapter, and lazyLoad fetches the list filtered by it. A row tap sends
 * either a removal or an authorization request, and each success calls lazyLoad again so the list
 * is rebuilt from the server. Every request's Subscription goes into the inherited subscriptions
 * collection.
 */
package com.lorrenix.bentley.trade.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.DividerLine;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.GuaranteeMSAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.request.AuthRequest;
import com.lorrenix.bentley.trade.entry.request.UserListRequest;

import rx.Subscription;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeMSFragment extends AbsFragment {
    /**
     * Authorization type from the arguments; it selects both the list fetched (sent as isAuth) and
     * which request a row tap sends. It stays 0 until initViews runs.
     */
    private int authorizationType = 0;

    private GuaranteeMSAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.include_pull_recycle_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Requires arguments such as newInstance sets; the type must be read before
        // initRecyclerView passes it to the adapter.
        authorizationType = getArguments().getInt("authorization_type");
        initRecyclerView();
        setNeedsLoad(true);
    }

    private void initRecyclerView() {
        PullRecycleView listView = (PullRecycleView) findView(R.id.list);
        listView.setListPadding(0, DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10));
        listView.setLayoutManager(createVerticalLayoutManager());
        DividerLine line = new DividerLine();
        line.setColor(ContextCompat.getColor(getActivity(), R.color.grey_E7E7E7));

        listView.addItemDecoration(line);

        adapter = new GuaranteeMSAdapter(getActivity());
        adapter.setState(authorizationType);
        listView.setAdapter(adapter);
        // Pull-to-refresh simply reruns lazyLoad, which reloads the whole list.
        listView.setRefreshListener((SwipeRefreshLayout.OnRefreshListener) this::lazyLoad);
        // Type 1 submits the single userId. Any other type wraps the id in a one-element users
        // list and calls the authorize endpoint.
        adapter.setOnAuthorizeClickListener(position -> {
            if (authorizationType == 1) {
                subscriptions.add(removeGuaranteeAuthorization(adapter.getItem(position).userId));
            } else {
                subscriptions.add(authorizeGuarantee(adapter.getItem(position).userId));
            }
        });
    }

    @Override
    public void lazyLoad() {
        // Fetches all guarantee users whose authorization matches authorizationType and replaces
        // the adapter contents. A server error shows its message and a transport failure shows the
        // network error view; in both cases nothing reaches the adapter.
        showProgress();
        AuthRequest request = new AuthRequest();
        request.isAuth = authorizationType;
        Subscription subscription = TradeApiProvider.getTradeApi().getGuaranteeList(request)
                .compose(RequestTransformer.handleData(getActivity(), new Callback() {

                    @Override
                    public void onError(String code, String message) {
                        showError(message);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        showNetworkError();
                    }
                }))
                .map(response -> response == null ? null : response.sellers)
                .filter((Func1<List, Boolean>) result -> {
                    // A null response, a null sellers list or an empty one all end in the empty
                    // view and stop the chain here, so the adapter keeps its old rows.
                    if (result == null || result.size() == 0) {
                        showEmpty();
                        return false;
                    } else {
                        showContent();
                        return true;
                    }
                })
                .subscribe(result -> {
                    // Clearing first makes each load a full replacement rather than an append.
                    adapter.clear();
                    adapter.addAll(result);
                });
        subscriptions.add(subscription);
    }

    /**
     * The only way the type reaches the fragment; initViews reads the same authorization_type key.
     */
    public static GuaranteeMSFragment newInstance(int authorizationType) {
        GuaranteeMSFragment fragment = new GuaranteeMSFragment();
        Bundle data = new Bundle();
        data.putInt("authorization_type", authorizationType);
        fragment.setArguments(data);
        return fragment;
    }


    /**
     * Sends one user id as a one-element users list; on success the list reloads through lazyLoad.
     * Used for every type other than 1.
     */
    public Subscription authorizeGuarantee(Long id) {
        UserListRequest request = new UserListRequest();
        List<Long> list = new ArrayList<>();
        list.add(id);
        request.users = list;
        return TradeApiProvider.getTradeApi().authorizeGuarantee(request)
                .compose(RequestTransformer.handleResult(getActivity(), new ToastCallback()))
                .subscribe(response -> lazyLoad());
    }

    /**
     * Single-user removal of the authorization. On success it also reloads the whole list.
     */
    public Subscription removeGuaranteeAuthorization(Long id) {
        UserListRequest request = new UserListRequest();
        request.userId = id;
        return TradeApiProvider.getTradeApi().removeAuthorizeGuarantee(request)
                .compose(RequestTransformer.handleResult(getActivity(), new ToastCallback()))
                .subscribe(response -> lazyLoad());
    }
}
