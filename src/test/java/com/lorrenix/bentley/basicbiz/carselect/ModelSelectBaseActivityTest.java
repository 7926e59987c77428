/*
 * Runs the car-model picker, ModelSelectBaseActivity, against a BackendStub that putSteps and each
 * test fill with standards, brands, series and models, and checks what the pick hands back. The
 * caller is an AddCarActivity whose car row starts the picker, or a direct launch with a listener;
 * the picker is then built from the intent that Screens.waitForNext returns. tap finds a shown
 * view by exact text, climbs to a clickable parent and retries while the looper runs, so the tests
 * move step by step as lists load. Request bodies recorded by the stub show which ids and filters
 * each step sent.
 */
package com.lorrenix.bentley.basicbiz.carselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;
import com.lorrenix.bentley.entry.domain.ValidationResult;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.entry.domain.model.CarModelGroup;
import com.lorrenix.bentley.entry.domain.model.Standard;
import com.lorrenix.bentley.entry.response.BrandLists;
import com.lorrenix.bentley.logistics.activity.AddCarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendStub;

/**
 * The car-model picker, opened by a caller: standard, brand, series and model end in the caller's
 * choice; the fast search by guide price, and the custom model of a non-China spec, end there too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** The standard, brand and series that the server offers; the brand and series lists are read from the given paths. */
    private void putSteps(int standardId, String standardName, String brands, String series) {
        // One standard, one brand with id 7 and one series with id 70 in factory 1 are registered;
        // later request bodies are checked for these ids, e.g. brandId 7 in the series request.
        Standard standard = new Standard();
        standard.standardId = standardId;
        standard.standardName = standardName;
        backend.put("v1/car/standard/list.json", Collections.singletonList(standard));
        Brand brand = new Brand();
        brand.brandId = 7L;
        brand.brandName = "奥迪";
        brand.brandLetter = "A";
        BrandLists brandLists = new BrandLists();
        brandLists.brands = Collections.singletonList(brand);
        backend.put(brands, brandLists);
        BrandFactorySeries one = new BrandFactorySeries();
        one.seriesId = 70L;
        one.seriesName = "奥迪A4L";
        one.factoryId = 1L;
        one.factoryName = "一汽奥迪";
        ValidationResult result = new ValidationResult();
        // The series list is served inside ValidationResult.normalSeries.
        result.normalSeries = Collections.singletonList(one);
        backend.put(series, result);
    }

    /** Runs the looper until a view showing the text is on the screen, then taps the row or button that holds it. */
    private static void tap(Activity activity, String text) throws Exception {
        // Up to 60 tries with settle(50) before each search; the first match is clicked and the
        // method returns at once.
        for (int i = 0; i < 60; i++) {
            Screens.settle(50);
            View view = find(activity.getWindow().getDecorView(), text);
            if (view != null) {
                // Climbs as clickRow does in the developer tool test, since a label is often a
                // child of its clickable row.
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    private static View find(View view, String text) {
        // Depth-first over the view tree; only shown TextViews, buttons and edit texts included,
        // whose whole text equals the given one match, so a search for 奥迪 does not hit 奥迪A4L and
        // hidden pages are passed over.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The picker that the caller's tap on its car row opened. */
    private static ModelSelectBaseActivity openFrom(AddCarActivity caller) throws Exception {
        // A tap on ic_car starts the picker; its intent, awaited with a limit of 500, carries the
        // caller's options into the picker.
        caller.findViewById(R.id.ic_car).performClick();
        return Robolectric.buildActivity(ModelSelectBaseActivity.class, Screens.waitForNext(caller, 500)).setup().get();
    }

    @Test
    public void standardBrandSeriesAndModelGoBackToTheCaller() throws Exception {
        // Standard 1 with the brand and series paths the picker asks for under it.
        putSteps(1, "中规", "v1/car/brand/all.json", "v1/car/series/all.json");
        CarModel model = new CarModel();
        model.modelId = 701L;
        model.modelName = "2023款 40 TFSI 时尚型";
        model.guidePrice = "32.18万";
        CarModelGroup group = new CarModelGroup();
        group.year = "2023";
        group.carToolsModels = Collections.singletonList(model);
        backend.put("v1/car/model/listByStatus.json", Collections.singletonList(group));
        AddCarActivity caller = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        Screens.save(caller, "logistics_add_car");
        assertEquals("车型", ((ItemChoose) caller.findViewById(R.id.ic_car)).getTitleTextView().getText().toString());
        ModelSelectBaseActivity picker = openFrom(caller);

        // Each tap waits for the next list: the brand request is awaited after the standard, the
        // series request after the brand.
        tap(picker, "中规");
        Screens.await(backend, "v1/car/brand/all.json");
        Screens.save(picker, "car_selector_brands");
        tap(picker, "奥迪");
        Screens.await(backend, "v1/car/series/all.json");
        Screens.save(picker, "car_selector_series");
        tap(picker, "奥迪A4L");
        Screens.save(picker, "car_selector_models");
        tap(picker, "2023款 40 TFSI 时尚型");
        // Picking a model finishes the picker and returns to the caller.
        Screens.until(picker::isFinishing);
        Screens.save(caller, "logistics_add_car_picked");

        // spec in the brand request is the standard id 1, and brandId in the series request is the
        // brand's 7.
        assertTrue(backend.requests("v1/car/brand/all.json").get(0).contains("\"spec\":1"));
        assertTrue(backend.requests("v1/car/series/all.json").get(0).contains("\"brandId\":7"));
        // the model step's pages load side by side, the on-sale one (status 1) among them
        List<String> models = backend.requests("v1/car/model/listByStatus.json");
        // The list of bodies is the failure message.
        assertTrue(models.toString(), models.stream().anyMatch(body -> body.contains("\"seriesId\":70") && body.contains("\"status\":1")));
        assertTrue(picker.isFinishing());
        // ic_car shows standard, brand, series and model joined by spaces, and ed_car_price the
        // guide price without its unit: 32.18万 gives 32.18.
        assertEquals("中规 奥迪 奥迪A4L 2023款 40 TFSI 时尚型", ((ItemChoose) caller.findViewById(R.id.ic_car)).getContent());
        assertEquals("32.18", ((EditText) caller.findViewById(R.id.ed_car_price)).getText().toString());
    }

    @Test
    public void theFastSearchAsksOnlyForMoreThanTwoCharactersAndItsPickGoesBack() throws Exception {
        CarModel found = new CarModel();
        found.modelId = 702L;
        found.brandName = "奥迪";
        found.seriesName = "奥迪A6L";
        found.modelName = "2022款 45 TFSI 臻选动感型";
        found.guidePrice = "42.79万";
        backend.put("v1/car/model/search.json", Collections.singletonList(found));
        AddCarActivity caller = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        ModelSelectBaseActivity picker = openFrom(caller);
        picker.findViewById(R.id.view_search).performClick();
        Screens.settle(300);
        EditText search = picker.findViewById(R.id.edit_search);

        // Two characters send no search even after settle(1500); five characters send one, whose
        // body carries guidePrice as typed.
        search.setText("42");
        Screens.settle(1500);
        assertTrue(backend.requests("v1/car/model/search.json").isEmpty());
        search.setText("42.79");
        Screens.until(() -> !backend.requests("v1/car/model/search.json").isEmpty());
        tap(picker, "2022款 45 TFSI 臻选动感型");

        assertTrue(backend.requests("v1/car/model/search.json").get(0).contains("\"guidePrice\":\"42.79\""));
        assertTrue(picker.isFinishing());
        // The content starts with 中规/国产 and is followed by the brand, series and model names from
        // the search result itself.
        assertEquals("中规/国产 奥迪 奥迪A6L 2022款 45 TFSI 臻选动感型", ((ItemChoose) caller.findViewById(R.id.ic_car)).getContent());
    }

    @Test
    public void theFastSearchGoesOnAfterAFailedSearch() throws Exception {
        // A body that is not a model list makes the first search fail; the field must still answer
        // new text afterwards.
        backend.put("v1/car/model/search.json", "no list");
        AddCarActivity caller = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        ModelSelectBaseActivity picker = openFrom(caller);
        picker.findViewById(R.id.view_search).performClick();
        Screens.settle(300);
        EditText search = picker.findViewById(R.id.edit_search);
        search.setText("42.79");
        Screens.until(() -> !backend.requests("v1/car/model/search.json").isEmpty());
        Screens.settle(300);

        CarModel found = new CarModel();
        found.modelId = 702L;
        found.modelName = "2022款 45 TFSI 臻选动感型";
        backend.put("v1/car/model/search.json", Collections.singletonList(found));
        // New text, 42.790, starts a fresh search, now answered with a list of one model.
        search.setText("42.790");
        tap(picker, "2022款 45 TFSI 臻选动感型");

        assertTrue(picker.isFinishing());
    }

    @Test
    public void aNonChinaSpecTakesACustomModelButNotAnEmptyOne() throws Exception {
        // Standard 3 with the recent-brand and series-list paths, and an empty model list, so the
        // row picked is 自定义.
        putSteps(3, "美规", "v1/car/brand/recent.json", "v1/car/series/list.json");
        backend.put("v1/car/model/listByStatus.json", new ArrayList<>());
        AddCarActivity caller = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        List<CarModel> picked = new ArrayList<>();
        // launch is called directly with SelectOption(1), a mapper that returns its item and
        // picked::add, so the chosen CarModel lands in picked.
        ModelSelectBaseActivity.launch(caller, ModelSelectBaseActivity.class, new ModelSelectBaseActivity.SelectOption(1), item -> item, picked::add);
        ModelSelectBaseActivity picker = Robolectric.buildActivity(ModelSelectBaseActivity.class, Screens.waitForNext(caller, 500)).setup().get();

        tap(picker, "美规");
        tap(picker, "奥迪");
        tap(picker, "奥迪A4L");
        tap(picker, "自定义");
        // 完成 with an empty edit_attr gives a toast and leaves the picker open.
        tap(picker, "完成");
        assertEquals("请输入自定义车型", Screens.toast());
        assertFalse(picker.isFinishing());
        ((EditText) picker.findViewById(R.id.edit_attr)).setText("A4 allroad");
        tap(picker, "完成");

        assertTrue(picker.isFinishing());
        // The custom model has modelId -1, the typed name, specId 3 from the chosen standard and
        // the series name picked before.
        CarModel custom = picked.get(0);
        assertEquals(-1, custom.modelId);
        assertEquals("A4 allroad", custom.modelName);
        assertEquals(3, custom.specId);
        assertEquals("奥迪A4L", custom.seriesName);
    }
}
