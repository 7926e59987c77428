/*
 * Feeds the sell-car screen a layout with one outer module holding two inner tiles: one carries a
 * checkType and an error message, and one has none. Tapping the first must raise a dialog with
 * that message and start nothing. Tapping the second must open the all-services screen. setUp logs
 * in a user that has only a session id, and tearDown clears it and stops the stub.
 */
package com.lorrenix.bentley.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class SellCarActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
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

    @Test
    public void tileRoutesOnlyWhenItsCheckPasses() throws Exception {
        backend.put("v2/appCarHomePage/appShow.json", "{\"outerModuleList\":[{\"title\":\"卖车工具\",\"titleColor\":\"#FF6600\",\"innerModuleList\":["
                + "{\"pointName\":\"员工管理\",\"type\":11,\"checkType\":\"1\",\"checkErrorMsg\":\"请先完善个人信息\"},"
                + "{\"pointName\":\"全部服务\",\"type\":62}]}]}");
        Activity activity = Robolectric.buildActivity(SellCarActivity.class).setup().get();
        // Tiles appear only after the layout answer is handled, so the test polls until the
        // recycler has a child. getChildAt then follows on-screen order, which matches the order
        // of innerModuleList.
        Screens.until(() -> ((RecyclerView) activity.findViewById(R.id.view_recycler)).getChildCount() > 0);
        Screens.save(activity, "test_sell_car");
        RecyclerView tiles = activity.findViewById(R.id.view_recycler);

        // the user has not completed the personal details that the first tile asks for
        tiles.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog text must be the checkErrorMsg from the answer, read from the platform
        // message view.
        assertEquals("请先完善个人信息", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A short wait that returns null shows the failed check started no screen.
        assertNull(Screens.waitForNext(activity, 300));

        tiles.getChildAt(1).performClick();
        // The tile of type 62 with no checkType is expected to open AllServiceActivity.
        assertEquals(AllServiceActivity.class.getName(), Screens.waitForNext(activity, 1000).getComponent().getClassName());
    }
}
