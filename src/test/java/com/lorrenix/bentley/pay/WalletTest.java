/*
 * Checks the wallet screen against stub replies to its wallet query. The balance is shown as the
 * server value divided by 100 with two decimals, and the first query asks for pages of 15. A page
 * shorter than that stops further loading.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.pay.activity.balance.WalletActivity;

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
public class WalletTest {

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
    public void theWalletShowsTheBalanceTheServerSends() throws Exception {
        // A balance of 123456 is expected as "¥ 1234.56". The frozen balance is not checked.
        backend.put("v1/pay/wallet.json", "{\"balance\":123456,\"freezeBalance\":500,\"flowList\":[]}");
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup().get();
        // The reply is handled asynchronously, so the test waits until tv_money shows the text
        // before asserting.
        Screens.until(() -> "¥ 1234.56".equals(((TextView) activity.findViewById(R.id.tv_money)).getText().toString()));

        assertTrue(backend.requests("v1/pay/wallet.json").get(0).contains("\"pageSize\":15"));
        assertEquals("¥ 1234.56", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        Screens.save(activity, "pay_wallet");
    }

    @Test
    public void aShortPageEndsTheList() throws Exception {
        String flow = "{\"flowAmount\":100,\"exchangeType\":1,\"flowSubject\":\"收入\"}";
        // Six flow entries, fewer than the page size of 15 asked for, make a short page.
        backend.put("v1/pay/wallet.json", "{\"balance\":123456,\"flowList\":[" + String.join(",", java.util.Collections.nCopies(6, flow)) + "]}");
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup().get();
        Screens.until(() -> "¥ 1234.56".equals(((TextView) activity.findViewById(R.id.tv_money)).getText().toString()));
        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.list)).getRecyclerView();
        // Scrolling to the last row is what would call for the next page if the list still
        // expected more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle(1000);
        // Only one request after settling shows that the short page ended the list.
        assertEquals(1, backend.requests("v1/pay/wallet.json").size());
    }
}
