/*
 * Shows each item's String.valueOf text in a BottomSelectDialog and maps the chosen position back
 * to the object at that index in the given list.
 */
package com.lorrenix.bentley.basic.module.view.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部单选列表，选项为任意对象（显示其 toString），回调选中的对象
 */
public class GenericSelectDialog<T> extends BottomSelectDialog {

    public interface OnSelectListener<T> {
        void onSelect(T item);
    }

    public GenericSelectDialog(Context context, String title, List<T> items, OnSelectListener<T> listener) {
        // The lambda keeps the same list the texts were built from, so positions line up only
        // while that list stays unchanged.
        super(context, title, toStrings(items), (position, text) -> {
            if (listener != null) {
                listener.onSelect(items.get(position));
            }
        });
    }

    private static <T> List<String> toStrings(List<T> items) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(String.valueOf(item));
        }
        return texts;
    }
}
