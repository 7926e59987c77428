/*
 * Shows the user's car listings in a pull-to-refresh list with an on-sale tab and a removed tab, a
 * manage mode with check-all and batch actions, a filter entry and a notice banner. The fragment
 * is the view side of a SourceContract presenter. The presenter builds each list request through
 * requestSources and is told the loaded count through setOffset. The fragment runs the calls
 * through CarApiProvider and RequestTransformer and renders the results. Every request's
 * Subscription goes into the inherited subscriptions container, which switchStatus clears when the
 * list status changes.
 */
package com.lorrenix.bentley.source.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.contract.SourceContract;
import com.lorrenix.bentley.source.adapter.MySourceAdapter;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.CarIdRequest;
import com.lorrenix.bentley.source.data.request.BrandSeriesStatusRequest;
import com.lorrenix.bentley.source.data.request.CarStatusRequest;
import com.lorrenix.bentley.source.data.request.CarIdListRequest;
import com.lorrenix.bentley.source.data.response.MainPageInfo;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.HashSet;
import java.util.List;

/**
 * 在售列表
 */

public class SourceListFragment extends AbsBasePagerFragment implements SwipeRefreshLayout.OnRefreshListener, PullRecyclerAdapter.OnMoreListener, SourceContract.SourceFormView, MySourceAdapter.OnItemActionListener {
    /**
     * View references bound in initViews; they stay null until onCreateView runs, so the public
     * methods that touch them need the view to exist.
     */
    TextView upTab;
    TextView downTab;
    View updateText;
    View updateSeparator;
    View expireText;
    View expireSeparator;
    View filterView;
    TextView filterText;
    ImageView filterIcon;
    PullRecycleView recyclerView;
    View downRedDot;
    RelativeLayout managerBar;
    CheckBox checkAllBox;
    TextView deleteButton;
    TextView undercarriageButton;
    View sortShadow;
    TextView rightText;
    TextView publishHintText;
    TextView noticeText;
    View leftButton;
    View rightButton;
    FrameLayout noticeLayout;

    /**
     * Tapping the close button hides the banner, and setupListeners shows it again each time the
     * view is created.
     */
    public void setNoticeVisible(boolean visible) {
        noticeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * True only between onCreateView and onDestroyView, which set and clear viewCreated.
     */
    @Override
    public boolean isActive() {
        return viewCreated;
    }

    private boolean viewCreated = false;

    private MySourceAdapter adapter;
    private ShareDialog shareDialog = null;
    /**
     * onCreateView already calls reloadList, so the first onResume skips loading. Every later
     * resume reloads and turns pull-to-refresh back on.
     */
    private boolean firstResume = true;
    /**
     * Overwritten from each first-page response in showData.
     */
    private String encodedUserId;
    /**
     * Sort choice on the on-sale tab: 0 after tapping updateText, 1 after tapping expireText.
     * reloadList and loadNextPage send 0 instead whenever the removed tab is selected.
     */
    private int tabIndex = 0;
    private boolean hasMore;
    private HashSet<String> selectedIds = new HashSet<>();
    private SourceContract.SourcePresenter presenter;
    /**
     * True when manage mode is off. toggleManageMode flips it, and the tab switches set it to
     * false first so that their toggle always lands on true.
     */
    private boolean normalMode = true;
    /**
     * True while the removed tab is active. It makes the shelf button send status 1 (put on shelf)
     * instead of 2 (take off shelf) and changes that button's label and colours.
     */
    private boolean onShelfAction = false;
    public static String allEnrollActivityUrl = ApiUrls.resolveApiUrl("activityEnroll/getAllEnrollActivity.htm");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.source_fragment_source_list, container, false);
        initViews(view);
        setupHeaderListeners(view);
        setupListeners();
        viewCreated = true;

        // reloadList calls into the presenter, so setPresenter must have run before the view is
        // created. It also uses the adapter built in setupListeners.
        reloadList();

        return view;
    }

    /**
     * Must run before setupHeaderListeners and setupListeners, because both dereference the fields
     * bound here.
     */
    private void initViews(View view) {
        publishHintText = (TextView) view.findViewById(R.id.tv_publish_hint);
        rightText = (TextView) view.findViewById(R.id.right_txt);
        upTab = (TextView) view.findViewById(R.id.btn_up);
        downTab = (TextView) view.findViewById(R.id.btn_down);
        downRedDot = view.findViewById(R.id.source_down_red_dot);
        updateText = view.findViewById(R.id.update_text);
        updateSeparator = view.findViewById(R.id.update_sep);
        expireText = view.findViewById(R.id.expire_text);
        expireSeparator = view.findViewById(R.id.expire_sep);
        filterView = view.findViewById(R.id.list_filter_view);
        filterText = (TextView) view.findViewById(R.id.list_filter_text);
        filterIcon = (ImageView) view.findViewById(R.id.list_filter_text_icon);
        recyclerView = (PullRecycleView) view.findViewById(R.id.recycler_source);
        sortShadow = view.findViewById(R.id.f_s_l_sort_pulldown_shadow);
        managerBar = (RelativeLayout) view.findViewById(R.id.btn_manager);
        checkAllBox = (CheckBox) view.findViewById(R.id.btn_check_all);
        deleteButton = (TextView) view.findViewById(R.id.btn_delete);
        undercarriageButton = (TextView) view.findViewById(R.id.btn_undercarriage);
        noticeText = (TextView) view.findViewById(R.id.tx_notice);
        leftButton = view.findViewById(R.id.btn_left);
        rightButton = view.findViewById(R.id.btn_right);
        noticeLayout = (FrameLayout) view.findViewById(R.id.layout_notice);
    }


    /**
     * Builds the adapter here, so reloadList and toggleManageMode can only be called after this
     * method has run.
     */
    private void setupListeners() {
        rightText.setOnClickListener(v -> toggleManageMode());
        filterView.setOnClickListener(v -> {
            // The highlight set here is reset to the normal colour and icon in resetFilterStyle.
            filterText.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_FF8903));
            filterIcon.setImageResource(R.drawable.source_ic_filter_highlight);
            EventTracker.trackEvent("lorrenix_sourcesale_top_screen_click");

            presenter.openFilter();
        });
        // The sale tab starts selected. reloadList reads this to decide whether tabIndex applies.
        upTab.setSelected(true);
        // Disabling the tapped option and enabling the other stops the current sort from being
        // requested twice, and selectTab reloads the first page with the new index.
        updateText.setOnClickListener(v -> {
            updateText.setEnabled(false);
            expireText.setEnabled(true);
            selectTab(0);
        });

        expireText.setOnClickListener(v -> {
            updateText.setEnabled(true);
            expireText.setEnabled(false);
            selectTab(1);
        });
        // Passing this with the footer layout makes the load-more footer call onLoadMore, which
        // fetches the next page.
        adapter = new MySourceAdapter(getActivity());
        adapter.setFooterLayout(R.layout.view_item_load_more, this);
        adapter.setNoMoreView(R.layout.view_item_no_more);
        adapter.setOnItemActionListener(this);

        recyclerView.setLayoutManager(createVerticalLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(R.layout.source_view_empty_sku);
        recyclerView.setProgressView(R.layout.view_progress);
        recyclerView.setErrorView(R.layout.view_error);
        recyclerView.setRefreshListener(this);
        // Keeps the check-all box in step when items are checked one by one, so it is ticked only
        // when the adapter reports every item checked.
        adapter.setCheckChangeListener(isAllChecked -> {
            checkAllBox.setChecked(isAllChecked);
        });
        // By the time the click listener runs, the box has already flipped, so the branch passes
        // the new state on to adapter.selectAll.
        checkAllBox.setOnClickListener(v -> {
            if (checkAllBox.isChecked()) {
                checkAllBox.setChecked(true);
                adapter.selectAll(true);
            } else {
                checkAllBox.setChecked(false);
                adapter.selectAll(false);
            }
        });

        // The notice is parsed as HTML so that the line break and the coloured bold phone number
        // render.
        noticeText.setText(Html.fromHtml("尊贵的用户：<br>" +
                "\t\t\t\t\t易达自2021年9月1日起升级为小程序交易平台。" +
                "        自此数以千计有采购需求的经销商会员将移步至易达小程序完成线上采购！如您有在售现车，请尽早联系" +
                "                <font color='#FC7A3E'><b>400-000-0000</b></font>" +
                "        加入易达分销商家行列，享受低于市场价的资金、定制仓储、线上分销等一系列专属VIP服务。本版块将于9月30日下线，特此通知。"));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the fixed number shown in the notice.
                PhoneUtils.dial(getActivity(), "4000000000");
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoticeVisible(false);
            }
        });
        setNoticeVisible(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Any resume after the first reloads the list and turns pull-to-refresh back on.
        if (firstResume) {
            firstResume = false;
        } else {
            reloadList();
            setRefreshEnabled(true);
        }
    }

    /**
     * Batch status codes: 3 deletes, and the shelf button sends 1 or 2 depending on onShelfAction.
     */
    private void setupHeaderListeners(View view) {
        view.findViewById(R.id.left_btn).setOnClickListener(v -> onBackClicked());
        upTab.setOnClickListener(v -> switchToSaleTab());
        downTab.setOnClickListener(v -> switchToRemoveTab());
        deleteButton.setOnClickListener(v -> batchOperate(3));
        undercarriageButton.setOnClickListener(v -> batchOperate(onShelfAction ? 1 : 2));
    }

    public void onBackClicked() {
        presenter.goBack();
    }

    /**
     * Setting normalMode to false and then toggling always leaves manage mode. The same call
     * relabels the shelf button for the sale tab, because onShelfAction is cleared first.
     */
    public void switchToSaleTab() {
        onShelfAction = false;
        normalMode = false;
        toggleManageMode();
        EventTracker.trackEvent("lorrenix_sourcesale_top_sale_click");
        upTab.setSelected(true);
        downTab.setSelected(false);
        presenter.onSwitchChanged(true);
    }

    public void switchToRemoveTab() {
        onShelfAction = true;
        normalMode = false;
        toggleManageMode();
        EventTracker.trackEvent("lorrenix_sourceremove_top_remove_click");
        // Opening the removed tab hides its red dot. showData can only show the dot, so the dot
        // stays hidden until a later sale-list load flags it again.
        downRedDot.setVisibility(View.GONE);
        downTab.setSelected(true);
        upTab.setSelected(false);
        presenter.onSwitchChanged(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    public void stopRefresh() {
        recyclerView.stopRefreshing();
    }

    /**
     * Replaces the whole list with the first page. The red dot is turned on only when the request
     * was for on-sale listings (removable) and the response flags it. It is never turned off here.
     */
    public void showData(MainPageInfo mainPageInfo, boolean removable) {
        if (removable && mainPageInfo.isRedPointShown()) {
            downRedDot.setVisibility(View.VISIBLE);
        }
        List<CarSku> list = mainPageInfo.rows;
        encodedUserId = mainPageInfo.encodedUserId;
        setActionsEnabled(true);
        adapter.clear();
        adapter.addAll(list);
        notifyCountChanged();
    }

    /**
     * Switched off while a request is in flight and on the error or empty views, so batch actions
     * and manage mode cannot act on a stale or empty list.
     */
    private void setActionsEnabled(boolean enabled) {
        deleteButton.setEnabled(enabled);
        undercarriageButton.setEnabled(enabled);
        rightText.setEnabled(enabled);
        checkAllBox.setEnabled(enabled);
    }

    /**
     * Adds a later page to the end of the current items, then re-enables the actions that
     * loadNextPage disabled.
     */
    public void appendItems(List<CarSku> list) {
        adapter.addAll(list);
        setActionsEnabled(true);
        notifyCountChanged();
    }

    /**
     * The presenter's offset becomes the number of loaded items. For example, after a first page
     * of 20 rows the next requestSources call starts at 20.
     */
    public void notifyCountChanged() {
        presenter.setOffset(adapter.getDataCount());
        recyclerView.showRecycler();
    }

    /**
     * The reload button lives inside the error layout, so its listener is bound each time the
     * error view is shown.
     */
    public void showErrorView() {
        recyclerView.showError();
        recyclerView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadList();
            }
        });
        setActionsEnabled(false);
    }

    public void showEmptyView() {
        recyclerView.showEmpty();
        setActionsEnabled(false);
    }

    @Override
    public void showFilterName(String text) {
        // Empty names leave the label unchanged. Names of 5 or fewer characters are shown in full.
        // From 6 characters up they become the first three plus an ellipsis, so "abcdefg" shows as
        // "abc...".
        if (!StringUtils.isEmpty(text)) {
            // long filter names are cut to their first three characters
            String shown = text.length() > 5 ? text.substring(0, 3) + "..." : text;
            filterText.setText(shown);
        }
    }

    @Override
    public void resetFilterName() {
        filterText.setText(getResources().getString(R.string.source_filter_title));
    }

    /**
     * Type 1 shows the sort options and marks the adapter as on sale. Type 0 hides the sort
     * options. Any other value keeps their visibility but still runs the reset below. Clearing
     * subscriptions drops in-flight list requests, so a late response cannot fill the freshly
     * emptied adapter.
     */
    @Override
    public void switchStatus(int type) {
        switch (type) {
            case 0:
                updateText.setVisibility(View.GONE);
                updateSeparator.setVisibility(View.GONE);
                expireText.setVisibility(View.GONE);
                expireSeparator.setVisibility(View.GONE);
                break;
            case 1:
                updateText.setVisibility(View.VISIBLE);
                updateSeparator.setVisibility(View.VISIBLE);
                expireText.setVisibility(View.VISIBLE);
                expireSeparator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        subscriptions.clear();
        adapter.clear();
        adapter.setOnSale(type == 1);
    }

    public void setRefreshEnabled(boolean enabled) {
        recyclerView.getSwipeToRefresh().setEnabled(enabled);
    }

    /**
     * Must be called before onCreateView, because reloadList dereferences presenter at once.
     */
    @Override
    public void setPresenter(SourceContract.SourcePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Requests the first page (second argument true) with actions disabled and the check-all box
     * cleared. A null response or empty rows show the empty view. A null response also skips the
     * top bar and the load-more flag. stopRefresh runs on both completion and error through
     * doOnTerminate.
     */
    @Override
    public void reloadList() {
        setActionsEnabled(false);
        checkAllBox.setChecked(false);
        // the sort tab only applies to the on-sale list
        final BrandSeriesStatusRequest request = presenter.requestSources(upTab.isSelected() ? tabIndex : 0, true);
        addSubscription(
                CarApiProvider.getCarApi().listCars(request)
                        .compose(RequestTransformer.transformData(getActivity(), new Callback() {
                            @Override
                            public void onRefused(String ret_code, String ret_msg) {
                                showErrorView();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                showErrorView();
                            }
                        }))
                        .doOnTerminate(this::stopRefresh)
                        .subscribe(pageInfo -> {
                            if (pageInfo == null) {
                                showEmptyView();
                            } else {
                                if (pageInfo.rows == null || pageInfo.rows.size() == 0) {
                                    showEmptyView();
                                } else {
                                    // The request's status doubles as the removable flag for
                                    // showData: only status 1 can turn on the removed tab's red
                                    // dot.
                                    showData(pageInfo, request.status == 1);
                                }
                                // When the top bar is shown, tapping the hint opens its barUrl in
                                // the in-app browser. Otherwise the hint is hidden.
                                MainPageInfo.TopBar topBar = pageInfo.topBar;
                                if (topBar != null && topBar.isBarShown()) {
                                    publishHintText.setText(topBar.barStr);
                                    publishHintText.setOnClickListener(v -> {
                                        WebLauncher.open(getActivity(), topBar.barUrl);
                                    });
                                    publishHintText.setVisibility(View.VISIBLE);
                                } else {
                                    publishHintText.setVisibility(View.GONE);
                                }
                                // Loading more is enabled only when a top bar exists and is not
                                // shown. A missing bar and a shown bar both turn it off.
                                hasMore = topBar != null && !topBar.isBarShown();
                                adapter.setLoadingEnabled(hasMore);
                            }
                        })
        );

    }

    /**
     * Passes false so that the presenter builds a follow-on request from the offset set in
     * notifyCountChanged. Unlike reloadList it neither stops refreshing nor updates hasMore. Its
     * result goes through appendItems, which re-enables the actions.
     */
    private void loadNextPage() {
        setActionsEnabled(false);
        addSubscription(
                CarApiProvider.getCarApi()
                        .listCars(presenter.requestSources(upTab.isSelected() ? tabIndex : 0, false))
                        .compose(RequestTransformer.transformData(getActivity(), new Callback() {
                            @Override
                            public void onRefused(String ret_code, String ret_msg) {
                                showErrorView();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                showErrorView();
                            }
                        }))
                        .subscribe(data -> {
                            appendItems(data.rows);
                        })
        );
    }

    @Override
    public void resetFilterStyle() {
        filterText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_373737));
        filterIcon.setImageResource(R.drawable.source_ic_filter_normal);

    }

    @Override
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    /**
     * Flips manage mode. The right text alternates between the manage and cancel labels, and the
     * bottom bar is shown only in manage mode. The shelf button's label, text colour and
     * background follow onShelfAction: on the removed tab it becomes a filled put-on-shelf button.
     * The adapter shows item checkboxes only while manage mode is on.
     */
    private void toggleManageMode() {
        normalMode = !normalMode;
        rightText.setText(normalMode ? "管理" : "取消");

        rightText.setTextColor(ContextCompat.getColor(getContext(), normalMode ? R.color.black_373737 : R.color.orange_FF9933));
        managerBar.setVisibility(normalMode ? View.GONE : View.VISIBLE);
        undercarriageButton.setText(onShelfAction ? "上架" : "下架");
        undercarriageButton.setTextColor(ContextCompat.getColor(getContext(), onShelfAction ? R.color.white : R.color.black_373737));
        undercarriageButton.setBackgroundResource(onShelfAction ? R.drawable.btn_bg_solid_ff9e00 : R.drawable.btn_bg_stroke_62_solid_ff);
        adapter.setCheckMode(!normalMode);
    }

    /**
     * Stores the sort index before reloading, because reloadList reads tabIndex for the request.
     */
    private void selectTab(int index) {
        tabIndex = index;
        reloadList();
    }

    @Override
    public void onRefresh() {
        reloadList();
    }

    // status: 1 put on shelf, 2 take off shelf, 3 delete
    private void batchOperate(int status) {
        final List<Long> carIds = adapter.getSelectedCarIds();
        if (carIds == null || carIds.size() < 1) {
            ToastUtils.show("请先选择车源");
            return;
        }
        if (status == 3) {
            DialogUtils.showConfirm(getContext(), "", "确认删除该车源吗？", (dialog, which) -> {
                doBatchAction(status, carIds);
            }, (dialog, which) -> dialog.dismiss());
        } else {
            doBatchAction(status, carIds);
        }
    }

    /**
     * Sends every selected id with the action type, choosing the loading and success messages by
     * status (2 off shelf, 1 on shelf, otherwise delete). On success it toggles out of manage
     * mode, where the batch bar lives, and reloads the first page.
     */
    private void doBatchAction(int status, List<Long> carIds) {
        CarIdListRequest request = new CarIdListRequest();
        request.type = status;
        request.carIds = carIds;

        showLoading(status == 2 ? "批量下架中..." : status == 1 ? "批量上架中..." : "批量删除中...");
        addSubscription(
                CarApiProvider.getCarApi()
                        .batchDeal(request)
                        .compose(RequestTransformer.transform(getActivity(), createCallback()))
                        .subscribe(ignore -> {
                            dismissLoading();
                            toggleManageMode();
                            ToastUtils.show(status == 2 ? "车源下架成功" : status == 1 ? "车源上架成功" : "车源删除成功");
                            reloadList();
                        })
        );
    }

    /**
     * Acts on a single row: from the on-sale list it sends status 0 to take the car off sale, and
     * from the other list status 1 to put it on. On success the row at position is removed, and
     * the empty view appears once no rows remain.
     */
    @Override
    public void onRemove(CarSku carSku, final int position) {
        boolean isOnSale = adapter.isOnSale();
        showLoading(isOnSale ? "下架中..." : "上架中...");
        CarStatusRequest request = new CarStatusRequest();
        request.carId = carSku.carId;
        request.status = isOnSale ? 0 : 1;
        addSubscription(CarApiProvider.getCarApi().setCarOnSale(request)
                .compose(RequestTransformer.transform(getActivity(), createCallback()))
                .subscribe(ignored -> {
                    dismissLoading();
                    adapter.remove(position);
                    adapter.notifyDataSetChanged();
                    if (adapter.getDataCount() <= 0) {
                        showEmptyView();
                    }
                    if (adapter.isOnSale()) {
                        ToastUtils.show("商品已下架");
                    } else {
                        ToastUtils.show("商品已上架");
                    }
                }));
    }

    /**
     * Postpones the car's display period. On success the returned surplusDays is written into the
     * same CarSku the adapter holds, so redrawing shows the new remaining days without a reload.
     */
    @Override
    public void onDelay(CarSku carSku) {
        showLoading("延期中...");
        CarIdRequest idRequest = new CarIdRequest();
        idRequest.carId = carSku.carId;
        addSubscription(CarApiProvider.getCarApi().postponeCarValidTime(idRequest)
                .compose(RequestTransformer.transformData(getActivity(), createCallback()))
                .subscribe(response -> {
                    dismissLoading();
                    carSku.surplusDays = response.surplusDays;
                    adapter.notifyDataSetChanged();
                    ToastUtils.show("延期成功，展示时间变长");
                }));
    }
}
