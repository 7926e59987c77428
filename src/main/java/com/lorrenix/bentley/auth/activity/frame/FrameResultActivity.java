/*
 * Shows the outcome of an auth step from a ResultType passed in the intent. The title, icon, icon
 * text and button label come from the enum. The description comes from the "desc" extra, or from a
 * server call when the type is SIGNATURE_APPROVE. The action button only closes the page. Callers
 * should use start so the extra keys match those read in initData.
 */
package com.lorrenix.bentley.auth.activity.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.type.ResultType;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.entry.model.EntryRequest;

public class FrameResultActivity extends AbsActivity {

    private ImageView iconView;
    private TextView iconDescView;
    private TextView descView;
    private TextView actionButton;
    private ResultType resultType;

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_auth_result;
    }

    @Override
    protected void initViews() {
        super.initViews();
        iconView = (ImageView) findView(AuthResources.AuthIdRes.icon);
        iconDescView = (TextView) findView(AuthResources.AuthIdRes.icon_decs);
        descView = (TextView) findView(AuthResources.AuthIdRes.decs);
        actionButton = (TextView) findView(AuthResources.AuthIdRes.btn_sure);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        resultType = (ResultType) getIntent().getSerializableExtra("enum");
        // Without a result type the views keep their layout defaults, but the button is still
        // wired below.
        if (resultType != null) {
            bindResult();
        }
        actionButton.setOnClickListener(this::onActionClick);
    }

    private void onActionClick(View view) {
        finish();
    }

    private void bindResult() {
        setPageTitle(resultType.getTitle());
        iconView.setImageResource(resultType.getIconRes());
        iconDescView.setText(resultType.getIconDesc());
        actionButton.setText(resultType.getButtonText());
        // FrameSignatureActivity starts this type with a null desc, so its text is fetched from
        // the server instead.
        if (resultType == ResultType.SIGNATURE_APPROVE) {
            loadData();
        } else {
            String desc = getIntent().getStringExtra("desc");
            descView.setText(desc);
        }
    }

    /**
     * Shows the base loading view until showDesc switches to content. An empty EntryRequest is
     * sent, and errors go to the base class's error callback.
     */
    protected void loadData() {
        showLoadingView();
        EntryRequest request = new EntryRequest();
        addSubscription(AuthDataService.getInstance().getSignatureResult(request)
                .compose(LoadingTransformer.withLoading(this, getErrorCallback()))
                .subscribe(this::showDesc));
    }

    private void showDesc(String desc) {
        showContentView();
        descView.setText(desc);
    }

    /**
     * The enum goes in as a Serializable extra, which matches the getSerializableExtra read in
     * initData.
     */
    public static void start(Context context, ResultType resultType, String desc) {
        Intent intent = new Intent(context, FrameResultActivity.class);
        intent.putExtra("enum", resultType);
        intent.putExtra("desc", desc);
        context.startActivity(intent);
    }
}
