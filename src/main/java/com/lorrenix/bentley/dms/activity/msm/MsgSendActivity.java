/*
 * SMS group-send screen: a content editor plus a list of recipients, both filled from the "sender"
 * and "model" extras. The template button opens MsgListActivity and copies the returned template's
 * content into the editor. The recipient button carries the current content and contacts either
 * back to the caller or on to ClueActivity, and this screen finishes in both cases. The send
 * button checks the input and passes each contact's mobile number to SmsHelper.
 */
package com.lorrenix.bentley.dms.activity.msm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.msm.SenderAdapter;
import com.lorrenix.bentley.dms.activity.clue.ClueActivity;
import com.lorrenix.bentley.dms.domain.ClueContact;
import com.lorrenix.bentley.dms.domain.MsgModelDetail;
import com.lorrenix.bentley.dms.helper.sms.SmsHelper;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信发送页面
 */

public class MsgSendActivity extends AbsActivity {

    private EditText contentEdit;

    private TextView countText;

    private RecyclerView senderList;

    private SenderAdapter senderAdapter;

    private MsgModelDetail model;

    /**
     * From the "is_from_sender" extra. When true, choosing recipients returns the state through
     * setResult instead of starting ClueActivity.
     */
    private boolean isFromSender = false;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_msg_send;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindViews();

        setTitleText("短信群发");

        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // The counter works as in the edit screen: untrimmed length followed by " /".
                countText.setText(String.valueOf(s.toString().length()) + " /");
            }
        });

        senderList.setLayoutManager(newLayoutManager());
        senderList.addItemDecoration(new SpaceItemDecoration());
        senderList.setNestedScrollingEnabled(false);

        senderAdapter = new SenderAdapter(this);
        senderList.setAdapter(senderAdapter);

        setRightTextRes(R.string.dms_mq_send, (v) -> {
            onSendClick(v);
        });

        isFromSender = getIntent().getBooleanExtra("is_from_sender", false);

        // The adapter is cleared and then filled from the "sender" extra; a missing or empty list
        // leaves it empty.
        senderAdapter.clear();
        List<ClueContact> senderList = getIntent().getParcelableArrayListExtra("sender");
        if (senderList != null && senderList.size() > 0) {
            senderAdapter.addContacts(senderList);
        }

        // The template is optional; when it is present, its content prefills the editor.
        model = getIntent().getParcelableExtra("model");
        if (model != null) {
            contentEdit.setText(model.content);
        }
    }

    private void onSendClick(View v) {
        logEvent("dms_message_send_click");

        // Content is sent as typed, without trimming, unlike the template editor.
        String content = contentEdit.getText().toString();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show("请输入短信内容");
            return;
        }

        ArrayList<ClueContact> contacts = senderAdapter.getContacts();
        if (contacts == null || contacts.size() == 0) {
            ToastUtils.show("无客户信息");
            return;
        }

        // Builds one mobile number per contact, in adapter order.
        List<String> params = new ArrayList<>();
        for (ClueContact item: contacts) {
            params.add(item.mobile);
        }

        SmsHelper.send(this, content, params);
    }

    private void bindViews() {
        contentEdit = (EditText) findView(R.id.edit_msg_content);
        countText = (TextView) findView(R.id.tv_msg_num);
        senderList = (RecyclerView) findView(R.id.recycler_sender);

        findView(R.id.btn_model_choose).setOnClickListener(this::itemClick);
        findView(R.id.btn_sender_choose).setOnClickListener(this::itemClick);
    }

    public void itemClick(View v) {
        Intent intent = new Intent();

        if (v.getId() == R.id.btn_model_choose) {
            logEvent("dms_sms_group_select_template_click");

            intent.setClass(this, MsgListActivity.class);
            // True whenever a model object exists, which makes MsgListActivity ask before
            // overwriting.
            intent.putExtra("has_model", model == null ? false : true);

            startActivityForResult(intent, 0x45);
        }
        else if (v.getId() == R.id.btn_sender_choose) {
            // A blank model is created when needed so the current text can travel in the "model"
            // extra. Its content is replaced with the editor text so unsaved edits survive the
            // round trip.
            if (model == null) {
                model = new MsgModelDetail();
            }

            model.content = contentEdit.getText().toString();
            intent.putExtra("model", model);
            intent.putParcelableArrayListExtra("sender", senderAdapter.getContacts());

            if (isFromSender) {
                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                // This screen finishes right after starting ClueActivity, with "is_select_sender"
                // set and the current content and recipients attached.
                logEvent("dms_sms_group_select_client_click");

                intent.setClass(this, ClueActivity.class);
                intent.putExtra("is_select_sender", true);
                startActivity(intent);

                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        // Only the template picker's request is handled. The model is replaced by the returned
        // one, and when none comes back the editor text is left unchanged.
        switch (requestCode) {
            case 0x45: {
                model = data.getParcelableExtra("model");
                if (model != null) {
                    contentEdit.setText(model.content);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without asking only when both the content and the recipient list are empty;
        // otherwise it asks for confirmation.
        if (contentEdit.length() <= 0 && senderAdapter.getContacts().size() <= 0) {
            super.onBackPressed();
        }
        else {
            DialogUtils.showConfirm(this, "","退出将清空已编辑内容", (dialog, which) -> onExitConfirmed(dialog, which), null);
        }
    }

    /**
     * Finishes without sending or returning anything.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }
}
