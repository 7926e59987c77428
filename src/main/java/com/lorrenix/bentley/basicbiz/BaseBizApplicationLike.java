/*
 * Application delegate that, only when running in the main process, adds analytics and X5 browser
 * setup on top of the base initialisation.
 */
package com.lorrenix.bentley.basicbiz;

import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.basic.BaseApplicationLike;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsTracker;
import com.lorrenix.bentley.basicbiz.browser.TbsInitializer;

public class BaseBizApplicationLike extends BaseApplicationLike {

    public BaseBizApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartMillisTime, long applicationStartElapsedTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartMillisTime, applicationStartElapsedTime, tinkerResultIntent);
    }

    @Override
    protected void initInMainProcess() {
        // The base initialisation runs before the analytics and X5 setup; keep this order when
        // adding steps, so that new work sees the base setup already done.
        super.initInMainProcess();
        AnalyticsTracker.init(getApplication(), getApplication().getApplicationContext());
        TbsInitializer.initX5();
    }
}
