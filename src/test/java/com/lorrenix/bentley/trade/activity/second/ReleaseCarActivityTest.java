/*
 * Checks that the release-car screen keeps its confirm button disabled while one of its two cars
 * is marked unpaid, and allows release once both are repaid. The stub is swapped between the two
 * states, and a pause/resume makes the screen fetch the info again. After confirming in the
 * dialog, the release request must carry the order number and the activity must be finishing.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReleaseCarActivityTest {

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

    /**
     * Polls up to 100 rounds of 50 ms until path has at least count requests, idling the main
     * looper each round. At least four rounds always run, so a reply recorded just in time is
     * still handled.
     */
    private void await(String path, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (backend.requests(path).size() < count || i < 4); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void releaseWaitsForEveryCarToBeRepaid() throws Exception {
        String info = "v1/groupBuy/releaseCarInfo.json";
        // Two cars are stubbed, and the second has isRepayed 0.
        backend.put(info, "{\"modelName\":\"凯美瑞\",\"colorName\":\"白\",\"buyNum\":2,\"carUniqueList\":"
                + "[{\"carUnique\":\"VIN001\",\"isRepayed\":1},{\"carUnique\":\"VIN002\",\"isRepayed\":0}]}");
        ActivityController<ReleaseCarActivity> controller = Robolectric.buildActivity(ReleaseCarActivity.class,
                ReleaseCarActivity.createIntent(RuntimeEnvironment.getApplication(), "T5001")).setup();
        await(info, 1);
        // With one car unpaid, confirm must be disabled.
        assertFalse(controller.get().findViewById(R.id.btn_ensure).isEnabled());

        backend.put(info, "{\"modelName\":\"凯美瑞\",\"colorName\":\"白\",\"buyNum\":2,\"carUniqueList\":"
                + "[{\"carUnique\":\"VIN001\",\"isRepayed\":1},{\"carUnique\":\"VIN002\",\"isRepayed\":1}]}");
        // Both cars are now repaid; pause/resume triggers the second info request that await(info,
        // 2) waits for.
        controller.pause().resume();
        await(info, 2);
        // Stubbed before the tap so the release request gets an answer.
        backend.put("v2/groupBuy/confirmReleaseCar.json", "{\"isSigner\":0}");
        controller.get().findViewById(R.id.btn_ensure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("v2/groupBuy/confirmReleaseCar.json", 1);

        assertTrue(backend.requests("v2/groupBuy/confirmReleaseCar.json").get(0).contains("\"orderNo\":\"T5001\""));
        // A successful release closes the screen.
        assertTrue(controller.get().isFinishing());
    }
}
