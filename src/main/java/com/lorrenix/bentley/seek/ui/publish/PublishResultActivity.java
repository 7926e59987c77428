/*
 * Shows the screen that follows a published seek, with an optional list of recommended car sources
 * built by the source module's adapter. initData finds the views first and then reads the
 * arguments. They come from the saved-state bundle when the activity is recreated, otherwise from
 * the launching intent, under the same keys that onSaveInstanceState writes back. The
 * recommendation block is hidden when the list is null or empty, or when the source module is not
 * assembled. Clicks route to the seek tab, a new seek selection or the series list, and
 * interceptBack posts a Count(1) event on RxBus.
 */
package com.lorrenix.bentley.seek.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.event.Count;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.model.SeekNotice;
import com.lorrenix.bentley.seek.ui.common.SeekSelectActivity;

import java.io.Serializable;
import java.util.List;

public class PublishResultActivity extends AbsActivity {
    NestedScrollView scrollContent;
    TextView recommendTv;
    LinearLayout recommendLl;
    RelativeLayout moreRl;
    TextView moreTv;
    RecyclerView recommendRv;

    private SeekNotice shareInfo;
    private long brandId, modelId, seriesId;
    private String modelName, seriesName;
    private List<CarInfo> carSourceList;

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_seek_publish_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initPageViews must run before loadArgs, because loadArgs sets visibility and the adapter
        // on these views and would hit null fields otherwise.
        initPageViews();
        loadArgs(savedInstanceState);
        setToolbarTitle("发布结果");
    }

    private void initPageViews() {
        scrollContent = (NestedScrollView) findView(R.id.content_nsv);
        recommendRv = (RecyclerView) findView(R.id.recommend_rv);
        recommendTv = (TextView) findView(R.id.recommend_tv);
        recommendLl = (LinearLayout) findView(R.id.recommend_ll);
        moreRl = (RelativeLayout) findView(R.id.more_rl);
        moreTv = (TextView) findView(R.id.more_tv);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys here must match those read in loadArgs. The cast of carSourceList requires the
        // list instance to implement Serializable.
        outState.putSerializable("share_info", shareInfo);
        outState.putLong("brandId", brandId);
        outState.putString("modelName", modelName);
        outState.putLong("modelId", modelId);
        outState.putLong("seriesId", seriesId);
        outState.putString("seriesName", seriesName);
        outState.putSerializable("carSourceList", (Serializable) carSourceList);
    }

    private void loadArgs(Bundle savedInstanceState) {
        // Saved state wins over the intent; a missing long key falls back to 0, and a missing
        // string or list key gives null.
        if (savedInstanceState != null) {
            shareInfo = (SeekNotice) savedInstanceState.getSerializable("share_info");
            brandId = savedInstanceState.getLong("brandId", 0);
            modelName = savedInstanceState.getString("modelName");
            modelId = savedInstanceState.getLong("modelId", 0);
            seriesId = savedInstanceState.getLong("seriesId", 0);
            seriesName = savedInstanceState.getString("seriesName");
            carSourceList = (List<CarInfo>) savedInstanceState.getSerializable("carSourceList");
        } else {
            Intent intent = getIntent();
            shareInfo = (SeekNotice) intent.getSerializableExtra("share_info");
            brandId = intent.getLongExtra("brandId", 0);
            modelName = intent.getStringExtra("modelName");
            modelId = intent.getLongExtra("modelId", 0);
            seriesId = intent.getLongExtra("seriesId", 0);
            seriesName = intent.getStringExtra("seriesName");
            carSourceList = (List<CarInfo>) intent.getSerializableExtra("carSourceList");
        }

        if (carSourceList == null || carSourceList.size() == 0) {
            recommendLl.setVisibility(View.GONE);
            recommendTv.setVisibility(View.GONE);
        } else {
            // With 3 items the "more" link is hidden; with 5 or more it is shown.
            if (carSourceList.size() < 5) {
                moreTv.setVisibility(View.GONE);
            } else {
                moreTv.setVisibility(View.VISIBLE);
            }
            recommendLl.setVisibility(View.VISIBLE);
            recommendTv.setVisibility(View.VISIBLE);
            try {
                // If the source module is not assembled, the catch hides the block again even
                // though it was made visible above, so an empty heading is never left on screen.
                RecyclerArrayAdapter adapter = (RecyclerArrayAdapter) ModuleLocator.getSourceModule().createSkuAdapter(this, carSourceList);
                recommendRv.setLayoutManager(createLinearLayoutManager());
                // Nested scrolling is off, so the list scrolls with the outer NestedScrollView
                // instead of on its own.
                recommendRv.setNestedScrollingEnabled(false);
                recommendRv.setAdapter(adapter);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
                recommendLl.setVisibility(View.GONE);
                recommendTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any view id other than continue_seek_tv finishes this screen right after its action.
     * Continuing keeps the screen open so that openSeekChoose's callback can close it once a seek
     * is chosen.
     */
    public void btnClick(View view) {
        if (view.getId() == R.id.my_seek_tv) {
            SeekNavigator.openSeekTabAt(this, 0, true);
        } else if (view.getId() == R.id.continue_seek_tv) {
            openSeekChoose();
        }else if(view.getId() == R.id.more_tv){
            try {
                ModuleLocator.getSourceModule().openSeriesSkuList(this, modelName, seriesId, seriesName);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }
        if(view.getId()!=R.id.continue_seek_tv)
            finish();
    }

    /**
     * Logs the click and checks the person's info. It then opens selection as seek type 1, and
     * when a seek detail comes back it starts SeekPublishActivity and finishes this result screen.
     */
    private void openSeekChoose() {
        trackPage("seek_car_choose_normal_click");
        EventTracker.trackEventWithContent("lorrenix_publishseekchoose_bottom_block_click", "commonseek_left");
        AuthGuard.checkPersonInfo(this, () -> SeekSelectActivity.start(this, 1, seekDetail -> {
            startActivity(SeekPublishActivity.createIntentForModel(this, seekDetail));
            finish();
        }));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go straight to the window and fall back to onTouchEvent if nothing consumes
        // them, which skips the onUserInteraction call that Activity.dispatchTouchEvent would
        // make.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected boolean interceptBack() {
        // Posts Count(1) each time this runs, then returns false.
        RxBus.getInstance().post(new Count(1));
        return false;
    }
}
