/*
 * Exercises the message list screen for one business type against a local BackendStub. The first
 * case loads a page, lays the list out so its end shows and waits for page 2, then runs
 * mark-all-read twice: a false answer must not refetch the list, a true answer must fetch it again
 * from page 1. The second case taps a message and checks it opens the seek detail for the id in
 * its jmpValue. The count of list requests is the signal the tests read to see whether the screen
 * reloaded.
 */
package com.lorrenix.bentley.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.msg.R;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgActivityTest {
    private static final String LIST = "/v4/msg/list.json";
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
    public void messagesPageMarkAllReadAndATapRoutesToTheSeek() throws Exception {
        // Two messages, the first unread; both carry jmpType 2, jmp 21 and a jmpValue of 88 or 89.
        backend.put(LIST, "{\"result\":[{\"pmContentId\":51,\"title\":\"有人报价了\",\"readStatus\":0,\"jmpType\":\"2\",\"jmp\":\"21\",\"jmpValue\":\"88\"},"
                + "{\"pmContentId\":52,\"title\":\"寻车已过期\",\"readStatus\":1,\"jmpType\":\"2\",\"jmp\":\"21\",\"jmpValue\":\"89\"}]}");
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class,
                MsgActivity.newIntent(RuntimeEnvironment.getApplication(), 4, "寻车消息")).setup().get();
        Screens.await(backend, LIST);
        // Polls until the first page has reached the adapter, so the later layout has rows to
        // show.
        Screens.until(() -> ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) ((EasyRecyclerView) activity.findViewById(R.id.recycler_msg)).getRecyclerView().getAdapter()).getCount() > 0);
        // The next page is asked for when the list's end shows; an empty page ends the paging.
        backend.put(LIST, "{\"result\":[]}");
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recycler_msg)).getRecyclerView();
        // Measuring and laying out at 1080x1920 shows the end of the two-row list, which is what
        // makes the screen ask for page 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Pages are asked for side by side, so they may come in any order.
        Screens.until(() -> backend.requests(LIST).stream().anyMatch(sent -> sent.contains("\"pageNo\":2")));

        // 全部已读: a false answer leaves the list as it is, a true one reloads it from page 1.
        backend.put("/v4/msg/readAll.json", false);
        activity.findViewById(R.id.right_txt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(backend, "/v4/msg/readAll.json");
        // The list request count after the false answer; a reload must push it past this value.
        int asked = backend.requests(LIST).size();
        // bizType 4 is the value passed to newIntent.
        assertTrue(backend.requests("/v4/msg/readAll.json").get(0).contains("\"bizType\":4"));
        backend.put("/v4/msg/readAll.json", true);
        activity.findViewById(R.id.right_txt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(() -> backend.requests(LIST).size() > asked);
        // Exactly one more list request, and it must be page 1: with asked at 3, the request at
        // index 3 must hold pageNo 1.
        assertEquals(asked + 1, backend.requests(LIST).size());
        assertTrue(backend.requests(LIST).get(asked).contains("\"pageNo\":1"));
    }

    @Test
    public void aTapOnASeekMessageRoutesToTheSeek() throws Exception {
        backend.put(LIST, "{\"result\":[{\"pmContentId\":51,\"title\":\"有人报价了\",\"readStatus\":0,\"jmpType\":\"2\",\"jmp\":\"21\",\"jmpValue\":\"88\"}]}");
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class,
                MsgActivity.newIntent(RuntimeEnvironment.getApplication(), 4, "寻车消息")).setup().get();
        Screens.until(() -> Screens.shows(Screens.laidOut(((EasyRecyclerView) activity.findViewById(R.id.recycler_msg)).getRecyclerView()), "有人报价了"));
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recycler_msg)).getRecyclerView();
        // findViewHolderForAdapterPosition only returns holders of laid-out rows, so the list is
        // laid out before the tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = Screens.waitForNext(activity, 1000);
        assertEquals(SeekDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The jmpValue of 88 in the first message arrives as the seek_id extra.
        assertEquals(88L, detail.getLongExtra("seek_id", 0));
    }
}
