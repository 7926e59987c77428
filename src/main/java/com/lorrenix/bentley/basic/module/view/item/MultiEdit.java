/*
 * A labelled multi-line text input with a live character counter and an optional bottom divider
 * line, configured entirely from XML attributes when it is built. Every constructor chains to the
 * three-argument one, which inflates the layout, binds the child views and then applies the
 * attributes; applyAttributes relies on the bound fields, so that order must stay. The counter
 * shows "length / maxLength" and turns the length orange once the text is longer than maxLength.
 * After construction, callers can only change the title, the red title tag, the content and the
 * visibility of the bottom line.
 */
package com.lorrenix.bentley.basic.module.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.util.StringUtils;

public class MultiEdit extends RelativeLayout {
    private TextView titleView;
    private EditText contentEdit;
    private TextView numView;
    private ImageView bottomLine;
    /**
     * Read once from the attributes (default 200) and then shared by the length filter and the
     * counter's denominator; nothing after construction changes it.
     */
    private int maxLength;
    /**
     * The raw attribute title, kept so setTitleTag can rebuild the title without an earlier tag;
     * setTitle does not update it.
     */
    private String titleText;

    public MultiEdit(Context context) {
        this(context, null);
    }

    public MultiEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_multi_edit, this);
        bindViews();
        applyAttributes(context, attrs);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        contentEdit = findViewById(R.id.et_content);
        numView = findViewById(R.id.tv_num);
        bottomLine = findViewById(R.id.view_bottom_line);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // The styled attributes must be recycled once all reads are done, which the last step of
        // this method does.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiEdit);
        //标题
        boolean titleShow = typedArray.getBoolean(R.styleable.MultiEdit_itemTitleShow, false);
        titleText = typedArray.getString(R.styleable.MultiEdit_itemTitleText);
        if (titleShow) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(GONE);
        }

        // The default of 110dp is turned into pixels by dp2px before the view is laid out.
        int itemTitleMinWidth = typedArray.getDimensionPixelSize(R.styleable.MultiEdit_itemTitleMinWidth, dp2px(110));
        titleView.setMinWidth(itemTitleMinWidth);
        String itemTitleTag = typedArray.getString(R.styleable.MultiEdit_itemTitleTag);
        if (StringUtils.isNotBlank(itemTitleTag)) {
            SpannableString spannableString = new SpannableString(itemTitleTag);
            // Both spans cover the whole tag; the tag is appended after the title text, and this
            // happens even when the title view is hidden.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_FF5B2C)), 0, itemTitleTag.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, itemTitleTag.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.append(spannableString);
        }

        //数量
        boolean contentNumShow = typedArray.getBoolean(R.styleable.MultiEdit_itemContentNumShow, true);
        if (contentNumShow) {
            numView.setVisibility(VISIBLE);
        } else {
            numView.setVisibility(GONE);
        }

        //最大长度
        maxLength = typedArray.getInt(R.styleable.MultiEdit_itemContentMaxLength, 200);
        // This text is set before the watcher below is attached, so the counter is initialised
        // once the watcher is attached.
        contentEdit.setText(typedArray.getString(R.styleable.MultiEdit_itemContentText));
        contentEdit.setHint(typedArray.getString(R.styleable.MultiEdit_itemContentHint));

        //最少行
        contentEdit.setMinLines(typedArray.getInt(R.styleable.MultiEdit_itemContentMinLine, 4));

        //可超出最大字数
        boolean canOverMax = typedArray.getBoolean(R.styleable.MultiEdit_itemContentCanOverMax, false);
        // The filter is installed only after the initial attribute text was set, so that text is
        // not shortened. With canOverMax true there is no filter, and the user can type past
        // maxLength, which the counter then marks in orange.
        if (!canOverMax) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            contentEdit.setFilters(filters);
        }

        SimpleTextWatcher numWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // With maxLength 200, 215 characters show "215" in orange followed by " / 200",
                // while 150 characters show a plain "150 / 200".
                if (s.length() > maxLength) {
                    numView.setText(ColorSpanUtils.colorSpan(String.valueOf(s.length()), getColor(R.color.orange_FF9933)));
                } else {
                    numView.setText(String.valueOf(s.length()));
                }
                numView.append(" / " + maxLength);
            }
        };
        contentEdit.addTextChangedListener(numWatcher);
        numWatcher.afterTextChanged(contentEdit.getText());

        boolean selfAdjust = typedArray.getBoolean(R.styleable.MultiEdit_itemHeightSelfAdaption, true);
        if (!selfAdjust) {
            // Capping the field at 3 lines makes longer text scroll inside the field instead of
            // growing the view.
            contentEdit.setMaxLines(3);
            contentEdit.setOnTouchListener((v, event) -> {
                // While the field is focused, the parent is asked not to steal the gesture, so a
                // scrolling parent does not take vertical drags meant for the field's own
                // scrolling. The request is released on ACTION_UP.
                if (contentEdit.isFocused() && v.getId() == R.id.et_content) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;

                    }
                }
                // Returning false lets the EditText still handle the event normally (cursor
                // placement, scrolling).
                return false;
            });
        }

        //底部线
        boolean bottomLineShow = typedArray.getBoolean(R.styleable.MultiEdit_itemBottomLineShow, true);
        bottomLine.setVisibility(bottomLineShow ? VISIBLE : GONE);
        int marginLeft = typedArray.getDimensionPixelSize(R.styleable.MultiEdit_itemBottomMarginLeft, 0);
        int marginRight = typedArray.getDimensionPixelSize(R.styleable.MultiEdit_itemBottomMarginRight, 0);

        boolean alignTop = typedArray.getBoolean(R.styleable.MultiEdit_itemBottomLineAlignTop, false);
        RelativeLayout.LayoutParams lp = (LayoutParams) bottomLine.getLayoutParams();
        // When alignTop is true the anchor 0 drops the bottom alignment, so the line falls back to
        // the position given in the layout file.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, alignTop ? 0 : RelativeLayout.TRUE);
        // The left and right margins are applied as padding on the line's image view, not as
        // layout margins.
        bottomLine.setPadding(marginLeft, 0, marginRight, 0);
        typedArray.recycle();
    }

    private int getColor(@ColorRes int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    /**
     *  修改底部间隔线
     */
    public void setBottomLineVisible(boolean isVisible){
        bottomLine.setVisibility( isVisible ? VISIBLE : GONE );
    }

    //设置多行输入内容
    public void setContent(String content) {
        contentEdit.setText(content);
    }

    //获取多行输入内容
    public String getContent() {
        return contentEdit.getText().toString();
    }

    //重设标题，内容不为空时在标题右侧追加红色标签
    public void setTitleTag(String content) {
        // Restores the title from the attribute, not from a value passed to setTitle, and then
        // appends the non-blank tag in red at 15dp.
        titleView.setText(titleText);
        if (StringUtils.isNotBlank(content)){
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.red_FF5B2C)), 0, content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.append(spannableString);
        }
    }

    public TextView getTitleTextView(){return titleView;}

    public void setTitle(String title){
        titleView.setText(title);
    }

    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels and rounds to the nearest pixel: at density 2.75, 110dp gives
        // 302.5 + 0.5 = 303 px.
        return (int) (scale * dp + 0.5);
    }
}
