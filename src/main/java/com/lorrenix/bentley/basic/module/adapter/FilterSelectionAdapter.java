/*
 * Lists CarModel rows, shown either as grey group headers or as clickable rows, and tracks one
 * selected position shown through the name view's selected state. The adapter extends the raw
 * BaseRecyclerAdapter, so items are cast to CarModel wherever they are read. Both selectFilter and
 * a row click update selectedPosition and redraw the whole list.
 */
package com.lorrenix.bentley.basic.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.entry.domain.CarModel;
import com.lorrenix.bentley.entry.domain.FilterInfo;

/**
 * 分组
 */

public class FilterSelectionAdapter extends BaseRecyclerAdapter {

    /**
     * Row 0 counts as selected until selectFilter or a click changes it. It is also the fallback
     * when no row matches.
     */
    private int selectedPosition = 0;

    public FilterSelectionAdapter(Context c) {
        super(c);
    }

    /********************************
     *           public
     *******************************/

    public void selectFilter(FilterInfo filter) {
        if (filter != null && filter.filterName != null) {
            // The first row matching both name and id wins. For example, with rows [header "A",
            // "X" id 5, "Y" id 7] and a filter ("Y", 7), selectedPosition becomes 2. A null
            // filter, a null filterName or no match resets the selection to 0.
            for (int i = 0; i < getItemCount(); i++) {
                CarModel carModel = (CarModel) items.get(i);
                if (carModel.name != null && filter.filterName.equals(carModel.name)
                        && filter.getFilterId() == carModel.getId()
                        ) {
                    selectedPosition = i;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /********************************
     *           Model
     *******************************/

    static class SectionViewHolder extends BaseViewHolder {
        /** 品牌 */
        TextView nameView;
        /** 在售 */
        TextView countView;
        /** 指导价 */
        TextView priceView;


        SectionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_filterName);
            countView = (TextView) itemView.findViewById(R.id.tv_filterNum);
            priceView = (TextView) itemView.findViewById(R.id.tv_guide_price);
        }
    }

    /********************************
     *           Adapter
     *******************************/
    @NonNull
    public SectionViewHolder createSectionHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_filter_section, parent, false);

        return new SectionViewHolder(view);
    }

    public void bindSection(@NonNull SectionViewHolder holder, int position) {
        CarModel carModel = (CarModel) getItems().get(position);

        holder.nameView.setText(carModel.name);
        // A null num clears the text; otherwise the count is shown followed by the 条 suffix.
        holder.countView.setText(carModel.num == null ? null : carModel.num + "条");
        holder.nameView.setSelected(position == selectedPosition);
        holder.priceView.setText(carModel.guidePrice);


        // Both branches set the background and the click listener because holders are recycled. A
        // header bound into a holder that last showed a normal row would otherwise keep that row's
        // white background and its listener.
        if (carModel.groupHeader) {
            holder.itemView.setBackgroundResource(R.color.grey_F3F4F5);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setBackgroundResource(R.color.white);
            // The lambda captures this bind's position. Every selection change calls
            // notifyDataSetChanged, so rows are rebound and the captured positions are refreshed.
            holder.itemView.setOnClickListener(v -> dispatchItemClick(position));
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SectionViewHolder.
        bindSection(((SectionViewHolder) holder), position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSectionHolder(parent, viewType);
    }

    @Override
    protected void dispatchItemClick(int position) {
        // The listener runs before selectedPosition changes, and the list is redrawn only
        // afterwards.
        super.dispatchItemClick(position);
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
