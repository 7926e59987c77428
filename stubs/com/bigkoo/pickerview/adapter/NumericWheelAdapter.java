package com.bigkoo.pickerview.adapter;

/** Stand-in for Android-PickerView's number range adapter (the library is not served by a registry). */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private final int minValue, maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        return index >= 0 && index < getItemsCount() ? minValue + index : 0;
    }

    @Override
    public int indexOf(Integer o) {
        return o - minValue;
    }
}
