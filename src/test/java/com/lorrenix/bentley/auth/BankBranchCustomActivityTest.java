/*
 * Checks the screen for typing a bank branch by hand, which needs no backend, so only AppContext
 * is set up. A one-character name must be refused with a toast. A longer name must come back as a
 * BankInfo under extra bank_branch, with RESULT_OK and no association number.
 */
package com.lorrenix.bentley.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.card.BankBranchCustomActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.entry.domain.BankInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankBranchCustomActivityTest {

    @Test
    public void aBranchTypedByHandIsReturnedByName() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        BankBranchCustomActivity activity = Robolectric.buildActivity(BankBranchCustomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankBranchCustomActivity.class)).setup().get();
        SingleEdit name = activity.findViewById(R.id.se_bank_branch);

        // A single character is below the two-character minimum that the toast names.
        name.setContent("长");
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals("支行名称不能少于两个字", Screens.toast());

        name.setContent("建设银行上海虹桥支行");
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BankInfo branch = (BankInfo) shadowOf(activity).getResultIntent().getSerializableExtra("bank_branch");
        assertEquals("建设银行上海虹桥支行", branch.branchBankName);
        // Only the name is filled in, so a hand-typed branch carries no bankAssociationNumber.
        assertNull(branch.bankAssociationNumber);
    }
}
