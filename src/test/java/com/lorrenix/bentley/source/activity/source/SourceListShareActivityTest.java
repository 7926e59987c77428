/*
 * Follows a share from picking cars to sending the text. The select screen is opened with share
 * type 1 and two cars. Confirming with nothing chosen is refused; after check-all, confirming
 * starts the share screen for a result with the ids joined by commas. The share screen posts those
 * ids, shows the text the backend returns, and after its share button and a pause and resume it is
 * finishing.
 */
package com.lorrenix.bentley.source.activity.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SourceListShareActivityTest {

    private static final String SHARE = "v2/car/share.json";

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

    /**
     * Builds a CarSku with only carId and title set, which is all the select screen is given here.
     */
    private static CarSku car(long id, String title) {
        CarSku car = new CarSku();
        car.carId = id;
        car.title = title;
        return car;
    }

    @Test
    public void chosenCarsAreSharedAsTextToAFriend() throws Exception {
        // The share response is the plain text to show. The test waits for its second line, 奥迪A6L
        // 39万, on screen.
        backend.put(SHARE, "【在售】宝马530Li 45.8万\n【在售】奥迪A6L 39万");
        ArrayList<CarSku> cars = new ArrayList<>();
        cars.add(car(11L, "宝马530Li 豪华套装"));
        cars.add(car(12L, "奥迪A6L 45TFSI"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SourceListShareSelectActivity.class)
                .putExtra("extra_share_type", 1).putExtra("extra_exist_car", cars);
        Activity select = Robolectric.buildActivity(SourceListShareSelectActivity.class, intent).setup().get();
        select.findViewById(R.id.btn_confirm).performClick();
        // No car is checked yet, so confirming shows 请先选择车源 instead of starting the share screen.
        assertEquals("请先选择车源", Screens.toast());

        select.findViewById(R.id.btn_check_all).performClick();
        select.findViewById(R.id.btn_confirm).performClick();
        Intent share = shadowOf(select).getNextStartedActivityForResult().intent;
        // After check-all, the ids are joined in list order: 11 then 12 gives "11,12".
        assertEquals("11,12", share.getStringExtra("extra_car_ids_str"));

        // Built from the exact intent the select screen started, so its extras reach the share
        // screen unchanged.
        ActivityController<SourceListShareActivity> controller = Robolectric.buildActivity(SourceListShareActivity.class, share).setup();
        Screens.until(() -> ((TextView) controller.get().findViewById(R.id.tv_share)).getText().toString().contains("奥迪A6L 39万"));
        // The comma-joined ids are posted as the carIds string.
        assertTrue(backend.requests(SHARE).get(0).contains("\"carIds\":\"11,12\""));
        TextView text = controller.get().findViewById(R.id.tv_share);
        assertTrue(text.getText().toString().contains("奥迪A6L 39万"));
        Screens.save(controller.get(), "source_list_share");
        controller.get().findViewById(R.id.btn_share).performClick();
        // Going out to the share target and back is modelled as pause then resume. The assertion
        // requires that round trip to leave the screen finishing.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
