/*
 * Shows the clues for a set of client ids passed in through the intent, as one list that is loaded
 * in a single call. The constructor creates the request filter, initData parses the "client_ids"
 * extra into it and builds the adapter, and each onResume clears the adapter and calls onReload,
 * which fetches the clues and hands them to renderResult. The adapter's data count decides each
 * branch: while it is zero, the loading, error and empty states cover the whole page, and once
 * rows exist, failures fall back to the recycler's load-more failure state.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.adapter.clue.ClueListAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.common.util.NumberUtils;
import com.lorrenix.bentley.dms.domain.ClueListResponse;
import com.lorrenix.bentley.dms.request.ClueBatchRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 批量线索列表页面
 */

public class ClueBatchListActivity extends AbsActivity {

    private PullRecycleView recycler;
    private ClueListAdapter adapter;
    private ClueBatchRequest filter;
    /**
     * Holds the latest request so that onReload can cancel it before starting another. It is also
     * added to the shared subscriptions list.
     */
    private Subscription batchSubscription;

    public ClueBatchListActivity(){
        filter = new ClueBatchRequest();
    }

    /**
     * clientIds is a comma-separated string, optionally wrapped in brackets, for example
     * "[12,34]".
     */
    public static Intent newIntent(Context context, String clientIds){
        Intent intent = new Intent(context, ClueBatchListActivity.class);
        intent.putExtra("client_ids", clientIds);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return AppResource.Layout.dms_activity_pull_recycler;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        recycler = (PullRecycleView) findView(AppResource.Id.recycler_pull);

        readClientIds();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first brings the data count to zero, so onReload shows the full-page loading
        // state and renderResult replaces the rows instead of appending to them.
        adapter.clear();
        onReload();
    }

    /**
     * For example, "[12,abc,-3,34]" loses its brackets and is split on commas. NumberUtils.toLong
     * falls back to 0 for "abc", and only positive values are kept, giving [12, 34]. A missing or
     * empty extra leaves filter.clientIds untouched.
     */
    private void readClientIds(){
        String ids = getIntent().getStringExtra("client_ids");
        // the ids may arrive wrapped in square brackets
        if(StringUtils.isNotEmpty(ids) && ids.startsWith("[") && ids.endsWith("]")){
            ids = ids.substring(1, ids.length() - 1);
        }
        if(StringUtils.isNotEmpty(ids)){
            String[] idArray = ids.split(",");
            List<Long> clientIds = new ArrayList<>();
            for(String idStr: idArray){
                long idLong = NumberUtils.toLong(idStr, 0L);
                if(idLong > 0){
                    clientIds.add(idLong);
                }
            }
            filter.clientIds = clientIds;
        }
    }

    private void initList(){
        setToolbarTitle("其他线索");
        setEmptyIcon(AppResource.Drawable.icon_empty_client);
        setEmptyText(AppResource.ResString.dms_empty_clue);

        recycler.setLayoutManager(createLayoutManager());

        adapter = new ClueListAdapter(this);
        adapter.setShowSeller(true);
        adapter.setNoMoreView(AppResource.Layout.view_item_no_more);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onReload() {
        super.onReload();

        // Cancels a request still in flight so that an older response cannot render after a newer
        // reload has begun.
        if(batchSubscription != null){
            batchSubscription.unsubscribe();
        }

        if(adapter.getDataCount() == 0){
            showLoading();
        }
        // Nothing in this class changes the filter after readClientIds, so every reload sends the
        // same request.
        Subscription subscription = ClientService.getInstance().getBatchClues(filter)
                .compose(ErrorTransformer.create(this,
                        new ResponseCallback() {
                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                if(adapter.getDataCount() == 0) {
                                    showError(errorMessage);
                                }else{
                                    recycler.onLoadMoreFailed();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if(adapter.getDataCount() == 0) {
                                    showNetworkError();
                                }else{
                                    recycler.onLoadMoreFailed();
                                }
                            }
                        }))
                .subscribe(clueListResponse -> renderResult(clueListResponse));
        batchSubscription = subscription;
        subscriptions.add(subscription);
    }

    /**
     * A null response or an empty list shows the empty page if no rows exist, and the no-more
     * footer otherwise. On a first result the total is set and the adapter cleared before adding.
     * The no-more footer is always shown at the end, because the whole batch arrives in one
     * response.
     */
    private void renderResult(ClueListResponse resp){
        if(resp == null || resp.list == null ||
                resp.list.size() == 0){
            if(adapter.getDataCount() == 0){
                showEmpty();
            }else {
                adapter.showNoMore();
            }
            return;
        }

        if(adapter.getDataCount() == 0) {
            showContent();

            adapter.setTotal(resp.total);
            adapter.clear();
        }

        adapter.addAll(resp.list);
        adapter.showNoMore();
    }
}
