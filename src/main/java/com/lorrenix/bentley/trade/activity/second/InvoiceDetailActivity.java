/*
 * Shows the invoice details of one order as a list. createIntent stores the order number and the
 * car unique key as extras. onReload sends both to lookOverInvoiceInfoDetail and loads the
 * returned detail items into the adapter.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.InvoiceAttrAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.request.CarUniqueRequest;
import com.lorrenix.bentley.trade.entry.domian.InvoiceInfo;

import rx.Subscription;

public class InvoiceDetailActivity extends AbsActivity {
    private InvoiceAttrAdapter adapter;

    /**
     * Both values are read back under the same keys in onReload to build the CarUniqueRequest.
     */
    public static Intent createIntent(Context context, String orderNo, String carUnique) {
        Intent intent = new Intent(context, InvoiceDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("car_unique", carUnique);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_invoice_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The adapter field is created here, and showInvoices later uses it to hold the loaded
        // rows.
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new InvoiceAttrAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("发票信息");
        // The first load starts here. onReload shows the progress state and switches to content
        // only once data arrives.
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        CarUniqueRequest request = new CarUniqueRequest();
        request.carUnique = getIntent().getStringExtra("car_unique");
        request.orderNo = getIntent().getStringExtra("order_no");
        Subscription subscription = TradeApiProvider.getTradeApi()
                .lookOverInvoiceInfoDetail(request)
                .compose(RequestTransformer.forData(this, createCallback()))
                .subscribe((info) -> {
                    showContent();
                    showInvoices(info); // 显示内容
                });
        addSubscription(subscription);
    }

    private void showInvoices(InvoiceInfo info) {
        // Clearing before adding makes a reload replace the rows instead of appending them.
        adapter.clearItems();
        adapter.addItems(info.getDetailItems());
    }
}
