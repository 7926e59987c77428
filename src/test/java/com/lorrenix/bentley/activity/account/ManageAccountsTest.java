package com.lorrenix.bentley.activity.account;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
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
        backend.put("v3/account/list.json", "{\"total\":1,\"list\":[{\"userId\":77,\"realName\":\"孙七\",\"mobile\":\"13400134000\",\"status\":0}]}");
        ManageFragmentActivity activity = Robolectric.buildActivity(ManageFragmentActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.account_manage_pager)).setCurrentItem(1);
        Screens.settle(1500);
        Fragment pending = activity.getSupportFragmentManager().getFragments().get(1);
        pending.getView().findViewById(R.id.view_reject).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("不是本店员工");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        String body = backend.requests("v1/account/audit.json").get(0);
        assertTrue(body.contains("\"userId\":77") && body.contains("\"status\":3") && body.contains("不是本店员工"));
    }
}
