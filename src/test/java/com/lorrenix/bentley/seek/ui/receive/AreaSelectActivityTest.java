/*
 * Tests the area picker. setUp stubs an area list of three entries, of which only two become rows.
 * The last newIntent argument picks the mode. In mode 1, the areas saved on the server get ticked
 * and the right button reads 下一步; confirming returns the selection with a flag to go on to brands.
 * In mode 2, confirming with nothing ticked toasts and keeps the screen open.
 */
package com.lorrenix.bentley.seek.ui.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.seek.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class AreaSelectActivityTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        // Three areas come back, and the first, areaId 9 (全国), is left out of the rows, as the
        // count of 2 below shows.
        backend.put("/v1/car/area/list.json", "[{\"areaId\":9,\"name\":\"全国\"},{\"areaId\":1,\"name\":\"华东\",\"areaSort\":1},{\"areaId\":2,\"name\":\"华南\",\"areaSort\":2}]");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Waits for the adapter to hold rows, then lays the list out at a fixed size so view holders
     * exist for the tests.
     */
    private static RecyclerView list(Activity activity) throws Exception {
        Screens.until(() -> ((RecyclerView) activity.findViewById(R.id.data_list_rv)).getAdapter().getItemCount() > 0);
        RecyclerView list = activity.findViewById(R.id.data_list_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theFirstChoiceOfLeadAreasGoesOnToTheBrands() throws Exception {
        // The saved areas hold only 华东, which should become ticked once this answer comes.
        backend.put("/v2/seekCar/getReceiveBrand.json", "{\"brandList\":[],\"areaList\":[{\"areaId\":1,\"name\":\"华东\"}]}");
        AreaSelectActivity activity = Robolectric.buildActivity(AreaSelectActivity.class,
                AreaSelectActivity.newIntent(RuntimeEnvironment.getApplication(), new ArrayList<>(), 1)).setup().get();
        RecyclerView list = list(activity);
        // Two rows, not three, because the areaId 9 entry is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        // The areas the server keeps for the user replace the selection once its answer comes.
        Screens.until(() -> ((CheckBox) Screens.laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.area_check_box)).isChecked());
        // Tapping row 1 adds 华南 to the already ticked 华东.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.save(activity, "seek_area_select");
        assertEquals("下一步", ((TextView) activity.findViewById(R.id.right_txt)).getText().toString());
        activity.findViewById(R.id.right_txt).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("to_select_brand", false));
        // The selected areas come back in row order, 华东 then 华南.
        List<Area> areas = (List<Area>) result.getSerializableExtra("selected_area_info");
        assertEquals("华东", areas.get(0).name);
        assertEquals("华南", areas.get(1).name);
    }

    @Test
    public void theAreaOfACarNeedsOneArea() throws Exception {
        AreaSelectActivity activity = Robolectric.buildActivity(AreaSelectActivity.class,
                AreaSelectActivity.newIntent(RuntimeEnvironment.getApplication(), new ArrayList<>(), 2)).setup().get();
        list(activity);
        activity.findViewById(R.id.right_txt).performClick();
        // Nothing is ticked, so confirming only toasts and the activity stays open.
        assertEquals("请选择拿车区域", Screens.toast());
        assertFalse(activity.isFinishing());
    }
}
