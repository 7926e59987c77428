/*
 * Checks that opening the poster detail screen with a poster id posts a create request. The
 * request must carry that id together with the dealer's card taken from the session. setUp puts a
 * UserInfo into SessionHolder after starting the stub, and tearDown clears it so later tests do
 * not inherit the user.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.dms.activity.poster.PosterDetailActivity;
import com.lorrenix.bentley.entry.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DmsPosterTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mDmsCorpName = "恒通汽车";
        user.mMobile = "13800001111";
        // The company name and mobile set here are the values the create request must carry.
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        SessionHolder.clear();
        backend.stop();
    }

    @Test
    public void aPresetPosterIsMadeWithTheDealersCard() throws Exception {
        backend.put("v1/dms/poster/create.json", "{\"imageUrl\":\"http://127.0.0.1/poster.png\"}");
        Robolectric.buildActivity(PosterDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PosterDetailActivity.class).putExtra("poster_id", 8L)).setup();
        // No tap is made: building the screen alone must send the create call that await waits
        // for.
        Screens.await(backend, "v1/dms/poster/create.json");

        String sent = backend.requests("v1/dms/poster/create.json").get(0);
        // The long 8L from the extra appears as a plain number in the body.
        assertTrue(sent.contains("\"posterId\":8") && sent.contains("\"companyName\":\"恒通汽车\"") && sent.contains("\"mobile\":\"13800001111\""));
    }
}
