/*
 * Tests the lead screens, each against a stubbed backend started in setUp and stopped in tearDown.
 * The screens covered are the lead list with its keyword, status filter, tab labels and back
 * button; the search box that opens that list; the lead detail; the follow-up form; and the
 * comment detail with its replies. Each test builds an activity with Robolectric, waits until the
 * stubbed response shows in the views, then clicks views and checks either the toast text or the
 * JSON bodies the stub recorded. Several tests pass the activity to Screens.save under a name,
 * which is why native graphics mode is on.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.clue.ClueActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueDetailActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueKeyActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueSearchActivity;
import com.lorrenix.bentley.dms.activity.clue.CommentDetailActivity;
import com.lorrenix.bentley.dms.activity.customer.ClueFollowActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DmsClueTest {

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

    /** The rows of a list, laid out so that they can be read and clicked. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        // The 1080 by 1920 bounds give the list room for its rows; without a layout pass,
        // getChildAt returns null.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theLeadListIsFilteredByStatus() throws Exception {
        // The stub holds one lead. The intent carries from_type 25 and a keyword, and the first
        // request must echo that keyword.
        backend.put("v1/dms/clue/list.json", "{\"total\":1,\"list\":[{\"clueId\":9,\"name\":\"张先生\",\"mobile\":\"13800000000\"}]}");
        ClueActivity activity = Robolectric.buildActivity(ClueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClueActivity.class).putExtra("from_type", 25).putExtra("keyword", "张")).setup().get();
        Screens.await(backend, "v1/dms/clue/list.json");
        Screens.until(() -> "张先生".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
        assertTrue(backend.requests("v1/dms/clue/list.json").get(0).contains("\"keyword\":\"张\""));
        assertEquals("张先生", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        // The status filter opens a dialog whose option list must be laid out before row 6 can be
        // clicked.
        activity.findViewById(R.id.filter_status).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView options = laidOut((RecyclerView) dialog.findViewById(R.id.recycler_main));
        // Option row 6 must be sent as status 6 in a fresh list request.
        options.getChildAt(6).performClick();
        // Checks the latest request, not the first, because the filter click sends a new one; the
        // keyword from the intent must also survive the refilter.
        Screens.until(() -> backend.requests("v1/dms/clue/list.json").get(backend.requests("v1/dms/clue/list.json").size() - 1).contains("\"status\":6"));
        java.util.List<String> sent = backend.requests("v1/dms/clue/list.json");
        assertTrue(sent.toString(), sent.get(sent.size() - 1).contains("\"status\":6") && sent.get(sent.size() - 1).contains("\"keyword\":\"张\""));
    }

    @Test
    public void aServersRefusalOfTheKeyCluesLeavesNoLoadingDialog() throws Exception {
        // The key-clue list answers with a 500 error. Its message must appear on screen and the
        // loading dialog must be gone.
        backend.putError("v1/dms/clue/keyList.json", "500", "列表加载失败");
        ClueKeyActivity activity = Robolectric.buildActivity(ClueKeyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClueKeyActivity.class)).setup().get();
        // Both conditions must hold at the same moment: the error text is inside the decor view
        // and the latest dialog is no longer showing.
        Screens.until(() -> Screens.shows(activity.getWindow().getDecorView(), "列表加载失败") && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLeadListsTabsAndAddButtonHaveWords() throws Exception {
        backend.put("v1/dms/clue/list.json", "{\"total\":1,\"list\":[{\"clueId\":9,\"name\":\"张先生\",\"mobile\":\"13800000000\"}]}");
        // Built without extras, unlike the filter test, so the list loads with no keyword.
        ClueActivity activity = Robolectric.buildActivity(ClueActivity.class).setup().get();
        Screens.until(() -> "张先生".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
        Screens.save(activity, "dms_clue_list");
        int shown = 0;
        // Hidden tabs are skipped, so the check passes for whichever tabs the screen shows, as
        // long as at least two are shown and each has a non-empty label.
        for (int id : new int[]{R.id.filter_normal, R.id.filter_seller, R.id.filter_brand, R.id.filter_sort, R.id.filter_status}) {
            View tab = activity.findViewById(id);
            if (tab.isShown()) {
                shown++;
                assertTrue(((TextView) tab.findViewById(R.id.filter_text)).getText().length() > 0);
            }
        }
        assertTrue(shown >= 2);
        assertEquals("添加", ((TextView) activity.findViewById(R.id.right_txt)).getText().toString());
    }

    @Test
    public void theLeadListsBackButtonShowsAndGoesBack() throws Exception {
        ClueActivity activity = Robolectric.buildActivity(ClueActivity.class).setup().get();
        Screens.save(activity, "dms_clue_list_back");
        View back = activity.findViewById(R.id.left_btn);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // The back button must be visible, have a size, and lie horizontally within the window,
        // starting at or right of its left edge and ending at or left of its right edge.
        assertTrue(back.isShown() && at[0] >= 0 && back.getWidth() > 0 && back.getHeight() > 0 && at[0] + back.getWidth() <= activity.getWindow().getDecorView().getWidth());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSearchFromTheHomeOpensTheListWithItsKeyword() {
        ClueSearchActivity activity = Robolectric.buildActivity(ClueSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClueSearchActivity.class)
                        .putExtra("tag", ClueActivity.TAG).putExtra("from_home", true)).setup().get();
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("  ");
        // Only an ACTION_UP of the enter key is dispatched as the search trigger; a blank keyword
        // made of spaces must start nothing.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());

        input.setText("李");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // A real keyword opens ClueActivity with that keyword and from_type 25, the same extras
        // the filter test builds by hand.
        Intent list = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ClueActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("李", list.getStringExtra("keyword"));
        assertEquals(25, list.getIntExtra("from_type", 0));
    }

    @Test
    public void aLeadsDetailIsShownAndAFollowUpNeedsASeller() throws Exception {
        // A status of 1 in the stub must read as 状态：跟进中 on the detail screen.
        backend.put("v1/dms/clue/detail.json", "{\"clueId\":9,\"clientId\":7,\"name\":\"张先生\",\"mobile\":\"13800000000\",\"gender\":0,\"status\":1,\"level\":0}");
        ClueDetailActivity activity = Robolectric.buildActivity(ClueDetailActivity.class,
                ClueDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 9L)).setup().get();
        Screens.await(backend, "v1/dms/clue/detail.json");
        Screens.until(() -> "状态：跟进中".equals(((TextView) activity.findViewById(R.id.tv_status)).getText().toString()));
        // The detail is requested with the lead id 9 that was passed to newIntent.
        assertTrue(backend.requests("v1/dms/clue/detail.json").get(0).contains("\"id\":9"));
        assertEquals("张先生", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("状态：跟进中", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        Screens.save(activity, "dms_clue_detail");

        // The stubbed detail names no seller, so the follow button must refuse with a toast.
        activity.findViewById(R.id.btn_follow).performClick();
        assertEquals("请先分配该条线索", Screens.toast());
    }

    @Test
    public void aFollowUpNeedsAStatusAndIsThenSaved() throws Exception {
        // Two stubs feed the form, the lead's follow info and the follow setting, and the test
        // waits for both.
        backend.put("v1/dms/clue/followInfo.json", "{\"clueId\":9,\"code\":\"C9\",\"source\":\"展厅\",\"statusCode\":1,\"levelCode\":1}");
        backend.put("v1/dms/follow/setting.json", "{\"type\":1}");
        ClueFollowActivity activity = Robolectric.buildActivity(ClueFollowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClueFollowActivity.class).putExtra("clue_id", 9L)).setup().get();
        Screens.await(backend, "v1/dms/follow/setting.json");
        // The status list must hold more than seven rows, so that row 7 exists for the save below.
        Screens.until(() -> !backend.requests("v1/dms/clue/followInfo.json").isEmpty() && ((RecyclerView) activity.findViewById(R.id.recycler_status)).getAdapter().getItemCount() > 7);
        assertTrue(backend.requests("v1/dms/clue/followInfo.json").get(0).contains("\"clueId\":9"));
        // The form, not the loading view, shows once the follow settings have come.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_view).getVisibility());
        assertTrue(activity.findViewById(R.id.tv_status_cur).isShown());
        Screens.save(activity, "dms_clue_follow");

        RecyclerView statuses = laidOut((RecyclerView) activity.findViewById(R.id.recycler_status));
        // Row 1 is a status that needs a next-revisit time, so the save that follows is refused by
        // toast.
        statuses.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("下次回访时间为必填项", Screens.toast());

        // The list is laid out again before row 7 is clicked. That status saves without a revisit
        // time and is sent as status 7, together with the code C9 from the follow info.
        laidOut((RecyclerView) activity.findViewById(R.id.recycler_status)).getChildAt(7).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        Screens.await(backend, "v1/dms/follow/save.json");
        String sent = backend.requests("v1/dms/follow/save.json").get(0);
        assertTrue(sent, sent.contains("\"status\":7") && sent.contains("\"code\":\"C9\""));
    }

    @Test
    public void aCommentTheServerRefusesStaysAndTheNextIsSent() throws Exception {
        // The detail allows comments on operation 5, and the first add fails with a 400 whose
        // message the screen must show.
        backend.put("v1/dms/comment/detail.json", "{\"customerId\":7,\"clueId\":9,\"canComment\":true,\"operation\":{\"id\":5,\"title\":\"到店跟进\",\"record\":\"电话回访\"},\"comments\":[]}");
        backend.putError("v1/dms/comment/add.json", "400", "批注内容不能为空");
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class,
                CommentDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 5L, false, true)).setup().get();
        Screens.await(backend, "v1/dms/comment/detail.json");
        Screens.until(() -> "到店跟进".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("到店跟进", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.btn_note).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with empty content still sends the request, and the server's refusal comes
        // back as a toast; the dialog stays for a second try.
        dialog.findViewById(R.id.btn_confirm).performClick();
        Screens.await(backend, "v1/dms/comment/add.json");
        Screens.until(() -> "批注内容不能为空".equals(Screens.toast()));
        assertEquals("批注内容不能为空", Screens.toast());

        // Replacing the stub turns the next add into a success. The second recorded request (index
        // 1) must carry operation id 5 and the typed text.
        backend.put("v1/dms/comment/add.json", "{}");
        ((EditText) dialog.findViewById(R.id.et_content)).setText("本周再约到店");
        dialog.findViewById(R.id.btn_confirm).performClick();
        Screens.until(() -> backend.requests("v1/dms/comment/add.json").size() > 1 && "批注成功".equals(Screens.toast()));
        String sent = backend.requests("v1/dms/comment/add.json").get(1);
        assertTrue(sent, sent.contains("\"operationId\":5") && sent.contains("\"content\":\"本周再约到店\""));
        assertEquals("批注成功", Screens.toast());
    }

    @Test
    public void aReplyAfterTappingAnotherUsersCommentIsFiledUnderThatComment() throws Exception {
        // One existing comment, id 11 written by user 99, which the reply must be filed under.
        backend.put("v1/dms/comment/detail.json", "{\"customerId\":7,\"clueId\":9,\"canComment\":true,\"operation\":{\"id\":5,\"title\":\"到店跟进\",\"record\":\"电话回访\"},"
                + "\"comments\":[{\"id\":11,\"userId\":99,\"userName\":\"李经理\",\"content\":\"请尽快回访\"}]}");
        backend.put("v1/dms/comment/add.json", "{}");
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class,
                CommentDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 5L, false, true)).setup().get();
        // Screens.laidOut gives the comment list a size, so its first row exists before it is
        // read.
        Screens.until(() -> Screens.laidOut((RecyclerView) activity.findViewById(R.id.rv_comment_list)).getChildCount() > 0);
        View comment = ((RecyclerView) activity.findViewById(R.id.rv_comment_list)).getChildAt(0);
        comment.performClick();
        // Tapping the row opens a dialog that is dismissed here; the row's own reply button then
        // opens the input dialog.
        ShadowDialog.getLatestDialog().dismiss();

        comment.findViewById(R.id.btn_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("好的");
        dialog.findViewById(R.id.btn_confirm).performClick();
        Screens.await(backend, "v1/dms/comment/add.json");
        String sent = backend.requests("v1/dms/comment/add.json").get(0);
        // The reply must carry the tapped comment's id as parentId and its author as replyUserId.
        assertTrue(sent, sent.contains("\"parentId\":11") && sent.contains("\"replyUserId\":99"));
    }
}
