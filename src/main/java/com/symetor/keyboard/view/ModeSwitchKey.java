/*
 * A bold, centered mode-switch label such as "符", "Abc" or "123", drawn in a fixed blue color at
 * the size given by KeyboardDimens. Its touch listener looks only at ACTION_DOWN and ACTION_UP and
 * returns false every time. The event is therefore never consumed, and the TextView's own touch
 * handling still runs.
 */
package com.symetor.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.keyboard.KeyboardDimens;

public class ModeSwitchKey extends TextView{

    /**
     * Final and true, so the enabled checks in the touch listener never block an event.
     */
    private final boolean enabled = true;

    private final int textColor;

    private int textSize;

    public ModeSwitchKey(Context context, String text) {
        super(context);
        this.textColor = Color.parseColor("#09b6f2");
        // The int cast truncates, so 15.7 becomes 15. setTextSize later treats the value as scaled
        // pixels (sp).
        this.textSize = (int) KeyboardDimens.modeKeyTextSize;

        //切换键的文字和样式设置
        this.setText(text);
        this.getPaint().setFakeBoldText(true);
        this.setGravity(Gravity.CENTER);
        this.setTextColor(this.textColor);
        this.setTextSize(this.textSize);
        //切换键触摸监听
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && enabled) {
                    byte which = -1;
                    // A String switch compares with equals, so text must match a label exactly, or
                    // which stays -1.
                    switch (text) {
                        case "符":
                            which = 0;
                            break;
                        case "Abc":
                            which = 1;
                            break;
                        case "123":
                            which = 2;
                    }

                    switch (which) {
                        case 0:
                            break;
                        case 1:
                            break;
                        case 2:
                            break;
                        default:
                            break;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && enabled) {
                    ;
                }

                // false leaves the event unconsumed, so the view's normal touch and click
                // processing still sees it.
                return false;
            }
        });
    }

    public void setOnClickListener(final String text){
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
