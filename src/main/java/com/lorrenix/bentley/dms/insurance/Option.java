package com.lorrenix.bentley.dms.insurance;

/**
 * 保险计算器里可在 PickerDialog 中选择的一项（限额、标准、折扣）
 */
public interface Option {

    String getLabel();
}
