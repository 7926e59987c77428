/*
 * Shows the personal account's frozen amount and frozen records as a single list without paging.
 * initViews sets up the RecyclerView and immediately calls lazyLoad. lazyLoad requests the freeze
 * info and passes a successful result to bindData. bindData empties the adapter, swaps in a fresh
 * FrozenAmountHeader built from the response, then adds the records. The header title depends on
 * the hosting activity, and a missing title also makes FrozenAmountHeader draw the amount larger.
 */
package com.lorrenix.bentley.pay.fragment;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.pay.FreezeInfo;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.activity.balance.FreezeAmountActivity;
import com.lorrenix.bentley.pay.adapter.FrozenRecordAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;

import rx.Subscription;

/**
 *
 * 个人账户冻结金额界面
 *
 */

public class PersonalFreezeFragment extends AbsFragment {

    private FrozenRecordAdapter adapter;
    private FrozenAmountHeader headerAdapter;

    @Override
    protected void initViews() {
        super.initViews();
        initView();
        // Loading starts as soon as the views exist; each further lazyLoad call reloads
        // everything.
        lazyLoad();
    }

    private void initView() {
        PullRecycleView recyclerView = (PullRecycleView)findView(R.id.list);
        // Adds 10dp of space below the last row.
        recyclerView.setContentPadding(0, 0, 0, DensityUtils.dpToPx(10.0F));
        recyclerView.setBackgroundResource(R.color.white);
        adapter = new FrozenRecordAdapter(getActivity());
        recyclerView.setLayoutManager(createVerticalLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void lazyLoad() {
        // Every load shows full-page progress, and errors replace the whole page, because there is
        // no partial list to keep.
        showProgress();
        Subscription subscription = PayApiProvider.getPayApi().getPersonalFreezeInfo(new DeviceParams())
            .compose(RequestTransformer.forContext(getActivity(), new Callback() {
                @Override
                public void onError(String s, String msg) {
                    showError(msg);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    showNetworkError();
                }
            })).subscribe(freezeInfo -> {
                showContent();
                bindData(freezeInfo);
            });
        subscriptions.add(subscription);
    }

    private void bindData(FreezeInfo freezeInfo) {
        // The list is cleared on every load because each response carries the complete record set.
        adapter.clear();
        // Removing the previous header keeps one header across reloads.
        if(headerAdapter != null) {
            adapter.removeHeader(headerAdapter);
        }
        headerAdapter = new FrozenAmountHeader(buildHeader(freezeInfo));
        adapter.addHeader(headerAdapter);

        if (freezeInfo != null && freezeInfo.freezeList != null) {
            adapter.addAll(freezeInfo.freezeList);
        }
    }

    private FrozenAmountHeader.HeaderInfo buildHeader(FreezeInfo freezeInfo) {
        if (freezeInfo == null) {
            // A null response still gives a header showing a default FreezeInfo's balance.
            freezeInfo = new FreezeInfo();
        }
        FrozenAmountHeader.HeaderInfo info = new FrozenAmountHeader.HeaderInfo();
        info.amount = freezeInfo.getFormattedFreezeBalance();
        // 在冻结金额页面中不显示标题
        if (getActivity() instanceof FreezeAmountActivity) {
            info.title = null;
        } else {
            info.title = "冻结个人金额";
        }
        info.description = "* 当交易未完成时，订金、诚意金或保证金将暂时冻结；交易完成后，相应款项自动结算到您的余额或交易对方的余额。";
        // The hint shows whenever the list is null or empty, since there are no later pages.
        info.showEmptyHint = freezeInfo.freezeList == null || freezeInfo.freezeList.size() == 0;
        // No help icon here, unlike the guarantee freeze view.
        info.showQuestion = false;
        return info;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.include_pull_recycle_view;
    }
}
