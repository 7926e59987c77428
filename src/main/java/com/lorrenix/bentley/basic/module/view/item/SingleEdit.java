/*
 * A one-line labelled input row with an optional unit label, a clear button and a bottom divider,
 * configured from XML attributes when it is built. The clear icon is shown only while the field
 * has focus and holds non-blank text. A text watcher and a focus listener on the inner EditText
 * keep that rule true, and both are attached before the attributes set the initial text. The
 * view's own setOnFocusChangeListener is redirected: the listener it receives is stored and called
 * from the inner field's focus listener. Unless its height is exact, the row is always measured at
 * 45dp.
 */
package com.lorrenix.bentley.basic.module.view.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.util.StringUtils;

public class SingleEdit extends RelativeLayout {
    private TextView titleView;
    private EditText contentEdit;
    private TextView unitView;
    private ImageView clearView;
    private ImageView bottomLine;
    /**
     * Holds the caller's listener. It is called with the inner EditText and its focus state, never
     * with this layout's own focus.
     */
    private OnFocusChangeListener focusChangeListener;

    public TextView getUnitTextView(){
        return unitView;
    }
    public SingleEdit(Context context) {
        this(context, null);
    }

    public SingleEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_single_edit, this);
        bindViews();
        applyAttributes(context, attrs);
        // This runs after the superclass constructor, so it replaces any background given in XML
        // with white.
        setBackgroundResource(R.color.white);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        contentEdit = findViewById(R.id.et_content);
        unitView = findViewById(R.id.tv_unit);
        clearView = findViewById(R.id.iv_clear);
        bottomLine = findViewById(R.id.view_bottom_line);

        // Clearing empties the field, focuses it and opens the keyboard. The watcher below then
        // hides the icon, because the text is now blank.
        clearView.setOnClickListener(v -> {
            contentEdit.setText("");
            contentEdit.requestFocus();
            KeyboardUtils.showKeyboard(getContext(), contentEdit);
        });
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space reserved, so the text area
                // does not shift when the icon toggles.
                if (contentEdit.hasFocus() && StringUtils.isNotBlank(s.toString())) {
                    clearView.setVisibility(VISIBLE);
                } else {
                    clearView.setVisibility(INVISIBLE);
                }
            }
        });
        // The clear icon uses the same rule here as in the watcher. The external listener is
        // called after the icon is updated.
        contentEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && StringUtils.isNotBlank(contentEdit.getText().toString())) {
                clearView.setVisibility(VISIBLE);
            } else {
                clearView.setVisibility(INVISIBLE);
            }
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        });
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleEdit);
        //标题
        titleView.setText(typedArray.getString(R.styleable.SingleEdit_itemTitleText));
        titleView.setTextColor(typedArray.getColor(R.styleable.SingleEdit_itemTitleColor, getColor(R.color.black_373737)));

        String itemTitleTag = typedArray.getString(R.styleable.SingleEdit_itemTitleTag);
        if (StringUtils.isNotBlank(itemTitleTag)) {
            SpannableString spannableString = new SpannableString(itemTitleTag);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_FF5B2C)), 0, itemTitleTag.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, itemTitleTag.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.append(spannableString);
        }

        int itemTitleMinWidth = typedArray.getDimensionPixelSize(R.styleable.SingleEdit_itemTitleMinWidth, dp2px(110));
        titleView.setMinWidth(itemTitleMinWidth);

        //内容
        contentEdit.setHint(typedArray.getString(R.styleable.SingleEdit_itemContentHint));
        contentEdit.setHintTextColor(typedArray.getColor(R.styleable.SingleEdit_itemContentHintColor, getColor(R.color.grey_AFAFAF)));
        // This fires the watcher attached in bindViews, but the field is not focused yet, so the
        // clear icon stays invisible.
        contentEdit.setText(typedArray.getString(R.styleable.SingleEdit_itemContentText));
        contentEdit.setTextColor(typedArray.getColor(R.styleable.SingleEdit_itemContentColor, getColor(R.color.black_626262)));

        boolean isEditable = typedArray.getBoolean(R.styleable.SingleEdit_itemContentEditable, true);
        // The attribute only disables the field; setEditable also changes whether it can take
        // focus.
        contentEdit.setEnabled(isEditable);

        // 0 is right, 1 (the default) is left and 2 is center. Any other value leaves the gravity
        // from the layout file.
        int contentGravity = typedArray.getInt(R.styleable.SingleEdit_itemContentGravity, 1);
        switch (contentGravity) {
            case 0:
                contentEdit.setGravity(Gravity.RIGHT);
                break;
            case 1:
                contentEdit.setGravity(Gravity.LEFT);
                break;
            case 2:
                contentEdit.setGravity(Gravity.CENTER);
                break;
        }
        int inputTag = typedArray.getInt(R.styleable.SingleEdit_itemContentInputType, 0);
        int inputType = InputType.TYPE_CLASS_TEXT;
        // 0 is text, 1 is number, 2 is decimal, 3 is text password, 4 is numeric password, 5 is
        // phone and 6 is visible password. Unknown values fall back to plain text through the
        // default branch.
        switch (inputTag) {
            case 0:
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case 1:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case 2:
                inputType = InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case 3:
                inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                break;
            case 4:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
            case 5:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case 6:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;

        }
        contentEdit.setInputType(inputType);

        String unitContent = typedArray.getString(R.styleable.SingleEdit_itemUnitText);
        if (StringUtils.isNotBlank(unitContent)) {
            unitView.setVisibility(VISIBLE);
            unitView.setText(unitContent);
            unitView.setTextColor(typedArray.getColor(R.styleable.SingleEdit_itemUnitColor, getColor(R.color.black_373737)));
        } else {
            // A blank or missing unit hides the label with GONE, so it takes no width in the row.
            unitView.setVisibility(GONE);
        }

        boolean bottomLineShow = typedArray.getBoolean(R.styleable.SingleEdit_itemBottomLineShow, true);
        bottomLine.setVisibility(bottomLineShow ? VISIBLE : GONE);
        // getDimensionPixelOffset truncates to whole pixels, whereas MultiEdit rounds with
        // getDimensionPixelSize.
        int marginLeft = typedArray.getDimensionPixelOffset(R.styleable.SingleEdit_itemBottomMarginLeft, 0);
        int marginRight = typedArray.getDimensionPixelOffset(R.styleable.SingleEdit_itemBottomMarginRight, 0);

        boolean alignTop = typedArray.getBoolean(R.styleable.SingleEdit_itemBottomLineAlignTop, false);
        RelativeLayout.LayoutParams lp = (LayoutParams) bottomLine.getLayoutParams();
        // An anchor of 0 removes the rule and RelativeLayout.TRUE sets it.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, alignTop ? 0 : RelativeLayout.TRUE);

        bottomLine.setPadding(marginLeft, 0, marginRight, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // For wrap_content (AT_MOST) or UNSPECIFIED, the height is forced to exactly 45dp, for
        // example 124 px at density 2.75. An exact height from the parent is kept.
        if (modeHeight != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp2px(45), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getName() {
        // Returns the full title text, including any tag appended from the attributes.
        return titleView.getText().toString();
    }

    public void setContent(String content) {
        contentEdit.setText(content);
        // Moves the cursor to the end of the new text. length() is read after any filter has
        // shortened it, so the index stays in range.
        contentEdit.setSelection(contentEdit.length());
    }
    public String getContent(){
        return contentEdit.getText().toString();
    }

    public boolean hasContent() {
        // Any character counts here, whitespace included, unlike the clear icon, which needs
        // non-blank text.
        return contentEdit.length() > 0;
    }

    /**
     * Adds to the internal watcher rather than replacing it, so the clear icon keeps working.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        contentEdit.addTextChangedListener(textWatcher);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getContext(), contentEdit);
    }

    public void setFilter(InputFilter[] inputFilters) {
        // Replaces every filter on the field, including one set by setContentLength.
        contentEdit.setFilters(inputFilters);
    }

    public void setEditable(boolean isEdittable) {
        contentEdit.setEnabled(isEdittable);
        // Setting focusable as well as enabled stops a disabled field from taking focus and
        // showing the clear icon.
        contentEdit.setFocusable(isEdittable);
    }

    public EditText getContentEt() {
        return contentEdit;
    }

    public void setDigits(String digits){
        // A new key listener also sets the field's input type, overriding the type chosen from the
        // attributes.
        contentEdit.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    public void setContentLength(int max){
        // Replaces all current filters with a single length limit, dropping any filters set
        // through setFilter.
        InputFilter[] filters = {new InputFilter.LengthFilter(max)};
        contentEdit.setFilters(filters);
    }

    /**
     * This applies only when the text is non-blank. index must lie between 0 and the text length, or
     * setSelection throws IndexOutOfBoundsException.
     */
    public void setContentSelection(int index){
        if (StringUtils.isNotBlank(contentEdit.getText().toString())){
            contentEdit.setSelection(index);
        }
    }

    public void setContentHint(String hint){
        contentEdit.setHint(hint);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Deliberately not passed to super: this layout's own focus listener is never set, and
        // only the inner field's focus changes reach the caller.
        focusChangeListener = l;
    }

    private int getColor(@ColorRes int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 45dp at density 2.75 is 123.75 + 0.5, which truncates to
        // 124 px.
        return (int) (scale * dp + 0.5);
    }
}
