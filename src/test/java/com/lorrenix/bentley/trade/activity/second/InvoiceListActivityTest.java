/*
 * Covers the buyer's invoice list and the two screens its rows open. In the first test, one car is
 * listed and the upload page is prefilled from a stub. Submitting without an address is refused.
 * After an address is typed, the upload request carries the order, the VIN, the bank card number
 * with its spaces removed and the address, and the upload screen finishes. In the second test, a
 * row without an invoiceId opens nothing. A row with one opens the detail screen, which asks for
 * that car's invoice and lists its fields by position.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvoiceListActivityTest {

    /**
     * Started fresh for each test and stopped after it.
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
    public void theBuyerAddsAVatInvoiceForACarAndMustGiveTheAddress() throws Exception {
        // One car listed and none filled, so the counter should read 0 of 1.
        backend.put("v1/groupBuy/lookOverInvoiceInfoList.json", "{\"invoiceType\":2,\"mode\":1,\"invoiceList\":[{\"carUnique\":\"LVSHCAMB1JE000123\"}]}");
        // The prefill has no receiver address, so the first submit must fail on that field alone.
        backend.put("v1/groupBuy/uploadInvoiceInfoPage.json", "{\"invoiceTitle\":\"上海宏达汽车销售有限公司\",\"taxNo\":\"91310000MA1K000000\","
                + "\"bankCardName\":\"上海宏达汽车销售有限公司\",\"bankCardNo\":\"6222 0000 1111\",\"bankName\":\"工商银行嘉定支行\","
                + "\"receiver\":\"王强\",\"receiverMobile\":\"13800001111\"}");
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class,
                InvoiceListActivity.createIntent(RuntimeEnvironment.getApplication(), "G4001")).setup().get();
        Screens.await(backend, "v1/groupBuy/lookOverInvoiceInfoList.json");
        Screens.until(() -> "已填 0/1".equals(((TextView) list.findViewById(R.id.tv_num)).getText().toString()));
        assertEquals("已填 0/1", ((TextView) list.findViewById(R.id.tv_num)).getText().toString());
        // Rows exist only after a manual measure and layout.
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.btn_add).performClick();

        // The upload screen is built from the intent the list started, so it gets the list's
        // extras.
        InvoiceUploadActivity upload = Robolectric.buildActivity(InvoiceUploadActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Waits for the prefill to arrive before submitting, otherwise the refusal could be about
        // some other empty field.
        Screens.await(backend, "v1/groupBuy/uploadInvoiceInfoPage.json");
        upload.findViewById(R.id.btn_submit).performClick();
        assertEquals("寄送地址不能为空", Screens.toast());

        ((EditText) upload.findViewById(R.id.se_receiver_address).findViewById(R.id.et_content)).setText("上海市嘉定区安亭镇1号");
        upload.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/groupBuy/buyerUploadInvoiceInfo.json");
        Screens.until(upload::isFinishing);
        String sent = backend.requests("v1/groupBuy/buyerUploadInvoiceInfo.json").get(0);
        // The bank card was stubbed as "6222 0000 1111" but must be sent as 622200001111, so the
        // spaces are stripped before sending.
        assertTrue(sent, sent.contains("\"orderNo\":\"G4001\"") && sent.contains("\"carUnique\":\"LVSHCAMB1JE000123\"")
                && sent.contains("\"bankCardNo\":\"622200001111\"") && sent.contains("安亭镇1号"));
        assertTrue(upload.isFinishing());
    }

    @Test
    public void aFilledInvoiceOpensItsDetailAndAnUnfilledRowOpensNothing() throws Exception {
        // The first car has invoiceId 31 and counts as filled; the second has none.
        backend.put("v1/groupBuy/lookOverInvoiceInfoList.json", "{\"invoiceType\":2,\"mode\":1,\"invoiceList\":["
                + "{\"invoiceId\":31,\"carUnique\":\"LVSHCAMB1JE000123\"},{\"carUnique\":\"LVSHCAMB1JE000456\"}]}");
        backend.put("v1/groupBuy/lookOverInvoiceInfoDetail.json", "{\"invoiceType\":2,\"carUnique\":\"LVSHCAMB1JE000123\","
                + "\"invoiceTitle\":\"上海宏达汽车销售有限公司\",\"taxNo\":\"91310000MA1K000000\",\"receiver\":\"王强\"}");
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class,
                InvoiceListActivity.createIntent(RuntimeEnvironment.getApplication(), "G4001")).setup().get();
        Screens.await(backend, "v1/groupBuy/lookOverInvoiceInfoList.json");
        // Polls until both rows are laid out before tapping them.
        Screens.until(() -> Screens.laidOut((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() > 1);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Tapping the unfilled second row must start nothing; assertNull checks that no intent was
        // queued.
        rows.getChildAt(1).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        // The filled first row opens the detail screen.
        rows.getChildAt(0).performClick();

        InvoiceDetailActivity detail = Robolectric.buildActivity(InvoiceDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/groupBuy/lookOverInvoiceInfoDetail.json");
        // Waits until the first detail row shows the invoice type.
        Screens.until(() -> "增值税发票".equals(((TextView) Screens.laidOut((RecyclerView) detail.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.tv_value)).getText().toString()));
        String sent = backend.requests("v1/groupBuy/lookOverInvoiceInfoDetail.json").get(0);
        // The detail request names the invoice by the order number and the tapped row's VIN.
        assertTrue(sent, sent.contains("\"orderNo\":\"G4001\"") && sent.contains("\"carUnique\":\"LVSHCAMB1JE000123\""));
        RecyclerView attrs = detail.findViewById(R.id.recycler_view);
        attrs.measure(0, 0);
        attrs.layout(0, 0, 1080, 1920);
        assertEquals("增值税发票", ((TextView) attrs.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
        // Detail rows are positional: index 0 holds the invoice type and index 3 the tax number.
        assertEquals("91310000MA1K000000", ((TextView) attrs.getChildAt(3).findViewById(R.id.tv_value)).getText().toString());
    }
}
