package com.lorrenix.bentley.basic.module.util;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import androidx.annotation.LayoutRes;

import com.lorrenix.bentley.basic.module.view.picker.DateTimePickerDialog;

/**
 * DialogUtils 的方法在调用方使用的其他名字下：单按钮提示、确定/取消确认、自定义布局和日期选择
 */
public class DialogHelper extends DialogUtils {

    // 单按钮提示
    public static void show(Context context, CharSequence title, CharSequence message) {
        showMessage(context, title, message);
    }

    public static void show(Context context, CharSequence title, CharSequence message, OnClickListener listener) {
        showMessage(context, title, message, listener);
    }

    public static void show(Context context, CharSequence title, CharSequence message, CharSequence positive, OnClickListener listener) {
        showMessage(context, title, message, positive, listener);
    }

    public static void showDialog(Context context, CharSequence title, CharSequence message, OnClickListener listener) {
        showMessage(context, title, message, listener);
    }

    public static void showDialog(Context context, CharSequence title, CharSequence message, CharSequence positive, OnClickListener listener) {
        showMessage(context, title, message, positive, listener);
    }

    public static void showMessageDialog(Context context, CharSequence title, CharSequence message) {
        showMessage(context, title, message);
    }

    public static void showMessageDialog(Context context, CharSequence title, CharSequence message, OnClickListener listener) {
        showMessage(context, title, message, listener);
    }

    public static void showAlert(Context context, CharSequence title, CharSequence message, OnClickListener listener) {
        showMessage(context, title, message, listener);
    }

    public static void showAlertWithButton(Context context, CharSequence title, CharSequence message, CharSequence positive, OnClickListener listener) {
        showMessage(context, title, message, positive, listener);
    }

    public static void showLayoutDialog(Context context, CharSequence title, @LayoutRes int layout, String positive, OnClickListener listener) {
        showViewDialog(context, title, layout, positive, listener);
    }

    // 确定/取消确认
    public static void showConfirmDialog(Context context, CharSequence title, CharSequence message, OnClickListener positiveListener) {
        showConfirm(context, title, message, positiveListener, null);
    }

    public static void showConfirmDialog(Context context, CharSequence title, CharSequence message, OnClickListener positiveListener, OnClickListener negativeListener) {
        showConfirm(context, title, message, positiveListener, negativeListener);
    }

    public static void showConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence positive,
                                         OnClickListener positiveListener, CharSequence negative, OnClickListener negativeListener) {
        showConfirm(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    public static void show(Context context, CharSequence title, CharSequence message, CharSequence positive,
                            OnClickListener positiveListener, CharSequence negative, OnClickListener negativeListener) {
        showConfirm(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    public static void showDialog(Context context, CharSequence title, CharSequence message, CharSequence positive,
                                  OnClickListener positiveListener, CharSequence negative, OnClickListener negativeListener) {
        showConfirm(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    public static void showAlertDialog(Context context, CharSequence title, CharSequence message, CharSequence positive,
                                       OnClickListener positiveListener, CharSequence negative, OnClickListener negativeListener) {
        showConfirm(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    public static void showAlertWithButtons(Context context, CharSequence title, CharSequence message, CharSequence positive,
                                            OnClickListener positiveListener, CharSequence negative, OnClickListener negativeListener) {
        showConfirm(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    public static void showChoice(Context context, CharSequence title, CharSequence message, CharSequence positive,
                                  OnClickListener positiveListener, CharSequence negative, OnClickListener negativeListener) {
        showConfirm(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    public static void showTwoButtonDialog(Context context, CharSequence title, CharSequence message, CharSequence positive,
                                           OnClickListener positiveListener, CharSequence negative, OnClickListener negativeListener) {
        showConfirm(context, title, message, positive, positiveListener, negative, negativeListener);
    }

    // 日期选择（yyyy-MM-dd）
    public static void showDatePicker(Context context, String date, DateTimePickerDialog.OnTimeSelectListener listener) {
        showTimePicker(context, date, null, null, null, null, listener);
    }

    public static void showDatePicker(Context context, String date, String minTime, String minWarning,
                                      String maxTime, String maxWarning, DateTimePickerDialog.OnTimeSelectListener listener) {
        showTimePicker(context, date, maxTime, maxWarning, minTime, minWarning, listener);
    }

    public static void showDatePickerDialog(Context context, String date, String maxTime, String maxWarning,
                                            String minTime, String minWarning, DateTimePickerDialog.OnTimeSelectListener listener) {
        showTimePicker(context, date, maxTime, maxWarning, minTime, minWarning, listener);
    }
}
