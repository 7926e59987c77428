/*
 * Tests the pick-up letter screen against a stubbed backend. The first test loads the contact for
 * car 51, checks that the query carries that id, and taps change. It then builds the edit form
 * from the intent that was started. There, a ten-digit phone is refused with a toast and no save
 * call, while an eleven-digit phone is saved along with the letter id from the load. The second
 * test makes the first load fail and checks that the error view shows the backend message. It then
 * swaps in a good response and retries through the reload button.
 */
package com.lorrenix.bentley.logistics;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.logistics.activity.CheckPickInfoActivity;
import com.lorrenix.bentley.logistics.activity.UpCarPickInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckPickInfoActivityTest {
    /**
     * Query endpoint for the pick-up letter. SAVE is the update endpoint the form posts to.
     */
    private static final String PATH = "v1/car/queryPickLetterImg.json";
    private static final String SAVE = "v1/car/updatePickLetter.json";
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void thePickUpPersonIsShownAndChanged() throws Exception {
        // The save assertion later expects pickLetterId 9 in the body. Its only source is this
        // load, passed on through the change intent into the form.
        backend.put(PATH, JsonParser.parseString("{\"contactName\":\"王师傅\",\"contactPhone\":\"13800000000\",\"contactIdentityNo\":\"330102199001011234\",\"pickLetterId\":9}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckPickInfoActivity.class)
                .putExtra("transport_car_id", 51L).putExtra("transport_order_id", 7L);
        CheckPickInfoActivity activity = Robolectric.buildActivity(CheckPickInfoActivity.class, intent).setup().get();
        // Waits for the name to render. By then the query has gone out, so its body can be
        // checked.
        Screens.until(() -> "王师傅".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
        assertTrue(backend.requests(PATH).get(0).contains("\"transportCarId\":51"));
        assertEquals("王师傅", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        activity.findViewById(R.id.btn_change).performClick();
        // Robolectric records a started intent instead of launching the activity. The test fetches
        // that intent within 1000 ms and builds the form itself.
        Intent next = Screens.waitForNext(activity, 1000);
        assertEquals(UpCarPickInfoActivity.class.getName(), next.getComponent().getClassName());
        // The form is opened with intent_type 2. The default of 0 makes a missing extra fail.
        assertEquals(2, next.getIntExtra("intent_type", 0));

        // the change form comes filled in; a wrong phone is refused, a right one saved
        backend.put(SAVE, new String[0]);
        UpCarPickInfoActivity form = Robolectric.buildActivity(UpCarPickInfoActivity.class, next).setup().get();
        assertEquals("王师傅", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_phone)).setText("1390000000");
        form.findViewById(R.id.right_txt).performClick();
        ArrayList<View> tip = new ArrayList<>();
        // Searches the toast's view for the exact message text and collects each match into tip.
        ShadowToast.getLatestToast().getView().findViewsWithText(tip, "请输入正确的手机号", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tip.size());
        assertTrue(backend.requests(SAVE).isEmpty());

        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000000");
        form.findViewById(R.id.right_txt).performClick();
        // Waits for the save to arrive, then for the form to finish, before reading the body.
        Screens.await(backend, SAVE);
        Screens.until(form::isFinishing);
        String body = backend.requests(SAVE).get(0);
        assertTrue(body.contains("\"contactPhone\":\"13900000000\"") && body.contains("\"pickLetterId\":9"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aFailedLoadCanBeRetried() throws Exception {
        // Fails the query with code "500" and a message, which the error view is expected to show.
        backend.putError(PATH, "500", "提车信息不存在");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckPickInfoActivity.class)
                .putExtra("transport_car_id", 51L).putExtra("transport_order_id", 7L);
        CheckPickInfoActivity activity = Robolectric.buildActivity(CheckPickInfoActivity.class, intent).setup().get();
        Screens.await(backend, PATH);
        View error = activity.findViewById(R.id.error_view);
        // Both visibility and the message text must hold before the retry.
        Screens.until(() -> error.isShown() && Screens.shows(error, "提车信息不存在"));

        // The stub is swapped before reload is tapped, so the retried request gets this reply.
        // Only contactName is given.
        backend.put(PATH, JsonParser.parseString("{\"contactName\":\"王师傅\"}"));
        error.findViewById(R.id.reload).performClick();
        // The name row is shown only after the reload succeeds.
        Screens.until(() -> activity.findViewById(R.id.tv_name).isShown());
        assertEquals("王师傅", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
    }
}
