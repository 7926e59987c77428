/*
 * Builds and shows the app's standard dialogs: messages, confirms, custom-view and scrollable
 * alerts, a date-time picker and a call prompt, plus helpers that size a dialog's window. Each
 * AlertDialog method first asks isActivityFinishing and silently shows nothing for a null context
 * or a finishing Activity. Every method that calls setCancelable(false) also calls
 * setCanceledOnTouchOutside(false), so only a button can close that dialog. Negative button labels
 * pass through toGreyText before being set.
 */
package com.lorrenix.bentley.basic.module.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.view.picker.DateTimePickerDialog;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.util.StringUtils;

import java.util.Date;

public class DialogUtils {
    public static void showMessage(Context context, CharSequence title, CharSequence message) {
        // Builder defaults decide cancelation here; with a null listener the positive button just
        // dismisses the dialog.
        if (!isActivityFinishing(context)) {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null)
                .show();
        }
    }

    public static void showMessage(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener listener) {
        if (!isActivityFinishing(context)) {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", listener)
                .show();
        }
    }

    public static void showMessageNotCancelable(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener listener) {
        if (!isActivityFinishing(context)) {
            // The dialog is built with create() instead of show() because
            // setCanceledOnTouchOutside belongs to Dialog, not to the Builder.
            Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", listener)
                .setCancelable(false)
                .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public static void showViewDialog(Context context, CharSequence title, int viewRes, String positiveNm, DialogInterface.OnClickListener listener) {
        // A null context or a layout id below 1 shows nothing.
        if (context != null && viewRes >= 1) {
            if (!isActivityFinishing(context)) {
                new AlertDialog.Builder(context).setTitle(title).setView(viewRes)
                        .setPositiveButton(positiveNm, listener)
                        .show();
            }
        }
    }

    /**
     * Non-cancelable view dialog whose only button uses the shared ensure string; unlike the
     * titled overload, viewRes is not range-checked.
     */
    public static void showViewDialog(Context context, int viewRes, DialogInterface.OnClickListener listener) {
        if (context != null) {
            if (!isActivityFinishing(context)) {
                Dialog dialog = new AlertDialog.Builder(context).setView(viewRes)
                        .setPositiveButton(R.string.ensure, listener)
                        .setCancelable(false)
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    public static void showConfirm(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Fills in the default confirm and cancel labels and delegates to the full overload.
        showConfirm(context, title, message, "确定", positiveListener, "取消", negativeListener);
    }

    public static void showConfirm(Context context, CharSequence title, CharSequence message, CharSequence positiveMessage,
                                   DialogInterface.OnClickListener positiveListener, CharSequence negativeMessage, DialogInterface.OnClickListener negativeListener) {
        if (!isActivityFinishing(context)) {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveMessage, positiveListener)
                .setNegativeButton(toGreyText(negativeMessage), negativeListener)
                .show();
        }
    }

    /**
     * Same as showMessageNotCancelable, but with a caller-chosen positive label.
     */
    public static void showMessage(Context context, CharSequence title, CharSequence message, CharSequence positiveMessage, DialogInterface.OnClickListener positiveListener) {
        if (!isActivityFinishing(context)) {
            Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveMessage, positiveListener)
                .setCancelable(false)
                .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public static void showConfirmNotCancelable(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        showConfirmNotCancelable(context, title, message, "确定", positiveListener, "取消", negativeListener);
    }

    /**
     * Same buttons and grey negative label as showConfirm, but the dialog closes only through a
     * button.
     */
    public static void showConfirmNotCancelable(Context context, CharSequence title, CharSequence message, CharSequence positiveMessage,
                                                DialogInterface.OnClickListener positiveListener, CharSequence negativeMessage, DialogInterface.OnClickListener negativeListener) {
        if (!isActivityFinishing(context)) {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveMessage, positiveListener)
                .setNegativeButton(toGreyText(negativeMessage), negativeListener)
                .setCancelable(false)
                .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Same buttons and non-cancelable behavior as showConfirmNotCancelable, for messages too long
     * to fit.
     */
    public static void showScrollableConfirm(Context context, CharSequence title, CharSequence message, CharSequence positiveMessage,
                                             DialogInterface.OnClickListener positiveListener, CharSequence negativeMessage, DialogInterface.OnClickListener negativeListener) {
        if (!isActivityFinishing(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            TextView textView = new TextView(context);
            textView.setText(message);
            // The message TextView is wrapped in a ScrollView so long text scrolls inside the
            // dialog. The four 50s passed to setView are the spacing around that view.
            ScrollView scroll = new ScrollView(context);
            scroll.addView(textView);
            AlertDialog dialog = builder.setTitle(title)
                .setView(scroll, 50, 50, 50, 50)
                .setPositiveButton(positiveMessage, positiveListener)
                .setNegativeButton(toGreyText(negativeMessage), negativeListener)
                .setCancelable(false).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Configures a non-cyclic picker that shows weekdays, with max and min limits each paired with
     * the warning text for that bound. An empty date preselects now; otherwise date must be in
     * yyyy-MM-dd form for DateUtil to parse it.
     */
    public static void showTimePicker(Context context, String date, String maxTime, String maxWarning,
                                                String minTime, String minWarning, DateTimePickerDialog.OnTimeSelectListener listener) {
        DateTimePickerDialog dpd = new DateTimePickerDialog(context);
        dpd.setCyclic(false);
        dpd.setCancelable(true);
        dpd.setShowWeek(true);
        dpd.setMaxLimit(maxTime, maxWarning);
        dpd.setMinLimit(minTime, minWarning);
        if (StringUtils.isEmpty(date)) {
            dpd.setSelectedDate(new Date());
        } else {
            dpd.setSelectedDate(DateUtil.getDate(date, "yyyy-MM-dd"));
        }
        dpd.setOnTimeSelectListener(listener);
        if (!dpd.isShowing()) {
            dpd.show();
        }
    }

    public static void showCallDialog(Context context, String phone, DialogInterface.OnClickListener listener) {
        // The positive button dials first and then forwards the click to listener, which must not
        // be null. The negative button only dismisses.
        DialogUtils.showConfirm(context, null, phone, "呼叫", (dialog, which) -> {
            PhoneUtils.dial(context, phone);
            listener.onClick(dialog, which);
        }, "取消", (dialog, which) -> dialog.dismiss());
    }

    /**
     * Anchors the window at the bottom with full width, content height and a slide-up animation. A
     * dialog without a window is not touched, including its cancelable setting.
     */
    public static void setBottomSheetStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.anim_slide_share_from_bottom);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.setCancelable(true);
        }
    }

    public static void setDefaultWidth(Dialog dialog) {
        // 280 dp, converted to pixels inside setDialogWidth.
        setDialogWidth(dialog, 280);
    }

    /**
     * width is in dp, and zero or negative means wrap content. For example, 280 at density 2 gives
     * 560 px, centered.
     */
    public static void setDialogWidth(Dialog dialog, int width) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            if (width > 0) {
                params.width = DensityUtils.dpToPx(width);
            } else {
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }


    /**
     * Null counts as finishing so callers need no null check. A non-null context that is not an
     * Activity throws ClassCastException at this cast.
     */
    private static boolean isActivityFinishing(Context context) {
        return context == null || ((Activity) context).isFinishing();
    }

    /**
     * An empty label becomes an empty string; any other label gets one grey foreground span built
     * through SpanUtils.
     */
    private static CharSequence toGreyText(CharSequence msg) {
        return TextUtils.isEmpty(msg) ? "" : SpanUtils.from(msg).setForegroundColor(Color.parseColor("#626262")).build();
    }
}
