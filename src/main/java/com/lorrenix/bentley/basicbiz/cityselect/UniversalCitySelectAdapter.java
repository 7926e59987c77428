/*
 * Lists provinces as rows. A province that has cities expands in place to show them as child
 * views, and a province without cities is picked directly. Expansion is tracked by province id in
 * expandedProvinceIds, not in the views, so recycled holders are restored to the right state on
 * bind, and taps update the same set. populateCities fills a container from AreaCache and tags it
 * with the province id. Bind and toggle both compare that tag so they can skip rebuilding a
 * container that already holds this province. Every pick goes through OnCitySelectListener.
 */
package com.lorrenix.bentley.basicbiz.cityselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.util.CityInfo;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.AreaItem;
import com.lorrenix.bentley.basicbiz.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

/**
 * 省份列表适配器，点击省份展开其下的城市
 */
public class UniversalCitySelectAdapter extends BaseRecyclerAdapter {
    private static final int defaultSize = DensityUtils.dpToPx(45f);
    /**
     * The source of truth for which provinces are expanded; views are brought in line with it on
     * bind and on tap.
     */
    private HashSet<Long> expandedProvinceIds = new HashSet<>();
    private OnCitySelectListener listener = null;

    public UniversalCitySelectAdapter(Context context, OnCitySelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createProvinceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindProvinceViewHolder((ProvinceViewHolder) holder, position);
    }

    /**
     * 省ViewHolder
     */
    static class ProvinceViewHolder extends RecyclerView.ViewHolder {

        TextView provinceName;
        ImageView arrowIcon;
        LinearLayout cityContainer;

        ProvinceViewHolder(View itemView) {
            super(itemView);
            provinceName = itemView.findViewById(R.id.province_tv);
            arrowIcon = itemView.findViewById(R.id.province_trangle_iv);
            cityContainer = itemView.findViewById(R.id.city_container_ll);
        }
    }

    @NonNull
    public ProvinceViewHolder createProvinceViewHolder(@NonNull ViewGroup parent, int viewType) {
        ProvinceViewHolder provinceViewHolder = new ProvinceViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.item_u_province_select, parent, false));
        return provinceViewHolder;
    }

    /**
     * Items must be AreaItem instances.
     */
    public void bindProvinceViewHolder(@NonNull ProvinceViewHolder holder, final int position) {
        // Items must be AreaItem; any other item type fails at this cast.
        AreaItem province = (AreaItem) getItem(position);
        holder.provinceName.setText(province.getName());
        if (province.hasNextLevel()) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            if (expandedProvinceIds.contains(province.mProId)) {
                // Rotation 0 is the expanded arrow and 90 the collapsed one, the same values
                // toggleProvince uses.
                holder.arrowIcon.setRotation(0);
                holder.cityContainer.setVisibility(View.VISIBLE);
                // 如果已为该省生成过子列表则不再生成
                if (holder.cityContainer.getChildCount() < 1
                        || !Objects.equals(holder.cityContainer.getTag(), province.mProId)) {
                    populateCities(holder.cityContainer, province);
                }
                expandedProvinceIds.add(province.mProId);
            } else {
                holder.arrowIcon.setRotation(90);
                holder.cityContainer.setVisibility(View.GONE);
            }
        } else {
            holder.arrowIcon.setVisibility(View.GONE);
        }
        // The holder is stored as the tag, so the one shared click listener can tell which row was
        // tapped.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(provinceClickListener);
    }

    private View.OnClickListener provinceClickListener = view -> {
        ProvinceViewHolder currVH = (ProvinceViewHolder) view.getTag();
        // The position is read when the row is tapped rather than captured at bind time, so it
        // reflects later inserts and removals.
        int position = currVH.getAdapterPosition();
        AreaItem currentProvince = (AreaItem) getItem(position);
        if (currentProvince.hasNextLevel()) {
            toggleProvince(currVH, currentProvince);
        } else {
            if (null != listener) {
                // A province with no next level is itself the choice, so the city argument is
                // null.
                listener.onCitySelected(currentProvince, null);
            }
        }

    };

    private void toggleProvince(ProvinceViewHolder currVH, AreaItem currentProvince) {
        // Collapsing only hides the container and keeps its child views, so expanding again reuses
        // them while the tag still matches.
        if (expandedProvinceIds.contains(currentProvince.mProId)) {
            currVH.arrowIcon.setRotation(90);
            currVH.cityContainer.setVisibility(View.GONE);
            expandedProvinceIds.remove(currentProvince.mProId);
        } else {
            currVH.arrowIcon.setRotation(0);
            currVH.cityContainer.setVisibility(View.VISIBLE);
            // 如果已为该省生成过子列表则不再生成
            if (currVH.cityContainer.getChildCount() < 1
                    || !Objects.equals(currVH.cityContainer.getTag(), currentProvince.mProId)) {
                populateCities(currVH.cityContainer, currentProvince);
            }
            expandedProvinceIds.add(currentProvince.mProId);
        }
    }

    /**
     * A null container or province returns without changing anything.
     */
    private void populateCities(LinearLayout cityContainer, AreaItem province) {
        if (null == cityContainer) {
            return;
        }
        if (province == null) {
            return;
        }
        // Children are removed and the tag is set before the city lookup. A province with no
        // cities is therefore left with an empty tagged container, which the child-count test
        // rebuilds on the next expand.
        cityContainer.removeAllViews();
        cityContainer.setTag(province.mProId);
        ArrayList<CityInfo> cities = AreaCache.getInstance().getCitiesByProvince(province.mProId);
        if (cities == null || cities.isEmpty()) {
            return;
        }
        for (int i = 0; i < cities.size(); i++) {
            final CityInfo c = cities.get(i);
            View cityView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_u_city_select, null);
            TextView cityNameTv = cityView.findViewById(R.id.city_tv);
            cityNameTv.setText(c.getName());
            cityView.setTag(R.integer.ucs_city_key, c);
            // Each city view carries its city, plus the province looked up by the city's own
            // province id, so the click handler reads everything from the tapped view.
            cityView.setTag(R.integer.ucs_province_key, AreaCache.getInstance().getProvinceById(c.mProId));
            cityView.setOnClickListener(v -> {
                CityInfo cc = (CityInfo) v.getTag(R.integer.ucs_city_key);
                AreaItem pp = (AreaItem) v.getTag(R.integer.ucs_province_key);
                if (null != listener) {
                    listener.onCitySelected(pp, cc);
                }
            });
            cityContainer.addView(cityView);
        }
    }

    /**
     * Implemented by the hosting activity and shared by all three adapters here. The city is null
     * when a province without cities is picked.
     */
    public interface OnCitySelectListener {
        void onCitySelected(AreaItem province, CityInfo cityInfo);
    }
}
