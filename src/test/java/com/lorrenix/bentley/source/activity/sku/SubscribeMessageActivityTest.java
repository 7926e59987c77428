/*
 * Opens the subscription message screen through the source module and checks that it loads the
 * first page, marks the messages read once and shows each car's colour and location. It also
 * checks that a tap opens the car's detail, or its online page when the message carries
 * onlineCarUrl. setUp stores a user with a session id, and tearDown clears it after stopping the
 * backend.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.rpc.ModuleLocator;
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

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SubscribeMessageActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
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
    public void subscribedCarsAreListedAndOpenTheirPages() throws Exception {
        // The read-marking path answers with a boolean true.
        backend.put("landrover/v1/carOrder/readPmList.json", true);
        // Two messages: the first has no location and no onlineCarUrl, and the second has both, so
        // the two rows take different paths in text and on tap.
        backend.put("landrover/v1/carOrder/orderPmList.json", "{\"totalCount\":2,\"result\":["
                + "{\"msgType\":1,\"modelName\":\"宝马530Li 豪华套装\",\"gmtCreate\":\"12-15 10:00\",\"carSourceMsgDTO\":{\"carId\":41,"
                + "\"sellPrice\":\"45.8万\",\"outerColor\":\"白\",\"innerColor\":\"棕\",\"sourceType\":\"现车\",\"status\":1}},"
                + "{\"msgType\":1,\"modelName\":\"奥迪A6L 45TFSI\",\"gmtCreate\":\"12-15 09:00\",\"carSourceMsgDTO\":{\"carId\":42,"
                + "\"sellPrice\":\"39万\",\"outerColor\":\"黑\",\"innerColor\":\"黑\",\"location\":\"杭州\",\"sourceType\":\"在库\","
                + "\"onlineCarUrl\":\"http://127.0.0.1/stock/42\",\"status\":1}}]}");
        // A bare host activity receives the intent from openSubscribeMessage, and the screen is
        // then built from that recorded intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getSourceModule().openSubscribeMessage(host);
        Activity activity = Robolectric.buildActivity(SubscribeMessageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits for both the read request and the first bound row, since the assertions below
        // check both.
        Screens.until(() -> !backend.requests("landrover/v1/carOrder/readPmList.json").isEmpty() && ListSkuActivityTest.row(((PullRecyclerView) activity.findViewById(R.id.recycler_main)).getRecyclerView(), "宝马530Li 豪华套装") != null);

        // The first list request asks for pageNo 1.
        assertTrue(backend.requests("landrover/v1/carOrder/orderPmList.json").get(0).contains("\"pageNo\":1"));
        // Loading the list sends exactly one read request.
        assertEquals(1, backend.requests("landrover/v1/carOrder/readPmList.json").size());
        RecyclerView list = ((PullRecyclerView) activity.findViewById(R.id.recycler_main)).getRecyclerView();
        View first = ListSkuActivityTest.row(list, "宝马530Li 豪华套装");
        // outerColor and innerColor are joined as "白/棕"; with no location nothing follows them.
        assertEquals("白/棕", ((TextView) first.findViewById(R.id.tv_properties)).getText().toString());
        Screens.save(activity, "source_subscribe_message");
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailSkuActivity.class.getName(), detail.getComponent().getClassName());
        // carId 41 of the message is passed as sku_id to DetailSkuActivity.
        assertEquals(41L, detail.getLongExtra("sku_id", 0));

        View inStock = ListSkuActivityTest.row(list, "奥迪A6L 45TFSI");
        // With location "杭州" the text becomes "黑/黑 | 车在杭州": the colours, then " | 车在" and the
        // location.
        assertEquals("黑/黑 | 车在杭州", ((TextView) inStock.findViewById(R.id.tv_properties)).getText().toString());
        inStock.performClick();
        // The second message has an onlineCarUrl, so the tap starts an activity carrying that
        // address as the url extra.
        assertEquals("http://127.0.0.1/stock/42", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
