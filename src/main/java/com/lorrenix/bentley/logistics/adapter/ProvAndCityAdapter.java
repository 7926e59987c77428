/*
 * Backs a city picker list. The first two rows are placeholder CategoryInfo entries, each
 * expanding into a nested 3-column grid: located/history cities and popular cities. After them
 * comes one row per city in cityData.locations. Sticky letter headers group rows by the first
 * character of initial. Taps in any row go to OnCitySelectedListener, and taps in the two grids
 * also send an analytics page event. setCityData must run before binding, because binding rows 0
 * and 1 reads cityData.
 */
package com.lorrenix.bentley.logistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.model.LocationGroups;

/**
 * @description: 市级列表的Adapter
 */
public class ProvAndCityAdapter extends BaseRecyclerAdapter<CategoryInfo, RecyclerView.ViewHolder> implements StickyHeaderDecoration.IStickyHeaderAdapter {
    /**
     * Stays null until setOnCitySelectedListener is called; while null, taps do nothing.
     */
    private OnCitySelectedListener cityListener;
    /**
     * Read when rows 0 and 1 are bound, to fill the history and popular grids.
     */
    private LocationGroups cityData;


    /**
     * Replaces all rows. The two placeholders must stay at positions 0 and 1 because
     * getItemViewType assigns types by position, not by item. cityData is dereferenced, so it must
     * not be null.
     */
    public void setCityData(LocationGroups cityData) {
        this.cityData = cityData;
        clearItems();
        // the first two rows hold the location/history and popular city grids
        addItem(new CategoryInfo("定位/历史"));
        addItem(new CategoryInfo("热门城市"));
        // Null or empty locations leave only the two grid rows.
        if (cityData.locations != null && cityData.locations.size() > 0) {
            addItems(cityData.locations);
        }
    }



    public ProvAndCityAdapter(Context context) {
        super(context);
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        cityListener = listener;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose initial starts with the same character share a header because the id is that
        // character's code; a row with an empty initial uses its own position as the id.
        return !TextUtils.isEmpty(getItem(position).initial) ? getItem(position).initial.charAt(0) : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new LetterHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.logistics_item_letter_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LetterHeaderViewHolder) holder).letterView.setText(getItem(position).initial);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 and 1 both use the grid layout; every other position uses a single city row.
        switch (viewType) {
            case 0:
            case 1:
                return new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.logistics_item_city_local, parent, false));
            default:
                return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.logistics_item_choose_city, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
                // A new layout manager and adapter are built on every bind, so a recycled grid row
                // never keeps a previous adapter's data.
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
                recommendViewHolder.recommendList.setLayoutManager(layoutManager);
                final HistoryCityAdapter historyCityAdapter = new HistoryCityAdapter(context);
                historyCityAdapter.addItems(cityData.hisLocations);
                // Only the history grid gets this flag; the popular grid below does not set it.
                historyCityAdapter.setLocalSelected(true);
                recommendViewHolder.recommendList.setAdapter(historyCityAdapter);
                // itemPosition indexes the nested grid's items, not this list's.
                historyCityAdapter.setOnItemClickListener(itemPosition -> {
                    if (cityListener != null) {
                        // An entry with currentId 0 is reported as the located city, and any other
                        // id as a history city. getContext must be an Activity for these casts.
                        if (historyCityAdapter.getItem(itemPosition).currentId == 0) {
                            AnalyticsHelper.sendPageEvent((Activity) getContext(), "tms_positioning_city_click");
                        } else {
                            AnalyticsHelper.sendPageEvent((Activity) getContext(), "tms_history_city_click");
                        }
                        cityListener.onCitySelected(historyCityAdapter.getItem(itemPosition));
                    }
                });
                break;
            case 1:
                final RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
                viewHolder.recommendList.setLayoutManager(new GridLayoutManager(getContext(), 3));
                final HistoryCityAdapter hotcityAdapter = new HistoryCityAdapter(context);
                // Filled from hotLocations, so a tap here reports a popular city.
                hotcityAdapter.addItems(cityData.hotLocations);
                viewHolder.recommendList.setAdapter(hotcityAdapter);
                hotcityAdapter.setOnItemClickListener(itemPosition -> {
                    if (cityListener != null) {
                        AnalyticsHelper.sendPageEvent((Activity) getContext(), "tms_popular_city_click");
                        cityListener.onCitySelected(hotcityAdapter.getItem(itemPosition));
                    }
                });
                break;
            case 2:
                CityViewHolder cityViewHolder = (CityViewHolder) holder;
                // Shows currentName, while the sticky header above it shows initial.
                cityViewHolder.cityNameView.setText(getItem(position).currentName);
                // The lambda captures the bind-time position, and getItem reads whatever item is
                // at that position when the tap happens.
                cityViewHolder.itemView.setOnClickListener(v -> {
                    if (cityListener != null) {
                        cityListener.onCitySelected(getItem(position));
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the two grid rows and every later position is a plain city, so
        // item order set in setCityData decides the type.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        }
        return 2;
    }

    /**
     * Receives the chosen CategoryInfo from either grid or from a plain city row.
     */
    public interface OnCitySelectedListener {
        void onCitySelected(CategoryInfo city);
    }

    /**
     * Holds the letter TextView for a sticky header; the letter is filled in
     * onBindHeaderViewHolder.
     */
    static class LetterHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView letterView;

        LetterHeaderViewHolder(View itemView) {
            super(itemView);
            letterView = (TextView) itemView.findViewById(R.id.letter);
        }
    }

    /**
     * Holds the nested RecyclerView used by both grid rows.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recommendList;

        RecommendViewHolder(View itemView) {
            super(itemView);
            recommendList = (RecyclerView) itemView.findViewById(R.id.recycler_recommend);
        }
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {

        TextView cityNameView;

        CityViewHolder(View itemView) {
            super(itemView);
            cityNameView = (TextView) itemView.findViewById(R.id.choose_city_item_name);
        }
    }

}
