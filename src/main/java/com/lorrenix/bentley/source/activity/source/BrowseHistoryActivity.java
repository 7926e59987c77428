/*
 * Shows browse history for one car source and tag in two tabs, each a BrowseHistoryListFragment:
 * type 1 for source views and type 2 for phone visits. start passes the ids as extras, initData
 * reads them into fields, and getInitialPage builds both tabs from those fields and selects the
 * first.
 */
package com.lorrenix.bentley.source.activity.source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsPagersActivity;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.fragment.BrowseHistoryListFragment;

import java.util.List;

/**
 *   浏览记录
 */
public class BrowseHistoryActivity extends AbsPagersActivity {

    private long carId; // 车源id
    private long tagId; // 标签id

    /**
     * 启动页面
     * @param context 上下文
     * @param carId 车源id
     * @param tagId 标签id
     */
    public static void start(Context context,
                             long carId,
                             long tagId) {
        Intent intent = new Intent(context, BrowseHistoryActivity.class);
        intent.putExtra("car_id", carId);
        intent.putExtra("tag_id", tagId);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("浏览记录");
        // Missing extras leave both ids at 0.
        carId = getIntent().getLongExtra("car_id", 0);
        tagId = getIntent().getLongExtra("tag_id", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_browse_history;
    }

    @Override
    protected int getInitialPage(List<TabInfo> tabInfos) {
        // The fragments take the ids from the fields filled in initData. The 0 returned below
        // selects the source-view tab.
        BrowseHistoryListFragment fragment1 = BrowseHistoryListFragment.newInstance(1, carId, tagId);
        BrowseHistoryListFragment fragment2 = BrowseHistoryListFragment.newInstance(2, carId, tagId);
        TabInfo browseTab = new TabInfo("车源浏览", fragment1);
        TabInfo phoneTab = new TabInfo("电话访问", fragment2);
        tabInfos.add(browseTab);
        tabInfos.add(phoneTab);
        return 0;
    }
}
