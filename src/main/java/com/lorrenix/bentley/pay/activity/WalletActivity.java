/*
 * Balance screen: a paged list of balance records under a header that shows the balance and the
 * frozen amount. onReload asks PayApi.queryBalance for 15 records starting at pageIndex.
 * renderWallet swaps in a new header for each response, appends the records and decides whether
 * loading more continues. onLoadMore advances pageIndex to the adapter count, and a PayPlaceholder
 * on the RxBus resets it to 0 and reloads. The header's draw button checks the cached auth status,
 * queries the server when needed, and routes to BalancePickActivity or a dialog.
 */
package com.lorrenix.bentley.pay.activity;

import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.common.PagedListContract;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsTracker;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.AuthStatusInfo;
import com.lorrenix.bentley.entry.domain.pay.WalletBalance;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.entry.param.SessionRequest;
import com.lorrenix.bentley.pay.PayResource;
import com.lorrenix.bentley.pay.adapter.BalanceRecordAdapter;
import com.lorrenix.bentley.pay.api.PayApi;
import com.lorrenix.bentley.pay.payment.PayPlaceholder;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.RpcClient;

import rx.Subscription;

/**
 * 钱包Activity
 */
public class WalletActivity extends AbsActivity implements PagedListContract.PagedListView {
    /**
     * Record offset sent as request.start. 0 marks a first load, which shows page loading and
     * empties the adapter. onLoadMore sets it from adapter.getCount().
     */
    private int pageIndex;
    /**
     * topHolder is the header currently in the adapter. renderWallet replaces it on every
     * response, and onDestroy releases it.
     */
    private BalanceRecordAdapter adapter;
    private PullRecycleView recordList;
    private BalanceHeaderHolder topHolder;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        // Subscribed before the first load. A PayPlaceholder resets to offset 0 and reloads
        // everything.
        subscribeRefresh();
        initViews();
        onReload();
    }

    private void subscribeRefresh() {
        Subscription s =
                RxBus.getInstance().toObservable(PayPlaceholder.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(balanceChangedEvent -> {
                            pageIndex = 0;
                            onReload();
                        });
        subscriptions.add(s);
    }

    private void initViews() {
        recordList = (PullRecycleView) findView(PayResource.IdResource.list);

        this.setTitleText("余额");

        adapter = new BalanceRecordAdapter(this);
        recordList.setBackgroundResource(PayResource.ColorResource.white);
        recordList.setLayoutManager(createLayoutManager());
        // Registers this activity as the adapter's load-more listener, which is how onLoadMore
        // gets called.
        adapter.initLoadMore();
        adapter.setLoadMoreListener(this);
        recordList.setAdapter(adapter);
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Only a first load shows page loading. Later pages show none.
        if (pageIndex == 0) {
            showLoading();
        }

        PagedQuery request = new PagedQuery();
        // start is a record offset, not a page number. If the adapter holds 15 records after the
        // first page, the next request asks for start 15, size 15.
        request.start = (pageIndex);
        request.size = (15);
        Subscription s =
                PayApi.getInstance().queryBalance(request)
                        .compose(RequestTransformer
                                .create(this, new RequestCallback() {
                                    @Override
                                    public void onFailure(String code, String msg) {
                                        ToastUtils.show(msg);
                                        // pageIndex == 0 tells the list whether the first load
                                        // failed or only a later page did.
                                        recordList.showError(pageIndex == 0, msg);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        recordList.showNetError(pageIndex == 0);
                                    }
                                }))
                        .subscribe(walletData -> {
                            hideLoading();
                            renderWallet(walletData);
                        });
        subscriptions.add(s);
    }

    private void renderWallet(WalletBalance walletData) {
        if (pageIndex == 0) {
            // A first load clears earlier records, so a reset from the RxBus does not append
            // duplicates.
            adapter.removeAll();
        }

        // The old holder is released and passed to adapter.removeHeader first. This stops a pending
        // draw query from outliving its header.
        if (topHolder != null) {
            topHolder.release();
            adapter.removeHeader(topHolder);
        }
        // The offset is copied into the data so the header can tell a first page from a later one.
        if (walletData != null) {
            walletData.pageIndex = pageIndex;
        }
        // A header is built even for null data and for later pages, so the shown balance always
        // comes from the latest response.
        topHolder = new BalanceHeaderHolder(this, walletData);
        adapter.addHeader(topHolder);

        if (walletData != null) {
            adapter.addAll(walletData.records);
        }

        // Compares adapter.getCount(), the same value onLoadMore uses as the next start offset,
        // against 5.
        if (adapter.getCount() <= 5) {
            // For example, 3 records stop further loading, while 30 records reach finishLoad(15)
            // instead.
            adapter.stopMore();
        } else {
            recordList.finishLoad(15);
        }
    }

    @Override
    protected int getLayoutId() {
        return PayResource.LayoutResource.include_pull_recycle_view;
    }

    @Override
    protected void onDestroy() {

        // Cancels a pending auth status query from the header before the activity is torn down.
        if (topHolder != null) {
            topHolder.release();
        }

        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Uses the adapter's count as the next offset, then reloads through the same path as the
        // first load.
        pageIndex = (adapter.getCount());
        onReload();
    }

    /**
     * Header item for the adapter. It holds the WalletBalance to display and owns the auth status
     * query started by the draw button, which release cancels.
     */
    private static class BalanceHeaderHolder implements RecyclerArrayAdapter.ItemView {
        TextView moneyView;
        TextView drawButton;
        TextView frozenAmountView;
        View emptyView;
        Context context;

        WalletBalance walletData;

        Subscription drawSubscription;

        BalanceHeaderHolder(Context context, WalletBalance walletData) {
            // Null data becomes an empty WalletBalance so bindData can read fields without null
            // checks.
            this.walletData = walletData == null ? new WalletBalance() : walletData;
            this.context = context;
        }

        void release() {

            // There is nothing to cancel when no query was started or it already ended.
            if (drawSubscription == null
                    || drawSubscription.isUnsubscribed()) {
                return;
            }

            drawSubscription.unsubscribe();
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(
                    PayResource.LayoutResource.pay_item_balance_pick_top, parent, false);
        }

        @Override
        public void onBindView(View headerView) {
            // Views are looked up on every bind, and bindData reattaches the click listeners.
            emptyView = headerView.findViewById(PayResource.IdResource.view_record_empty);
            moneyView = (TextView) headerView.findViewById(PayResource.IdResource.tv_money);
            drawButton = (TextView) headerView.findViewById(PayResource.IdResource.btn_pickUp);
            frozenAmountView = (TextView) headerView.findViewById(PayResource.IdResource.view_frozenAmount);
            bindData();
        }

        private void bindData() {

            moneyView.setText(walletData.getBalanceText());

            frozenAmountView.setText(walletData.getFrozenAmountText());

            // The empty view shows only on a first page without records, that is null or empty
            // records with pageIndex 0. At offset 15 with no records it stays hidden.
            if ((walletData.records != null && walletData.records.size() != 0)
                    || walletData
                    .pageIndex != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            frozenAmountView.setOnClickListener(view -> {
                AnalyticsTracker.onEvent("lorrenix_balance_middle_freeze_click");

                // accountType 1 opens the tabbed GuaranteeFrozenAmountActivity, and every other
                // value opens FreezeAmountActivity.
                if(walletData.accountType == 1){
                    GuaranteeFrozenAmountActivity.start(context);
                }else{
                    FreezeAmountActivity.start(context);
                }
            });
            drawButton.setOnClickListener(view -> {
                AnalyticsTracker.onEvent("lorrenix_balance_top_draw_click");

                // A null or zero balance stops here with a toast, so no auth query is made.
                if (walletData.balance == null || walletData.balance.longValue() == 0L) {
                    ToastUtils.show("余额为0,暂不可提取");
                    return;
                }

                startDraw();
            });
        }


        private void startDraw() {
            // Disabled while the check runs. Every exit path below enables it again.
            drawButton.setEnabled(false);

            AuthStatusInfo info = UserSession.getAuthInfo();
            // A cached status of 20 opens BalancePickActivity directly, without a network call.
            if (info.authStatus == 20) {
                drawButton.setEnabled(true);
                BalancePickActivity.start(context);
                return;
            }

            drawSubscription = ApiClient
                    .getInstance().queryAuthStatus(new SessionRequest())
                    .compose(RequestTransformer.create(context, new RequestCallback() {
                        @Override
                        public void onFailure(String code, String msg) {
                            ToastUtils.show(msg);
                            drawButton.setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showRes(PayResource.StringResource.common_net_error);
                            drawButton.setEnabled(true);
                        }
                    }))
                    .subscribe(authStatusInfo -> {
                        if (authStatusInfo == null) {
                            drawButton.setEnabled(true);
                        } else {
                            // The server value is written into the cached AuthStatusInfo and
                            // saved, so a later tap with status 20 skips the query.
                            info.authStatus = authStatusInfo.authStatus;
                            UserSession.saveAuthInfo(info);

                            handleDrawResult(drawButton, authStatusInfo.authStatus);
                        }
                    });
        }


        /**
         * Re-enables the button, then branches on the status. 10 shows an alert only, 20 opens
         * BalancePickActivity, and any other value asks for confirmation before calling
         * startCertification.
         */
        public void handleDrawResult(View drawButton, int authStatus) {
            drawButton.setEnabled(true);

            switch (authStatus) {
                case 10:
                    DialogUtils.showAlert(context, null,
                            "余额提取需要您先完成实名认证,您的认证已提交,等待通过后即可进行提现。\n实名认证审核一般会在一个工作日内完成");
                    break;
                case 20:
                    BalancePickActivity.start(context);
                    break;
                default:
                    DialogUtils.showConfirm(context, null,
                            "余额提取需要您先来完成实名认证",
                            (dialog, which) -> {
                                // When RpcClient throws ModuleNotAssembledException, the stack
                                // trace is printed and the exception's tip is shown as a toast
                                // instead.
                                try {
                                    RpcClient.authModule().startCertification(context);
                                } catch (ModuleNotAssembledException e1) {
                                    e1.printStackTrace();
                                    ToastUtils.show(e1.getTip());
                                }
                            },
                            (dialog, which) -> dialog.dismiss()
                    );
                    break;
            }
        }
    }

}
