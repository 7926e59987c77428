/*
 * Follows a found seek into the deposit guarantee. The success screen's apply button asks
 * prepareSecureTrans for the seek's quotes and starts the choose-source screen. That screen must
 * refuse a commit with nothing chosen, and it must start the order screen with the chosen quote's
 * id. Posting a ToggleConfig on RxBus then has to close both screens. setUp stores a user with a
 * session and a verify state of 20, and tearDown clears it.
 */
package com.lorrenix.bentley.seek.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basicbiz.toggle.ToggleConfig;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.ui.seekdetail.success.SeekSuccessActivity;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderCreate2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

/** A found seek applies for the deposit guarantee: the buyer picks which quote's car it was, and the order opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ChooseSourceToOrderActivityTest {
    /**
     * Fresh for each test; started in setUp and stopped in tearDown.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        // A stored verify state of 20 means this test expects the apply button to go straight to
        // choosing a source, not to the verify page.
        user.mPersonVerifyState = 20;
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void aFoundSeekOrdersWithTheChosenQuote() throws Exception {
        // Two quotes, ids 5 and 6; row 1 holds id 6, which the order must carry.
        backend.put("/v1/seekCar/prepareSecureTrans.json", "{\"quoteInfoList\":[{\"quoteId\":5,\"realName\":\"王先生\",\"quotePriceStr\":\"28.5万\"},"
                + "{\"quoteId\":6,\"realName\":\"李女士\",\"quotePriceStr\":\"29万\"}]}");
        SeekSuccessActivity success = Robolectric.buildActivity(SeekSuccessActivity.class,
                SeekSuccessActivity.createIntent(RuntimeEnvironment.getApplication(), 88L)).setup().get();
        success.findViewById(R.id.seek_success_dg_apply).performClick();
        Intent choose = Screens.waitForNext(success, 1000);
        // The seek id 88 from createIntent must be in the prepare request.
        assertTrue(backend.requests("/v1/seekCar/prepareSecureTrans.json").get(0).contains("\"seekId\":88"));
        assertEquals(ChooseSourceToOrderActivity.class.getName(), choose.getComponent().getClassName());

        // The captured intent builds the choose screen, so it receives what the success screen put
        // in it.
        ChooseSourceToOrderActivity activity = Robolectric.buildActivity(ChooseSourceToOrderActivity.class, choose).setup().get();
        // A commit before any row is picked must only show the prompt toast.
        activity.findViewById(R.id.choose_source_commit).performClick();
        assertEquals("请选择匹配车源", Screens.toast());
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.choose_source_list)).getRecyclerView();
        // An exact measure and layout gives the list bound view holders so row 1 can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.save(activity, "seek_choose_source");
        activity.findViewById(R.id.choose_source_commit).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnsureOrderCreate2Activity.class.getName(), order.getComponent().getClassName());
        // biz_key1 holds the chosen quote's id, 6 from row 1, not the first row's 5.
        assertEquals(6L, order.getLongExtra("biz_key1", 0));

        // The order screen reports the order made: both screens close with a result.
        RxBus.getInstance().post(new ToggleConfig(true));
        // The short settle lets the bus event reach both screens before their state is read.
        Screens.settle(100);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(success.isFinishing());
    }
}
