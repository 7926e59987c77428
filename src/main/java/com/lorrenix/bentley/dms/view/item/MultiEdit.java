/*
 * Multi-line input row with a live character counter. initView inflates the layout, sets the
 * title, tag, text and hint from XML attributes, and installs a watcher that rewrites the counter
 * as "count / max" after every edit, passing the count through StringUtils.colorSpan with orange
 * once it exceeds maxLength. A LengthFilter caps input at maxLength unless itemContentCanOverMax
 * is set, in which case longer text is allowed and only flagged. With itemHeightSelfAdaption off,
 * the field is limited to three lines and a touch listener lets it scroll its own text.
 */
package com.lorrenix.bentley.dms.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 多行输入的编辑型 Item，带字数统计
 */
public class MultiEdit extends RelativeLayout {
    private TextView titleView;
    private EditText contentView;
    private TextView countView;
    private ImageView bottomLine;

    /**
     * Title read from XML, kept so setTitleTag can reset the title before appending a tag;
     * setTitle does not update it.
     */
    private String titleText;
    /**
     * Read by the counter watcher on every change; the default is 200 when the attribute is
     * absent.
     */
    private int maxLength;

    public MultiEdit(Context context) {
        this(context, null);
    }

    public MultiEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View contentView = inflate(context, AppResource.Layout.dms_view_multi_edit, this);
        titleView = contentView.findViewById(AppResource.Id.tv_title);
        this.contentView = contentView.findViewById(AppResource.Id.et_content);
        countView = contentView.findViewById(AppResource.Id.tv_num);
        bottomLine = contentView.findViewById(AppResource.Id.view_bottom_line);

        //属性集
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResource.Styleable.MultiEdit);


        // The title is hidden unless itemTitleShow is true, but titleText is stored either way for
        // setTitleTag.
        boolean titleShow = typedArray.getBoolean(AppResource.Styleable.MultiEdit_itemTitleShow, false);
        titleText = typedArray.getString(AppResource.Styleable.MultiEdit_itemTitleText);
        if (titleShow) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(GONE);
        }

        // The tag is appended even when the title is hidden, in which case it stays invisible with
        // it.
        String titleTag = typedArray.getString(AppResource.Styleable.MultiEdit_itemTitleTag);
        if (StringUtils.isNotEmpty(titleTag)) {
            SpannableString spannableString = new SpannableString(titleTag);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, AppResource.Color2.red_FF5B2C)),
                    0, titleTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true),
                    0, titleTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleView.append(spannableString);
        }


        maxLength = typedArray.getInt(AppResource.Styleable.MultiEdit_itemContentMaxLength, 200);
        // The watcher is added before setText below, so the initial XML text also updates the
        // counter: 12 characters with the default max shows "12 / 200".
        this.contentView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // For example, 205 characters with a max of 200 (reachable only when overflow is
                // allowed) shows a styled "205" followed by " / 200"; at 200 or below the count
                // stays plain.
                if (s.length() > maxLength) {
                    countView.setText(StringUtils.colorSpan(String.valueOf(s.length()),
                            resolveColor(AppResource.Color2.orange_FF9933)));
                } else {
                    countView.setText(String.valueOf(s.length()));
                }
                // Appending keeps any span already on the count and adds the fixed total after it.
                countView.append(" / " + maxLength);
            }
        });

        this.contentView.setText(typedArray.getString(AppResource.Styleable.MultiEdit_itemContentText));
        this.contentView.setHint(typedArray.getString(AppResource.Styleable.MultiEdit_itemContentHint));

        boolean canOverMax = typedArray.getBoolean(AppResource.Styleable.MultiEdit_itemContentCanOverMax, false);
        // The filter is installed after the initial setText, so XML text longer than maxLength is
        // not cut here, while later typing or setContent calls are.
        if (!canOverMax) {
            this.contentView.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        // Defaults to true, which keeps the field's own height behaviour; false limits it to three
        // lines and attaches the scroll-sharing touch handler.
        boolean selfAdaption = typedArray.getBoolean(AppResource.Styleable.MultiEdit_itemHeightSelfAdaption, true);
        if (!selfAdaption) {
            this.contentView.setMaxLines(3);
            this.contentView.setOnTouchListener((v, event) -> onContentTouch(v, event));
        }

        boolean bottomLineShow = typedArray.getBoolean(AppResource.Styleable.MultiEdit_itemBottomLineShow, true);
        bottomLine.setVisibility(bottomLineShow ? VISIBLE : GONE);
        int paddingLeft = typedArray.getDimensionPixelSize(AppResource.Styleable.MultiEdit_itemBottomMarginLeft, 0);
        int paddingRight = typedArray.getDimensionPixelSize(AppResource.Styleable.MultiEdit_itemBottomMarginRight, 0);
        bottomLine.setPadding(paddingLeft, 0, paddingRight, 0);

        typedArray.recycle();
    }

    // 输入框获得焦点时由其自身处理滚动，抬起手指后再交还给父布局
    private boolean onContentTouch(View v, MotionEvent event) {
        if (contentView.isFocused() && v.getId() == AppResource.Id.et_content) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK strips the pointer-index bits, so ACTION_UP is recognised whichever
            // pointer id the event carries.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the EditText still handle the event for cursor placement and text
        // scrolling.
        return false;
    }

    private int resolveColor(@ColorRes int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    public void addContentWatcher(TextWatcher watcher) {
        // Adds the watcher alongside the built-in counter watcher instead of replacing it.
        contentView.addTextChangedListener(watcher);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setContent(String content) {
        // Runs through the field's filters and watchers, so the counter refreshes and, with the
        // length filter active, longer text is truncated to maxLength.
        contentView.setText(content);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setTitleTag(String titleTag) {
        // Resets the title to the XML titleText before appending the new tag, so a title set
        // through setTitle is lost. A null or empty tag leaves just titleText.
        titleView.setText(titleText);

        if (StringUtils.isNotEmpty(titleTag)) {
            SpannableString spannableString = new SpannableString(titleTag);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), AppResource.Color2.red_FF5B2C)),
                    0, titleTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true),
                    0, titleTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleView.append(spannableString);
        }
    }

    public void setTitle(String title) {
        // Changes neither titleText nor visibility, so a title hidden by XML stays hidden.
        titleView.setText(title);
    }
}
