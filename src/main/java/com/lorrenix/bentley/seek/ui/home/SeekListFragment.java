/*
 * Shows a pull-to-refresh list of SeekListItem rows whose data comes from a PageLoader given at
 * creation. The fragment itself holds the adapter, the paging offset and the empty, progress and
 * error views. lazyLoad resets page to 0 and calls loadData, which clears the rows and asks the
 * loader for that offset. The Subscriber built by createCallback appends the reply and sets page
 * to the adapter's row count, so the next load-more starts after the last row held. Returns from
 * screens opened by the action classes come back through onActivityResult, which either removes
 * one deleted row or reloads from offset 0.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.DividerLine;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.model.SeekListItem;
import com.lorrenix.bentley.seek.ui.bid.BidListActivity;
import com.lorrenix.bentley.seek.ui.bid.MyBidDetailActivity;
import com.lorrenix.bentley.seek.ui.publish.SeekPublishActivity;
import com.lorrenix.bentley.seek.ui.quote.QuotationListActivity;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailActivity;
import com.lorrenix.bentley.seek.ui.seekdetail.success.SeekSuccessActivity;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows seeks in pages supplied by a PageLoader from the host. listType picks which click handlers
 * the rows get: 1003 gets OwnSeekActions, 1004 and 1005 get QuoteActions, and any other value gets
 * DefaultActions.
 */
public class SeekListFragment extends AbsFragment {
    /**
     * Bound in initViews; scrollToTop and lazyLoad check it for null because the host can call
     * them before the views exist.
     */
    PullRecycleView recycleView;

    private SeekListAdapter adapter;
    private int listType = -1;
    /**
     * Offset of the next row to request, not a page index: 0 means a fresh load, and each reply
     * sets it to the adapter's row count, e.g. 20 after a first reply of 20 rows. The volatile
     * modifier makes a write visible to reads on any thread.
     */
    private volatile int page = 0;
    /**
     * Set only by newInstance and cleared in onDetach. While it is null, loadData still clears the
     * rows and shows progress but sends no request.
     */
    private PageLoader pageLoader;

    private void bindViews(View view) {
        recycleView = (PullRecycleView) view.findViewById(R.id.view_seek_car_list);
    }

    /**
     * Fields are set directly, not through arguments. A fragment rebuilt by the system goes
     * through the no-arg constructor, so listType starts at -1 and is read back from saved state
     * in setupAdapter, while pageLoader stays null.
     */
    public static SeekListFragment newInstance(int type, PageLoader loader) {
        SeekListFragment fragment = new SeekListFragment();
        fragment.listType = type;
        fragment.pageLoader = loader;
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.seek_fragment_seek_car_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViews(rootView);
    }

    /**
     * The host calls this before each first-page load. It does nothing until the views are bound.
     */
    public void scrollToTop() {
        if (recycleView != null) {
            recycleView.scrollToPosition(0);
        }
    }

    /**
     * Before onActivityCreated the adapter does not exist yet, and setupAdapter picks up the new
     * listType.
     */
    public void setListType(int type) {
        listType = type;
        if (adapter != null) {
            // Only the adapter's mode changes here. The actions object chosen in setupAdapter
            // stays in place, but its handlers read listType again at click time.
            adapter.setMode(type);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before setupRecycleView attaches it, and lazyLoad returns early
        // unless both adapter and recycleView are set, so the first load runs only after both
        // steps.
        setupAdapter(savedInstanceState);
        setupRecycleView();
        lazyLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a boxed Integer, which lets setupAdapter read it back with getInt.
        outState.putSerializable("seek_type", listType);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference. Later refreshes still reach loadData but request nothing.
        pageLoader = null;
    }

    private void setupAdapter(Bundle savedInstanceState) {
        // A type set through newInstance or setListType wins. Saved state is read only while
        // listType is still the -1 default.
        if (null != savedInstanceState && listType < 0) {
            // If the key is absent, getInt returns 0, which falls to the default actions below.
            listType = savedInstanceState.getInt("seek_type");
        }

        // Typed as DefaultActions because both subclasses extend it, so every choice handles plain
        // row taps through onSeekIdClick.
        DefaultActions actions;

        switch (listType) {
            // 我的寻车
            case 1003:
                actions = new OwnSeekActions();
                break;

            case 1004:
            case 1005:
                actions = new QuoteActions();
                break;

            // 其它情况都是最简单的展示列表
            default:
                actions = new DefaultActions();
                break;
        }

        adapter = SeekListAdapter.create(getActivity(), listType, actions);
        // The footer's load-more callback fetches from the current offset without resetting it,
        // unlike pull-to-refresh and reload.
        adapter.setFooterLayout(R.layout.view_item_load_more, loadMoreListener);
        adapter.setNoMoreFooter();
    }

    private void setupRecycleView() {
        recycleView.setLayoutManager(createVerticalLayoutManager());
        recycleView.setRefreshListener(refreshListener);
        DividerLine itemDecoration = new DividerLine().setShowLastLine(true);
        itemDecoration.setColor(ActivityCompat.getColor(getActivity(), R.color.bg_grey));
        itemDecoration.setSize(getResources().getDimensionPixelSize(R.dimen.base_padding));
        recycleView.getRecyclerView().addItemDecoration(itemDecoration);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_empty_seek, recycleView, false);
        ImageView emptyIcon = (ImageView) findViewIn(emptyView, R.id.empty_seek_icon);
        TextView emptyDesc = (TextView) findViewIn(emptyView, R.id.empty_seek_desc);
        // A loader that also implements EmptyInfo supplies its own empty-state icon and text.
        // Otherwise, including when pageLoader is null after a rebuild, the module's default icon
        // and string are used.
        if (pageLoader != null && pageLoader instanceof EmptyInfo) {
            emptyIcon.setImageResource(((EmptyInfo) pageLoader).getIconRes());
            emptyDesc.setText(((EmptyInfo) pageLoader).getDesc());
        } else {
            emptyIcon.setImageResource(R.drawable.icon_empty_source);
            emptyDesc.setText(getResources().getString(R.string.seek_empty_seek_desc));
        }

        emptyView.setVisibility(View.VISIBLE);
        emptyDesc.setVisibility(View.VISIBLE);
        recycleView.setEmptyView(emptyView);
        recycleView.setProgressView(R.layout.view_progress);

        recycleView.setErrorView(R.layout.view_error);
        // The reload button is looked up inside recycleView, so it has to be present once
        // setErrorView has run. Tapping it restarts from offset 0.
        recycleView.findViewById(R.id.reload).setOnClickListener( v -> {
            lazyLoad();
        });

        recycleView.setAdapter(adapter);
    }

    /**
     * Pull-to-refresh always restarts at offset 0, while the load-more listener below keeps the
     * current offset.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> lazyLoad();

    private PullRecyclerAdapter.OnMoreListener loadMoreListener = () -> {
        loadData();
    };

    @Override
    public void lazyLoad() {
        // Guards calls made before onActivityCreated, such as the host's keyword receiver or its
        // onActivityResult.
        if (recycleView == null || adapter == null) {
            return;
        }

        page = 0;
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes are the ones the action classes pass to startActivityForResult, e.g.
        // 4 after the seek-success screen and 9 after the bid detail screen.
        switch (requestCode) {
            // 从寻车详情返回
            case 0:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // 移除已删除的寻车，带有 back_reload 时刷新
                    removeDeletedSeek(data);
                    if (data.hasExtra("back_reload")) {
                        lazyLoad();
                    }
                }
                break;

            // 从寻车相关功能返回后刷新
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    lazyLoad();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Removes at most one row, the first whose seekId matches the delete_seek extra. A missing
     * value reads as 0.
     */
    private void removeDeletedSeek(Intent data) {
        if (data != null && data.hasExtra("delete_seek")){
            long seekId = data.getLongExtra("delete_seek", 0);
            ArrayList<SeekListItem> list = (ArrayList<SeekListItem>) adapter.getAllData();
            for (int i = 0; i < list.size(); i++){
                if (list.get(i).seekId == seekId){
                    adapter.remove(i);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    private void loadData() {
        // Records whether this request appends to the list. It is captured by the callback so that
        // a late reply can be told apart from a fresh load.
        boolean loadMore = true;

        if (page == 0) {
            loadMore = false;
            // A fresh load empties the list and shows progress before the request, so a failure
            // shows the error view instead of stale rows.
            adapter.clear();
            showProgress();
        }

        if (pageLoader != null) {
            pageLoader.load(page, createCallback(loadMore));
        }
    }

    /**
     * Each call builds a subscriber bound to one request. loadMore is fixed when the subscriber is
     * created, while page is read again when the reply arrives.
     */
    private Subscriber<List<SeekListItem>> createCallback(final boolean loadMore) {
        return new Subscriber<List<SeekListItem>>() {
            @Override
            public void onNext(List<SeekListItem> list) {
                handleResult(list);
            }

            @Override
            public void onError(Throwable e) {
                // A failed append shows the footer's load-more error and keeps the existing rows.
                // A failed fresh load replaces the list with the network error view.
                if (loadMore) {
                    recycleView.showLoadMoreError();

                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onCompleted() {
            }

            public void handleResult(List<SeekListItem> list) {
                // A load-more reply that arrives after a reset to row 0 belongs to the old list
                // and is dropped.
                if (loadMore && page == 0) {
                    return;
                }
                showContent();
                recycleView.showRecycler();
                // A null reply is treated as an empty page, so a fresh load with no rows leaves
                // the empty view showing.
                if (null == list) {
                    list = new ArrayList<>();
                }

                // A fresh load clears any rows left over since the clear in loadData. Change
                // notification is switched off only for that clear, so this reply's rows become
                // the whole list.
                if (page == 0) {
                    recycleView.setRefreshing(false);
                    if (adapter.getCount() > 0) {
                        adapter.setNotifyOnChange(false);
                        adapter.clear();
                        adapter.setNotifyOnChange(true);
                    }
                }

                adapter.addAll(list);
                recycleView.finishLoadMore();
                // The next offset is the total row count. For example, 20 rows followed by an
                // appended page of 15 gives 35. An empty appended page leaves the offset as it
                // was, so another load-more asks for the same offset.
                page = adapter.getCount();
            }
        };
    }

    /**
     * Optional second interface for a PageLoader. setupRecycleView checks for it to customise the
     * empty view.
     */
    public interface EmptyInfo {
        int getIconRes();

        String getDesc();
    }

    /**
     * page is a row offset, equal to the current row count, and 0 for a fresh load.
     * Implementations report rows through onNext; onError is only shown as a footer error when the
     * list is appending.
     */
    public interface PageLoader {
        void load(int page, Subscriber<List<SeekListItem>> callback);
    }

    /**
     * Opens the seek detail screen with request code 0, so the returned Intent goes through
     * removeDeletedSeek. When listType is 1003 the extra argument 1 is passed, whichever subclass
     * is in use.
     */
    private class DefaultActions implements SeekListAdapter.SeekIdListener {
        @Override
        public void onSeekIdClick(long seekId) {
            if (listType == 1003) {
                startActivityForResult(SeekDetailActivity.createIntent(getActivity(), seekId, 1), 0);
            } else {
                startActivityForResult(SeekDetailActivity.createIntent(getActivity(), seekId), 0);
            }

        }
    }

    /**
     * Adds the owner's row buttons. Several of them reload from offset 0 through a completion
     * callback passed to SeekNavigator. The ones that open another screen use request codes 1, 2,
     * 4 or 5, so onActivityResult reloads when that screen returns RESULT_OK.
     */
    private class OwnSeekActions extends DefaultActions implements SeekListAdapter.SeekActionListener {
        @Override
        public void onRefreshClick(SeekListItem item) {
            // A successful refresh does nothing here and does not reload the list. A failure shows
            // the network error view.
            SeekNavigator.refreshSeekToTop(getActivity(), item.seekId, () -> {}, SeekListFragment.this::showNetworkError);
        }

        @Override
        public void onFinishClick(View view, SeekListItem item) {
            ((BaseFragmentActivity) getActivity()).trackEventWithType("seek_car_finish_seek_click", "寻车列表");
            // Of the three callbacks, the first two start a follow-up screen and also reload at
            // once, and the third only reloads.
            SeekNavigator.loadOperationMenu((BaseFragmentActivity) getActivity(), item.seekId,
                    view, () -> {
                        startActivityForResult(SeekSuccessActivity.createIntent(getActivity(), item.seekId), 4);
                        lazyLoad();
                    }, () -> {
                        startActivityForResult(SeekPublishActivity.createIntentForSeek(getActivity(), item.seekId, item.seekType), 5);
                        lazyLoad();
                    }, SeekListFragment.this::lazyLoad);
        }

        @Override
        public void onApplyAdvancePaymentClick(SeekListItem item) {
            SeekNavigator.handleQuoteAction((BaseFragmentActivity) getActivity(), 1,
                    item.seekId, SeekListFragment.this::lazyLoad);
            ((BaseFragmentActivity) getActivity()).trackEventWithType("seek_car_apply_loan_click", "寻车列表");

        }

        @Override
        public void onApplyDepositGuaranteeClick(SeekListItem item) {
            SeekNavigator.handleQuoteAction( (BaseFragmentActivity) getActivity(), 2,
                    item.seekId, SeekListFragment.this::lazyLoad);
            ((BaseFragmentActivity) getActivity()).trackEventWithType("seek_car_deposit_guarantee_click", "寻车列表");
        }

        @Override
        public void onRepublishClick(SeekListItem item) {
            // The event is tracked and the list reloaded only in the completion callback, not when
            // the button is tapped.
            SeekNavigator.publishSeek(getActivity(), item.seekId,  () -> {
                Map<String, String> data = new HashMap<>();
                data.put("id", String.valueOf(item.seekId));
                data.put("type", "寻车列表");
                trackEvent("seek_car_republish_click", data);
                lazyLoad();
            });
        }

        @Override
        public void onCancelClick(SeekListItem item) {
            Map<String, String> data = new HashMap<>();
            data.put("type", "我的寻车列表");
            trackEvent("seek_car_cancel_seek_click", data);
            SeekNavigator.cancelSeek(getActivity(), item.seekId, SeekListFragment.this::lazyLoad);
        }

        @Override
        public void onViewOrderClick(SeekListItem item) {
            Map<String, String> data = new HashMap<>();
            data.put("type", "我的寻车列表");
            trackEvent("seek_car_check_order_click", data);
            // Request code 1 makes onActivityResult reload on RESULT_OK.
            startActivityForResult(SeekNavigator.buildSeekIntent(getActivity(), item.orderNo), 1);
        }

        @Override
        public void onViewQuoteClick(SeekListItem item) {
            Map<String, String> data = new HashMap<>();
            data.put("type", "我的寻车列表");
            trackEvent("seek_car_check_quote_click", data);
            startActivityForResult(BidListActivity.createDetailLinkIntent(getActivity(), item.seekId), 2);
        }

        @Override
        public void onMatchSourceClick(View view, SeekListItem item) {
            try {
                // Needs the source module. When that module is not assembled, its exception
                // message is shown as a toast and nothing opens. The last callback shows a
                // no-match dialog.
                ModuleLocator.getSourceModule().searchSeriesSkus(getActivity(), view, item.seekId, item.brandId, item.seriesId, item.modelId, item.carInfo, item.seriesName, () -> DialogUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.seek_no_match),
                        getActivity().getResources().getString(R.string.seek_no_match_hint)));
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
                ToastUtils.show(e.getMessage());
            }
        }
    }

    /**
     * Both handlers branch on listType at click time: 1004 opens quotation or bid lists, and 1005
     * opens detail screens. Any other listType makes both clicks do nothing.
     */
    private class QuoteActions extends DefaultActions implements SeekListAdapter.SeekItemListener {
        @Override
        public void onMyQuoteClick(SeekListItem item) {
            if (listType == 1004){
                Map<String, String> data = new HashMap<>();
                data.put("type", "我收到的报价");
                trackEvent("seek_car_check_quote_click", data);
                // 进入当前这条寻车的报价列表
                startActivityForResult(QuotationListActivity.createIntent(getActivity(), item.seekId), 8);

            }else if (listType == 1005){
                // 进入当前车源的寻车详情
                onSeekIdClick(item.seekId);
            }
        }

        @Override
        public void onBidItemClick(SeekListItem item) {
            if (listType == 1004){
                Map<String, String> data = new HashMap<>();
                data.put("type", "我收到的报价");
                trackEvent("seek_car_check_quote_click", data);
                // 进入报价列表
                startActivityForResult(BidListActivity.createDetailLinkIntent(getActivity(), item.seekId), 2);

            }else if (listType == 1005){
                // 进入我的报价详情
                startActivityForResult(MyBidDetailActivity.newIntent(getActivity(), item.seekId), 9);

            }
        }
    }
}
