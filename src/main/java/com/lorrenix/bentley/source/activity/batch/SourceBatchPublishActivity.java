/*
 * Lets a dealer paste free text describing cars and submit it, with a chosen validity period, as
 * one batch publish request; on success it opens the result screen and closes itself. The text is
 * stored as a draft in LocalStorage only when the user chooses that on back press. The next time
 * the screen opens, the draft is loaded into the editor and then cleared from storage. A text
 * watcher keeps the length counter and its colour, the clear button label and the submit button
 * state in step with the editor.
 */
package com.lorrenix.bentley.source.activity.batch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.TextRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class SourceBatchPublishActivity extends AbsActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SourceBatchPublishActivity.class));
    }

    /**
     * Draft storage key, prefixed with this class's simple name.
     */
    private static final String DRAFT_KEY = SourceBatchPublishActivity.class.getSimpleName() + "pref_txt";

    /**
     * Text taken out by the clear button, so that the next tap can put it back.
     */
    private String draftText;

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_batch_publish;
    }

    TextView validDateView;
    EditText sourceEdit;
    TextView numView;
    TextView clearButton;
    TextView submitButton;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViewsAndListeners();
        setToolbarTitle("批量发布车源");
        sourceEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                numView.setText(String.valueOf(s.length()));
                // Past 1500 characters the counter turns red. submit rejects text over the same
                // limit, so the two numbers must match.
                if (s.length() > 1500) {
                    numView.setTextColor(ActivityCompat.getColor(SourceBatchPublishActivity.this, R.color.red_FF5F49));
                } else {
                    numView.setTextColor(ActivityCompat.getColor(SourceBatchPublishActivity.this, R.color.grey_AFAFAF));
                }
                // Non-blank text resets the clear button to 全部清除, which also ends any pending
                // undo, and enables submit. Blank text disables submit but leaves the button label
                // as it is.
                if (StringUtils.isNotBlank(s.toString())) {
                    clearButton.setText("全部清除");
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        // Loading the draft fires the watcher above, so the watcher must be registered first for
        // the counter and buttons to match the loaded text.
        sourceEdit.setText(LocalStorage.getString(DRAFT_KEY, ""));
        sourceEdit.setSelection(sourceEdit.length());
        // The draft is removed right after it is loaded, so it is offered once unless it is saved
        // again on back press.
        LocalStorage.putString(DRAFT_KEY, "");

        // The default validity is the first of the options that pickValidDate offers.
        validDateView.setText("1天");
    }

    private void initViewsAndListeners() {
        findViews();
        setListeners();
    }

    private void findViews() {
        validDateView = (TextView) findViewById(R.id.tv_valid_date);
        sourceEdit = (EditText) findViewById(R.id.edit_source);
        numView = (TextView) findViewById(R.id.tv_num);
        clearButton = (TextView) findViewById(R.id.btn_clear);
        submitButton = (TextView) findViewById(R.id.btn_submit);
    }

    private void setListeners() {
        findViewById(R.id.btn_show_intro).setOnClickListener(view -> showIntro());
        findViewById(R.id.btn_clear).setOnClickListener(this::clear);
        findViewById(R.id.btn_submit).setOnClickListener(view -> submit());
        findViewById(R.id.valid_date_layout).setOnClickListener(view -> pickValidDate());
    }

    public void showIntro() {
        WebLauncher.open(this, "https://b.dealer.example/sellCar/show.htm?pathName=batchCarDetail");
    }

    /**
     * A two-state toggle driven by the button's label. On 全部清除 it stores the text, empties the
     * editor and relabels itself 撤销; on any other label it restores the stored text. Emptying the
     * editor keeps the 撤销 label because the watcher relabels only on non-blank text. Restoring
     * non-blank text switches the label back to 全部清除 through the watcher.
     */
    public void clear(View v) {
        TextView button = (TextView) v;
        if ("全部清除".equals(button.getText().toString())) {
            draftText = sourceEdit.getText().toString();
            sourceEdit.setText("");
            button.setText("撤销");
        } else {
            sourceEdit.setText(draftText);
            sourceEdit.setSelection(sourceEdit.length());
        }
    }

    /**
     * Checks run in order: empty text, then more than 1500 characters, then no validity. The first
     * failing check shows a toast, and nothing is sent.
     */
    public void submit() {
        String txt = sourceEdit.getText().toString();
        if (StringUtils.isEmpty(txt)) {
            ToastUtils.show("请输入文本内容");
            return;
        }
        if (txt.length() > 1500) {
            ToastUtils.show("不能超过1500字，请删减");
            return;
        }
        String validTime = validDateView.getText().toString();
        if (TextUtils.isEmpty(validTime)) {
            ToastUtils.show("请选择车源有效期");
            return;
        }
        TextRequest textRequest = new TextRequest();
        textRequest.txt = txt;
        textRequest.validTime = validTime;
        // The loading indicator is hidden here only in the success callback. Errors go through the
        // callback from createRequestCallback.
        showLoading();
        Subscription subscription = CarApiProvider.getCarApi().submitCarTxt(textRequest)
                .compose(RequestTransformer.forRequest(this, createRequestCallback())).subscribe(response -> {
                    hideLoading();
                    startActivity(new Intent(this, SourceBatchSucActivity.class));
                    // Finishing after starting the result screen keeps this editor off the back
                    // stack; the result screen can open a fresh one through its publish-again
                    // action.
                    finish();
                });
        subscriptions.add(subscription);

    }

    @Override
    public void onBackPressed() {
        // Non-empty text brings up a save prompt. Choice 0 stores the text as the draft, and
        // either choice closes the screen. An empty editor falls back to the default back
        // behaviour.
        if (sourceEdit.length() != 0) {
            new BottomSelectDialog(this, new String[]{"保存文本", "不保存"}, new int[]{R.color.black_373737, R.color.red_FF5F49}, (index, title) -> {
                if (index == 0) {
                    LocalStorage.putString(DRAFT_KEY, sourceEdit.getText().toString());
                }
                finish();
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The tapped option's title is copied into the validity view, and submit sends that text as
     * validTime.
     */
    public void pickValidDate() {
        String[] options = {"1天", "3天", "7天"};
        new BottomSelectDialog(this, "车源有效期", options, (index, title) -> {
            validDateView.setText(title);
        }).show();
    }
}
