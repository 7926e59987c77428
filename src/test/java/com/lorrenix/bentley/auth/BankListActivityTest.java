/*
 * Checks that a bank tapped in the bank list goes back as a JavaScript callback script in the
 * activity's result. The launch intent carries callback extras naming the page function, and the
 * stub supplies one top bank and one lettered bank. A single tap must set RESULT_OK with a script
 * that names that function and holds the bank's JSON.
 */
package com.lorrenix.bentley.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.card.BankListActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankListActivityTest {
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
    public void theBankPickedGoesBackToThePage() throws Exception {
        // This reply is given as a parsed JsonElement rather than a string. The top bank and the
        // lettered bank make two adapter items in all, and position 0 is the top bank, id 1.
        backend.put("v2/bank/payBankList.json", com.google.gson.JsonParser.parseString(
                "{\"topBanks\":[{\"bankId\":1,\"bankName\":\"工商银行\"}],\"banks\":[{\"bankId\":2,\"bankName\":\"建设银行\",\"letter\":\"J\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankListActivity.class);
        // Callback name that the result script must call. The final assertion looks for it by
        // name.
        WebBridgeHelper.putCallbackExtras(intent, "onBank");
        BankListActivity activity = Robolectric.buildActivity(BankListActivity.class, intent).setup().get();
        Screens.until(() -> ((RecyclerView) activity.findViewById(R.id.list)).findViewHolderForAdapterPosition(1) != null);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());

        // One tap both sets the result and builds the script, with no confirm step.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String script = WebBridgeHelper.getCallbackCode(shadowOf(activity).getResultIntent());
        assertTrue(script.contains("onBank") && script.contains("\"bankId\":1") && script.contains("工商银行"));
    }
}
