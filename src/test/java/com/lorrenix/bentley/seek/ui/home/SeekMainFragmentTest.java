/*
 * Checks the seek square fragment inside MainActivity: filtering by brand, searching by keyword
 * and clearing the keyword, each shown in the last body sent to the square list. setUp starts the
 * stub, answers the neighbouring car-source tab and stores a user with a session id. tearDown
 * clears that user and stops the stub. The test clicks the 寻车 tab, finds SeekMainFragment among
 * nested fragments, and drives its tab, drop-down and search views. After each action it waits on
 * lastSent() and the views.
 */
package com.lorrenix.bentley.seek.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.seek.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

/** The seek square in the first tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeekMainFragmentTest {
    /**
     * The square list path whose most recent body each step checks.
     */
    private static final String LIST = "/v1/seekCarBid/seekCarSquareList.json";
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        // The car-source tab beside it asks for its brands.
        backend.put("v1/index/getBrandList.json", "{}");
        // A user with a session id goes into SessionHolder; tearDown clears it so later tests do
        // not inherit it.
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    /**
     * An exact 1080x1920 measure and layout so the list binds view holders; it returns the same
     * list so a click can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The most recent body sent to the list; with none recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private String lastSent() {
        return backend.requests(LIST).get(backend.requests(LIST).size() - 1);
    }

    @Test
    public void theSquareIsFilteredByBrandAndSearchedByKeyword() throws Exception {
        // One brand group of type 1 with values 全部 (id 0) and 宝马 (id 12); both bodies append it,
        // so the filters persist across pages.
        String filters = "\"filters\":[{\"filterType\":1,\"filterName\":\"品牌\",\"filterValues\":[{\"id\":0,\"name\":\"全部\"},{\"id\":12,\"name\":\"宝马\"}]}]}";
        backend.put(LIST, "{\"searchResult\":[{\"seekId\":701,\"seekType\":1,\"carInfo\":\"宝马3系 2020款 320Li\",\"cityName\":\"杭州\",\"status\":1}]," + filters);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // layout_tabs comes from the main module's R, not the seek module's, since the tab strip
        // belongs to MainActivity.
        Screens.button(main.findViewById(com.lorrenix.bentley.R.id.layout_tabs), "寻车").performClick();
        Screens.await(backend, LIST);
        // The list asks for the next page when its end shows; an empty page ends the paging, so
        // the last request is the one a filter or keyword made.
        backend.put(LIST, "{\"searchResult\":[]," + filters);
        // Waits until the filter tab bar has items, which means the first page has been applied.
        Screens.until(() -> ((RecyclerView) main.findViewById(R.id.view_seek_car_tab)).getAdapter().getItemCount() > 0);
        Fragment seek = null;
        // Keeps the last SeekMainFragment found among the child fragments of each top-level
        // fragment; if none matches, getView() below throws.
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                seek = f instanceof SeekMainFragment ? f : seek;
            }
        }
        View root = seek.getView();
        Screens.save(main, "seek_square");

        // The brand tab drops down its values; picking one asks for the square again with it.
        laidOut(root.findViewById(R.id.view_seek_car_tab)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Position 1 of the drop-down is 宝马 with id 12, after 全部 at position 0, so the next
        // request must carry filterId 12.
        laidOut(((FilterView) root.findViewById(R.id.view_seek_car_filter)).getContentView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.until(() -> lastSent().contains("\"filterId\":12"));
        String filtered = lastSent();
        assertTrue(filtered, filtered.contains("\"filterType\":1") && filtered.contains("\"filterId\":12"));

        // The search page answers with a keyword, which the bar shows and the next request carries.
        root.findViewById(R.id.seek_car_search_dctv).performClick();
        // The search screen is only captured, not run; its result is injected with keyword 320Li.
        Intent search = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("keyword", "320Li"));
        // The request and the bar text are waited on together because either could land first.
        Screens.until(() -> lastSent().contains("\"keyWord\":\"320Li\"") && "320Li".equals(((TextView) root.findViewById(R.id.seek_car_search_text_tv)).getText().toString()));
        assertTrue(lastSent().contains("\"keyWord\":\"320Li\""));
        assertEquals("320Li", ((TextView) root.findViewById(R.id.seek_car_search_text_tv)).getText().toString());

        // Clearing the keyword brings back the search button and an empty keyword.
        root.findViewById(R.id.seek_car_search_delete_iv).performClick();
        // An empty keyword is still sent, as an empty string, rather than dropped.
        Screens.until(() -> lastSent().contains("\"keyWord\":\"\"") && root.findViewById(R.id.seek_car_search_dctv).getVisibility() == View.VISIBLE);
        assertTrue(lastSent().contains("\"keyWord\":\"\""));
        assertEquals(View.VISIBLE, root.findViewById(R.id.seek_car_search_dctv).getVisibility());
    }
}
