/*
 * Shows one money-flow record, looked up by the flow number passed in the intent. loadData sends a
 * FlowDetailQuery. A null result shows the empty state; otherwise showFlow fills seven ItemShow
 * rows with the status, amount, receiving account, type, time, flow number and memo.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.item.ItemShow;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.entry.domain.request.FlowDetailQuery;
import com.lorrenix.bentley.pay.entry.domain.pocket.FlowDetail;
import com.lorrenix.bentley.util.StringUtils;


public class PocketFlowDetailActivity extends AbsActivity {

    private ItemShow statusItem;
    private ItemShow amountItem;
    private ItemShow inAccountItem;
    private ItemShow typeItem;
    private ItemShow timestampItem;
    private ItemShow flowNoItem;
    private ItemShow memoItem;

    private String flowNo;

    /**
     * Stores the flow number under "flow_no", the key initData reads.
     */
    public static Intent createIntent(Context context, String flowNo) {
        Intent intent = new Intent(context, PocketFlowDetailActivity.class);
        intent.putExtra("flow_no", flowNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_flow_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and that null is then sent in the
        // query.
        flowNo = getIntent().getStringExtra("flow_no");
        setupTitle("资金详情");
        setupViews();
        loadData();
    }

    private void setupViews() {
        // Each id is cast to ItemShow, so the layout must declare these ids as ItemShow views, or
        // the casts throw ClassCastException.
        statusItem = (ItemShow) findViewById(R.id.is_status);
        amountItem = (ItemShow) findViewById(R.id.is_amount);
        inAccountItem = (ItemShow) findViewById(R.id.is_in_account);
        typeItem = (ItemShow) findViewById(R.id.is_type);
        timestampItem = (ItemShow) findViewById(R.id.is_timestamp);
        flowNoItem = (ItemShow) findViewById(R.id.is_flow_no);
        memoItem = (ItemShow) findViewById(R.id.is_memo);
    }

    protected void loadData() {
        showLoading();
        FlowDetailQuery flowDetailQuery = new FlowDetailQuery();
        flowDetailQuery.flowNo = flowNo;
        addSubscription(PayApiProvider.getPayApi().queryFlowDetail(flowDetailQuery).compose(RequestTransformer.forPage(this, pageCallback())).filter(flowDetail->{
            if (flowDetail == null) {
                showEmpty();
                return false;
            } else {
                showContent();
                return true;
            }
        }).subscribe(flowDetail->{
            showFlow(flowDetail);
        }));
    }

    private void showFlow(FlowDetail flowDetail) {
        statusItem.setContent(flowDetail.status);
        amountItem.setContent(flowDetail.amount);
        // The receiving-account row is shown only when both the name and the number are non-empty.
        // With a name but an empty number, the row is hidden.
        if (!StringUtils.isEmpty(flowDetail.inAccountName) && !StringUtils.isEmpty(flowDetail.inAccountNo)) {
            inAccountItem.setVisibility(View.VISIBLE);
            // Joins the two values with two tabs, giving text like "name\t\tnumber".
            inAccountItem.setContent(String.format("%s\t\t%s", flowDetail.inAccountName, flowDetail.inAccountNo));
        } else {
            inAccountItem.setVisibility(View.GONE);
        }
        typeItem.setContent(flowDetail.type);
        timestampItem.setContent(flowDetail.time);
        flowNoItem.setContent(flowDetail.flowNo);
        memoItem.setContent(flowDetail.memo);
    }
}
