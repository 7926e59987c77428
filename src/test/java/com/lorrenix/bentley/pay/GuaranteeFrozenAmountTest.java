/*
 * Walks from the wallet to the guarantee freeze records for a buyer whose stubbed wallet has zero
 * balance, a frozen amount and guarantee enabled. The wallet list's child 0 is used twice: its
 * withdraw button must answer with a toast, and its frozen-amount view must start the next screen.
 * That intent is built into the frozen-amount activity. Its pager is moved to page 1, the
 * guarantee fragment's records are awaited, and one record row is bound by hand and checked.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.pay.activity.balance.GuaranteeFrozenAmountActivity;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuaranteeFrozenAmountTest {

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
    public void aCompanyBuyerSeesTheFrozenGuaranteeRecords() throws Exception {
        // A balance of 0 is what the withdraw button is expected to refuse with the toast asserted
        // below.
        backend.put("v1/pay/wallet.json", "{\"balance\":0,\"freezeBalance\":300000,\"isEnableGuarantee\":1,\"flowList\":[]}");
        backend.put("v1/buyerGuarantee/getStaffFreezeAmountRecord.json", "{\"freezeAmount\":300000,\"orders\":[{\"orderName\":\"奔驰E300 保障金\",\"amount\":300000,\"createTime\":\"2026-12-10\"}]}");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup().get();
        // The wait is on the header's button rather than on any text, because flowList is stubbed
        // empty and so no flow row exists to wait for.
        Screens.until(() -> Screens.laidOut(((PullRecycleView) wallet.findViewById(R.id.list)).getRecyclerView()).getChildAt(0).findViewById(R.id.btn_pickUp) != null);
        RecyclerView list = ((PullRecycleView) wallet.findViewById(R.id.list)).getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View header = list.getChildAt(0);
        header.findViewById(R.id.btn_pickUp).performClick();
        assertEquals("余额为0,暂不可提取", Screens.toast());
        header.findViewById(R.id.view_frozenAmount).performClick();
        Intent next = Screens.waitForNext(wallet, 1000);

        GuaranteeFrozenAmountActivity frozen = Robolectric.buildActivity(GuaranteeFrozenAmountActivity.class, next).setup().get();
        // The page switch comes before the await on the guarantee-record endpoint, which is the
        // request the test expects page 1 to make.
        frozen.getPager().setCurrentItem(1);
        Screens.await(backend, "v1/buyerGuarantee/getStaffFreezeAmountRecord.json");
        // The page-1 fragment is looked up through the pager's adapter, and its list adapter is
        // polled until it holds at least one item.
        Screens.until(() -> ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) ((PullRecycleView) ((Fragment) frozen.adapter.instantiateItem(frozen.getPager(), 1)).getView().findViewById(R.id.list)).getRecyclerView().getAdapter()).getCount() > 0);
        Fragment guarantee = (Fragment) frozen.adapter.instantiateItem(frozen.getPager(), 1);
        RecyclerView records = ((PullRecycleView) guarantee.getView().findViewById(R.id.list)).getRecyclerView();
        // The row is created and bound straight from the adapter, so the fragment's list needs no
        // measuring; position 1 holds the one stubbed order, so position 0 is not that order.
        RecyclerView.ViewHolder row = records.getAdapter().createViewHolder(records, records.getAdapter().getItemViewType(1));
        records.getAdapter().bindViewHolder(row, 1);
        assertEquals("奔驰E300 保障金", ((TextView) row.itemView.findViewById(R.id.tv_orderName)).getText().toString());
    }
}
