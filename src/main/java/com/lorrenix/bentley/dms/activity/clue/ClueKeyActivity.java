/*
 * Shows a paged list of key clues, appending one page per request. onResume clears the adapter and
 * calls onReload, which sets keyRequest.start to the number of rows already shown before fetching.
 * The adapter's load-more footer calls onReload again, so each call continues from where the list
 * ends. renderResult appends each page and either finishes the recycler's loading state or shows
 * the no-more footer once a page comes back empty.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.adapter.clue.ClueListAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.ClueListResponse;
import com.lorrenix.bentley.entry.request.FollowUpQuery;

import rx.Subscription;

/**
 * 重点线索列表页面
 */

public class ClueKeyActivity extends AbsActivity {

    private PullRecycleView recycler;
    private ClueListAdapter adapter;
    private Subscription loadSubscription;
    private FollowUpQuery keyRequest;

    @Override
    protected int getLayoutId() {
        return AppResource.Layout.dms_activity_pull_recycler;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setupViews();
        initList();
        keyRequest = new FollowUpQuery();
    }

    private void setupViews(){
        recycler = (PullRecycleView) findView(AppResource.Id.recycler_pull);
    }

    private void initList(){
        setToolbarTitle("重点客户");
        setEmptyIcon(AppResource.Drawable.icon_empty_client);
        setEmptyText(AppResource.ResString.dms_empty_clue);

        recycler.setLayoutManager(createLayoutManager());

        adapter = new ClueListAdapter(this);
        // The seller of each clue is shown only to managers.
        adapter.setShowSeller(UserSession.getInstance().isManager());
        // The load-more footer calls onReload, which requests the next page from the current row
        // count.
        adapter.setFooterLayout(AppResource.Layout.view_item_load_more, () -> onReload());
        adapter.setNoMoreView(AppResource.Layout.view_item_no_more);
        recycler.setAdapter(adapter);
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
        if(loadSubscription != null){
            loadSubscription.unsubscribe();
        }
        // Sets the page offset from the current rows: with 20 rows shown, start is 20 and the next
        // page is requested. After onResume clears the list, start is 0.
        keyRequest.start = adapter.getDataCount();
        if(adapter.getDataCount() == 0){
            showLoading();
        }
        Subscription subscription = ClientService.getInstance().getKeyClues(keyRequest)
                .compose(ErrorTransformer.create(this,
                        new ResponseCallback() {
                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                // A server failure hides the loading view and passes the message
                                // to the recycler. A network error lets the recycler choose
                                // between a full-page and a footer error, based on whether any
                                // rows exist.
                                hideLoading();
                                recycler.finishLoading(false,
                                        errorMessage);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                recycler.showNetError(adapter.getDataCount() == 0);
                            }
                        }))
                .subscribe(clueListResponse -> renderResult(clueListResponse));
        loadSubscription = subscription;
        subscriptions.add(subscription);
    }

    /**
     * A first page sets the total and clears the adapter before adding. Later pages append and end
     * the recycler's loading state so that another page can be requested, and an empty page shows
     * the no-more footer.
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
        recycler.finishLoad();
    }
}
