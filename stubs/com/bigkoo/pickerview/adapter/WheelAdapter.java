package com.bigkoo.pickerview.adapter;

/** Stand-in for Android-PickerView's wheel adapter (the library is not served by a registry). */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
