/*
 * Shows the screen that follows a successful seek and offers two follow-up actions for the seek
 * whose id arrives in the launching intent. createIntent stores the id under KEY_SEEK_ID, and
 * initData reads it back. initData then wires the deposit button and the loan button to
 * SeekNavigator.handleQuoteActionWithQuote, passing 2 and 1 respectively. Each button also passes
 * a callback that records an analytics event and then finishes with RESULT_OK.
 */
package com.lorrenix.bentley.seek.ui.seekdetail.success;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;

public class SeekSuccessActivity extends BaseSeekActivity {

    public static final String KEY_SEEK_ID = "seek_id";

    public static Intent createIntent(Context context, long seekId) {
        Intent intent = new Intent(context, SeekSuccessActivity.class);
        intent.putExtra(KEY_SEEK_ID, seekId);
        return intent;
    }

    @Override protected int getLayoutId() {
        return R.layout.seek_activity_seek_success;
    }

    View depositButton;
    View loanButton;
    private long seekId;

    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without the extra, seekId keeps its field default of 0, which is also the fallback
        // passed to getLongExtra.
        if (getIntent() != null && getIntent().hasExtra(KEY_SEEK_ID)) {
            seekId = getIntent().getLongExtra(KEY_SEEK_ID, 0L);
        }
        setTitleText("寻车成功");

        depositButton = findView(R.id.seek_success_dg_apply);
        // Tracking and finishing sit inside the callback handed to the navigator, so they run only
        // if that call invokes it.
        depositButton.setOnClickListener(view -> SeekNavigator.handleQuoteActionWithQuote(this, 2, seekId, 0L, () -> {
            trackEventWithType("seek_car_deposit_guarantee_click", "寻车成功");
            finishWithResult();
        }));

        loanButton = findView(R.id.seek_success_ap_apply);
        loanButton.setOnClickListener(view -> SeekNavigator.handleQuoteActionWithQuote(this, 1, seekId, 0L, () -> {
            trackEventWithType("seek_car_apply_loan_click", "寻车成功");
            finishWithResult();
        }));

    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

}
