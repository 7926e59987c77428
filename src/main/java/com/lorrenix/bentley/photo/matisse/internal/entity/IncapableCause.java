/*
 * Holds a message, an optional title and a display form for a refusal. handleCause shows it as a
 * dialog when the form is 1, skips it when the form is 2, and shows a toast otherwise. A null
 * cause is ignored.
 */
package com.lorrenix.bentley.photo.matisse.internal.entity;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import com.lorrenix.bentley.photo.matisse.internal.ui.widget.IncapableDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IncapableCause {
    /**
     * Defaults to 0, and handleCause treats it as a toast, so a cause built from a message alone shows a
     * toast.
     */
    @Form
    private int causeType = 0;

    private String title;
    private String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Form {
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null) return;
        switch (cause.causeType) {
            case 1:
                // Casting to FragmentActivity means the form-1 path needs a FragmentActivity
                // context, or the cast fails.
                IncapableDialog.newInstance(cause.title, cause.message)
                        .show(((FragmentActivity) context).getSupportFragmentManager(),
                                IncapableDialog.class.getName());
                break;
            case 2:
                // 不做提示
                break;
            default:
                // The toast shows only the message; the title is used only by the dialog.
                Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
