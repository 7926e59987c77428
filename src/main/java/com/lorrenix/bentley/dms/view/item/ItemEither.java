/*
 * Two-choice form row that inflates a layout with a title, a two-button radio group and a bottom
 * line, styles them from XML attributes, and maps the left and right buttons to the first two
 * entries of an options array. setEitherEnum has to run before setChecked, getChecked or a change
 * callback, because all of them read the stored options. setChecked does nothing while options is
 * null, while the other two read it by index. A caller gets the selection back either by polling
 * getChecked or through the EitherChangeListener registered with setOnChangeListener.
 */
package com.lorrenix.bentley.dms.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 二选一
 */
public class ItemEither extends RelativeLayout {
    private RadioGroup eitherGroup;
    private RadioButton leftButton;
    private RadioButton rightButton;

    private ImageView bottomLine;
    /**
     * Array given to setEitherEnum: index 0 backs the left button, index 1 the right, and any
     * further entries are ignored.
     */
    private ChoiceOption[] options;

    public ItemEither(Context context) {
        this(context, null);
    }

    public ItemEither(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemEither(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views as children of this view, so
        // the lookups below search that tree.
        final View contentView = inflate(context, AppResource.Layout.dms_view_item_either, this);

        TextView itemTitleTv = contentView.findViewById(AppResource.Id.tv_title);
        bottomLine = contentView.findViewById(AppResource.Id.iv_bottom_line);

        eitherGroup = contentView.findViewById(AppResource.Id.rg_either);
        leftButton = contentView.findViewById(AppResource.Id.rb_left);
        rightButton = contentView.findViewById(AppResource.Id.rb_right);

        //属性集
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResource.Styleable.ItemEither);
        itemTitleTv.setText(typedArray.getString(AppResource.Styleable.ItemEither_itemTitleText));

        // The tag is appended after the title at 15dp in red, so title "Type" with tag "*" shows
        // "Type*" with only the asterisk styled; it is skipped when StringUtils.isNotEmpty rejects
        // the tag.
        String titleTag = typedArray.getString(AppResource.Styleable.ItemEither_itemTitleTag);
        if (StringUtils.isNotEmpty(titleTag)) {
            SpannableString spannableString = new SpannableString(titleTag);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, AppResource.Color2.red_FF5B2C)),
                    0, titleTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true),
                    0, titleTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            itemTitleTv.append(spannableString);
        }

        // The line is shown unless the attribute says false, and the two margin attributes are
        // applied as horizontal padding on the line view, not as layout margins.
        boolean bottomLineShow = typedArray.getBoolean(AppResource.Styleable.ItemEither_itemBottomLineShow, true);
        bottomLine.setVisibility(bottomLineShow ? VISIBLE : GONE);
        int paddingLeft = typedArray.getDimensionPixelSize(AppResource.Styleable.ItemEither_itemBottomMarginLeft, 0);
        int paddingRight = typedArray.getDimensionPixelSize(AppResource.Styleable.ItemEither_itemBottomMarginRight, 0);
        bottomLine.setPadding(paddingLeft, 0, paddingRight, 0);

        // Returns the TypedArray to the framework, so every attribute must be read before this
        // call.
        typedArray.recycle();
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置二选一的选项内容
     */
    public void setEitherEnum(ChoiceOption[] options) {
        // An array with fewer than two entries leaves the earlier options and button labels
        // unchanged.
        if (options.length < 2) {
            return;
        }

        this.options = options;
        leftButton.setText(this.options[0].getLabel());
        rightButton.setText(this.options[1].getLabel());
    }

    /**
     * 设置二选一的默认选项
     */
    public void setChecked(ChoiceOption choiceItem) {
        if (null != options && options.length >= 2) {
            // Values are compared with ==, and the left option is tested first, so if both options
            // share a value the left button wins. A value matching neither option leaves the
            // current check as it is.
            if (choiceItem.getValue() == options[0].getValue()) {
                eitherGroup.check(AppResource.Id.rb_left);
            } else if (choiceItem.getValue() == options[1].getValue()) {
                eitherGroup.check(AppResource.Id.rb_right);
            }
        }
    }

    /**
     * 获得当前选中的选项
     */
    public ChoiceOption getChecked() {
        // Returns null when neither button is checked.
        if (eitherGroup.getCheckedRadioButtonId() == AppResource.Id.rb_left) {
            return options[0];
        } else if (eitherGroup.getCheckedRadioButtonId() == AppResource.Id.rb_right) {
            return options[1];
        }

        return null;
    }

    /**
     * 设置二选一的选项变化监听
     */
    public void setOnChangeListener(EitherChangeListener listener) {
        // RadioGroup keeps one checked-change listener, so this replaces any earlier one;
        // group.check calls made by setChecked also reach it.
        eitherGroup.setOnCheckedChangeListener((group, checkedId) -> notifyChange(listener, group, checkedId));
    }

    private void notifyChange(EitherChangeListener listener, RadioGroup group, int checkedId) {
        // Any other id, such as -1 when the group is cleared, produces no callback.
        if (checkedId == AppResource.Id.rb_left) {
            listener.change(options[0]);
        } else if (checkedId == AppResource.Id.rb_right) {
            listener.change(options[1]);
        }
    }

    /**
     * 是否可选
     */
    public void setSelectable(boolean selectable) {
        // Enables or disables every child view of the group rather than the group itself, so
        // clicks on the buttons are blocked while the group stays enabled.
        for (int i = 0; i < eitherGroup.getChildCount(); i++) {
            eitherGroup.getChildAt(i).setEnabled(selectable);
        }
    }

    /**
     * Receives the option behind the newly checked button.
     */
    public interface EitherChangeListener {
        /**
         * 选项发生改变时触发
         *
         * @param choiceItem 当前选项
         */
        void change(ChoiceOption choiceItem);
    }
}
