/*
 * Lets the user pick a normal seek (type 1) or a bid seek (type 2) and logs an analytics event for
 * each click and for the view itself. Either choice passes through a personal-info check before
 * the seek selection screen opens. When selection returns a seek detail, SeekPublishActivity is
 * started for it and this chooser finishes.
 */
package com.lorrenix.bentley.seek.ui.publish;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.StatusBarUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.ui.common.SeekSelectActivity;

import rx.functions.Action0;

public class SeekPublishChooseActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_activity_seek_publish_choose);

        // The black status bar is applied only when the inherited statusBarTinted flag is set and
        // the device runs Lollipop or later.
        if (statusBarTinted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK);
        }
        EventTracker.trackEvent("lorrenix_publishseekchoose_view");
    }

    public void onViewClick(View v) {
        if (v.getId() == R.id.seek_choose_normal_tv) {
            trackPage("seek_car_choose_normal_click");
            EventTracker.trackEventWithContent("lorrenix_publishseekchoose_bottom_block_click", "commonseek_left");
            openSeekSelect(1);
        } else if (v.getId() == R.id.seek_choose_bid_tv) {
            trackPage("seek_car_choose_bid_click");
            EventTracker.trackEventWithContent("lorrenix_publishseekchoose_bottom_block_click", "bidseek_right");
            openSeekSelect(2);
        } else if (v.getId() == R.id.seek_choose_back_iv) {
            trackPage("seek_car_choose_close_click");
            finish();
        }
    }

    /**
     * Both types run the same check and the same action; any value other than 1 or 2 does nothing.
     */
    private void openSeekSelect(int seekType) {
        Action0 openSeekSelect = () -> SeekSelectActivity.start(this, seekType, seekDetail -> {
            startActivity(SeekPublishActivity.createIntentForModel(this, seekDetail));
            finish();
        });
        if (seekType == 1) {
            AuthGuard.checkPersonInfo(this, openSeekSelect);
        } else if (seekType == 2) {
            AuthGuard.checkPersonInfo(this, openSeekSelect);
        }
    }
}
