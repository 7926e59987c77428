/*
 * Shows the developer tool menu and routes each tap to a tool screen or an in-place action.
 * initData builds the list, sets up a CommonAdapter and fills it from createItems. The click
 * handler looks up the tapped item in the items field and switches on its id, not on its position.
 * This relies on items being assigned before any click arrives, and on the adapter showing the
 * same list in the same order.
 */
package com.lorrenix.bentley.basic.service.develop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.develop.account.AccountChangeActivity;
import com.lorrenix.bentley.basic.service.develop.location.LocationTestActivity;
import com.lorrenix.bentley.basic.service.develop.network.NetChangeActivity;
import com.lorrenix.bentley.basic.service.develop.web.SessionSetActivity;
import com.lorrenix.bentley.basic.service.develop.web.WebJumpActivity;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeveloperToolActivity extends AbsActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_tool;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("开发工具");
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addItemDecoration(new SepMarginLeftLine());
        CommonAdapter adapter = new CommonAdapter(this);
        adapter.setOnItemClickListener(position -> {
            // Display order differs from ids. For example, position 1 holds id 3, so tapping the
            // second row opens WebJumpActivity. Id 6 has no case and falls to default, so that row
            // does nothing.
            switch (((DevToolItem) items.get(position)).id) {
                case 0:
                    startActivity(new Intent(DeveloperToolActivity.this, NetChangeActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(DeveloperToolActivity.this, AccountChangeActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(this, LocationTestActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(this, WebJumpActivity.class));
                    break;
                case 8:
                    // 复制当前sessionId到剪切板
                    String sessionId = SessionHolder.getSessionId();
                    // An empty session id only shows a toast, and the clipboard is left untouched.
                    if(StringUtils.isEmpty(sessionId)) {
                        ToastUtils.show("sessionId为空");
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The session id goes onto the system clipboard as plain text.
                        android.content.ClipData clip = android.content.ClipData.newPlainText("Label", sessionId);
                        clipboard.setPrimaryClip(clip);
                        ToastUtils.show("sessionId:" + sessionId + " 已复制到剪切板");
                    }
                    break;
                case 10:
                    startActivity(new Intent(this, SessionSetActivity.class));
                    break;
                default:
                    break;
            }
        });
        // The same list instance is stored in items and given to the adapter, so positions the
        // adapter reports index correctly into items.
        items = createItems();
        adapter.addItems(items);
        recyclerView.setAdapter(adapter);
    }

    private List<CommonAdapter.Item2> items;

    /**
     * List order sets the on-screen order, and each id selects the action; a new tool needs both
     * an entry here and a matching case in the click switch.
     */
    private List<CommonAdapter.Item2> createItems() {
        List<CommonAdapter.Item2> list = new ArrayList<>();
        list.add(new DevToolItem(0, "环境切换", ""));
        list.add(new DevToolItem(3, "网页跳转", ""));
        list.add(new DevToolItem(1, "账号切换", ""));
        list.add(new DevToolItem(2, "定位测试", ""));
        list.add(new DevToolItem(6, "加载补丁", ""));
        list.add(new DevToolItem(8, "复制sessionId", ""));
        list.add(new DevToolItem(10, "写入sessionId", ""));
        return list;
    }
}
