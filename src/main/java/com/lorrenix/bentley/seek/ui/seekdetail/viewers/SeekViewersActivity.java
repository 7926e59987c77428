/*
 * Lists the users who viewed one seek as a pull-to-refresh list that loads page by page. onCreate
 * builds a SeekRef request holding the seek id and a start offset, attaches ViewerAdapter and
 * triggers the first load. onRefresh resets start to 0, onLoadMore sets it to the adapter's item
 * count, and both then call onReload. onReload sends listViewers with the shared request. Whether
 * start is 0 decides between full-screen states (progress, content, network error) and list footer
 * states.
 */
package com.lorrenix.bentley.seek.ui.seekdetail.viewers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.SeekRef;

import rx.Subscription;

public class SeekViewersActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener, PullRecyclerAdapter.OnMoreListener {

    public static Intent createIntent(Activity activity, long seekId) {
        Intent intent = new Intent(activity, SeekViewersActivity.class);
        intent.putExtra("seek_id", seekId);
        return intent;
    }

    PullRecycleView recyclerView;

    private ViewerAdapter adapter;
    /**
     * This single request object is reused by every load. Its start field is the paging offset
     * that onReload and its callbacks read, and the callbacks read it when the response arrives,
     * not when the request is sent.
     */
    private SeekRef request;

    private void findViews() {
        recyclerView = (PullRecycleView) findViewById(R.id.list_prv);
    }

    @Override protected int getLayoutId() {
        return R.layout.seek_view_list;
    }

    private long seekId;

    /**
     * findViews must run first, since everything below uses recyclerView.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        setToolbarTitleRes(R.string.seek_viewers_title);

        readSeekId(savedInstanceState);

        request = new SeekRef();
        request.seekId = seekId;

        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addItemDecoration(new SepMarginLeftLine(0));
        recyclerView.setRefreshListener(this);
        adapter = new ViewerAdapter(this);
        adapter.setFooterLayout(R.layout.view_item_load_more, this);
        adapter.setNoMoreFooter();
        recyclerView.setAdapter(adapter);

        request.start = 0;
        onReload();
    }

    /**
     * Saved state takes priority over the intent. With no saved state and no extra, seekId becomes
     * -1.
     */
    private void readSeekId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            seekId = savedInstanceState.getLong("seek_id");
        } else {
            seekId = getIntent().getLongExtra("seek_id", -1L);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("seek_id", seekId);
    }

    /**
     * A start of 0 marks the first page or a refresh. Only that case shows the full-screen
     * progress.
     */
    @Override protected void onReload() {
        if (request.start == 0) {
            showProgress();
        }
        Subscription s = SeekServiceProvider.getService().listViewers(request).compose(RequestTransformer.create(this, new Callback() {
            // onError only ends the list's loading state with the message. onFailure chooses the
            // page-level network error for the first page and loadMoreFailed for later pages.
            @Override public void onError(String code, String message) {
                recyclerView.finishLoading(false, message);
            }

            @Override public void onFailure(Throwable error) {
                if (request.start == 0) {
                    showNetworkError();
                } else {
                    recyclerView.loadMoreFailed();
                }
            }
        })).subscribe(list -> {
            // On the first page the old rows are cleared before the new list is appended, so a
            // refresh replaces the list. Later pages are only appended.
            if (request.start == 0) {
                showContent();
                adapter.clear();
            }
            adapter.addAll(list);
            recyclerView.finishLoading(true);
        });
        subscriptions.add(s);
    }

    @Override public void onRefresh() {
        request.start = 0;
        onReload();
    }

    @Override public void onLoadMore() {
        // Example: with 20 rows already shown, start becomes 20, and the next listViewers call is
        // sent with that offset.
        request.start = adapter.getCount();
        onReload();
    }
}
