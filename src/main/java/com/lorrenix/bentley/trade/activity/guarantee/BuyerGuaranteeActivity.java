/*
 * Shows the buyer guarantee account: a header with balance, status and countdown, above a paged
 * list of records from getGuaranteeInfo. onResume resets to the first page and reloads, and
 * onLoadMore requests more using the current adapter count as the start offset. Each response
 * rebuilds the header through refreshHeader. The header holder owns a one-second countdown
 * subscription, which refreshHeader and onDestroy cancel so that a replaced or destroyed header
 * stops updating its views. The stage value written into each response tells the header whether it
 * came from the first page.
 */
package com.lorrenix.bentley.trade.activity.guarantee;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.BuyerGuaranteeRecordAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.GuaranteeInfo;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 买家保障服务页面
 */
public class BuyerGuaranteeActivity extends AbsActivity implements PullRecyclerAdapter.OnMoreListener {
    private PullRecycleView recycleView;
    private BuyerGuaranteeRecordAdapter adapter;
    private GuaranteeHeaderHolder headerHolder;
    // 分页加载
    private int pageIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.include_pull_recycle_view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle("买家保障服务");
        setTitleColor(getResources().getColor(R.color.black_373737));
        setRightTextRes(R.string.trade_security_service_explain, v -> {
            try {
                ModuleLocator.getBrowserModule().openUrl(this, "https://service.example/sellCar/show.htm?pathName=act17010402");
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        });

        initRecycleView();
    }

    private void initRecycleView() {
        recycleView = (PullRecycleView) findView(R.id.list);
        recycleView.setRecyclerPadding(0, 0, 0, DensityUtils.dpToPx(10.0F));
        adapter = new BuyerGuaranteeRecordAdapter(this);
        recycleView.setLayoutManager(createLinearLayoutManager());
        recycleView.setAdapter(adapter);
        adapter.setNoMoreFooter();
        // Registers this activity as the load-more listener, so onLoadMore runs when the list asks
        // for more records.
        adapter.setMoreListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 0 on every resume reloads the first page, so returning from the recharge or
        // other screens replaces the old records with fresh data.
        pageIndex = 0;
        onReload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headerHolder != null) {
            headerHolder.cancelRequest();
        }
    }

    @Override
    protected void onReload() {
        super.onReload();
        if (pageIndex == 0) {
            showProgress();
        }
        final PagedQuery query = new PagedQuery();
        // start is a record offset, not a page number, because onLoadMore sets pageIndex to the
        // adapter count.
        query.start = pageIndex;

        Subscription subscription = TradeApiProvider.getTradeApi().getGuaranteeInfo(query)
                .compose(RequestTransformer.create(this, new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        ToastUtils.show(message);
                        // Whether this was a first-page request comes from the query captured for
                        // this call, not from the field, which a later onLoadMore may have
                        // changed.
                        recycleView.finishLoading(query.start == 0, message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recycleView.finishLoading(query.start == 0);
                    }
                }))
                .filter((Func1<GuaranteeInfo, Boolean>) guaranteeInfo -> {
                    // A null response shows the empty state and is dropped; any non-null response
                    // shows content even when it carries no records.
                    if (guaranteeInfo == null) {
                        showEmpty();
                        return false;
                    }
                    showContent();
                    return true;
                }).subscribe(guaranteeInfo -> {
                    // Only a first-page response clears the list; later pages append to it, while
                    // the header is rebuilt on every response.
                    if (query.start == 0) {
                        adapter.clear();
                    }
                    refreshHeader(guaranteeInfo);
                    if (guaranteeInfo.records != null) {
                        adapter.addAll(guaranteeInfo.records);
                    }
                    // Paging stops once the adapter count is five or less; for example, a first
                    // page of 3 records calls stopMore, while a first page of 10 leaves load-more
                    // active.
                    if (adapter.getCount() <= 5) {
                        adapter.stopMore();
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Cancels the old header's countdown before removing it, so its timer stops writing into
     * views. Copying pageIndex into stage lets onBindView keep the empty-records placeholder
     * hidden for later pages: with 10 records loaded, a load-more reply gets stage 10 even if its
     * records are empty.
     */
    private void refreshHeader(GuaranteeInfo guaranteeInfo) {
        if (headerHolder != null) {
            headerHolder.cancelRequest();
            adapter.removeHeader(headerHolder);
        }

        if (guaranteeInfo != null) {
            guaranteeInfo.stage = pageIndex;
        }
        headerHolder = new GuaranteeHeaderHolder(guaranteeInfo);
        adapter.addHeader(headerHolder);
    }

    @Override
    public void onLoadMore() {
        // Example: with 10 records in the adapter, the next query starts at 10.
        pageIndex = adapter.getCount();
        onReload();
    }

    /**
     * Header row bound to one GuaranteeInfo; a null info is replaced by a default instance, so
     * binding always has an object. It keeps at most one countdown subscription, which
     * cancelRequest unsubscribes if still active.
     */
    private static class GuaranteeHeaderHolder implements RecyclerArrayAdapter.ItemView {
        private GuaranteeInfo guaranteeInfo;
        private Subscription subscription;

        GuaranteeHeaderHolder(GuaranteeInfo guaranteeInfo) {
            this.guaranteeInfo = guaranteeInfo == null ? new GuaranteeInfo() : guaranteeInfo;
            cancelRequest();
        }

        void cancelRequest() {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_view_buyer_guarantee_top, parent, false);
        }

        @Override
        public void onBindView(View view) {
            TextView useStatusView = (TextView) view.findViewById(R.id.tv_use_status);
            LinearLayout amountLayout = (LinearLayout) view.findViewById(R.id.view_amount);
            View rechargeView = view.findViewById(R.id.view_recharge);
            TextView amountView = (TextView) view.findViewById(R.id.tv_amount);
            View specView = view.findViewById(R.id.view_spec);
            TextView arrearsView = (TextView) view.findViewById(R.id.tv_arrears);
            TextView arrearsDescView = (TextView) view.findViewById(R.id.tv_arrearsDesc);
            TextView freezeAmountView = (TextView) view.findViewById(R.id.tv_freezeAmount);
            View recordEmptyView = view.findViewById(R.id.view_record_empty);

            // The amount text gets two sizes: the first character at 30dp and the rest at 50dp,
            // since both spans pass true for dip units.
            SpannableString amountSpan = new SpannableString(guaranteeInfo.getGuaranteeAmountText());
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(30, true);
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(50, true);
            amountSpan.setSpan(span1, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            amountSpan.setSpan(span2, 1, guaranteeInfo.getGuaranteeAmountText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            amountView.setText(amountSpan);
            freezeAmountView.setText(guaranteeInfo.getFreezeAmountText());
            useStatusView.setText(guaranteeInfo.getStatusText());
            // useStatus 1 hides the label; 0 draws it in gray on light gray, and any other value
            // in white on red.
            useStatusView.setVisibility(guaranteeInfo.useStatus == 1 ? View.GONE : View.VISIBLE);

            useStatusView.setBackgroundColor(guaranteeInfo.useStatus == 0 ? Color.parseColor("#f0f0f0") : Color.parseColor("#ff5f49"));
            useStatusView.setTextColor(guaranteeInfo.useStatus == 0 ? Color.parseColor("#afafaf") : Color.parseColor("#ffffff"));

            specView.setVisibility(guaranteeInfo.countdownFlag == 0 ? View.VISIBLE : View.GONE);
            arrearsView.setText(guaranteeInfo.getNotEnoughText());
            // The countdown runs only when countdownFlag is 0 and useStatus is 1; any earlier
            // timer is cancelled first, so a rebind does not leave two running.
            if (guaranteeInfo.countdownFlag == 0 && guaranteeInfo.useStatus == 1) {
                cancelRequest();
                // interval emits 0, 1, 2 and so on every second starting at once; the filter keeps
                // ticks up to remainSeconds and the map turns each into seconds left. Example:
                // remainSeconds 3 yields 3, 2, 1, 0, and the 0 switches the label to the stopped
                // text. Later ticks are filtered out until cancelRequest unsubscribes. Ticks that
                // pile up are dropped, and the rest reach the views on the main thread.
                subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .onBackpressureDrop()
                        .filter((Func1<Long, Boolean>) seconds -> {
                            return seconds <= guaranteeInfo.remainSeconds;
                        })
                        .map(seconds -> {
                            return guaranteeInfo.remainSeconds - seconds;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(seconds -> {
                            if (seconds == 0) {
                                useStatusView.setVisibility(View.VISIBLE);
                                useStatusView.setText("已停用");
                                arrearsDescView.setText("买家保障计划将在补缴后重新启用。");
                            } else {
                                arrearsDescView.setText(view.getContext().getString(R.string.trade_security_countdown, DateUtil.getCountdown(seconds)));
                            }
                        });
            }
            // With no countdown, status 2 gets the refill text and status 0 the recharge text;
            // status 1 keeps whatever the countdown writes.
            if (guaranteeInfo.countdownFlag == 0 && (guaranteeInfo.useStatus == 2 | guaranteeInfo.useStatus == 0)) {
                if (guaranteeInfo.useStatus == 2) {
                    arrearsDescView.setText("买家保障计划将在补缴后重新启用。");
                }
                if (guaranteeInfo.useStatus == 0) {
                    arrearsDescView.setText("买家保障服务将在充值后启用。");
                }
            }
            ViewGroup.LayoutParams layoutParams = amountLayout.getLayoutParams();
            // The amount block is 115dp tall when the spec view is shown and 150dp otherwise.
            if (guaranteeInfo.countdownFlag == 0) {
                layoutParams.height = DensityUtils.dpToPx(115.0F);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = DensityUtils.dpToPx(150.0F);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            amountLayout.setLayoutParams(layoutParams);
            // 当前已加载数据为空时展示示意图
            if ((guaranteeInfo.records != null && guaranteeInfo.records.size() != 0) || guaranteeInfo.stage != 0) {
                recordEmptyView.setVisibility(View.GONE);
            } else {
                recordEmptyView.setVisibility(View.VISIBLE);
            }
            // Recharge passes the current amount and total to the recharge screen; the other two
            // rows open the freeze records and staff authorization screens.
            rechargeView.setOnClickListener(v -> {
                GuaranteeRechargeActivity.start(view.getContext(), guaranteeInfo.amount, guaranteeInfo.getTotalAmount());
            });
            view.findViewById(R.id.view_freezeRecord).setOnClickListener(v -> {
                GuaranteeFreezeRecordsActivity.start(view.getContext());
            });
            view.findViewById(R.id.view_authorEmployee).setOnClickListener(v -> {
                GuaranteeAuthorizationActivity.start(view.getContext());
            });
        }
    }
}
