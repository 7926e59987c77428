/*
 * Filter tab header showing a label with a trailing icon, styled for one of three states: normal,
 * selected or filtered. Each state has its own icon and text colour, read from XML attributes with
 * built-in defaults and replaceable through the setters. setSelected, setNormal and setHasFilter
 * store the state and restyle the label; isSelected and isFiltered report the stored state.
 */
package com.lorrenix.bentley.dms.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrenix.bentley.dms.AppResource;

public class FilterTabView extends FrameLayout {

    /**
     * State values kept distinct for the switch in updateStyle; any other value leaves the label
     * unstyled.
     */
    public static final int STATE_NORMAL = 0x110;
    public static final int STATE_SELECT = 0x111;
    public static final int STATE_FILTER = 0x112;
    private TextView textView;
    private int normalDrawable;
    private int selectDrawable;
    private int filterDrawable;
    private int normalTextColor;
    private int selectTextColor;
    private int filterTextColor;
    private int state = STATE_NORMAL;
    /**
     * Label from the XML attribute; the normal state restores this text and discards any text set
     * through setFilterText.
     */
    private String filterText;

    public FilterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FilterTabView(Context context) {
        this(context, null);
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        View v = inflate(context, AppResource.Layout.dms_view_filter_tab, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResource.Styleable.FilterTabView);
        textView = (TextView) v.findViewById(AppResource.Id.filter_text);
        filterText = typedArray.getString(AppResource.Styleable.FilterTabView_filter_text);
        textView.setText(filterText);

        // Each drawable and colour falls back to a built-in default when its XML attribute is
        // absent; the normal pair is applied at once since the tab starts in the normal state.
        normalDrawable = typedArray.getResourceId(AppResource.Styleable.FilterTabView_normal_drawable, AppResource.Drawable.dms_icon_pull_normal);
        normalTextColor = typedArray.getColor(AppResource.Styleable.FilterTabView_normal_text_color, ContextCompat.getColor(context, AppResource.Color2.black_373737));
        textView.setTextColor(normalTextColor);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, normalDrawable, 0);

        selectDrawable = typedArray.getResourceId(AppResource.Styleable.FilterTabView_select_drawable, AppResource.Drawable.dms_icon_pull_select);
        selectTextColor = typedArray.getColor(AppResource.Styleable.FilterTabView_select_text_color, ContextCompat.getColor(context, AppResource.Color2.orange_FF9933));

        filterDrawable = typedArray.getResourceId(AppResource.Styleable.FilterTabView_filter_drawable, AppResource.Drawable.dms_icon_pull_filter);
        filterTextColor = typedArray.getColor(AppResource.Styleable.FilterTabView_filter_text_color, ContextCompat.getColor(context, AppResource.Color2.orange_FF9933));

        typedArray.recycle();
    }

    /** 设置title */
    public void setFilterText(String text) {
        if (null != textView) {
            textView.setText(text);
        }
    }

    /** 设置文字颜色 */
    public void setFilterTextColor(@ColorRes int normalColor, @ColorRes int selectColor, @ColorRes int filterColor) {
        // Colour resource ids are resolved to colour values here; like the drawable setter,
        // nothing is redrawn until the next state change calls updateStyle.
        normalTextColor = ContextCompat.getColor(getContext(), normalColor);

        selectTextColor = ContextCompat.getColor(getContext(), selectColor);

        filterTextColor = ContextCompat.getColor(getContext(), filterColor);
    }

    /** 设置Filter图标 */
    public void setFilterDrawable(@DrawableRes int normalDrawable, @DrawableRes int selectDrawable, @DrawableRes int filterDrawable) {
        this.normalDrawable = normalDrawable;
        this.selectDrawable = selectDrawable;
        this.filterDrawable = filterDrawable;
    }

    /**
     * Overload with no argument: it sets this tab's own state and does not touch the View's
     * built-in selected flag.
     */
    public void setSelected() {
        state = STATE_SELECT;
        updateStyle();
    }

    public void setNormal() {
        state = STATE_NORMAL;
        updateStyle();
    }

    public void setHasFilter() {
        state = STATE_FILTER;
        updateStyle();
    }

    private void updateStyle() {
        if (null == textView) {
            return;
        }
        switch (state) {
            case STATE_NORMAL:
                // Only the normal case resets the text; selected and filtered keep whatever label
                // is currently shown, so a custom text survives them.
                textView.setText(filterText);
                textView.setTextColor(normalTextColor);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, normalDrawable, 0);
                break;
            case STATE_SELECT:
                textView.setTextColor(selectTextColor);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, selectDrawable, 0);
                break;
            case STATE_FILTER:
                textView.setTextColor(filterTextColor);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, filterDrawable, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Answers from the tab's own state, so it is true only after setSelected and not from
     * View.setSelected(boolean).
     */
    @Override
    public boolean isSelected() {
        return state == STATE_SELECT;
    }

    public boolean isFiltered() {
        return state == STATE_FILTER;
    }
}
