/*
 * Renders up to three province shortcuts from a NearbyProvinceItem. The holder has three fixed
 * TextViews, and binding walks them by index. Each view showing a province is marked when that
 * province is selected or is the user's location. Views with no province are hidden. Clicks go to
 * the listener stored on the item, so the caller, not this delegate, reacts to a selection.
 */
package com.lorrenix.bentley.source.adapter.sku.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.entry.domain.CarModel;
import com.lorrenix.bentley.source.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按当前地，优选地点直达(筛选地点)
 *
 */
public class NearbyProvinceDelegate extends ActivityAdapterDelegate {
    NearbyProvinceDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        NearbyProvinceViewHolder viewHolder = (NearbyProvinceViewHolder) holder;
        NearbyProvinceItem nearbyItem = (NearbyProvinceItem) items.get(position);

        // The loop runs over the three views, not the provinces, so provinces past the third are
        // never shown. With two provinces, the third view is hidden.
        for (int i = 0; i < viewHolder.provinceViews.size(); i++) {
            TextView provinceView = viewHolder.provinceViews.get(i);
            if (i < nearbyItem.provinces.size()) {
                provinceView.setVisibility(View.VISIBLE);

                final CarModel province = nearbyItem.provinces.get(i);
                provinceView.setText(formatProvinceName(province.name));

                // Selection is matched by name, not by object identity. A null selectedProvince
                // leaves every view unselected, and province.name must not be null here.
                if (nearbyItem.selectedProvince != null && province.name.equals(nearbyItem.selectedProvince.name)) {
                    // 标记已选中的省份
                    provinceView.setSelected(true);
                } else {
                    provinceView.setSelected(false);
                }

                // 显示用户当前位置
                if (province.name.equals(nearbyItem.locationName)) {
                    provinceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.source_selector_ic_location, 0, 0, 0);
                } else {
                    provinceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // The lambda captures this province, and provinceClickListener must be set on the
                // item before it is bound.
                provinceView.setOnClickListener(v -> nearbyItem.provinceClickListener.onProvinceClick(province));

            } else {
                provinceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty name becomes "", and every "全部" is removed. A result longer than four
     * characters keeps its first three plus "...". So a five-character name shows three characters
     * and an ellipsis, while a four-character name stays whole.
     */
    private String formatProvinceName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.contains("全部")) {
            name = name.replaceAll("全部", "");
        }
        if (name.length() > 4) {
            name = name.substring(0, 3) + "...";
        }
        return name;
    }

    @Override
    public boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        return items.get(position) instanceof NearbyProvinceItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new NearbyProvinceViewHolder(parent);
    }

    /**
     * Plain data filled in by the caller. provinces must be non-null, because binding reads its
     * size.
     */
    public static class NearbyProvinceItem implements AdapterItem {
        public ArrayList<CarModel> provinces;
        public CarModel selectedProvince;
        public String locationName;
        public OnProvinceClickListener provinceClickListener;
    }

    private static class NearbyProvinceViewHolder extends BaseViewHolder {
        /**
         * Add order fixes the index mapping: the first view shows provinces[0], and so on.
         */
        private List<TextView> provinceViews = new ArrayList<>();

        NearbyProvinceViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_list_nearby);

            //初始化省份view
            provinceViews.add((TextView) itemView.findViewById(R.id.a_s_l_nearby_province_first_text));
            provinceViews.add((TextView) itemView.findViewById(R.id.a_s_l_nearby_province_second_text));
            provinceViews.add((TextView) itemView.findViewById(R.id.a_s_l_nearby_province_third_text));
        }
    }

    public interface OnProvinceClickListener {
        void onProvinceClick(CarModel province);
    }
}
