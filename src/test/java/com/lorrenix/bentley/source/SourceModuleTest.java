/*
 * Checks which screen the publish route opens, depending on the seller white-list reply. The
 * helper publishFromRoute opens the subscription settings screen as host and lets it settle. It
 * then routes to path_source_publish and returns the next started intent. The test calls it twice
 * on the same stub. First the reply is not white-listed, which must open the car select screen.
 * Then it is white-listed, which must open the normal choose screen.
 */
package com.lorrenix.bentley.source;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.rpc.route.IntentRouter;
import com.lorrenix.bentley.source.activity.sku.SubscribeSettingActivity;
import com.lorrenix.bentley.source.activity.source.SourceCarSelectActivity;
import com.lorrenix.bentley.source.activity.source.SourcePublishNormalChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SourceModuleTest {

    private static final String WHITE_LIST = "v2/txtImport/checkWhiteList.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        // An empty order-setting reply is stubbed for each test before the host screen in
        // publishFromRoute is built.
        backend.put("landrover/v1/carOrder/queryOrderSetting.json", "{}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent publishFromRoute() throws Exception {
        Activity host = Robolectric.buildActivity(SubscribeSettingActivity.class).setup().get();
        // Settling for 300 lets the host's start-up run first, so the intent read below comes from
        // the route call.
        Screens.settle(300);
        IntentRouter.go(host, "path_source_publish", null);
        return Screens.waitForNext(host, 1500);
    }

    @Test
    public void thePublishRouteOpensTheModelPickerOrTheBatchChooserForWhiteListedSellers() throws Exception {
        backend.put(WHITE_LIST, "{\"inWhiteList\":false}");
        assertEquals(SourceCarSelectActivity.class.getName(), publishFromRoute().getComponent().getClassName());

        // Putting a new reply on the same path changes the answer for the second call. The
        // white-listed reply also carries a carParseUrl.
        backend.put(WHITE_LIST, "{\"inWhiteList\":true,\"carParseUrl\":\"http://127.0.0.1/parse\"}");
        assertEquals(SourcePublishNormalChooseActivity.class.getName(), publishFromRoute().getComponent().getClassName());
    }
}
