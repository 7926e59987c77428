/*
 * Edits one listing attribute as text and returns it to the caller. The launcher passes a type
 * code that selects the title, keyboard and input filters, plus the current value. The two price
 * codes also attach priceWatcher, which rejects values above 3000. Confirming through the toolbar
 * action or the keyboard calls submit, which returns the text under "attr" with RESULT_OK.
 */
package com.lorrenix.bentley.source.activity.source;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.util.StringUtils;

public class SourceEditActivity extends AbsActivity {

    TextView nameText;
    EditText attrEdit;
    ImageView clearButton;
    TextView unitText;

    private int inputType;
    private String titleText;

    private String attrValue;

    /**
     * code selects the field configuration in setupInput; requestCode is only passed back to the
     * caller's onActivityResult.
     */
    public static void launch(Activity activity, int requestCode, int code, String attr) {
        Intent i = new Intent(activity, SourceEditActivity.class);
        i.putExtra("type", code);
        i.putExtra("attr", attr);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_edit;
    }

    private void bindViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        attrEdit = (EditText) findViewById(R.id.edit_attr);
        clearButton = (ImageView) findViewById(R.id.btn_delete);
        unitText = (TextView) findViewById(R.id.tv_unit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        readArguments();
        setupInput();
    }

    private void readArguments() {
        // An absent type yields 0, which falls to the default branch with an empty title and no
        // filters.
        inputType = getIntent().getIntExtra("type", 0);

        attrValue = getIntent().getStringExtra("attr");
    }

    private void setupInput() {
        WidgetHelper.setupClearButton(this, attrEdit, clearButton);
        // Codes 100 and 201 get identical numeric setup and differ only in the title and in the
        // toast priceWatcher shows. Code 302 accepts up to 32 letters and digits, and 403 only
        // caps length at 50.
        switch (inputType) {
            case 100: {
                titleText = "配置价";
                attrEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                attrEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), DigitsKeyListener.getInstance("0123456789.")});
                attrEdit.addTextChangedListener(priceWatcher);
                unitText.setVisibility(View.VISIBLE);
                break;
            }
            case 201: {
                titleText = "报价";
                attrEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                attrEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), DigitsKeyListener.getInstance("0123456789.")});
                attrEdit.addTextChangedListener(priceWatcher);
                unitText.setVisibility(View.VISIBLE);
                break;
            }
            case 302: {
                titleText = "车架号";
                attrEdit.setInputType(16);
                attrEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32), DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")});
                break;
            }
            case 403: {
                titleText = "到港时间";
                attrEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                break;
            }
            default: {
                titleText = "";
                break;
            }
        }
        setToolbarTitle(titleText);
        nameText.setText(titleText);
        attrEdit.setHint(getString(R.string.source_edit_hint, titleText));
        // The initial value is set after the filters and watcher are attached, so it passes
        // through them too.
        attrEdit.setText(attrValue);

        attrEdit.setOnEditorActionListener((v, actionId, event) -> {
            // 回车事件两种，一种动作为up，一种为done
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) || (event == null && actionId == EditorInfo.IME_ACTION_DONE)) {
                submit();
                return true;
            }
            return false;
        });

        setRightTextRes(R.string.finish, view -> {
            // An empty value is not submitted; the toast repeats the hint text.
            if (StringUtils.isEmpty(attrEdit.getText().toString())) {
                ToastUtils.show(getString(R.string.source_edit_hint, titleText));
            } else {
                submit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard opens on resume and closes on pause, so it follows the screen when the user
        // leaves and returns.
        KeyboardUtils.showKeyboard(this, attrEdit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this, attrEdit);
    }

    /**
     * Keeps the text from before each change so an over-limit value can be rolled back.
     */
    private SimpleTextWatcher priceWatcher = new SimpleTextWatcher() {
        String lastText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
            lastText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Typing a 1 after 2999 gives 29991, which exceeds 3000, so the field reverts to 2999
            // with the cursor at the end. The revert fires this watcher again, but the restored
            // text is within the limit, so the rollback stops there.
            if (StringUtils.isNotBlank(editable.toString()) && DecimalUtils.isGreater(editable.toString(), "3000")) {
                if (inputType == 100) {
                    ToastUtils.show("配置价不能大于3000万");
                } else if (inputType == 201) {
                    ToastUtils.show("报价不能大于3000万");
                }

                attrEdit.setText(lastText);
                attrEdit.setSelection(attrEdit.length());

            }
        }
    };

    /**
     * Returns the raw text; any limits were applied earlier by the filters and the watcher.
     */
    private void submit() {
        Intent i = new Intent();
        i.putExtra("attr", attrEdit.getText().toString());
        setResult(RESULT_OK, i);
        finish();
    }
}
