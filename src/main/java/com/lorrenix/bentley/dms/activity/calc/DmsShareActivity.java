/*
 * Lets the user edit a prefilled share text from the intent and hands the edited text to a
 * ShareDialog. The share button is disabled while the text is over 2000 characters. share_type
 * selects which analytics events are logged for the confirm click and for the chosen share
 * channel. The character counter and the button state track the text length from the initial fill
 * onward.
 */
package com.lorrenix.bentley.dms.activity.calc;

import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.dms.R;

public class DmsShareActivity extends AbsActivity {

    EditText shareEdit;
    TextView shareButton;
    TextView countView;
    private ShareDialog shareDialog;
    private String shareInfo;
    //0: dms 报价 1:保险 2:贷款
    private int shareType;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_share;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        shareEdit = (EditText) findViewById(R.id.tv_share);
        shareButton = (TextView) findViewById(R.id.btn_share);
        countView = (TextView) findViewById(R.id.tv_num);

        findViewById(R.id.btn_share).setOnClickListener(this::onShareButtonClick);

        setTitleText(getIntent().getStringExtra("share_title"));

        // share_info must be present, because initContentEditor calls length() on it.
        shareInfo = getIntent().getStringExtra("share_info");
        shareType = getIntent().getIntExtra("share_type", 0);

        initContentEditor();
    }

    private void onShareButtonClick(View view) {
        showShareDialog();
    }

    public void showShareDialog() {
        switch (shareType) {
            case 0:
                logEvent("dms_quotation_confirm_click");
                break;
            case 1:
                logEvent("dms_insurance_share_confirm_click");
                break;
            case 2:
                logEvent("dms_loan_share_confirm_click");
                break;
            default:
                break;
        }

        // The dialog is created once and reused. Its content and listener are set again on every
        // show, so the latest edited text is what gets shared.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, R.layout.dialog_share);
        }
        shareDialog.setShareMode(1);
        shareDialog.setContent(shareEdit.getText().toString());
        shareDialog.setOnShareClickListener(this::trackShareChannel);
        shareDialog.show();
    }

    private void trackShareChannel(int channel) {
        // Channel 1 maps to the session events and channel 2 to the timeline events. For example,
        // shareType 1 with channel 2 logs dms_insurance_share_timeline_click, and any other
        // channel logs nothing.
        switch (channel) {
            case 1:
                switch (shareType) {
                    case 0:
                        logEvent("dms_quotation_share_session_click");
                        break;
                    case 1:
                        logEvent("dms_insurance_share_session_click");
                        break;
                    case 2:
                        logEvent("dms_loan_share_session_click");
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (shareType) {
                    case 0:
                        logEvent("dms_quotation_share_timeline_click");
                        break;
                    case 1:
                        logEvent("dms_insurance_share_timeline_click");
                        break;
                    case 2:
                        logEvent("dms_loan_share_timeline_click");
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void initContentEditor() {
        shareEdit.setText(shareInfo);
        // Places the cursor at the end of the prefilled text.
        shareEdit.setSelection(shareEdit.getText().toString().length());
        countView.setText(String.valueOf(shareInfo.length()));
        // The limit is inclusive: exactly 2000 characters stays enabled. The initial check only
        // disables the button, so an under-limit start keeps the layout's own color until the
        // first edit.
        if (shareInfo.length() > 2000) {
            shareButton.setEnabled(false);
            countView.setTextColor(ActivityCompat.getColor(DmsShareActivity.this, R.color.red_F36363));
        }

        // The watcher is added after setText, so the initial text is length-checked above and
        // every edit is checked by the watcher.
        shareEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // For example, pasting up to 2001 characters disables the button and turns the
                // count red. Deleting one character brings it to 2000, re-enables the button and
                // sets the count orange.
                if (s.toString().length() > 2000) {
                    shareButton.setEnabled(false);
                    countView.setTextColor(ActivityCompat.getColor(DmsShareActivity.this, R.color.red_F36363));
                } else {
                    shareButton.setEnabled(true);
                    countView.setTextColor(ActivityCompat.getColor(DmsShareActivity.this, R.color.orange_FF8903));
                }
                countView.setText(String.valueOf(s.toString().length()));
            }
        });
    }
}
