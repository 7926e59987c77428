/*
 * Checks PublishResultActivity when the publish hands over an empty car-source list and no backend
 * is involved. The recommend section must be hidden and the content must show 发布成功. The continue
 * button must start SeekSelectActivity, and the my-seeks button must start MineSeekActivity. The
 * test sets AppContext and a user with verify state 20 itself, and tearDown clears that user.
 */
package com.lorrenix.bentley.seek.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.ui.common.SeekSelectActivity;
import com.lorrenix.bentley.seek.ui.home.MineSeekActivity;

import com.lorrenix.bentley.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PublishResultActivityTest {

    @After
    public void tearDown() {
        // Clears the user set inside the test so it cannot leak into later tests.
        SessionHolder.clear();
    }

    @Test
    public void aPublishedSeekWithoutRecommendationsLeadsOnToAnotherSeekOrToMySeeks() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        // Only the verify state is set, with no session id.
        user.mPersonVerifyState = 20;
        SessionHolder.setUser(user);
        // What the publish form hands over when the server recommends no car sources.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishResultActivity.class)
                .putExtra("modelName", "宝马3系 2020款 320Li").putExtra("modelId", 1203L).putExtra("seriesId", 66L)
                .putExtra("carSourceList", new ArrayList<>());
        // The empty carSourceList stands for a publish with no recommended car sources.
        PublishResultActivity activity = Robolectric.buildActivity(PublishResultActivity.class, intent).setup().get();
        // With no car sources, the recommend section is GONE rather than shown empty.
        assertEquals(View.GONE, activity.findViewById(R.id.recommend_ll).getVisibility());
        assertTrue(Screens.shows(activity.findViewById(R.id.content_nsv), "发布成功"));
        Screens.save(activity, "seek_publish_result");

        activity.findViewById(R.id.continue_seek_tv).performClick();
        // Each start is read right after its own click, so each button is matched to the screen it
        // opens.
        assertEquals(SeekSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.my_seek_tv).performClick();
        assertEquals(MineSeekActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Checked only after both clicks, so it does not show which click finished the screen.
        assertTrue(activity.isFinishing());
    }
}
