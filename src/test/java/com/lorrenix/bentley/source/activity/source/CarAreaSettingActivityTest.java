/*
 * Checks the screen that picks how the car's location is shown, opened with the current choice as
 * the int extra "type". Confirming a different choice sets RESULT_OK with the new type and stores
 * it under quote_location_show_type. Confirming without a change gives RESULT_CANCELED.
 */
package com.lorrenix.bentley.source.activity.source;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.source.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The publish form's rule for how the car's location is shown, as SourcePublishActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarAreaSettingActivityTest {

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Sends only the current choice as "type". Every test opens a fresh screen this way.
     */
    private Activity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarAreaSettingActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(CarAreaSettingActivity.class, intent).setup().get();
    }

    @Test
    public void aNewChoiceIsReturnedAndKept() {
        // Opens on choice 3. The province option maps to 2, so the result intent and the stored
        // value both read 2.
        Activity activity = open(3);
        activity.findViewById(R.id.area_province).performClick();
        activity.findViewById(R.id.btn_publish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("type", 0));
        assertEquals(2, LocalStorage.getInt("quote_location_show_type", 0));
    }

    @Test
    public void anUnchangedChoiceIsNotReturned() {
        // Opens on 1 and confirms at once. Nothing changed, so the result stays cancelled, and the
        // stored value afterwards reads 1.
        Activity activity = open(1);
        activity.findViewById(R.id.btn_publish).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(1, LocalStorage.getInt("quote_location_show_type", 0));
    }
}
