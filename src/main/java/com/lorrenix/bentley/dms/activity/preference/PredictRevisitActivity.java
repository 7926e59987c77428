/*
 * Edits the "revisit before/after/on delivery" setting, a checkbox plus a list of up to 10 revisit
 * rows, each a name and a day count. onReload fetches the setting (request code 2),
 * showRevisitInfo fills the checkbox and rows, and only then attaches the checkbox listener and
 * reveals the save button. Rows are added through the bottom dialog via onItemSelected and removed
 * through each row's delete icon; listHasItems and the list's top margin are kept in step by the
 * add and remove paths. Saving validates the rows, collects them into a RevisitSaveRequest with
 * the same code 2, and closes the page on success.
 */
package com.lorrenix.bentley.dms.activity.preference;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.RevisitInfo;
import com.lorrenix.bentley.dms.request.RevisitQueryRequest;
import com.lorrenix.bentley.dms.request.RevisitSaveRequest;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Description:预计交车回访
 *
 */

public class PredictRevisitActivity extends AbsActivity implements BottomSelectDialog.OnItemSelectedListener {
    /**
     * rightTxt is the toolbar's right-hand text, wired to save by setRightTextRes.
     */
    TextView rightTxt,              // 保存按钮
            revisitTitleTv;          // 是否需要回访
    CheckBox needRevisitCb;     // 是否需要回访按钮
    LinearLayout revisitList;      // 回访列表
    LinearLayout revisitContainer;
    /**
     * Created lazily, with the same arguments, by both showRevisitDialog and onNeedRevisitChanged,
     * so one instance is reused.
     */
    BottomSelectDialog revisitDialog;
    /**
     * True while revisitList has at least one row; it decides whether adding a row must first set
     * the 10dp top margin.
     */
    boolean listHasItems = false; // 回访列表中是否有条目

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_revisit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
        setupPage();
    }

    private void bindViews() {
        rightTxt = (TextView) findView(R.id.right_txt);
        revisitTitleTv = (TextView) findView(R.id.need_revisit_tv);
        needRevisitCb = (CheckBox) findView(R.id.need_revisit_cb);
        revisitList = (LinearLayout) findView(R.id.layout_revisit_list);
        revisitContainer = (LinearLayout) findView(R.id.layout_revisit_container);
        findView(R.id.add_revisit_iv).setOnClickListener(this::onAddClick);
    }

    private void onAddClick(View view) {
        showRevisitDialog();
    }

    private void setupPage() {
        String title = getResources().getString(R.string.dms_preference_predict_title);
        setPageTitle(title + "设置");
        revisitTitleTv.setText("预计交车需回访");
        setRightTextRes(R.string.dms_save, this::onSaveClick);
        // The save button stays hidden until showRevisitInfo runs, so nothing can be saved before
        // the stored setting is loaded; if the load fails it stays hidden.
        rightTxt.setVisibility(View.GONE);
        onReload();
    }

    private void onSaveClick(View view) {
        saveRevisit();
    }

    /**
     * Also used as the retry action; each call re-queries and re-renders the setting.
     */
    @Override
    protected void onReload() {
        super.onReload();
        showLoading();
        Subscription subscription = ClientService.getInstance()
                .queryRevisitSetting(new RevisitQueryRequest(2))
                .compose(ErrorTransformer.forPage(this, new DefaultErrorHandler() {
                    @Override
                    public void onFailure(String reason, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onError(Throwable error) {
                        showNetworkError();
                    }
                }))
                .subscribe(this::showRevisitInfo);
        subscriptions.add(subscription);
    }

    /**
     * A null info leaves the checkbox and rows untouched but still shows the content and save
     * button.
     */
    private void showRevisitInfo(RevisitInfo info) {
        if (info != null) {
            // Type 0 means unchecked with the container hidden. Any other type means checked, but
            // rows are only filled for type 1.
            needRevisitCb.setChecked(info.type != 0);
            revisitContainer.setVisibility(info.type == 0 ? View.GONE : View.VISIBLE);
            if (info.type == 1) {
                fillRevisitItems(info.items);
            }
        }
        // The listener is attached after setChecked above, so loading the stored state does not
        // fire onNeedRevisitChanged and pop the dialog.
        bindCheckListener();
        showContent();
        rightTxt.setVisibility(View.VISIBLE);
    }

    private void bindCheckListener() {
        needRevisitCb.setOnCheckedChangeListener(this::onNeedRevisitChanged);
    }

    /**
     * Checking with an empty list opens the selection dialog at once so a first row can be chosen.
     * Checking with rows present only closes a dialog. Unchecking hides the container but keeps
     * the rows, so re-checking restores them.
     */
    private void onNeedRevisitChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            revisitContainer.setVisibility(View.VISIBLE);
            if (revisitList.getChildCount() == 0) {
                if (revisitDialog == null) {
                    revisitDialog = new BottomSelectDialog(this,
                            "",
                            getResources().getStringArray(R.array.dms_params_predict_done),
                            this);
                }
                revisitDialog.show();
            } else {
                if (revisitDialog != null) {
                    revisitDialog.dismiss();
                }
            }
        } else {
            revisitContainer.setVisibility(View.GONE);
        }
    }

    private void saveRevisit() {
        RevisitSaveRequest request = new RevisitSaveRequest(2);
        // Rows are validated and sent only when the checkbox is on; when off, revisits stays unset
        // and enabled is 0.
        if (needRevisitCb.isChecked()) {
            if (!validateInputs()) {
                return;
            }
            request.revisits = collectRevisitItems();
        }
        request.enabled = needRevisitCb.isChecked() ? 1 : 0;
        showProgressDialog("保存中...");
        Subscription subscription = ClientService.getInstance()
                .save(request)
                .compose(ErrorTransformer.forAction(this, progressErrorHandler()))
                .subscribe(this::onSaveSuccess);
        subscriptions.add(subscription);
    }

    /**
     * Runs after a successful save; it hides the progress dialog, toasts, logs the event and
     * closes the page.
     */
    private void onSaveSuccess(AgreeResult result) {
        hideProgress();
        ToastUtils.show("保存成功");
        logEvent("dms_param_estimated_hand_in_return_save_click");
        finish();
    }

    void showRevisitDialog() {
        if (revisitDialog == null) {
            revisitDialog = new BottomSelectDialog(this,
                    "",
                    getResources().getStringArray(R.array.dms_params_predict_done),
                    this);
        }
        revisitDialog.show();
    }

    /**
     * Shared by both delete handlers. When the last row goes, the top margin goes back to 0 and
     * listHasItems resets, so the next add sets the margin again.
     */
    private void removeRevisitItem(View row) {
        revisitList.removeView(row);
        if (revisitList.getChildCount() == 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 0;
            revisitList.setLayoutParams(params);
            listHasItems = false;
        }
    }

    /**
     * Returns false after toasting the first problem found: an empty list, a blank or zero day
     * count, or a repeated name-and-day pair. Only rows named before- or after-delivery are
     * checked; the on-delivery row holds a hidden "0" and is skipped.
     */
    private boolean validateInputs() {
        int count = revisitList.getChildCount();
        if (count == 0) {
            ToastUtils.show("开启回访设置,设置内容不能为空");
            return false;
        }
        for (int i = 0; i < count; i++) {
            View child = revisitList.getChildAt(i);
            TextView nameTxt = (TextView) findViewIn(child, R.id.revisit_name_tv);
            EditText timeEt = (EditText) findViewIn(child, R.id.revisit_time_et);
            String inputName = nameTxt.getText().toString();
            String inputTime = timeEt.getText().toString();
            if ("交车前".equals(inputName) || "交车后".equals(inputName)) {
                if (StringUtils.isEmpty(inputTime)) {
                    ToastUtils.show("请输入正确的回访时间");
                    return false;
                }
                // Integer.valueOf parses the raw text of the field.
                int time = Integer.valueOf(inputTime);
                if (time == 0) {
                    ToastUtils.show("回访时间必须大于0");
                    return false;
                }
                // 与前面的条目比较,同一类型不能有相同的回访时间
                if (i > 0) {
                    for (int j = 0; j < i; j++) {
                        View jChild = revisitList.getChildAt(j);
                        TextView jTextView = (TextView) findViewIn(jChild, R.id.revisit_name_tv);
                        EditText jEditText = (EditText) findViewIn(jChild, R.id.revisit_time_et);
                        String jInputTime = jEditText.getText().toString();
                        String jInputName = jTextView.getText().toString();
                        // An earlier blank field becomes -1, so it cannot equal a time that has
                        // already passed the zero and blank checks above.
                        int jTime = StringUtils.isEmpty(jInputTime) ? -1 : Integer.valueOf(jInputTime);
                        if (inputName.equals(jInputName) && time == jTime) {
                            ToastUtils.show("请不要输入重复回访时间");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reads the rows in display order. A row with a blank day count is sent with days left unset.
     */
    private List<RevisitSaveRequest.RevisitItem> collectRevisitItems() {
        List<RevisitSaveRequest.RevisitItem> list = new ArrayList<>();
        int count = revisitList.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = revisitList.getChildAt(i);
            RevisitSaveRequest.RevisitItem revisit = new RevisitSaveRequest.RevisitItem();
            revisit.name = String.valueOf(((TextView) findViewIn(view, R.id.revisit_name_tv)).getText());
            String inputTime = ((EditText) findViewIn(view, R.id.revisit_time_et)).getText().toString();
            if (StringUtils.isNotEmpty(inputTime)) {
                revisit.days = Integer.valueOf(inputTime);
            }
            list.add(revisit);
        }
        return list;
    }

    /**
     * An empty or null list returns before removeAllViews, so any rows already shown are kept.
     */
    private void fillRevisitItems(List<RevisitSaveRequest.RevisitItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        revisitList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            RevisitSaveRequest.RevisitItem item = items.get(i);
            // Null entries and entries named "首次回访" are left out of the editable list.
            if (item == null || item.name.equals("首次回访")) {
                continue;
            }
            final View v = inflateView(R.layout.dms_view_revisit_item);
            findViewIn(v, R.id.revisit_delete_iv).setVisibility(View.VISIBLE);
            ((TextView) findViewIn(v, R.id.revisit_name_tv)).setText(item.name);
            findViewIn(v, R.id.revisit_delete_iv).setOnClickListener(view -> this.onDeleteButtonClick(v, view));
            EditText timeEt = (EditText) findViewIn(v, R.id.revisit_time_et);
            TextView timeTv = (TextView) findViewIn(v, R.id.revisit_time_tv);
            // The on-delivery row is forced to 0 days with its day input and label hidden,
            // matching addRevisitItem.
            if ("交车当天".equals(item.name)) {
                timeEt.setText("0");
                timeEt.setVisibility(View.INVISIBLE);
                timeTv.setVisibility(View.INVISIBLE);
            } else {
                timeEt.setText(String.valueOf(item.days));
            }
            revisitList.addView(v);
            if (!listHasItems) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtils.dpToPx(10.0F);
                revisitList.setLayoutParams(params);
            }
            listHasItems = true;
        }
    }

    private void onDeleteButtonClick(View row, View button) {
        removeRevisitItem(row);
    }

    /**
     * At 10 rows the new choice is refused with a toast and the dialog stays open. Otherwise the
     * row is added and the dialog closed.
     */
    @Override
    public void onItemSelected(int i, String itemText) {
        if (revisitList.getChildCount() >= 10) {
            ToastUtils.show("最多只能添加10条回访");
            return;
        }
        addRevisitItem(itemText);
        if (revisitDialog != null && revisitDialog.isShowing()) {
            revisitDialog.dismiss();
        }
    }

    /**
     * Builds one row from the chosen name. A row with days gets focus and the soft keyboard so the
     * day count can be typed at once.
     */
    private void addRevisitItem(String text) {
        final View v = inflateView(R.layout.dms_view_revisit_item);
        findViewIn(v, R.id.revisit_delete_iv).setVisibility(View.VISIBLE);
        ((TextView) findViewIn(v, R.id.revisit_name_tv)).setText(text);
        findViewIn(v, R.id.revisit_delete_iv).setOnClickListener(view -> this.onItemDeleteClick(v, view));
        EditText timeEt = (EditText) findViewIn(v, R.id.revisit_time_et);
        TextView timeTv = (TextView) findViewIn(v, R.id.revisit_time_tv);
        if ("交车当天".equals(text)) {
            timeEt.setText("0");
            timeEt.setVisibility(View.INVISIBLE);
            timeTv.setVisibility(View.INVISIBLE);
        } else {
            timeEt.requestFocus();
            KeyboardUtils.showKeyboard(this, timeEt);
        }
        revisitList.addView(v);
        // Only the first row after an empty list sets the 10dp top margin; later rows keep it.
        if (!listHasItems) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtils.dpToPx(10.0F);
            revisitList.setLayoutParams(params);
        }
        listHasItems = true;
    }

    private void onItemDeleteClick(View row, View button) {
        removeRevisitItem(row);
    }
}
