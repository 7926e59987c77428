/*
 * Builds UniversalCitySelectActivity with a source extra and a session user that has a mobile,
 * then clicks the east area tab, a province and a city, each found by its shown text. withText
 * returns the first view showing a text, or null; clickRow climbs to the nearest ancestor with a
 * click listener, stopping at the root, and idles the main looper so the next list is in place.
 * The result code and the serialized address extra are then checked.
 */
package com.lorrenix.bentley.basicbiz.cityselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.entry.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The city picker over the area, province and city data that ships with the app: an area tab
 * lists its provinces, a province opens its cities, and the city picked comes back as the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniversalCitySelectActivityTest {

    private static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Null when nothing shows the text; clickRow would then throw on its first call to
        // hasOnClickListeners.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void clickRow(View text) {
        View row = text;
        // Stops once the parent isn't a View, so at worst the root is clicked.
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Runs the main thread's posted work so the next list is shown before the following
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCityOfAnEasternProvinceComesBack() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // A session user with a mobile is in place before the activity is built.
        UserInfo user = new UserInfo();
        user.mMobile = "13800000000";
        SessionHolder.setUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalCitySelectActivity.class)
                .putExtra("source", "source_publish");
        UniversalCitySelectActivity activity = Robolectric.buildActivity(UniversalCitySelectActivity.class, intent).setup().get();

        // Selects the area tab whose province list holds 江苏 in this test.
        activity.findViewById(R.id.east_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(withText(activity, "江苏"));
        clickRow(withText(activity, "苏州"));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked address comes back as a Serializable extra under the key address.
        Address address = (Address) shadowOf(activity).getResultIntent().getSerializableExtra("address");
        assertEquals("江苏", address.getProvinceName());
        assertEquals("苏州", address.getCityName());
    }
}
