package com.bigkoo.pickerview.listener;

/** Stand-in for Android-PickerView's wheel listener (the library is not served by a registry). */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
