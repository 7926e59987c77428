/*
 * Covers two dealer entry flows against a BackendStub that each test starts and stops. The apply
 * flow is checked for its mobile rule, for the JSON it posts and for the screen it opens next. The
 * home flow is checked for error-then-reload, for its search shortcut and for the colour change on
 * the message button. Each response is stubbed by path before the screen asks for it. Sent bodies
 * are read back from the stub as strings.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.DmsHomeActivity;
import com.lorrenix.bentley.dms.activity.apply.DmsApplyActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DmsEntryTest {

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
    public void aDealerAppliesWithAValidMobileAndTheApplyScreenOpensAgain() throws Exception {
        // An empty JSON object is enough for the apply info call, so the screen can reach its
        // apply button.
        backend.put("v1/dms/apply/info.json", "{}");
        DmsApplyActivity activity = Robolectric.buildActivity(DmsApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DmsApplyActivity.class)).setup().get();
        Screens.settle(1000);
        activity.findViewById(R.id.btn_apply).performClick();
        Screens.settle(200);

        ((EditText) activity.findViewById(R.id.et_name)).setText("王经理");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("1380000");
        ((EditText) activity.findViewById(R.id.et_company)).setText("星途汽车销售有限公司");
        // The 7-digit mobile fails the rule that the 11-digit one below passes. If this tap had
        // posted, get(0) further down would read a body without the valid mobile and the check
        // would fail.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写正确的手机号", Screens.toast());

        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000000");
        activity.findViewById(R.id.btn_submit).performClick();
        // The intent returned here must name the apply screen itself, as the last assertion shows.
        Intent again = Screens.waitForNext(activity, 2000);
        String sent = backend.requests("v1/dms/apply/submit.json").get(0);
        // The body doubles as the failure message, so a mismatch prints what was actually posted.
        assertTrue(sent, sent.contains("\"name\":\"王经理\"") && sent.contains("\"mobile\":\"13800000000\"") && sent.contains("\"companyName\":\"星途汽车销售有限公司\""));
        assertEquals(DmsApplyActivity.class.getName(), again.getComponent().getClassName());
    }

    /**
     * Native graphics give the message button a real width and drawable colours that can be
     * compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHomeShowsItsFiguresOpensTheLeadSearchAndMarksUnreadMessages() throws Exception {
        // The first index load fails with code 500, and its message must appear in the error note.
        backend.putError("v1/dms/home/index.json", "500", "系统繁忙");
        DmsHomeActivity activity = Robolectric.buildActivity(DmsHomeActivity.class,
                DmsHomeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Screens.until(() -> "系统繁忙".equals(((TextView) activity.findViewById(R.id.error_load_note)).getText().toString()));
        assertEquals("系统繁忙", ((TextView) activity.findViewById(R.id.error_load_note)).getText().toString());

        // This success is stubbed only now, so the reload tap fills the title and the first load
        // does not.
        backend.put("v1/dms/home/index.json", "{\"unreadCount\":2,\"items\":[{\"title\":\"今日待跟进\",\"value\":\"3\"}]}");
        activity.findViewById(R.id.reload).performClick();
        Screens.until(() -> "今日待跟进".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("今日待跟进", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        Screens.save(activity, "dms_home");
        assertEquals("搜索", ((TextView) activity.findViewById(R.id.right_txt2)).getText().toString());
        activity.findViewById(R.id.right_txt2).performClick();
        Intent search = Screens.waitForNext(activity, 500);
        assertEquals(ClueSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen learns which list it serves from the tag extra.
        assertEquals(ClueActivity.TAG, search.getStringExtra("tag"));

        TextView message = activity.findViewById(R.id.right_txt);
        // Index 1 of getCompoundDrawables is the top drawable. Its colour before the tap is kept
        // to compare with the colour after it.
        int unread = ((GradientDrawable) message.getCompoundDrawables()[1]).getColor().getDefaultColor();
        assertTrue("消息".equals(message.getText().toString()) && message.getWidth() > 0);
        message.performClick();
        // The index reported unreadCount 2, and tapping messages must change the top drawable's
        // colour.
        assertTrue(unread != ((GradientDrawable) message.getCompoundDrawables()[1]).getColor().getDefaultColor());
    }
}
