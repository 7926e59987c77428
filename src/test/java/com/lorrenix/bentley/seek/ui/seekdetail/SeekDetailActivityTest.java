/*
 * Drives the seek detail screen under Robolectric against a stubbed backend, with a signed-in user
 * set in SessionHolder before each test and cleared after. The single test serves canned detail
 * and in-station status replies and opens the screen for seek 88. It checks that the detail
 * request carried that id. It then taps the in-app quote button and checks that the next started
 * activity is the internal quotation screen, carrying the guide price from the detail reply.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.ui.quote.InternalQuotationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SeekDetailActivityTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        // The application is registered before the stub, the session or any screen is built, so
        // everything created after it can reach the test application.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        user.mPersonVerifyState = 20;
        // Installing the user gives the screen a session. tearDown clears it so the next test
        // starts without one.
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void aVisitorOpensTheOnlineQuoteOfASeek() throws Exception {
        backend.put("/v4/seekCarBid/seekCarDetails.json", "{\"seekType\":1,\"seekCarDetailsVO\":{\"seekId\":88,\"seekType\":1,\"status\":1,\"isOwner\":0,"
                + "\"carInfo\":\"宝马3系 2020款 320Li\",\"guidePrice\":\"31.39\",\"cityName\":\"杭州\"}}");
        // The in-station status reply is served next to the detail reply, so both loads the screen
        // makes on opening get an answer.
        backend.put("/v2/seekCar/getInstationStatus.json", "{\"isInstationAvailable\":1,\"quoteRemainingTimes\":3,\"totalQuoteTimes\":5}");
        SeekDetailActivity activity = Robolectric.buildActivity(SeekDetailActivity.class,
                SeekDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 88L)).setup().get();
        // Waiting until the quote button has a click listener keeps the click below from landing
        // before the screen has bound the loaded detail.
        Screens.until(() -> activity.findViewById(R.id.seek_bottom_btn_app_quote).hasOnClickListeners());
        assertTrue(backend.requests("/v4/seekCarBid/seekCarDetails.json").get(0).contains("\"seekId\":88"));
        Screens.save(activity, "seek_detail");

        activity.findViewById(R.id.seek_bottom_btn_app_quote).performClick();
        Intent quote = Screens.waitForNext(activity, 1000);
        assertEquals(InternalQuotationActivity.class.getName(), quote.getComponent().getClassName());
        // The value 31.39 is the guidePrice string from the stubbed detail reply, so this checks
        // that it is handed on unchanged as an extra.
        assertEquals("31.39", quote.getStringExtra("intent_guide_price"));
    }
}
