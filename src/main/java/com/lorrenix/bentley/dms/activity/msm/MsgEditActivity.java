/*
 * Screen for adding or editing one SMS template. initData binds the views, reads the intent to
 * pick add or edit mode, and then sets the title, keyboard focus and delete button to match that
 * mode. The finish button checks the title and content, calls the add or update service, and
 * closes the screen when the call succeeds. The delete button asks for confirmation, calls the
 * delete service and closes the screen. Pressing back asks before dropping unsaved input.
 */
package com.lorrenix.bentley.dms.activity.msm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.MsgModelDetail;
import com.lorrenix.bentley.dms.request.MsgModelDeleteRequest;
import com.lorrenix.bentley.dms.request.MsgModelSaveRequest;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.util.StringUtils;

import rx.Observable;
import rx.Subscription;

/**
 * 短信模板新增/修改页面
 */

public class MsgEditActivity extends AbsActivity {

    /**
     * Set from the "is_edit" extra. It decides whether saving updates or adds, whether msgId is
     * sent, whether delete is shown, and which back-press check runs.
     */
    private boolean isEdit = false;

    ImageView clearButton;

    TextView rightText;

    EditText titleEdit;

    EditText contentEdit;

    TextView countText;

    View deleteButton;

    /**
     * Never null once readIntent has run. It is always a fresh instance in add mode, and in edit
     * mode it comes from the "model" extra.
     */
    private MsgModelDetail model;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_msg_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        bindViews();

        setupClearButton(titleEdit, clearButton);

        // The counter shows the untrimmed length followed by " /". For example, "hi " shows "3 /".
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                countText.setText(String.valueOf(s.toString().length()) + " /");
            }
        });

        // readIntent must run before setupMode, because setupMode reads isEdit and the model's
        // title and content.
        readIntent();
        setupMode();
    }

    private void bindViews() {
        rightText = (TextView) findView(R.id.right_txt);
        titleEdit = (EditText) findView(R.id.edit_title);
        clearButton = (ImageView) findView(R.id.btn_clear);
        contentEdit = (EditText) findView(R.id.edit_msg_content);
        countText = (TextView) findView(R.id.tv_msg_num);

        deleteButton = findView(R.id.btn_delete);
        deleteButton.setOnClickListener(v -> onDeleteClick(v));
    }

    private void onDeleteClick(View v) {
        showDeleteConfirm();
    }

    private void readIntent() {
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("is_edit", false);
        if (isEdit) {
            model = intent.getParcelableExtra("model");
        }
        // Edit mode with no "model" extra also gets a blank model, so later reads of its fields do
        // not hit a null reference.
        if (model == null) {
            model = new MsgModelDetail();
        }
    }

    private void setupMode() {
        if (isEdit) {
            setTitleText("编辑短信模板");
            titleEdit.setText(model.title);
            contentEdit.setText(model.content);

            // The keyboard opens on the content field when editing and on the title field when
            // adding.
            KeyboardUtils.showKeyboard(this, contentEdit);
            deleteButton.setVisibility(View.VISIBLE);
        }
        else {
            setTitleText("新增短信模板");

            KeyboardUtils.showKeyboard(this, titleEdit);
            deleteButton.setVisibility(View.GONE);
        }

        setRightTextRes(R.string.dms_finish, (v) -> {
            onSaveClick(v);
        });
    }

    private void onSaveClick(View v) {
        MsgModelSaveRequest request = new MsgModelSaveRequest();
        // Only edits carry msgId; add requests leave it unset.
        if (isEdit) {
            request.msgId = model.msgId;
        }

        // Both fields are trimmed before checking and sending, so input that is only spaces counts
        // as empty. That case shows a toast and sends no request.
        String title = titleEdit.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            ToastUtils.show("模板标题为空");
            return;
        }
        request.title = title;

        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show("短信内容为空");
            return;
        }
        request.content = content;

        showLoadingMessage("保存中...");

        Observable<ApiResult<AgreeResult>> observable;
        if (isEdit) {
            observable = ClientService.getInstance().updateMsgModel(request);
        }
        else {
            observable = ClientService.getInstance().addMsgModel(request);
        }

        Subscription subscription = observable.compose(ErrorTransformer.create(this, getLoadingCallback())).subscribe((data) -> {
            onSaveSuccess(data);
        });
        subscriptions.add(subscription);
    }

    /**
     * onSaveSuccess is reached only through the subscribe callback after a successful response.
     */
    private void onSaveSuccess(AgreeResult result) {
        hideLoading();

        // Only an addition sets RESULT_OK, which makes MsgListActivity reload its tabs. An edit
        // finishes without a result.
        if (!isEdit) {
            logEvent("dms_message_template_success_add");

            setResult(RESULT_OK);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // In add mode, text in either field triggers the discard prompt.
        if (!isEdit && (contentEdit.length() > 0 || titleEdit.length() > 0)) {
            DialogUtils.showConfirm(this, "","退出将清空已编辑内容", (dialog, which) -> onDiscardConfirmed(dialog, which), null);

            return;
        }

        // In edit mode, the untrimmed field text is compared with the model's original title and
        // content. Any difference, such as one added trailing space, triggers the prompt.
        if (isEdit && model != null) {
            if (!model.title.equals(titleEdit.getText().toString()) ||
                    !model.content.equals(contentEdit.getText().toString())) {
                DialogUtils.showConfirm(this, "","退出将清空已编辑内容", (dialog, which) -> onLeaveConfirmed(dialog, which), null);

                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Both confirm handlers only finish the screen; nothing is saved.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    private void onLeaveConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    public void showDeleteConfirm() {
        DialogUtils.showConfirm(this, "","是否确认删除该短信模板", (dialog, which) -> deleteModel(dialog, which), null);
    }

    /**
     * Uses the msgId of the model being edited. The delete button is visible only in edit mode.
     */
    private void deleteModel(DialogInterface dialog, int which) {
        showLoadingMessage("删除中...");

        MsgModelDeleteRequest request = new MsgModelDeleteRequest();
        request.msgId = model.msgId;
        Subscription subscription = ClientService.getInstance().deleteMsgModel(request).compose(ErrorTransformer.create(this, getLoadingCallback())).subscribe((data) -> {
            onDeleteSuccess(data);
        });
        subscriptions.add(subscription);
    }

    /**
     * Finishes without setting a result, so MsgListActivity does not reload on a delete.
     */
    private void onDeleteSuccess(AgreeResult result) {
        hideLoading();

        finish();
    }
}
