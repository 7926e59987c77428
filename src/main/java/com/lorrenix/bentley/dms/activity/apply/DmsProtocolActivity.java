/*
 * Shows the DMS protocol text fetched from ClientService. When started without is_agree_protocol,
 * it also offers an agree action in the toolbar. Agreeing sends agreeProtocol; on success it
 * returns RESULT_OK to the caller and closes, while a failure only shows a toast and leaves the
 * page open.
 */
package com.lorrenix.bentley.dms.activity.apply;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.ProtocolInfo;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.entry.model.DmsRequest;

import rx.Subscription;

public class DmsProtocolActivity extends AbsActivity {

    TextView protocolView;
    private boolean isAgreeProtocol;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_protocol;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Must be read before setupViews, which uses it to decide whether the agree action is
        // added.
        isAgreeProtocol = getIntent().getBooleanExtra("is_agree_protocol", false);
        protocolView = (TextView) findViewById(R.id.tv_protocol_detail);
        setupViews();
        onReload();
    }

    private void setupViews() {
        setToolbarTitleRes(R.string.dms_preference_dms_protocol);
        if (!isAgreeProtocol) {
            setRightTextRes(R.string.dms_pay_agree, this::onAgreeClick);
        }
    }

    private void onAgreeClick(View view) {
        // forAction is used instead of forPage, so a rejected agreement shows a toast instead of
        // replacing the page with an error state. Each tap starts a new request.
        Subscription subscription = ClientService.getInstance().agreeProtocol(new DmsRequest())
                .compose(RequestTransformer.forAction(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String reasonCode, String reasonMessage) {
                        ToastUtils.show(reasonMessage);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showNetworkError();
                    }
                })).subscribe(this::onAgreeSuccess);

        subscriptions.add(subscription);
    }

    private void onAgreeSuccess(AgreeResult result) {
        // The AgreeResult content is not read; a successful response alone signals agreement to
        // the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onReload() {
        super.onReload();

        // A failure shows the page error state with the server message, and a network error shows
        // the network state.
        Subscription subscription = ClientService.getInstance().getProtocol(new DmsRequest())
                .compose(RequestTransformer.forPage(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String reasonCode, String reasonMessage) {
                        showError(reasonMessage);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showNetworkError();
                    }
                }))
                .subscribe(this::showProtocolText);

        subscriptions.add(subscription);
    }

    private void showProtocolText(ProtocolInfo protocolInfo) {
        // Only the part of content from index 85 to its end is converted with Html.fromHtml and
        // shown; the leading characters are dropped.
        protocolView.setText(Html.fromHtml(protocolInfo.content.substring(85, protocolInfo.content.length())));
    }
}
