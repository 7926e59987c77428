/*
 * Tests placing a transport order from the publish screen. The intent carries the start and end
 * cities and a fee summary. The test ticks the protocol box and fills the date, contact and start
 * detail address. A first submit is refused with a toast about the destination address, and no add
 * call is made. With the end address filled, a second submit posts the order. The test then checks
 * that the body joins each city name with its detail address. It also checks that the next screen
 * is the waybill detail, opened with the returned order id.
 */
package com.lorrenix.bentley.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.activity.LogisticPublishActivity;
import com.lorrenix.bentley.logistics.activity.WayBillDetailActivity;
import com.lorrenix.bentley.logistics.request.ChargeSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogisticPublishActivityTest {
    /**
     * Add endpoint. Its stubbed reply supplies transportOrderId 5501, which becomes the detail
     * screen's id extra.
     */
    private static final String ADD = "v3/transportForm/add.json";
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
     * Builds a city whose display name and complete name are the same text, with the given id. The
     * body checks below expect that name placed directly before the typed detail address.
     */
    private static CategoryInfo city(int id, String name) {
        CategoryInfo city = new CategoryInfo(name, "", id);
        city.completeName = name;
        return city;
    }

    /**
     * Every submit must pass the confirmation dialog's positive button. A short pause follows so
     * the toast or request is in place before the caller asserts.
     */
    private static void submit(LogisticPublishActivity activity) throws Exception {
        activity.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);
    }

    @Test
    public void aTransportOrderNeedsBothAddressesAndIsPlaced() throws Exception {
        backend.put(ADD, "{\"transportOrderId\":5501,\"priceDesc\":\"\"}");
        // Fee summary passed through the intent. Transport type, total price and charge category
        // are the only fields set.
        ChargeSummary fee = new ChargeSummary();
        fee.transportType = 1;
        fee.totalPrice = 1850.0;
        fee.chargeCategory = 1;
        Intent intent = LogisticPublishActivity.createIntent(RuntimeEnvironment.getApplication(), city(1201, "杭州"), city(2301, "成都"), fee);
        LogisticPublishActivity activity = Robolectric.buildActivity(LogisticPublishActivity.class, intent).setup().get();

        ((CheckBox) activity.findViewById(R.id.cb_protocol)).setChecked(true);
        ((ItemChoose) activity.findViewById(R.id.ic_publish_time_choose)).setContent("2026-12-20");
        ((SingleEdit) activity.findViewById(R.id.se_name)).setContent("王海");
        ((SingleEdit) activity.findViewById(R.id.se_phone)).setContent("13900001111");
        ((EditText) activity.findViewById(R.id.et_start_city_extra)).setText("西湖区文三路100号");
        // The destination detail address is still empty here, so this submit should end in a
        // toast.
        submit(activity);
        // Reads the tv_toast text view inside the toast's custom layout.
        assertEquals("请输入目的地详细地址", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // No request reached the stub, so the check runs before anything is sent.
        assertTrue(backend.requests(ADD).isEmpty());

        ((EditText) activity.findViewById(R.id.et_end_city_extra)).setText("武侯区天府大道8号");
        submit(activity);
        // After the second submit, the screen starts the detail activity, and waitForNext returns
        // its intent.
        Intent detail = Screens.waitForNext(activity, 1000);

        // The body is the failure message. It must hold the chosen date, the contact phone, and
        // each city name joined to its detail address.
        String sent = backend.requests(ADD).get(0);
        assertTrue(sent, sent.contains("\"transportFormDate\":\"2026-12-20\"") && sent.contains("\"pickCarContactPhone\":\"13900001111\"")
                && sent.contains("杭州西湖区文三路100号") && sent.contains("成都武侯区天府大道8号"));
        assertEquals(WayBillDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 5501 is the transportOrderId from the stubbed add reply.
        assertEquals(5501L, detail.getLongExtra("id", 0));
    }
}
