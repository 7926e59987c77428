/*
 * Opens the call-result screen with an intent from newIntent (icon resource, title and button
 * label), checks that the title and label are shown, and checks that tapping the button finishes
 * the screen.
 */
package com.lorrenix.bentley.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AVSignResultActivityTest {

    @Test
    public void theEndOfACallIsShownAndItsButtonCloses() {
        // This class has no setUp, so AppContext is pointed at this test's application inline.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // What the chat screen opens when the agent hangs up.
        AVSignResultActivity activity = Robolectric.buildActivity(AVSignResultActivity.class, AVSignResultActivity.newIntent(
                RuntimeEnvironment.getApplication(), R.drawable.icon_chat_complete, "视频连接已完成", "确定")).setup().get();
        assertEquals("视频连接已完成", ((TextView) activity.findViewById(R.id.tv_av_hint)).getText().toString());
        TextView button = activity.findViewById(R.id.btn_av_hint);
        assertEquals("确定", button.getText().toString());
        // The only action on this screen is the button, and it must finish the activity.
        button.performClick();
        assertTrue(activity.isFinishing());
    }
}
