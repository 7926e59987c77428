/*
 * Checks, under Robolectric, the seek-order confirm dialog shown over a CustomerInfoActivity. It
 * checks that the dialog draws a dark title, that confirming posts the order number to the
 * thaw-earnest endpoint, and that it then runs its callback and closes. Each test gets its own
 * BackendStub, started in setUp and stopped in tearDown, so bodies posted in one test are never
 * seen in another.
 */
package com.lorrenix.bentley.trade.view.dialog;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.activity.normal.CustomerInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SeekOrderConfirmDialogTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        // This is set before the stub starts and before any activity is built, so code that reads
        // AppContext finds the Robolectric application.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void unfreezingTheEarnestAsksTheServerForThisBid() throws Exception {
        CustomerInfoActivity host = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
        boolean[] confirmed = {false};
        // The callback sets an array slot because a lambda can only capture effectively final
        // locals; the 4 is passed as given.
        SeekOrderConfirmDialog dialog = new SeekOrderConfirmDialog(host, "T6001", 4, () -> confirmed[0] = true);
        dialog.show();
        assertEquals("解冻诚意金", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        Screens.save(host, "trade_dialog_seek_order_confirm");
        // A luminance below 0.5 means a dark text colour; pure black, for example, gives 0.
        assertTrue(Color.luminance(((TextView) dialog.findViewById(R.id.title_tv)).getCurrentTextColor()) < 0.5f);

        dialog.findViewById(R.id.sure_tv).performClick();
        // The reply comes back over real HTTP, so each round sleeps 50 ms and drains the main
        // looper until the callback fires. It gives up after 100 rounds (about 5 s) without
        // failing, which leaves the asserts below to report the timeout.
        for (int i = 0; i < 100 && !confirmed[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // get(0) is the first body posted to the path.
        assertTrue(backend.requests("v1/seekCarBid/thawEarnestMoney.json").get(0).contains("\"orderNo\":\"T6001\""));
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
