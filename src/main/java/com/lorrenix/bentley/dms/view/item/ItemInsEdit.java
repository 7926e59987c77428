/*
 * Single-line labelled input row made of a title, an edit field, a unit label and a bottom line,
 * all filled once from XML attributes in initView. Each colour falls back to an app colour
 * resource when its attribute is absent. A numeric input-type attribute is translated into Android
 * InputType flags. After construction, the setters and getters read and write the title and field
 * text directly, and setFilter replaces the field's input filters.
 */
package com.lorrenix.bentley.dms.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.ColorRes;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.dms.AppResource;

/**
 * 单行手动输入的编辑型 Item
 */
public class ItemInsEdit extends RelativeLayout {
    private TextView titleView;
    private EditText contentView;
    private ImageView bottomLine;

    public ItemInsEdit(Context context) {
        this(context, null);
    }

    public ItemInsEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemInsEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View root = inflate(context, AppResource.Layout.dms_view_item_ins_edit, this);
        titleView = root.findViewById(AppResource.Id.tv_title);
        contentView = root.findViewById(AppResource.Id.et_content);
        TextView unitView = root.findViewById(AppResource.Id.tv_unit);
        bottomLine = root.findViewById(AppResource.Id.view_bottom_line);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResource.Styleable.ItemInsEdit);
        titleView.setText(typedArray.getString(AppResource.Styleable.ItemInsEdit_itemTitleText));
        // typedArray.getColor returns the second argument, here a colour resolved from resources,
        // when the attribute is not set in XML.
        titleView.setTextColor(typedArray.getColor(AppResource.Styleable.ItemInsEdit_itemTitleColor, resolveColor(AppResource.Color2.black_373737)));
        contentView.setHint(typedArray.getString(AppResource.Styleable.ItemInsEdit_itemContentHint));
        contentView.setHintTextColor(typedArray.getColor(AppResource.Styleable.ItemInsEdit_itemContentHintColor, resolveColor(AppResource.Color2.grey_AFAFAF)));
        contentView.setText(typedArray.getString(AppResource.Styleable.ItemInsEdit_itemContentText));
        contentView.setTextColor(typedArray.getColor(AppResource.Styleable.ItemInsEdit_itemContentColor, resolveColor(AppResource.Color2.black_626262)));
        unitView.setText(typedArray.getString(AppResource.Styleable.ItemInsEdit_itemUnitText));
        unitView.setTextColor(typedArray.getColor(AppResource.Styleable.ItemInsEdit_itemUnitColor, resolveColor(AppResource.Color2.black_373737)));
        // getDimensionPixelOffset truncates the dimension to whole pixels, and a missing attribute
        // gives 0, so the line spans full width.
        int paddingLeft = typedArray.getDimensionPixelOffset(AppResource.Styleable.ItemInsEdit_itemBottomMarginLeft, 0);
        int paddingRight = typedArray.getDimensionPixelOffset(AppResource.Styleable.ItemInsEdit_itemBottomMarginRight, 0);
        // Codes 0 to 6 from XML are mapped to InputType combinations. For example, 2 becomes
        // TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL, giving a numeric keyboard that accepts a
        // decimal point. A missing attribute or any unknown code falls through to plain text.
        int inputType = typedArray.getInt(AppResource.Styleable.ItemInsEdit_itemContentInputType, 0);
        switch (inputType) {
            case 1:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case 2:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case 3:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case 4:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case 5:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case 6:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case 0:
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
        }
        contentView.setInputType(inputType);
        bottomLine.setPadding(paddingLeft, 0, paddingRight, 0);

        typedArray.recycle();
    }

    public void setName(String name) {
        // Returns quietly if the title view was not found in the inflated layout, instead of
        // throwing.
        if (titleView == null) {
            return;
        }

        titleView.setText(name);
    }

    public String getName() {
        return titleView.getText().toString();
    }

    public void setContent(String content) {
        if (contentView == null) {
            return;
        }
        contentView.setText(content);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    /**
     * Both values are pixels and are applied as horizontal padding on the line, just as the XML
     * margins are in initView.
     */
    public void setBottomLine(@Px int paddingLeft, @Px int paddingRight) {
        if (bottomLine == null) {
            return;
        }

        bottomLine.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Clears the title's selected state first. View.setEnabled does not cascade to children,
        // so the edit field's own enabled state is left as it was.
        titleView.setSelected(false);
        super.setEnabled(enabled);
    }

    public void setFilter(InputFilter[] filters) {
        // Replaces every filter currently on the field with the given array.
        contentView.setFilters(filters);
    }

    private int resolveColor(@ColorRes int colorId) {
        // Converts a colour resource id into a packed ARGB int through the view's context.
        return ContextCompat.getColor(getContext(), colorId);
    }
}
