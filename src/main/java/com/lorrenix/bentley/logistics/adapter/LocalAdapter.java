/*
 * Lists cities grouped under letter headers drawn by StickyHeaderDecoration. Each row shows a
 * CategoryInfo name and reports taps to itemClickListener. The decoration calls getHeaderId to
 * decide where groups start, then the header create and bind methods to draw the letter.
 * Consecutive items with the same header id share one header, so sorting by initial keeps each
 * letter in one group.
 */
package com.lorrenix.bentley.logistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.R;

public class LocalAdapter extends BaseRecyclerAdapter implements StickyHeaderDecoration.IStickyHeaderAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCityViewHolder((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }

    public LocalAdapter(Context context) {
        super(context);
    }

    public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
        // Uses the base adapter's inflater, with attachToRoot false so the RecyclerView does the
        // attaching.
        View view = inflater.inflate(R.layout.logistics_item_choose_city, parent, false);
        return new CityViewHolder(view);
    }

    public void bindCityViewHolder(CityViewHolder viewHolder, final int position) {
        // The item is read straight from the items list and must be a CategoryInfo.
        CategoryInfo categoryInfo = (CategoryInfo) items.get(position);
        viewHolder.cityNameText.setText(categoryInfo.currentName);
        // The listener is checked at click time, so a listener set after binding still receives
        // taps.
        viewHolder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * @param position 位置
     * @return StickyDecoration使用使用以此分组的id
     */
    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the first letter of initial, e.g. "B" gives 66. An
        // item with no initial uses its own position as its id and so gets a separate group.
        return !TextUtils.isEmpty(((CategoryInfo) getItem(position)).initial) ?
                ((CategoryInfo) getItem(position)).initial.charAt(0) : position;
    }

    /**
     * 重写此方法 创建Header 的 ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Headers use their own letter layout, separate from the city rows.
        View view = LayoutInflater.from(context).inflate(R.layout.logistics_item_letter_header, parent, false);
        return new LetterViewHolder(view);
    }

    /**
     * 重写此方法 绑定Header的 ViewHolder
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LetterViewHolder) holder).letterText.setText(((CategoryInfo) getItem(position)).initial);
    }


    /**
     * Holds the text view that shows a group's initial.
     */
    static class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView letterText;

        LetterViewHolder(View view) {
            super(view);
            letterText = (TextView) view.findViewById(R.id.letter);
        }
    }

    /**
     * Holds the text view that shows one city name.
     */
    static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView cityNameText;

        CityViewHolder(View view) {
            super(view);
            cityNameText = (TextView) view.findViewById(R.id.choose_city_item_name);
        }
    }
}
