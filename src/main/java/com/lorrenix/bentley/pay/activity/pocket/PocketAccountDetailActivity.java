/*
 * Shows read-only identity details for the account type in the intent: the account number, plus
 * the name, mobile and certificate type and number. initData reads the type and binds the views,
 * then loadData queries the account once. Unlike the main account screen, this screen does not
 * reload on resume.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.entry.domain.request.AccountQuery;
import com.lorrenix.bentley.pay.entry.domain.pocket.PocketAccountResponse;


public class PocketAccountDetailActivity extends AbsActivity {

    private TextView tvAccountNo;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvCertificateType;
    private TextView tvCertificateNo;

    private int accountType;

    /**
     * Writes the "accountType" key that initData reads, so the two must stay in step.
     */
    public static Intent createIntent(Context context, int accountType) {
        Intent intent = new Intent(context, PocketAccountDetailActivity.class);
        intent.putExtra("accountType", accountType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_account_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Falls back to 0 when the extra is missing.
        accountType = getIntent().getIntExtra("accountType", 0);
        setupTitle("存管子账户");
        setupViews();
        loadData();
    }

    private void setupViews() {
        tvAccountNo = (TextView) findView(R.id.tv_account_no);
        tvName = (TextView) findView(R.id.tv_name);
        tvMobile = (TextView) findView(R.id.tv_mobile);
        tvCertificateType = (TextView) findView(R.id.tv_certificate_type);
        tvCertificateNo = (TextView) findView(R.id.tv_certificate_no);
    }

    protected void loadData() {
        showLoading();
        AccountQuery accountQuery = new AccountQuery();
        accountQuery.accountType = accountType;
        // Instead of pageCallback, this callback maps server error codes to showServerError and
        // thrown failures to showNetworkError.
        addSubscription(PayApiProvider.getPayApi().queryAccount(accountQuery).compose(RequestTransformer.forPage(this, new RequestCallback() {
            @Override
            public void onError(String code, String message) {
                showServerError();
            }

            @Override
            public void onFailure(Throwable throwable) {
                showNetworkError();
            }
        })).filter(pocketAccountResponse -> {
            // A null response shows the empty state and is filtered out, so showDetail only sees
            // non-null responses.
            if (pocketAccountResponse == null) {
                showEmpty();
                return false;
            } else {
                showContent();
                return true;
            }
        }).subscribe(this::showDetail));
    }

    private void showDetail(PocketAccountResponse pocketAccountResponse) {
        // Only the account number comes from the account info; the other four fields come from the
        // user info.
        tvAccountNo.setText(pocketAccountResponse.getAccountInfo().accountNo);
        tvName.setText(pocketAccountResponse.getUserInfo().name);
        tvMobile.setText(pocketAccountResponse.getUserInfo().mobile);
        tvCertificateType.setText(pocketAccountResponse.getUserInfo().certificateType);
        tvCertificateNo.setText(pocketAccountResponse.getUserInfo().certificateNo);
    }
}
