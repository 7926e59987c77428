/*
 * Lets the user pay a transfer by entering remittance records against the amount due. The incoming
 * WithdrawRecord fills the payee header and the due amount. onReload then either loads the remit
 * list for an existing transferRecordId, or creates the transfer on the server and stores the
 * returned id. Records are added in TransferRemitSaveActivity (result code 32) or deleted here,
 * and each change reloads or trims the list and recomputes the entered total. Submitting requires
 * the total to cover the amount; on success the screen hands over to TransferResultActivity.
 */
package com.lorrenix.bentley.pay.activity.transfer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.TransferRemitAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer.RemittanceRecord;
import com.lorrenix.bentley.pay.transfer.WithdrawRecord;
import com.lorrenix.bentley.pay.transfer2.PaymentOrderDetail;
import com.lorrenix.bentley.pay.transfer2.RemitIdRequest;
import com.lorrenix.bentley.pay.transfer2.TransferIdHolder;
import com.lorrenix.bentley.pay.transfer2.TransferQueryRequest;
import com.lorrenix.bentley.util.MoneyUtils;

import rx.Subscription;

import java.util.List;

public class TransferSaveActivity extends AbsActivity {

    /**
     * Record for the transfer being filled in. Its transferRecordId stays null until
     * createTransfer returns one, and it is the key for every later remit-list, add and submit
     * call.
     */
    private WithdrawRecord transferInfo;

    private TextView targetNameText;
    private TextView targetAccountText;
    private TextView targetBankText;
    private TextView needPayText;
    private TextView havePayText;

    /**
     * These views form the page states: showEmptyState shows addEmptyButton with one of the two
     * empty views, while a non-empty list hides all three and shows contentView.
     */
    private View transferEmptyView;
    private View noAccountView;
    private View addEmptyButton;
    private View contentView;

    private PullRecycleView recyclerView;
    private TransferRemitAdapter remitAdapter;

    public static Intent newIntentWithTransferInfo(Context context, WithdrawRecord transferInfo) {
        Intent intent = new Intent(context, TransferSaveActivity.class);
        intent.putExtra("transferInfo", transferInfo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_transfer;
    }

    @Override
    protected void initViews() {
        super.initViews();

        transferEmptyView = findView(R.id.view_transfer_empty);
        targetNameText = (TextView) findView(R.id.tv_target_name);
        targetAccountText = (TextView) findView(R.id.tv_target_account);
        targetBankText = (TextView) findView(R.id.tv_target_bank);
        noAccountView = findView(R.id.view_transfer_empty_no_account);
        addEmptyButton = findView(R.id.btn_add_empty);
        contentView = findView(R.id.view_transfer_content);
        needPayText = (TextView) findView(R.id.tv_need_pay);
        havePayText = (TextView) findView(R.id.tv_have_pay);
        TextView submitButton = (TextView) findView(R.id.btn_submit);

        // All three copy icons share copyToClipboard, which picks the text by the clicked view's
        // id.
        findView(R.id.iv_copy_name).setOnClickListener(v -> copyToClipboard(v));
        findView(R.id.iv_copy_account).setOnClickListener(v -> copyToClipboard(v));
        findView(R.id.iv_copy_bank).setOnClickListener(v -> copyToClipboard(v));
        // The empty-state button and the content button both open the same add screen through
        // openRemitAdd.
        findView(R.id.btn_add_empty).setOnClickListener(v -> {
            // 点击添加转账信息
            openRemitAdd();
        });
        findView(R.id.btn_add).setOnClickListener(v -> {
            // 点击添加转账信息
            openRemitAdd();
        });
        submitButton.setOnClickListener(v -> {
            // 提交转账信息
            submitTransfer();
        });

        recyclerView = (PullRecycleView) findView(R.id.recycler_transfer);
        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.setEmptyView(R.layout.pay_view_empty_remit);
        remitAdapter = new TransferRemitAdapter(this);
        // Deletion asks for confirmation first; only the positive button runs deleteRemit, and the
        // negative listener is null.
        remitAdapter.setOnItemDeleteListener((position, item) -> {
            DialogUtils.showConfirm(this, "", "删除该转账信息？",
                    (dialogInterface, i) -> {
                        //  点击删除转账信息
                        deleteRemit(position, item);
                    },
                    null);
        });
        recyclerView.setAdapter(remitAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("转账支付");

        // showTransferInfo reads transferInfo from the intent, and onReload dereferences it without
        // a null check. So this order must stay, and the intent must carry transferInfo.
        showTransferInfo();
        onReload();
    }

    private void showTransferInfo() {
        // When the extra is absent, the header texts are left as the layout sets them.
        transferInfo = (WithdrawRecord) getIntent().getSerializableExtra("transferInfo");

        if (null != transferInfo) {
            targetNameText.setText(transferInfo.accountName);
            targetAccountText.setText("账    号：" + transferInfo.bankAccount);
            targetBankText.setText("开户行：" + transferInfo.bankName);
            // The amount due goes through fenToYuanWithScale with scale 2 and is coloured orange
            // after the plain "需支付" prefix.
            SpannableStringBuilder builder = SpanUtils
                    .from("需支付: ")
                    .append(String.format("%s 元", MoneyUtils.fenToYuanWithScale(transferInfo.amount, 2)))
                    .setForegroundColor(ContextCompat.getColor(this, R.color.orange_FF8903))
                    .build();
            needPayText.setText(builder);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 32, the code openRemitAdd starts with, reloads
        // the list; other results leave it unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 32: {
                    // 新增转账记录
                    reloadRemitList();

                    break;
                }
            }
        }
    }

    /**
     * 异步请求
     */
    @Override
    protected void onReload() {
        super.onReload();

        showProgress();

        Subscription subscription = null;
        // An existing id means a transfer is already on the server, so its records are loaded; a
        // null id, on a first entry or after TransferResultActivity's reset, creates a new
        // transfer instead.
        if (null != transferInfo.transferRecordId) {
            TransferQueryRequest queryRequest = new TransferQueryRequest();
            queryRequest.transferId = transferInfo.transferRecordId;
            subscription = PayApiProvider.getPayApi().getRemitList(queryRequest)
                    .compose(RequestTransformer.bind(this, createCallback()))
                    .subscribe(models -> {
                        showContent();

                        // The adapter is cleared before adding, so a reload replaces the list
                        // rather than appending to it.
                        remitAdapter.clearItems();
                        if (null != models && models.size() != 0) {
                            remitAdapter.addItems(models);

                            transferEmptyView.setVisibility(View.GONE);
                            noAccountView.setVisibility(View.GONE);
                            addEmptyButton.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                        } else {
                            showEmptyState();
                        }

                        updateReceivedAmount();
                    });
        } else {
            // The creation request copies the order and payee fields from transferInfo. The
            // returned id is stored back so later calls can use it, and since a new transfer has
            // no records, the empty state is shown.
            PaymentOrderDetail detail = new PaymentOrderDetail();
            detail.subjectName = transferInfo.subjectName;
            detail.payNo = transferInfo.payNo;
            detail.serverOrder = transferInfo.serverOrder;
            detail.serverType = transferInfo.serverType;
            detail.productType = transferInfo.productType;
            detail.fundType = transferInfo.fundType;
            detail.amount = transferInfo.amount;
            detail.endTime = transferInfo.endTime;
            detail.accountName = transferInfo.accountName;
            detail.bankAccount = transferInfo.bankAccount;
            detail.bankName = transferInfo.bankName;
            subscription = PayApiProvider.getPayApi().createTransfer(detail)
                    .compose(RequestTransformer.bind(this, createCallback()))
                    .subscribe(transferRecordId -> {
                        showContent();

                        transferInfo.transferRecordId = transferRecordId;
                        showEmptyState();
                        updateReceivedAmount();
                    });
        }
        if (null != subscription) {
            addSubscription(subscription);
        }
    }

    private void showEmptyState() {
        addEmptyButton.setVisibility(View.VISIBLE);

        // isAccountEmpty picks which empty layout appears; in both cases the add button is visible
        // and the content view is hidden.
        if (transferInfo.isAccountEmpty()) {
            transferEmptyView.setVisibility(View.GONE);
            noAccountView.setVisibility(View.VISIBLE);
        } else {
            transferEmptyView.setVisibility(View.VISIBLE);
            noAccountView.setVisibility(View.GONE);
        }
        contentView.setVisibility(View.GONE);
    }

    /**
     * 重新拉取列表
     */
    private void reloadRemitList() {
        showProgress();
        TransferQueryRequest queryRequest = new TransferQueryRequest();
        queryRequest.transferId = transferInfo.transferRecordId;
        addSubscription(PayApiProvider.getPayApi().getRemitList(queryRequest)
                .compose(RequestTransformer.bind(this, createCallback()))
                .subscribe(models -> {
                    // When the first record arrives from an empty state, contentView is still
                    // hidden, so the empty views are swapped out first. After that, an empty
                    // result is shown through the recycler's own empty view (pay_view_empty_remit)
                    // rather than through showEmptyState.
                    if (View.GONE == contentView.getVisibility()) {
                        transferEmptyView.setVisibility(View.GONE);
                        noAccountView.setVisibility(View.GONE);
                        addEmptyButton.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                    }
                    showContent();

                    remitAdapter.clearItems();
                    if (null != models && models.size() != 0) {
                        remitAdapter.addItems(models);
                        recyclerView.showContentView();
                    } else {
                        recyclerView.showEmpty();
                    }

                    updateReceivedAmount();
                }));
    }

    /**
     * 更新已填写金额
     */
    private void updateReceivedAmount() {
        // The total is recomputed from the adapter's items after each load and delete, so the text
        // matches the list on screen.
        long amount = sumRemitAmount(remitAdapter.getItems());
        havePayText.setText(String.format("（已填写: %s 元）", MoneyUtils.fenToYuan(amount)));
    }

    /**
     * A null or empty list gives 0, and a record with a null amount counts as 0; for example,
     * amounts 5000, null and 2500 sum to 7500.
     */
    private long sumRemitAmount(List<RemittanceRecord> list) {
        long amount = 0;
        if (null != list && list.size() != 0) {
            for (RemittanceRecord item : list) {
                long temp = item.amount == null ? 0 : item.amount;
                amount += temp;
            }
        }
        return amount;
    }

    /**
     * 点击删除转账信息
     *
     * @param position 偏移
     * @param item     转账记录
     */
    private void deleteRemit(int position, RemittanceRecord item) {
        if (null != item) {
            RemitIdRequest request = new RemitIdRequest();
            // The server deletes by remittId. The local row is removed only after that succeeds,
            // using the position captured when delete was tapped.
            request.remittId = item.remittId;
            showLoading();
            addSubscription(PayApiProvider.getPayApi().deleteRemit(request)
                    .compose(RequestTransformer.bind(this, createRequestCallback()))
                    .subscribe(ignore -> {
                        hideLoading();
                        remitAdapter.removeRecord(position);
                        updateReceivedAmount();
                    })
            );
        }
    }

    /**
     * 复制
     */
    private void copyToClipboard(View v) {
        String lable;
        // Any view other than the account or name icon copies the bank name; if the clipboard
        // service is null, only the failure toast is shown.
        if (v.getId() == R.id.iv_copy_account) {
            lable = transferInfo.bankAccount;
        } else if (v.getId() == R.id.iv_copy_name) {
            lable = transferInfo.accountName;
        } else {
            lable = transferInfo.bankName;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clipboard) {
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", lable));
            ToastUtils.show("内容已复制");
        } else {
            ToastUtils.show("复制失败");
        }
    }

    /**
     * 添加转账信息
     */
    private void openRemitAdd() {
        // Passes the still-missing amount to the add screen: with amount 10000 and records summing
        // 3000, it passes 7000; once the records reach or exceed the amount, it passes 0.
        long amount = 0;
        long remitTotal = sumRemitAmount(remitAdapter.getItems());
        if (remitTotal < transferInfo.amount) {
            amount = transferInfo.amount - remitTotal;
        }
        startActivityForResult(
                TransferRemitSaveActivity.createIntent(this, transferInfo.transferRecordId, amount, transferInfo.endTime),
                32);
    }

    /**
     * 提交转账记录
     */
    private void submitTransfer() {
        // Submitting needs at least one record and a total not below the amount, and a larger
        // total also passes; for example, with 10000 due, 9999 entered shows the toast and stops,
        // while 10000 or more submits.
        if (0 == remitAdapter.getDataSize()) {
            ToastUtils.show("转账信息不能为空");
        } else {
            long remitTotal = sumRemitAmount(remitAdapter.getItems());
            if (remitTotal < transferInfo.amount) {
                ToastUtils.show("当前填写的转账信息金额不足，请继续填写");
                return;
            }

            TransferIdHolder holder = new TransferIdHolder();
            holder.transferId = transferInfo.transferRecordId;
            showLoading();
            addSubscription(PayApiProvider.getPayApi().submitTransfer(holder)
                    .compose(RequestTransformer.bind(this, createRequestCallback()))
                    .subscribe(ignore -> {
                        hideLoading();
                        // On success this screen is replaced by TransferResultActivity, opened by
                        // transfer id, which loads the record through getTransferInfoById.
                        startActivity(TransferResultActivity.newIntentWithTransferId(this, transferInfo.transferRecordId));
                        finish();
                    })
            );
        }
    }

    @Override
    protected boolean interceptBack() {
        // With records entered, back shows a confirmation that finishes on confirm, and the press
        // counts as intercepted whether or not the user confirms; with no records, the base class
        // decides.
        boolean intercept = false;
        if (0 != remitAdapter.getDataSize()) {
            intercept = true;
            DialogUtils.showConfirm(this, "", "是否放弃转账填写",
                    (dialogInterface, i) -> finish(),
                    null);
        } else {
            intercept = super.interceptBack();
        }

        return intercept;
    }
}
