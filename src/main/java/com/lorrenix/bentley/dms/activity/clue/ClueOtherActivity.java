/*
 * Lists the other clues of one client, reloading the whole list each time the activity resumes.
 * createIntent packs the client and clue ids, initQuery copies them into a ClueListQuery, and
 * onReload sends that query through ClientService. The shared adapter's count decides whether the
 * full-screen loading and empty states or the list's own states are used. Only one request is kept
 * live at a time through loadSubscription.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.clue.ClueListAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.ClueListResponse;
import com.lorrenix.bentley.dms.query.ClueListQuery;

import rx.Subscription;

/**
 * 其他线索
 */
public class ClueOtherActivity extends AbsActivity {

    /**
     * Built once with the activity and filled by initQuery. Each reload resends this same object.
     */
    private ClueListQuery query = new ClueListQuery();

    /**
     * Both ids are boxed Longs. A caller that omits one leaves initQuery with its -1 default.
     */
    public static Intent createIntent(Context context, Long clientId, Long clueId) {
        Intent intent = new Intent(context, ClueOtherActivity.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("clue_id", clueId);
        return intent;
    }

    PullRecycleView pullRecycleView;
    private ClueListAdapter adapter;
    private Subscription loadSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_pull_recycler;
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        pullRecycleView = findView(R.id.recycler_pull);

        initQuery();
        initView();
    }

    /**
     * Clearing first makes the count zero, so the reload below shows the full loading view and
     * treats its result as a fresh first page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.clear();
        onReload();
    }

    private void initQuery() {
        // getLongExtra falls back to -1 when the extra is absent, and that -1 is sent in the query
        // as is.
        query.clientId = getIntent().getLongExtra("client_id", -1);
        query.clueId = getIntent().getLongExtra("clue_id", -1);
    }

    private void initView() {
        setTitle("其他线索");
        setEmptyIcon(R.drawable.icon_empty_client);
        setEmptyText(R.string.dms_empty_clue);
        pullRecycleView.setLayoutManager(createLayoutManager());
        adapter = new ClueListAdapter(this);
        // Enables the adapter's loading state. Unlike the sibling list screens, no load-more
        // footer is set here.
        adapter.setLoadingEnabled(true);
        adapter.setNoMoreView(R.layout.view_item_no_more);
        pullRecycleView.setAdapter(adapter);
    }

    /**
     * Cancels any previous request so that a late response cannot add rows after a newer load. The
     * full-screen loading view only appears while the list is empty.
     */
    @Override
    protected void onReload() {
        super.onReload();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }

        if (adapter.getCount() == 0) {
            showLoading();
        }
        Subscription subscription = ClientService.getInstance()
                .getClueList(query)
                .compose(ErrorTransformer.create(this, new ResponseCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        hideLoading();
                        pullRecycleView.finishLoading(false, message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        pullRecycleView.showNetError(adapter.getCount() == 0);
                    }
                }))
                .subscribe(this::showResult);
        loadSubscription = subscription;
        // The subscription is also added to the inherited subscriptions collection, besides being
        // kept for the cancel step above.
        subscriptions.add(subscription);
    }

    /**
     * A missing or empty list shows the empty view when nothing is displayed, and otherwise only
     * stops the more-loading state. A non-empty list first switches to content, records the total
     * and clears the adapter when the list was empty, then appends and stops loading more.
     */
    private void showResult(ClueListResponse result) {
        if (result == null || result.list == null || result.list.size() == 0) {
            if (adapter.getCount() == 0) {
                showEmpty();
            } else {
                adapter.stopMore();
            }
        } else {
            if (adapter.getCount() == 0) {
                showContent();
                adapter.setTotal(result.total);
                adapter.clear();
            }

            adapter.addAll(result.list);
            adapter.stopMore();
        }
    }
}
