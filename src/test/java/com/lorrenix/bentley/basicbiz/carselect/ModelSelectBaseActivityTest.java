package com.lorrenix.bentley.basicbiz.carselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.model.Standard;
import com.lorrenix.bentley.entry.response.BrandLists;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import backend.BackendStub;

/**
 * The car-model picker's first steps: the standards come from the server, a tap on one opens the
 * brand step for it, and a tap on a brand asks the server for that brand's series.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelSelectBaseActivityTest {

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

    private static RecyclerView waitForList(ModelSelectBaseActivity activity, int id, int minCount) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = activity.findViewById(id);
            list = view == null ? null : ((com.jude.easyrecyclerview.EasyRecyclerView) view).getRecyclerView();
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= minCount && list.getChildCount() >= minCount) {
                return list;
            }
            Thread.sleep(50);
        }
        return list;
    }

    @Test
    public void standardThenBrandAsksForTheBrandsSeries() throws Exception {
        Standard standard = new Standard();
        standard.standardId = 1;
        standard.standardName = "中规";
        backend.put("v1/car/standard/list.json", Collections.singletonList(standard));
        Brand brand = new Brand();
        brand.brandId = 7L;
        brand.brandName = "奥迪";
        brand.brandLetter = "A";
        BrandLists brands = new BrandLists();
        brands.brands = Collections.singletonList(brand);
        backend.put("v1/car/brand/recent.json", brands);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelSelectBaseActivity.class)
                .putExtra("select_option", new ModelSelectBaseActivity.SelectOption(1));
        ModelSelectBaseActivity activity = Robolectric.buildActivity(ModelSelectBaseActivity.class, intent).setup().get();

        RecyclerView standards = waitForList(activity, R.id.recycler_standard, 1);
        standards.getChildAt(0).performClick();

        RecyclerView brandList = waitForList(activity, R.id.recycler_brand, 1);
        assertEquals("奥迪", ((TextView) brandList.findViewById(R.id.tv_name)).getText().toString());
        brandList.getChildAt(0).performClick();
        for (int i = 0; i < 100 && backend.requests("v1/car/series/list.json").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(backend.requests("v1/car/brand/recent.json").get(0).contains("\"spec\":1"));
        List<String> series = backend.requests("v1/car/series/list.json");
        assertTrue(series.get(0).contains("\"brandId\":7"));
    }
}

