/*
 * Tests creating and editing a client, and importing contacts, each against a stubbed backend. A
 * new client's mobile must pass a format check and then a server check before CustomerNewActivity
 * opens with it. The new and edit forms refuse to save without a name, and otherwise post the name
 * together with the mobile and the source. openEditClient builds the edit screen from a ClueDetail
 * extra and waits for the source list, so each edit test starts from a loaded form.
 */
package com.lorrenix.bentley.dms;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.dms.activity.common.ContactActivity;
import com.lorrenix.bentley.dms.activity.customer.CustomerMobileActivity;
import com.lorrenix.bentley.dms.activity.customer.CustomerNewActivity;
import com.lorrenix.bentley.dms.activity.customer.EditClientActivity;
import com.lorrenix.bentley.dms.domain.ClueDetail;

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

import java.util.ArrayList;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DmsCustomerRecordTest {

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
    public void aNewClientsMobileIsCheckedBeforeTheClientIsCreated() throws Exception {
        // An empty object is enough for the mobile check to pass.
        backend.put("v1/dms/client/checkMobile.json", "{}");
        CustomerMobileActivity activity = Robolectric.buildActivity(CustomerMobileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerMobileActivity.class)).setup().get();
        EditText mobile = activity.findViewById(R.id.et_content);
        // Seven digits give the format toast.
        mobile.setText("1380000");
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals("手机号格式不正确", Screens.toast());

        mobile.setText("13800000000");
        activity.findViewById(R.id.right_txt).performClick();
        // The next activity starts only after the server check answers, so it is waited for rather
        // than read at once.
        Intent next = Screens.waitForNext(activity, 2000);
        assertTrue(backend.requests("v1/dms/client/checkMobile.json").get(0).contains("\"mobile\":\"13800000000\""));
        assertEquals(CustomerNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("mobile"));
    }

    @Test
    public void aNewClientNeedsANameAndIsSavedWithItsSource() throws Exception {
        // The detail answers with one contact source, id 3, and the save must send it as sourceId.
        backend.put("v1/dms/client/detail.json", "{\"contacts\":[{\"id\":3,\"value\":\"展厅\",\"hint\":\"到店客户\"}]}");
        CustomerNewActivity activity = Robolectric.buildActivity(CustomerNewActivity.class,
                CustomerNewActivity.newIntent(RuntimeEnvironment.getApplication(), null, "", "13800000000", true)).setup().get();
        Screens.await(backend, "v1/dms/client/detail.json");
        Screens.settle(300);
        // The detail request must carry the mobile passed to newIntent.
        assertTrue(backend.requests("v1/dms/client/detail.json").get(0).contains("\"mobile\":\"13800000000\""));
        Screens.save(activity, "dms_client_new");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("客户姓名为必填项", Screens.toast());

        ((SingleEdit) activity.findViewById(R.id.se_name)).setContent("张先生");
        activity.findViewById(R.id.btn_save).performClick();
        Screens.await(backend, "v1/dms/client/save.json");
        String sent = backend.requests("v1/dms/client/save.json").get(0);
        assertTrue(sent, sent.contains("\"name\":\"张先生\"") && sent.contains("\"mobile\":\"13800000000\"") && sent.contains("\"sourceId\":3"));
    }

    @Test
    public void theOrderedStatusCanBePickedForAClientTheServerHasNoDetailFor() throws Exception {
        // No detail is stubbed in this test, yet the status list must still offer the ordered
        // status.
        CustomerNewActivity activity = Robolectric.buildActivity(CustomerNewActivity.class,
                CustomerNewActivity.newIntent(RuntimeEnvironment.getApplication(), null, "", "13800000000", true)).setup().get();
        Screens.await(backend, "v1/dms/client/detail.json");
        Screens.settle(300);
        RecyclerView statuses = Screens.laidOut((RecyclerView) activity.findViewById(R.id.recycler_status));
        ArrayList<View> ordered = new ArrayList<>();
        // The row is found by its text rather than by position, and then its containing item view
        // is clicked.
        statuses.findViewsWithText(ordered, "已订车", View.FIND_VIEWS_WITH_TEXT);
        statuses.findContainingItemView(ordered.get(0)).performClick();
        // Picking that status must reveal the estimated-time icon.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ic_estimated_time).getVisibility());
    }

    @Test
    public void anEditedClientNeedsANameAndIsUpdated() throws Exception {
        EditClientActivity activity = openEditClient();
        Screens.save(activity, "dms_client_edit");
        SingleEdit name = activity.findViewById(R.id.se_name);
        // Clearing the prefilled name must block the save.
        name.setContent("");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("客户姓名为必填项", Screens.toast());

        name.setContent("张伟");
        activity.findViewById(R.id.btn_save).performClick();
        Screens.await(backend, "v1/dms/client/update.json");
        String sent = backend.requests("v1/dms/client/update.json").get(0);
        // The update carries the clue id and the source from the ClueDetail extra alongside the
        // new name.
        assertTrue(sent, sent.contains("\"clueId\":9") && sent.contains("\"name\":\"张伟\"") && sent.contains("\"source\":\"展厅\""));
    }

    @Test
    public void anEditedClientIsNotSavedToContactsAfterTheSettingsWereOpenedInsteadOfAGrant() throws Exception {
        EditClientActivity activity = openEditClient();
        activity.findViewById(R.id.btn_copy_check).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);

        activity.findViewById(R.id.btn_save).performClick();
        // With no grant, saving with copying on is refused by toast.
        assertEquals("未获取通讯录权限，保存失败!", Screens.toast());
    }

    @Test
    public void importingContactsNeedsAChosenContact() {
        // Permissions are granted before the screen is built, so only the chosen-contact rule is
        // under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class).putExtra("is_single", false)).setup().get();
        // Confirming with no contact picked must show the toast.
        activity.findViewById(R.id.btn_ensure).performClick();
        assertEquals("请选择导入的联系人", Screens.toast());
    }

    /**
     * Builds EditClientActivity from a ClueDetail extra with clue 9, client 7 and source 3, after
     * stubbing the source list with that same source. It waits for the source list request so that
     * each edit test starts from a loaded form.
     */
    private EditClientActivity openEditClient() throws Exception {
        backend.put("v1/dms/client/sourceList.json", "[{\"id\":3,\"value\":\"展厅\"}]");
        ClueDetail detail = new ClueDetail();
        detail.clueId = 9L;
        detail.clientId = 7L;
        detail.name = "张先生";
        detail.mobile = "13800000000";
        detail.gender = 0;
        detail.sourceId = 3L;
        detail.source = "展厅";
        EditClientActivity activity = Robolectric.buildActivity(EditClientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditClientActivity.class).putExtra("clue_detail", detail)).setup().get();
        Screens.await(backend, "v1/dms/client/sourceList.json");
        Screens.settle(300);
        return activity;
    }
}
