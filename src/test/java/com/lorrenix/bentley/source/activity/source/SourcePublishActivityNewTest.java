/*
 * Checks the older publish screen, opened with status false and a domestic in-stock car as
 * "source". Publishing with no quote shows a toast and sends nothing. After a direct price is
 * chosen and typed, the form is posted to the save request and a success toast follows. The setup
 * stubs the area-show rule as 3 and an empty save response, and the teardown stops the backend.
 */
package com.lorrenix.bentley.source.activity.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.entry.domain.CarSku;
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
public class SourcePublishActivityNewTest {

    private static final String SAVE = "v5/car/save.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        // Answers the screen's area-rule lookup with 3 and the save with an empty object, so
        // publishing can reach the success toast.
        backend.put("v1/car/getAreaShowRule.json", 3);
        backend.put(SAVE, "{}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The older publish screen with a domestic car in stock and its colours; the quote is left empty first. */
    @Test
    public void anEmptyQuoteIsRefusedThenTheFormIsPosted() throws Exception {
        // The car as the model picker would fill it: ids for brand, series and model, standard and
        // type ids, a 70万 guide price and named colours.
        CarSku car = new CarSku();
        car.brandId = 3L;
        car.seriesId = 30L;
        car.modelId = 300L;
        car.modelName = "X5 xDrive40";
        car.standardId = 1;
        car.carTypeId = 1;
        car.carType = "现车";
        car.wanPrice = "70万";
        car.innerColorName = "黑";
        car.outerColorName = "白";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SourcePublishActivityNew.class);
        intent.putExtra("status", false);
        intent.putExtra("source", car);
        Activity activity = Robolectric.buildActivity(SourcePublishActivityNew.class, intent).setup().get();
        // Gives the screen time to finish its startup requests before the first click.
        Screens.settle(800);

        activity.findViewById(R.id.btn_publish).performClick();
        Screens.settle(300);
        assertEquals("请输入报价", Screens.toast());
        // The refused publish sends no save request at all.
        assertTrue(backend.requests(SAVE).isEmpty());

        // The direct-price option makes the typed figure the price itself. So 65.5 in units of 万
        // (10,000) is sent as "655000".
        activity.findViewById(R.id.aw_direct_rb).performClick();
        ((EditText) activity.findViewById(R.id.edit_adjustVal)).setText("65.5");
        Screens.save(activity, "source_publish_new");
        activity.findViewById(R.id.btn_publish).performClick();
        Screens.await(backend, SAVE);
        Screens.until(() -> "发布成功".equals(Screens.toast()));
        String sent = backend.requests(SAVE).get(0);
        assertTrue(sent, sent.contains("\"modelId\":300") && sent.contains("\"price\":\"655000\"")
                && sent.contains("\"validTime\":\"7天\"") && sent.contains("\"trimStr\":\"黑\""));
        assertEquals("发布成功", Screens.toast());
    }
}
