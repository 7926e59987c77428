/*
 * Shows one group's options as a single-choice list in which selectedIndex marks the highlighted
 * row, starting at the first option. The selection changes through selectByFilter or a tap, and
 * each change rebinds every row.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.CarModel;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.source.R;

public class SkuRadioGroupAdapter extends BaseRecyclerAdapter<CarModel, SkuRadioGroupAdapter.FilterHolder> {
    private int selectedIndex = 0;


    public SkuRadioGroupAdapter(Context context) {
        super(context);
    }

    // Selects the option named by the filter, or the first option when there is none
    public void selectByFilter(FilterInfo info) {
        if (info != null) {
            // Each mismatch resets the index to -1 until the first match stops the loop, so a
            // filter naming no option highlights nothing, while an empty list leaves the previous
            // index; option names must be non-null because equals is called on them.
            for (int i = 0; i < getItemCount(); i++) {
                if (getItems().get(i).name.equals(info.filterName)) {
                    selectedIndex = i;
                    break;
                }else{
                    selectedIndex=-1;
                }
            }
            notifyDataSetChanged();
        } else {
            selectedIndex = 0;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.source_item_radio_text, parent, false);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        holder.nameView.setText(getItems().get(position).name);
        // Setting selected on every bind, true or false, clears state left on a recycled row.
        holder.nameView.setSelected(selectedIndex == position);
        holder.itemView.setSelected(selectedIndex == position);
        holder.itemView.setOnClickListener(v -> {
            dispatchItemClick(position);
        });
    }

    @Override
    protected void dispatchItemClick(int position) {
        // The base dispatch runs before selectedIndex changes, then every row is rebound to move
        // the highlight.
        super.dispatchItemClick(position);
        selectedIndex = position;
        notifyDataSetChanged();
    }

    static class FilterHolder extends BaseViewHolder {
        TextView nameView;

        FilterHolder(View itemView) {
            super(itemView);
            nameView = (TextView) $(R.id.filter_name);
        }
    }
}
