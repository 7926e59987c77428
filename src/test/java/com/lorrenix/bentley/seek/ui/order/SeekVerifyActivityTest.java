/*
 * Checks the deposit guarantee for a buyer who is not yet verified. The stub's auth answer of
 * state 0 makes the success screen start SeekVerifyActivity. That page asks auth again with
 * queryType 5, and its first row opens AuthInfoActivity. After the answer changes to state 20, a
 * pause and resume must close the verify page and finish the success screen too. The controller is
 * kept so the return from verifying can be played by pausing and resuming.
 */
package com.lorrenix.bentley.seek.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.AuthInfoActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.ui.seekdetail.success.SeekSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendStub;

/** A deposit guarantee asks for the real name first: the verify page waits until the person is verified. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SeekVerifyActivityTest {
    /**
     * Sent without a leading slash, unlike the seek paths; the same string is used both to answer
     * and to read requests.
     */
    private static final String AUTH = "v1/auth/queryAuthInfo.json";
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void anUnverifiedBuyerIsSentToVerifyAndComesBackVerified() throws Exception {
        // A person verify state of 0 in the answer is what sends the apply to the verify page.
        backend.put(AUTH, "{\"personCheckInfo\":{\"persionVerifyState\":0}}");
        backend.put("v1/auth/queryAdmittanceApply.json", false);
        SeekSuccessActivity success = Robolectric.buildActivity(SeekSuccessActivity.class,
                SeekSuccessActivity.createIntent(RuntimeEnvironment.getApplication(), 88L)).setup().get();
        Screens.save(success, "seek_success");
        success.findViewById(R.id.seek_success_dg_apply).performClick();
        Intent verify = Screens.waitForNext(success, 1000);
        assertEquals(SeekVerifyActivity.class.getName(), verify.getComponent().getClassName());

        // The controller is kept, not just the activity, for the pause and resume below.
        ActivityController<SeekVerifyActivity> controller = Robolectric.buildActivity(SeekVerifyActivity.class, verify).setup();
        SeekVerifyActivity activity = controller.get();
        // Needs a second auth request, which the next line checks for queryType 5, and row 0 bound
        // after Screens.laidOut sizes the list.
        Screens.until(() -> backend.requests(AUTH).size() > 1 && Screens.laidOut((RecyclerView) activity.findViewById(R.id.seek_verify_list)).findViewHolderForAdapterPosition(0) != null);
        assertTrue(backend.requests(AUTH).get(1).contains("\"queryType\":5"));
        Screens.save(activity, "seek_verify");
        RecyclerView list = activity.findViewById(R.id.seek_verify_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 must start AuthInfoActivity, the real-name verify screen.
        assertEquals(AuthInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back from verifying: the page asks again, closes, and the seek's apply goes ahead.
        backend.put(AUTH, "{\"personCheckInfo\":{\"persionVerifyState\":20}}");
        // A pause followed by a resume plays the return from verifying; the resume is what makes
        // the page ask auth again and read state 20.
        controller.pause().resume();
        // Both must finish: the verify page closes itself, and the success screen moves on with
        // its apply.
        Screens.until(() -> activity.isFinishing() && success.isFinishing());
        assertTrue(activity.isFinishing());
        assertTrue(success.isFinishing());
    }
}
