/*
 * Exercises the goods detail screen for goods id 777. The screen must request the detail with that
 * id and show the name. Its parameter rows and the section after them must not overlap. It opens
 * an adviser dialog from the customer-service answer and a contacts dialog listing the sales
 * contacts. When the contacts request fails, it shows the server message as a toast. Views are
 * reached by child position under the banner's parent and inside the dialog root, not by id, so
 * reordering either layout breaks these lookups.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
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
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DetailSkuNextActivityTest {

    /**
     * Contacts path, answered first with two entries and later with an error.
     */
    private static final String CONTACTS = "weChat/getGoodsLinkUser";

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
     * Returns child 0 of the latest dialog's content frame, which is the root of that dialog's own
     * layout. Its child 0 is read as the adviser name and its child 1 as the contacts list.
     */
    private static ViewGroup dialogRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theGoodsDetailShowsTheCarTheAdviserAndTheSalesContacts() throws Exception {
        backend.put("weChat/getGoodsDetail", "{\"goodsId\":777,\"goodsName\":\"奔驰GLE 450 豪华型\",\"sellPriceStr\":\"72.8万\","
                + "\"outerColorName\":\"黑\",\"innerColorName\":\"棕\",\"warehouseName\":\"上海仓\","
                + "\"goodsDetailDtoS\":[{\"carParamInfoKey\":\"排量\",\"carParamInfoValue\":\"2.0T\"},{\"carParamInfoKey\":\"变速箱\",\"carParamInfoValue\":\"9AT\"}],\"vehicleFileDtoS\":[{\"vehicleFileKey\":\"车架号\",\"vehicleFileValue\":\"WDC1234\"}]}");
        backend.put("common/customerServiceInfo", "{\"name\":\"李顾问\",\"url\":\"http://127.0.0.1/invite\",\"mobile\":\"13900000000\"}");
        backend.put(CONTACTS, "[{\"goodsId\":777,\"userName\":\"赵销售\",\"userPhone\":\"13700000000\"},"
                + "{\"goodsId\":777,\"userName\":\"钱销售\",\"userPhone\":\"13600000000\"}]");
        Activity activity = Robolectric.buildActivity(DetailSkuNextActivity.class,
                DetailSkuNextActivity.newIntent(RuntimeEnvironment.getApplication(), 777L)).setup().get();
        // Child 1 under the banner's parent is the name text; waiting on it covers the
        // asynchronous detail load.
        Screens.until(() -> "奔驰GLE 450 豪华型".equals(((TextView) ((ViewGroup) activity.findViewById(R.id.banner).getParent()).getChildAt(1)).getText().toString()));

        assertTrue(backend.requests("weChat/getGoodsDetail").get(0).contains("\"goodsId\":777"));
        ViewGroup page = (ViewGroup) activity.findViewById(R.id.banner).getParent();
        assertEquals("奔驰GLE 450 豪华型", ((TextView) page.getChildAt(1)).getText().toString());
        // Child 6 is the parameter list and child 7 the section after it. Edge comparisons check
        // that the two parameter rows, and the list and that section, do not overlap.
        RecyclerView params = (RecyclerView) page.getChildAt(6);
        assertTrue(params.getChildAt(1).getTop() >= params.getChildAt(0).getBottom());
        assertTrue(page.getChildAt(7).getTop() >= params.getBottom() && page.getChildAt(7).getHeight() > 0);
        Screens.save(activity, "source_goods_detail");

        Screens.button(page, "联系顾问").performClick();
        Screens.until(() -> "李顾问".equals(((TextView) dialogRoot().getChildAt(0)).getText().toString()));
        assertEquals("李顾问", ((TextView) dialogRoot().getChildAt(0)).getText().toString());

        Screens.button(page, "销售联系人").performClick();
        // dialogRoot is called on every poll because it returns whichever dialog is latest, here
        // the contacts dialog rather than the adviser one.
        Screens.until(() -> !backend.requests(CONTACTS).isEmpty() && ListSkuActivityTest.row((RecyclerView) dialogRoot().getChildAt(1), "赵销售") != null);
        assertTrue(backend.requests(CONTACTS).get(0).contains("\"goodsId\":777"));
        RecyclerView contacts = (RecyclerView) dialogRoot().getChildAt(1);
        Screens.save(activity, "source_goods_detail_contacts");
        // Two contacts served give exactly two children; the next check requires them stacked.
        assertEquals(2, contacts.getChildCount());
        assertTrue(contacts.getChildAt(1).getTop() >= contacts.getChildAt(0).getBottom());
        assertTrue(ListSkuActivityTest.row(contacts, "钱销售") != null);

        // With the contacts path now failing, the same button must show the server message as a
        // toast instead of a dialog.
        backend.putError(CONTACTS, "500", "暂无销售联系人");
        Screens.button(page, "销售联系人").performClick();
        Screens.until(() -> "暂无销售联系人".equals(Screens.toast()));
        assertEquals("暂无销售联系人", Screens.toast());
    }
}
