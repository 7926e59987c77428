/*
 * Shows a paged clue list for a report cell in one of two modes, grouped by seller or by car
 * series. Each intent factory stores an activity_type, and initQuery builds only the matching
 * query object. onReload picks the matching ClientService call from the same flag. Paging works by
 * offset: each request's page is the adapter's current item count, the load-more footer calls
 * onReload, and onResume clears the adapter to restart from zero.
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
import com.lorrenix.bentley.dms.query.ClueReportSellerQuery;
import com.lorrenix.bentley.dms.query.ClueReportSeriesQuery;
import com.lorrenix.bentley.util.StringUtils;

import com.lorrenix.bentley.entry.model.ApiResult;

import rx.Observable;
import rx.Subscription;

public class ClueReportActivity extends AbsActivity {

    /**
     * Values of the "activity_type" extra. They decide which query field is built and which
     * request is sent.
     */
    private static final int TYPE_SELLER = 1;
    private static final int TYPE_SERIES = 2;

    /**
     * Set once in initQuery. Only the query for this mode is created, and the other query field
     * stays null, so both reload branches must test the same flag.
     */
    private int activityType;

    private ClueReportSellerQuery sellerQuery;
    private ClueReportSeriesQuery seriesQuery;

    /**
     * Seller mode can carry both seller id and source. initQuery reads only one of them, depending
     * on type.
     */
    public static Intent createSellerIntent(Context context, String title, Integer type, Long sellerId,
                                            Integer level, Long source,
                                            String minTime, String maxTime) {
        Intent intent = new Intent(context, ClueReportActivity.class);
        intent.putExtra("activity_type", TYPE_SELLER);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("level", level);
        intent.putExtra("source", source);
        intent.putExtra("seller_id", sellerId);
        intent.putExtra("min_time", minTime);
        intent.putExtra("max_time", maxTime);
        return intent;
    }

    /**
     * Series mode has no level, source or seller; it filters by series id, type and dates.
     */
    public static Intent createSeriesIntent(Context context, String title, Integer type, Long seriesId,
                                            String minTime, String maxTime) {
        Intent intent = new Intent(context, ClueReportActivity.class);
        intent.putExtra("activity_type", TYPE_SERIES);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("series_id", seriesId);
        intent.putExtra("min_time", minTime);
        intent.putExtra("max_time", maxTime);
        return intent;
    }

    private PullRecycleView pullRecycleView;
    private ClueListAdapter adapter;
    private Subscription loadSubscription;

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

    private void initQuery() {
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));

        // An intent without the extra is treated as seller mode.
        activityType = intent.getIntExtra("activity_type", TYPE_SELLER);

        String beginDate = intent.getStringExtra("min_time");
        String endDate = intent.getStringExtra("max_time");
        if (activityType == TYPE_SELLER) {
            sellerQuery = new ClueReportSellerQuery();
            // For seller queries a missing type defaults to 1. Type 1 filters by seller id, and
            // only by a positive one. Any other type filters by source, which defaults to 0, and
            // sellerId is left unset.
            sellerQuery.type = intent.getIntExtra("type", 1);
            sellerQuery.level = intent.getIntExtra("level", -1);
            if (sellerQuery.type == 1) {
                long sellerId = intent.getLongExtra("seller_id", 0);
                if (sellerId > 0) {
                    sellerQuery.sellerId = sellerId;
                }
            } else {
                sellerQuery.source = intent.getLongExtra("source", 0);
            }
            // Dates become whole-day bounds. A begin date D is sent as "D 00:00:00" and an end
            // date E as "E 23:59:59". The same rule is repeated for the series query below.
            if (StringUtils.isNotEmpty(beginDate)) {
                sellerQuery.minTime = beginDate + " 00:00:00";
            }
            if (StringUtils.isNotEmpty(endDate)) {
                sellerQuery.maxTime = endDate + " 23:59:59";
            }
        } else {
            seriesQuery = new ClueReportSeriesQuery();
            seriesQuery.type = intent.getIntExtra("type", -1);
            // A missing series id is sent as -1.
            seriesQuery.seriesId = intent.getLongExtra("series_id", -1);
            if (StringUtils.isNotEmpty(beginDate)) {
                seriesQuery.minTime = beginDate + " 00:00:00";
            }
            if (StringUtils.isNotEmpty(endDate)) {
                seriesQuery.maxTime = endDate + " 23:59:59";
            }
        }
    }

    private void initAdapter() {
        setEmptyIcon(R.drawable.icon_empty_client);
        setEmptyText(R.string.dms_empty_clue);
        pullRecycleView.setLayoutManager(createLayoutManager());
        adapter = new ClueListAdapter(this);
        // The adapter's loading state is only enabled for a logged-in session.
        adapter.setLoadingEnabled(UserSession.getInstance().isLoggedIn());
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
        // The offset goes into whichever query this mode built. With 15 rows shown, page becomes
        // 15.
        if (activityType == TYPE_SELLER) {
            sellerQuery.page = adapter.getCount();
        } else {
            seriesQuery.page = adapter.getCount();
        }
        if (adapter.getCount() == 0) {
            showLoading();
        }

        // Both calls return the same result type, so one error transformer and one showResult
        // serve either mode.
        Observable<ApiResult<ClueListResponse>> listRequest;
        if (activityType == TYPE_SELLER) {
            listRequest = ClientService.getInstance().getSellerClueList(sellerQuery);
        } else {
            listRequest = ClientService.getInstance().getSeriesClueList(seriesQuery);
        }
        Subscription subscription = listRequest
                .compose(ErrorTransformer.create(this, new ResponseCallback() {
                    // A refusal hides the loading view and hands the server message to
                    // finishLoading with false. A network error passes whether the list is still
                    // empty, so showNetError can choose its full or inline form.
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
        subscriptions.add(subscription);
    }

    /**
     * An empty response shows the empty view on the first page and only stops load-more on later
     * pages. A first non-empty page switches to content and records the total before the rows are
     * appended.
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
