/*
 * Builds a read-only row from view_item_show with a title, a content text and a divider line. The
 * constructors inflate the layout, bind the three child views and apply the ItemShow XML
 * attributes for text, sizes, colours, gravity, ellipsizing and the divider. Only after that do
 * they set a white background, which overrides any android:background on the tag. Height is fixed
 * at 45dp unless the parent gives an exact height, and callers can reach both TextViews directly
 * for further styling.
 */
package com.lorrenix.bentley.basic.module.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.util.DensityUtils;

public class ItemShow extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;
    private ImageView bottomLine;

    public ItemShow(Context context) {
        this(context, null);
    }

    public ItemShow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemShow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        bottomLine = view.findViewById(R.id.iv_bottom_line);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.view_item_show, this);
        bindViews(view);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemShow);

        // title
        String text = typedArray.getString(R.styleable.ItemShow_itemTitleText);
        titleView.setText(text);
        // Sizes are read as whole pixels and applied with COMPLEX_UNIT_PX, so the TextView does
        // not scale them a second time. An sp value in XML has the font scale applied when it is
        // read here, but the 15dp default does not.
        int titleSize = typedArray.getDimensionPixelSize(R.styleable.ItemShow_itemTitleTextSize,
                DensityUtils.dpToPx(context, 15));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(typedArray.getColor(R.styleable.ItemShow_itemTitleColor,
                ContextCompat.getColor(context, R.color.black_373737)));
        // With the 110dp default, a title narrower than that still takes 110dp, so rows with short
        // titles start their content at the same offset.
        titleView.setMinWidth(typedArray.getDimensionPixelSize(R.styleable.ItemShow_itemTitleMinWidth,
                DensityUtils.dpToPx(context, 110)));

        // content
        text = typedArray.getString(R.styleable.ItemShow_itemContentText);
        contentView.setText(text);
        int contentSize = typedArray.getDimensionPixelSize(R.styleable.ItemShow_itemContentTextSize,
                DensityUtils.dpToPx(context, 15));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        contentView.setTextColor(typedArray.getColor(R.styleable.ItemShow_itemContentColor,
                ContextCompat.getColor(context, R.color.black_373737)));
        // Codes 0, 1 and 2 map to right, left and center, and other codes keep the layout's
        // gravity. Unlike ItemEdit, no vertical gravity is added.
        switch (typedArray.getInt(R.styleable.ItemShow_itemContentGravity, 0)) {
            case 0:
                contentView.setGravity(Gravity.RIGHT);
                break;
            case 1:
                contentView.setGravity(Gravity.LEFT);
                break;
            case 2:
                contentView.setGravity(Gravity.CENTER);
                break;
        }
        // Code 0 turns ellipsizing off, and 1, 2 and 4 pick start, middle and marquee. Code 3 (the
        // default) or any unlisted code reaches the default branch and gets END.
        switch (typedArray.getInt(R.styleable.ItemShow_itemContentEllipsize, 3)) {
            case 0:
                contentView.setEllipsize(null);
                break;
            case 1:
                contentView.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case 2:
                contentView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            default:
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 4:
                contentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;
        }

        // bottom line
        boolean bottomLineShow = typedArray.getBoolean(R.styleable.ItemShow_itemBottomLineShow, true);
        bottomLine.setVisibility(bottomLineShow ? VISIBLE : GONE);
        // The two margin attributes are applied as padding inside the line view, not as layout
        // margins.
        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.ItemShow_itemBottomMarginLeft, 0);
        int paddingRight = typedArray.getDimensionPixelSize(R.styleable.ItemShow_itemBottomMarginRight, 0);
        bottomLine.setPadding(paddingLeft, 0, paddingRight, 0);
        boolean alignTop = typedArray.getBoolean(R.styleable.ItemShow_itemBottomLineAlignTop, false);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        // TRUE pins the line to the parent's bottom; 0 drops that rule.
        lineParams.addRule(ALIGN_PARENT_BOTTOM, alignTop ? 0 : TRUE);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2.0 this gives 90.5, truncated to 90 px. A wrap_content height therefore does
        // not grow with larger text.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // fixed 45dp height unless the parent dictates an exact one
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (getContext().getResources().getDisplayMetrics().density * 45.0F + 0.5),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the live child view, so changes made through it persist until an ItemShow setter
     * overwrites them.
     */
    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getContentTextView() {
        return contentView;
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * Takes a CharSequence, so spans in the given text, such as coloured parts, are kept.
     */
    public void setContent(CharSequence text) {
        contentView.setText(text);
    }
}
