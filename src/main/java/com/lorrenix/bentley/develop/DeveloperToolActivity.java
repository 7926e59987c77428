/*
 * Shows the developer tool list: initView reads tool_info.json from the assets, parses it with
 * Gson into ToolInfo entries and hands them to a ToolAdapter inside a RecyclerView with spacing
 * decoration. The base class's own view setup runs first.
 */
package com.lorrenix.bentley.develop;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.BaseApplication;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.util.AssetUtils;

import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: DeveloperToolActivity
 * @Description:  开发测试入口界面
 */

public class DeveloperToolActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_developer_tool;
    }

    @Override
    protected void initView(Bundle inState) {
        super.initView(inState);
        setPageTitle("开发工具");

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(createLayoutManager());

        ToolAdapter adapter = new ToolAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration());

        String json = AssetUtils.readAsset(BaseApplication.getApp(), "tool_info.json");
        // Gson maps the JSON array to ToolInfo[], and Arrays.asList wraps that array in a
        // fixed-size list for the adapter.
        List<ToolInfo> infoList = Arrays.asList(new Gson().fromJson(json, ToolInfo[].class));
        adapter.addAll(infoList);

    }

}
