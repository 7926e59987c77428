/*
 * Builds a tappable settings-style row from view_item_choose with a title on the left, a content
 * text that usually ends in an arrow drawable, and a divider line. Every constructor leads into
 * init, which inflates the layout into this RelativeLayout, binds the three child views and then
 * reads the ItemChoose XML attributes. The public setters depend on those fields being bound by
 * then. The title read from XML is kept in titleText so that setTitleHint and setTitleTag can
 * rebuild the title from it. The row's height is forced to 45dp unless the parent gives an exact
 * height.
 */
package com.lorrenix.bentley.basic.module.view.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.util.StringUtils;

public class ItemChoose extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;
    private ImageView bottomLine;

    /**
     * Holds the title from itemTitleText. setTitleHint and setTitleTag reset the title to this
     * value, and setTitle does not change it, so text set through setTitle is lost on their next
     * call.
     */
    private String titleText;

    public ItemChoose(Context context) {
        this(context, null);
    }

    public ItemChoose(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemChoose(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.view_item_choose, this);
        bindViews(view);
        // Must run after bindViews, because it writes straight into the bound child views.
        applyAttributes(context, attrs);
        // This runs after the superclass constructor has applied the XML attributes, so the
        // selector replaces any android:background set on the tag.
        setBackgroundResource(R.drawable.selector_item_bg);
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        bottomLine = view.findViewById(R.id.iv_bottom_line);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemChoose);

        // title
        titleView.setMinWidth(typedArray.getDimensionPixelSize(R.styleable.ItemChoose_itemTitleMinWidth, dp2px(110)));
        titleText = typedArray.getString(R.styleable.ItemChoose_itemTitleText);
        titleView.setText(titleText);
        titleView.setTextColor(typedArray.getColor(R.styleable.ItemChoose_itemTitleColor, ContextCompat.getColor(context, R.color.black_373737)));
        String titleHint = typedArray.getString(R.styleable.ItemChoose_itemTitleHint);
        // An optional hint is appended after two spaces, in grey at 13dp (the true flag makes the
        // size density-independent). With both a hint and a tag set, the title reads as title,
        // hint, then tag.
        if (StringUtils.isNotBlank(titleHint)) {
            SpannableString hintSS = new SpannableString(titleHint);
            hintSS.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_AFAFAF)),
                    0, titleHint
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintSS.setSpan(new AbsoluteSizeSpan(13, true), 0,
                    titleHint.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.append("  ");
            titleView.append(hintSS);
        }
        String titleTag = typedArray.getString(R.styleable.ItemChoose_itemTitleTag);
        if (StringUtils.isNotBlank(titleTag)) {
            // The tag is appended the same way but in red at 15dp. SPAN_EXCLUSIVE_EXCLUSIVE stops
            // text appended later from taking on the span.
            SpannableString expenseSs = new SpannableString(titleTag);
            expenseSs.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_FF5B2C)), 0, titleTag.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            expenseSs.setSpan(new AbsoluteSizeSpan(15, true), 0, titleTag.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.append("  ");
            titleView.append(expenseSs);
        }

        // content
        contentView.setText(typedArray.getString(R.styleable.ItemChoose_itemContentText));
        contentView.setHint(typedArray.getString(R.styleable.ItemChoose_itemContentHint));
        // Codes 0, 1 and 2 map to right, left and center; any other code leaves the gravity from
        // the layout in place.
        switch (typedArray.getInt(R.styleable.ItemChoose_itemContentGravity, 0)) {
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
        // default) or any unlisted code falls to the default branch, END, even though that label
        // sits before case 4.
        switch (typedArray.getInt(R.styleable.ItemChoose_itemContentEllipsize, 3)) {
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
        int arrowSrc = typedArray.getResourceId(R.styleable.ItemChoose_itemContentArrowSrc, R.drawable.icon_right_arrow);
        boolean arrowShow = typedArray.getBoolean(R.styleable.ItemChoose_itemContentArrowShow, true);
        // The arrow is the content's right compound drawable, and a resource id of 0 clears it, so
        // itemContentArrowShow=false also hides a custom itemContentArrowSrc.
        contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowShow ? arrowSrc : 0, 0);

        // bottom line
        boolean bottomLineShow = typedArray.getBoolean(R.styleable.ItemChoose_itemBottomLineShow, true);
        bottomLine.setVisibility(bottomLineShow ? VISIBLE : GONE);
        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.ItemChoose_itemBottomMarginLeft, 0);
        int paddingRight = typedArray.getDimensionPixelSize(R.styleable.ItemChoose_itemBottomMarginRight, 0);
        // The two margin attributes are applied as padding inside the line view, not as layout
        // margins.
        bottomLine.setPadding(paddingLeft, 0, paddingRight, 0);
        boolean alignTop = typedArray.getBoolean(R.styleable.ItemChoose_itemBottomLineAlignTop, false);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        // Passing 0 removes the bottom-alignment rule, so the line is placed only by the layout's
        // other rules.
        lineParams.addRule(ALIGN_PARENT_BOTTOM, alignTop ? 0 : TRUE);

        // content color
        ColorStateList contentColorStateList = typedArray.getColorStateList(R.styleable.ItemChoose_itemContentColorStateList);
        // Without itemContentColorStateList, selector_text_item_choose is used, so the content
        // colour follows view state such as enabled, which setEnabled forwards to contentView.
        if (contentColorStateList == null) {
            contentColorStateList = getResources().getColorStateList(R.color.selector_text_item_choose);
        } else {
            contentColorStateList = typedArray.getColorStateList(R.styleable.ItemChoose_itemContentColorStateList);
        }
        contentView.setTextColor(contentColorStateList);

        // Recycle last; the TypedArray must not be read after this call.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and UNSPECIFIED specs become an exact 45dp, so a wrap_content row is always 45dp
        // tall, while an exact height from the parent is kept as given.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp2px(45), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Besides toggling the arrow, this enables or disables the whole row and its content, so
     * hiding the arrow also stops click listeners from firing. Showing it always uses
     * icon_right_arrow, not the XML itemContentArrowSrc.
     */
    public void setArrowVisible(boolean visible) {
        if (visible) {
            contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
            setEnabled(true);
        } else {
            contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setEnabled(false);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setContent(String content){
        contentView.setText(content);
    }

    public String getContent(){
        return contentView.getText().toString();
    }

    public void setContentGravity(int gravity){
        contentView.setGravity(gravity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Forwarding to contentView lets its colour state list switch to the disabled colour. The
        // title is not forwarded.
        super.setEnabled(enabled);
        contentView.setEnabled(enabled);
    }

    /**
     * Rebuilds the title from titleText and appends the grey 13dp hint with no leading spaces,
     * unlike the XML path. Any tag added earlier is dropped, and a blank hint just restores the
     * plain title.
     */
    public void setTitleHint(String titleHint) {
        titleView.setText(titleText);
        if (StringUtils.isNotBlank(titleHint)) {
            SpannableString hintSS = new SpannableString(titleHint);
            hintSS.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.grey_AFAFAF)),
                    0, titleHint
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintSS.setSpan(new AbsoluteSizeSpan(13, true), 0,
                    titleHint.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.append(hintSS);
        }
    }

    /**
     * Does the same reset as setTitleHint, then appends a red 15dp tag. Any hint shown before is
     * removed, so a hint and a tag cannot both be shown through these setters.
     */
    public void setTitleTag(String tag) {
        titleView.setText(titleText);
        if (StringUtils.isNotBlank(tag)) {
            SpannableString tagSpan = new SpannableString(tag);
            tagSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red_FF5B2C)), 0,
                    tag
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tagSpan.setSpan(new AbsoluteSizeSpan(15, true), 0,
                    tag
                            .length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.append(tagSpan);
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        contentView.addTextChangedListener(watcher);
    }

    public void setTitle(String title){
        // A title rejected by StringUtils.isNotBlank is ignored, and the current title stays.
        if(StringUtils.isNotBlank(title)){
            titleView.setText(title);
        }
    }

    public TextView getTitleTextView(){
        return titleView;
    }

    public void setContentTxtCol(@ColorRes int color) {
        contentView.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 3.0, 45dp gives
     * 135.5 and becomes 135 px; at 2.625 it gives 118.625 and becomes 118.
     */
    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5);
    }
}
