/*
 * Drives five WheelView columns (year, month, day, hour, minute) inside a given layout and keeps
 * the day column's range valid for the selected month and year. setDateTime finds the wheels,
 * installs numeric adapters, sets each current index and attaches the listeners, so it must run
 * before setCyclic, setTextSize or formatSelected. When the year or month changes, the day adapter
 * is rebuilt with 28 to 31 entries and an out-of-range day is clamped. The year, month and day
 * listeners then pass the parsed selection to an OnDateChangeListener. Which columns are visible,
 * and their text size, depends on the TimeType.
 */
package com.lorrenix.bentley.basic.module.view.picker;

import android.content.Context;
import android.view.View;

import com.lorrenix.bentley.basic.R;
import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.lorrenix.bentley.basic.module.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WheelDateTimeView {
    // 默认使用这个配置
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private OnDateChangeListener listener;

    public enum TimeType {
        // 全都需要
        ALL,
        // 只需年月日
        YEAR_MONTH_DAY,
        // 只需时分
        HOUR_MIN,
        // 只需月日时分
        MONTH_DAY_HOUR_MIN,
        // 只需年月
        YEAR_MONTH
    }

    private TimeType type;
    /**
     * Year bounds for the year adapter. A year's wheel index is year - minYear, so with 1990 the
     * year 2024 is item 34.
     */
    private int minYear = 1990;
    private int maxYear = 2100;
    private View view;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    public WheelDateTimeView(View view, TimeType type) {
        this.view = view;
        this.type = type;
        setView(view);
    }

    /**
     * month is zero-based (0 = January) and day is one-based, so the day index is day - 1. year
     * should lie between minYear and maxYear. Each call replaces all adapters and listeners, and
     * it reads the current minYear and maxYear.
     */
    public void setDateTime(int year, final int month, int day, int hour, int minute) {
        String[] months_big = new String[] {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = new String[] {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        Context context = view.getContext();
        // 年
        yearWheel = (WheelView)view.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));// 设置"年"的显示数据
        yearWheel.setLabel(context.getString(R.string.pickerview_year));
        yearWheel.setCurrentItem(year - minYear);// 初始化时显示的数据

        // 月
        monthWheel = (WheelView)view.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setLabel(context.getString(R.string.pickerview_month));
        monthWheel.setCurrentItem(month);

        // 日
        dayWheel = (WheelView)view.findViewById(R.id.day);
        // Months in the 31-day list get 1..31 and those in the 30-day list get 1..30. February
        // gets 29 in leap years and 28 otherwise: 2024 and 2000 give 29, 1900 gives 28.
        if (list_big.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            else
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
        }
        dayWheel.setLabel(context.getString(R.string.pickerview_day));
        dayWheel.setCurrentItem(day - 1);

        // 时
        hourWheel = (WheelView)view.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setLabel(context.getString(R.string.pickerview_hours));
        hourWheel.setCurrentItem(hour);

        // 分
        minuteWheel = (WheelView)view.findViewById(R.id.min);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        minuteWheel.setLabel(context.getString(R.string.pickerview_minutes));
        minuteWheel.setCurrentItem(minute);

        // Rebuilds the day range for the newly selected year with the current month. This matters
        // for February: going from 2024 to 2023 drops day 29, and the clamp below moves the index
        // from 28 to 27.
        OnItemSelectedListener wheelListener_year = index -> {
            int year_num = index + minYear;
            // 判断大小月及是否闰年,天数
            int daynum = 31;
            if (list_big
                .contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String
                .valueOf(monthWheel.getCurrentItem() + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                daynum = 30;
            } else {
                if ((year_num % 4 == 0 && year_num % 100 != 0)
                    || year_num % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    daynum = 29;
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    daynum = 28;
                }
            }
            // Clamps the index when the new month is shorter. For example, the 31st (index 30) in
            // a switch to April (30 days) becomes index 29, the 30th.
            if (dayWheel.getCurrentItem() > daynum - 1) {
                dayWheel.setCurrentItem(daynum - 1);
            }
            if (listener != null) {
                listener.onDateChanged(DateUtil.getDateFromString(formatSelected(), "yyyy-MM-dd HH:mm"));
            }
        };

        // The same day-range rule as the year listener, but the month comes from the new index
        // (index + 1) and the year from the year wheel plus minYear.
        OnItemSelectedListener wheelListener_month = index -> {
            int month_num = index + 1;
            int daynum = 31;
            if (list_big.contains(String.valueOf(month_num))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(month_num))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                daynum = 30;
            } else {
                if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel
                    .getCurrentItem() + minYear) % 100 != 0)
                    || (yearWheel.getCurrentItem() + minYear) % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    daynum = 29;
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    daynum = 28;
                }
            }
            if (dayWheel.getCurrentItem() > daynum - 1) {
                dayWheel.setCurrentItem(daynum - 1);
            }
            if (listener != null) {
                listener.onDateChanged(DateUtil.getDateFromString(formatSelected(), "yyyy-MM-dd HH:mm"));
            }
        };

        yearWheel.setOnItemSelectedListener(wheelListener_year);
        monthWheel.setOnItemSelectedListener(wheelListener_month);
        // The hour and minute wheels get no listener, so only changes to year, month or day notify
        // the listener.
        dayWheel.setOnItemSelectedListener(index -> {
            if (listener != null) {
                listener.onDateChanged(DateUtil.getDateFromString(formatSelected(), "yyyy-MM-dd HH:mm"));
            }
        });
        // 根据类型指定选择器字体的大小及隐藏不需要的列
        int textSize = 6;
        // Each TimeType sets its own size and hides the columns it does not use. YEAR_MONTH_DAY
        // hides hour and minute and uses 24.
        switch (type) {
            case ALL:
                textSize = 18;
                break;
            case YEAR_MONTH_DAY:
                textSize = 24;
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            case HOUR_MIN:
                textSize = 24;
                yearWheel.setVisibility(View.GONE);
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                textSize = 18;
                yearWheel.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                textSize = 24;
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
        }
        dayWheel.setTextSize(textSize);
        monthWheel.setTextSize(textSize);
        yearWheel.setTextSize(textSize);
        hourWheel.setTextSize(textSize);
        minuteWheel.setTextSize(textSize);

    }

    /**
     * Applies to all five wheels, including hidden ones. It needs setDateTime to have run first.
     */
    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    public void setTextSize(float size) {
        dayWheel.setTextSize(size);
        monthWheel.setTextSize(size);
        yearWheel.setTextSize(size);
        hourWheel.setTextSize(size);
        minuteWheel.setTextSize(size);
    }

    /**
     * Builds an unpadded "year-month-day hour:minute" string from the indexes. Year index 34 with
     * minYear 1990, month index 2, day index 4, hour 9 and minute 7 give "2024-3-5 9:7".
     */
    public String formatSelected() {
        return (yearWheel.getCurrentItem() + minYear) + "-" + (monthWheel.getCurrentItem() + 1) + "-"
            + (dayWheel.getCurrentItem() + 1) + " " + hourWheel.getCurrentItem() + ":" + minuteWheel.getCurrentItem();
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Only stored: the year adapter and the index offsets pick it up at the next setDateTime.
     */
    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDateChangeListener {
        void onDateChanged(Date date);
    }
}
