/*
 * Drives the guarantee freeze-records screen against a local backend stub and checks how the
 * freeze-amount record list pages. Each test starts the activity through its own start method from
 * a blank host activity. It then polls the main looper until the stub has recorded the first list
 * request. The first test checks a two-record first page and then, on a fresh stub, an empty first
 * page. The second test checks that an empty follow-up page ends the list without clearing the
 * loaded records or showing the empty view.
 */
package com.lorrenix.bentley.trade.activity.guarantee;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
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
public class GuaranteeFreezeRecordsActivityTest {

    /**
     * Recreated for every test, and swapped midway through the first one, so recorded requests and
     * replies never carry over between page loads.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        // Registered before the stub starts and before any activity is built, so app code that
        // reads the application finds the Robolectric one.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Starts the screen from a host activity and returns it once the first page request has been
     * recorded and had time to bind.
     */
    private GuaranteeFreezeRecordsActivity open() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuaranteeFreezeRecordsActivity.start(host);
        GuaranteeFreezeRecordsActivity activity = Robolectric.buildActivity(GuaranteeFreezeRecordsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs at least four rounds even after the request appears, so the reply can be delivered
        // and bound to the list. It gives up after 100 rounds of 50 ms, about five seconds, and
        // returns either way.
        for (int i = 0; i < 100 && (backend.requests("v1/buyerGuarantee/getCorpFreezeAmountRecord.json").isEmpty() || i < 4); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void freezeRecordsListTheFirstPageOrShowTheEmptyState() throws Exception {
        backend.put("v1/buyerGuarantee/getCorpFreezeAmountRecord.json", "[{\"orderName\":\"凯美瑞 订金担保\",\"amount\":500000},"
                + "{\"orderName\":\"雅阁 订金担保\",\"amount\":300000}]");
        GuaranteeFreezeRecordsActivity activity = open();
        // The first page asks from offset 0.
        assertTrue(backend.requests("v1/buyerGuarantee/getCorpFreezeAmountRecord.json").get(0).contains("\"start\":0"));
        assertEquals(2, ((RecyclerArrayAdapter) ((EasyRecyclerView) activity.findViewById(R.id.list)).getAdapter()).getCount());

        // A fresh stub drops the two recorded requests and the two-record reply, so the second
        // screen sees only an empty page.
        backend.stop();
        backend = BackendStub.start();
        backend.put("v1/buyerGuarantee/getCorpFreezeAmountRecord.json", "[]");
        assertEquals(View.VISIBLE, open().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void anEmptyLaterPageKeepsTheLoadedRecordsAndEndsTheList() throws Exception {
        backend.put("v1/buyerGuarantee/getCorpFreezeAmountRecord.json", "[{\"orderName\":\"凯美瑞 订金担保\",\"amount\":500000},"
                + "{\"orderName\":\"雅阁 订金担保\",\"amount\":300000}]");
        GuaranteeFreezeRecordsActivity activity = open();
        // The reply is replaced before the list is laid out, so the next page load gets an empty
        // list.
        backend.put("v1/buyerGuarantee/getCorpFreezeAmountRecord.json", "[]");
        RecyclerView list = Screens.laidOut(((EasyRecyclerView) activity.findViewById(R.id.list)).getRecyclerView());
        // Laying out the list lets it reach its end and ask for more. The wait ends once a second
        // request exists and the "no more" footer is shown.
        Screens.until(() -> backend.requests("v1/buyerGuarantee/getCorpFreezeAmountRecord.json").size() > 1
                && Screens.shows(Screens.laidOut(list), "没有更多了"));

        // The second request starts at offset 2, the number of records already loaded.
        assertTrue(backend.requests("v1/buyerGuarantee/getCorpFreezeAmountRecord.json").get(1).contains("\"start\":2"));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(2, ((RecyclerArrayAdapter) ((EasyRecyclerView) activity.findViewById(R.id.list)).getAdapter()).getCount());
    }
}
