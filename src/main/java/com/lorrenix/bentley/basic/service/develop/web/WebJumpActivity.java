/*
 * Developer screen for opening URLs through the browser module while keeping a history of the URLs
 * opened. The list shows three built-in asset pages first, then the history loaded from
 * LocalStorage. A tap on a row or on the toolbar button calls openUrl, which appends the URL to
 * history unless it is built-in. A long press on a history row offers copy or delete, and the
 * clear button wipes all history. Each history change is saved under the same storage key, and the
 * adapter is refilled with defaults followed by history.
 */
package com.lorrenix.bentley.basic.service.develop.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description Web跳转测试
 */

public class WebJumpActivity extends AbsActivity implements WebJumpAdapter.UrlActionListener {
    private RecyclerView recyclerView;
    private WebJumpAdapter adapter;
    private EditText urlInput;
    private TextView clearButton;
    /**
     * Built-in pages: they are never written to history and get no long-press menu.
     */
    private List<String> defaultUrls;
    /**
     * Saved under the web_jump_history key, oldest first, because openUrl appends new entries at
     * the end.
     */
    private List<String> historyUrls;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_tool_web_jump;
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_main);
        urlInput = findViewById(R.id.et_url);
        clearButton = findViewById(R.id.btn_clear);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("Web跳转测试");

        setRightText("跳转", v -> openUrl(urlInput.getText().toString()));

        defaultUrls = new ArrayList<>();
        defaultUrls.add("file:///android_asset/scheme.html");
        defaultUrls.add("file:///android_asset/old_scheme.html");
        defaultUrls.add("file:///android_asset/js_eval.html");
        historyUrls = LocalStorage.getStringList("web_jump_history", new ArrayList<>());
        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.addItemDecoration(new SepMarginLeftLine());
        adapter = new WebJumpAdapter(this);
        adapter.setOnWebUrlEditListener(this);
        List<String> items = new ArrayList<>();
        if (!defaultUrls.isEmpty()) {
            items.addAll(defaultUrls);
        }
        items.addAll(historyUrls);
        adapter.addItems(items);
        recyclerView.setAdapter(adapter);


        clearButton.setOnClickListener(v -> {
            historyUrls.clear();
            LocalStorage.putStringList("web_jump_history", historyUrls);
            adapter.clearItems();
            // After clearing, only the built-in pages remain listed.
            adapter.addItems(defaultUrls);
        });
    }

    private void openUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            ToastUtils.show("请输入跳转URL");
            return;
        }
        try {
            // If the browser module is not assembled, the exception is only printed and the URL is
            // still recorded in history below.
            ModuleLocator.getBrowserModule().openUrl(this, url);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
        // Removing before adding moves a repeated URL to the end without duplicating it: opening a
        // with history [a, b] gives [b, a]. The visible list is not refreshed here.
        if (!defaultUrls.contains(url)) {
            historyUrls.remove(url);
            historyUrls.add(url);
            LocalStorage.putStringList("web_jump_history", historyUrls);
        }
    }

    @Override
    public void onUrlClick(String url) {
        openUrl(url);
    }

    @Override
    public void onUrlLongClick(String url) {
        // Long-pressing a built-in entry does nothing.
        if (!defaultUrls.contains(url)) {
            BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(this, "",
                    new String[]{"复制", "删除"},
                    (i, item) -> {
                        switch (item) {
                            case "复制": {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                if (clipboard != null) {
                                    clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", url));
                                    ToastUtils.show("内容已复制");
                                } else {
                                    ToastUtils.show("复制失败");
                                }
                                break;
                            }
                            case "删除": {
                                historyUrls.remove(url);
                                LocalStorage.putStringList("web_jump_history", historyUrls);
                                // Rebuilds the whole list instead of removing one row, so the
                                // defaults stay first and the order matches the stored history.
                                List<String> items = new ArrayList<>();
                                if (!defaultUrls.isEmpty()) {
                                    items.addAll(defaultUrls);
                                }
                                items.addAll(historyUrls);
                                adapter.clearItems();
                                adapter.addItems(items);
                                break;
                            }
                            default:
                                break;
                        }
                    });
            bottomSelectDialog.show();
        }
    }
}
