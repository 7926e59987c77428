/*
 * Searches partner companies by the text in the search box and pages the results into a
 * pull-to-load list. The list's load callback runs loadSearchResults, which sends the current page
 * and the box text, then advances the page on success. A search key or Enter, a first resume, or a
 * resume after any PlaceholderModel bus event reloads the list. Analytics events are tracked for
 * page entry and search box focus.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.event.PlaceholderModel;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.SellerSearchAdapter;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.request.SearchPageRequest;

public class SellerSearchActivity extends BaseFragmentActivity {

    private PullRecyclerView recyclerView;
    private SellerSearchAdapter adapter;
    private EditText searchInput;
    /**
     * The next page number to request, starting at 1; it rises by one after each successful
     * response.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.trackEvent("page_FindCorp");
        setContentView(R.layout.source_activity_seller_search);

        // init views
        initViews();
        // init recycle view
        initList();
        // Any PlaceholderModel event marks the list for reloading; the reload happens on the next
        // onResume.
        addSubscription(RxBus.getInstance().toObservable(PlaceholderModel.class).subscribe(placeholderModel -> {
            needRefresh = true;
        }));
    }

    /**
     * Starts true, so the first onResume does the initial load.
     */
    private boolean needRefresh = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared before reloading, so a later resume with no new event does not load again.
            needRefresh = false;
            recyclerView.reload();
        }
    }

    private void initViews() {
        // 返回
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());
        // 搜索框
        searchInput = findViewById(R.id.et_search);
        // 列表
        recyclerView = findViewById(R.id.recycler_view);
    }

    private void initList() {
        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new SellerSearchAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(this::loadSearchResults);

        searchInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                EventTracker.trackEvent("FindCorp_SearchCorp_click");
            }
        });
        searchInput.setOnKeyListener((view, i, keyEvent) -> {
            // Reacts only on key release, so a single press reloads once. Returning false lets the
            // EditText handle the key too.
            if (((i == KeyEvent.KEYCODE_SEARCH || i == KeyEvent.KEYCODE_ENTER) && keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                recyclerView.reload();
            }
            return false;
        });
    }

    private void loadSearchResults() {
        // An empty adapter, as after a reload, restarts paging from page 1.
        if (adapter.getDataCount() == 0) {
            page = 1;
        }
        // When page equals SessionHelper.pageSize and openLoginIfVisitor returns true, no request is
        // sent and the error view asks for login.
        if (page == SessionHelper.pageSize && SessionHelper.openLoginIfVisitor(this)) {
            recyclerView.showError("登录后访问");
        } else {
            // 基本参数
            SearchPageRequest searchPageRequest = new SearchPageRequest();
            searchPageRequest.current = page;
            // The page size is fixed at 20 per request.
            searchPageRequest.size = 20;

            // The text is read on every request, so later pages use whatever the box holds at that
            // moment.
            searchPageRequest.searchTxt = searchInput.getText().toString();

            // 执行请求
            addSubscription(SubscribeApiProvider.getSubscribeApi().listFindPartners(searchPageRequest)
                    .compose(ResultTransformer.create(this, new Callback() {
                        @Override
                        public void onRefused(String errorCode, String message) {
                            recyclerView.showError(message);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            recyclerView.showNetworkError();
                        }
                    })).subscribe(pageResult -> {
                        // The page is advanced before the records are checked, so an empty page
                        // also moves it forward.
                        page++;

                        // The same loadNextPage call is used here and below when the last page is
                        // passed.
                        if (pageResult.records == null || pageResult.records.size() == 0) { // 无数据
                            recyclerView.loadNextPage();
                        } else {
                            // Only a response to page 1 clears old rows, so a new search replaces
                            // the results instead of appending to them.
                            if (searchPageRequest.current == 1) {
                                adapter.clear();
                            }
                            adapter.addAll(pageResult.records);
                            // 判断有无更多
                            if (page > pageResult.pages) {
                                recyclerView.loadNextPage();
                            }
                            recyclerView.showContent();
                        }
                    }));
        }
    }
}
