/*
 * Tabbed list of SMS templates grouped by category. onReload fetches the categories, and
 * onTemplatesLoaded rebuilds the tabs through getInitialPage. That method reuses cached fragments
 * by position and restores the earlier tab by its title. The add button opens MsgEditActivity, and
 * a RESULT_OK return triggers a reload. onModelPicked hands the chosen template back to the
 * caller, asking first when the caller already holds content.
 */
package com.lorrenix.bentley.dms.activity.msm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsPagersActivity;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.MsgModelDetail;
import com.lorrenix.bentley.dms.domain.MsgModelCategory;
import com.lorrenix.bentley.dms.domain.MsgModelCategoryResult;
import com.lorrenix.bentley.dms.fragment.MsgModelListFragment;
import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * 短信模板列表页面
 */

public class MsgListActivity extends AbsPagersActivity {

    /**
     * Fragments are cached by tab position across reloads; a cached fragment gets new data instead
     * of being recreated.
     */
    private SparseArray<MsgModelListFragment> pageMap = new SparseArray<>();

    TextView addButton;

    private MsgModelCategoryResult templateData;

    /**
     * Holds the tab index from just before a reload, so getInitialPage can find that tab's title
     * in the old list.
     */
    private int selectedIndex = 0;

    /**
     * From the "has_model" extra; when true, picking a template asks before overwriting.
     */
    private boolean hasModel = false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        addButton = (TextView) findView(R.id.right_txt);
        hasModel = getIntent().getBooleanExtra("has_model", false);

        setTitleText("短信模板");

        addButton.setTextColor(ActivityCompat.getColor(this, R.color.black_373737));
        addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_model_add, 0, 0, 0);
        addButton.setCompoundDrawablePadding(DensityUtils.dpToPx(5F));
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F);
        addButton.getPaint().setFakeBoldText(true);
        addButton.setText("添加模板");
        addButton.setOnClickListener(v -> onAddClick(v));
        addButton.setVisibility(View.VISIBLE);

        onReload();
    }

    private void onAddClick(View v) {
        logEvent("dms_message_template_add1_click");
        logEvent("dms_sms_group_add_template_click");

        startActivityForResult(new Intent(this, MsgEditActivity.class), 103);
    }

    @Override
    protected void onReload() {
        super.onReload();

        showLoadingView();

        // An error response shows its message, a network failure shows the network error view, and
        // a success rebuilds the tabs.
        Subscription subscription = ClientService.getInstance().getMsgModelList(new DmsRequest()).compose(ErrorTransformer.createWithCallback(this, new ResponseCallback<MsgModelCategoryResult>() {
            @Override
            public void onError(String errorCode, String message) {
                showError(message);
            }

            @Override
            public void onFailure(Throwable t) {
                showNetworkError();
            }
        })).subscribe((data) -> {
            onTemplatesLoaded(data);
        });
        subscriptions.add(subscription);
    }

    private void onTemplatesLoaded(MsgModelCategoryResult data) {
        // The order matters here. The current index and templateData must be stored before
        // getInitialPage reads them. The adapter and tabs are notified only after tabInfos has
        // been rebuilt.
        selectedIndex = currentIndex;
        pager.setCurrentItem(0);
        templateData = data;

        currentIndex = getInitialPage(tabInfos);

        adapter.notifyDataSetChanged();
        tabs.notifyDataSetChanged();

        pager.setOffscreenPageLimit(tabInfos.size() - 1);
        pager.setCurrentItem(currentIndex);

        showContent();
    }

    /**
     * Clears and refills the passed tab list in place, then returns the index to select.
     */
    @Override
    protected int getInitialPage(List<TabInfo> tabs) {
        // 做一个简单的缓存
        int selectedIndex = 0;
        String selectedTitle = "";

        if (tabs.size() > 0) {
            // Reads the field selectedIndex, not the local variable of the same name, to get the
            // previously selected title.
            selectedTitle = tabs.get(this.selectedIndex).getTitle();
        }

        tabs.clear();

        // With no categories the tab list stays empty and 0 is returned.
        if (templateData == null || templateData.categories == null || templateData.categories.size() == 0) {
            // 都没有数据了，就不要显示了
            return 0;
        }

        // count is the position among the tabs that are kept, so skipped categories leave no gaps.
        // For example, categories [A, null, B] give A at 0 and B at 1, and the same keys are used
        // in pageMap.
        int count = 0;
        for (int i = 0; i < templateData.categories.size(); i++) {
            MsgModelCategory bean = templateData.categories.get(i);
            // 模板数据错误
            if (bean == null || StringUtils.isEmpty(bean.name)) {
                continue;
            }

            // An empty category is kept only when its type is -1, and it gets an empty list so its
            // fragment has data to show.
            if (bean.models == null || bean.models.size() == 0) {
                // 没有模板时只保留类型为 -1 的分组
                if (bean.type == null || bean.type != -1) {
                    continue;
                }

                bean.models = new ArrayList<MsgModelDetail>();
            }

            // The cache is keyed by position, not by category. After a reload, the fragment at a
            // position may receive another category's models through setData.
            MsgModelListFragment f = pageMap.get(count);
            if (f != null) {
                f.setTabIndex(count);
                f.setData(bean.models);
            }
            else {
                f =  MsgModelListFragment.newInstance(bean.type, new ArrayList<MsgModelDetail>(bean.models));
                f.setTabIndex(count);

                pageMap.put(count, f);
            }

            tabs.add(new TabInfo(bean.name, f));

            // If the old title is gone, selectedIndex stays 0 and the first tab is selected.
            if (selectedTitle.equals(bean.name)) {
                selectedIndex = count;
            }

            count ++;
        }

        return selectedIndex;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any RESULT_OK return reloads. Of the screens here,
        // MsgEditActivity sets RESULT_OK only after adding a template.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 新增了一个模板
        pager.setCurrentItem(0, false);
        // The pager jumps to the first page without animation before the reload.
        onReload();
    }

    /**
     * The result is set only when the screen finishes with the picked model.
     */
    public void onModelPicked(MsgModelDetail model) {
        Intent intent = new Intent();
        intent.putExtra("model", model);

        // When the caller already has content, the result is set only after the overwrite is
        // confirmed. Cancelling leaves this screen open.
        if (hasModel) {
            DialogUtils.showConfirm(this, "","将覆盖原有短信内容", (dialog, which) -> {
                setResult(RESULT_OK, intent);
                onOverwriteConfirmed(dialog, which);
            }, null);
        }
        else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void onOverwriteConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // Logs the tab position as a string under the "index" key.
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(position));

        trackEventWithParams("dms_message_template_tab_click", map);
    }
}
