/*
 * Unlike Android-PickerView, which finds its wheels by their layout ids and hides a wheel whose
 * list is null, this takes the first three WheelViews in view-tree order and hides none.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView's three linked wheels (the library is not served by a
 * registry): the first three WheelViews inside the given view; with linkage, the second and
 * third lists follow the item chosen in the wheel before them.
 */
public class WheelOptions<T> {
    private final List<WheelView> wheels = new ArrayList<>();
    private final boolean linkage;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public WheelOptions(View view, boolean linkage) {
        this.linkage = linkage;
        collect(view);
    }

    private void collect(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wheels.get(0).setAdapter(new ArrayWheelAdapter<>(options1));
        wheels.get(0).setOnItemSelectedListener(index -> {
            if (linkage) setCurrentItems(index, 0, 0);
        });
        wheels.get(1).setOnItemSelectedListener(index -> {
            if (linkage) setCurrentItems(wheels.get(0).getCurrentItem(), index, 0);
        });
        setCurrentItems(0, 0, 0);
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        wheels.get(0).setCurrentItem(option1);
        if (options2 != null && option1 < options2.size()) {
            wheels.get(1).setAdapter(new ArrayWheelAdapter<>(options2.get(option1)));
            wheels.get(1).setCurrentItem(option2);
        }
        if (options3 != null && option1 < options3.size() && option2 < options3.get(option1).size()) {
            wheels.get(2).setAdapter(new ArrayWheelAdapter<>(options3.get(option1).get(option2)));
            wheels.get(2).setCurrentItem(option3);
        }
    }

    public int[] getCurrentItems() {
        return new int[]{wheels.get(0).getCurrentItem(), wheels.get(1).getCurrentItem(), wheels.get(2).getCurrentItem()};
    }
}
