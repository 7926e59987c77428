/*
 * Lets the user switch revisits on or off and edit up to ten revisit rows, each a label plus a
 * number of days, then saves the result to the server. The revisit mode comes from the intent or
 * the saved state and maps to the preference type that both the query and the save request use.
 * onReload fetches the current setting, showRevisitInfo rebuilds the rows and ticks the checkbox,
 * and only then does the save button appear. Rows exist only as child views of revisitList, so
 * adding, deleting, validating and building the request all read that view tree directly.
 */
package com.lorrenix.bentley.dms.activity.preference;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.RevisitInfo;
import com.lorrenix.bentley.dms.request.RevisitQueryRequest;
import com.lorrenix.bentley.dms.request.RevisitSaveRequest;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.entry.model.DataWrapper;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 回访设置界面（pm和客户经理）
 */

public class RevisitActivity extends AbsActivity {

    /**
     * Toolbar save text, hidden in initViewState and shown once the first load succeeds, so saving
     * is not offered before the current setting is on screen.
     */
    TextView rightText;

    TextView needRevisitText;

    CheckBox needRevisitCheckBox;

    /**
     * Holds one inflated row per revisit; its child count is the row count used by addRevisitItem,
     * removeRevisitItem, validateRevisitTimes and buildRevisitList.
     */
    LinearLayout revisitList;

    /**
     * Wraps the row list and is visible only while the checkbox is ticked or the server reports
     * revisits enabled.
     */
    LinearLayout revisitContainer;

    View addRevisitView;

    /**
     * Revisit mode: 256, the default, is the new-user mode limited to one row; 257 maps to
     * preference type 3 in getPreferenceType.
     */
    private int revisitType = 256;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_revisit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindViews();
        // A value from saved state overrides the intent extra, so the mode survives recreation;
        // onSaveInstanceState writes it under the same "type" key.
        revisitType = getIntent().getIntExtra("type", 256);
        if (null != savedInstanceState) {
            revisitType = savedInstanceState.getInt("type", 256);
        }
        initViewState();
    }

    /**
     * 绑定views
     */
    private void bindViews() {
        rightText = (TextView) findView(R.id.right_txt);
        needRevisitText = (TextView) findView(R.id.need_revisit_tv);
        needRevisitCheckBox = (CheckBox) findView(R.id.need_revisit_cb);
        revisitList = (LinearLayout) findView(R.id.layout_revisit_list);
        revisitContainer = (LinearLayout) findView(R.id.layout_revisit_container);
        addRevisitView = findView(R.id.add_revisit_iv);
        addRevisitView.setOnClickListener(this::onAddRevisitClick);
    }

    /**
     * 添加回访View点击
     */
    private void onAddRevisitClick(View view) {
        addRevisitItem();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", revisitType);
    }

    /**
     * 初始化View
     */
    private void initViewState() {
        // In mode 256 the add button is hidden, so the only row is the one added when the box is
        // first ticked.
        if (revisitType == 256) {
            setToolbarTitle(getResources().getString(R.string.dms_preference_new_user_title) + "设置");
            needRevisitText.setText("新用户需回访");
            addRevisitView.setVisibility(View.GONE);
        }
        setRightTextRes(R.string.dms_save, this::onSaveClick);
        // The save button and the row container stay hidden until showRevisitInfo runs.
        rightText.setVisibility(View.GONE);
        revisitContainer.setVisibility(View.GONE);
        // The listener is attached before onReload, so the setChecked call in showRevisitInfo also
        // runs onRevisitCheckChanged.
        needRevisitCheckBox.setOnCheckedChangeListener(this::onRevisitCheckChanged);
        onReload();
    }

    /**
     * 保存回访设置
     */
    private void onSaveClick(View v) {
        saveRevisit();
    }

    /**
     * 是否需回访勾选变化
     */
    private void onRevisitCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Ticking the box with no rows adds a blank first row; existing rows are kept when it
            // is ticked again.
            if (revisitList.getChildCount() == 0) {
                addRevisitItem();
            }
            revisitContainer.setVisibility(View.VISIBLE);
        } else {
            // Unticking only hides the rows; they stay in revisitList but are left out of the save
            // request, because saveRevisit checks the box first.
            revisitContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 取得回访类型
     */
    private int getPreferenceType() {
        // Maps revisitType to the server's preference type: 256 gives 1, 257 gives 3, and any
        // other value falls back to 1.
        int type;
        if (revisitType == 256) {
            type = 1;
        } else if (revisitType == 257) {
            type = 3;
        } else {
            type = 1;
        }
        return type;
    }

    /**
     * 加载回访设置
     */
    @Override
    protected void onReload() {
        super.onReload();

        showLoading();
        // Queries with the current preference type. A refused response shows its message and any
        // other error shows the network error page; in both cases showRevisitInfo does not run.
        // The subscription is kept in the inherited subscriptions collection.
        final Subscription subscription = ClientService.getInstance().query(
                new RevisitQueryRequest(getPreferenceType()))
                .compose(ErrorTransformer.create(this, new DefaultErrorHandler() {
                    @Override
                    public void onRefused(String code, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }
                }))
                .subscribe(this::showRevisitInfo);
        subscriptions.add(subscription);
    }

    /**
     * 展示回访信息
     */
    private void showRevisitInfo(AgreeResult response) {
        if (null != response.data) {
            // The payload is expected to be a DataWrapper whose value is a RevisitInfo.
            final RevisitInfo revisitInfo = (RevisitInfo) ((DataWrapper) response.data).value;
            if (null != revisitInfo) {
                // Type 0 means revisits are off, and only type 1 carries rows to rebuild; any
                // other non-zero type shows the container and ticks the box without server rows.
                revisitContainer.setVisibility(revisitInfo.type == 0 ? View.GONE : View.VISIBLE);
                if (revisitInfo.type == 1) {
                    // Rows are rebuilt before setChecked, so the check listener already finds
                    // children and does not add an extra blank row.
                    showRevisitList(revisitInfo.items);
                }
                needRevisitCheckBox.setChecked(revisitInfo.type == 0 ? false : true);
            }
        }
        // Reached even when the response has no data, so a successful query always ends the
        // loading state and reveals the save button.
        hideLoading();
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * 向服务器保存用户设置
     */
    private void saveRevisit() {
        // An unticked save sends enabled 0 with revisits left unset; a ticked save must first pass
        // validateRevisitTimes, otherwise nothing is sent.
        RevisitSaveRequest revisitSaveRequest = new RevisitSaveRequest(getPreferenceType());
        if (needRevisitCheckBox.isChecked()) {
            if (!validateRevisitTimes()) {
                return;
            }
            revisitSaveRequest.revisits = buildRevisitList();
        }
        revisitSaveRequest.enabled = needRevisitCheckBox.isChecked() ? 1 : 0;
        showProgressDialog("保存中...");
        // Errors go through the inherited createResponseCallback; only a success reaches
        // onSaveSuccess.
        final Subscription subscription = ClientService.getInstance().save(revisitSaveRequest)
                .compose(ErrorTransformer.create(this, createResponseCallback()))
                .subscribe(this::onSaveSuccess);
        subscriptions.add(subscription);
    }

    /**
     * 保存完成回调
     */
    private void onSaveSuccess(AgreeResult response) {
        dismissProgress();
        ToastUtils.show("保存成功");
        // The save event is logged and the screen closes only after a confirmed save.
        logEvent("dms_param_new_client_return_save_click");
        finish();
    }

    /**
     * 添加回访项
     */
    public void addRevisitItem() {
        // itemCount is both the current row count and the zero-based index of the new row, so it
        // selects the label: with 2 rows, the new row gets index 2 and the label 三次回访.
        final int itemCount = revisitList.getChildCount();
        // The cap of 10 rows matches the ten distinct labels in getOrdinalLabel.
        if (itemCount >= 10) {
            ToastUtils.show("最多只能添加10条回访");
        } else {
            // Existing rows lose their delete icon and take a 15dp name margin, so only the newest
            // row can be deleted.
            for (int i = 0; i < itemCount; i++) {
                final View view = revisitList.getChildAt(i);
                findViewIn(view, R.id.revisit_delete_iv).setVisibility(View.GONE);
                final TextView nameTv = (TextView) findViewIn(view, R.id.revisit_name_tv);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nameTv.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dpToPx(15.0F);
                nameTv.setLayoutParams(layoutParams);
            }
            final View itemView = inflateView(R.layout.dms_view_revisit_item);
            findViewIn(itemView, R.id.revisit_delete_iv).setVisibility(View.VISIBLE);
            final TextView nameTv = (TextView) findViewIn(itemView, R.id.revisit_name_tv);
            nameTv.setText(getOrdinalLabel(itemCount));
            findViewIn(itemView, R.id.revisit_delete_iv).setOnClickListener(this::onRevisitItemDelete);
            // The first row never gets a delete icon and is added with a 10dp top margin.
            if (itemCount == 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nameTv.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dpToPx(15.0F);
                nameTv.setLayoutParams(layoutParams);
                findViewIn(itemView, R.id.revisit_delete_iv).setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtils.dpToPx(10.0F);
                revisitList.addView(itemView, params);
            } else {
                revisitList.addView(itemView);
            }
            // Focuses the new row's day field and opens the keyboard so the user can type at once.
            final EditText timeEt = (EditText) findViewIn(itemView, R.id.revisit_time_et);
            timeEt.requestFocus();
            KeyboardUtils.showKeyboard(this, timeEt);
        }
    }

    /**
     * 删除回访
     */
    private void onRevisitItemDelete(View v) {
        removeRevisitItem();
    }

    /**
     * Always removes the last row, whichever row's icon was tapped; only the last row shows one.
     * The new last row is then reset: with 3 or more rows before removal it regains the delete
     * icon and a 50dp name margin. With exactly 2, the remaining first row keeps its icon hidden
     * and a 15dp margin. With 1, the list is left empty.
     */
    private void removeRevisitItem() {
        final int itemCount = revisitList.getChildCount();
        if (itemCount > 0) {
            revisitList.removeViewAt(itemCount - 1);
            if (itemCount > 2) {
                // Example: with 4 rows, the row at index 3 is removed and the row at index 2 gets
                // the delete icon back.
                final View view = revisitList.getChildAt(itemCount - 2);
                findViewIn(view, R.id.revisit_delete_iv).setVisibility(View.VISIBLE);
                final TextView nameTv = (TextView) findViewIn(view, R.id.revisit_name_tv);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nameTv.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dpToPx(50.0F);
                nameTv.setLayoutParams(layoutParams);
            } else if (itemCount == 2) {
                final View view = revisitList.getChildAt(itemCount - 2);
                findViewIn(view, R.id.revisit_delete_iv).setVisibility(View.GONE);
                final TextView nameTv = (TextView) findViewIn(view, R.id.revisit_name_tv);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nameTv.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dpToPx(15.0F);
                nameTv.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * 验证时间间隔格式是否正确
     */
    private boolean validateRevisitTimes() {
        // Requires at least one row, and in every row a day value that is non-empty and not 0; the
        // first failing row shows a toast and stops the check.
        final int itemCount = revisitList.getChildCount();
        if (itemCount == 0) {
            ToastUtils.show("开启回访设置,设置内容不能为空");
            return false;
        }
        for (int i = 0; i < itemCount; i++) {
            final View view = revisitList.getChildAt(i);
            final String time = ((EditText) findViewIn(view, R.id.revisit_time_et)).getText().toString();
            if (StringUtils.isEmpty(time)) {
                ToastUtils.show("请输入正确的回访时间");
                return false;
            } else if (Integer.valueOf(time) == 0) {
                ToastUtils.show("回访时间必须大于0");
                return false;
            }
        }
        return true;
    }

    /**
     * 构建回访列表
     */
    private List<RevisitSaveRequest.RevisitItem> buildRevisitList() {
        List<RevisitSaveRequest.RevisitItem> items = new ArrayList<>();
        final int itemCount = revisitList.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final View view = revisitList.getChildAt(i);
            final RevisitSaveRequest.RevisitItem item = new RevisitSaveRequest.RevisitItem();
            // The row's label text becomes the item name, for example 首次回访 for the first row.
            item.name = ((TextView) findViewIn(view, R.id.revisit_name_tv)).getText().toString();
            final String time = ((EditText) findViewIn(view, R.id.revisit_time_et)).getText().toString();
            // days is set only for non-empty text; after validateRevisitTimes every row has a
            // value.
            if (StringUtils.isNotEmpty(time)) {
                item.days = Integer.valueOf(time);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * 展示回访列表
     */
    private void showRevisitList(List<RevisitSaveRequest.RevisitItem> items) {
        // A null or empty list leaves the current rows untouched.
        if (null == items || items.size() == 0) {
            return;
        }
        if (revisitType == 256) {
            // Mode 256 keeps only the first server item, matching that mode's one-row limit.
            items = items.subList(0, 1);
        }
        // Existing rows are cleared so the server list replaces them rather than being appended.
        revisitList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final View itemView = inflateView(R.layout.dms_view_revisit_item);
            findViewIn(itemView, R.id.revisit_delete_iv).setVisibility(View.VISIBLE);
            final RevisitSaveRequest.RevisitItem item = items.get(i);
            final TextView nameTv = (TextView) findViewIn(itemView, R.id.revisit_name_tv);
            final EditText timeEv = (EditText) findViewIn(itemView, R.id.revisit_time_et);
            // A null item leaves the row's name and day field as inflated.
            if (null != item) {
                nameTv.setText(item.name);
                timeEv.setText(String.valueOf(item.days));
            }
            findViewIn(itemView, R.id.revisit_delete_iv).setOnClickListener(this::onListItemDelete);
            // Every row except the last hides its delete icon and takes a 15dp name margin,
            // matching the layout that addRevisitItem builds.
            if (i != items.size() - 1) {
                findViewIn(itemView, R.id.revisit_delete_iv).setVisibility(View.GONE);
                final TextView nameTv2 = (TextView) findViewIn(itemView, R.id.revisit_name_tv);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nameTv2.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dpToPx(15.0F);
                nameTv2.setLayoutParams(layoutParams);
            }
            // The first row also loses its delete icon and gets a 10dp top margin; a single item
            // is both first and last, so it ends up with no delete icon.
            if (i == 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nameTv.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dpToPx(15.0F);
                nameTv.setLayoutParams(layoutParams);
                findViewIn(itemView, R.id.revisit_delete_iv).setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtils.dpToPx(10.0F);
                revisitList.addView(itemView, params);
            } else {
                revisitList.addView(itemView);
            }

        }
    }

    /**
     * Rows built from server data delete the same way as added rows: the last row is removed.
     */
    private void onListItemDelete(View view) {
        removeRevisitItem();
    }

    /**
     * Maps a zero-based row index to its label: 0 gives 首, 1 to 9 give 二 to 十, and any higher
     * index also gives 十. The suffix 次回访 is appended, so index 0 yields 首次回访.
     */
    private String getOrdinalLabel(int ordinal) {
        String label = "";
        switch (ordinal) {
            case 0:
                label = "首";
                break;
            case 1:
                label = "二";
                break;
            case 2:
                label = "三";
                break;
            case 3:
                label = "四";
                break;
            case 4:
                label = "五";
                break;
            case 5:
                label = "六";
                break;
            case 6:
                label = "七";
                break;
            case 7:
                label = "八";
                break;
            case 8:
                label = "九";
                break;
            case 9:
                label = "十";
                break;
            default:
                label = "十";
                break;
        }
        return label + "次回访";
    }

}
