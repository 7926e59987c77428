/*
 * Robolectric test of the source-result screen, which is built from a list of seek JSON strings
 * plus a model name, a series name and an id. setUp puts the app context and a user with a session
 * id in place before any screen is built, and tearDown clears the session so later tests start
 * without a user. The test checks how many seeks are listed, when the more-seeks entry is hidden,
 * and that tapping more starts SeekMainActivity and finishes this screen.
 */
package com.lorrenix.bentley.source.activity.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.seek.ui.home.SeekMainActivity;
import com.lorrenix.bentley.source.R;

import org.junit.After;
import org.junit.Before;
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
public class SourceResultActivityTest {

    /**
     * Runs before each test, so the user is already in SessionHolder when open builds the screen;
     * only the session id is set and every other UserInfo field keeps its default.
     */
    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        SessionHolder.clear();
    }

    /**
     * Builds the intent with seeks copies of one identical seek record (open(5) passes five equal
     * strings), so only the count changes between calls; setup() takes the activity through
     * create, start and resume, so its views can be queried as soon as this returns.
     */
    private static Activity open(int seeks) {
        ArrayList<String> infos = new ArrayList<>();
        for (int i = 0; i < seeks; i++) {
            infos.add("{\"seekType\":1,\"cityName\":\"杭州\",\"guidePrice\":\"45.8\",\"deposit\":5000}");
        }
        Intent intent = SourceResultActivity.newIntent(RuntimeEnvironment.getApplication(), infos, "530Li 豪华套装", "宝马5系", 27L);
        return Robolectric.buildActivity(SourceResultActivity.class, intent).setup().get();
    }

    @Test
    public void matchedSeeksAreListedAndMoreLeadsToPublishingASeek() throws Exception {
        // A single seek gives one row in the recommend container, and the more-seeks view stays
        // GONE.
        Activity few = open(1);
        assertEquals(1, ((LinearLayout) few.findViewById(R.id.recommend_list_container_layout)).getChildCount());
        assertEquals(View.GONE, few.findViewById(R.id.a_s_r_more_seeks).getVisibility());

        // Five copies give five rows, and the more entry is then tapped; getComponent() on the
        // next intent must name SeekMainActivity, and the result screen must be finishing after
        // the tap.
        Activity activity = open(5);
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.recommend_list_container_layout)).getChildCount());
        Screens.save(activity, "source_result");
        activity.findViewById(R.id.more_arror_layout).performClick();
        Intent next = Screens.waitForNext(activity, 500);
        assertEquals(SeekMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
