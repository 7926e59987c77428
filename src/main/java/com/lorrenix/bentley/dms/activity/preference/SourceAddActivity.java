/*
 * Collects a new source name and sends it to the server, closing the screen on success. Saving
 * starts from the toolbar save text or from the keyboard's done or enter key, and an empty name
 * only shows the input hint as a toast. The keyboard opens on every resume and closes on every
 * pause.
 */
package com.lorrenix.bentley.dms.activity.preference;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.request.SourceAddRequest;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

/**
 * 新增来源
 */

public class SourceAddActivity extends AbsActivity {

    EditText sourceEdit;

    ImageView deleteIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_source_add;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        sourceEdit = (EditText) findView(R.id.source_add_text);
        deleteIcon = (ImageView) findView(R.id.source_add_delete);
        setupViews();
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        setToolbarTitleRes(R.string.dms_preference_source_add_title);
        setRightTextRes(R.string.dms_save, this::onSaveClick);
        // The field and its delete icon are passed to the inherited setupClearButton.
        setupClearButton(sourceEdit, deleteIcon);
        sourceEdit.setOnEditorActionListener(this::onEditorAction);
    }

    private void onSaveClick(View view) {
        submitSource();
    }

    /**
     * 输入法完成键处理
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Submits on the IME done action or on an enter key event; returning false leaves the
        // event unconsumed, so the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            submitSource();
        }
        return false;
    }

    /**
     * 提交保存
     */
    private void submitSource() {
        // Empty input is rejected before any request is made; otherwise the text is sent as typed,
        // without trimming.
        if (StringUtils.isEmpty(sourceEdit.getText().toString())) {
            ToastUtils.showResId(R.string.dms_preference_source_add_hint);
        } else {
            SourceAddRequest sourceAddRequest = new SourceAddRequest();
            sourceAddRequest.name = sourceEdit.getText().toString();
            showProgressDialog("保存中...");
            // Errors are handled by the inherited createResponseCallback, and only a success
            // closes the screen.
            final Subscription subscription = ClientService.getInstance().addSource(sourceAddRequest)
                    .compose(ErrorTransformer.create(this, createResponseCallback()))
                    .subscribe(this::onSaveSuccess);
            subscriptions.add(subscription);
        }
    }

    /**
     * 保存完成回调
     */
    private void onSaveSuccess(AgreeResult response) {
        dismissProgress();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(this, sourceEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this, sourceEdit);
    }
}
