/*
 * Creates a garage car order through the trade module's entry point, with the group-buy info and
 * logistics endpoints stubbed. The test waits for both endpoints and for the warehouse label to
 * appear. Settling without an invoice type is refused with a toast. Settling after picking an
 * invoice option sends a create-order request whose fields come from the stubbed info, the chosen
 * invoice and the logistics option.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;


import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GarageSecondOrderActivityTest {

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
    public void aGarageCarOrderNeedsAnInvoiceTypeThenIsCreatedForTheStartWarehouse() throws Exception {
        // carId 77 matches the id passed to openGarageSecondOrder, startWarehouseId 12 should come
        // back as takeCarWarehouseId, and the two invoice entries are the options the picker
        // offers.
        backend.put("v2/groupBuy/groupBuyInfo.json", "{\"carId\":77,\"modelName\":\"奔驰C260L\",\"sellPrice\":\"32.5\",\"maxNum\":2,"
                + "\"startWarehouseId\":12,\"startWarehouseName\":\"嘉定仓\",\"sendCity\":\"上海\","
                + "\"invoiceInfoList\":[{\"invoiceType\":1,\"invoiceName\":\"普通发票\"},{\"invoiceType\":2,\"invoiceName\":\"增值税发票\"}]}");
        // A single logistics option, whose corp name is expected in the order as
        // logisticsDelivery.
        backend.put("v3/secureTrans/logisticsDelivery.json", "{\"serviceCharge\":0,\"serviceChargeSubtract\":0,"
                + "\"logisticsDeliveryVOList\":[{\"logisticsCorp\":\"自提\",\"fee\":0,\"earnestFee\":500000}]}");
        // A plain host activity; the order screen is built from the intent the module starts from
        // it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getTradeModule().openGarageSecondOrder(host, 77L, "上海", 3, "全款");
        GarageSecondOrderActivity activity = Robolectric.buildActivity(GarageSecondOrderActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Both loads are awaited, then the warehouse label is polled, since the label is set only
        // once the info reply is applied.
        Screens.await(backend, "v2/groupBuy/groupBuyInfo.json");
        Screens.await(backend, "v3/secureTrans/logisticsDelivery.json");
        Screens.until(() -> "嘉定仓".equals(((TextView) activity.findViewById(R.id.tv_sku_warehouse)).getText().toString()));
        assertEquals("嘉定仓", ((TextView) activity.findViewById(R.id.tv_sku_warehouse)).getText().toString());

        Screens.save(activity, "trade_garage_second_order");
        // The checkbox is ticked first, so the refusal that follows is the one about the invoice
        // type.
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_settle).performClick();
        assertEquals("请选择发票类型", Screens.toast());

        activity.findViewById(R.id.ic_invoice_type).performClick();
        // Picks the option at position 1. The assertion below expects ticketType 2, the
        // invoiceType of the second stubbed entry.
        Screens.pick(1);
        activity.findViewById(R.id.btn_settle).performClick();
        Screens.await(backend, "v1/stockedOrder/createOrder.json");
        String sent = backend.requests("v1/stockedOrder/createOrder.json").get(0);
        // All five fields must appear in the one request body; the body is printed on failure.
        assertTrue(sent, sent.contains("\"bizType\":6") && sent.contains("\"bizKey\":77") && sent.contains("\"takeCarWarehouseId\":12")
                && sent.contains("\"ticketType\":2") && sent.contains("\"logisticsDelivery\":\"自提\""));
    }
}
