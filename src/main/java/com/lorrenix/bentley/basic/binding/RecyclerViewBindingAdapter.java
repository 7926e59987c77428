/*
 * Lets layout XML set a RecyclerView's layout manager and adapter through binding attributes,
 * defaulting to a vertical list.
 */
package com.lorrenix.bentley.basic.binding;

import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @desc : RecyclerView数据绑定适配器
 */
public class RecyclerViewBindingAdapter {
    @SuppressWarnings("unchecked")
    @BindingAdapter(requireAll = false, value = {"adapter", "isNotLinearLayoutManager", "isHorizontal", "layoutManager"})
    public static void bindRecyclerView(
            RecyclerView recyclerView, RecyclerView.Adapter adapter,
            boolean isNotLinearLayoutManager, boolean isHorizontal,
            RecyclerView.LayoutManager layoutManager) {

        // With requireAll false, absent attributes arrive as false or null, so by default a new
        // LinearLayoutManager is built and the layoutManager attribute is ignored; only
        // isNotLinearLayoutManager true uses the supplied manager, which is null if not given.
        if (!isNotLinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
            if (isHorizontal) {
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            }
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            recyclerView.setLayoutManager(layoutManager);
        }

        // A null adapter leaves any current adapter in place.
        if (adapter != null) recyclerView.setAdapter(adapter);
    }
}
