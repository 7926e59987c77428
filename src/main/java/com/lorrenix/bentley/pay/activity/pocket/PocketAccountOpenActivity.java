/*
 * Lets the user confirm and open an account of the given type. loadData first queries the account
 * so that the user's name, mobile and certificate fields can be displayed. The confirm button
 * calls submitOpen, which sends an OpenAccountRequest. On success it shows a toast, opens the web
 * index page from PocketUrls for this type and finishes the activity.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.pay.constant.AccountType;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.entry.domain.request.OpenAccountRequest;
import com.lorrenix.bentley.pay.entry.domain.request.AccountQuery;
import com.lorrenix.bentley.pay.entry.domain.pocket.PocketAccountResponse;


public class PocketAccountOpenActivity extends AbsActivity {

    private int accountType;

    private TextView tvName;
    private TextView tvMobile;
    private TextView tvCertificateType;
    private TextView tvCertificateNo;

    /**
     * Stores the type under "account_type", the same key initData reads back, so both must change
     * together.
     */
    public static Intent createIntent(Context context, int accountType) {
        Intent intent = new Intent(context, PocketAccountOpenActivity.class);
        intent.putExtra("account_type", accountType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_open_account;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Falls back to 0 when the extra is missing, and AccountType.isPersonal then picks the
        // title.
        accountType = getIntent().getIntExtra("account_type", 0);
        boolean isPersonal = AccountType.isPersonal(accountType);
        setupTitle(isPersonal ? "个人存管账户" : "企业存管账户");
        setupViews();
        loadData();
    }

    private void setupViews() {
        tvName = (TextView) findView(R.id.tv_name);
        tvMobile = (TextView) findView(R.id.tv_mobile);
        tvCertificateType = (TextView) findView(R.id.tv_certificate_type);
        tvCertificateNo = (TextView) findView(R.id.tv_certificate_no);
        // The button is wired before the query returns. submitOpen needs only accountType, which
        // is already set at this point.
        findView(R.id.btn_sure).setOnClickListener(view->{
            submitOpen();
        });
    }

    protected void loadData() {
        showLoading();
        AccountQuery accountQuery = new AccountQuery();
        accountQuery.accountType = accountType;
        // A null response shows the empty state and never reaches showAccountInfo.
        addSubscription(PayApiProvider.getPayApi().queryAccount(accountQuery).compose(RequestTransformer.forPage(this, pageCallback())).filter(pocketAccountResponse -> {
            if (pocketAccountResponse == null) {
                showEmpty();
                return false;
            } else {
                showContent();
                return true;
            }
        }).subscribe(this::showAccountInfo));
    }

    private void showAccountInfo(PocketAccountResponse pocketAccountResponse) {
        tvName.setText(pocketAccountResponse.getUserInfo().name);
        tvMobile.setText(pocketAccountResponse.getUserInfo().mobile);
        tvCertificateType.setText(pocketAccountResponse.getUserInfo().certificateType);
        tvCertificateNo.setText(pocketAccountResponse.getUserInfo().certificateNo);
    }

    private void submitOpen() {
        // The progress indicator is shown here; the success branch hides it, and failures go
        // through progressCallback via RequestTransformer.forDialog.
        showProgress();
        OpenAccountRequest openAccountRequest = new OpenAccountRequest();
        openAccountRequest.accountType = accountType;
        // The response value is ignored; success alone triggers the toast, the navigation and
        // finish.
        addSubscription(PayApiProvider.getPayApi().openAccount(openAccountRequest).compose(RequestTransformer.forDialog(this, progressCallback())).subscribe(o -> {
            hideProgress();
            ToastUtils.show("成功开户");
            // The web page is started before finish, so it launches from this activity just before
            // the activity closes.
            WebLauncher.open(this, PocketUrls.getSaveIndexUrl(accountType));
            finish();
        }));
    }
}
