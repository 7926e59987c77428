/*
 * Binds the second-level filter row of the home list through data binding. The view holder hands a
 * BrandSettingNextItem to the layout's brandSetting variable, and the layout reads the item's
 * fields. Because those fields are ObservableInt and ObservableField, changing them updates the
 * bound views without a rebind. FilterType converts one numbering of filter kinds into the type
 * codes held by its constants and looks a constant up by its code.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.BaseNormalViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.a.FilterValue;
import com.lorrenix.bentley.source.databinding.SourceDelegateHomeBrandSettingNextBinding;

import java.util.List;

/**
 * 筛选器下级
 */

public class BrandSettingNextDelegateAdapter extends ActivityAdapterDelegate {
    public BrandSettingNextDelegateAdapter(Activity context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> datas, int position) {
        return datas.get(position) instanceof BrandSettingNextItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BrandSettingNextViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> dataList, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((BrandSettingNextViewHolder) holder).onBindItem((BrandSettingNextItem) dataList.get(position));
    }

    /**
     * 筛选项下级
     */
    private static class BrandSettingNextViewHolder extends BaseNormalViewHolder<BrandSettingNextItem, SourceDelegateHomeBrandSettingNextBinding> {
        public BrandSettingNextViewHolder(ViewGroup parent) {
            super(R.layout.source_delegate_home_brand_setting_next, parent);
        }

        @Override
        protected void onBindingCreated(SourceDelegateHomeBrandSettingNextBinding binding) {

        }

        public void onBindItem(BrandSettingNextItem item) {
            // Only the item is set, so every view update goes through the layout's binding
            // expressions.
            binding.setBrandSetting(item);
        }
    }

    //筛选项实体
    public static class BrandSettingNextItem implements WeightedItem {
        public OnItemSelectedListener listener;

        public ObservableInt pageSize = new ObservableInt(7); //筛选条数

        //条件
        public ObservableInt selectedIndex = new ObservableInt(0); //当前选择的index 对应筛选字段
        /**
         * Each of the five filters starts with a FilterValue built from -1L, its own label text
         * and 0.
         */
        public ObservableField<FilterValue> carRule = new ObservableField<>(new FilterValue(-1L, "车规", 0));//车规
        public ObservableField<FilterValue> province = new ObservableField<>(new FilterValue(-1L, "省份", 0)); //省份
        public ObservableField<FilterValue> distance = new ObservableField<>(new FilterValue(-1L, "距离", 0));//距离
        public ObservableField<FilterValue> carType = new ObservableField<>(new FilterValue(-1L, "车型", 0));//车型
        public ObservableField<FilterValue> price = new ObservableField<>(new FilterValue(-1L, "价格", 0));//价格


        @Override
        public int getIndexWeight() {
            // Same weight as BrandSettingItem.
            return 500;
        }
    }

    public interface OnItemSelectedListener {
        /**
         * 选定
         *
         * @param idx
         */
        void onSelected(int idx);
    }

    //筛选类型
    public enum FilterType {
        UNKNOWN(0),//未知
        ENUM_TYPE(1),//车规
        ENUM_CAR_TYPE(7),//车型
        ENUM_PROVINCE(3),//省份
        ENUM_PRICE(4),//价格
        ENUM_DISTANCE(5);//距离

        /**
         * This type code is used by both lookups. The codes 1, 3, 4, 5 and 7 are taken, and 0
         * belongs to UNKNOWN.
         */
        final int type;

        FilterType(int type) {
            this.type = type;
        }

        /**
         * Maps the input values 1, 2, 4, 8 and 16 to type codes. For example, 2 gives 3
         * (ENUM_PROVINCE) and 8 gives 7 (ENUM_CAR_TYPE). Any other input, including a sum such as
         * 3, gives 0.
         */
        public static int getFieldType(int type) {
            switch (type) {
                case 1:
                    return ENUM_TYPE.type;
                case 2:
                    return ENUM_PROVINCE.type;
                case 4:
                    return ENUM_DISTANCE.type;
                case 8:
                    return ENUM_CAR_TYPE.type;
                case 16:
                    return ENUM_PRICE.type;
                default:
                    return UNKNOWN.type;
            }
        }

        /**
         * Does a linear search over every constant by type code and returns UNKNOWN instead of
         * null when nothing matches. For example, getEnumFilter(getFieldType(16)) yields
         * ENUM_PRICE and getEnumFilter(9) yields UNKNOWN.
         */
        public static FilterType getEnumFilter(int type) {
            for (FilterType filterType : values()) {
                if (filterType.type == type) {
                    return filterType;
                }
            }
            return UNKNOWN;
        }
    }
}
