/*
 * Checks the warehouse photo picker when it is started as a web bridge action. The trade module
 * builds the intent from an action name and JSON parameters, and WebBridgeHelper attaches a
 * callback name. The screen requests photos using the carId parameter as encryptPrimaryKey and
 * limits selection to imgNum, here 1. On crop it returns RESULT_OK with a callback code that names
 * the chosen photo.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WarehousePhotoActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theWebPageGetsTheWarehousePhotoItAskedFor() throws Exception {
        // One group holding two images, so a second tap goes over the limit of one.
        backend.put("v1/stockedcar/getStockedCarPhotos.json", "{\"photosList\":[{\"title\":\"外观\",\"imageList\":"
                + "[\"http://127.0.0.1:9/front.jpg?w=1\",\"http://127.0.0.1:9/side.jpg?w=1\"]}]}");
        // imgNum 1 sets the selection limit, and carId "ENC9" should be sent as encryptPrimaryKey.
        Intent intent = ModuleLocator.getTradeModule().createIntent(RuntimeEnvironment.getApplication(), "uploadDescImageMHC", "{\"imgNum\":1,\"carId\":\"ENC9\"}");
        // The callback name is attached so the result intent can carry a callback code.
        WebBridgeHelper.putCallbackExtras(intent, "onWarehousePhotos");
        WarehousePhotoActivity activity = Robolectric.buildActivity(WarehousePhotoActivity.class, intent).setup().get();
        Screens.await(backend, "v1/stockedcar/getStockedCarPhotos.json");
        Screens.until(() -> Screens.laidOut((RecyclerView) activity.findViewById(R.id.recycler_photo)).getChildCount() > 0);
        assertTrue(backend.requests("v1/stockedcar/getStockedCarPhotos.json").get(0).contains("\"encryptPrimaryKey\":\"ENC9\""));

        RecyclerView groups = activity.findViewById(R.id.recycler_photo);
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 1920);
        // Each group row holds its own photo list under the same id; searching from the row finds
        // that inner list.
        RecyclerView photos = groups.getChildAt(0).findViewById(R.id.recycler_photo);
        photos.getChildAt(0).performClick();
        // A second pick would make 2 against imgNum 1, so it is refused with a toast and the
        // counter stays at one of one.
        photos.getChildAt(1).performClick();
        assertEquals("最多可以选择1张图片", Screens.toast());
        assertEquals("[1/1]", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());

        activity.findViewById(R.id.btn_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The callback code must name the first image, the one that was kept.
        assertTrue(WebBridgeHelper.getCallbackCode(shadowOf(activity).getResultIntent()).contains("front.jpg"));
    }
}
