/*
 * Shows a paged list of pick-up letters for the cached account. Each onResume clears the adapter
 * and calls loadData, which uses the adapter's item count for two things: as the request offset,
 * and to choose between full-page states (loading, empty, server or network error) and footer
 * states (load-more error, no more). The load-more footer calls loadData again to fetch the next
 * page. The right title action opens LetterApplyActivity only when the launching intent said cars
 * are available.
 */
package com.lorrenix.bentley.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.LocalCache;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.adapter.LetterListAdapter;
import com.lorrenix.bentley.finance.api.FinanceApi;
import com.lorrenix.bentley.finance.model.request.LetterListRequest;

import java.util.Collection;

import rx.Subscription;

/**
 * 提车函列表页
 */

public class LetterListActivity extends AbsActivity {


    private LetterListAdapter adapter;
    private PullRecycleView listView;
    private LetterListRequest request;
    /**
     * Defaults to true, and the extra is read with a true default too, so an intent without
     * "has_car" still allows applying.
     */
    private boolean hasCar = true;

    public static Intent newIntent(Context context, boolean hasCar) {
        Intent intent = new Intent(context, LetterListActivity.class);
        intent.putExtra("has_car", hasCar);
        return intent;
    }


    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        hasCar = getIntent().getBooleanExtra("has_car",true);
        request = new LetterListRequest();
        // Only the account id is set here; offset is written before every request in loadData.
        request.accountId = LocalCache.getInstance().accountId;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // hasCar is not re-read from the new intent; the load starts at the current item count.
        loadData();
    }

    @Override
    protected void initViews() {
        setTitleText("提车委托函列表");
        setRightTextColor(R.color.orange_FF8903);
        setRightText("提车申请", v -> {
            if(hasCar) {
                startActivity(new Intent(LetterListActivity.this, LetterApplyActivity.class));
            } else {
                ToastUtils.show("暂无可提车辆");
            }
        });
        listView = (PullRecycleView) findViewById(R.id.rv_letter_list);
        listView.setLayoutManager(newLayoutManager());

        adapter = new LetterListAdapter(this);
        adapter.setMore(R.layout.view_load_more, this::loadData);
        adapter.setNoMore(R.layout.view_no_more);

        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finance_activity_letter_list;
    }

    protected void loadData() {
        // The full-page spinner appears only for the first page. With 20 rows already shown, the
        // load-more footer gives the feedback instead.
        if(adapter.getDataCount() == 0) {
            showLoading();
        }
        // Offset equals the rows already shown: after a first page of 20 rows, the next request
        // asks for offset 20.
        request.offset = adapter.getDataCount();
        Subscription subscription = FinanceApi.getInstance().getLetterList(request)
                .compose(RequestTransformer.create(this, new RequestCallback() {
                    @Override
                    public void onError(String errCode, String errorMessage) {
                        if(adapter.getDataCount() == 0) {
                            showServerError();
                            ToastUtils.show(errorMessage);
                        } else {
                            listView.showLoadMoreError();
                        }
                        // The offset is overwritten from the item count on the next loadData
                        // anyway.
                        request.offset = 0;
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if(adapter.getDataCount() == 0) {
                            showNetError();
                        } else {
                            listView.showLoadMoreError();
                        }
                        request.offset = 0;
                    }
                }))
                .subscribe(result -> {
                    // An empty page shows the empty state when nothing is listed yet. Otherwise it
                    // stops the load-more footer so the no-more view is shown.
                    if(result.data == null || result.data.size() == 0) {
                        if(adapter.getDataCount() == 0) {
                            showEmpty();
                        } else {
                            adapter.stopMore();
                        }
                    } else {
                        if(adapter.getDataCount() == 0) {
                            showContent();
                            adapter.removeAll();
                        }
                        adapter.addAll((Collection) result.data);
                        listView.finishLoadMore();
                    }
                });

        replaceSubscription(subscription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first makes the item count 0, so each return to the screen reloads from offset
        // 0 with the full-page loading state.
        adapter.removeAll();
        loadData();
    }
}
