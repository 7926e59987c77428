/*
 * Walks from the unassigned-clue list to a chosen seller and back to the assign request. The list
 * loads from the stub and the title's right text is pressed. An assign with nothing selected shows
 * a toast, while select-all followed by assign starts SellerChooseActivity for a result. That
 * intent is replayed into a built seller screen, where the second row is clicked and confirmed.
 * The test then reads the assign body for the seller id, both clue ids and type 1, and waits for
 * the seller screen to finish.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.clue.ClueAssignActivity;
import com.lorrenix.bentley.dms.activity.clue.SellerChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;
import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClueAssignTest {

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
    public void selectedCluesAreAssignedToTheChosenSeller() throws Exception {
        backend.put("v1/dms/clue/unassignedList.json", "{\"total\":2,\"list\":[{\"clueId\":11,\"name\":\"张先生\"},{\"clueId\":12,\"name\":\"李女士\"}]}");
        ClueAssignActivity assign = Robolectric.buildActivity(ClueAssignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClueAssignActivity.class)).setup().get();
        // Waits until the second clue's name shows in the laid-out list.
        Screens.until(() -> Screens.shows(Screens.laidOut(((com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView) assign.findViewById(R.id.recycle_view)).getRecyclerView()), "李女士"));
        assign.findViewById(R.id.right_txt).performClick();
        assign.findViewById(R.id.btn_assign).performClick();
        // The toast text is read from the tv_toast view inside the toast's custom view.
        assertEquals("请先选择要分配的客户", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        assign.findViewById(R.id.btn_select_all).performClick();
        assign.findViewById(R.id.btn_assign).performClick();
        // The intent started for a result is reused below to build the seller screen.
        Intent choose = shadowOf(assign).getNextStartedActivityForResult().intent;

        // Stubbed only now, because the seller screen is built after this line.
        backend.put("v1/dms/seller/list.json", "[{\"id\":5,\"name\":\"王销售\"},{\"id\":6,\"name\":\"赵销售\"}]");
        SellerChooseActivity seller = Robolectric.buildActivity(SellerChooseActivity.class, choose).setup().get();
        Screens.until(() -> Screens.shows(Screens.laidOut(((com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView) seller.findViewById(R.id.easy_recycler)).getRecyclerView()), "赵销售"));
        RecyclerView list = ((com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView) seller.findViewById(R.id.easy_recycler)).getRecyclerView();
        // Measured with unspecified specs and laid out at 480 by 800 so that both rows exist;
        // child 1 is the second seller, id 6.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        seller.findViewById(R.id.right_txt).performClick();
        // Confirming on the seller screen sends the assign request itself.
        Screens.await(backend, "v1/dms/clue/assign.json");
        Screens.until(seller::isFinishing);

        String sent = backend.requests("v1/dms/clue/assign.json").get(0);
        // clueIds [11,12] follow the order of the list after select-all.
        assertTrue(sent.contains("\"toSellerId\":6") && sent.contains("\"clueIds\":[11,12]") && sent.contains("\"type\":1"));
        assertTrue(seller.isFinishing());
    }
}
