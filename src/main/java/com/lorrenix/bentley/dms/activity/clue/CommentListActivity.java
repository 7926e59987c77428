/*
 * Shows comments in a pull-to-refresh list that loads pages by offset. onResume empties the
 * adapter and calls onReload, which asks for items starting at the adapter's current row count;
 * the load-more footer calls onReload again to fetch the next page. The row count also chooses
 * which state to show: with no rows, results go to the full-screen loading, error or empty views,
 * and otherwise to the list footer. A new onReload unsubscribes the previous request, so only one
 * page request runs at a time.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.clue.CommentListAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.entry.request.FollowUpQuery;

import rx.Subscription;

public class CommentListActivity extends AbsActivity {

    private PullRecycleView listView;
    private CommentListAdapter listAdapter;
    private Subscription loadSubscription;
    private FollowUpQuery commentRequest;
    private boolean isAdmin;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_pull_recycler_margintop;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Read from the "is_admin" extra (default false) and passed on to the adapter.
        isAdmin = getIntent().getBooleanExtra("is_admin",false);
        setupViews();
    }

    private void setupViews() {
        setTitleText("批注列表");

        listView = (PullRecycleView) findViewById(R.id.recycler_pull);
        listView.setLayoutManager(createLayoutManager());
        listView.addItemDecoration(new SpaceItemDecoration(15));
        listAdapter = new CommentListAdapter(this,isAdmin);
        // Because the request offset is the current row count, the footer's reload asks for the
        // page after the rows already shown.
        listAdapter.setMore(R.layout.view_item_load_more,() -> onReload());
        listAdapter.setNoMore(R.layout.view_item_no_more);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // start is the current item count, so the rows are cleared first and a resume reloads
        // from 0 rather than asking for the following page.
        listAdapter.removeAll();
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Cancelling the previous request stops a resume and a load-more from both appending rows.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        // The full-screen loading view appears only for the first page; later pages rely on the
        // footer.
        if (listAdapter.getCount() == 0) {
            showLoading();
        }

        commentRequest = new FollowUpQuery();
        // Offset paging: with 20 rows shown, the next request starts at 20.
        commentRequest.start = listAdapter.getCount();

        Subscription subscription = ClientService.getInstance().getCommentList(commentRequest)
                .compose(ErrorTransformer.transform(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // A failure on the first page shows the error view; a failure on a later
                        // page marks the footer as failed and leaves the rows shown.
                        if (listAdapter.getCount() == 0) {
                            CommentListActivity.this.showError(msg);
                        } else {
                            listView.loadMoreFailed();
                        }
                        commentRequest.start = 0;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (listAdapter.getCount() == 0) {
                            CommentListActivity.this.showNetError();
                        } else {
                            listView.loadMoreFailed();
                        }
                    }
                })).subscribe(result -> {
                    // 返回数据都出现空的情况
                    if (result.data != null && result.data.content != null && result.data.content.list != null && result.data.content.list.size() != 0) {
                        // On the first page the content view replaces loading, and any rows are
                        // cleared before the new ones are added.
                        if (listAdapter.getCount() == 0) {
                            showContent();
                            listAdapter.removeAll();
                        }
                        listAdapter.addAll(result.data.content.list);
                        listView.refreshComplete();
                    } else {
                        // An empty first page shows the empty view; an empty later page switches
                        // the footer to "no more".
                        if (listAdapter.getCount() == 0) {
                            showEmpty();
                        } else {
                            listAdapter.showNoMore();
                        }
                    }
                });
        // Kept so the next onReload can cancel this request.
        loadSubscription = subscription;
        subscriptions.add(subscription);
    }

}
