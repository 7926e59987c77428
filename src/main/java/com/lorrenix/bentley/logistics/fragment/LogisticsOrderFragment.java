/*
 * Displays a paged, pull-to-refresh list of logistics orders filtered by one status. The status
 * comes from the arguments in onCreate; onResume, swipe refresh and the error view's reload button
 * restart at page 1, while the adapter's load-more footer calls onLoadMore for the next page. Both
 * paths go through loadOrders, which replaces the list on page 1 and appends on later pages, and
 * the shared page field decides both this and how errors are shown.
 */
package com.lorrenix.bentley.logistics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.adapter.LogisticsOrderAdapter;
import com.lorrenix.bentley.logistics.request.StatusPageQuery;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;

public class LogisticsOrderFragment extends AbsBasePagerFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private PullRecycleView pullList;

    private LogisticsOrderAdapter adapter;
    private int status;
    /**
     * Reset to 1 by onRefresh and raised by the next-page callback. Resume restarts from page 1.
     */
    private int page = 1;

    public static LogisticsOrderFragment newInstance(int status) {
        LogisticsOrderFragment fragment = new LogisticsOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_status",status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        setLoaded(false);
        // Without arguments, status stays 0 and is sent as 0.
        if(bundle!=null) {
            status = bundle.getInt("extra_status");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadOrders();
    }

    private void loadOrders() {
        // Progress is shown and the loaded flag cleared before every request, load-more requests
        // included.
        setLoaded(false);
        pullList.showProgress();
        StatusPageQuery request = new StatusPageQuery();
        request.status = status;
        request.pageNo = page;
        subscriptions.add(DataServiceProvider.getDataService().getOrderList(request)
                .compose(RequestTransformer.withCallback(getActivity(), new ToastCallback(){
                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        pullList.showError(page == 1);
                    }

                    @Override
                    public void onRefused(String code, String message) {
                        super.onRefused(code, message);
                        pullList.showError(page == 1,message);
                    }
                }))
                .subscribe(list ->{
                        // Page 1 clears the adapter first, so a refresh replaces the rows instead
                        // of appending to them.
                        if(page == 1) {
                            adapter.clear();
                        }
                        // Because && binds tighter than ||, later pages always reach addAll even
                        // when empty, while page 1 only does when the reply has rows. Example:
                        // page 3 returning no rows keeps the existing rows and shows content,
                        // whereas page 1 returning no rows shows the empty view.
                        if(list !=null && list.size() > 0 || page!=1) {
                            adapter.addAll(list);
                            pullList.showContent();
                            setLoaded(true);
                            // Catches a later page that arrives empty while the adapter has no
                            // rows at all.
                            if(adapter.getCount()<=0) {
                                pullList.showEmpty();
                            }
                        } else {
                            pullList.showEmpty();
                        }
                    }
                ));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pull_recycle,container,false);
        pullList = (PullRecycleView)view.findViewById(R.id.pull_list);
        LinearLayoutManager lm =new LinearLayoutManager(getActivity());
        lm.setOrientation(RecyclerView.VERTICAL);
        pullList.setLayoutManager(lm);
        adapter = new LogisticsOrderAdapter(getActivity());
        pullList.setAdapter(adapter);
        pullList.setEmptyView(R.layout.logistics_view_empty_order);
        pullList.setProgressView(R.layout.view_progress);
        pullList.setErrorView(R.layout.view_error);
        pullList.findViewById(R.id.reload).setOnClickListener(v ->{
            onRefresh();
        });
        pullList.setRefreshListener(this);

        // Registers this fragment as the load-more listener, so reaching the footer calls
        // onLoadMore; the no-more layout is the footer shown once loading stops.
        adapter.setMore(R.layout.view_item_load_more,this);
        adapter.setNoMore(R.layout.view_item_no_more);


        return view;
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and loadOrders reads it for both the query and
        // the error display.
        page ++;
        loadOrders();
    }
}
