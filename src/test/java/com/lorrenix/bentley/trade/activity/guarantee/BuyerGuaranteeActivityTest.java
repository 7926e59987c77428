/*
 * Robolectric tests of BuyerGuaranteeActivity and GuaranteeAuthorizationActivity against
 * BackendStub, with the guarantee-info, credit-seller and authorize paths answered from put or
 * putError. Each screen is built, the test waits for its request, and the list helper lays out the
 * EasyRecyclerView's inner list so that rows can be read by index. The tests cover the balance
 * row, the toolbar back button, removing an authorised employee and authorising one, including an
 * attempt the server refuses. Assertions read both the text on screen and the request bodies the
 * stub recorded.
 */
package com.lorrenix.bentley.trade.activity.guarantee;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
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
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BuyerGuaranteeActivityTest {

    /**
     * A new stub for each test, started in setUp and stopped in tearDown.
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

    /**
     * Measures and lays out the list at 1080 by 1920 on every call, so the rows exist as children;
     * polling lambdas call it again to see the current adapter data.
     */
    private RecyclerView list(android.app.Activity activity) {
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.list)).getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void balanceShowsAndAnAuthorisedEmployeeCanBeRemoved() throws Exception {
        backend.put("v1/buyerGuarantee/getGuaranteeInfo.json", "{\"status\":1,\"isEnough\":1,\"guaranteeAmount\":500000,\"records\":[]}");
        BuyerGuaranteeActivity activity = Robolectric.buildActivity(BuyerGuaranteeActivity.class).setup().get();
        Screens.await(backend, "v1/buyerGuarantee/getGuaranteeInfo.json");
        // The expected text is one hundredth of guaranteeAmount: 500000 shows as ¥5000 once commas
        // and a trailing .00 are removed, so both ¥5,000.00 and ¥5000 pass.
        Screens.until(() -> "¥5000".equals(((TextView) list(activity).getChildAt(0).findViewById(R.id.tv_amount)).getText().toString().replace(",", "").replace(".00", "")));
        assertEquals("¥5000", ((TextView) list(activity).getChildAt(0).findViewById(R.id.tv_amount)).getText().toString().replace(",", "").replace(".00", ""));
        // The freeze-amount value sits in a parent view that also shows its label.
        assertTrue(Screens.shows((View) list(activity).getChildAt(0).findViewById(R.id.tv_freezeAmount).getParent(), "冻结金额"));

        Screens.save(activity, "trade_buyer_guarantee");
        // The authorised-employee entry starts an intent; the sellers response is registered
        // before that intent is used to build GuaranteeAuthorizationActivity, so its first request
        // is already answered.
        list(activity).getChildAt(0).findViewById(R.id.view_authorEmployee).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        backend.put("v1/buyerGuarantee/getCreditSellers.json", "{\"sellers\":[{\"realName\":\"王强\",\"phone\":\"13800001111\",\"userId\":71}]}");
        GuaranteeAuthorizationActivity staff = Robolectric.buildActivity(GuaranteeAuthorizationActivity.class, next).setup().get();
        Screens.await(backend, "v1/buyerGuarantee/getCreditSellers.json");
        Screens.until(() -> "解除授权".equals(((TextView) list(staff).getChildAt(0).findViewById(R.id.tv_btn)).getText().toString()));
        // The first sellers request asks for authorised employees with isAuth 1, and their rows
        // offer the remove action.
        assertTrue(backend.requests("v1/buyerGuarantee/getCreditSellers.json").get(0).contains("\"isAuth\":1"));

        TextView button = list(staff).getChildAt(0).findViewById(R.id.tv_btn);
        assertEquals("解除授权", button.getText().toString());
        button.performClick();
        Screens.await(backend, "v1/buyerGuarantee/removeAuthorizeGuarantee.json");
        // The remove request carries userId 71, taken from the seller record that was shown.
        assertTrue(backend.requests("v1/buyerGuarantee/removeAuthorizeGuarantee.json").get(0).contains("\"userId\":71"));
    }

    @Test
    public void theTitleShowsInTheToolbarWithABackButtonThatGoesBack() throws Exception {
        backend.put("v1/buyerGuarantee/getGuaranteeInfo.json", "{\"status\":1,\"isEnough\":1,\"guaranteeAmount\":500000,\"records\":[]}");
        BuyerGuaranteeActivity activity = Robolectric.buildActivity(BuyerGuaranteeActivity.class).setup().get();
        Screens.await(backend, "v1/buyerGuarantee/getGuaranteeInfo.json");
        Screens.save(activity, "trade_buyer_guarantee_title");
        assertEquals("买家保障服务", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        View back = activity.findViewById(R.id.left_btn);
        // The message prints the back button's size if it fails; the button has to be shown and
        // have a non-zero width and height before the click finishes the screen.
        assertTrue(back.getWidth() + "x" + back.getHeight(), back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnauthorisedEmployeeIsAuthorisedUnlessTheServerRefuses() throws Exception {
        backend.put("v1/buyerGuarantee/getCreditSellers.json", "{\"sellers\":[{\"realName\":\"赵磊\",\"phone\":\"13700003333\",\"userId\":72}]}");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start(host) is used here instead of an intent built by hand, and the activity is built
        // from the intent that start produced.
        GuaranteeAuthorizationActivity.start(host);
        GuaranteeAuthorizationActivity staff = Robolectric.buildActivity(GuaranteeAuthorizationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/buyerGuarantee/getCreditSellers.json");
        // Switching to page 1 loads the second tab, which sends a second sellers request with
        // isAuth 0 for employees who are not yet authorised.
        staff.getPager().setCurrentItem(1);
        // instantiateItem returns the fragment that already exists for page 1, and the test polls
        // until its list shows the seller.
        Screens.until(() -> backend.requests("v1/buyerGuarantee/getCreditSellers.json").size() > 1 && Screens.shows(Screens.laidOut(((EasyRecyclerView) ((androidx.fragment.app.Fragment) staff.adapter.instantiateItem(staff.getPager(), 1)).getView().findViewById(R.id.list)).getRecyclerView()), "赵磊"));
        assertTrue(backend.requests("v1/buyerGuarantee/getCreditSellers.json").get(1).contains("\"isAuth\":0"));
        RecyclerView list = ((EasyRecyclerView) ((androidx.fragment.app.Fragment) staff.adapter.instantiateItem(staff.getPager(), 1))
                .getView().findViewById(R.id.list)).getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // The authorize path now answers with error code 300 and a message; after the tap the
        // toast shows that message, and the sellers list is not reloaded, so the count stays at 2.
        backend.putError("v1/buyerGuarantee/authorizeGuarantee.json", "300", "该员工尚未实名认证");
        list.getChildAt(0).findViewById(R.id.tv_btn).performClick();
        Screens.await(backend, "v1/buyerGuarantee/authorizeGuarantee.json");
        Screens.until(() -> "该员工尚未实名认证".equals(Screens.toast()));
        assertEquals("该员工尚未实名认证", Screens.toast());
        assertEquals(2, backend.requests("v1/buyerGuarantee/getCreditSellers.json").size());

        // The authorize path is registered again with put and a null body; after the second tap
        // the request lists user 72, and a third sellers request reloads the list.
        backend.put("v1/buyerGuarantee/authorizeGuarantee.json", null);
        list.getChildAt(0).findViewById(R.id.tv_btn).performClick();
        Screens.until(() -> backend.requests("v1/buyerGuarantee/authorizeGuarantee.json").size() > 1 && backend.requests("v1/buyerGuarantee/getCreditSellers.json").size() >= 3);
        assertTrue(backend.requests("v1/buyerGuarantee/authorizeGuarantee.json").get(1).contains("\"users\":[72]"));
        assertEquals(3, backend.requests("v1/buyerGuarantee/getCreditSellers.json").size());
    }
}
