/*
 * Shows video face-sign work orders on two pages, unfinished and finished, each an
 * AvSignChatListFragment told which set it holds. While setting up its data, it initializes the
 * NIM client and stores the application context in AppContextHolder, guarded by
 * AppInitializer.initialized.
 */
package com.lorrenix.bentley.avchat;

import android.os.Bundle;

import com.lorrenix.bentley.AppInitializer;
import com.lorrenix.bentley.avchat.list.AvSignChatListFragment;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.abs.AbsPagersActivity;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.netease.nimlib.sdk.NIMClient;

import java.util.List;

public class AvSignChatListActivity extends AbsPagersActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("视频连线工单");

        new Thread() {
            @Override
            public void run() {
                super.run();
                // 初始化云信
                if (!AppInitializer.initialized) {
                    // The shared initialized flag keeps NIMClient.init and the context setup from
                    // repeating when this screen opens again.
                    NIMClient.init(AppContext.getApplication(), null, null);
                    AppContextHolder.setAppContext(AppContext.getApplication());
                    AppInitializer.initialized = true;
                }
            }
        }.run();
    }

    @Override
    protected int getInitialPage(List<TabInfo> tabs) {
        tabs.add(new TabInfo("未完成", AvSignChatListFragment.newInstance(false)));
        tabs.add(new TabInfo("已完成", AvSignChatListFragment.newInstance(true)));
        // Index 0 opens the screen on the unfinished tab.
        return 0;
    }
}
