/*
 * URL interception tab where the user picks a mode, a global replacement URL and a list of
 * target-host-to-replacement rules, all loaded from InterceptorConfig. The mode decides which
 * inputs are shown and which fields saveChanges writes. Edits stay in the views and in
 * targetAdapter's UrlRule items until the host calls saveChanges, which builds a fresh rule and
 * stores it. saveChanges always returns false, so this tab never by itself triggers the host's
 * session sync.
 */
package com.lorrenix.bentley.basic.service.develop.network;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.develop.UrlRule;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlHostInterceptFragment extends BaseNetChangeFragment {

    /**
     * Chips offered when editing replacement URLs, both the global one and each rule's
     * replacement.
     */
    private static final String[] urlParts = new String[]{
            "https://", "http://",
            ".autodeal", ".net", ".autotrade", ".com",
            ":", "/", ".",
    };

    /**
     * Chips offered when editing a rule's target host.
     */
    private static final String[] hostWords = new String[]{
            "faw", "pre", "allah", "black", "stable", "hummer", "tms", "autodeal", "autotrade", "com", "net",
    };

    private ItemChoose modeChoose;
    private ItemChoose replaceChoose;
    private View targetLayout;
    private View addTargetButton;
    private RecyclerView targetRecycler;

    private UrlHostInterceptTargetAdapter targetAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_tool_web_url_intercept;
    }

    @Override
    protected void initViews(View view) {
        modeChoose = view.findViewById(R.id.ic_mode);
        replaceChoose = view.findViewById(R.id.ic_replace);
        targetLayout = view.findViewById(R.id.layout_target);
        addTargetButton = view.findViewById(R.id.btn_target_add);
        targetRecycler = view.findViewById(R.id.recycler_target);
    }

    @Override
    protected void initData() {
        modeChoose.setOnClickListener(v -> {
            // The chosen mode changes visibility at once but is stored only on confirm, through
            // saveChanges.
            new BottomSelectDialog(getContext(), "拦截模式", InterceptorConfig.InterceptorRule.MODES, (position, content) -> {
                modeChoose.setContent(content);
                updateVisibility(content);
            }).show();
        });

        replaceChoose.setOnClickListener(v -> {
            // The chosen URL goes straight into replaceChoose, which saveChanges reads later.
            new UrlEditDialog(getContext(), urlParts, ItemChooseBinder.create(replaceChoose)).show();
        });

        targetRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        targetRecycler.addItemDecoration(new SepMarginLeftLine());
        targetAdapter = new UrlHostInterceptTargetAdapter(getContext());
        targetRecycler.setAdapter(targetAdapter);

        targetAdapter.setOnTargetEditListener(new UrlHostInterceptTargetAdapter.OnTargetEditListener() {
            @Override
            public void onTargetClick(final int position) {
                // The UrlRule is edited in place and the list redrawn; nothing is stored until
                // saveChanges.
                final UrlRule rule = (UrlRule) targetAdapter.getItem(position);
                new UrlEditDialog(getContext(), hostWords, rule.target, newTarget -> {
                    // An empty or already-listed target is rejected with a toast, and the rule
                    // keeps its old target.
                    if (isValidTarget(newTarget)) {
                        rule.target = newTarget;
                        targetAdapter.notifyDataSetChanged();
                    }
                }).show();
            }

            @Override
            public void onReplaceClick(final int position) {
                final UrlRule rule = (UrlRule) targetAdapter.getItem(position);
                new UrlEditDialog(getContext(), urlParts, rule.replace, newReplace -> {
                    // Replacements are not validated here; an empty one only causes the rule to be
                    // dropped at save time.
                    rule.replace = newReplace;
                    targetAdapter.notifyDataSetChanged();
                }).show();
            }

            @Override
            public void onDeleteClick(int position) {
                targetAdapter.removeItem(position);
            }
        });

        // New rows start from a fresh UrlRule; saveChanges skips a row until both its target and
        // its replacement are non-empty.
        addTargetButton.setOnClickListener(v -> targetAdapter.addItem(new UrlRule()));

        InterceptorConfig.InterceptorRule config = InterceptorConfig.getInstance().getConfig();
        modeChoose.setContent(config.mode);
        replaceChoose.setContent(config.value);

        // Each saved target/replacement pair becomes one editable row, in the map's key order.
        if (config.targetMap != null) {
            List<UrlRule> rules = new ArrayList<>();
            for (String target : config.targetMap.keySet()) {
                UrlRule rule = new UrlRule();
                rule.target = target;
                rule.replace = config.targetMap.get(target);
                rules.add(rule);
            }
            targetAdapter.addItems(rules);
        }

        // Visibility follows the loaded mode, so the screen opens in the stored state.
        updateVisibility(config.mode);
    }

    private boolean isValidTarget(String target) {
        if (StringUtils.isEmpty(target)) {
            ToastUtils.show("目标域名不能为空");
            return false;
        }
        // Compares against every row's target with exact string equality, so targets that differ
        // only in letter case count as distinct.
        for (UrlRule rule : (List<UrlRule>) targetAdapter.getItems()) {
            if (target.equals(rule.target)) {
                ToastUtils.show("目标域名已存在");
                return false;
            }
        }
        return true;
    }

    private void updateVisibility(String mode) {
        // Disabled mode and any unknown mode hide both inputs; global mode shows only the
        // replacement URL; matching mode shows only the target list.
        switch (mode) {
            case "禁用模式":
            default:
                targetLayout.setVisibility(View.GONE);
                replaceChoose.setVisibility(View.GONE);
                break;
            case "全局模式":
                targetLayout.setVisibility(View.GONE);
                replaceChoose.setVisibility(View.VISIBLE);
                break;
            case "匹配模式":
                targetLayout.setVisibility(View.VISIBLE);
                replaceChoose.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean saveChanges() {
        InterceptorConfig.InterceptorRule config = new InterceptorConfig.InterceptorRule();
        config.mode = modeChoose.getContent();
        // Only the fields of the chosen mode are set on the new rule, so confirming in disabled
        // mode stores a rule with no value or target map set.
        switch (config.mode) {
            case "禁用模式":
            default:
                break;
            case "全局模式":
                config.value = replaceChoose.getContent();
                break;
            case "匹配模式":
                Map<String, String> map = new HashMap<>();
                // Rows missing either side are skipped: rows (a.com → b.com) and (c.com → empty)
                // store only {a.com=b.com}.
                for (UrlRule rule : (List<UrlRule>) targetAdapter.getItems()) {
                    if (!StringUtils.isEmpty(rule.replace) && !StringUtils.isEmpty(rule.target)) {
                        map.put(rule.target, rule.replace);
                    }
                }
                config.targetMap = map;
                break;
        }
        InterceptorConfig.getInstance().setConfig(config);
        // Returns false even after storing, so the host syncs the session only when another tab
        // reports a change.
        return false;
    }
}
