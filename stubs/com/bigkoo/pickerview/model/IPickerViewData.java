package com.bigkoo.pickerview.model;

/** Stand-in for Android-PickerView's item text (the library is not served by a registry). */
public interface IPickerViewData {
    String getPickerViewText();
}
