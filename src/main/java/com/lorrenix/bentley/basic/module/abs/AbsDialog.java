/*
 * Dialog base that takes an explicit theme resource and adds findView, a generic findViewById
 * whose unchecked cast lets callers assign the result without a cast.
 */
package com.lorrenix.bentley.basic.module.abs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;

public class AbsDialog extends Dialog {
    public AbsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public <T extends View> T findView(@IdRes int id) {
        return (T)super.findViewById(id);
    }
}
