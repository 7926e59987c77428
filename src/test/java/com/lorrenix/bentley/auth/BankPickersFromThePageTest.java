/*
 * Opens the in-app browser on a bind-card page, takes the JS bridge object the browser registers
 * on its WebView, and calls bridge methods as the page would. Each call starts a picker activity
 * from the browser. The test builds that picker, taps rows, and hands its result back to the
 * browser with receiveResult. It then reads the last URL loaded into the page, where the
 * JavaScript callback carrying the pick ends up.
 */
package com.lorrenix.bentley.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.AuthChooseCityActivity;
import com.lorrenix.bentley.auth.activity.card.BankBranchChooseActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basicbiz.browser.WebActivity;
import com.lorrenix.bentley.basicbiz.browser.bridge.JsBridge;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.tencent.smtt.sdk.WebView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bank card page of the in-app browser asks the app, through the JS bridge, for the card's
 * area and branch; the picked one goes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankPickersFromThePageTest {
    private BackendStub backend;
    private WebActivity web;
    /**
     * The platform WebView inside the Tencent SDK WebView. Robolectric's WebView shadow applies to
     * this one, so interfaces and loaded URLs are read from it.
     */
    private android.webkit.WebView page;
    private JsBridge bridge;

    @Before
    public void openPage() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getBrowserModule().openUrl(host, "http://127.0.0.1:8080/bindCard.html");
        web = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Idles the main looper so the page and its bridge are set up before the bridge is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        page = (android.webkit.WebView) ((WebView) web.findViewById(com.lorrenix.bentley.basicbiz.R.id.web_view)).getView();
        // Looked up by the name under which the browser adds it as a JavaScript interface.
        bridge = (JsBridge) shadowOf(page).getJavascriptInterface("MhcJsBridge");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theProvinceAndCityPickedGoBackToThePage() {
        // The picker shows up as started only after the main looper is idled, so that comes before
        // the intent is read.
        bridge.bankArea();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(web).getNextStartedActivity();
        AuthChooseCityActivity activity = Robolectric.buildActivity(AuthChooseCityActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Taps the third row, then the second row of the list shown after it. The final assertion
        // expects these to be province 河北 and city 唐山.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // After the first tap the list shows new rows, and these get view holders only after a
        // measure and layout pass.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(activity.isFinishing());
        // The picker's result is fed to the browser by hand, because Robolectric doesn't pass it
        // between the two activities.
        shadowOf(web).receiveResult(started, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.contains("window.getBankArea({\"province\":\"河北\",\"city\":\"唐山\"})"));
    }

    @Test
    public void theBranchFoundByItsNameGoesBackToThePage() throws Exception {
        backend.put("v1/bank/branchBank.json", "[{\"branchBankName\":\"建设银行上海长宁支行\",\"bankAssociationNumber\":\"105290036005\"}]");
        // Without bankId no branch picker is started, which the null check below proves.
        bridge.branchName("{\"bankName\":\"建设银行\",\"province\":\"上海\",\"city\":\"上海\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(web).getNextStartedActivity());

        bridge.branchName("{\"bankId\":2,\"bankName\":\"建设银行\",\"province\":\"上海\",\"city\":\"上海\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(web).getNextStartedActivity();
        BankBranchChooseActivity activity = Robolectric.buildActivity(BankBranchChooseActivity.class, started).setup().get();
        Screens.settle(800);

        ((EditText) activity.findViewById(R.id.et_search)).setText("长");
        // By now exactly one branchBank request has been recorded, so the request for the longer
        // text is the one at index 1.
        Screens.until(() -> backend.requests("v1/bank/branchBank.json").size() == 1);
        assertEquals(1, backend.requests("v1/bank/branchBank.json").size());

        ((EditText) activity.findViewById(R.id.et_search)).setText("长宁");
        // The wait needs both a second request and a bound first row, so the row clicked below
        // comes from the reply to that request.
        Screens.until(() -> backend.requests("v1/bank/branchBank.json").size() > 1 && ((PullRecycleView) activity.findViewById(R.id.recycler_main)).getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        String sent = backend.requests("v1/bank/branchBank.json").get(1);
        // The search request carries the bankId from the bridge call, the typed text and the city.
        assertTrue(sent, sent.contains("\"bankId\":2") && sent.contains("长宁") && sent.contains("\"city\":\"上海\""));

        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.recycler_main)).getRecyclerView();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(web).receiveResult(started, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastLoadedUrl();
        // The branch JSON from the reply reaches the page unchanged through window.getBranchName.
        assertTrue(script, script.contains("window.getBranchName({\"branchBankName\":\"建设银行上海长宁支行\",\"bankAssociationNumber\":\"105290036005\"})"));
    }
}
