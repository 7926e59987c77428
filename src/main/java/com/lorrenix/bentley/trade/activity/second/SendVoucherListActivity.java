/*
 * Shows the shipping vouchers of one order, passed in as the "order_no" extra, in a list filled
 * from the trade API. initData reads the order number, wires the adapter and then calls onReload,
 * which fetches the vouchers and replaces the adapter contents. Tapping a row opens the voucher
 * detail screen. Deleting asks for confirmation and then reloads. The add action opens
 * SendVoucherUploadActivity under request code 16, and a RESULT_OK from it triggers another
 * reload.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.SendVoucherAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.VoucherInfo;
import com.lorrenix.bentley.trade.entry.request.OrderConfirmRequest;
import com.lorrenix.bentley.trade.entry.request.VoucherIdRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.List;

/**
 * 运单凭证列表
 */

public class SendVoucherListActivity extends AbsActivity {

    private RecyclerView recyclerView;

    /**
     * Builds the launch intent; readOrderNo reads the same "order_no" key back, so the two keys
     * must stay in step.
     */
    public static Intent newIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, SendVoucherListActivity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_send_voucher_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findView(R.id.recycler_view);
    }

    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);
        setToolbarTitle("寄送凭证");

        // The order number must be read before onReload runs, because onReload shows the empty
        // state instead of requesting when it is missing; setupList also needs recyclerView, which
        // initViews fills in.
        readOrderNo();
        setupList();
        onReload();
    }

    /**
     * Stays null when the intent carries no "order_no" extra, and then every reload ends in the
     * empty state.
     */
    private String orderNo;
    private SendVoucherAdapter adapter;

    private void readOrderNo() {
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("order_no");
    }

    private void setupList() {
        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.addItemDecoration(new SepMarginLeftLine());
        adapter = new SendVoucherAdapter(this);
        adapter.setOnSendVoucherClickListener(new SendVoucherAdapter.OnSendVoucherClickListener() {

            @Override
            public void onItemClick(VoucherInfo voucher) {
                Intent intent = SendVoucherDetailActivity.createIntent(SendVoucherListActivity.this, voucher.voucherId);
                SendVoucherListActivity.this.startActivity(intent);
            }

            @Override
            public void onDeleteClick(VoucherInfo voucher) {
                // The delete request is built only inside the confirm callback, so nothing is sent
                // if the dialog is dismissed.
                DialogUtils.showConfirm(SendVoucherListActivity.this, "", "是否确认删除？", (dialog, which) -> {
                    VoucherIdRequest request = new VoucherIdRequest();
                    request.voucherId = voucher.voucherId;

                    Subscription subscription = TradeApiProvider.getTradeApi().deleteSendVoucher(request)
                            .compose(RequestTransformer.actionTransformer(SendVoucherListActivity.this, new ToastCallback()))
                            .subscribe(result -> {
                                // The whole list is fetched again rather than the row being
                                // removed locally, so the view matches the server after a delete.
                                onReload();
                            });

                    addSubscription(subscription);
                }, null);
            }
        });

        adapter.setOnSendVoucherAddListener(() -> {
            // Request code 16 is matched in onActivityResult to reload once an upload has
            // succeeded.
            startActivityForResult(SendVoucherUploadActivity.newIntent(this, orderNo), 16);
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onReload() {
        super.onReload();

        if (StringUtils.isEmpty(orderNo)) {
            showEmpty();
            return;
        }

        showProgress();

        OrderConfirmRequest request = new OrderConfirmRequest();
        request.orderNo = this.orderNo;

        Subscription subscription = TradeApiProvider.getTradeApi().getSendVoucherList(request)
                .compose(RequestTransformer.pageTransformer(this, createCallback()))
                .subscribe(response -> {
                    // The mode is taken from visitorType and set before the new rows are added.
                    adapter.setMode(response.visitorType);
                    showContent();
                    showVouchers(response.sendVoucherList);
                });
        addSubscription(subscription);
    }

    private void showVouchers(List<VoucherInfo> list) {
        // Clearing first keeps repeated reloads, after a delete or an upload, from stacking
        // duplicate rows on top of the old ones.
        adapter.clearItems();
        adapter.addItems(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the upload screen started with code 16 reloads; a
        // cancelled upload leaves the list as it was.
        if (resultCode == RESULT_OK && requestCode == 16) {
            onReload();
        }
    }
}
