/*
 * Exercises the account management screen, a ViewPager with two fragments. In these tests, index 0
 * lists active staff (status 1) and index 1 lists pending applications (status 0). The tests also
 * cover the edit screen that opens from a staff row. Each test puts the account list, and the role
 * list where needed, into the stub before building the activity, and then acts through clicks and
 * dialogs. It then checks the JSON bodies the stub recorded for audit, position update and delete.
 * ShadowDialog.getLatestDialog is read right after each click, so every step works on the dialog
 * that click opened. Native graphics mode gives views real sizes, which the tab size check depends
 * on.
 */
package com.lorrenix.bentley.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.account.model.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageAccountsTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pendingApplicationIsRejectedWithReason() throws Exception {
        // One application with status 0 and userId 77; the rejection request below must name that
        // id.
        backend.put("v3/account/list.json", "{\"total\":1,\"list\":[{\"userId\":77,\"realName\":\"孙七\",\"mobile\":\"13400134000\",\"status\":0}]}");
        ManageFragmentActivity activity = Robolectric.buildActivity(ManageFragmentActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.account_manage_pager)).setCurrentItem(1);
        // The fragment and its view are looked up again on each check rather than held, so the
        // wait sees them as they are once the page has loaded.
        Screens.until(() -> activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.view_reject) != null);
        Screens.save(activity, "accounts_pending");
        Fragment pending = activity.getSupportFragmentManager().getFragments().get(1);
        pending.getView().findViewById(R.id.view_reject).performClick();

        // The reject click opens an AlertDialog with a text field, and the reason typed into it
        // must reach the request body.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("不是本店员工");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(backend, "v1/account/audit.json");
        String body = backend.requests("v1/account/audit.json").get(0);
        // A rejection goes out as status 3, together with the id and the reason.
        assertTrue(body.contains("\"userId\":77") && body.contains("\"status\":3") && body.contains("不是本店员工"));
    }

    @Test
    public void tabsShowAndSwitchAndStaffRowsOfferNoAudit() throws Exception {
        // An active staff member with status 1 and position 2, so the row belongs on the first
        // page.
        backend.put("v3/account/list.json", "{\"total\":1,\"list\":[{\"userId\":88,\"realName\":\"吴九\",\"mobile\":\"13700137000\",\"status\":1,\"position\":2,\"positionDes\":\"销售\"}]}");
        ManageFragmentActivity activity = Robolectric.buildActivity(ManageFragmentActivity.class).setup().get();
        // Page 0 shows at start, so unlike the pending tests no setCurrentItem is needed.
        Screens.until(() -> activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.txt_name).isShown());
        View row = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(row.findViewById(R.id.txt_edit).isShown());
        // Both audit controls exist in a staff row (findViewById finds them) but are hidden.
        assertTrue(!row.findViewById(R.id.view_reject).isShown() && !row.findViewById(R.id.view_adopt).isShown());
        assertEquals("添加员工", ((TextView) activity.findViewById(R.id.right_txt)).getText().toString());
        Screens.save(activity, "accounts_staff");

        // The tab bar's first child holds the tab views, and child 1 is the pending tab.
        View pendingTab = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.account_manage_tab)).getChildAt(0)).getChildAt(1);
        // A tab with zero size would mean layout never ran, and the click below would then prove
        // nothing.
        assertTrue(pendingTab.getWidth() > 0 && pendingTab.getHeight() > 0);
        pendingTab.performClick();
        Screens.settle(300);
        // Clicking the pending tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.account_manage_pager)).getCurrentItem());
    }

    /** Picks the item at the index in the bottom list that is showing. */
    private static void pick(int index) {
        // The dialog list is measured and laid out by hand at 500 by 500 so that its rows exist as
        // children; without this, getChildAt(index) can return null.
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_main);
        items.measure(0, 0);
        items.layout(0, 0, 500, 500);
        items.getChildAt(index).performClick();
    }

    @Test
    public void pendingApplicationIsApprovedWithRole() throws Exception {
        backend.put("v3/account/list.json", "{\"total\":1,\"list\":[{\"userId\":78,\"realName\":\"周八\",\"mobile\":\"13600136000\",\"status\":0}]}");
        // Approving needs the role list; row 1 of the codes [2, 3] is code 3.
        backend.put("v4/common/getRoleList.json", "[{\"code\":2,\"description\":\"销售\"},{\"code\":3,\"description\":\"店员\"}]");
        ManageFragmentActivity activity = Robolectric.buildActivity(ManageFragmentActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.account_manage_pager)).setCurrentItem(1);
        Screens.until(() -> activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.view_adopt) != null);
        activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.view_adopt).performClick();
        // Waits until the dialog's list has more than one item, so that pick(1) has a row to
        // click.
        Screens.until(() -> ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_main)).getAdapter().getItemCount() > 1);
        pick(1);
        Screens.await(backend, "v1/account/audit.json");
        String body = backend.requests("v1/account/audit.json").get(0);
        // An approval goes out as status 2, with the picked role's code as position: row 1 gives
        // 3.
        assertTrue(body.contains("\"userId\":78") && body.contains("\"status\":2") && body.contains("\"position\":3"));
    }

    @Test
    public void staffRoleIsChangedThenStaffIsRemoved() throws Exception {
        backend.put("v3/account/list.json", "{\"total\":1,\"list\":[{\"userId\":88,\"realName\":\"吴九\",\"mobile\":\"13700137000\",\"status\":1,\"position\":2,\"positionDes\":\"销售\"}]}");
        backend.put("v4/common/getRoleList.json", "[{\"code\":2,\"description\":\"销售\"},{\"code\":3,\"description\":\"店员\"}]");
        ManageFragmentActivity activity = Robolectric.buildActivity(ManageFragmentActivity.class).setup().get();
        Screens.until(() -> activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.txt_edit) != null);
        activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.txt_edit).performClick();
        // The captured edit Intent is reused to build three separate edit screens, each starting
        // from the same account with position 2.
        Intent edit = Screens.waitForNext(activity, 1000);

        // saving without another role closes without asking the server
        Activity same = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        assertEquals("吴九", ((TextView) same.findViewById(R.id.txt_name)).getText().toString());
        same.findViewById(R.id.btn_finish).performClick();
        assertTrue(same.isFinishing());
        // Saving with the role unchanged closes the screen and records no updatePosition request.
        assertTrue(backend.requests("v1/account/updatePosition.json").isEmpty());

        Activity role = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        role.findViewById(R.id.llayout_position_select).performClick();
        // Opening the position picker requests the role list, and the test waits for that request
        // and then for the dialog rows.
        Screens.await(backend, "v4/common/getRoleList.json");
        Screens.until(() -> ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_main)).getAdapter().getItemCount() > 1);
        pick(1);
        // The picked description shows on the screen before saving.
        assertEquals("店员", ((TextView) role.findViewById(R.id.txt_position)).getText().toString());
        role.findViewById(R.id.btn_finish).performClick();
        Screens.await(backend, "v1/account/updatePosition.json");
        String body = backend.requests("v1/account/updatePosition.json").get(0);
        // The update carries the staff id 88 and the new position 3.
        assertTrue(body.contains("\"userId\":88") && body.contains("\"position\":3"));

        Activity remove = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        remove.findViewById(R.id.btn_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(backend, "v2/account/delete.json");
        Screens.until(remove::isFinishing);
        assertTrue(backend.requests("v2/account/delete.json").get(0).contains("\"userId\":88"));
        assertTrue(remove.isFinishing());
    }

    @Test
    public void staffWithoutRoleSavedUnchangedClosesWithoutAsking() throws Exception {
        // This account is built in code with no position set and no role list put in the stub, and
        // it is launched through the screen's own getStartIntent.
        AccountInfo info = new AccountInfo();
        info.userId = 89L;
        info.realName = "郑十";
        Activity edit = Robolectric.buildActivity(EditActivity.class, EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), info)).setup().get();
        edit.findViewById(R.id.btn_finish).performClick();
        assertTrue(edit.isFinishing());
        // Even without any role, saving unchanged closes the screen and sends no update.
        assertTrue(backend.requests("v1/account/updatePosition.json").isEmpty());
    }
}
