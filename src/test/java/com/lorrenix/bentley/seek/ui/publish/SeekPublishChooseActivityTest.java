/*
 * Checks the screen where the user picks a normal or a bid seek before publishing. Each test puts
 * a user with a chosen person verify state into SessionHolder before the chooser is built. With
 * state 20, the bid choice runs through the model picker straight to the form. With state 0, the
 * normal choice queries the auth endpoint and shows a dialog instead of starting anything.
 * tearDown clears the session as well as stopping the stub, so the user does not carry into other
 * tests.
 */
package com.lorrenix.bentley.seek.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.ui.common.SeekSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeekPublishChooseActivityTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    /**
     * Sets only a session id and the person verify state; the rest of UserInfo stays at its
     * defaults.
     */
    private static void user(int personVerifyState) {
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        user.mPersonVerifyState = personVerifyState;
        SessionHolder.setUser(user);
    }

    @Test
    public void aBidSeekGoesOnToTheModelAndThenToItsForm() throws Exception {
        // State 20 is used here, and no auth endpoint is stubbed for this path.
        user(20);
        SeekPublishChooseActivity chooser = Robolectric.buildActivity(SeekPublishChooseActivity.class).setup().get();
        chooser.findViewById(R.id.seek_choose_bid_tv).performClick();
        Intent select = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SeekSelectActivity.class.getName(), select.getComponent().getClassName());

        CarModel model = new CarModel();
        model.brandId = 12;
        model.seriesId = 66;
        model.modelId = 1203;
        model.modelName = "宝马3系 2020款 320Li";
        // The select activity is built from the captured intent, and onSpecSelected is called on
        // it directly instead of tapping a spec. The form intent it starts is then read back
        // through the chooser's shadow.
        Robolectric.buildActivity(SeekSelectActivity.class, select).setup().get().onSpecSelected(model);
        Intent form = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SeekPublishActivity.class.getName(), form.getComponent().getClassName());
        SeekDetail seek = (SeekDetail) form.getSerializableExtra("model");
        // seekType 2 in the model extra marks the bid choice. The model id is copied from the
        // CarModel as a long.
        assertEquals(2, seek.seekType);
        assertEquals(1203L, seek.modelId);
        // The chooser finishes once the flow has moved on to the form.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aUserWithoutRealNameIsSentToVerifyFirst() throws Exception {
        user(0);
        // The path has no leading slash, the same key it is read back under below.
        backend.put("v1/auth/queryAuthInfo.json", "{\"personCheckInfo\":{\"persionVerifyState\":0}}");
        SeekPublishChooseActivity chooser = Robolectric.buildActivity(SeekPublishChooseActivity.class).setup().get();
        chooser.findViewById(R.id.seek_choose_normal_tv).performClick();
        Screens.await(backend, "v1/auth/queryAuthInfo.json");
        // The dialog only appears after the auth answer is handled, so the test polls for it
        // instead of asserting at once.
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The auth query carries queryType 1.
        assertTrue(backend.requests("v1/auth/queryAuthInfo.json").get(0).contains("\"queryType\":1"));
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        // Nothing was started, so the user stays on the chooser.
        assertNull(shadowOf(chooser).getNextStartedActivity());
    }
}
