/*
 * Tests the lead settings screen, which shows the areas and brands from getReceiveBrand. In the
 * first test, the screen opens the area picker as soon as it loads. The test feeds the pickers'
 * answers back through receiveResult. The area result makes the screen push the new areas, refresh
 * the area label and, because to_select_brand is true, open the brand picker. After the brand
 * result, a dialog is confirmed and the screen ends with RESULT_OK and back_refresh. The second
 * test checks the empty brand grid when the answer has no brandList.
 */
package com.lorrenix.bentley.seek.ui.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.entry.domain.Brand;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ReceiveBrandSettingActivityTest {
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

    /**
     * Builds an Area whose sort value equals its id, so the areas sort in id order.
     */
    private static Area area(int id, String name) {
        Area area = new Area();
        area.areaId = id;
        area.name = name;
        area.areaSort = id;
        return area;
    }

    @Test
    public void aNewAreaIsSavedThenTheBrandsAndTheLeadsAreRefreshed() throws Exception {
        backend.put("/v2/seekCar/getReceiveBrand.json", "{\"brandList\":[{\"brandId\":12,\"brandName\":\"宝马\"}],\"areaList\":[{\"areaId\":1,\"name\":\"华东\",\"areaSort\":1}]}");
        ReceiveBrandSettingActivity activity = Robolectric.buildActivity(ReceiveBrandSettingActivity.class,
                ReceiveBrandSettingActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Polls until the label shows the one saved area from the stub.
        Screens.until(() -> "华东".equals(((TextView) activity.findViewById(R.id.area_selected_tv)).getText().toString()));
        assertEquals("华东", ((TextView) activity.findViewById(R.id.area_selected_tv)).getText().toString());
        Screens.save(activity, "seek_receive_setting");

        // A first visit opens the area picker at once; it answers with one more area and asks for the brands.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The area picker was started by the screen itself, with no tap.
        assertEquals(AreaSelectActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Area> areas = new ArrayList<>();
        areas.add(area(1, "华东"));
        areas.add(area(2, "华南"));
        // to_select_brand true is what sends the screen on to the brand picker after saving.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_area_info", areas).putExtra("to_select_brand", true));
        Screens.await(backend, "/v1/seekCar/pushArea.json");
        // The label joins area names with 、 in sort order.
        Screens.until(() -> "华东、华南".equals(((TextView) activity.findViewById(R.id.area_selected_tv)).getText().toString()));
        // The pushed areas include the newly added area 2.
        assertTrue(backend.requests("/v1/seekCar/pushArea.json").get(0).contains("\"areaId\":2"));
        assertEquals("华东、华南", ((TextView) activity.findViewById(R.id.area_selected_tv)).getText().toString());

        Intent brands = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiveBrandSelectActivity.class.getName(), brands.getComponent().getClassName());
        Brand brand = new Brand();
        brand.brandId = 15L;
        brand.brandName = "奔驰";
        ArrayList<Brand> chosen = new ArrayList<>();
        chosen.add(brand);
        // Returns one chosen brand, which leads to a confirm dialog.
        shadowOf(activity).receiveResult(brands, Activity.RESULT_OK, new Intent().putExtra("selected_brand_info", chosen));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirm handler run so the result is set before the checks.
        Screens.settle(100);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries back_refresh set to true.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("back_refresh", false));
    }

    @Test
    public void aDealerWithNoBrandsYetSeesTheEmptyGrid() throws Exception {
        // The answer has no brandList key at all, only an area.
        backend.put("/v2/seekCar/getReceiveBrand.json", "{\"areaList\":[{\"areaId\":1,\"name\":\"华东\",\"areaSort\":1}]}");
        ReceiveBrandSettingActivity activity = Robolectric.buildActivity(ReceiveBrandSettingActivity.class,
                ReceiveBrandSettingActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Screens.until(() -> "华东".equals(((TextView) activity.findViewById(R.id.area_selected_tv)).getText().toString()));
        // With no brands, the grid's empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brand_grid_empty_view).getVisibility());
    }
}
