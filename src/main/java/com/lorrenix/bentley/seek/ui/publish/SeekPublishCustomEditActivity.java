/*
 * Edits one numeric value configured by a title, a tip, a unit and an InputOption. newIntent packs
 * these as extras. initData finds the views, reads the extras and falls back to a default
 * InputOption, then applies the hint, initial text, digit-only key listener and length filter. On
 * confirm, empty text is rejected with a toast, and the value is returned only when checkInput
 * accepts it against the option's bounds.
 */
package com.lorrenix.bentley.seek.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.seek.R;

import java.io.Serializable;

/**
 * Edits a single value and returns it as the int extra "out_value" with RESULT_OK.
 */
public class SeekPublishCustomEditActivity extends AbsActivity {


    /**
     * Serializable so it can travel as an intent extra, with chained setters. The defaults are min
     * 0, max Integer.MAX_VALUE, no length limit and watcher type -1.
     */
    public static class InputOption implements Serializable {

        private int mMinNumberValue = 0;

        private int mMaxNumberValue = Integer.MAX_VALUE;

        /**
         * Values of 0 or below mean no length filter is applied.
         */
        private int mMaxLength = -1;

        private String mInputHint = "";

        /**
         * Must not be null, because setupViews calls length() on it to place the cursor.
         */
        private CharSequence mInputStr = "";

        /**
         * Type 0 gives digit-only input and range checking. For any other type checkInput returns
         * false, so confirming never returns a result.
         */
        private int mTextWathcerType = -1;

        public InputOption setInputHint(String mInputHint) {
            this.mInputHint = mInputHint;
            return this;
        }

        public InputOption setInputStr(CharSequence mInputStr) {
            this.mInputStr = mInputStr;
            return this;
        }

        public InputOption setTextWathcerType(int mTextWathcerType) {
            this.mTextWathcerType = mTextWathcerType;
            return this;
        }

        public InputOption setMinNumberValue(int mMinNumberValue) {
            this.mMinNumberValue = mMinNumberValue;
            return this;
        }

        public InputOption setMaxNumberValue(int mMaxNumberValue) {
            this.mMaxNumberValue = mMaxNumberValue;
            return this;
        }

        public InputOption setMaxLength(int mMaxLength) {
            this.mMaxLength = mMaxLength;
            return this;
        }
    }

    EditText inputEt;
    private InputOption inputOption;
    TextView tipTv;
    private String title = "";
    private String unit = "";
    private String tip = "";
    TextView unitTv;

    private void initPageViews() {
        inputEt = (EditText) findViewById(R.id.custom_edit_input_et);
        unitTv = (TextView) findViewById(R.id.custom_edit_unit);
        tipTv = (TextView) findViewById(R.id.custom_edit_tip_text);
    }

    /**
     * The extra keys here are the ones readIntentExtras reads back.
     */
    public static Intent newIntent(Context context, String title, String tip, String unit, InputOption inputOption) {
        Intent intent = new Intent(context, SeekPublishCustomEditActivity.class);
        intent.putExtra("custom_title", title);
        intent.putExtra("custom_unit", unit);
        intent.putExtra("custom_tip", tip);
        intent.putExtra("input_option", inputOption);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_seek_publish_cutom_edit;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        initPageViews();
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        // Without extras, title, unit and tip keep their "" initial values.
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            this.title = extras.getString("custom_title");
            this.unit = extras.getString("custom_unit");
            this.tip = extras.getString("custom_tip");
            this.inputOption = (InputOption) extras.getSerializable("input_option");
        }
        if (this.inputOption == null) {
            this.inputOption = new InputOption();
        }
    }

    private void setupViews() {
        setToolbarTitle(this.title);
        setRightTextColor(R.color.orange_88FF8903);
        setRightTextRes(R.string.finish, view -> onConfirm());
        this.unitTv.setText(this.unit);
        this.tipTv.setText(this.tip);
        this.inputEt.setHint(this.inputOption.mInputHint);
        this.inputEt.setText(this.inputOption.mInputStr);
        // Places the cursor after the prefilled text.
        this.inputEt.setSelection(this.inputOption.mInputStr.length());
        if (this.inputOption.mTextWathcerType == 0) {
            // Restricting keys to digits keeps the later parse limited to digit strings.
            this.inputEt.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
        if (this.inputOption.mMaxLength > 0) {
            this.inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.inputOption.mMaxLength)});
        }
    }

    /**
     * The parse happens only after checkInput has passed, so the returned int lies within the
     * option's min and max.
     */
    private void onConfirm() {
        if (TextUtils.isEmpty(this.inputEt.getText().toString())) {
            ToastUtils.show("输入不能为空");
        } else if (checkInput()) {
            Intent intent = new Intent();
            intent.putExtra("out_value", Integer.valueOf(this.inputEt.getText().toString()).intValue());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private boolean checkInput() {
        // Only type 0 has a validator; every other type is refused.
        switch (this.inputOption.mTextWathcerType) {
            case 0:
                return isValidInput(this.inputEt.getText().toString());
            default:
                return false;
        }
    }

    private boolean isValidInput(CharSequence charSequence) {
        boolean valid = false;
        // With min 1 and max 100, "0" toasts that the value is too small, "150" that it is too
        // large, and "42" is accepted. Non-digit or empty text returns false without a toast.
        if (!TextUtils.isEmpty(charSequence) && TextUtils.isDigitsOnly(charSequence)) {
            int intValue = Integer.valueOf(charSequence.toString()).intValue();
            if (intValue < this.inputOption.mMinNumberValue) {
                ToastUtils.show("输入值过小");
            } else if (intValue > this.inputOption.mMaxNumberValue) {
                ToastUtils.show("输入值过大");
            } else {
                valid = true;
            }
        }
        return valid;
    }
}
