/*
 * Shows paged to-do clue lists in two modes chosen by the boolean "activity_type" extra. Follow
 * mode, used by the default and type factories, loads either follow-ups or to-dos depending on the
 * alarm type. Seller mode loads one seller's to-dos. Each request uses the adapter's item count as
 * its offset, and onResume clears the adapter to restart. The load-more footer calls onReload for
 * the next slice, and createLoadCallback and showResult are shared by every request.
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
import com.lorrenix.bentley.dms.constant.ClueTodoType;
import com.lorrenix.bentley.dms.domain.ClueListResponse;
import com.lorrenix.bentley.dms.query.ClueTodoQuery;
import com.lorrenix.bentley.entry.request.FollowUpQuery;

import rx.Subscription;

/**
 * 待办线索
 */
public class ClueTodoActivity extends AbsActivity {

    /**
     * 默认的预约回访列表
     */
    public static Intent createDefaultIntent(Context context) {
        // Fixes day type 1 and alarm type 1 with a preset title, in follow mode.
        Intent intent = new Intent(context, ClueTodoActivity.class);
        intent.putExtra("activity_type", true);
        intent.putExtra("title", "预约回访");
        intent.putExtra("day_type", 1);
        intent.putExtra("alarm_type", 1);
        return intent;
    }

    /**
     * 带有筛选日期的从type跳转
     */
    public static Intent createIntentWithType(Context context, String title, Integer alarmType, int dayType) {
        // A null alarmType is passed on as a boxed Integer, while dayType is a plain int.
        Intent intent = new Intent(context, ClueTodoActivity.class);
        intent.putExtra("activity_type", true);
        intent.putExtra("title", title);
        intent.putExtra("day_type", dayType);
        intent.putExtra("alarm_type", alarmType);
        return intent;
    }

    /**
     * 按销售筛选并带有日期类型跳转
     */
    public static Intent createSellerIntent(Context context, String title, Long sellerId, int alarmType, int dayType) {
        Intent intent = new Intent(context, ClueTodoActivity.class);
        intent.putExtra("activity_type", false);
        intent.putExtra("title", title);
        intent.putExtra("seller_id", sellerId);
        intent.putExtra("day_type", dayType);
        intent.putExtra("alarm_type", alarmType);
        return intent;
    }

    /**
     * True for the two follow factories and false for createSellerIntent. A missing extra means
     * seller mode.
     */
    private boolean isFollowMode;
    private String title;
    private int dayType;
    private int alarmType;
    /**
     * Only read in seller mode. In follow mode it stays null.
     */
    private Long sellerId;

    private PullRecycleView recycleView;
    private ClueListAdapter adapter;
    private Subscription loadSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_todo;
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        bindRecyclerView();
        initArguments();
        initAdapter();
    }

    private void bindRecyclerView() {
        recycleView = findView(R.id.recycle_view);
    }

    private void initArguments() {
        isFollowMode = getIntent().getBooleanExtra("activity_type", false);
        title = getIntent().getStringExtra("title");
        // A missing alarm type is 0 and a missing day type is -1. The -1 only matters where the
        // day type is sent.
        alarmType = getIntent().getIntExtra("alarm_type", 0);
        dayType = getIntent().getIntExtra("day_type", -1);
        if (!isFollowMode) {
            sellerId = getIntent().getLongExtra("seller_id", -1);
        }
    }

    private void initAdapter() {
        setTitle(title);
        setEmptyIcon(R.drawable.icon_empty_client);
        setEmptyText(R.string.dms_empty_clue);
        recycleView.setLayoutManager(createLayoutManager());
        adapter = new ClueListAdapter(this);
        adapter.setFooterLayout(R.layout.view_item_load_more, () -> onReload());
        adapter.setNoMoreView(R.layout.view_item_no_more);
        // The adapter's loading state is only enabled for a logged-in session.
        adapter.setLoadingEnabled(UserSession.getInstance().isLoggedIn());
        recycleView.setAdapter(adapter);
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

        if (adapter.getCount() == 0) {
            showLoading();
        }
        // The alarm code is mapped to a ClueTodoType on every reload. In follow mode, waitFollow
        // fetches follow-ups, and every other type fetches to-dos.
        ClueTodoType todoType = ClueTodoType.fromCode(alarmType);
        Subscription subscription = null;
        if (isFollowMode) {
            switch (todoType) {
                case waitFollow:
                    // 待跟进回访
                    FollowUpQuery query = new FollowUpQuery();
                    // The follow-up query pages through start, still set from the item count, for
                    // example 10 after ten rows.
                    query.start = adapter.getCount();
                    subscription = ClientService.getInstance().getFollowUps(query)
                            .compose(ErrorTransformer.create(this, createLoadCallback()))
                            .subscribe(this::showResult);
                    break;
                default:
                    // 待办事项
                    ClueTodoQuery todoQuery = new ClueTodoQuery();
                    todoQuery.alarmType = alarmType;
                    todoQuery.page = adapter.getCount();
                    // A day type of 0 or below, such as the -1 default, is left out of the to-do
                    // query.
                    if (dayType > 0) {
                        todoQuery.dayType = dayType;
                    }
                    subscription = ClientService.getInstance().getTodos(todoQuery)
                            .compose(ErrorTransformer.create(this, createLoadCallback()))
                            .subscribe(this::showResult);
                    break;
            }
        } else {
            // Seller mode sends the day type as dayTypeFilter without the positive check, so -1
            // goes out as is, together with the seller id.
            ClueTodoQuery todoQuery = new ClueTodoQuery();
            todoQuery.alarmType = alarmType;
            todoQuery.dayTypeFilter = dayType;
            todoQuery.sellerId = sellerId;
            todoQuery.page = adapter.getCount();
            subscription = ClientService.getInstance().getSellerTodos(todoQuery)
                    .compose(ErrorTransformer.create(this, createLoadCallback()))
                    .subscribe(this::showResult);
        }
        // Stored before the null check, so the next reload cancels whatever was started here.
        loadSubscription = subscription;
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Builds a new callback for each request. With no rows it replaces the screen with an error,
     * and with rows it shows the footer's load-more error instead.
     */
    private ResponseCallback createLoadCallback() {
        return new ResponseCallback() {
            @Override
            public void onRefused(String code, String message) {
                if (adapter.getCount() == 0) {
                    showError(message);
                } else {
                    recycleView.showLoadMoreError();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (adapter.getCount() == 0) {
                    showNetworkError();
                } else {
                    recycleView.showLoadMoreError();
                }
            }
        };
    }

    /**
     * An empty response shows the empty view for a first load and only stops load-more afterwards.
     * A first non-empty page switches to content, records the total and clears the adapter before
     * appending, and finishLoad resets the footer.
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
            recycleView.finishLoad();
        }
    }
}
