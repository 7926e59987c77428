/*
 * Checks that a custom NetworkEnv set in ApiUrls, with the override cleared and resetEnvOverride
 * called, sends ApiClient's banner request to that env's URL, which here is the stub's. The
 * finally block restores the override and stops the stub whatever the outcome.
 */
package com.lorrenix.bentley.basic.service.network;

import android.app.Application;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.entry.request.BannerRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiUrlsTest {

    @Test
    public void aCustomEnvironmentChosenInTheDeveloperToolTakesTheRequests() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        BackendStub backend = BackendStub.start();
        String stubUrl = ApiUrls.getOverride();
        ApiUrls.setOverride(null);
        try {
            ApiUrls.setEnv(new NetworkEnv(NetworkEnv.TYPE_CUSTOM, stubUrl, "自定义"));
            ApiUrls.resetEnvOverride();

            // toBlocking().first() waits on this thread for the response, so the stub's count can
            // be read right after.
            ApiClient.getInstance().fetchBanners(new BannerRequest()).toBlocking().first();

            assertEquals(1, backend.requests("v1/banner/list.json").size());
        } finally {
            ApiUrls.setOverride(stubUrl);
            backend.stop();
        }
    }
}
