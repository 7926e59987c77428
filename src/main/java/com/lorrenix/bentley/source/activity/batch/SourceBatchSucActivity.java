/*
 * Confirmation screen shown after a batch publish succeeds; it offers to open a new publish screen
 * or to close.
 */
package com.lorrenix.bentley.source.activity.batch;

import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.source.R;

public class SourceBatchSucActivity extends AbsActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_batch_suc;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("发布结果");
        bindActions();
    }

    private void bindActions() {
        findViewById(R.id.btn_publish_again).setOnClickListener(view -> publishAgain());
        findViewById(R.id.btn_finish).setOnClickListener(view -> onFinishClick());
    }

    /**
     * Finishing after starting the publish screen means only one of the two screens stays on the
     * back stack.
     */
    public void publishAgain() {
        SourceBatchPublishActivity.start(this);
        finish();
    }

    public void onFinishClick() {
        finish();
    }
}
