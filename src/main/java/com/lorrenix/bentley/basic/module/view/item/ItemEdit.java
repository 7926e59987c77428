/*
 * Builds a labelled input row from view_item_edit with a title, an EditText for the value, a unit
 * label beside it and a divider line. Every constructor calls init, which inflates the layout into
 * this RelativeLayout, binds the four child views and then applies the ItemEdit XML attributes.
 * Integer codes among those attributes select the keyboard input type, the text gravity and the
 * IME action. After construction, most public methods pass straight through to the EditText, and
 * hasFocus reports the EditText's focus rather than the row's.
 */
package com.lorrenix.bentley.basic.module.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.util.DensityUtils;

public class ItemEdit extends RelativeLayout {

    private EditText contentEdit;
    private TextView unitView;
    private TextView titleView;
    private ImageView bottomLine;

    public ItemEdit(Context context) {
        this(context, null);
    }

    public ItemEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        bindViews(inflate(context, R.layout.view_item_edit, this));
        // Runs after binding because every attribute is written into a bound child view.
        applyAttributes(context, attrs);
    }

    private void bindViews(View rootView) {
        titleView = rootView.findViewById(R.id.tv_title);
        contentEdit = rootView.findViewById(R.id.et_content);
        bottomLine = rootView.findViewById(R.id.view_bottom_line);
        unitView = rootView.findViewById(R.id.tv_unit);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemEdit);

        // title
        titleView.setText(typedArray.getString(R.styleable.ItemEdit_itemTitleText));
        titleView.setTextColor(typedArray.getColor(R.styleable.ItemEdit_itemTitleColor, resolveColor(R.color.black_373737)));

        // unit
        unitView.setText(typedArray.getString(R.styleable.ItemEdit_itemUnitText));
        unitView.setTextColor(typedArray.getColor(R.styleable.ItemEdit_itemUnitColor, resolveColor(R.color.black_373737)));
        // The unit width defaults to 15dp and is written into the unit label's existing layout
        // params. This runs during construction, so the width takes effect at the first layout
        // pass.
        int unitWidth = typedArray.getDimensionPixelSize(R.styleable.ItemEdit_itemUnitWidth, DensityUtils.dpToPx(context, 15));
        ViewGroup.LayoutParams unitLayoutParams = unitView.getLayoutParams();
        unitLayoutParams.width = unitWidth;

        // bottom line
        boolean bottomLineShow = typedArray.getBoolean(R.styleable.ItemEdit_itemBottomLineShow, true);
        bottomLine.setVisibility(bottomLineShow ? VISIBLE : GONE);
        // getDimensionPixelOffset truncates to whole pixels, so 7.5 px becomes 7. Both values are
        // applied as padding inside the line view.
        int paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.ItemEdit_itemBottomMarginLeft, 0);
        int paddingRight = typedArray.getDimensionPixelOffset(R.styleable.ItemEdit_itemBottomMarginRight, 0);
        bottomLine.setPadding(paddingLeft, 0, paddingRight, 0);
        boolean alignTop = typedArray.getBoolean(R.styleable.ItemEdit_itemBottomLineAlignTop, false);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        // TRUE pins the line to the parent's bottom; 0 drops that rule.
        lineParams.addRule(ALIGN_PARENT_BOTTOM, alignTop ? 0 : TRUE);

        // content
        contentEdit.setHint(typedArray.getString(R.styleable.ItemEdit_itemContentHint));
        contentEdit.setHintTextColor(typedArray
                .getColor(R.styleable.ItemEdit_itemContentHintColor, resolveColor(R.color.grey_AFAFAF)));
        contentEdit.setText(typedArray.getString(R.styleable.ItemEdit_itemContentText));
        contentEdit.setTextColor(typedArray.getColor(R.styleable.ItemEdit_itemContentColor,
                resolveColor(R.color.black_626262)));
        // Codes 0 to 6 select the keyboard class and variation, and an unlisted code keeps the
        // plain-text value set here. Code 3 masks the characters as a password, while code 6 keeps
        // them visible.
        int typeText = InputType.TYPE_CLASS_TEXT;
        switch (typedArray.getInt(R.styleable.ItemEdit_itemContentInputType, 0)) {
            case 0:
                typeText = InputType.TYPE_CLASS_TEXT;
                break;
            case 1:
                typeText = InputType.TYPE_CLASS_NUMBER;
                break;
            case 2:
                typeText = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case 3:
                typeText = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case 4:
                typeText = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case 5:
                typeText = InputType.TYPE_CLASS_PHONE;
                break;
            case 6:
                typeText = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
        }
        // Sets the input type chosen above on the EditText, replacing any inputType declared for
        // it in the layout.
        contentEdit.setInputType(typeText);
        // The default code 2 centres the text on both axes. Codes 0 and 1 pin it right or left
        // while keeping it vertically centred, and other codes keep the layout's gravity.
        switch (typedArray.getInt(R.styleable.ItemEdit_itemContentGravity, 2)) {
            case 0:
                contentEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                contentEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                contentEdit.setGravity(Gravity.CENTER);
                break;
        }
        // Only code 6 changes the action, to IME_ACTION_DONE, whose constant value is also 6.
        // Every other code leaves IME_ACTION_NEXT, which moves focus to the next field.
        int imeOptions = EditorInfo.IME_ACTION_NEXT;
        switch (typedArray.getInt(R.styleable.ItemEdit_itemContentInputImeType, 0)) {
            case 0:
                imeOptions = EditorInfo.IME_ACTION_NEXT;
                break;
            case 6:
                imeOptions = EditorInfo.IME_ACTION_DONE;
                break;
        }
        contentEdit.setImeOptions(imeOptions);
        typedArray.recycle();
    }

    public void setName(String content){
        if(titleView!=null){
            titleView.setText(content);
        }
    }

    public String getName(){
        return titleView.getText().toString();
    }

    public void setContent(String content){
        if(contentEdit!=null){
            contentEdit.setText(content);
        }
    }

    public String getContent(){
        return contentEdit.getText().toString();
    }

    @Override
    public boolean hasFocus(){
        return contentEdit.hasFocus();
    }

    /**
     * Replaces all existing filters on the EditText, including one created from an XML maxLength.
     */
    public void setFilter(InputFilter[] filters){
        contentEdit.setFilters(filters);
    }

    private int resolveColor(@ColorRes int res) {
        return ContextCompat.getColor(getContext(), res);
    }

    public void setContentBackground(@ColorRes int color) {
        // The colour resource id is set as a background resource, which Android loads as a plain
        // colour drawable, replacing the EditText's default background.
        contentEdit.setBackgroundResource(color);
    }

    /**
     * The index must lie between 0 and the text length, or setSelection throws
     * IndexOutOfBoundsException.
     */
    public void setContentSelection(int index) {
        contentEdit.setSelection(index);
    }

    public void setContentTxtColor(@ColorRes int color) {
        contentEdit.setTextColor(resolveColor(color));
    }

    public void setContentTxtGravity(int gravity) {
        contentEdit.setGravity(gravity);
    }

    /**
     * Enables or disables only the EditText; the title and the unit label keep their current
     * state.
     */
    public void setContentEnable(boolean enable){
        contentEdit.setEnabled(enable);
    }

    public void addContentWatcher(TextWatcher watcher) {
        contentEdit.addTextChangedListener(watcher);
    }

}
