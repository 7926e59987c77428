/*
 * Tests the smaller order forms: sending an order back with a memo, entering customer info, and
 * choosing the counterpart sale. Each form checks its input and shows a toast before any request
 * or result. Customer info is handed over through RxBus as a Detail rather than over the network.
 * The seller chooser is opened from the order form for a result. Its pick is returned to the form
 * by hand, and the form shows name and phone. The last test checks that reload repeats the failed
 * search keyword.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Application;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.model.Detail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderFormsTest {

    private BackendStub backend;
    /**
     * The same Robolectric application is passed to AppContext and to every intent builder in this
     * class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContext.setApplication(app);
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sendBackNeedsAMemoAndPostsItWithTheOrder() throws Exception {
        OrderBackToModifyActivity activity = Robolectric.buildActivity(OrderBackToModifyActivity.class,
                OrderBackToModifyActivity.createIntent(app, "T3001", true)).setup().get();

        activity.findViewById(R.id.btn_cancle).performClick();
        // With the memo empty, the click must stop at the toast without posting.
        assertEquals("退回说明不能为空", Screens.toast());

        ((EditText) activity.findViewById(R.id.et_refund_explain_detail)).setText(" 颜色填错了 ");
        activity.findViewById(R.id.btn_cancle).performClick();
        Screens.await(backend, "v1/secureTrans/returnOrder.json");
        Screens.until(activity::isFinishing);

        String sent = backend.requests("v1/secureTrans/returnOrder.json").get(0);
        assertTrue(sent.contains("\"orderNo\":\"T3001\"") && sent.contains("\"returnFixMemo\":\"颜色填错了\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerInfoNeedsTextAndHandsItToTheForm() {
        List<Detail> posted = new ArrayList<>();
        // The subscription is made before the activity exists so that the Detail posted on confirm
        // is collected into posted.
        RxBus.getInstance().toObservable(Detail.class).subscribe(posted::add);
        CustomerInfoActivity activity = Robolectric.buildActivity(CustomerInfoActivity.class,
                CustomerInfoActivity.buildIntent(app, 2)).setup().get();

        activity.findViewById(R.id.right_txt).performClick();
        assertEquals("输入内容不能为空", Screens.toast());

        ((EditText) activity.findViewById(R.id.edit_text)).setText("下周三提车");
        activity.findViewById(R.id.right_txt).performClick();

        assertEquals(1, posted.size());
        assertEquals("下周三提车", posted.get(0).label);
        // customType echoes the 2 passed to buildIntent, and label holds the typed text.
        assertEquals(2, posted.get(0).customType);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCounterpartIsSearchedByNameAndOnlyAVerifiedOneIsTaken() throws Exception {
        EnsureOrderCreate2Activity form = Robolectric.buildActivity(EnsureOrderCreate2Activity.class,
                EnsureOrderCreate2Activity.createRemindIntent(app, true, false)).setup().get();
        form.findViewById(R.id.select_sale).performClick();
        // Choosing a sale starts the chooser for a result. The chooser is built from that exact
        // intent so its extras and result match what the form expects.
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        OrderSellerChooseActivity choose = Robolectric.buildActivity(OrderSellerChooseActivity.class, chooser.intent).setup().get();

        backend.put("v1/secureTrans/saleList.json", "[{\"saleId\":71,\"saleName\":\"王强\",\"isVerify\":0},"
                + "{\"saleId\":88,\"saleName\":\"李明\",\"salePhone\":\"13900002222\",\"partnerName\":\"宏达车行\",\"isVerify\":20}]");
        choose.findViewById(R.id.tv_search).performClick();
        EditText search = choose.findViewById(R.id.edit_search);
        // A search with empty text must not reach the backend.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(backend.requests("v1/secureTrans/saleList.json").isEmpty());
        search.setText("宏达");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.await(backend, "v1/secureTrans/saleList.json");
        // The wait is for more than one row, so both returned sales are in the list before rows
        // are clicked.
        Screens.until(() -> ((EasyRecyclerView) choose.findViewById(R.id.recycler_choose)).getRecyclerView().getAdapter().getItemCount() > 1);
        assertTrue(backend.requests("v1/secureTrans/saleList.json").get(0).contains("\"keyWord\":\"宏达\""));

        RecyclerView rows = ((EasyRecyclerView) choose.findViewById(R.id.recycler_choose)).getRecyclerView();
        // As with any RecyclerView, the rows exist as children only after measure and layout, so
        // these steps come before getChildAt.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Row 0 has isVerify 0 and is refused with a toast naming that sale. Row 1 has isVerify 20
        // and is taken, which finishes the chooser.
        rows.getChildAt(0).performClick();
        assertEquals("王强尚未完成实名认证", Screens.toast());
        rows.getChildAt(1).performClick();
        assertTrue(choose.isFinishing());

        // The chooser and form are built separately, so the chooser's result code and intent are
        // fed back to the form by hand. The form then shows saleName and salePhone joined by a
        // space.
        shadowOf(form).receiveResult(chooser.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("李明 13900002222", ((TextView) form.findViewById(R.id.sale_name)).getText().toString());
    }

    @Test
    public void retryingAFailedNameSearchSearchesTheNameAgain() throws Exception {
        OrderSellerChooseActivity choose = Robolectric.buildActivity(OrderSellerChooseActivity.class,
                OrderSellerChooseActivity.createIntent(app, 0)).setup().get();
        // The first search fails with this error, which should show the reload view.
        backend.putError("v1/secureTrans/saleList.json", "500", "系统繁忙");
        choose.findViewById(R.id.tv_search).performClick();
        EditText search = choose.findViewById(R.id.edit_search);
        search.setText("宏达");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.await(backend, "v1/secureTrans/saleList.json");
        Screens.until(() -> choose.findViewById(R.id.reload).isShown());

        backend.put("v1/secureTrans/saleList.json", "[{\"saleId\":88,\"saleName\":\"李明\",\"isVerify\":20}]");
        // Reload must repeat the last keyword, so the second recorded request also carries "宏达".
        choose.findViewById(R.id.reload).performClick();
        Screens.until(() -> backend.requests("v1/secureTrans/saleList.json").size() > 1);
        assertTrue(backend.requests("v1/secureTrans/saleList.json").get(1).contains("\"keyWord\":\"宏达\""));
    }
}
