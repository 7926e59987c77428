/*
 * Fragment that lists work orders queried with the finished flag passed to newInstance, and opens
 * the chat screen for a tapped order. newInstance stores the flag in the arguments, onCreate
 * restores it, and initViews wires the recycler, adapter and listeners before calling reload.
 * lazyLoad, also set as the pull listener, posts a QueryWorkOrderRequest through extractData and
 * replaces the adapter contents with the returned list.
 */
package com.lorrenix.bentley.avchat.list;

import android.os.Bundle;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.avchat.AVSignChatActivity;
import com.lorrenix.bentley.avchat.api.FaceSignApiProvider;
import com.lorrenix.bentley.avchat.api.QueryWorkOrderRequest;
import com.lorrenix.bentley.avchat.api.ResponseTransformers;
import com.lorrenix.bentley.avchat.api.WorkOrder;
import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.callback.Callback;

import java.util.List;

public class AvSignChatListFragment extends AbsFragment {
    private PullRecyclerView recyclerView;
    private boolean chatFinish;
    private AvSignChatListAdapter adapter;

    public static AvSignChatListFragment newInstance(boolean chatFinish) {
        AvSignChatListFragment fragment = new AvSignChatListFragment();
        Bundle args = new Bundle();
        args.putBoolean("chat_finish", chatFinish);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedsLoad(true);
        Bundle args = getArguments();
        // Without arguments chatFinish keeps its default of false, so the query is sent with
        // finished false.
        if (args != null) {
            chatFinish = args.getBoolean("chat_finish");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_pull_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findView(R.id.pull_list);
        recyclerView.setLayoutManager(createVerticalLayoutManager());
        adapter = new AvSignChatListAdapter(getActivity());
        recyclerView.setOnLoadListener(this::lazyLoad);
        recyclerView.setAdapter(adapter);
        // Only the order id is handed to the chat screen.
        adapter.setOnCallClickListener(order -> startActivity(AVSignChatActivity.newIntent(getActivity(), order.id)));
        recyclerView.reload();
    }

    @Override
    public void lazyLoad() {
        QueryWorkOrderRequest request = new QueryWorkOrderRequest();
        request.finished = chatFinish;
        addSubscription(FaceSignApiProvider.getApi()
                .queryWorkOrder(request)
                .compose(ResponseTransformers.<List<WorkOrder>>extractData(getContext(), new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        recyclerView.showError(msg);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recyclerView.showNetworkError();
                    }
                }))
                .subscribe(workOrders -> {
                    // Clearing first makes each load replace the list instead of appending to it,
                    // so a pull refresh does not duplicate rows.
                    adapter.clear();
                    adapter.addAll(workOrders);
                    recyclerView.loadNextPage();
                }));
    }

}
