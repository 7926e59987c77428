/*
 * Collapsible filter row with a title and start and end date fields, each picked from a dialog and
 * kept as "yyyy-MM-dd" text in its TextView. The TextViews are the only store of the dates:
 * getters, range checks and the title style all read their text back. The title's selected flag
 * marks the row as expanded; tapping it flips that flag and animates the root height between 45dp
 * and 100dp. Every change of dates or expansion ends with updateTitleStyle so the arrow icon and
 * colour match the current state.
 */
package com.lorrenix.bentley.dms.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.view.picker.DateTimePickerDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.util.StringUtils;

import java.util.Date;

public class DatePickerView extends LinearLayout {

    private TextView titleView;
    private TextView minDateView;
    private TextView maxDateView;
    private View rootView;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflates the layout into this view first, so the child lookups below find the title,
        // date fields and reset button.
        View v = inflate(getContext(), AppResource.Layout.dms_view_date_picker, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResource.Styleable.DatePickerView);

        rootView = v.findViewById(AppResource.Id.view_root);
        titleView = (TextView) v.findViewById(AppResource.Id.tv_title);
        minDateView = (TextView) v.findViewById(AppResource.Id.tv_min_date);
        maxDateView = (TextView) v.findViewById(AppResource.Id.tv_max_date);
        minDateView.setOnClickListener(this::onMinDateClicked);
        maxDateView.setOnClickListener(this::onMaxDateClicked);
        v.findViewById(AppResource.Id.btn_reset).setOnClickListener(this::onResetClicked);
        titleView.setOnClickListener(this::onTitleClicked);

        String title = typedArray.getString(AppResource.Styleable.DatePickerView_datePickerTitle);
        titleView.setText(title);
        // The typed array is recycled right after its only read, the title.
        typedArray.recycle();

        // Sets the initial icon and colour: not expanded and no dates, so the plain down arrow.
        updateTitleStyle();
    }

    private void onMinDateClicked(View view) {
        showMinDatePicker();
    }

    private void onMaxDateClicked(View view) {
        showMaxDatePicker();
    }

    private void onResetClicked(View view) {
        reset();
    }

    private void onTitleClicked(View view) {
        toggleTitle();
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    private void showMinDatePicker() {
        String minDate = minDateView.getText().toString();
        String maxDate = maxDateView.getText().toString();
        // Opens the dialog on the current start date if one is set, otherwise on today.
        Date date = StringUtils.isNotEmpty(minDate) ? DateUtil.getDate(minDate, "yyyy-MM-dd") : new Date();
        // The end date is captured now, when the dialog opens, and the pick is checked against
        // that value.
        showDatePicker(d -> onMinDatePicked(maxDate, d), date);
    }

    private void onMinDatePicked(String maxDate, Date date) {
        // Passes the stored end date first and the picked date second to daysBetween and rejects
        // the pick with a toast when the result is positive, leaving the old start date in place.
        if (StringUtils.isNotEmpty(maxDate) && DateUtil.daysBetween(maxDate, DateUtil.getFormatDate(date, "yyyy-MM-dd")) > 0) {
            ToastUtils.show("请选择正确的起始时间");
            return;
        }
        minDateView.setText(DateUtil.getFormatDate(date, "yyyy-MM-dd"));
        updateTitleStyle();
    }

    private void showMaxDatePicker() {
        String minDate = minDateView.getText().toString();
        String maxDate = maxDateView.getText().toString();
        Date date = StringUtils.isNotEmpty(maxDate) ? DateUtil.getDate(maxDate, "yyyy-MM-dd") : new Date();
        showDatePicker(d -> onMaxDatePicked(minDate, d), date);
    }

    private void onMaxDatePicked(String minDate, Date date) {
        // Same check as for the start date with the arguments in the same order, but the pick is
        // rejected when the result is negative.
        if (StringUtils.isNotEmpty(minDate) && DateUtil.daysBetween(minDate, DateUtil.getFormatDate(date, "yyyy-MM-dd")) < 0) {
            ToastUtils.show("请选择正确的终止时间");
            return;
        }
        maxDateView.setText(DateUtil.getFormatDate(date, "yyyy-MM-dd"));
        updateTitleStyle();
    }

    /**
     * Empties both dates without collapsing the row; only the title style changes.
     */
    private void reset() {
        minDateView.setText("");
        maxDateView.setText("");
        updateTitleStyle();
    }

    private void toggleTitle() {
        // The selected flag is the expanded state read by isExpanded, so it is flipped before the
        // style update and the height animation.
        titleView.setSelected(!titleView.isSelected());
        updateTitleStyle();

        animateHeight();
    }

    private void showDatePicker(DateTimePickerDialog.OnTimeSelectListener listener, Date defaultDate) {
        DateTimePickerDialog dialog = new DateTimePickerDialog(getContext());
        // Limits the dialog to years 1900 to 2100, without wrap-around scrolling, and lets it be
        // dismissed without a pick.
        dialog.setPreset(1900, 2100);
        dialog.setCyclic(false);
        dialog.setCancelable(true);
        dialog.setSelectedDate(defaultDate);
        dialog.setOnTimeSelectListener(listener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Widens the start date to the first second of that day, for example "yyyy-MM-dd" text becomes
     * that text plus " 00:00:00"; an unset date yields "".
     */
    public String getMinTime() {
        String minDate = minDateView.getText().toString();
        return StringUtils.isEmpty(minDate) ? "" : minDate + " 00:00:00";
    }

    /**
     * Widens the end date to the last second of that day by appending " 23:59:59"; an unset date
     * yields "".
     */
    public String getMaxTime() {
        String maxDate = maxDateView.getText().toString();
        return StringUtils.isEmpty(maxDate) ? "" : (maxDate + " 23:59:59");
    }

    /**
     * Accepts a full date-time string and keeps only its first 10 characters, the "yyyy-MM-dd"
     * part; null or empty clears the field.
     */
    public void setMinDate(String time) {
        if (StringUtils.isNotEmpty(time)) {
            if (time.length() > 10) {
                time = time.substring(0, 10);
            }
            minDateView.setText(time);
        } else {
            minDateView.setText("");
        }
        updateTitleStyle();
    }

    public void setMaxDate(String time) {
        if (StringUtils.isNotEmpty(time)) {
            if (time.length() > 10) {
                time = time.substring(0, 10);
            }
            maxDateView.setText(time);
        } else {
            maxDateView.setText(null);
        }
        updateTitleStyle();
    }

    // 清空日期
    public void clear() {
        // Empties both dates and collapses the row at once, without the animation that toggleTitle
        // runs.
        minDateView.setText(null);
        maxDateView.setText(null);
        titleView.setSelected(false);
        //初始高度
        setRootViewHeight(dpToPx(45));
        updateTitleStyle();
    }

    public boolean isDateEmpty() {
        // True only when both fields are empty; a single set date already counts as an active
        // filter.
        return StringUtils.isEmpty(minDateView.getText().toString()) && StringUtils.isEmpty(maxDateView.getText().toString());
    }

    public boolean isExpanded() {
        return titleView.isSelected();
    }

    /**
     * Three looks: expanded shows the up arrow in grey; collapsed with no dates shows the plain
     * down arrow in grey; collapsed with any date shows the filter arrow in orange.
     */
    private void updateTitleStyle() {
        if (isExpanded()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResource.Drawable.dms_icon_item_up, 0);
            titleView.setTextColor(ContextCompat.getColor(getContext(), AppResource.Color2.black_626262));
        } else {
            if (isDateEmpty()) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResource.Drawable.dms_icon_item_down_normal, 0);
                titleView.setTextColor(ContextCompat.getColor(getContext(), AppResource.Color2.black_626262));
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResource.Drawable.dms_icon_item_down_filter, 0);
                titleView.setTextColor(ContextCompat.getColor(getContext(), AppResource.Color2.orange_FF8903));
            }
        }
    }

    /**
     * 设置时间条目可见
     *
     * @param visible true 可见
     */
    public void setItemVisible(boolean visible) {
        // Sets expansion and height directly with no animation, so the selected flag and height
        // stay in step for the next toggle.
        titleView.setSelected(visible);
        if (visible) {
            //展开后的高度
            setRootViewHeight(dpToPx(100));
        } else {
            //收起后的高度
            setRootViewHeight(dpToPx(45));
        }
        updateTitleStyle();
    }

    private void animateHeight() {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        int oldHeight = lp.height;
        int newHeight;
        // Any height at or below 45dp expands, including negative layout constants such as
        // WRAP_CONTENT, so the first tap opens the row.
        if (oldHeight <= dpToPx(45)) {
            newHeight = dpToPx(100);
        } else {
            newHeight = dpToPx(45);
        }
        ValueAnimator animator = ValueAnimator.ofInt(oldHeight, newHeight);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();
    }

    /**
     * Each animation frame writes the interpolated height into the root's layout params.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        setRootViewHeight((int) animation.getAnimatedValue());
    }

    private void setRootViewHeight(@Px int height) {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.height = height;
        rootView.setLayoutParams(lp);
    }

    /**
     * Rounds to the nearest pixel, for example 45dp at density 2.75 gives 123.75 + 0.5 = 124.25,
     * truncated to 124.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5);
    }
}
