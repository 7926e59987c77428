/*
 * Shows the detail rows of one balance flow record. The total comes from the "flow_amount" extra
 * and is shown at once, while the rows are fetched from the pay API using the "flow_id" extra. The
 * page shows progress first, then the empty or content state. A refusal shows the server message,
 * a failure shows the network error state, and onReload repeats the same request.
 */
package com.lorrenix.bentley.pay.activity.balance;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.BalanceRecordDetailAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.request.FlowRequest;
import com.lorrenix.bentley.util.MoneyUtils;

import rx.Subscription;

public class BalanceFlowDetailActivity extends AbsActivity {

    RecyclerView recyclerView;
    TextView amountView;
    private BalanceRecordDetailAdapter adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupViews();
        // A missing extra gives 0, and that 0 is still sent as the flow id.
        long flowId = getIntent().getLongExtra("flow_id", 0);
        loadFlowDetail(flowId);
    }

    private void setupViews() {
        setToolbarTitle("记录明细");
        recyclerView = (RecyclerView) findView(R.id.view_record);
        amountView = (TextView) findView(R.id.tv_money);
        adapter = new BalanceRecordDetailAdapter(this);
        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.setAdapter(adapter);
        long amount = getIntent().getLongExtra("flow_amount", 0);
        // The amount is converted by MoneyUtils.fenToYuan and prefixed with the currency sign
        // before display.
        amountView.setText("¥ " + MoneyUtils.fenToYuan(amount));
    }

    private void loadFlowDetail(long flowId) {
        showProgress();
        FlowRequest request = new FlowRequest();
        request.flowId = flowId;

        Subscription sub = PayApiProvider.getPayApi().getFlowDetail(request)
                .compose(RequestTransformer.forPage(this, new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showNetworkError();
                    }
                }))
                .subscribe(result -> {
                    // A null list and an empty list both lead to the empty state.
                    if (result == null || result.size() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        // Clearing first means a reload replaces the rows instead of appending a
                        // second copy.
                        adapter.clearItems();
                        adapter.addItems(result);
                    }
                });

        subscriptions.add(sub);
    }

    @Override
    protected void onReload() {
        super.onReload();
        // The extra is read again here, so a retry queries the same record as the first load.
        long flowId = getIntent().getLongExtra("flow_id", 0);
        loadFlowDetail(flowId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_balance_record_detail;
    }

}
