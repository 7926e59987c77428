/*
 * Checks the "my listings" screen. It lists the user's cars on sale from a paged request, removes
 * a row after taking it off sale, and copies a row for a new listing without its carId. A
 * price-cut dialog sends a quote worked out from the row's guide price. The setup signs in a user
 * with a session id and mPersonVerifyState 20, and every test stubs isMoving as 0 before the
 * screen is built.
 */
package com.lorrenix.bentley.source.activity.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.ListSkuActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SourceManagerActivityTest {

    /**
     * First-page list request, stubbed per test with rows and read back to check the paging
     * fields.
     */
    private static final String LIST = "v1/car/list.json";
    /**
     * Take-off-sale request, whose body must name the row's carId with status 0.
     */
    private static final String ON_SALE = "v1/car/onSale.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        // Every test here runs with this value set on the signed-in user.
        user.mPersonVerifyState = 20;
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void myListingsShowTheCarsOnSaleAndTakeOneOff() throws Exception {
        backend.put("v1/car/isMoving.json", 0);
        // Two rows, plus a topBar with isShow 1 and a bar text, so the first page shows both cars
        // and the bar.
        backend.put(LIST, "{\"rows\":[{\"carId\":88,\"title\":\"奥迪A6L 45TFSI\",\"price\":\"38.5万\",\"priceAdjustWay\":1,"
                + "\"standard\":\"中规\",\"surplusDays\":5},"
                + "{\"carId\":89,\"title\":\"宝马530Li\",\"price\":\"42万\",\"priceAdjustWay\":1,\"standard\":\"中规\",\"surplusDays\":3}],\"topBar\":{\"isShow\":1,\"barStr\":\"调价提醒\"}}");
        backend.put(ON_SALE, true);
        Activity activity = Robolectric.buildActivity(SourceManagerActivity.class).setup().get();
        Screens.until(() -> ListSkuActivityTest.row(((com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView) activity.findViewById(R.id.recycler_source)).getRecyclerView(), "奥迪A6L") != null);

        String sent = backend.requests(LIST).get(0);
        // The first page asks for status 1 starting at offset 0.
        assertTrue(sent, sent.contains("\"status\":1") && sent.contains("\"start\":0"));
        RecyclerView list = ((com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView) activity.findViewById(R.id.recycler_source)).getRecyclerView();
        View row = ListSkuActivityTest.row(list, "奥迪A6L");
        assertNotNull(row);
        assertNotNull(ListSkuActivityTest.row(list, "宝马530Li"));
        // Asks for a fresh layout so the saved image shows the rows just bound.
        list.requestLayout();
        Screens.save(activity, "source_manager");
        row.findViewById(R.id.btn_remove).performClick();
        Screens.await(backend, ON_SALE);
        // The row is dropped only after the on-sale call answers, so the adapter count goes from 2
        // to 1 asynchronously.
        Screens.until(() -> ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) list.getAdapter()).getCount() == 1);
        sent = backend.requests(ON_SALE).get(0);
        assertTrue(sent, sent.contains("\"carId\":88") && sent.contains("\"status\":0"));
        assertEquals(1, ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) list.getAdapter()).getCount());
    }

    @Test
    public void publishingASimilarCarLeavesTheRowItsOwnId() throws Exception {
        backend.put("v1/car/isMoving.json", 0);
        backend.put(LIST, "{\"rows\":[{\"carId\":88,\"title\":\"奥迪A6L 45TFSI\",\"price\":\"38.5万\",\"priceAdjustWay\":1,"
                + "\"standard\":\"中规\",\"surplusDays\":5}]}");
        backend.put(ON_SALE, true);
        Activity activity = Robolectric.buildActivity(SourceManagerActivity.class).setup().get();
        Screens.until(() -> ListSkuActivityTest.row(((com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView) activity.findViewById(R.id.recycler_source)).getRecyclerView(), "奥迪A6L") != null);

        RecyclerView list = ((com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView) activity.findViewById(R.id.recycler_source)).getRecyclerView();
        View row = ListSkuActivityTest.row(list, "奥迪A6L");
        row.findViewById(R.id.btn_publish_together).performClick();
        // The CarSku passed as "source" has carId null, so the new listing is published as a
        // separate car.
        assertNull(((CarSku) shadowOf(activity).getNextStartedActivity().getSerializableExtra("source")).carId);
        row.findViewById(R.id.btn_remove).performClick();
        Screens.await(backend, ON_SALE);
        String sent = backend.requests(ON_SALE).get(0);
        assertTrue(sent, sent.contains("\"carId\":88"));
    }

    @Test
    public void aPriceCutIsSentAsTheQuoteTheDialogShows() throws Exception {
        backend.put("v1/car/isMoving.json", 0);
        // The row carries price 44.8万, guide wanPrice 45.8万, priceAdjustWay 3 and priceAdjustVal
        // 1. The dialog's figure is therefore taken off the guide price.
        backend.put(LIST, "{\"rows\":[{\"carId\":88,\"title\":\"奥迪A6L 45TFSI\",\"price\":\"44.8万\",\"wanPrice\":\"45.8万\",\"priceAdjustWay\":3,"
                + "\"priceAdjustVal\":\"1\",\"standard\":\"中规\",\"surplusDays\":5}]}");
        // Only surplusDays comes back from the price adjustment.
        backend.put("v1/car/adjustPrice.json", "{\"surplusDays\":\"5\"}");
        Activity activity = Robolectric.buildActivity(SourceManagerActivity.class).setup().get();
        RecyclerView list = ((com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView) activity.findViewById(R.id.recycler_source)).getRecyclerView();
        Screens.until(() -> ListSkuActivityTest.row(list, "奥迪A6L") != null);

        ListSkuActivityTest.row(list, "奥迪A6L").findViewById(R.id.btn_change_price).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_price)).setText("1.1");
        dialog.findViewById(R.id.sure).performClick();
        Screens.await(backend, "v1/car/adjustPrice.json");
        String sent = backend.requests("v1/car/adjustPrice.json").get(0);
        // A cut of 1.1 from the 45.8 guide gives quote 44.7, not 43.7, which would come from the
        // 44.8 shown price.
        assertTrue(sent, sent.contains("\"quote\":\"44.7\""));
    }
}
