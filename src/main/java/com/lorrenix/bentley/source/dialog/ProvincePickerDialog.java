/*
 * Bottom-sheet dialog with a non-cyclic wheel of provinces, led by a nationwide entry at index 0
 * and followed by the cached province list. Confirming reports the chosen AreaItem to the listener
 * only when the wheel index differs from the last confirmed one, then stores that index. onStart
 * scrolls the wheel back to the stored index each time the dialog is shown, so a change that was
 * cancelled is discarded.
 */
package com.lorrenix.bentley.source.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.lib.WheelView;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.util.AreaItem;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.source.R;

import java.util.ArrayList;

public class ProvincePickerDialog extends Dialog {
    private WheelView provinceWheel;

    private ArrayList<AreaItem> provinces;
    /**
     * Index of the last confirmed choice. It starts at the nationwide entry, so confirming that
     * entry on the first open reports nothing.
     */
    private int selectedIndex = 0;

    private OnProvinceChooseListener chooseListener;

    public ProvincePickerDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Tip);
    }

    public void setOnProvinceChooseListener(OnProvinceChooseListener listener) {
        this.chooseListener = listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.source_dialog_province_select);
        provinceWheel = (WheelView) findViewById(R.id.view_province);
        provinceWheel.setCyclic(false);

        findViewById(R.id.btn_cancel).setOnClickListener((v) -> dismiss());
        findViewById(R.id.btn_complete).setOnClickListener((v) -> {
            int newSelection = provinceWheel.getCurrentItem();
            // Indices are compared rather than items, so picking the same row again fires no
            // callback.
            if (newSelection != selectedIndex) {
                if (chooseListener != null) {
                    chooseListener.onProvinceChosen(provinces.get(newSelection));
                }
            }
            selectedIndex = newSelection;
            dismiss();
        });

        // The list is built in onCreate, so provinces that reach AreaCache after this dialog is
        // first shown do not appear in it.
        provinces = new ArrayList<>();
        AreaItem all = new AreaItem();
        all.mName = "全国";
        provinces.add(all);
        provinces.addAll(AreaCache.getInstance().getProvinces());
        com.bigkoo.pickerview.adapter.ArrayWheelAdapter adapter = new com.bigkoo.pickerview.adapter.ArrayWheelAdapter<>(provinces);
        provinceWheel.setAdapter(adapter);

        DialogUtils.setBottomSheetStyle(this);
    }

    @Override protected void onStart() {
        super.onStart();
        provinceWheel.setCurrentItem(selectedIndex);
    }

    public interface OnProvinceChooseListener {
        void onProvinceChosen(AreaItem item);
    }
}
