/*
 * Edits a bounded integer count with an input field, minus and plus buttons and an optional unit
 * label. Typed input, button steps and the setters all end in one text watcher that clamps the
 * value to the range minCount to maxCount, toggles the buttons at the bounds, stores curCount and
 * notifies the listener. inputChanges offers the same text as a debounced Rx stream.
 */
package com.lorrenix.bentley.trade.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.util.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.concurrent.TimeUnit;

public class CountStepperView extends LinearLayout {

    private TextView unitView;
    private EditText countInput;
    private View decButton;
    private View incButton;

    private OnCountChangeListener countChangeListener;
    private int maxCount = 999;
    /**
     * Built from the initial bounds; setMaxCount and setMinCount rebuild these messages with the
     * new values.
     */
    private String maxCountMessage = "数量不能大于" + String.valueOf(maxCount);
    private int minCount = 0;
    private String minCountMessage = "数量不能小于" + String.valueOf(minCount);
    private String unit;
    /**
     * Last accepted value and the base for the minus and plus steps.
     */
    private int curCount = 0;

    public CountStepperView(Context context) {
        this(context, null);
    }

    public CountStepperView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountStepperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setOnCountChangeListener(OnCountChangeListener countChangeListener) {
        this.countChangeListener = countChangeListener;
    }

    /**
     * Emits the parsed text once input has been quiet for 500 ms on the main thread; empty text is
     * skipped and non-numeric text becomes minCount. Because the watcher rewrites out-of-range
     * text at once, typing 1200 with max 999 ends as 999 after the pause.
     */
    public Observable<Integer> inputChanges() {
        return RxTextView.textChanges(countInput)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .filter((Func1<CharSequence, Boolean>) v -> !TextUtils.isEmpty(v))
                .map(v -> StringUtils.toIntOrDefault(v.toString(), minCount));
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.trade_view_count_stepper, this);
        countInput = (EditText) findViewById(R.id.et_count);
        unitView = (TextView) findViewById(R.id.tv_unit);
        decButton = findViewById(R.id.btn_dec);
        incButton = findViewById(R.id.btn_inc);
        countInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Both buttons are re-enabled first, then disabled only at the bound that is
                // reached.
                incButton.setEnabled(true);
                decButton.setEnabled(true);
                // Empty or unparsable text counts as minCount, so clearing the field disables
                // minus and reports minCount while the field itself stays empty.
                int count = StringUtils.toIntOrDefault(s.toString(), minCount);
                if (count <= minCount) {
                    decButton.setEnabled(false);
                    if (count < minCount) {
                        ToastUtils.show(minCountMessage);
                        // Replacing the text runs this watcher again with the bound, and that pass
                        // stores curCount and notifies; this pass returns so the listener never
                        // sees the out-of-range value. For example, with max 999, typing 1000
                        // toasts, rewrites to 999, disables plus and reports 999.
                        s.replace(0, s.length(), String.valueOf(minCount));
                        return;
                    }
                }
                if (count >= maxCount) {
                    incButton.setEnabled(false);
                    if (count > maxCount) {
                        ToastUtils.show(maxCountMessage);
                        s.replace(0, s.length(), String.valueOf(maxCount));
                        return;
                    }
                }
                curCount = count;
                if (countChangeListener != null) {
                    countChangeListener.onCountChanged(count);
                }
            }
        });
        decButton.setOnClickListener(v -> {
            clearInputFocus();
            // Setting the text routes the new value through the watcher, which clamps it and
            // updates curCount.
            countInput.setText(String.valueOf(curCount - 1));
        });
        incButton.setOnClickListener(v -> {
            clearInputFocus();
            countInput.setText(String.valueOf(curCount + 1));
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountStepperView);
        // The unit falls back to the unitText XML attribute.
        if (StringUtils.isEmpty(unit)) {
            unit = typedArray.getString(R.styleable.CountStepperView_unitText);
        }
        // A later setUnit sets the text and the visibility again.
        if (StringUtils.isEmpty(unit)) {
            unitView.setVisibility(GONE);
        } else {
            unitView.setText(unit);
            unitView.setVisibility(VISIBLE);
        }
        typedArray.recycle();
    }

    private void clearInputFocus() {
        if (countInput.isFocused()) {
            KeyboardUtils.hideKeyboard(getContext(), countInput);
            countInput.clearFocus();
        }
    }

    public void setMaxCount(int maxCount) {
        setMaxCountWithMessage(maxCount, "数量不能大于" + maxCount);
    }

    /**
     * Lowering the max below curCount rewrites the text, so the watcher clamps, stores and reports
     * the new max; otherwise only the plus button's state follows the new limit. Without bound
     * views only curCount is clamped.
     */
    public void setMaxCountWithMessage(int maxCount, String message) {
        this.maxCount = maxCount;
        this.maxCountMessage = message;
        if (curCount > maxCount) {
            if (countInput != null) {
                countInput.setText(String.valueOf(maxCount));
            } else {
                curCount = maxCount;
            }
        } else if (incButton != null) {
            incButton.setEnabled(curCount < maxCount);
        }
    }

    public void setMinCount(int minCount) {
        setMinCountWithMessage(minCount, "数量不能小于" + minCount);
    }

    /**
     * Raising the min above curCount rewrites the text to the new min through the watcher;
     * otherwise the minus button's state is left as it is.
     */
    public void setMinCountWithMessage(int minCount, String message) {
        this.minCount = minCount;
        this.minCountMessage = message;
        if (curCount < minCount) {
            if (countInput != null) {
                countInput.setText(String.valueOf(minCount));
            } else {
                curCount = minCount;
            }
        }
    }

    /**
     * The watcher runs on the new text and may clamp it, overwriting curCount again; with max 999,
     * setCurCount(2000) toasts and ends at 999.
     */
    public void setCurCount(int count) {
        this.curCount = count;
        if (countInput != null) {
            countInput.setText(String.valueOf(curCount));
        }
    }

    public int getCurCount() {
        return curCount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        if (unitView != null) {
            unitView.setText(this.unit);
            unitView.setVisibility(StringUtils.isEmpty(this.unit) ? GONE : VISIBLE);
        }
    }

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }
}
