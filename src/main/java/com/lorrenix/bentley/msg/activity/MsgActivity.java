/*
 * Shows one message category as a paged list, with pull-to-refresh, load-more paging and a toolbar
 * action that marks every message read. initData reads the category from the intent, builds the
 * views and adapter, then starts the first load through onReload and onRefresh. pageNo is the
 * shared state: onRefresh resets it to 1, and each page that returns items is appended and moves
 * it forward. The value of pageNo decides whether a result updates the whole-list progress, empty
 * or error views or only the load-more footer. Tapping an unread item marks it read on the server
 * and locally, then opens a web page or a routed screen.
 */
package com.lorrenix.bentley.msg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.route.ModuleRouteCode;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.msg.R;
import com.lorrenix.bentley.msg.adapter.MsgAdapter;
import com.lorrenix.bentley.msg.api.MsgApiFactory;
import com.lorrenix.bentley.msg.model.MsgItem;
import com.lorrenix.bentley.msg.request.MsgListRequest;
import com.lorrenix.bentley.msg.request.ReadAllRequest;
import com.lorrenix.bentley.msg.request.ReadMsgRequest;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 消息列表
 */
public class MsgActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnErrorListener,
        RecyclerArrayAdapter.OnMoreListener {
    private EasyRecyclerView recyclerView;
    private MsgAdapter adapter;
    /**
     * Page to request next. It starts at 1 and goes up only after a page with items is appended,
     * so a failed or empty page is requested again on retry.
     */
    private int pageNo;
    /**
     * Category read from the intent. It is sent with every list, read-one and read-all request.
     */
    private int bizType;
    private String bizName;

    /**
     * Both extras are read back in readIntentExtras. A null bizType is stored as null and reads back as
     * 0.
     */
    public static Intent newIntent(Context context, Integer bizType, String bizName) {
        Intent intent = new Intent(context, MsgActivity.class);
        intent.putExtra("biz_type", bizType);
        intent.putExtra("biz_name", bizName);
        return intent;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msg_activity_msg_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Order matters: the title and requests need the extras, and loadMsgList needs the adapter
        // built by initView.
        readIntentExtras();
        initView();
        onReload();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        bizType = intent.getIntExtra("biz_type", 0);
        bizName = intent.getStringExtra("biz_name");
    }

    private void initView() {
        setToolbarTitle(bizName);
        // 全部已读
        setRightTextRes(R.string.msg_right_btn, v -> {
            trackPage("message_center_all_read_click");
            EventTracker.trackEventWithContent("lorrenix_message_top_block_click", "allread");
            // The read-all request is sent only if the user confirms this dialog.
            DialogUtils.showConfirm(this, "", "是否将所有消息设为已读?", (dialog, which) -> {
                ReadAllRequest request = new ReadAllRequest();
                request.bizType = bizType;
                addSubscription(MsgApiFactory.getApi().readAll(request)
                        .compose(RequestTransformer.create(this, new ToastCallback()))
                        .subscribe(response -> {
                            // The response is a boxed Boolean, so it is checked for null before
                            // unboxing. On true the list reloads from page 1 so the unread tags
                            // update.
                            if (response != null && response) {
                                onRefresh();
                            }
                        }));
            }, null);
        });
        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.setRefreshListener(this);
        // 设置加载中样式、空样式、失败样式
        recyclerView.setProgressView(R.layout.view_progress);
        recyclerView.setEmptyView(R.layout.msg_view_empty);
        recyclerView.setErrorView(R.layout.view_error);
        // Clicking the reload view restarts from page 1 through onReload.
        recyclerView.findViewById(R.id.reload).setOnClickListener(v -> onReload());
        // 设置适配器
        adapter = new MsgAdapter(this);
        adapter.setOnMsgClickListener(position -> {
            EventTracker.trackEventWithContent("lorrenix_message_top_block_click", "todoviewdetails");
            MsgItem item = adapter.getItem(position);
            // A read request is sent only for unread items. The local flag and row change only
            // when the request emits a response.
            if (!item.isRead()) {
                ReadMsgRequest request = new ReadMsgRequest();
                request.bizType = bizType;
                request.pmContentId = item.pmContentId;
                addSubscription(MsgApiFactory.getApi().readMsg(request)
                        .compose(RequestTransformer.create(this, new EmptyCallback()))
                        .subscribe(response -> {
                            item.markAsRead();
                            // Rebinds just this row, so its unread tag is hidden.
                            adapter.notifyItemChanged(position);
                        }));
            }
            // Navigation does not wait for the read request. A jmpType of "1" opens jmpValue as a
            // web page; any other value uses the route code.
            if (item.isWebJump()) {
                WebLauncher.open(this, item.jmpValue);
            } else {
                // When jmp is "5" the route code is 5. When jmp is missing or not a number it
                // falls back to 100.
                ModuleRouteCode.go(this, StringUtils.toIntOrDefault(item.jmp, 100), item.jmpValue);
            }
        });
        // The cast passes the activity as an OnMoreListener, so onMoreShow loads the next page
        // when the footer appears.
        adapter.setMore(R.layout.view_item_load_more, (RecyclerArrayAdapter.OnMoreListener) this);
        // onErrorClick on this listener resumes paging after a failed page.
        adapter.setError(R.layout.view_item_error, (RecyclerArrayAdapter.OnErrorListener) this);
        // This footer shows after stopMore, once a later page comes back empty.
        adapter.setNoMore(R.layout.view_item_no_more);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onReload() {
        super.onReload();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageNo = 1; // 刷新首先重置当前页码
        loadMsgList();
    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onErrorClick() {
        // Resuming shows the load-more footer again, and onMoreShow retries the same pageNo
        // because a failure never advanced it.
        adapter.resumeMore();
    }

    @Override
    public void onMoreShow() {
        loadMsgList();
    }

    @Override
    public void onErrorShow() {

    }

    private void loadMsgList() {
        MsgListRequest request = new MsgListRequest();
        request.bizType = bizType;
        request.pageNo = pageNo;

        // The first page clears old items and shows full-screen progress. Later pages, such as
        // pageNo 3, keep the items already loaded.
        if (pageNo <= 1) {
            // 首次加载之前先清空列表数据
            adapter.clear();
            // 首次加载显示加载中提示
            recyclerView.showProgress();
        }
        addSubscription(MsgApiFactory.getApi().getMsgList(request)
                .compose(RequestTransformer.create(this, new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        // onRefused and onFailure use the same branching, so the first-load and
                        // later-page indicators are settled either way.
                        if (pageNo <= 1) {
                            // 移除加载中提示
                            recyclerView.showError();
                        } else {
                            // A failed later page keeps the loaded items and shows the error
                            // footer. Tapping that footer calls onErrorClick.
                            adapter.pauseMore();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (pageNo <= 1) {
                            // 移除加载中提示
                            recyclerView.showError();
                        } else {
                            adapter.pauseMore();
                        }
                    }
                }))
                .subscribe(response -> {
                    // A null or empty result ends the data. On page 1 it shows the empty view; on
                    // a later page it shows the no-more footer. pageNo stays unchanged.
                    if (response == null || response.result == null || response.result.size() == 0) {
                        if (pageNo <= 1) {
                            recyclerView.showEmpty();
                        } else {
                            adapter.stopMore();
                        }
                        return;
                    }
                    if (pageNo <= 1) {
                        recyclerView.showRecycler();
                    }
                    adapter.addAll(response.result);
                    // For example, 10 items on page 1 are added and pageNo becomes 2, so the next
                    // onMoreShow requests page 2.
                    pageNo++;
                }));
    }
}
