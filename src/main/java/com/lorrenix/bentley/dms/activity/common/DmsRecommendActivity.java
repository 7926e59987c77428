/*
 * Shows a paged list of recommendations from the server, plus a button that opens seek publishing
 * in another module. initData binds the views, then setupRecycler configures the empty, progress
 * and error placeholders and the adapter's load-more, and finally calls onReload. onReload serves
 * both the first page and later pages, choosing its paging cursor from what the adapter already
 * holds. The load-more callback and the error view's reload button also call onReload.
 */
package com.lorrenix.bentley.dms.activity.common;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.recommend.RecommendAdapter;
import com.lorrenix.bentley.dms.api.DmsApiService;
import com.lorrenix.bentley.dms.request.RecommendRequest;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;

import rx.Subscription;

public class DmsRecommendActivity extends AbsActivity {
    PullRecycleView recyclerView;
    View bottomLayout;
    private RecommendAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The seek module is located at run time. If it is not assembled, the exception is caught and
     * its message is shown as a toast instead of the screen failing.
     */
    public void startSeek() {
        logEvent("dms_source_seek_click");
        try {
            ModuleLocator.getSeekModule().openSeekPublish(DmsRecommendActivity.this, false);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_recommend;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
        setupRecycler();

    }

    private void bindViews() {
        recyclerView = (PullRecycleView) findView(R.id.recycler_recommend);
        bottomLayout = findView(R.id.bottom_layout);
        findView(R.id.btn_seek).setOnClickListener(v->onSeekButtonClicked(v));
    }

    /**
     * 搜索按钮被点击
     */
    private void onSeekButtonClicked(View v) {
        startSeek();
    }

    /**
     * 初始化recycleview
     */
    private void setupRecycler() {
        recyclerView = (PullRecycleView) findView(R.id.recycler_recommend);
        bottomLayout = findView(R.id.bottom_layout);
        initTitle("");

        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // 设置没有内容的占位图
        recyclerView.setEmptyView(R.layout.dms_view_empty_recommend);
        // 设置占位图
        recyclerView.setProgressView(R.layout.view_progress);
        // 设置加载失败的占位图
        recyclerView.setErrorView(R.layout.view_error);
        // Searched within the recycler view after its placeholder layouts are set; the reload
        // button calls onReload to retry.
        View errorView = recyclerView.findViewById(R.id.reload);
        //刷新的监听事件
        errorView.setOnClickListener(this::onReloadClicked);
        View seekButton = recyclerView.findViewById(R.id.btn_seek);
        seekButton.setOnClickListener(this::onSeekViewClicked);

        // 设置Adapter
        adapter = new RecommendAdapter(this);
        // 加载更多的回调
        adapter.setMore(R.layout.view_item_load_more, (RecyclerArrayAdapter.OnLoadMoreListener) this::onReload);
        adapter.setNoMore(R.layout.view_item_no_more);
        recyclerView.setAdapter(adapter);
        // The adapter reports a position, and the list scrolls that item to the top.
        adapter.setOnPositionListener(this::scrollToPosition);
        //加载数据
        onReload();
    }

    private void onReloadClicked(View v) {
        onReload();
    }

    private void onSeekViewClicked(View v) {
        startSeek();
    }

    /**
     * 滚动到指定条目
     */
    private void scrollToPosition(int pos) {
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }

    @Override
    protected void onReload() {
        super.onReload();
        final RecommendRequest recommendRequest = new RecommendRequest();
        if (adapter.getCount() == 0) {
            recyclerView.showProgress();
            recommendRequest.lastId = -1L;
        } else {
            recommendRequest.lastId = adapter.getLastId();
        }
        Subscription s = DmsApiService.getInstance().getRecommendList(recommendRequest)
                .compose(RequestTransformer.withCallback(this, new ResponseCallback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        recyclerView.stopRefresh();
                        recyclerView.showError(msg);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        recyclerView.stopRefresh();
                        recyclerView.showNetworkError();
                    }
                }))
                .subscribe(page -> {
                    // An empty first page (lastId -1) shows the empty view, while an empty later
                    // page just stops load-more. A non-empty page is appended and reveals the
                    // bottom layout and the list, and load-more stops once the page reports no
                    // more.
                    if (page == null || page.list == null || page.list.size() == 0) {
                        if (recommendRequest.lastId == -1) {
                            recyclerView.showEmpty();
                        } else {
                            adapter.stopMore();
                        }
                    } else {
                        adapter.addAll(page.list);
                        bottomLayout.setVisibility(View.VISIBLE);
                        recyclerView.showRecycler();
                        if (!page.hasMore()) {
                            adapter.stopMore();
                        }
                    }
                });
        subscriptions.add(s);
    }
}
