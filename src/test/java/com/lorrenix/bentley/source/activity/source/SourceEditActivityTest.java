/*
 * Checks the one-field editor for the quoted price. It refuses input over the cap with a toast and
 * puts back the last accepted text. The right-hand button returns the text as the "attr" result,
 * and an empty field stops it with a toast.
 */
package com.lorrenix.bentley.source.activity.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.source.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The publish form's one-field editor, as SourcePublishActivity starts it for the quoted price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SourceEditActivityTest {

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
    }

    private Activity open() {
        // type 201 selects the price editor, and an empty attr makes it start blank.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SourceEditActivity.class)
                .putExtra("type", 201).putExtra("attr", "");
        return Robolectric.buildActivity(SourceEditActivity.class, intent).setup().get();
    }

    @Test
    public void aPriceOverTheCapIsRefusedAndAValidOneReturns() throws Exception {
        Activity activity = open();
        EditText edit = activity.findViewById(R.id.edit_attr);
        edit.setText("2999");
        // Appending a digit gives 29999, which is over the 3000 cap. The toast shows, and the
        // field goes back to 2999, the last text it accepted.
        edit.append("9");
        assertEquals("报价不能大于3000万", Screens.toast());
        assertEquals("2999", edit.getText().toString());

        // The accepted 2999 is returned unchanged as "attr" with RESULT_OK, and the screen
        // finishes.
        activity.findViewById(R.id.right_txt).performClick();
        Screens.settle(100);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2999", shadowOf(activity).getResultIntent().getStringExtra("attr"));
    }

    @Test
    public void anEmptyPriceIsNotReturned() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.right_txt).performClick();
        Screens.settle(100);
        // With nothing typed, confirming shows 请输入报价 and the screen stays open.
        assertEquals("请输入报价", Screens.toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPriceOverTheCapAfterTheSameTextIsSetAgainGoesBackToThatText() throws Exception {
        Activity activity = open();
        EditText edit = activity.findViewById(R.id.edit_attr);
        edit.setText("2999");
        // Setting the same text twice must not change what counts as last accepted. The over-cap
        // append still reverts to 2999.
        edit.setText("2999");
        edit.append("9");
        assertEquals("2999", edit.getText().toString());
    }
}
