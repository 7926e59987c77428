/*
 * Lists the cars of one waybill from a stubbed query and opens a car's photos. The waybill id
 * comes in as a long extra and must go out as transportFormId. Each row shows the car's status and
 * a photo link, and the link starts the photo screen with that car's transportCarId.
 */
package com.lorrenix.bentley.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.logistics.activity.CarInfoActivity;
import com.lorrenix.bentley.logistics.activity.CarPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarInfoActivityTest {
    /**
     * The endpoint is shared by the stub route and the request check, so the two cannot drift
     * apart.
     */
    private static final String CARS = "v2/transportForm/queryCarInfoList.json";
    /**
     * A new stub per test, started in setUp and stopped in tearDown.
     */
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
    public void theCarsOfAWaybillAreListedAndOpenTheirPhotos() throws Exception {
        backend.put(CARS, "[{\"transportCarId\":31,\"transportOrderId\":5501,\"carBrandName\":\"宝马\",\"carSeriesName\":\"宝马3系\",\"carStandardName\":\"中规\","
                + "\"carUnique\":\"LBV1234567890\",\"carStatusName\":\"运输中\",\"insuranceCarPrice\":\"31.39\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInfoActivity.class).putExtra("transport_form_id", 5501L);
        CarInfoActivity activity = Robolectric.buildActivity(CarInfoActivity.class, intent).setup().get();
        // Waits until a laid-out row shows the status text, which proves the load has finished and
        // been bound.
        Screens.until(() -> Screens.shows(Screens.laidOut((RecyclerView) activity.findViewById(R.id.list)), "运输中"));

        // The long 5501 from the extra must appear in the request body as transportFormId.
        assertTrue(backend.requests(CARS).get(0).contains("\"transportFormId\":5501"));
        RecyclerView list = activity.findViewById(R.id.list);
        // EXACTLY specs give the list a fixed 1080 by 1920 size, so the first view holder exists
        // before it is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the only car in the stubbed answer.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("运输中", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

        row.findViewById(R.id.tv_car_photo).performClick();
        // Fails unless the photo screen starts within one second of the click.
        Intent photos = Screens.waitForNext(activity, 1000);
        assertEquals(CarPhotoActivity.class.getName(), photos.getComponent().getClassName());
        // 31 is the transportCarId of the stubbed car, passed on as a long.
        assertEquals(31L, photos.getLongExtra("transport_car_id", 0));
    }
}
