/*
 * Final screen of the advanced authorization. It reads the proxy flag to pick the step array and
 * number, then posts an empty EntryRequest to completeAdvanced as soon as the activity starts. The
 * content view appears only when the server answers true; null or false shows an error.
 */
package com.lorrenix.bentley.auth.activity.advanced;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.view.AuthStepView;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.entry.model.EntryRequest;

/**
 * 授权成功
 */
public class AdvancedCompletedActivity extends AbsActivity {
    private boolean isProxy;

    /**
     * The "is_proxy" key must match readIntentExtras; a missing extra is read as false.
     */
    public static Intent createIntent(Context context, boolean isProxy) {
        Intent intent = new Intent(context, AdvancedCompletedActivity.class);
        intent.putExtra("is_proxy", isProxy);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_advanced_completed;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        readIntentExtras();
        setupStepView();
        loadData();
    }

    private void readIntentExtras() {
        isProxy = getIntent().getBooleanExtra("is_proxy", false);
    }

    private void setupStepView() {
        setToolbarTitle(R.string.auth_advanced);
        AuthStepView stepView = (AuthStepView) findView(R.id.view_auth_step);
        // Proxy flows use the proxy step array with 4, legal flows the legal array with 3.
        stepView.setStep(isProxy ? R.array.auth_advanced_proxy : R.array.auth_advanced_legal,
                isProxy ? 4 : 3);
    }

    protected void loadData() {

        showLoadingView();
        EntryRequest request = new EntryRequest();

        // LoadingTransformer hands errors to loadingViewCallback, so handleSubmitResult only sees
        // a delivered value.
        addSubscription(AuthDataService.getAuthApi().completeAdvanced(request)
                .compose(LoadingTransformer.apply(this, loadingViewCallback()))
                .subscribe(this::handleSubmitResult)
        );
    }

    private void handleSubmitResult(Boolean result) {
        // A null response counts as failure, the same as false.
        if (result != null && result) {
            showContentView();
        } else {
            showError("提交失败");
        }
    }

}
