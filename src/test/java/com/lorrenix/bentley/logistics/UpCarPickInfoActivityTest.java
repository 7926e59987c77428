package com.lorrenix.bentley.logistics;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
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

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpCarPickInfoActivityTest {
    private static final String PATH = "v1/car/updatePickLetter.json";
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        backend.put(PATH, new String[0]);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void thePickUpPersonIsSavedOnceThePhoneIsRight() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpCarPickInfoActivity.class)
                .putExtra("transport_car_id", 51L).putExtra("transport_order_id", 7L);
        UpCarPickInfoActivity activity = Robolectric.buildActivity(UpCarPickInfoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText("王师傅");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("1380000000");
        ((EditText) activity.findViewById(R.id.et_identity_num)).setText("330102199001011234");

        activity.findViewById(R.id.right_txt).performClick();
        java.util.ArrayList<android.view.View> tip = new java.util.ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText(tip, "请输入正确的手机号", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tip.size());
        assertTrue(backend.requests(PATH).isEmpty());

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");
        activity.findViewById(R.id.right_txt).performClick();
        Screens.settle(500);
        String body = backend.requests(PATH).get(0);
        assertTrue(body.contains("\"contactName\":\"王师傅\"") && body.contains("\"contactPhone\":\"13800000000\"")
                && body.contains("\"transportCarId\":51") && body.contains("\"transportOrderId\":7"));
        assertTrue(activity.isFinishing());
    }
}
