/*
 * Extends the AppCompat edit text so it keeps its own list of the text watchers added through it,
 * which lets removeAllWatchers detach them in one call. addTextChangedListener and
 * removeTextChangedListener update that list and then forward to the base view.
 * setTextChangedListener combines the two so that, of the tracked watchers, only the given one
 * stays attached.
 */
package com.lorrenix.bentley.seek.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

/**
 * 记录已添加的文本变更监听器，以便一次性全部移除。
 */
public class EditTextTextWatcher extends AppCompatEditText {

    /** 已添加的文本变更监听器 */
    private ArrayList<TextWatcher> watchers = null;

    public EditTextTextWatcher(Context context) {
        super(context);
    }

    public EditTextTextWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextTextWatcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加文本变更监听器
     * @param watcher 文本变更监听器
     */
    @Override public void addTextChangedListener(TextWatcher watcher) {
        // The list is created on the first add.
        if (watchers == null) {
            watchers = new ArrayList<>();
        }
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    /**
     * 移除文本变更监听器
     * @param watcher 文本变更监听器
     */
    @Override public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers != null) {
            // Only the first matching entry is removed, so a watcher added twice stays tracked
            // once.
            int index = watchers.indexOf(watcher);
            if (index >= 0) {
                watchers.remove(index);
            }
        }
        super.removeTextChangedListener(watcher);
    }

    /**
     * 移除所有的监视器
     */
    public void removeAllWatchers() {
        if (watchers != null) {
            // The loop calls super directly so it does not go through this class's
            // removeTextChangedListener, which would remove from the list while it is being
            // iterated.
            for (TextWatcher watcher : watchers) {
                super.removeTextChangedListener(watcher);
            }
            watchers.clear();
            watchers = null;
        }
    }

    /**
     * 移除已有的监听器后设置文本变更监听器
     * @param watcher 文本变更监听器
     */
    public void setTextChangedListener(TextWatcher watcher) {
        removeAllWatchers();
        addTextChangedListener(watcher);
    }
}
