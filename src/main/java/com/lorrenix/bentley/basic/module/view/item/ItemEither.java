/*
 * Builds a two-choice row from view_item_either with a title, a RadioGroup of a left and a right
 * button, and a divider line. Construction inflates the layout, binds the child views and applies
 * the title and divider attributes. Callers then pass an option array to setEitherEnum. Element 0
 * backs the left button and element 1 the right, and setChecked, getChecked and the change
 * listener all translate between those button ids and the two options.
 */
package com.lorrenix.bentley.basic.module.view.item;

import android.content.Context;
import android.content.res.TypedArray;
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

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.base.ChoiceOption;
import com.lorrenix.bentley.util.StringUtils;

/**
 * @desc:是否选择器
 */
public class ItemEither extends RelativeLayout {

    private RadioGroup radioGroup;
    private TextView titleView;
    private RadioButton leftButton;
    private RadioButton rightButton;
    private ImageView bottomLine;

    /**
     * Receives the option behind the newly checked button, looked up in options when the change
     * happens.
     */
    public interface OnEitherChangeListener {
        void onChanged(ChoiceOption either);
    }

    /**
     * Set only by setEitherEnum and null until then; setChecked does nothing while it is unset.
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
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        bindViews(inflate(context, R.layout.view_item_either, this));
        applyAttributes(context, attrs);
    }

    private void bindViews(View rootView) {
        titleView = rootView.findViewById(R.id.tv_title);
        bottomLine = rootView.findViewById(R.id.iv_bottom_line);
        radioGroup = rootView.findViewById(R.id.rg_either);
        leftButton = rootView.findViewById(R.id.rb_left);
        rightButton = rootView.findViewById(R.id.rb_right);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemEither);

        // title
        titleView.setText(typedArray.getString(R.styleable.ItemEither_itemTitleText));
        // The tag is appended directly after the title with no separator, in red at 15dp.
        String titleTag = typedArray.getString(R.styleable.ItemEither_itemTitleTag);
        if (StringUtils.isNotBlank(titleTag)) {
            SpannableString titleSs = new SpannableString(titleTag);
            titleSs.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_FF5B2C)), 0, titleTag.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSs.setSpan(new AbsoluteSizeSpan(15, true), 0, titleTag.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.append(titleSs);
        }

        // bottom line
        boolean bottomLineShow = typedArray.getBoolean(R.styleable.ItemEither_itemBottomLineShow, true);
        bottomLine.setVisibility(bottomLineShow ? VISIBLE : GONE);
        // The two margin attributes are applied as padding inside the line view.
        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.ItemEither_itemBottomMarginLeft, 0);
        int paddingRight = typedArray.getDimensionPixelSize(R.styleable.ItemEither_itemBottomMarginRight, 0);
        bottomLine.setPadding(paddingLeft, 0, paddingRight, 0);
        boolean alignTop = typedArray.getBoolean(R.styleable.ItemEither_itemBottomLineAlignTop, false);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        // TRUE pins the line to the parent's bottom; 0 drops that rule.
        lineParams.addRule(ALIGN_PARENT_BOTTOM, alignTop ? 0 : TRUE);

        typedArray.recycle();
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEitherEnum(ChoiceOption eitherEnum[]) {
        // Arrays with fewer than two elements are ignored, keeping the previous options and
        // labels. Elements past index 1 are stored but never shown.
        if (eitherEnum.length >= 2) {
            this.options = eitherEnum;
            leftButton.setText(options[0].getLabel());
            rightButton.setText(options[1].getLabel());
        }
    }

    public void setChecked(ChoiceOption either) {
        if (options != null && options.length >= 2) {
            // Compares each option's getValue result with ==. An option matching neither stored
            // value leaves the current check unchanged.
            if (either.getValue() == options[0].getValue()) {
                radioGroup.check(R.id.rb_left);
            } else if (either.getValue() == options[1].getValue()) {
                radioGroup.check(R.id.rb_right);
            }
        }
    }

    public ChoiceOption getChecked() {
        // Returns options[0] for the left button, options[1] for the right button, and null when
        // neither is checked.
        return radioGroup.getCheckedRadioButtonId() == R.id.rb_left
                ? options[0]
                : radioGroup.getCheckedRadioButtonId() == R.id.rb_right ? options[1] : null;
    }

    public void setOnChangeListener(OnEitherChangeListener listener) {
        // Replaces any earlier listener on the group. Calls to radioGroup.check made by setChecked
        // also fire it.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_left) {
                listener.onChanged(options[0]);
            } else if (checkedId == R.id.rb_right) {
                listener.onChanged(options[1]);
            }
        });
    }

    public void setSelectable(boolean can){
        // Enables or disables every direct child of the group, while the group itself keeps its
        // enabled state.
        for(int i=0;i<radioGroup.getChildCount();i++){
            radioGroup.getChildAt(i).setEnabled(can);
        }
    }
}
