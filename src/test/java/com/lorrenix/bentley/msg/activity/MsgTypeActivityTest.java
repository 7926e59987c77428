/*
 * Walks from the message categories screen into one category's list against a local BackendStub.
 * The categories screen shows each type's unread count, and tapping a type yields an intent
 * carrying its bizType. That intent is then used to build MsgActivity, whose list request must
 * carry the same bizType, and tapping an unread message posts a read call and hides its unread
 * tag. Screens.save is called on both screens once they show their data.
 */
package com.lorrenix.bentley.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.msg.R;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class MsgTypeActivityTest {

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

    /**
     * Lays the list out at 1080x1920 on every call, because findViewHolderForAdapterPosition
     * returns null for rows that are not laid out, and a rebind after data changes can replace the
     * holder.
     */
    private static View row(EasyRecyclerView list, int position) {
        RecyclerView recycler = list.getRecyclerView();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoriesShowUnreadCountsAndAMessageTapMarksItRead() throws Exception {
        // Type 3 has 120 new messages, type 5 has none, which gives one row with a count and one
        // without.
        backend.put("/v4/msg/box.json", "[{\"bizType\":3,\"bizTypeName\":\"交易消息\",\"title\":\"订单已付款\",\"hasNew\":true,\"newCount\":120},"
                + "{\"bizType\":5,\"bizTypeName\":\"系统消息\",\"title\":\"欢迎使用\",\"hasNew\":false,\"newCount\":0}]");
        MsgTypeActivity types = Robolectric.buildActivity(MsgTypeActivity.class).setup().get();
        Screens.until(() -> Screens.shows(Screens.laidOut(((EasyRecyclerView) types.findViewById(R.id.recycler_msg)).getRecyclerView()), "系统消息"));
        Screens.save(types, "msg_types");
        EasyRecyclerView typeList = types.findViewById(R.id.recycler_msg);
        assertEquals(2, typeList.getRecyclerView().getAdapter().getItemCount());
        TextView count = row(typeList, 0).findViewById(R.id.tv_msg_num);
        // A count of 120 is shown as "...", not as the number.
        assertEquals("...", count.getText().toString());
        // With newCount 0 the count view is hidden rather than showing zero.
        assertEquals(View.GONE, row(typeList, 1).findViewById(R.id.tv_msg_num).getVisibility());

        row(typeList, 0).performClick();
        Intent open = Screens.waitForNext(types, 1000);
        // The tapped row passes its bizType, 3, as the biz_type extra.
        assertEquals(3, open.getIntExtra("biz_type", 0));

        backend.put("/v4/msg/list.json", "{\"result\":[{\"pmContentId\":41,\"title\":\"订单已付款\",\"readStatus\":0,\"jmpType\":\"2\",\"jmp\":\"abc\"}]}");
        // Building MsgActivity from the captured intent carries biz_type 3 into the list request
        // checked below.
        MsgActivity messages = Robolectric.buildActivity(MsgActivity.class, open).setup().get();
        Screens.until(() -> Screens.shows(Screens.laidOut(((EasyRecyclerView) messages.findViewById(R.id.recycler_msg)).getRecyclerView()), "订单已付款"));
        EasyRecyclerView list = messages.findViewById(R.id.recycler_msg);
        View first = row(list, 0);
        // readStatus 0 makes the unread tag visible before the tap.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_msg_unread_tag).getVisibility());
        first.performClick();
        Screens.await(backend, "/v4/msg/read.json");
        // The row is fetched again on each poll, so the hidden tag is read from the view after the
        // read call has rebound the row.
        Screens.until(() -> row(list, 0).findViewById(R.id.tv_msg_unread_tag).getVisibility() == View.GONE);
        assertTrue(backend.requests("/v4/msg/list.json").get(0).contains("\"bizType\":3"));
        assertTrue(backend.requests("/v4/msg/read.json").get(0).contains("\"pmContentId\":41"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_msg_unread_tag).getVisibility());
        Screens.save(messages, "msg_list");
    }
}
