package com.lorrenix.bentley.seek.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.seek.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineSeekActivityTest {
    private static final String TOP = "/v1/seekCar/topSeekCar.json";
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
    public void mySeeksAreListedAndOneIsRefreshedToTheTop() throws Exception {
        backend.put(TOP, "{\"flag\":1}");
        backend.put("/v2/seekCarBid/mySeekCarList.json", "{\"searchResult\":[{\"seekId\":801,\"seekType\":1,\"status\":1,\"carInfo\":\"奥迪A6L 2024款\",\"cityName\":\"杭州\"}]}");
        // The other two tabs and the badges ask too: nothing new there.
        backend.put("/v1/seekCar/newClueNum.json", "{\"clueCount\":0}");
        backend.put("/v1/seekCarCommon/myRedPoint.json", "{}");
        backend.put("/v1/seekCarBid/myClueList.json", "{\"myClueList\":[]}");
        backend.put("/v1/seekCarBid/myReceiveQuoteList.json", "{\"searchResult\":[]}");
        MineSeekActivity activity = Robolectric.buildActivity(MineSeekActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineSeekActivity.class)).setup().get();
        Screens.settle(800);

        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.view_seek_car_list)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, ((RecyclerArrayAdapter) list.getAdapter()).getCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_my_seek_refresh_view).performClick();
        Screens.settle(500);
        assertTrue(backend.requests(TOP).get(0).contains("\"seekId\":801"));
    }
}
