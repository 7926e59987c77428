/*
 * Shows preset posters in a three-column grid loaded 15 at a time, with a footer that loads the
 * next batch through onReload. The offset sent to the server is the adapter's item count, so page
 * 0 means a first load. Only on a first load are the full-screen progress, empty and first-load
 * error states used and the adapter cleared. Tapping a poster opens PosterDetailActivity with its
 * id.
 */
package com.lorrenix.bentley.dms.activity.poster;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.poster.PosterAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.PosterItem;
import com.lorrenix.bentley.entry.request.FollowUpQuery;

import java.util.List;

public class PosterListActivity extends AbsActivity implements RecyclerArrayAdapter.OnItemClickListener, PullRecyclerAdapter.OnMoreListener {

    PullRecycleView posterList;

    /**
     * Holds the number of items loaded so far, not a page index, and is sent as the request's
     * start.
     */
    private int page;
    private PosterAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_poster_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        posterList = (PullRecycleView) findView(R.id.poster_list);

        initList();
        onReload();
    }

    private void initList() {
        setTitleText("\u9009\u62e9\u9884\u8bbe\u6d77\u62a5");
        adapter = new PosterAdapter(this);
        adapter.setPreset(true);
        adapter.setOnItemClickListener(this);
        adapter.setFooterLayout(R.layout.view_item_load_more, this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // The adapter supplies the span of each position for the three-column grid.
        layoutManager.setSpanSizeLookup(adapter.obtainGridSpanSizeLookup(layoutManager.getSpanCount()));
        posterList.setLayoutManager(layoutManager);
        posterList.setAdapter(adapter);
        // The reload button inside the list's own view retries from the current offset.
        posterList.findViewById(R.id.reload).setOnClickListener(view -> onReload());
    }

    @Override
    protected void onReload() {
        if (page == 0) {
            posterList.showProgress();
        }
        FollowUpQuery request = new FollowUpQuery();
        request.pageSize = 15;
        request.start = page;
        addSubscription(ClientService.get().getPresetPosters(request)
                .compose(ErrorTransformer.create(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtils.show(message);
                        // The page == 0 flag tells the list whether the failure happened on the
                        // first load or a later one.
                        posterList.showError(page == 0, message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        posterList.showNetError(page == 0);
                    }
                }))
                .subscribe(this::showList));

    }

    private void showList(List<PosterItem> posters) {
        // An empty response counts as empty only on the first load; on later loads nothing is
        // added and the offset stays the same.
        if (posters == null || (posters.size() == 0 && page == 0)) {
            posterList.showEmpty();
        } else {
            posterList.showRecycler();

            if (page == 0) {
                adapter.clear();
            }
            adapter.addAll(posters);
            // Example: 15 items give start 15 for the next request, another 15 give 30, and a
            // final 4 give 34.
            page = adapter.getCount();
        }
    }

    @Override
    public void onLoadMore() {
        onReload();

    }

    @Override
    public void onItemClick(int position) {
        PosterItem item = adapter.getItem(position);
        Intent intent = new Intent(this, PosterDetailActivity.class);
        intent.putExtra("poster_id", item.id);
        startActivity(intent);
    }
}
