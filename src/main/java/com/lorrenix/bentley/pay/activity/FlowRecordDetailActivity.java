/*
 * Shows the detail records of one money flow. The amount passed as "flow_amount" is shown at once,
 * and the records for "flow_id" are fetched and listed. Both extras default to 0 when absent, and
 * onReload repeats the fetch with the same id.
 */
package com.lorrenix.bentley.pay.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.request.FlowRequest;
import com.lorrenix.bentley.pay.PayResource.IdResource;
import com.lorrenix.bentley.pay.PayResource.LayoutResource;
import com.lorrenix.bentley.pay.adapter.BalanceRecordDetailAdapter;
import com.lorrenix.bentley.pay.api.PayApi;
import com.lorrenix.bentley.util.MoneyUtils;

import rx.Subscription;

public class FlowRecordDetailActivity extends AbsActivity {

    /**
     * 记录列表
     */
    RecyclerView recordList;
    /**
     * 流水金额
     */
    TextView     moneyText;

    private BalanceRecordDetailAdapter recordAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initViews();
        loadRecords(getIntent().getLongExtra("flow_id", 0));
    }

    private void initViews() {
        setTitleText("记录明细");
        recordList = (RecyclerView) findView(IdResource.view_record);
        moneyText = (TextView) findView(IdResource.tv_money);
        recordAdapter = new BalanceRecordDetailAdapter(this);
        recordList.setLayoutManager(createLayoutManager());
        recordList.setAdapter(recordAdapter);
        // The amount is a long that MoneyUtils.format turns into text, shown after a ¥ prefix.
        long mMoney = getIntent().getLongExtra("flow_amount", 0);
        moneyText.setText("¥ " + MoneyUtils.format(mMoney));
    }

    private void loadRecords(long id) {
        showLoading();
        FlowRequest request = new FlowRequest();
        request.flowId = id;
        Subscription subscription = PayApi.getInstance().getFlowRecords(request)
                .compose(RequestTransformer.forPage(this, new RequestCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        showError(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetError();
                    }
                }))
                .subscribe(flowRecords -> {
                    // A null or empty result shows the empty state instead of an empty list.
                    if (flowRecords == null || flowRecords.size() == 0)
                        showEmpty();
                    else {
                        showContent();
                        // Cleared first so that a reload replaces the records instead of appending
                        // to them.
                        recordAdapter.clear();
                        recordAdapter.addAll(flowRecords);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Re-reads flow_id from the intent, so a reload fetches the same flow.
        loadRecords(getIntent().getLongExtra("flow_id", 0));
    }

    @Override
    protected int getLayoutId() {
        return LayoutResource.pay_activity_balance_record_detail;
    }

}
