/*
 * Drives the two-step staff-adding flow against a backend stub. The first screen loads roles and
 * rejects a bad mobile number. It then passes the name from the stub's existence check to the
 * second screen as an Intent extra, and the second screen posts the new account. The other test
 * checks the first screen's layout in native graphics mode: there is a single next-step control,
 * and the role marker's colour moves to the row that is clicked. A fresh stub is started before
 * each test and stopped after it, so answers and recorded requests never carry over.
 */
package com.lorrenix.bentley.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {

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
    public void staffIsAddedWithRoleAndName() throws Exception {
        // Two roles, with codes 2 and 3, must be in place before buildActivity, because the add
        // screen shows its role rows without any click, as the second test relies on.
        backend.put("v4/common/getRoleList.json", "[{\"code\":2,\"description\":\"销售\"},{\"code\":3,\"description\":\"店员\"}]");
        // The realName in this answer is the value that reaches the next screen as its "name"
        // extra and prefills the name field there.
        backend.put("v1/account/isExist.json", "{\"realName\":\"赵六\"}");
        Activity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        Screens.settle(1000);
        ((EditText) add.findViewById(R.id.edt_mobile)).setText("12345");
        // Five digits is refused as a contact number, and the toast text is read from the app's
        // own toast layout through tv_toast.
        add.findViewById(R.id.right_txt).performClick();
        assertEquals("请输入正确的联系电话", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) add.findViewById(R.id.edt_mobile)).setText("13500135000");
        add.findViewById(R.id.right_txt).performClick();
        // An eleven-digit number passes the check. The test captures the Intent the add screen
        // starts and builds the next screen from it by hand.
        Intent next = Screens.waitForNext(add, 3000);
        assertEquals("赵六", next.getStringExtra("name"));

        Activity addNext = Robolectric.buildActivity(AddNextActivity.class, next).setup().get();
        assertEquals("赵六", ((EditText) addNext.findViewById(R.id.edt_name)).getText().toString());
        addNext.findViewById(R.id.right_txt).performClick();
        // The body is read only after the add request and the screen's finish have been awaited;
        // get(0) on an empty request list would throw.
        Screens.await(backend, "v1/account/add.json");
        Screens.until(addNext::isFinishing);
        String body = backend.requests("v1/account/add.json").get(0);
        // Both the mobile from the first screen and the prefilled name must be in the one add
        // request.
        assertTrue(body.contains("13500135000") && body.contains("赵六"));
        assertTrue(addNext.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addScreenHasOneNextStepAndMarksThePickedRole() throws Exception {
        backend.put("v4/common/getRoleList.json", "[{\"code\":2,\"description\":\"销售\"},{\"code\":3,\"description\":\"店员\"}]");
        Activity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        // The visible title action marks the screen as laid out before the window is searched by
        // text.
        Screens.until(() -> add.findViewById(R.id.right_txt).isShown());
        ArrayList<View> next = new ArrayList<>();
        // The search runs over the whole decor view, so a second next-step control anywhere in the
        // window would fail the count of 1.
        add.getWindow().getDecorView().findViewsWithText(next, "下一步", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, next.size());
        RecyclerView roles = add.findViewById(R.id.rv_chosen_role);
        // Waits until both role rows exist, since getChildAt returns null for a row that is not
        // there yet.
        Screens.until(() -> roles.getChildCount() == 2);
        // The first row's marker colour is taken as the picked colour, and it must differ from the
        // second row's.
        int on = mark(roles, 0).getColor().getDefaultColor();
        assertTrue(on != mark(roles, 1).getColor().getDefaultColor());
        roles.getChildAt(1).performClick();
        Screens.save(add, "account_add");
        View picked = roles.getChildAt(1).findViewById(R.id.iv_choose_image);
        // After clicking row 1, the picked colour has moved: row 1 now shows it and row 0 no
        // longer does.
        assertTrue(on == mark(roles, 1).getColor().getDefaultColor() && on != mark(roles, 0).getColor().getDefaultColor());
        // The marker must be drawn more than one pixel high and square.
        assertTrue(picked.getHeight() > 1 && picked.getWidth() == picked.getHeight());
    }

    /**
     * Casts the row's marker image to GradientDrawable so its fill colour can be compared; any
     * other drawable type ends the test with a ClassCastException.
     */
    private static GradientDrawable mark(RecyclerView roles, int row) {
        return (GradientDrawable) ((ImageView) roles.getChildAt(row).findViewById(R.id.iv_choose_image)).getDrawable();
    }
}
