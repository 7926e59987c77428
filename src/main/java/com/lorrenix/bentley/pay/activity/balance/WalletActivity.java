/*
 * Shows the wallet screen: a header with the balance and frozen amount above a list of balance
 * records fetched 15 at a time. onReload loads both the first page and, through onLoadMore, later
 * pages, using page as the start offset. bindRecords merges each response and rebuilds the header,
 * and a PayPlaceholder event on the RxBus sends the screen back to the first page. The header
 * handles frozen-amount and withdrawal taps. The withdrawal path includes a person-verification
 * check that may send its own request, which is cancelled whenever the header is replaced or the
 * activity is destroyed.
 */
package com.lorrenix.bentley.pay.activity.balance;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.verify.VerifyHelper;
import com.lorrenix.bentley.entry.domain.pay.WalletBalance;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.BalanceRecordAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.payment.PayPlaceholder;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WalletActivity extends AbsActivity implements PullRecyclerAdapter.OnMoreListener {

    /**
     * Start offset for the next query, 0 for the first page; onLoadMore sets it to the adapter's
     * item count, so it counts records rather than pages: after 15 records the next query uses
     * start 15.
     */
    private int page;

    private WalletActivity.BalanceTopHolder topHolder;

    private BalanceRecordAdapter recordAdapter;

    private PullRecycleView recordList;

    @Override
    protected int getLayoutId() {
        return R.layout.include_pull_recycle_view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters: initRecyclerView must set recordList and recordAdapter before
        // onReload, because its callbacks use both.
        super.initData(savedInstanceState);
        subscribeRefresh();
        initRecyclerView();
        onReload();
    }

    private void subscribeRefresh() {
        Subscription subscription = RxBus.getInstance().toObservable(PayPlaceholder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PayPlaceholder>() {
            @Override
            public void call(PayPlaceholder item) {
                // The reset is needed because onReload and bindRecords treat page 0 as a full
                // refresh that clears the existing records.
                page = 0;
                onReload();
            }
        });
        subscriptions.add(subscription);
    }

    private void initRecyclerView() {
        recordList = (PullRecycleView) findView(R.id.list);
        setToolbarTitle("余额");
        recordAdapter = new BalanceRecordAdapter(this);

        recordList.setBackgroundResource(R.color.white);
        recordList.setLayoutManager(createLinearLayoutManager());
        recordAdapter.setNoMoreFooter();
        // Load-more on the adapter calls onLoadMore on this activity.
        recordAdapter.setMoreListener(this);
        recordList.setAdapter(recordAdapter);
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Only the first page shows full-screen progress; later pages load without it.
        if (page == 0) {
            showProgress();
        }
        PagedQuery query = new PagedQuery();
        query.start = page;
        query.pageSize = 15;

        final Subscription sub = PayApiProvider.getPayApi().getWalletBalance(query)
                .compose(RequestTransformer.handle(this, new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        ToastUtils.show(message);
                        recordList.showError(message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // The flag tells the list whether the first page or a later page failed.
                        recordList.showNetError((page == 0));
                    }
                }))
                .subscribe(new Action1<WalletBalance>() {
                    @Override
                    public void call(WalletBalance data) {
                        showContent();
                        bindRecords(data);
                    }
                });
        subscriptions.add(sub);
    }

    /**
     * Page 0 clears the old records; the header is then rebuilt on every response, cancelling its
     * pending verify request before removal so its callbacks cannot touch the dropped header.
     */
    private void bindRecords(WalletBalance data) {
        if (page == 0) {
            recordAdapter.removeAll();
        }
        if (topHolder != null) {
            topHolder.cancelRequest();
            recordAdapter.removeHeader(topHolder);
        }
        if (data != null) {
            // Stamping the page offset into flag lets the header tell later pages apart, so it
            // hides the empty view even when that page returns no records.
            data.flag = page;
        }

        topHolder = new WalletActivity.BalanceTopHolder(this, data);
        recordAdapter.addHeader(topHolder);
        if (data != null) {
            recordAdapter.addAll(data.flowList);
        }
        int received = (data == null || data.flowList == null) ? 0 : data.flowList.size();
        // Stops paging when the adapter holds 5 or fewer items or the response was short; for
        // example a first page of 15 keeps paging open, and a later page of 7 stops it.
        if (recordAdapter.getCount() <= 5 || received < 15) {
            recordAdapter.stopMore();
        } else {
            recordList.finishLoad();
        }
    }

    @Override
    protected void onDestroy() {
        if (topHolder != null) {
            topHolder.cancelRequest();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Uses the current item count as the offset, so the next query continues right after the
        // records already shown.
        page = recordAdapter.getCount();
        onReload();
    }

    /**
     * Static nested header, so it holds no implicit activity reference; the context it needs is
     * passed in.
     */
    private static class BalanceTopHolder implements RecyclerArrayAdapter.ItemView {

        Context context;

        WalletBalance walletInfo;
        TextView moneyText;
        TextView pickUpButton;
        TextView frozenAmountText;
        View emptyView;

        Subscription requestSubscription;

        BalanceTopHolder(Context context, WalletBalance balanceInfo) {
            // A null response is replaced with an empty WalletBalance so that bindData and the
            // click handlers can read fields without null checks.
            walletInfo = (balanceInfo == null) ? new WalletBalance() : balanceInfo;
            this.context = context;
        }

        void cancelRequest() {
            if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
                requestSubscription.unsubscribe();
            }
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_item_balance_pick_top, parent, false);
        }

        @Override
        public void onBindView(View view) {
            emptyView = view.findViewById(R.id.view_record_empty);
            moneyText = (TextView) view.findViewById(R.id.tv_money);
            pickUpButton = (TextView) view.findViewById(R.id.btn_pickUp);
            frozenAmountText = (TextView) view.findViewById(R.id.view_frozenAmount);
            bindData();
        }

        private void bindData() {
            moneyText.setText(walletInfo.getBalanceText());
            frozenAmountText.setText(walletInfo.getFreezeBalanceText());

            // && binds tighter than ||, so the empty view is hidden when the list is non-empty or
            // when flag marks a later page.
            if (walletInfo.flowList != null && walletInfo.flowList.size() != 0 || walletInfo.flag != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            frozenAmountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent("lorrenix_balance_middle_freeze_click");
                    // isEnableGuarantee equal to 1 selects the guarantee frozen-amount screen; any
                    // other value opens the plain one.
                    if (walletInfo.isEnableGuarantee == 1) {
                        GuaranteeFrozenAmountActivity.start(context);
                    } else {
                        FreezeAmountActivity.start(context);
                    }
                }
            });
            pickUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent("lorrenix_balance_top_draw_click");
                    // A null or zero balance blocks withdrawal with a toast before any
                    // verification is checked.
                    if (walletInfo.balance == null || walletInfo.balance == 0) {
                        ToastUtils.show("余额为0,暂不可提取");
                    } else {
                        onPickUpClick();
                    }
                }
            });
        }

        private void onPickUpClick() {
            // Complete person info goes straight to withdrawal; otherwise the button stays
            // disabled while the verify state is fetched, every outcome re-enables it, and null
            // data does nothing further.
            if (SessionHolder.getUser().isPersonInfoComplete()) {
                BalancePickActivity.start(context);
            } else {
                pickUpButton.setEnabled(false);
                requestSubscription = VerifyHelper.fetchPersonVerify(context, new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        ToastUtils.show(message);
                        pickUpButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtils.showResId(R.string.common_net_error);
                        pickUpButton.setEnabled(true);
                    }
                }).subscribe(data -> {
                    pickUpButton.setEnabled(true);
                    if (data != null) {
                        applyVerifyState(pickUpButton, data.mPersonVerifyState);
                    }
                });
            }
        }

        /**
         * State 20 opens BalancePickActivity just as the complete-info path does, and 10 only
         * shows a message dialog. Any other value shows a confirm dialog whose positive action
         * opens person verification through the auth module, or toasts the exception's text if
         * that module is absent.
         */
        private void applyVerifyState(View button, int verifyState) {
            button.setEnabled(true);
            switch (verifyState) {
                case 10:
                    DialogUtils.showMessage(context, null, "余额提取需要您先完成实名认证，您的认证已提交，等待通过后即可进行提现。\n实名认证审核一般会在一个工作日内完成");
                    break;
                case 20:
                    BalancePickActivity.start(context);
                    break;
                default:
                    DialogUtils.showConfirm(context, null, "余额提取需要您先来完成实名认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ModuleLocator.getAuthModule().openPersonVerify(context);
                            } catch (ModuleNotAssembledException e) {
                                e.printStackTrace();
                                ToastUtils.show(e.getModuleNoExistStr());
                            }
                        }
                    }, null);
                    break;
            }
        }
    }
}
