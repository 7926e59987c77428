/*
 * Tests the micro-deposit check screen that finishes binding a company card. One test submits the
 * received amount and the four-digit serial and checks the bind request. The other backs out and
 * checks that no payment status is posted. Both open the screen through createIntent with a card,
 * card id 9 and type 1.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.entry.domain.pay.DealResult;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankTransferCheckActivity;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.pay.transfer.bank.BankCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;
import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankTransferCheckTest {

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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMicroDepositAndSerialBindTheCompanyCard() throws Exception {
        // Only the bind call is stubbed; it answers true.
        backend.put("v1/pocket/bindCard.json", true);
        BankCard card = new BankCard();
        card.bankName = "招商银行";
        card.accountNo = "6214830000001234";
        BankTransferCheckActivity activity = Robolectric.buildActivity(BankTransferCheckActivity.class,
                BankTransferCheckActivity.createIntent(RuntimeEnvironment.getApplication(), card, 9L, 1, "13800000000")).setup().get();
        ((EditText) activity.findViewById(R.id.et_price)).setText("12");
        activity.findViewById(R.id.btn_submit).performClick();
        // With only the amount filled in, submit must be refused with a toast asking for the
        // four-digit serial from the SMS.
        assertEquals("请输入收到的短信中的4位鉴权序号", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_no)).setText("4321");
        // Both field labels must be on screen before the snapshot is saved.
        assertTrue(Screens.shows(activity.getWindow().getDecorView(), "鉴权序号") && Screens.shows(activity.getWindow().getDecorView(), "到账金额（元）"));
        Screens.save(activity, "pay_bank_transfer_check");
        activity.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/pocket/bindCard.json");
        // A successful bind finishes the screen, so the wait ends once it is finishing.
        Screens.until(activity::isFinishing);

        String sent = backend.requests("v1/pocket/bindCard.json").get(0);
        // The test expects the typed 12 to go out as tranAmount 0.12, that is, the entry divided
        // by 100. The serial and the card id 9 are expected as typed and as passed.
        assertTrue(sent, sent.contains("\"tranAmount\":\"0.12\"") && sent.contains("\"authSerialNo\":\"4321\"") && sent.contains("\"bankCardId\":9"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheCheckUnboundTellsNoSuccess() throws Exception {
        List<DealResult> posted = new ArrayList<>();
        // Collects every status the notifier posts while the screen is open.
        Subscription listener = PayStatusNotifier.observeStatus(posted::add);
        BankCard card = new BankCard();
        card.accountNo = "6214830000001234";
        BankTransferCheckActivity activity = Robolectric.buildActivity(BankTransferCheckActivity.class,
                BankTransferCheckActivity.createIntent(RuntimeEnvironment.getApplication(), card, 9L, 1, "13800000000")).setup().get();
        activity.onBackPressed();
        // Settling after backing out gives any posted status time to arrive before the listener is
        // dropped.
        Screens.settle(100);
        // Unsubscribing before the checks stops later tests from adding to the list.
        listener.unsubscribe();
        assertTrue(activity.isFinishing());
        // An empty list means leaving without binding reports neither success nor any other
        // status.
        assertTrue(posted.isEmpty());
    }
}
