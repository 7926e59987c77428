/*
 * Each test stubs a home page whose single banner carries a check type, builds
 * LogisticsHomeActivity, lays out the banner's pager by hand and clicks its first page, so the
 * click goes through the check before any routing. setUp puts a blank UserInfo in the session, so
 * the local checks see a user with nothing set. The tests cover five check types: empty, 1&2, 2 &
 * 1, 1|3 and 4. For the server checks, the tests wait on the endpoint and then on a showing
 * AlertDialog before asserting.
 */
package com.lorrenix.bentley.basicbiz.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.brantyu.bybannerlib.BYBanner;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.AuthInfoActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.logistics.activity.LogisticsHomeActivity;
import com.lorrenix.bentley.source.activity.sku.SellerDetailActivity;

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

/**
 * A banner tap passes AuthChecker's gate, by its rule, before it routes by its code: an empty rule
 * routes at once, a local rule that the user doesn't meet asks to complete the certification, and
 * a rule with 3 asks the server for the admittance, and rule 4 asks the server, whose reasons are listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthCheckerTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // A blank user, so any rule that needs a certification fails locally.
        SessionHolder.setUser(new UserInfo());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * When the check allows it, nativeType 17 with value 88 opens the seller detail screen, as the
     * first test shows; productType 3 is what the product admittance request sends.
     */
    private LogisticsHomeActivity tapBanner(String checkType) throws Exception {
        backend.put("v1/homePage/home.json", "{\"bannerList\":[{\"checkType\":\"" + checkType + "\",\"checkErrorMsg\":\"请先完成个人和企业认证\","
                + "\"nativeType\":17,\"nativeValue\":\"88\",\"productType\":3}],\"newOrderList\":[],\"recommendRouteList\":[]}");
        LogisticsHomeActivity activity = Robolectric.buildActivity(LogisticsHomeActivity.class).setup().get();
        // Waits until the banner has an adapter, meaning the home reply has been applied.
        Screens.until(() -> ((BYBanner) activity.findViewById(R.id.banner)).getViewPager().getAdapter() != null);
        ViewPager pager = ((BYBanner) activity.findViewById(R.id.banner)).getViewPager();
        // The pager is measured and laid out at 1080 by 400 so that its first page exists as child
        // 0 to click.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        pager.getChildAt(0).performClick();
        Screens.settle(300);
        return activity;
    }

    @Test
    public void withoutARuleTheBannerRoutesByItsCode() throws Exception {
        // An empty checkType shows no dialog, and the banner routes at once.
        Intent next = shadowOf(tapBanner("")).getNextStartedActivity();
        assertEquals(SellerDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnverifiedUserIsAskedToCompleteTheCertification() throws Exception {
        // 1&2 needs both the first and the second check, and a blank user meets neither.
        LogisticsHomeActivity activity = tapBanner("1&2");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先完成个人和企业认证", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button leads on to the certification screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRuleWrittenInAnotherOrderStillStopsAnUnverifiedUser() throws Exception {
        // Spaces and the reversed order give the same rule, and nothing is started before the
        // dialog.
        LogisticsHomeActivity activity = tapBanner("2 & 1");
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先完成个人和企业认证", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRuleWithTheAdmittanceAsksTheServerAndItsRefusalKeepsTheBannerShutAndClosesTheLoading() throws Exception {
        // 1|3 fails locally on 1 and falls back to asking the server for 3, which answers false.
        backend.put("v1/auth/queryAdmittanceApply.json", false);
        LogisticsHomeActivity activity = tapBanner("1|3");
        Screens.await(backend, "v1/auth/queryAdmittanceApply.json");
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Exactly one admittance request is made per tap.
        assertEquals(1, backend.requests("v1/auth/queryAdmittanceApply.json").size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先完成个人和企业认证", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The loading dialog shown for the request must be closed once the refusal arrives.
        Screens.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown instanceof LoadingDialog && shown.isShowing()));
        Screens.save(activity, "basicbiz_auth_admittance_refused");
    }

    @Test
    public void theServersReasonsAreListedWhenItRefuses() throws Exception {
        // Two reasons that share a code; the dialog numbers them by position, not by code, and
        // joins them with newlines.
        backend.put("v1/auth/checkProductAdmittance.json", "{\"isApprove\":false,\"message\":[{\"code\":2,\"message\":\"企业未认证\"},{\"code\":2,\"message\":\"保证金不足\"}]}");
        LogisticsHomeActivity activity = tapBanner("4");
        Screens.await(backend, "v1/auth/checkProductAdmittance.json");
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The body is exactly the banner's productType and nothing more.
        assertEquals("{\"productType\":3}", backend.requests("v1/auth/checkProductAdmittance.json").get(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1、企业未认证\n2、保证金不足", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
