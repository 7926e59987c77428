/*
 * Drives the bank card list and card edit screens under Robolectric against a stubbed backend.
 * Each test starts a fresh BackendStub, seeds canned JSON for the paths the screen calls, then
 * acts on views and checks the request bodies the stub recorded. The first test reaches the list
 * through the auth module's intent and checks layout, status text, unbind, edit and add. The
 * second reaches the edit screen only through the router and checks validation and the saved
 * request.
 */
package com.lorrenix.bentley.auth;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.card.BankCardBindActivity;
import com.lorrenix.bentley.auth.activity.card.BankCardManagerActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.route.IntentRouter;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company's bank cards: the list that the pay screens open through the auth module, and the
 * card edit that a pushed route "activity_edit_bank_card" opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardManagerActivityTest {
    /**
     * Company name that opens the list, comes back as the add intent's company extra, and is the
     * account name in the card detail reply.
     */
    private static final String COMPANY = "上海示例汽车有限公司";
    private BackendStub backend;
    /**
     * Plain activity used only as a launcher, so the intents it starts can be read back from its
     * shadow.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Set before the stub and any activity, so code under test that reads AppContext gets
        // Robolectric's application.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCardsAreListedUnboundEditedAndAdded() throws Exception {
        // Two cards: id 11 with status 1 and id 12 with status 2. The adapter ends up with three
        // items, so the cards sit at positions 1 and 2 with one other row at 0, and card 12's row
        // shows the not-approved status text.
        backend.put("v1/bank/queryCards.json", "{\"total\":2,\"bindBankCardList\":["
                + "{\"cardId\":11,\"cardNo\":\"6222 **** 3344\",\"bankName\":\"工商银行\",\"cardStatus\":1,\"bgColor\":\"#1A2B3C\"},"
                + "{\"cardId\":12,\"cardNo\":\"6217 **** 5566\",\"bankName\":\"建设银行\",\"cardStatus\":2}]}");
        Intent intent = ModuleLocator.getAuthModule().createBoundCardIntent(host, COMPANY);
        BankCardManagerActivity activity = Robolectric.buildActivity(BankCardManagerActivity.class, intent).setup().get();
        // Position 2 only gets a holder once both card rows are bound, so every row read below
        // waits on this.
        Screens.until(() -> ((RecyclerView) activity.findViewById(R.id.recycler_main)).findViewHolderForAdapterPosition(2) != null);
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        Screens.save(activity, "bank_card_manager");
        // Window coordinates of the first card's body and of its unbind button. Index 1 is y, so
        // the check means the button sits below the card.
        int[] card = new int[2], unbind = new int[2];
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_card).getLocationInWindow(card);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_cancel).getLocationInWindow(unbind);
        assertTrue(unbind[1] > card[1]);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("审核未通过", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_status)).getText().toString());

        // The only approved card can't be unbound.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_cancel).performClick();
        // The refusal comes as a dialog and sends no delete, since the first deleteCard body
        // recorded later names card 12.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("企业下至少需要有一张通过审核的银行卡", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();

        // Card 12 isn't approved, so unbinding it goes through a confirm dialog. Only its positive
        // button sends deleteCard, and that first request must name cardId 12.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(backend, "v1/bank/deleteCard.json");
        assertTrue(backend.requests("v1/bank/deleteCard.json").get(0).contains("\"cardId\":12"));

        // Edit opens the bind screen with the card's id as a long extra. The 0 default given here
        // is what would show if the extra were missing.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankCardBindActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(12L, edit.getLongExtra("card_id", 0));

        assertEquals("添加银行卡", ((TextView) activity.findViewById(R.id.right_txt)).getText().toString());
        // The title bar's right text adds a card. It opens the same bind screen, but card_id -1
        // marks a new card, and the company name from the list intent is passed on.
        activity.findViewById(R.id.right_txt).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(-1L, add.getLongExtra("card_id", 0));
        assertEquals(COMPANY, add.getStringExtra("company"));
    }

    @Test
    public void theRoutedCardIsEditedAndSaved() throws Exception {
        // Detail reply for card 12. Its association number is never typed in this test, so finding
        // it in the edit request shows that untouched fields from the detail go back with the
        // save.
        backend.put("v1/bank/cardDetail.json", "{\"cardId\":12,\"cardNo\":\"6217000011112222\",\"accountName\":\"" + COMPANY + "\","
                + "\"bankId\":2,\"bankName\":\"建设银行\",\"province\":\"上海\",\"city\":\"上海\",\"branchBankName\":\"建设银行上海长宁支行\","
                + "\"bankAssociationNumber\":\"105290036005\",\"corpName\":\"" + COMPANY + "\"}");
        // Route name plus the card id as a string. The router starts the bind screen from the
        // host, and the intent is read back from the host's shadow.
        IntentRouter.go(host, "activity_edit_bank_card", "12");
        Intent intent = shadowOf(host).getNextStartedActivity();
        BankCardBindActivity activity = Robolectric.buildActivity(BankCardBindActivity.class, intent).setup().get();
        // The account field holds the company name only after the detail reply is applied, so this
        // wait gates every edit below.
        Screens.until(() -> COMPANY.equals(((SingleEdit) activity.findViewById(R.id.se_account)).getContent()));
        SingleEdit account = activity.findViewById(R.id.se_account);
        assertEquals(COMPANY, account.getContent());

        // An empty account name is refused with a toast. No editCard is sent, since the first
        // recorded one carries the new name.
        account.setContent("");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("账户名不能为空", Screens.toast());

        // With a new name the save goes out as editCard, and the screen finishes after it.
        account.setContent("上海示例汽车销售有限公司");
        activity.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/bank/editCard.json");
        Screens.until(activity::isFinishing);
        String sent = backend.requests("v1/bank/editCard.json").get(0);
        assertTrue(sent, sent.contains("\"cardId\":12") && sent.contains("上海示例汽车销售有限公司") && sent.contains("105290036005"));
        assertTrue(activity.isFinishing());
    }
}
