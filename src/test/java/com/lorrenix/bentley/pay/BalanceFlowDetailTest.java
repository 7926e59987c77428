/*
 * Follows one wallet record into its detail page against a local BackendStub. The wallet screen
 * lists the record, the test binds and taps its row, and the started intent builds
 * BalanceFlowDetailActivity. The detail page asks for the flow's rows by flowId, shows its empty
 * view while there are none, and fills the list after a reload once an answer has been put.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.pay.activity.balance.BalanceFlowDetailActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BalanceFlowDetailTest {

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
    public void aWalletRecordOpensItsDetailRows() throws Exception {
        // flowAmount 12345 is shown on the detail page as "¥ 123.45", two decimal places down.
        backend.put("v1/pay/wallet.json", "{\"balance\":500000,\"flowList\":[{\"flowId\":31,\"flowAmount\":12345,\"exchangeType\":3,\"flowSubject\":\"余额提取\",\"flowDate\":\"2026-12-01\"}]}");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup().get();
        Screens.until(() -> ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) ((PullRecycleView) wallet.findViewById(R.id.list)).getRecyclerView().getAdapter()).getCount() > 0);
        RecyclerView list = ((PullRecycleView) wallet.findViewById(R.id.list)).getRecyclerView();
        // The record is bound at adapter position 1, not 0, and the holder is created and bound
        // directly, so no layout pass is needed to read or tap it.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(holder, 1);
        View row = holder.itemView;
        assertEquals("余额提取", ((TextView) row.findViewById(R.id.tv_flowSubject)).getText().toString());
        row.performClick();
        Intent next = Screens.waitForNext(wallet, 1000);

        BalanceFlowDetailActivity detail = Robolectric.buildActivity(BalanceFlowDetailActivity.class, next).setup().get();
        // No answer has been put for the detail call yet; the amount still shows, and the empty
        // view stays visible.
        Screens.await(backend, "v1/pay/getFlowDetail.json");
        Screens.until(() -> "¥ 123.45".equals(((TextView) detail.findViewById(R.id.tv_money)).getText().toString()));
        // The flowId 31 of the tapped record goes out in the detail request.
        assertTrue(backend.requests("v1/pay/getFlowDetail.json").get(0).contains("\"flowId\":31"));
        assertEquals("¥ 123.45", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_view).getVisibility());

        backend.put("v1/pay/getFlowDetail.json", "[{\"key\":\"交易单号\",\"value\":\"T2026\"}]");
        // After an answer is put, the reload view fetches again and fills the record list.
        detail.findViewById(R.id.reload).performClick();
        Screens.until(() -> Screens.shows(Screens.laidOut((RecyclerView) detail.findViewById(R.id.view_record)), "T2026"));
        RecyclerView rows = detail.findViewById(R.id.view_record);
        // Zero measure specs are unspecified, letting the rows take their own size before layout.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("T2026", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_record_value)).getText().toString());
    }
}
