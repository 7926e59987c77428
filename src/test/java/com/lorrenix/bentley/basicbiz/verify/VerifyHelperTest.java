/*
 * Each test puts a user with only a session id into SessionHolder and clears it afterwards, so
 * verification states start unset and must come from the queryAuthInfo endpoint. The wallet test
 * asks with queryType 1, gets person state 10 and stops at a dialog. The card screen test leaves
 * that endpoint unstubbed and expects the not-found text. The quote test asks with queryType 2;
 * the company state in the session becomes 20 and the quote goes through.
 */
package com.lorrenix.bentley.basicbiz.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.activity.balance.WalletActivity;
import com.lorrenix.bentley.pay.bankcard.BankPayUseActivity;
import com.lorrenix.bentley.seek.ui.quote.InternalQuotationActivity;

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

/**
 * Withdrawing from the wallet asks the server for the person verification first when the session
 * does not hold it; a verification still under review keeps the withdrawal closed. A quote asks for
 * the company verification the same way, and a company joined passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyHelperTest {

    /**
     * Shared by all three tests; each one waits on this path before it checks the screen.
     */
    private static final String AUTH = "v1/auth/queryAuthInfo.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clearing the session keeps one test's verification states from leaking into the next.
        SessionHolder.clear();
    }

    @Test
    public void aWithdrawalWaitsForAVerificationUnderReview() throws Exception {
        // A balance of 123456 is shown as ¥ 1234.56, so amounts are in hundredths.
        backend.put("v1/pay/wallet.json", "{\"balance\":123456,\"freezeBalance\":0,\"flowList\":[]}");
        backend.put(AUTH, "{\"personCheckInfo\":{\"persionVerifyState\":10}}");
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup().get();
        // Waits until the wallet reply is shown before the withdrawal is pressed.
        Screens.until(() -> "¥ 1234.56".equals(((TextView) activity.findViewById(R.id.tv_money)).getText().toString()));

        activity.findViewById(R.id.btn_pickUp).performClick();
        Screens.await(backend, AUTH);
        Screens.until(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("您的认证已提交"));

        // The withdrawal asks with queryType 1; the quote below asks with 2.
        assertEquals(true, backend.requests(AUTH).get(0).contains("\"queryType\":1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertEquals(true, message.contains("您的认证已提交"));
        // The state from the reply is written into the session user.
        assertEquals(10, SessionHolder.getUser().mPersonVerifyState);
        // No screen opens while the dialog is showing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noVerificationFromTheServerIsReportedOnTheCardScreen() throws Exception {
        // AUTH isn't stubbed here; the card screen still asks for it on start and must show the
        // not-found text.
        backend.put("v1/auth/queryAdmittanceApply.json", true);
        BankPayUseActivity activity = Robolectric.buildActivity(BankPayUseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankPayUseActivity.class)).setup().get();
        Screens.await(backend, AUTH);
        Screens.until(() -> Screens.shows(activity.getWindow().getDecorView(), "无法查询到认证信息"));
    }

    @Test
    public void aQuoteAsksForTheCompanyVerificationAndAJoinedCompanyPasses() throws Exception {
        backend.put("/v1/seekCar/seekCarInitQuotePrice.json", "{\"validDateShowStyleList\":[{\"validDateValue\":24,\"validDateDesc\":\"1天\"}]}");
        // Company state 0 with applyCorpStatus 2 ends up as 20 in the session, as asserted below,
        // and the quote still passes.
        backend.put(AUTH, "{\"corpCheckInfo\":{\"corpVerifyState\":0,\"applyCorpStatus\":2}}");
        InternalQuotationActivity activity = Robolectric.buildActivity(InternalQuotationActivity.class,
                InternalQuotationActivity.createIntent(RuntimeEnvironment.getApplication(), "30.5", 88L, false, 3, false)).setup().get();
        // The valid-date options come from the init reply; the first one is checked below.
        Screens.until(() -> ((FlexboxLayout) activity.findViewById(R.id.valid_date_rg)).getChildCount() > 0);
        ((RadioButton) activity.findViewById(R.id.area_rb_east)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edit_adjustVal)).setText("29.8");
        ((RadioButton) ((FlexboxLayout) activity.findViewById(R.id.valid_date_rg)).getChildAt(0).findViewById(R.id.item_valid_date)).setChecked(true);

        // Sure makes the company query before the quote is accepted.
        activity.findViewById(R.id.btn_sure).performClick();
        Screens.await(backend, AUTH);
        Screens.until(() -> "报价成功".equals(Screens.toast()));

        assertEquals(true, backend.requests(AUTH).get(0).contains("\"queryType\":2"));
        assertEquals("报价成功", Screens.toast());
        assertEquals(20, SessionHolder.getUser().mCorpVerifyState);
        // The quote screen finishes with RESULT_OK after success.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
