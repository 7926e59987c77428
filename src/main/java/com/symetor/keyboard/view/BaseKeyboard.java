/*
 * Base layout for the secure keyboard: it sets a fixed background color, takes padding from
 * KeyboardDimens and turns off split touches. Subclasses register buttons through addKey or
 * addExtraKey, which keep them in two separate groups. shuffleKeys then randomizes labels and
 * values within each group only. setOnKeyListener stores the listener in a protected field for
 * subclasses.
 */
package com.symetor.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.keyboard.KeyboardDimens;

import java.util.ArrayList;
import java.util.Random;

public abstract class BaseKeyboard extends LinearLayout {
    private ArrayList<KeyButton> keys = new ArrayList();//定义集合装随机键的集合
    private ArrayList<KeyButton> extraKeys = new ArrayList();//定义集合装其他键的集合
    protected OnKeyListener keyListener;

    public BaseKeyboard(Context context) {
        super(context);
        // With splitting off, extra fingers are delivered to the child already being touched
        // rather than to other keys. The method exists only from API 11, hence the check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.setMotionEventSplittingEnabled(false);
        }

        this.setBackgroundColor(Color.parseColor("#0f517b"));
        this.setPadding((int) KeyboardDimens.paddingLeft, (int) KeyboardDimens.paddingTop, (int) KeyboardDimens.paddingRight, (int) KeyboardDimens.paddingBottom);//设置键盘内边距
    }

    protected KeyButton addKey(KeyButton key) {
        this.keys.add(key);
        return key;
    }

    //键盘乱序
    public void shuffleKeys() {
        // Each pass swaps the text and value at position i with those at a random position,
        // possibly i itself. The buttons stay in place and only their labels and values move.
        // Example with A,B,C: i=0 with swapIndex 2 gives C,B,A.
        Random rand = new Random();
        int i;
        int swapIndex;
        for (i = 0; i < this.extraKeys.size(); ++i) {
            swapIndex = rand.nextInt(this.extraKeys.size());
            KeyButton key = this.extraKeys.get(i);
            // Copies are taken before key is overwritten, so the other key receives the old label.
            String tempText = key.getText().toString();
            String tempValue = key.getValue().toString();
            KeyButton other = this.extraKeys.get(swapIndex);
            key.setTextAndValue(other.getText().toString(), other.getValue().toString());
            other.setTextAndValue(tempText, tempValue);
        }

        for (i = 0; i < this.keys.size(); ++i) {
            swapIndex = rand.nextInt(this.keys.size());
            KeyButton key = this.keys.get(i);
            String tempText = key.getText().toString();
            String tempValue = key.getValue().toString();
            KeyButton other = this.keys.get(swapIndex);
            key.setTextAndValue(other.getText().toString(), other.getValue().toString());
            other.setTextAndValue(tempText, tempValue);
        }
    }

    protected KeyButton addExtraKey(KeyButton key) {
        this.extraKeys.add(key);
        return key;
    }

    /**
     * Returns the live list, so a caller's changes alter what shuffleKeys works on.
     */
    protected ArrayList<KeyButton> getCacheKeys() {
        return this.keys;
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setOnKeyListener(OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }
}
