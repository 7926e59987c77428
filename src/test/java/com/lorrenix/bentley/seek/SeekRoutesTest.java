/*
 * Checks that IntentRouter paths, the seek module's openSeekMain and the message module's
 * openMessages each start the expected screen. A table of path, extra and expected class is routed
 * from a bare host one row at a time. Each start is read back right after its call, so a wrong
 * class fails with that path as message. Only "path_seek_normal_publish" is routed from a real
 * SeekPublishChooseActivity instead of the host.
 */
package com.lorrenix.bentley.seek;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.msg.activity.MsgTypeActivity;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.route.IntentRouter;
import com.lorrenix.bentley.seek.ui.bid.MyBidDetailActivity;
import com.lorrenix.bentley.seek.ui.common.SeekSelectActivity;
import com.lorrenix.bentley.seek.ui.home.MineSeekActivity;
import com.lorrenix.bentley.seek.ui.home.SeekMainActivity;
import com.lorrenix.bentley.seek.ui.publish.SeekPublishChooseActivity;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The seek and message screens that other parts open through the module interfaces and the router's paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeekRoutesTest {

    @Test
    public void routePathsAndTheMessageButtonOpenTheirScreens() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row is {path, extra, expected class name}; three different paths lead to
        // MineSeekActivity, and an empty extra marks a route given no id.
        String[][] routes = {{"activity://seek/detail", "88", SeekDetailActivity.class.getName()},
                {"activity://seek/my_bid_detail", "12", MyBidDetailActivity.class.getName()},
                {"activity://seek/mySeekCar", "", MineSeekActivity.class.getName()},
                {"fragment_seek_quote", "", MineSeekActivity.class.getName()},
                {"fragment_seek_my_clue", "", MineSeekActivity.class.getName()},
                {"path_seek_publish", "", SeekPublishChooseActivity.class.getName()}};
        for (String[] route : routes) {
            IntentRouter.go(host, route[0], route[1]);
            // Reading the start straight after each go keeps every intent paired with its own row.
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(route[0], route[2], next.getComponent().getClassName());
        }
        // The source part's series page opens the square preset to a series.
        ModuleLocator.getSeekModule().openSeekMain(host, "", "宝马3系", 66L);
        assertEquals(SeekMainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // A publish route from one of the app's screens goes straight to the model picker.
        Activity screen = Robolectric.buildActivity(SeekPublishChooseActivity.class).setup().get();
        IntentRouter.go(screen, "path_seek_normal_publish", "");
        assertEquals(SeekSelectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The host's queue was emptied by the read above, so the next start found there can only
        // come from openMessages.
        ModuleLocator.getMsgModule().openMessages(host);
        assertEquals(MsgTypeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
