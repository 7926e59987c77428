/*
 * Filters touch events so that a press coming within 300 ms of the last accepted press is dropped.
 * The last press time is static, so it is shared by every caller.
 */
package com.lorrenix.bentley.basic.module.util;

import android.view.MotionEvent;

/**
 * 点击防抖动，过滤用户在短时间内的两次点击。
 */
public class ClickDebounce {
    private static long sLastClickTime;

    public static boolean isValidClick(MotionEvent ev) {
        boolean isValid = false;
        if (ev.getActionIndex() < 2) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                long clickInterval = Math.abs(ev.getDownTime() - sLastClickTime);
                // A rejected press leaves sLastClickTime unchanged. With presses at 1000, 1200 and
                // 1350 ms, the second is dropped and the third passes.
                if (clickInterval < 300) {
                    return isValid;
                }
                sLastClickTime = ev.getDownTime();
            }
            isValid = true;
        }
        return isValid;
    }
}
