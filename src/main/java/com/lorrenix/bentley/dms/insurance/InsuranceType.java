/*
 * Defines the calculator's insurance kinds with numeric codes and title strings, and builds
 * InsuranceItem lists from them. Each built item takes its name from resources and its selected
 * state from LocalStorage under a per-code key. saveItems writes states back under the same keys,
 * so lists built after a save show the saved states. The dependent-list methods build fixed groups
 * of items in the same way.
 */
package com.lorrenix.bentley.dms.insurance;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.InsuranceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险计算器的险种。code 2..10 依次是页面上 9 个商业险的位置 0..8（保额输入框 et_insureAmount1..9）
 */
public enum InsuranceType {
    discount(0, R.string.dms_ins_discount),
    compulsoryTrafficLiabilityInsurance(1, R.string.dms_ins_compulsory),
    thirdLiabilityInsurance(2, R.string.dms_ins_third_liability),
    ownDamageInsurance(3, R.string.dms_ins_own_damage),
    theftInsurance(4, R.string.dms_ins_theft),
    glassBreakageInsurance(5, R.string.dms_ins_glass),
    combustionInsurance(6, R.string.dms_ins_combustion),
    waiverDeductibleInsurance(7, R.string.dms_ins_waiver),
    noLiabilityInsurance(8, R.string.dms_ins_no_liability),
    passengerLiabilityInsurance(9, R.string.dms_ins_passenger),
    scratchInsurance(10, R.string.dms_ins_scratch);

    /**
     * Prefix of the per-code storage key; for example, code 3 is stored under
     * dms_insurance_state_3.
     */
    private static final String KEY_STATE = "dms_insurance_state_";

    /**
     * Serves both as the item code and as the storage-key suffix, so each code must stay unique
     * and unchanged.
     */
    public final int code;
    private final int titleResId;

    InsuranceType(int code, int titleResId) {
        this.code = code;
        this.titleResId = titleResId;
    }

    public int titleResId() {
        return titleResId;
    }

    /**
     * Linear search over all constants; an unknown code returns null.
     */
    public static InsuranceType typeAt(int code) {
        for (InsuranceType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    /**
     * A negative index from InsuranceItem.indexOfCode means not found and yields null.
     */
    public static InsuranceItem itemAt(List<InsuranceItem> items, int code) {
        int index = InsuranceItem.indexOfCode(items, code);
        return index < 0 ? null : items.get(index);
    }

    public static void addTo(List<InsuranceItem> items, InsuranceType type) {
        InsuranceItem item = new InsuranceItem();
        item.code = type.code;
        item.name = AppContext.getApplication().getString(type.titleResId);
        // Falls back to 1 when no state is stored for this code.
        item.state = LocalStorage.getInt(KEY_STATE + type.code, 1);
        items.add(item);
    }

    /** 9 个商业险，选中状态取上次保存的（首次全部选中） */
    public static List<InsuranceItem> defaults() {
        return listOf(thirdLiabilityInsurance, ownDamageInsurance, theftInsurance, glassBreakageInsurance, combustionInsurance,
                waiverDeductibleInsurance, noLiabilityInsurance, passengerLiabilityInsurance, scratchInsurance);
    }

    public static void saveItems(List<InsuranceItem> items) {
        // Every item's state is written under its code, so two items with the same code overwrite
        // each other.
        for (InsuranceItem item : items) {
            LocalStorage.putInt(KEY_STATE + item.code, item.state);
        }
    }

    /**
     * Each of these calls builds fresh items, so changing one list does not affect another.
     */
    public static List<InsuranceItem> thirdLiabilityDependents() {
        return listOf(thirdLiabilityInsurance, waiverDeductibleInsurance, noLiabilityInsurance);
    }

    public static List<InsuranceItem> scratchDependents() {
        return listOf(scratchInsurance);
    }

    public static List<InsuranceItem> glassDependents() {
        return listOf(glassBreakageInsurance);
    }

    public static List<InsuranceItem> compulsoryDependents() {
        return listOf(ownDamageInsurance, theftInsurance, waiverDeductibleInsurance);
    }

    private static List<InsuranceItem> listOf(InsuranceType... types) {
        // Items follow the argument order, which fixes their order in the list.
        List<InsuranceItem> items = new ArrayList<>();
        for (InsuranceType type : types) {
            addTo(items, type);
        }
        return items;
    }
}
