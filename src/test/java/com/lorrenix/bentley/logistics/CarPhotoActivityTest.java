/*
 * Robolectric test of the car photo screen. It stubs the exam-image endpoint with one front photo
 * and one damage photo, then opens the screen for car 31. It waits until both photo lists and the
 * exception block are filled, taps accept and confirms the dialog. Finally it checks the accept
 * request body and that the screen finishes. Each test gets a fresh backend stub, started in setUp
 * and stopped in tearDown.
 */
package com.lorrenix.bentley.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.logistics.activity.CarPhotoActivity;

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
public class CarPhotoActivityTest {
    /**
     * Accept endpoint path. The same string is used to wait for the request and to read back its
     * body.
     */
    private static final String ACCEPT = "v1/car/acceptCarMassLoss.json";
    private BackendStub backend;

    @Before
    public void setUp() {
        // The shared app context gets the Robolectric application before the stub starts and
        // before any activity is built.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theDamageIsShownAndAccepted() throws Exception {
        // Only the front image carries a URL, while the wheel image is empty; the assertion below
        // expects one item in the main photo list. The damage list has one entry, and the accept
        // button status is 1.
        backend.put("v1/car/queryExamImgList.json", "{\"carFrontImgUrl\":\"http://127.0.0.1/front.jpg\",\"imgWheel\":\"\","
                + "\"carMassLossImgUrl\":[{\"massLossImg\":\"http://127.0.0.1/scratch.jpg\",\"remark\":\"左前门划痕\"}],\"acceptMassLossButtonStatus\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarPhotoActivity.class).putExtra("transport_car_id", 31L);
        CarPhotoActivity activity = Robolectric.buildActivity(CarPhotoActivity.class, intent).setup().get();
        // The images load asynchronously, so the test waits for the visible exception block and
        // the one-item damage list before asserting anything.
        Screens.until(() -> activity.findViewById(R.id.ll_exception).getVisibility() == View.VISIBLE && ((RecyclerView) activity.findViewById(R.id.rv_error_photo)).getAdapter().getItemCount() == 1);

        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_photo)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_error_photo)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_exception).getVisibility());

        // The accept tap opens an AlertDialog, and its positive button is pressed to go on.
        activity.findViewById(R.id.tv_accept).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the accept request to reach the stub, then for the activity to finish, so the
        // body read below exists.
        Screens.await(backend, ACCEPT);
        Screens.until(activity::isFinishing);

        String sent = backend.requests(ACCEPT).get(0);
        // The body is the failure message, so a mismatch shows what was sent. It must hold both
        // the car id from the intent extra and accept status 1.
        assertTrue(sent, sent.contains("\"transportCarId\":31") && sent.contains("\"acceptStatus\":1"));
        assertTrue(activity.isFinishing());
    }
}
