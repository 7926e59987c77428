/*
 * Shows the result after publishing source cars. It reads the seek list and the series and model
 * data from the launching intent built by newIntent, asks the seek module to render that list into
 * a container, and offers three ways on: the source manager, publishing again, or publishing a
 * seek. initData binds the views before loading data, because loadData needs the container and the
 * click targets.
 */
package com.lorrenix.bentley.source.activity.source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.entry.event.Count;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.source.R;

import java.util.ArrayList;

public class SourceResultActivity extends AbsActivity {
    private LinearLayout container;
    private ArrayList<String> seekInfos = new ArrayList<>();
    private String modelName;
    private String seriesName;
    private long seriesId;

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_source_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Views are bound first because showRecommendList needs container to be set.
        setToolbarTitle("发布结果");
        bindResultViews();
        loadData();
    }

    protected void bindResultViews() {
        container = (LinearLayout) findView(R.id.recommend_list_container_layout);
        findView(R.id.a_s_r_my_source).setOnClickListener(v -> openSourceManager());
        findView(R.id.a_s_r_republish_tv).setOnClickListener(v -> publishAgain());
    }

    private void loadData() {
        Intent data = getIntent();
        if (data != null) {
            // This returns null when the extra is absent, so seekInfos may be null from here; the
            // check below allows for that.
            seekInfos = data.getStringArrayListExtra("seek_infos");

            // Defaults to -1 when the intent has no series id.
            seriesId = data.getLongExtra("seriesId", -1);
            seriesName = data.getStringExtra("seriesName");
            modelName = data.getStringExtra("modelName");
        }

        //展示推荐列表
        showRecommendList(seekInfos);

        // The more link appears only with at least 5 entries: 4 hides it, 5 shows it and wires its
        // click.
        if (seekInfos == null || seekInfos.size() < 5) {
            findView(R.id.a_s_r_more_seeks).setVisibility(View.GONE);
        } else {
            findView(R.id.a_s_r_more_seeks).setVisibility(View.VISIBLE);
            findView(R.id.more_arror_layout).setOnClickListener(v -> publishSeeks());

        }
    }

    /**
     * 继续发布
     */
    public void publishAgain() {
        // Passes finish as the callback, so this screen closes through it.
        SourceCarSelectActivity.startWithCallback(this, this::finish);
    }

    /**
     * 打开源头管理页面
     */
    public void openSourceManager() {
        startActivity(new Intent(this, SourceManagerActivity.class));
        finish();
    }

    /**
     * 前往发布求购
     */
    public void publishSeeks() {
        // If the seek module is not assembled, the error is only printed and the screen still
        // finishes.
        try {
            ModuleLocator.getSeekModule().openSeekMain(this, modelName, seriesName, seriesId);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
        finish();
    }

    private void showRecommendList(ArrayList<String> recommend) {
        try {
            ModuleLocator.getSeekModule().bindSeekList(container, recommend);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected boolean interceptBack() {
        // Every back press through interceptBack posts a Count of 0 on RxBus before returning
        // false.
        RxBus.getInstance().post(new Count(0));
        return false;
    }

    /**
     * The extra keys must match those read in loadData.
     */
    public static Intent newIntent(Context context, ArrayList<String> seekInfos, String modelName, String seriesName, long seriesId) {
        Intent intent = new Intent(context, SourceResultActivity.class);
        intent.putStringArrayListExtra("seek_infos", seekInfos);
        //下面为创建求购时的必要参数
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("modelName", modelName);
        intent.putExtra("seriesName", seriesName);
        return intent;
    }
}
