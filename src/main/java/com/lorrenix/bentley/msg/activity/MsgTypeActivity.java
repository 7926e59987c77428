/*
 * Shows the message box, one row per category, loaded from getMsgBox. The list reloads on every
 * onResume, so counts update after returning from a category. Pull-to-refresh and the reload
 * button run the same load. Each load shows progress, then replaces all rows on success or shows
 * the error view on refusal or failure.
 */
package com.lorrenix.bentley.msg.activity;

import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.msg.R;
import com.lorrenix.bentley.msg.adapter.MsgTypeAdapter;
import com.lorrenix.bentley.msg.api.MsgApiFactory;

import rx.Subscription;

/**
 * 消息中心列表
 */
public class MsgTypeActivity extends AbsActivity implements PullRecycleView.OnPullRefreshListener {
    private PullRecycleView recyclerView;
    private MsgTypeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.msg_activity_msg_type;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (PullRecycleView) findViewById(R.id.recycler_msg);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        EventTracker.trackEvent("lorrenix_message_view");
        setToolbarTitleRes(R.string.msg_title);
        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.addItemDecoration(new SepMarginLeftLine(15));
        // The recycler is shown first; the load in onResume then switches it to progress.
        recyclerView.showRecycler();
        recyclerView.setEmptyView(R.layout.msg_view_empty);
        recyclerView.findViewById(R.id.reload).setOnClickListener(view -> {
            onPullRefresh();
        });
        recyclerView.setPullRefreshListener(this);
        adapter = new MsgTypeAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume会进行加载
        onPullRefresh();
    }

    @Override
    public void onPullRefresh() {
        recyclerView.showProgress();
        // The request carries only the plain device parameters, with no category or page. The
        // subscription goes into the inherited subscriptions collection.
        Subscription subscription = MsgApiFactory.getApi().getMsgBox(new DeviceParams())
                .compose(RequestTransformer.create(this, new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        recyclerView.showError();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recyclerView.showError();
                    }
                }))
                .subscribe(response -> {
                    // Existing rows are cleared before the response is added, so repeated resumes
                    // do not duplicate categories.
                    adapter.clearItems();
                    adapter.addItems(response);
                });
        subscriptions.add(subscription);
    }
}
