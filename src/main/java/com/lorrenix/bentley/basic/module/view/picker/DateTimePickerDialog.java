/*
 * Shows a bottom-docked dialog for choosing a date, either from a wheel picker or from quick
 * buttons for tomorrow and three days ahead, and reports the chosen day to an
 * OnTimeSelectListener. Setters called before the dialog is created only store their values,
 * because the wheel does not exist yet. onCreate builds the WheelDateTimeView set to the current
 * time, then applyState replays the stored settings onto it. selectQuickDate turns the button's
 * choice into a "yyyy-MM-dd" string and checks it against the optional min and max limits before
 * calling the listener and dismissing.
 */
package com.lorrenix.bentley.basic.module.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.util.StringUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>时间选择器
 */
public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

    private int presetYear = -1;
    private int presetMonth = -1;

    /**
     * Non-negative values go to the wheel's year bounds, the first as minimum and the second as
     * maximum. The wheel only reads its bounds in setDateTime, so they take effect at the next
     * setSelectedDate, which applyState calls right after this.
     */
    public void setPreset(int presetYear, int presetMonth) {
        this.presetYear = presetYear;
        this.presetMonth = presetMonth;

        if (wheelPicker != null) {
            if (presetYear >= 0 && presetMonth >= 0) {
                wheelPicker.setMinYear(presetYear);
                wheelPicker.setMaxYear(presetMonth);
            }
        }
    }

    /**
     * A null date means the current time. Calendar.MONTH is zero-based, which matches the month
     * wheel's item index: March gives 2, and item 2 of the 1..12 adapter shows 3. The text size of
     * 16 set after setDateTime replaces the size setDateTime chose from the wheel type.
     */
    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        Calendar calendar = Calendar.getInstance();
        if (selectedDate == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(selectedDate);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (wheelPicker != null) {
            wheelPicker.setDateTime(year, month, day, hour, minute);
            wheelPicker.setTextSize(16f);
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;

        if (wheelPicker != null) {
            wheelPicker.setCyclic(cyclic);
        }
    }

    /**
     * Shows the weekday of the date on the wheels and is refreshed on every year, month or day
     * change.
     */
    private TextView weekText;

    private boolean showWeek = false;
    /**
     * No setter changes this, so the wheel is always built as YEAR_MONTH_DAY and its hour and
     * minute columns are hidden.
     */
    private WheelDateTimeView.TimeType type = WheelDateTimeView.TimeType.YEAR_MONTH_DAY;
    private WheelDateTimeView wheelPicker;
    private OnTimeSelectListener timeSelectListener;
    /**
     * Limit dates are compared to the chosen "yyyy-MM-dd" string by DateUtil.getDiffDays; each is
     * paired with the toast text shown when it fails.
     */
    private String minDate;
    private String maxDate;
    private String minWarning = "";
    private String maxWarning = "";
    private boolean cyclic;
    private Date selectedDate;

    public DateTimePickerDialog(Context context) {
        super(context, R.style.Dialog_Tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_pickerview_time1);
        findViewById(R.id.complete).setOnClickListener(this);
        findViewById(R.id.tomorrow).setOnClickListener(this);
        findViewById(R.id.III_days).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        weekText = (TextView) this.findViewById(R.id.week);

        // The wheel is first set to the current time so that its wheels exist before applyState
        // pushes the stored settings onto it.
        final View timepickerview = this.findViewById(R.id.timePicker);
        wheelPicker = new WheelDateTimeView(timepickerview, type);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelPicker.setDateTime(year, month, day, hour, minute);
        wheelPicker.setTextSize(16f);
        wheelPicker.setOnDateChangeListener(date -> weekText.setText(DateUtil.getDayStrOfWeek(date)));

        // This must run after the wheel is built: until then every setter has only stored its
        // value.
        applyState();
        configureWindow();
    }

    private void applyState() {
        setWeekVisible(showWeek);
        setPreset(presetYear, presetMonth);
        updateWeekText(selectedDate);
        setSelectedDate(selectedDate);
        setCyclic(cyclic);

    }

    /**
     * After creation this hides the weekday text entirely when showWeek is false, instead of
     * leaving blank space for it.
     */
    private void setWeekVisible(boolean showWeek) {
        this.showWeek = showWeek;
        if (weekText != null) {
            weekText.setVisibility(showWeek ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Docks the dialog at the bottom of the screen, slides it in, and asks for full width and
     * content height.
     */
    private void configureWindow() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.anim_slide_share_from_bottom);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        setCancelable(true);
    }

    /**
     * The weekday shown here comes from the stored selectedDate, or from today when the argument
     * is null.
     */
    private void updateWeekText(Date selectedDate) {
        if (selectedDate != null) {
            weekText.setText(DateUtil.getDayStrOfWeek(this.selectedDate));
        } else {
            weekText.setText(DateUtil.getDayStrOfWeek(new Date()));
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Only stored: the visibility is applied in applyState, so a call after the dialog is created
     * has no visible effect.
     */
    public void setShowWeek(boolean showWeek) {
        this.showWeek = showWeek;
    }

    /**
     * Each button id is checked separately. The complete button (5) reads the wheels, and the
     * tomorrow (1) and three-day (3) buttons count forward from today.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complete) {
            selectQuickDate(5);
        }
        if (v.getId() == R.id.cancel) {
            dismiss();
        }
        if (v.getId() == R.id.tomorrow) {
            selectQuickDate(1);
        }
        if (v.getId() == R.id.III_days) {
            selectQuickDate(3);
        }
    }

    /**
     * item picks the date source: 1 or 3 add that many days to today, and 5 reads the wheel. The
     * wheel string, such as "2024-3-5 0:0", is parsed with the shared pattern and reformatted by
     * DateUtil.getFormatDate. If parsing fails, dateStr stays "". Nothing happens at all when no
     * listener is set.
     */
    private void selectQuickDate(int item) {
        if (timeSelectListener != null) {
            String dateStr = "";
            switch (item) {
                case 1:
                    dateStr = DateUtil.getFormatDateAdd(new Date(), 1, "yyyy-MM-dd");
                    break;
                case 3:
                    dateStr = DateUtil.getFormatDateAdd(new Date(), 3, "yyyy-MM-dd");
                    break;
                case 5:
                    try {
                        dateStr = DateUtil.getFormatDate(WheelDateTimeView.dateFormat.parse(wheelPicker.formatSelected()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Limits are compared by DateUtil.getDiffDays at day level. A blank limit is not
            // checked. When a limit fails, a toast is shown and the dialog stays open.
            if (StringUtils.isNotBlank(minDate) && DateUtil.getDiffDays(dateStr, minDate) < 0) {
                ToastUtils.show(minWarning);
            } else if (StringUtils.isNotBlank(maxDate) && DateUtil.getDiffDays(dateStr, maxDate) > 0) {
                ToastUtils.show(maxWarning);
            } else {
                timeSelectListener.onTimeSelect(DateUtil.getDate(dateStr, "yyyy-MM-dd"));
                dismiss();
            }
        }
    }

    public void setMinLimit(String minDate, String minWarning) {
        this.minDate = minDate;
        this.minWarning = minWarning;
    }

    public void setMaxLimit(String maxDate, String maxWarning) {
        this.maxDate = maxDate;
        this.maxWarning = maxWarning;
    }

    /**
     * Gets the chosen day as a Date parsed from "yyyy-MM-dd", so hour and minute are not carried
     * over.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

}
