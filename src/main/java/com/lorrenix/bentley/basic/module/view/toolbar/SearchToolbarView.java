/*
 * Search bar that starts with a placeholder and, on tap, reveals the edit field with its hint
 * centered, opens the keyboard and slides the text to the left edge. Two listeners keep the clear
 * button visible only while the field has focus and holds text, since a change in either one can
 * flip that rule. getTextObservable exposes text changes as an Rx stream.
 */
package com.lorrenix.bentley.basic.module.view.toolbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;

import rx.Observable;

public class SearchToolbarView extends FrameLayout {

    private EditText searchEditText;
    private ImageView clearButton;
    private TextView placeholderView;

    public SearchToolbarView(Context context) {
        this(context, null);
    }

    public SearchToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_search_toolbar, this);

        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.btn_clear);

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Checks focus too, so text set while the field is unfocused keeps the button
                // hidden.
                if (s.length() > 0 && searchEditText.hasFocus()) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }
            }
        });

        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && searchEditText.getText().length() > 0) {
                clearButton.setVisibility(VISIBLE);
            } else {
                clearButton.setVisibility(GONE);
            }
        });

        // Setting empty text fires afterTextChanged, which then hides the button.
        clearButton.setOnClickListener(v -> searchEditText.setText(""));

        placeholderView = (TextView) findViewById(R.id.tv_default);
        placeholderView.setOnClickListener(v -> {
            placeholderView.setVisibility(GONE);
            // 居中
            int startPadding = (searchEditText.getWidth() - (int) searchEditText.getPaint().measureText(searchEditText.getHint().toString())) / 2;
            // 左起
            int endPadding = dpToPx(15);
            // Centers the hint: a 600px field with a 200px-wide hint gives startPadding 200, while
            // the right padding stays fixed at 30dp throughout.
            searchEditText.setPadding(startPadding, 0, dpToPx(30), 0);
            searchEditText.setVisibility(VISIBLE);
            showKeyboard();

            // Animates the left padding from the centered value down to 15dp over 500 ms, e.g.
            // from 200 to 45 at density 3, so the hint slides to the left.
            ValueAnimator animator = ValueAnimator.ofInt(startPadding, endPadding);
            animator.setDuration(500);
            animator.addUpdateListener(animation -> {
                int padding = (int) animation.getAnimatedValue();
                searchEditText.setPadding(padding, 0, dpToPx(30), 0);
            });
            animator.start();
        });
    }

    private int dpToPx(int dp) {
        // Rounds to nearest: at density 3, 15dp gives 45.5 before the cast and 45 after.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5);
    }

    private void showKeyboard() {
        // Focus comes first so the keyboard targets this field; the cursor then moves to the end
        // of any existing text.
        searchEditText.requestFocus();
        searchEditText.setSelection(searchEditText.length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    public Observable<CharSequence> getTextObservable() {
        // RxTextView emits the current text on subscribe and then each change.
        return RxTextView.textChanges(searchEditText);
    }
}
