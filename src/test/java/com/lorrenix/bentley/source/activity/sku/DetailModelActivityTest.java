/*
 * Tests the detail screen of model 300 against stubbed replies, with a signed-in user. The helper
 * open stubs each endpoint the screen is served, including the has-order flag, and then builds the
 * screen. One test starts unsubscribed, waits for the model name in the title, checks the
 * guide-price label, taps subscribe and checks the order request. The other test starts subscribed
 * and checks the subscribe label and the has-order query.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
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
public class DetailModelActivityTest {

    /**
     * The subscribe and unsubscribe endpoint, answered with a bare boolean in the test that clicks
     * it.
     */
    private static final String ORDER = "landrover/v1/carOrder/addOrCancelOrder.json";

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

    /** The page of model 300, the server saying whether the user has subscribed it. */
    private Activity open(boolean subscribed) {
        // The reference price, search, quote list and partner endpoints get empty replies, so the
        // checks depend only on the model name and the has-order flag.
        backend.put("landrover/v1/quote/getQuoteModelInfo.json", "{\"modelName\":\"宝马X5 xDrive40Li\"}");
        // The has-order reply is the bare boolean passed to open.
        backend.put("landrover/v1/carOrder/queryHasOrder.json", subscribed);
        backend.put("landrover/v1/quote/getModelReferencePrice.json", "{}");
        backend.put("ves3/search/search.json", "{\"total\":0,\"searchResult\":[]}");
        backend.put("landrover/v1/quote/quoteListInfo.json", "{\"result\":[]}");
        backend.put("landrover/v1/quote/pagePartnerByModelId.json", "{\"records\":[]}");
        Activity activity = Robolectric.buildActivity(DetailModelActivity.class,
                DetailModelActivity.createIntent(RuntimeEnvironment.getApplication(), 300L)).setup().get();
        return activity;
    }

    @Test
    public void theModelPageShowsItsNameAndSubscribes() throws Exception {
        backend.put(ORDER, true);
        Activity activity = open(false);
        Screens.until(() -> "宝马X5 xDrive40Li".equals(((TextView) activity.findViewById(R.id.title)).getText().toString()));

        assertEquals("宝马X5 xDrive40Li", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The guide-price caption is read as the first child of the price value's parent and must
        // read 指导价.
        assertEquals("指导价", ((TextView) ((ViewGroup) activity.findViewById(R.id.tv_guide_price).getParent()).getChildAt(0)).getText().toString());
        Screens.save(activity, "source_model_detail");
        activity.findViewById(R.id.right_txt).performClick();
        Screens.await(backend, ORDER);
        String sent = backend.requests(ORDER).get(0);
        // orderTypeId 300 is the model id, and status 1 is what a tap sends from the unsubscribed
        // state. orderType 1 is what this model screen sends, while the series screen sends 2.
        assertTrue(sent, sent.contains("\"orderTypeId\":300") && sent.contains("\"status\":1") && sent.contains("\"orderType\":1"));
    }

    @Test
    public void aDealerSeesASubscribedModelAsSubscribed() throws Exception {
        Activity activity = open(true);
        TextView subscribe = activity.findViewById(R.id.right_txt);
        // 已订阅 is the subscribed label. contentEquals compares it with the CharSequence directly.
        Screens.until(() -> "已订阅".contentEquals(subscribe.getText()));

        assertEquals("已订阅", subscribe.getText().toString());
        String asked = backend.requests("landrover/v1/carOrder/queryHasOrder.json").get(0);
        // The has-order query must carry the same model id and order type as the order request.
        assertTrue(asked, asked.contains("\"orderTypeId\":300") && asked.contains("\"orderType\":1"));
    }
}
