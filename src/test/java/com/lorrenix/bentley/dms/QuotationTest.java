/*
 * Runs two checks on the quotation screen against a stubbed backend. The first checks that a fee
 * row lays out its title, input and unit from left to right without overlap. The second checks
 * that saving a full-payment quotation first demands a car model, then posts the client, model,
 * buy mode and computed prices, and then closes the screen. The car model arrives as a SelectEvent
 * on the RxBus after the model row is clicked, which is the path a picker's answer takes.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.item.ItemEdit;
import com.lorrenix.bentley.basicbiz.carselect.SelectEvent;
import com.lorrenix.bentley.dms.activity.calc.QuotationActivity;
import com.lorrenix.bentley.entry.domain.model.CarModel;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuotationTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees only its own routes and
     * recorded requests.
     */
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feeRowsShowTitleInputAndUnitSideBySide() throws Exception {
        QuotationActivity activity = Robolectric.buildActivity(QuotationActivity.class).setup().get();
        Screens.save(activity, "dms_quotation");
        View row = activity.findViewById(R.id.item_payment_tax);
        int[] title = new int[2], input = new int[2], unit = new int[2];
        row.findViewById(R.id.tv_title).getLocationInWindow(title);
        row.findViewById(R.id.et_content).getLocationInWindow(input);
        row.findViewById(R.id.tv_unit).getLocationInWindow(unit);
        // Each child's left edge plus its width must not pass the next child's left edge, and the
        // unit must begin inside the row.
        assertTrue(title[0] + row.findViewById(R.id.tv_title).getWidth() <= input[0]
                && input[0] + row.findViewById(R.id.et_content).getWidth() <= unit[0] && unit[0] < row.getWidth());
    }

    @Test
    public void aFullPaymentQuotationNeedsACarModelAndIsSavedForTheClient() throws Exception {
        QuotationActivity activity = Robolectric.buildActivity(QuotationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuotationActivity.class)
                        .putExtra("is_save", true).putExtra("client_id", 12L)).setup().get();
        // Saving before any car model is picked stops at a toast and sends nothing.
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals("请选择车型", Screens.toast());

        activity.findViewById(R.id.item_car_model).performClick();
        SelectEvent event = new SelectEvent();
        event.item = new CarModel();
        event.item.brandId = 3;
        event.item.seriesId = 30;
        event.item.modelId = 300;
        event.item.modelName = "2024款 2.0T 豪华型";
        event.item.guidePrice = "30";
        RxBus.getInstance().post(event);
        // Gives the bus event time to reach the screen before the fee is entered.
        Screens.settle(200);
        ((ItemEdit) activity.findViewById(R.id.item_payment_tax)).setContent("25000");
        // Choosing full payment is what the request reports as buyMode 1.
        activity.findViewById(R.id.btn_all_paid).performClick();
        activity.findViewById(R.id.right_txt).performClick();
        Screens.await(backend, "v1/dms/quotation/save.json");

        String sent = backend.requests("v1/dms/quotation/save.json").get(0);
        assertTrue(sent, sent.contains("\"clientId\":12") && sent.contains("\"modelId\":300") && sent.contains("\"buyMode\":1"));
        // The typed tax of 25000 appears as 2,500,000 here, so the expected payment is 30,000,000
        // + 2,500,000 = 32,500,000.
        assertTrue(sent, sent.contains("\"nakedPrice\":30000000") && sent.contains("\"expectedPayment\":32500000"));
        assertTrue(activity.isFinishing());
    }
}
