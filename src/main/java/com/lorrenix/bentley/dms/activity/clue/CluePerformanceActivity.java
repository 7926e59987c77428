/*
 * Shows the paged clue list behind a seller performance figure. createIntent passes the title,
 * type, seller id and a date range. initQuery turns these into a CluePerformanceQuery, and
 * onReload fetches one page at a time with the adapter's current count as the page value. Resuming
 * clears the adapter and starts again from zero, while the load-more footer calls onReload to
 * append the next page. The count also picks between full-screen states and footer states on
 * failure.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.clue.ClueListAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.ClueListResponse;
import com.lorrenix.bentley.dms.query.CluePerformanceQuery;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class CluePerformanceActivity extends AbsActivity {

    /**
     * The dates are passed as plain strings. initQuery adds the time of day to each, so callers
     * give only the date part.
     */
    public static Intent createIntent(Context context, String title, Integer type, Long sellerId, String minTime, String maxTime) {
        Intent intent = new Intent(context, CluePerformanceActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("seller_id", sellerId);
        intent.putExtra("min_time", minTime);
        intent.putExtra("max_time", maxTime);
        return intent;
    }

    private PullRecycleView pullRecycleView;
    private ClueListAdapter adapter;
    private Subscription loadSubscription;
    private CluePerformanceQuery query;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_pull_recycler;
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        bindRecyclerView();
        initQuery();
        initAdapter();
    }

    private void bindRecyclerView() {
        pullRecycleView = findView(R.id.recycler_pull);
    }

    /**
     * Builds a new query each time it runs. The title comes from the same intent.
     */
    private void initQuery() {
        query = new CluePerformanceQuery();

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        String beginDate = intent.getStringExtra("min_time");
        String endDate = intent.getStringExtra("max_time");
        // A missing type is sent as -1.
        query.type = intent.getIntExtra("type", -1);
        // A seller id of 0, which is also the default when the extra is missing, leaves
        // query.sellerId unset so no seller filter is sent.
        Long sellerId = intent.getLongExtra("seller_id", 0);
        if (sellerId != 0) {
            query.sellerId = sellerId;
        }
        // Widens the dates to whole days. A begin date D becomes "D 00:00:00" and an end date E
        // becomes "E 23:59:59", so rows from the end day are included. An empty or missing date
        // leaves that bound unset.
        if (StringUtils.isNotEmpty(beginDate)) {
            query.minTime = beginDate + " 00:00:00";
        }
        if (StringUtils.isNotEmpty(endDate)) {
            query.maxTime = endDate + " 23:59:59";
        }
    }

    private void initAdapter() {
        setEmptyIcon(R.drawable.icon_empty_client);
        setEmptyText(R.string.dms_empty_clue);
        pullRecycleView.setLayoutManager(createLayoutManager());
        adapter = new ClueListAdapter(this);
        // The adapter's loading state is only enabled for a logged-in session.
        adapter.setLoadingEnabled(UserSession.getInstance().isLoggedIn());
        // Tapping the load-more footer calls onReload. Because page follows the item count, that
        // fetches the next slice rather than the first again.
        adapter.setFooterLayout(R.layout.view_item_load_more, () -> onReload());
        adapter.setNoMoreView(R.layout.view_item_no_more);
        pullRecycleView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.clear();
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        // The page field carries an item offset, not a page index. With 20 rows shown the request
        // asks for page 20, and after onResume clears the adapter it asks for 0.
        query.page = adapter.getCount();
        if (adapter.getCount() == 0) {
            showLoading();
        }
        Subscription subscription = ClientService.getInstance()
                .getPerformanceList(query)
                .compose(ErrorTransformer.create(this, new ResponseCallback() {
                    // Failures on the first load replace the screen with an error view. Once rows
                    // exist, only the footer shows an error, so the loaded rows stay visible.
                    @Override
                    public void onRefused(String code, String message) {
                        if (adapter.getCount() == 0) {
                            showError(message);
                        } else {
                            pullRecycleView.showLoadMoreError();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (adapter.getCount() == 0) {
                            showNetworkError();
                        } else {
                            pullRecycleView.showLoadMoreError();
                        }
                    }
                }))
                .subscribe(this::showResult);
        loadSubscription = subscription;
        subscriptions.add(subscription);
    }

    /**
     * An empty response on a later page only stops load-more, which ends the paging. A non-empty
     * page is appended and finishLoad resets the footer for the next tap.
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
            pullRecycleView.finishLoad();
        }
    }
}
