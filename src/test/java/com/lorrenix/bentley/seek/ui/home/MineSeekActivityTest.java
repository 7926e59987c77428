/*
 * Drives MineSeekActivity through Robolectric against a BackendStub that answers JSON paths with
 * canned bodies and records the bodies it is sent. Each test preloads answers, then opens the
 * screen through open(). The screen is opened either straight from an intent or through the intent
 * SeekNavigator starts from a bare host activity. Each test then polls until views or recorded
 * requests reflect those answers, and finally clicks and checks what was sent or started. setUp
 * points AppContext at the Robolectric application before the stub starts. tearDown destroys the
 * controller, when a test made one, before stopping the stub.
 */
package com.lorrenix.bentley.seek.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.ui.receive.ReceiveBrandSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class MineSeekActivityTest {
    /**
     * The refresh-to-top path; only its first recorded request body is checked, never how the
     * screen reacts to the answer.
     */
    private static final String TOP = "/v1/seekCar/topSeekCar.json";
    private BackendStub backend;
    /**
     * Set only by open(); JUnit makes a fresh instance per test, so it is null when a test fails
     * before opening, which tearDown checks.
     */
    private ActivityController<MineSeekActivity> controller;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        // The tab state is kept in static fields until the screen is destroyed.
        if (controller != null) {
            controller.destroy();
        }
        backend.stop();
    }

    @Test
    public void mySeeksAreListedAndOneIsRefreshedToTheTop() throws Exception {
        backend.put(TOP, "{\"flag\":1}");
        // A single seek, id 801, whose refresh click must later send that same id.
        backend.put("/v2/seekCarBid/mySeekCarList.json", "{\"searchResult\":[{\"seekId\":801,\"seekType\":1,\"status\":1,\"carInfo\":\"奥迪A6L 2024款\",\"cityName\":\"杭州\"}]}");
        // The other two tabs and the badges ask too: nothing new there.
        backend.put("/v1/seekCar/newClueNum.json", "{\"clueCount\":0}");
        backend.put("/v1/seekCarCommon/myRedPoint.json", "{}");
        backend.put("/v1/seekCarBid/myClueList.json", "{\"myClueList\":[]}");
        backend.put("/v1/seekCarBid/myReceiveQuoteList.json", "{\"searchResult\":[]}");
        MineSeekActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MineSeekActivity.class));
        // The list asks for the next page when its end shows; an empty page ends the paging. The
        // first answer is only read once the main looper runs again.
        for (int i = 0; i < 200 && backend.requests("/v2/seekCarBid/mySeekCarList.json").isEmpty(); i++) {
            // At most 200 rounds of a looper idle plus a 20 ms sleep, about four seconds; if no
            // request shows up the loop just ends and the count wait below decides.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Swapping the body only after the first request is recorded keeps the one-seek page for
        // the first load and makes every later page empty, so the count settles at exactly 1
        // instead of growing by one per page.
        backend.put("/v2/seekCarBid/mySeekCarList.json", "{\"searchResult\":[]}");
        Screens.until(() -> ((RecyclerArrayAdapter) ((PullRecycleView) activity.findViewById(R.id.view_seek_car_list)).getRecyclerView().getAdapter()).getCount() == 1);

        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.view_seek_car_list)).getRecyclerView();
        // An exact 1080x1920 measure and layout gives the RecyclerView a size so it binds view
        // holders; without it findViewHolderForAdapterPosition(0) below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, ((RecyclerArrayAdapter) list.getAdapter()).getCount());
        // Finds the tab labelled 我的寻车 inside the first child of the tab view and clicks it, so the
        // saved screenshot shows that tab.
        Screens.button((ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_search_tabs_view)).getChildAt(0), "我的寻车").performClick();
        Screens.save(activity, "seek_mine");

        // The refresh view in row 0 fires the TOP request that Screens.await waits for.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_my_seek_refresh_view).performClick();
        Screens.await(backend, TOP);
        assertTrue(backend.requests(TOP).get(0).contains("\"seekId\":801"));
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is kept so
     * tearDown can destroy it and release the static tab state.
     */
    private MineSeekActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MineSeekActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void quotesSentAreShownFirstAndReceivedOnesCarryARedDot() throws Exception {
        // myReceiveQuotePoint set to 1 is what the test expects to light the received-quote red
        // dot; the received list itself is answered empty.
        backend.put("/v1/seekCarCommon/myRedPoint.json", "{\"myReceiveQuotePoint\":1}");
        backend.put("/v1/seekCarBid/myPublishQuoteList.json", "{\"searchResult\":[{\"seekId\":811,\"seekType\":1,\"status\":1,\"carInfo\":\"宝马X3\"}]}");
        backend.put("/v1/seekCarBid/myReceiveQuoteList.json", "{\"searchResult\":[]}");
        // A plain host activity lets SeekNavigator start the screen as the app would; the started
        // intent is read back and built through open().
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeekNavigator.openMyQuotationTab(host, false);
        MineSeekActivity activity = open(shadowOf(host).getNextStartedActivity());
        // Both conditions are needed: the sent-quote list must have been asked for and the red dot
        // must already be showing.
        Screens.until(() -> backend.requests("/v1/seekCarBid/myPublishQuoteList.json").size() > 0 && activity.findViewById(R.id.my_quote_receive_red_dot).getVisibility() == View.VISIBLE);
        assertTrue(backend.requests("/v1/seekCarBid/myPublishQuoteList.json").size() > 0);
        View dot = activity.findViewById(R.id.my_quote_receive_red_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        Screens.settle(800); // the page turns to the asked tab 400 ms after it opens
        Screens.save(activity, "seek_mine_quote");

        // Clicking the received label must ask for that list from offset 0 and hide the dot.
        activity.findViewById(R.id.my_quote_receive_text).performClick();
        Screens.await(backend, "/v1/seekCarBid/myReceiveQuoteList.json");
        Screens.until(() -> dot.getVisibility() == View.GONE);
        assertEquals(View.GONE, dot.getVisibility());
        assertTrue(backend.requests("/v1/seekCarBid/myReceiveQuoteList.json").get(0).contains("\"start\":0"));
    }

    @Test
    public void aFirstVisitToTheLeadsOpensTheirSettingsAndRefreshesAfter() throws Exception {
        // One lead plus one receive brand, 宝马 with id 12, which the first label row must show.
        backend.put("/v1/seekCarBid/myClueList.json", "{\"myClueList\":[{\"seekId\":821,\"seekType\":1,\"status\":1,\"carInfo\":\"奥迪A4L\"}],\"receiveBrandList\":[{\"brandId\":12,\"brandName\":\"宝马\"}]}");
        // Answered empty so the save that follows the settings result has a reply.
        backend.put("/v2/seekCar/updateMyClue.json", "{}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeekNavigator.openSeekTab(host, 2);
        MineSeekActivity activity = open(shadowOf(host).getNextStartedActivity());
        Screens.until(() -> "宝马".equals(((TextView) ((ViewGroup) activity.findViewById(R.id.items_container)).getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
        ViewGroup labels = activity.findViewById(R.id.items_container);
        assertEquals("宝马", ((TextView) labels.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        Screens.settle(800); // the page turns to the asked tab 400 ms after it opens
        Screens.save(activity, "seek_mine_clue");

        // No click precedes this: the screen itself started the brand settings on this first
        // visit, and the test reads that intent.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiveBrandSettingActivity.class.getName(), settings.getComponent().getClassName());
        Brand brand = new Brand();
        brand.brandName = "奔驰";
        ArrayList<Brand> brands = new ArrayList<>();
        brands.add(brand);
        // The count before the result, so a later increase proves the leads were asked for again.
        int asked = backend.requests("/v1/seekCarBid/myClueList.json").size();
        // The result carries a one-brand list and back_refresh true; the label is asserted right
        // after with no wait, so it must change during receiveResult itself.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("selected_brand_info", brands).putExtra("back_refresh", true));
        assertEquals("奔驰", ((TextView) labels.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // After the label swap the screen posts updateMyClue and then reloads the leads.
        Screens.await(backend, "/v2/seekCar/updateMyClue.json");
        Screens.until(() -> backend.requests("/v1/seekCarBid/myClueList.json").size() > asked);
        assertTrue(backend.requests("/v1/seekCarBid/myClueList.json").size() > asked);
    }

    @Test
    public void theFilterTabsStillOpenAfterAPageWithoutFilters() throws Exception {
        String mine = "/v2/seekCarBid/mySeekCarList.json";
        // The first page carries one filter group of type 4 with two values, so the filter tabs
        // get built.
        backend.put(mine, "{\"searchResult\":[{\"seekId\":801,\"seekType\":1,\"status\":1,\"carInfo\":\"奥迪A6L 2024款\"}],"
                + "\"filters\":[{\"filterType\":4,\"filterName\":\"全部\",\"filterValues\":[{\"id\":0,\"name\":\"全部\"},{\"id\":1,\"name\":\"寻车中\"}]}]}");
        backend.put("/v1/seekCar/newClueNum.json", "{\"clueCount\":0}");
        backend.put("/v1/seekCarCommon/myRedPoint.json", "{}");
        backend.put("/v1/seekCarBid/myClueList.json", "{\"myClueList\":[]}");
        backend.put("/v1/seekCarBid/myReceiveQuoteList.json", "{\"searchResult\":[]}");
        MineSeekActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MineSeekActivity.class));
        for (int i = 0; i < 200 && backend.requests(mine).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The next page, asked for when the end of the list shows, comes without filters.
        backend.put(mine, "{\"searchResult\":[]}");
        // A second request means the filterless page has been asked for; the settle then lets its
        // answer be applied.
        Screens.until(() -> backend.requests(mine).size() > 1);
        Screens.settle(500);
        View root = null;
        // Walks the child fragments of each top-level fragment and keeps the last MySeekFragment's
        // view; root stays null if none is found, and the click below would then throw.
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                root = f instanceof MySeekFragment ? f.getView() : root;
            }
        }

        // Clicks the first filter tab; its panel must open even though the latest page came
        // without filters.
        Screens.laidOut((RecyclerView) root.findViewById(R.id.view_seek_car_tab)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_seek_car_filter).getVisibility());
    }
}
