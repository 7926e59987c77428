/*
 * Exercises the guarantee order form in three entry modes: creating from a car listing, a seller
 * modifying a sent-back order, and a blank form opened from the remind intent. Each mode fills the
 * form from a different source: the car-info reply, the order detail reply, or nothing. The test
 * then walks the local checks that fire on publish and inspects the request that is finally
 * posted. The publish button stays disabled until the checkbox is ticked, so the tests click it
 * before publishing. One test also checks where the salesman row sits in the window, and another
 * checks the unit-price cap applied as text is entered.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;


import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.TradeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class EnsureOrderCreate2ActivityTest {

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
    public void anOrderFromASeekNeedsAPickupTimeThenPostsTheGuaranteeOrder() throws Exception {
        // The seller info supplies the salesman the order is posted with, saleId 88.
        backend.put("v1/secureTrans/carInfo.json", "{\"maxDealPrice\":30000000,"
                + "\"carInfo\":{\"spec\":1,\"modelName\":\"凯美瑞 2.0G 豪华版\",\"outName\":\"白\",\"innerName\":\"黑\",\"sellPrice\":\"20\",\"cityCard\":\"上海\"},"
                + "\"sellerInfo\":{\"saleId\":88,\"saleName\":\"李明\",\"salePhone\":\"13900002222\",\"partnerName\":\"宏达车行\"}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getTradeModule().openEnsureOrderCreate(host, 501L);
        EnsureOrderCreate2Activity activity = Robolectric.buildActivity(EnsureOrderCreate2Activity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/secureTrans/carInfo.json");
        // The earnest field is filled only after the car-info reply is bound.
        Screens.until(() -> "2000".equals(((EditText) activity.findViewById(R.id.earnest_price)).getText().toString()));
        // The car id passed to openEnsureOrderCreate is sent as carId.
        assertTrue(backend.requests("v1/secureTrans/carInfo.json").get(0).contains("\"carId\":501"));
        assertEquals("2000", ((EditText) activity.findViewById(R.id.earnest_price)).getText().toString());

        Screens.save(activity, "trade_order_create");
        // Publishing is blocked until the checkbox is ticked.
        assertFalse(activity.findViewById(R.id.btn_publish).isEnabled());
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_publish).performClick();
        // With the checkbox ticked, the first local check that fails is the missing pickup time.
        assertEquals("提车时间不能为空", Screens.toast());

        // Each picker is opened by its row and answered by option index: the second pickup time,
        // then the first invoice type and the first invoice send time.
        activity.findViewById(R.id.send_car_time).performClick();
        Screens.pick(1);
        activity.findViewById(R.id.ticket_type).performClick();
        Screens.pick(0);
        activity.findViewById(R.id.ticket_send_time).performClick();
        Screens.pick(0);
        activity.findViewById(R.id.btn_publish).performClick();
        Screens.await(backend, "v2/secureTrans/createOrder.json");

        String sent = backend.requests("v2/secureTrans/createOrder.json").get(0);
        // The car id comes back as bizKey. The unit price "20" goes out as dealPrice 20000000, the
        // 2000 earnest as 200000, and the pickup time as its text.
        assertTrue(sent, sent.contains("\"bizKey\":501") && sent.contains("\"saleId\":88") && sent.contains("\"dealPrice\":20000000")
                && sent.contains("\"earnest\":200000") && sent.contains("付订金后3-7天"));
    }

    @Test
    public void theSellerModifiesASentBackOrderAndMustKeepAUnitPrice() throws Exception {
        // Status 13 with initiatorType 2 is a seller's order sent back for changes, and the detail
        // bar then offers a modify button.
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"T5101\",\"type\":2,\"orderStatus\":13,\"orderStatusStr\":\"待修改\","
                + "\"initiatorType\":2,\"sellPrice\":\"20\",\"buyNum\":1,\"earnest\":200000,\"sendCarTime\":\"付订金后3-7天\",\"ticketType\":1,"
                + "\"ticketSendTime\":\"随车\",\"cityCard\":\"上海\",\"returnFixMemo\":\"单价请改为19.5万\","
                + "\"carInfo\":{\"spec\":1,\"modelName\":\"凯美瑞 2.0G 豪华版\",\"outerColorName\":\"白\",\"innerColorName\":\"黑\"}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getTradeModule().openEnsureOrderDetailV2(host, "T5101");
        EnsureOrderDetail2Activity detail = Robolectric.buildActivity(EnsureOrderDetail2Activity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        Screens.until(() -> Screens.button(detail.findViewById(R.id.layout_btn_view), "修改订单") != null);
        Screens.button(detail.findViewById(R.id.layout_btn_view), "修改订单").performClick();

        EnsureOrderCreate2Activity form = Robolectric.buildActivity(EnsureOrderCreate2Activity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The form is prefilled asynchronously, so the unit price is polled before it is cleared.
        Screens.until(() -> "20".equals(((EditText) form.findViewById(R.id.unit_price)).getText().toString()));
        EditText price = form.findViewById(R.id.unit_price);
        assertEquals("20", price.getText().toString());
        price.setText("");
        form.findViewById(R.id.checkbox).performClick();
        form.findViewById(R.id.btn_publish).performClick();
        // An empty unit price is caught before anything is sent.
        assertEquals("请输入单价", Screens.toast());

        // 19.5 goes out as 19500000, the same scale that turns 20 into 20000000.
        price.setText("19.5");
        form.findViewById(R.id.btn_publish).performClick();
        Screens.await(backend, "v1/secureTrans/saleModifyOrder.json");
        // The form closes after the modify request is answered.
        Screens.until(form::isFinishing);
        String sent = backend.requests("v1/secureTrans/saleModifyOrder.json").get(0);
        assertTrue(sent, sent.contains("\"orderNo\":\"T5101\"") && sent.contains("\"dealPrice\":19500000") && sent.contains("\"cityCard\":\"上海\""));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aFingerOnTheSalesmanRowOpensTheChooserAndTheChosenOneShowsThereAndPassesTheCheck() throws Exception {
        // The remind intent opens an empty form with no reply to wait for, so the salesman check
        // is reached at once.
        EnsureOrderCreate2Activity form = Robolectric.buildActivity(EnsureOrderCreate2Activity.class,
                EnsureOrderCreate2Activity.createRemindIntent(RuntimeEnvironment.getApplication(), true, false)).setup().get();
        form.findViewById(R.id.checkbox).performClick();
        form.findViewById(R.id.btn_publish).performClick();
        assertEquals("请选择业务员", Screens.toast());

        View row = form.findViewById(R.id.select_sale);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The row must be tall enough to tap and must end above 470 px in the window. On failure,
        // the message reports its width, height and top.
        assertTrue(row.getWidth() + "x" + row.getHeight() + "@" + at[1], row.getHeight() > 20 && at[1] + row.getHeight() < 470);
        row.performClick();
        // The chooser is started for a result, so it is read from the started-for-result queue.
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(OrderSellerChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());

        // Built from JSON so it has the same shape the chooser would return.
        TradeInfo.SellerInfo li = new Gson().fromJson("{\"saleId\":88,\"saleName\":\"李明\",\"salePhone\":\"13900002222\",\"partnerName\":\"宏达车行\",\"isVerify\":20}", TradeInfo.SellerInfo.class);
        // Delivers result code 4 with the seller under "sale_man_item", standing in for the
        // chooser's answer.
        shadowOf(form).receiveResult(chooser.intent, 4, new Intent().putExtra("sale_man_item", li));
        Screens.save(form, "trade_order_create_salesman");
        TextView name = form.findViewById(R.id.sale_name);
        assertEquals("李明 13900002222", name.getText().toString());
        // Once a salesman is chosen, the select row hides and the salesman layout shows with a
        // real height.
        assertTrue(name.getHeight() > 0 && form.findViewById(R.id.sale_layout).getHeight() > 20 && row.getVisibility() == View.GONE);
        form.findViewById(R.id.btn_publish).performClick();
        // After choosing, the latest toast is no longer the salesman one; the toast text is the
        // failure message.
        assertFalse(Screens.toast(), "请选择业务员".equals(Screens.toast()));
    }

    @Test
    public void aPriceOverTheCapPastedIntoTheEmptyFieldIsTakenBack() throws Exception {
        EnsureOrderCreate2Activity form = Robolectric.buildActivity(EnsureOrderCreate2Activity.class,
                EnsureOrderCreate2Activity.createRemindIntent(RuntimeEnvironment.getApplication(), true, false)).setup().get();
        EditText price = form.findViewById(R.id.unit_price);
        // A value over the cap entered at once into the empty field is reverted to empty, with a
        // toast.
        price.setText("5000");
        assertEquals("车辆单价不能大于3000万", Screens.toast());
        assertEquals("", price.getText().toString());
    }
}
