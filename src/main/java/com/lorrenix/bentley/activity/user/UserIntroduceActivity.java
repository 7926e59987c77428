/*
 * Edits the user's introduction. The caller passes the current text in the "introduce" extra, and
 * the screen prefills it and shows a live character count. Saving sends the text as the descri
 * field of an update request. On success the saved text comes back under the same extra with
 * RESULT_OK and the screen closes, so a caller receives it through its activity result.
 */
package com.lorrenix.bentley.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.request.account.CompanyInfoRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class UserIntroduceActivity extends AbsActivity {

    private EditText contentEdit;
    private TextView countText;
    /**
     * Holds the incoming text, then the submitted text, so the success callback returns exactly
     * what was sent.
     */
    private String introduce;

    /**
     * Builds the launch intent; the "introduce" key must match the one read in initData and
     * written back in submit.
     */
    public static Intent newIntent(
            Context context,
            String introduce) {

        Intent intent = new Intent(context, UserIntroduceActivity.class);
        intent.putExtra("introduce", introduce);
        return intent;
    }

    private void findViews() {
        contentEdit = (EditText) findViewById(R.id.user_introduce_content);
        countText = (TextView) findViewById(R.id.user_introduce_count);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_introduce;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Null when the extra is absent; setText then shows an empty field.
        introduce = getIntent().getStringExtra("introduce");
        
        findViews();
        setupViews();
    }

    private void setupViews() {
        setToolbarTitleRes(R.string.user_info_introduce);
        setRightButton(R.string.save, v -> submit());

        // The watcher is added before setText, so the counter reflects the prefilled length right
        // away.
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable textEdit) {
                // Counts raw characters, spaces included; for example, a 20-character introduction
                // fills the format resource with "20".
                countText.setText(getString(R.string.user_introduce_size, String.valueOf(textEdit.length())));
            }
        });
        contentEdit.setText(introduce);
        // Places the cursor at the end of the prefilled text.
        contentEdit.setSelection(contentEdit.length());
        contentEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Submits on release of a hardware Enter key, or on the IME Done action when no key
            // event arrives. Returning true consumes the event; any other action falls through.
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                    || (event == null && actionId == EditorInfo.IME_ACTION_DONE)) {
                submit();
                return true;
            }
            return false;
        });

        KeyboardUtils.showKeyboard(this, contentEdit);
    }


    private void submit() {
        // The emptiness check uses untrimmed text, so content made only of spaces passes and is
        // sent.
        if (StringUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.showResId(R.string.warn_content_empty);
        } else {
            introduce = contentEdit.getText().toString();
            CompanyInfoRequest request = new CompanyInfoRequest();
            request.descri = introduce;
            // The loading callback is handed to RequestTransformer, while the success lambda hides
            // the loading itself before returning the result.
            showLoading();

            Subscription sub = AccountServices.accountApi().updateUserInfo(request).compose(RequestTransformer.create(this, getLoadingCallback()))
                    .subscribe(emptyAPIResult -> {
                        hideLoading();
                        Intent resultData = new Intent();
                        resultData.putExtra("introduce", introduce);
                        setResult(RESULT_OK, resultData);
                        finish();
                    });
            // Added to the inherited subscriptions collection.
            subscriptions.add(sub);
        }

    }
}
