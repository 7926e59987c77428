/*
 * Shows the list of sources in a pull-to-refresh list and lets the user add or delete entries.
 * onReload loads the list and runs on every onResume, on every pull-to-refresh and after each
 * delete, so returning from SourceAddActivity shows the new source. A delete tapped in the adapter
 * first asks for confirmation, then sends the request and reloads on success.
 */
package com.lorrenix.bentley.dms.activity.preference;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.request.SourceDeleteRequest;
import com.lorrenix.bentley.dms.ui.adapter.SourceAdapter;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.entry.model.DataWrapper;
import com.lorrenix.bentley.entry.model.DmsRequest;

import java.util.Collection;
import java.util.List;

import rx.Subscription;

/**
 * 来源设置
 */

public class SourceActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener, SourceAdapter.OnDeleteListener {

    PullRecycleView recycleView;

    /**
     * Owns the displayed rows and reports delete taps back through onDelete.
     */
    private SourceAdapter sourceAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_clue_source;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recycleView = (PullRecycleView) findView(R.id.recycle_view);
        initRecycleView();
    }

    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {
        setToolbarTitleRes(R.string.dms_preference_source_title);
        recycleView.setLayoutManager(createLayoutManager());
        recycleView.addItemDecoration(new SpaceItemDecoration());
        sourceAdapter = new SourceAdapter(this);
        sourceAdapter.setOnDeleteListener(this);
        recycleView.setAdapter(sourceAdapter);
        recycleView.setRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, including after
        // SourceAddActivity closes.
        onReload();
    }

    /**
     * 加载来源数据
     */
    @Override
    protected void onReload() {
        super.onReload();

        showLoading();
        // A refused response shows its message and any other error shows the network error page;
        // the subscription goes into the inherited subscriptions collection.
        final Subscription subscription = ClientService.getInstance().loadSources(new DmsRequest())
                .compose(ErrorTransformer.create(this, new ResponseCallback() {

                    @Override
                    public void onRefused(String code, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }
                }))
                .subscribe(this::onSourceLoaded);
        subscriptions.add(subscription);
    }

    /**
     * 来源加载回调
     */
    private void onSourceLoaded(AgreeResult response) {

        // The add action is set only after a successful load, so it is absent while the first load
        // is pending or has failed.
        setRightTextRes(R.string.dms_add, this::onAddClick);

        if (null != response.data) {
            // The payload's value is treated as a List; a null or empty value shows the empty page
            // instead of rows.
            if (((DataWrapper) response.data).value != null && ((List) ((DataWrapper) response.data).value).size() > 0) {
                // Clearing first makes each reload replace the rows rather than append to them.
                sourceAdapter.clear();
                sourceAdapter.addAll((Collection) ((DataWrapper) response.data).value);
                hideLoading();
            } else {
                showEmpty();
            }
        } else {
            showEmpty();
        }
    }

    /**
     * 跳转到设置来源界面
     */
    private void onAddClick(View v) {
        startActivity(new Intent(this, SourceAddActivity.class));
    }

    /**
     * 删除来源
     */
    private void deleteSource(Long id) {
        SourceDeleteRequest sourceDeleteRequest = new SourceDeleteRequest();
        sourceDeleteRequest.id = id;
        showProgressDialog("删除中...");
        final Subscription subscription = ClientService.getInstance().deleteSource(sourceDeleteRequest)
                .compose(ErrorTransformer.create(this, createResponseCallback()))
                .subscribe(this::onDeleteSuccess);
        subscriptions.add(subscription);
    }

    /**
     * 删除完成回调
     */
    private void onDeleteSuccess(AgreeResult commonResponse) {
        dismissProgress();
        // Reloads so the removed source disappears from the list.
        onReload();
    }

    @Override
    public void onDelete(Long id) {
        // The delete request runs only from the dialog's confirm callback, carrying the id that
        // the adapter reported.
        DialogUtils.showConfirm(this, getString(R.string.dms_preference_delete_source),
                getString(R.string.dms_preference_delete_source_content),
                (DialogInterface dialog, int which) -> onDeleteConfirmed(id, dialog, which), null);
    }

    private void onDeleteConfirmed(Long id, DialogInterface dialog, int which) {
        deleteSource(id);
    }

    @Override
    public void onRefresh() {
        onReload();
    }
}
