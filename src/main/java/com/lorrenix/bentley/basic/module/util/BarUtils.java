/*
 * Holds StatusBarView, a plain View subclass with only the two standard constructors and no
 * drawing or sizing code of its own.
 */
package com.lorrenix.bentley.basic.module.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BarUtils {

    public static class StatusBarView extends View {

        public StatusBarView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public StatusBarView(Context context) {
            super(context);
        }


    }

}
