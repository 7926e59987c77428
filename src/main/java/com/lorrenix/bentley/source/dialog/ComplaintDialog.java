/*
 * Bottom-sheet dialog that rates a contact made about a car listing and sends the result through
 * saveCommentRecord. One ReportRequest is built in the constructor from the car id, the phone and
 * the partner account. Each action sets its correct code before sending: 1 for valid, 2 for
 * unconnected and 0 for a complaint. The invalid button swaps the rating panel for a complaint
 * panel and rewires the bottom button from closing to submitting the selected tags plus any typed
 * reason. A successful response shows a thank-you toast and dismisses the dialog, while errors
 * appear as toasts.
 */
package com.lorrenix.bentley.source.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.ReportRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ComplaintDialog extends Dialog {
    private TextView titleView;

    private View estimateLayout;
    private View complainLayout;

    private TextView[] complainTags;

    private EditText reasonInput;

    private TextView bottomButton;

    /**
     * Created once per dialog. Each submit path changes only its correct code and, for complaints,
     * the report list before sending.
     */
    private ReportRequest request;

    public ComplaintDialog(Context context, Long carId, Long sourceAccountId, String sourcePhone) {
        super(context, R.style.Dialog_Tip);
        request = new ReportRequest(carId, sourcePhone);
        request.partnerId = sourceAccountId;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_dialog_phone_record);

        initViews();

        DialogUtils.setBottomSheetStyle(this);

        // ADJUST_RESIZE shrinks the window when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed when the dialog first appears. getWindow can return null, hence the
        // check.
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        estimateLayout = findViewById(R.id.layout_estimate);
        complainLayout = findViewById(R.id.layout_complain);
        complainTags = new TextView[]{
                findViewById(R.id.tv_complain0),
                findViewById(R.id.tv_complain1),
                findViewById(R.id.tv_complain2)};
        reasonInput = findViewById(R.id.et_complain);
        bottomButton = findViewById(R.id.btn_bottom);

        findViewById(R.id.btn_close).setOnClickListener(v -> onCloseClicked());
        findViewById(R.id.btn_valid).setOnClickListener(v -> submitValid());
        findViewById(R.id.btn_invalid).setOnClickListener(v -> switchToComplaintMode());
        findViewById(R.id.btn_unconnected).setOnClickListener(v -> submitUnconnected());
        // Each tag toggles only its own selected state; submitComplaint later collects the text of
        // every selected tag.
        for (TextView tag : complainTags) {
            tag.setOnClickListener(v -> {
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
            });
        }
        // The bottom button just closes the dialog until switchToComplaintMode replaces this
        // listener.
        bottomButton.setOnClickListener(v -> onCloseClicked());
        bottomButton.setText("暂不评价");
    }

    private void onCloseClicked() {
        cancel();
    }

    private void submitUnconnected() {
        request.setCorrect(2);
        // Unlike submitValid, this path does not cancel the dialog; the dialog closes only when
        // the success callback dismisses it.
        sendRequest();
    }

    private void submitValid() {
        request.setCorrect(1);
        sendRequest();
        // cancel runs right after the request starts, so the dialog closes without waiting for the
        // response. Nothing unsubscribes the request, so the result toast still appears later.
        cancel();
    }

    private void switchToComplaintMode() {
        estimateLayout.setVisibility(View.GONE);
        complainLayout.setVisibility(View.VISIBLE);
        titleView.setText("车源投诉");
        bottomButton.setText("提交");
        // This replaces the earlier close listener, so from here on the bottom button submits
        // instead of closing.
        bottomButton.setOnClickListener(v -> submitComplaint());
    }

    private void submitComplaint() {
        List<String> complaints = new ArrayList<>();
        for (TextView tag : complainTags) {
            if (tag.isSelected()) {
                complaints.add(tag.getText().toString());
            }
        }
        // The trimmed reason is added only when not blank and goes after the tags; for example,
        // two selected tags plus typed text give a three-entry list.
        String customReport = reasonInput.getText().toString().trim();
        if (StringUtils.isNotBlank(customReport)) {
            complaints.add(customReport);
        }

        // With no tag selected and blank text, nothing is sent and the dialog stays open.
        if (complaints.size() == 0) {
            ToastUtils.show("投诉内容不能为空");
        } else {
            request.setCorrect(0);
            request.reportList = complaints;
            sendRequest();
            cancel();
        }

    }

    private void sendRequest() {
        CarApiProvider.getCarApi()
                .saveCommentRecord(request)
                .compose(RequestTransformer.create(getContext(), new ToastCallback() {
                    @Override public void onError(String code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override public void onFailure(Throwable cause) {
                        ToastUtils.show("服务器异常");
                    }
                }))
                .subscribe(value -> {
                    ToastUtils.show("谢谢您的反馈！");
                    dismiss();
                });
    }
}
