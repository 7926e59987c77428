/*
 * Shows the invoices of one order and how many of them are filled in. The order number arrives in
 * the intent, and onReload posts it to getInvoiceList; the response sets invoiceType, the adapter
 * mode, the hint bar and the list. Tapping a row opens InvoiceDetailActivity. The add action opens
 * InvoiceUploadActivity for a new or an existing invoice with request code 0x10. A RESULT_OK
 * answer to that code triggers a reload, so the list and the count refresh after a save.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.InvoiceAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.InvoiceItem;
import com.lorrenix.bentley.trade.entry.request.OrderSubmitRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 发票列表
 */
public class InvoiceListActivity extends AbsActivity {
    private static final String ORDER_NO = "order_no";
    private TextView numText;
    private View hintLayout;
    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    private String orderNo;
    /**
     * Invoice type taken from the last list response and passed unchanged into every
     * InvoiceUploadActivity intent; it holds the int default 0 until the first load succeeds.
     */
    private int invoiceType;

    /**
     * Only the order number travels in the intent; readIntentExtras reads it back under the same
     * ORDER_NO key.
     */
    public static Intent createIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, InvoiceListActivity.class);
        intent.putExtra(ORDER_NO, orderNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_invoice_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        hintLayout = findView(R.id.layout_hint);
        numText = (TextView) findView(R.id.tv_num);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("发票信息");
        // Order matters: orderNo must be read before onReload sends it, and the adapter must exist
        // before the response handler fills it.
        readIntentExtras();
        setupRecycler();
        onReload();
    }

    private void readIntentExtras() {
        orderNo = getIntent().getStringExtra(ORDER_NO);
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.addItemDecoration(new SepMarginLeftLine());
        adapter = new InvoiceAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnInvoiceClickListener(invoiceItem -> {
            // Rows without a car identifier ignore taps.
            if (StringUtils.isNotBlank(invoiceItem.carUnique)) {
                startActivity(InvoiceDetailActivity.createIntent(InvoiceListActivity.this, orderNo, invoiceItem.carUnique));
            }
        });
        adapter.setOnInvoiceAddClickListener(invoiceItem -> {
            Intent intent;
            // Edit only when the row already has an invoiceId and a car identifier; any other row,
            // even one with a blank car identifier, opens the new-invoice form.
            if (invoiceItem.invoiceId != null && StringUtils.isNotBlank(invoiceItem.carUnique)) {
                intent = InvoiceUploadActivity.createEditIntent(InvoiceListActivity.this, invoiceType, invoiceItem.invoiceId, orderNo, invoiceItem.carUnique);
            } else {
                intent = InvoiceUploadActivity.createNewIntent(InvoiceListActivity.this, invoiceType, orderNo, invoiceItem.carUnique);
            }
            // 0x10 must match the case in onActivityResult, or a saved invoice will not reload the
            // list.
            startActivityForResult(intent, 0x10);
        });
    }

    @Override
    protected void onReload() {
        super.onReload();
        // An empty order number shows the empty state without sending any request.
        if (StringUtils.isEmpty(orderNo)) {
            showEmpty();
        } else {
            showProgress();
            OrderSubmitRequest request = new OrderSubmitRequest();
            request.orderNo = orderNo;
            addSubscription(TradeApiProvider.getTradeApi().getInvoiceList(request)
                    .compose(RequestTransformer.forLoad(this, createCallback()))
                    .subscribe(response -> {
                        invoiceType = response.invoiceType;
                        // The adapter mode comes from each response, so it can change between
                        // reloads.
                        adapter.setMode(response.mode.intValue());
                        // 模式为 1 时显示提示栏
                        if (response.mode.intValue() == 1) {
                            hintLayout.setVisibility(View.VISIBLE);
                        } else {
                            hintLayout.setVisibility(View.GONE);
                        }
                        List<InvoiceItem> invoices = response.invoiceList;
                        // A null list and an empty list are both shown as the empty state, and the
                        // count label is then left as it was.
                        if (invoices == null || invoices.size() == 0) {
                            showEmpty();
                        } else {
                            showContent();
                            showInvoices(invoices);
                        }
                    }));

        }
    }

    private void showInvoices(List<InvoiceItem> invoices) {
        // Clearing first makes each reload replace the rows instead of appending to them.
        adapter.clearItems();
        adapter.addItems(invoices);
        int count = 0;
        // Counts the rows that already carry an invoiceId; for example, 5 rows of which 2 have an
        // id give the label 已填 2/5.
        for (InvoiceItem item : invoices) {
            count = item.invoiceId != null ? ++count : count;
        }
        numText.setText("已填 " + count + "/" + invoices.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result reloads; backing out of the upload screen leaves the list as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x10:
                    onReload();
                    break;
            }
        }
    }


}
