/*
 * Exercises the finance home screen against a stubbed home.json. It covers the loading dialog
 * shown while the screen loads, the service list that loading fills, the access check a service
 * click sends before the service's web page opens, and the colour behind the amount ring. Each
 * test sets the stub's answers before building the activity, because the home request goes out
 * during setup. Screens.until and Screens.await poll until the asynchronous work lands, and
 * Screens.save records the screen at each named stage.
 */
package com.lorrenix.bentley.finance;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basicbiz.browser.WebActivity;
import com.lorrenix.bentley.finance.activity.FinancialHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics applies to every test here, so colours and sizes are drawn and measured for
 * real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class FinancialHomeTest {

    /**
     * A new stub is started per test and stopped after it, so the answers and recorded requests of
     * one test never reach another.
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
    public void theLoadingDialogReadsOnADarkGroundAndClosesOnceTheServicesAreShown() throws Exception {
        backend.put("v1/finance/home.json", "{\"services\":[{\"name\":\"库存融资\",\"type\":0,\"productType\":2}],\"banners\":[]}");
        FinancialHomeActivity activity = Robolectric.buildActivity(FinancialHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinancialHomeActivity.class)).setup().get();
        // The latest dialog is the one opened during setup for the home request.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // The words are white: a dark ground behind them keeps them readable on a light screen.
        View ground = (View) loading.findViewById(R.id.loading_message).getParent();
        // Color.luminance runs from 0 for black to 1 for white, and a value under 0.3 counts as
        // dark enough.
        assertTrue(ground.getBackground() instanceof ColorDrawable && Color.luminance(((ColorDrawable) ground.getBackground()).getColor()) < 0.3f);
        Screens.save(activity, "finance_home_loading");
        // Both conditions must hold: the service list is shown and the dialog has closed once the
        // answer arrived.
        Screens.until(() -> activity.findViewById(R.id.recycler_service).isShown() && !loading.isShowing());
        Screens.save(activity, "finance_home_loaded");
    }

    @Test
    public void aServiceOpensItsPageOnceTheServerAdmitsTheUser() throws Exception {
        backend.put("v1/finance/home.json", "{\"evaluation\":{\"maxAmount\":\"500000\",\"amount\":\"120000\"},"
                + "\"services\":[{\"name\":\"库存融资\",\"type\":0,\"productType\":2,\"url\":\"http://127.0.0.1/loan\"}],\"banners\":[]}");
        // The first access check fails with this code and message, so the first click must stop at
        // the toast.
        backend.putError("v1/finance/productAccess.json", "3001", "请先完成企业认证");
        FinancialHomeActivity activity = Robolectric.buildActivity(FinancialHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinancialHomeActivity.class)).setup().get();
        // Waiting on exactly one home request also guards against the screen loading twice.
        Screens.until(() -> backend.requests("v1/finance/home.json").size() == 1 && ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_service)).getAdapter()).getCount() > 0);
        assertTrue(backend.requests("v1/finance/home.json").size() == 1);

        RecyclerView services = activity.findViewById(R.id.recycler_service);
        Screens.save(activity, "finance_home");
        assertEquals(1, services.getChildCount());
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed layout then places the row at a
        // known size before its text and click are used.
        services.measure(0, 0);
        services.layout(0, 0, 1080, 1920);
        assertEquals("库存融资", ((TextView) services.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        services.getChildAt(0).performClick();
        Screens.await(backend, "v1/finance/productAccess.json");
        Screens.until(() -> "请先完成企业认证".equals(Screens.toast()));
        // The access request carries the productType of the clicked service.
        assertTrue(backend.requests("v1/finance/productAccess.json").get(0).contains("\"productType\":2"));
        assertEquals("请先完成企业认证", Screens.toast());
        // A refused check starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Switching the route to true lets the second click through to the web page.
        backend.put("v1/finance/productAccess.json", true);
        services.getChildAt(0).performClick();
        Intent next = Screens.waitForNext(activity, 3000);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The page URL takes productType=2 from the clicked service.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").contains("productType=2"));
    }

    @Test
    public void theRingShowsTheAmountOnADarkBackground() throws Exception {
        backend.put("v1/finance/home.json", "{\"evaluation\":{\"maxAmount\":\"500000\",\"amount\":\"120000\"},\"services\":[],\"banners\":[]}");
        FinancialHomeActivity activity = Robolectric.buildActivity(FinancialHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinancialHomeActivity.class)).setup().get();
        Screens.await(backend, "v1/finance/home.json");
        // Leaves time for the ring to finish updating from the loaded amounts before the
        // screenshot is saved and the colour is read.
        Screens.settle(3000);
        Screens.save(activity, "finance_home_ring");

        int color = ((ColorDrawable) activity.findViewById(R.id.gold_ring_view).getBackground()).getColor();
        // A sum of channels below 3 × 0x60 = 288 means the average channel is under 96, which is a
        // dark colour.
        assertTrue(Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 0x60);
    }
}
