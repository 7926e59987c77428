/*
 * Walks the bank card binding form through its three picker screens (bank, area and branch), and
 * checks the layout of the two bank pickers, all against a stubbed backend. Robolectric only
 * records the activities the form asks for. So each picker is built by hand from the intent the
 * form started for a result, driven to a row tap, and its result intent is fed back to the form by
 * returnTo. nextFor only peeks at that intent and returnTo pops it, so for each picker they must
 * be called in that order. The area picker is stepped three levels deep, and each level's query is
 * checked for the code of the row chosen before it.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardAreaActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardBankActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardBindActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardBranchActivity;
import com.lorrenix.bentley.pay.bankcard.BankSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardPickersTest {

    /**
     * Started anew before each test and stopped after it, so canned answers and recorded requests
     * never carry over between tests.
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

    @Test
    public void theBankAreaAndBranchArePickedOnTheirScreens() throws Exception {
        // Canned answers for the whole flow. There is one province with code 11, and one area row
        // whose topareaCode is 1100 and oraAreaCode is 1000. There are two banks, both under
        // letter Z, and one branch whose name the form must show at the end.
        backend.put("v1/pocket/getPersonInfo.json", "{\"name\":\"张三\"}");
        backend.put("v1/pocket/getBanks.json", "{\"banks\":[{\"bankId\":3,\"bankShortName\":\"招商银行\",\"letter\":\"Z\"},{\"bankId\":4,\"bankShortName\":\"中国银行\",\"letter\":\"Z\"}]}");
        backend.put("v1/pocket/getProvinces.json", "[{\"provinceCode\":\"11\",\"provinceName\":\"北京市\"}]");
        backend.put("v1/pocket/queryArea.json", "[{\"areaId\":\"110105\",\"areaName\":\"朝阳区\",\"topareaCode\":\"1100\",\"oraAreaCode\":\"1000\"}]");
        backend.put("v1/pocket/getBankBranch.json", "[{\"branchName\":\"招商银行北京朝阳支行\",\"bankBranchCode\":\"308100005019\"}]");
        // The form is opened with account type 0; settling lets its startup requests run before
        // the first tap.
        BankCardBindActivity bind = Robolectric.buildActivity(BankCardBindActivity.class,
                BankCardBindActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        Screens.settle(1000);
        // Tapping the branch selector before any bank is chosen must raise an alert whose message
        // asks for a bank first.
        bind.findViewById(R.id.ic_branch_selector).performClick();
        assertEquals("请先选择银行", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);

        // No selector is tapped between confirming the prompt and this line, so the bank picker is
        // built from the intent that confirming the prompt started.
        BankCardBankActivity banks = Robolectric.buildActivity(BankCardBankActivity.class, nextFor(bind).intent).setup().get();
        Screens.await(backend, "v1/pocket/getBanks.json");
        banks.findViewById(R.id.btn_search).performClick();
        ((EditText) banks.findViewById(R.id.et_search)).setText("招商");
        // Searching narrows the two stubbed banks to one; that bank, with bankId 3, must later
        // appear in the branch query.
        Screens.until(() -> ((RecyclerView) banks.findViewById(R.id.recycler_main)).getAdapter().getItemCount() == 1);
        RecyclerView bankList = banks.findViewById(R.id.recycler_main);
        assertEquals(1, bankList.getAdapter().getItemCount());
        // Tapping a row is expected to finish the picker; returnTo asserts this before it delivers
        // the result.
        choose(bankList, 0);
        returnTo(bind, banks);

        bind.findViewById(R.id.ic_area_selector).performClick();
        BankCardAreaActivity areas = Robolectric.buildActivity(BankCardAreaActivity.class, nextFor(bind).intent).setup().get();
        // Waits for the province request and for the progress view to hide, so the list is filled
        // before a row is picked.
        Screens.until(() -> !backend.requests("v1/pocket/getProvinces.json").isEmpty() && areas.findViewById(R.id.progress_view).getVisibility() == android.view.View.GONE);
        RecyclerView areaList = areas.findViewById(R.id.recycler_area);
        choose(areaList, 0);
        // The stub serves the same single area row at every level, so row 0 exists at each step.
        Screens.until(() -> !backend.requests("v1/pocket/queryArea.json").isEmpty() && areas.findViewById(R.id.progress_view).getVisibility() == android.view.View.GONE);
        // Choosing the province sends its provinceCode, 11, as the code of the first area query.
        assertTrue(backend.requests("v1/pocket/queryArea.json").get(0).contains("\"code\":\"11\""));
        choose(areaList, 0);
        Screens.until(() -> backend.requests("v1/pocket/queryArea.json").size() > 1 && areas.findViewById(R.id.progress_view).getVisibility() == android.view.View.GONE);
        // Choosing the second-level row sends that row's topareaCode, 1100, as the code of the
        // next query.
        assertTrue(backend.requests("v1/pocket/queryArea.json").get(1).contains("\"code\":\"1100\""));
        // The third pick, at the deepest level, must finish the picker.
        choose(areaList, 0);
        returnTo(bind, areas);

        bind.findViewById(R.id.ic_branch_selector).performClick();
        BankCardBranchActivity branches = Robolectric.buildActivity(BankCardBranchActivity.class, nextFor(bind).intent).setup().get();
        ((EditText) branches.findViewById(R.id.et_search)).setText("朝阳");
        // The branch query is sent again as text changes. The wait holds until the last recorded
        // request carries the typed text and the list shows the stubbed branch.
        Screens.until(() -> backend.requests("v1/pocket/getBankBranch.json").get(backend.requests("v1/pocket/getBankBranch.json").size() - 1).contains("朝阳") && Screens.shows(Screens.laidOut(((EasyRecyclerView) branches.findViewById(R.id.rv_branch)).getRecyclerView()), "招商银行北京朝阳支行"));
        String sent = backend.requests("v1/pocket/getBankBranch.json").get(backend.requests("v1/pocket/getBankBranch.json").size() - 1);
        // The last branch request must combine all three earlier picks: bankId 3 from the bank
        // picker, the area's oraAreaCode 1000, and the typed keyword.
        assertTrue(sent, sent.contains("\"bankId\":3") && sent.contains("1000") && sent.contains("朝阳"));
        choose(((EasyRecyclerView) branches.findViewById(R.id.rv_branch)).getRecyclerView(), 0);
        returnTo(bind, branches);
        // Once the result is delivered, the form's branch selector shows the chosen branch name.
        assertEquals("招商银行北京朝阳支行", ((TextView) bind.findViewById(R.id.tv_branch_selector)).getText().toString());
    }

    @Test
    public void aBankIsFoundByWhatIsTypedIntoTheSearch() throws Exception {
        backend.put("v1/pocket/getBanks.json", "{\"banks\":[{\"bankId\":3,\"bankShortName\":\"招商银行\",\"letter\":\"Z\"},{\"bankId\":4,\"bankShortName\":\"中国银行\",\"letter\":\"Z\"}]}");
        // A null second argument opens the picker on its own rather than from the form.
        BankCardBankActivity banks = Robolectric.buildActivity(BankCardBankActivity.class,
                BankCardBankActivity.newIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        Screens.await(backend, "v1/pocket/getBanks.json");
        // Settling after the banks arrive lets the list be filled before search opens.
        Screens.settle(400);
        banks.findViewById(R.id.btn_search).performClick();
        // a key changes the text in place, as typing does
        ((EditText) banks.findViewById(R.id.et_search)).getText().append("招");
        // A single appended character must be enough to narrow the two banks to the one whose name
        // contains it.
        Screens.until(() -> ((RecyclerView) banks.findViewById(R.id.recycler_main)).getAdapter().getItemCount() == 1);
    }

    /**
     * Only this test in the class runs in native graphics mode, which the other files here also
     * use around snapshot saves.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBankPickersListTheBanksBesideTheirIndex() throws Exception {
        // Each picker reads its own endpoint with its own field names: bankShortName under banks
        // here, and bankName under allBanks below.
        backend.put("v1/pocket/getBanks.json", "{\"banks\":[{\"bankId\":3,\"bankShortName\":\"招商银行\",\"letter\":\"Z\"}]}");
        listedBesideIndex(Robolectric.buildActivity(BankCardBankActivity.class,
                BankCardBankActivity.newIntent(RuntimeEnvironment.getApplication(), null)).setup().get(), R.id.recycler_main, R.id.view_index, "pay_bank_card_bank");
        backend.put("v1/bankPay/banks.json", "{\"allBanks\":[{\"bankId\":3,\"bankName\":\"招商银行\",\"letter\":\"Z\"}]}");
        listedBesideIndex(Robolectric.buildActivity(BankSelectActivity.class,
                BankSelectActivity.newIntent(RuntimeEnvironment.getApplication(), 0, "P1")).setup().get(), R.id.list, R.id.index_brand, "pay_bank_select");
    }

    /**
     * Waits until the list shows the bank, then checks that the last row is wider than 200 and not
     * flat. It also checks that the index view starts at or right of the row's width in window
     * coordinates. That comparison assumes the row starts at the left edge, and it means list and
     * index sit side by side. After the snapshot, tapping the row must finish the picker.
     */
    private static void listedBesideIndex(Activity banks, int listId, int indexId, String png) throws Exception {
        RecyclerView list = banks.findViewById(listId);
        Screens.until(() -> Screens.shows(list, "招商银行"));
        View row = list.getChildAt(list.getChildCount() - 1);
        int[] index = new int[2];
        banks.findViewById(indexId).getLocationInWindow(index);
        assertTrue(row.getWidth() > 200 && row.getHeight() > 0 && index[0] >= row.getWidth() && banks.findViewById(indexId).getWidth() > 0);
        Screens.save(banks, png);
        row.performClick();
        assertTrue(banks.isFinishing());
    }

    /**
     * Peeks without removing, so returnTo can still pop the same intent afterwards.
     */
    private static ShadowActivity.IntentForResult nextFor(Activity activity) {
        return shadowOf(activity).peekNextStartedActivityForResult();
    }

    /**
     * Lays the list out at a fixed 1080 by 1920 so rows exist as children; position must index a
     * row that fits in that area.
     */
    private static void choose(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(position).performClick();
    }

    /**
     * Asserts the picker is finishing, pops the caller's pending for-result intent, and hands the
     * caller RESULT_OK with the picker's result intent, as a real return would.
     */
    private static void returnTo(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }
}
