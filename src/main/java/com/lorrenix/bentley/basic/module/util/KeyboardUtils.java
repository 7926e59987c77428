/*
 * Shows and hides the soft keyboard through InputMethodManager, targeting either a given EditText
 * or the Activity's currently focused view.
 */
package com.lorrenix.bentley.basic.module.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void showKeyboard(final Context context, final EditText editText) {
        // Moves the cursor to the end of the existing text. The keyboard request is posted to run
        // 300 ms later on the view's queue, so this method returns before the request is made.
        editText.setSelection(editText.length());
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        // A null EditText or a missing input service makes this a no-op.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboardFromFocus(Activity activity) {
        // With no focused view there is no window token to hide from, so nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
