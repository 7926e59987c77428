/*
 * Covers transfers between members. One test creates a transfer, confirms it with an SMS code on a
 * second screen and reaches the result page; the other filters the member picker by search text.
 * Data flows from replies into later requests: verifyTransfer must carry both the order number
 * from createTransfer and the token from sendVerifyCode. The second screen is built from the
 * intent that the first screen started.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.PocketModifyResultActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketTransferActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketTransferChooseActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketVerifyCodeActivity;
import com.lorrenix.bentley.pay.entry.domain.pocket.TransferUserInfo;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PocketTransferTest {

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
    public void aTransferIsConfirmedWithTheSmsCode() throws Exception {
        // All three replies are set up front, because the flow crosses two activities and makes
        // three requests.
        backend.put("v1/pocket/createTransfer.json", "{\"orderNo\":\"TR7\"}");
        backend.put("v1/pocket/sendVerifyCode.json", "{\"mobile\":\"13800006666\",\"token\":\"tk1\"}");
        backend.put("v1/pocket/verifyTransfer.json", true);
        // Only userId and realName are set on the recipient, and the userId must reappear as
        // targetUserId.
        TransferUserInfo colleague = new TransferUserInfo();
        colleague.userId = 42L;
        colleague.realName = "王五";
        PocketTransferActivity activity = Robolectric.buildActivity(PocketTransferActivity.class,
                PocketTransferActivity.createIntent(RuntimeEnvironment.getApplication(), colleague, 5L, 50000L, "500.00")).setup().get();
        ((EditText) activity.findViewById(R.id.et_price)).setText("120");
        // The amount label must appear somewhere in the decor view.
        assertTrue(Screens.shows(activity.getWindow().getDecorView(), "转账金额（元）"));
        Screens.save(activity, "pay_pocket_transfer");
        activity.findViewById(R.id.btn_transfer).performClick();
        Intent verify = Screens.waitForNext(activity, 3000);
        String sent = backend.requests("v1/pocket/createTransfer.json").get(0);
        // The amount is typed in yuan and sent in hundredths, so 120 becomes 12000.
        assertTrue(sent, sent.contains("\"targetUserId\":42") && sent.contains("\"amount\":12000"));
        assertEquals(PocketVerifyCodeActivity.class.getName(), verify.getComponent().getClassName());

        // The verify screen is built by hand from the captured intent, because Robolectric does
        // not launch started activities by itself.
        PocketVerifyCodeActivity codeScreen = Robolectric.buildActivity(PocketVerifyCodeActivity.class, verify).setup().get();
        ((EditText) codeScreen.findViewById(R.id.et_verify_code)).setText("852963");
        codeScreen.findViewById(R.id.btn_submit).performClick();
        Intent next = Screens.waitForNext(codeScreen, 3000);
        String code = backend.requests("v1/pocket/verifyTransfer.json").get(0);
        // TR7 comes from the createTransfer reply and tk1 from the sendVerifyCode reply, so values
        // from both earlier replies must reach this request.
        assertTrue(code, code.contains("\"verifyCode\":\"852963\"") && code.contains("\"orderNo\":\"TR7\"") && code.contains("\"token\":\"tk1\""));
        assertEquals(PocketModifyResultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aColleagueIsFoundByWhatIsTypedIntoTheSearch() throws Exception {
        backend.put("v1/pocket/getMemberList.json", "[{\"userId\":41,\"userName\":\"zhangsan\",\"realName\":\"张三\"},{\"userId\":42,\"userName\":\"wangwu\",\"realName\":\"王五\"}]");
        PocketTransferChooseActivity activity = Robolectric.buildActivity(PocketTransferChooseActivity.class,
                PocketTransferChooseActivity.createIntent(RuntimeEnvironment.getApplication(), 5L, 50000L, "500.00")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The test waits for both members from the reply to be in the adapter before searching.
        Screens.until(() -> list.getAdapter().getItemCount() == 2);
        Screens.settle(400);
        // The search button is clicked before any text is entered.
        activity.findViewById(R.id.btn_search).performClick();

        // a key changes the text in place, as typing does
        ((EditText) activity.findViewById(R.id.et_search)).getText().append("王");
        // Only one of the two members, 王五, contains the typed character, so the filtered adapter
        // drops to one item.
        Screens.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
