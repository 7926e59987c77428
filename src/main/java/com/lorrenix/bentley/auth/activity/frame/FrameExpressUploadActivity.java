/*
 * Fetches the receiving address, name and phone on start under a page-level loader and fills them
 * in, then lets the user report a shipment by courier company and tracking number. Both inputs are
 * trimmed and must be non-blank, checked in that order, before submitExpress is called. A
 * successful submit opens FrameResultActivity with APPLY_LETTER and closes this screen.
 */
package com.lorrenix.bentley.auth.activity.frame;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.type.ResultType;
import com.lorrenix.bentley.auth.data.domain.ExpressInfo;
import com.lorrenix.bentley.auth.data.request.ExpressRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.util.StringUtils;

public class FrameExpressUploadActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_write_company_expre;
    }

    private TextView addressText, nameText, phoneText;
    private TextView companyText, orderNumText;

    @Override
    protected void initViews() {
        super.initViews();
        addressText = (TextView) findView(AuthResources.AuthIdRes.receive_address);
        nameText = (TextView) findView(AuthResources.AuthIdRes.name);
        phoneText = (TextView) findView(AuthResources.AuthIdRes.phone);

        companyText = (TextView) findView(AuthResources.AuthIdRes.company);
        orderNumText = (TextView) findView(AuthResources.AuthIdRes.order_num);

        TextView submit = (TextView) findView(AuthResources.AuthIdRes.btn_submit);
        submit.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        submit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("填写快递信息");
        loadData();
    }

    /**
     * The whole-page loading state shown here is cleared in onExpressLoaded once data arrives.
     */
    protected void loadData() {
        showPageLoading();

        addSubscription(AuthDataService.getInstance().getExpressInfo(new EntryRequest())
                .compose(LoadingTransformer.handleData(this, getPageCallback()))
                .subscribe(this::onExpressLoaded));
    }

    private void onExpressLoaded(ExpressInfo info) {
        hidePageLoading();
        showExpressInfo(info);
    }

    private void showExpressInfo(ExpressInfo info) {
        // A null payload leaves the three fields as the layout defines them.
        if (info == null) {
            return;
        }

        addressText.setText(info.receiveAddress);
        nameText.setText(info.receiverName);
        phoneText.setText(info.receiverPhone);
    }

    private void submit() {
        String company = companyText.getText().toString().trim();

        if (StringUtils.isEmpty(company)) {
            ToastUtils.show("请填写快递公司");
            return;
        }

        String orderNum = orderNumText.getText().toString().trim();

        if (StringUtils.isEmpty(orderNum)) {
            ToastUtils.show("请填写快递单号");
            return;
        }

        ExpressRequest request = new ExpressRequest();
        request.company = company;
        request.expressNo = orderNum;

        // Hidden again in onSubmitSuccess; the failure path is handled by the callback from
        // getLoadingCallback.
        showProgress();

        addSubscription(AuthDataService.getInstance()
                .submitExpress(request)
                .compose(LoadingTransformer.handleData(this, getLoadingCallback()))
                .subscribe(data -> onSubmitSuccess(data))
        );
    }

    /**
     * data is forwarded unchanged with the APPLY_LETTER type, and finish removes this screen from
     * the back stack.
     */
    private void onSubmitSuccess(String data) {
        hideProgress();
        FrameResultActivity.start(this, ResultType.APPLY_LETTER, data);
        finish();
    }
}
