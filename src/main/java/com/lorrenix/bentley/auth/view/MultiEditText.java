/*
 * Wraps an EditText and a counter TextView in one layout, taking initial text, hint, a maximum
 * length and counter visibility from XML attributes. A positive maxCount both caps input with a
 * LengthFilter and makes the counter read as length over limit; zero or less shows the bare
 * length. The Done action or the Enter key hides the keyboard.
 */
package com.lorrenix.bentley.auth.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.app.ActivityCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;

/**
 * 带字数统计的输入框
 */
public class MultiEditText extends RelativeLayout {

    EditText contentEditText;
    TextView countText;
    /**
     * 0 means no limit; read from the maxCount attribute during construction.
     */
    private int maxCount = 0;
    private Context context;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With a positive maxCount both branches print the same text, so the counter reads
            // "15/200" for 15 characters and a limit of 200, or just "15" with no limit.
            if (maxCount > 0 && s.length() >= maxCount) {
                countText.setText(s.length() + "/" + maxCount);
            } else {
                if (maxCount > 0) {
                    countText.setText(s.length() + "/" + maxCount);
                } else {
                    countText.setText(s.length() + "");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public MultiEditText(Context context) {
        this(context, null);
    }

    public MultiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(AuthResources.AuthLayoutRes.auth_view_multi_edit_text, this, true);
        contentEditText = (EditText) rootView.findViewById(AuthResources.AuthIdRes.multi_edit_content);
        countText = (TextView) rootView.findViewById(AuthResources.AuthIdRes.multi_edit_count);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AuthResources.Styleable.MultiEditText);
        String content = typedArray.getString(AuthResources.Styleable.MultiEditText_editContent);
        String hint = typedArray.getString(AuthResources.Styleable.MultiEditText_hint);
        maxCount = typedArray.getInt(AuthResources.Styleable.MultiEditText_maxCount, 0);
        boolean isVisibleCount = typedArray.getBoolean(AuthResources.Styleable.MultiEditText_countVisible, true);
        if (isVisibleCount) {
            countText.setVisibility(VISIBLE);
        } else {
            countText.setVisibility(GONE);
        }

        contentEditText.setHint(hint);
        contentEditText.setHintTextColor(ActivityCompat.getColor(context, AuthResources.Color2.grey_AFAFAF));
        contentEditText.setText(content);
        // Returning true consumes Done or Enter so the keyboard just closes; other actions return
        // false and go to the default handling.
        contentEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                //按下完成按钮触发的事件
                KeyboardUtils.hideKeyboard(this.context, contentEditText);
                return true;
            }
            return false;
        });
        typedArray.recycle();
        // The XML content was set before the filter, so it is not truncated, and the counter can
        // start above the limit, such as 250/200.
        if (maxCount > 0) {
            countText.setText(contentEditText.getText().length() + "/" + maxCount);
            contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        } else {
            countText.setText(contentEditText.getText().length() + "");
        }
        // The watcher is added last, so the counter above is set directly; later edits, including
        // setContent, update it through the watcher.
        contentEditText.addTextChangedListener(textWatcher);
    }


    /**
     * 获取字符串内容
     */
    public String getContent() {
        return contentEditText.getText().toString();
    }

    /**
     * 代码设置内容
     */
    public void setContent(String content){
        contentEditText.setText(content);
    }

    public void setContentEnabled(boolean enable){
        contentEditText.setEnabled(enable);
    }

    /**
     * Expects a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setCountVisible(int visible){
        countText.setVisibility(visible);
    }
}
