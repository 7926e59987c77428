/*
 * Shows brands with a check mark for each id in selectedIds and groups them under sticky letter
 * headers. A tap toggles the brand's id in selectedIds, rebinds that row and tells the listener.
 * getSelectedIds and getSelectedNames then turn the checked ids into ";"-joined strings for the
 * caller. For its header id, each row gives the first character of its letter.
 */
package com.lorrenix.bentley.auth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.BrandInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The main brands under sticky letter headers; a tap checks or unchecks a brand.
 */
public class BrandAdapter extends BaseRecyclerAdapter<BrandInfo, BrandAdapter.BrandViewHolder>
        implements StickyHeaderDecoration.IStickyHeaderAdapter<BrandAdapter.LetterViewHolder> {

    /**
     * The checked brand ids, in check order. This is the only selection state: rows read their
     * marks from it on every bind.
     */
    private List<Long> selectedIds = new ArrayList<>();
    private OnItemClickListener selectChangeListener;

    public BrandAdapter(Context context) {
        super(context);
    }

    public void setSelectedIds(List<Long> ids) {
        // Copies ids, so later toggles do not change the caller's list, and earlier selections are
        // dropped. Rows are not rebound here, so after display the marks show only once rows are
        // bound again.
        selectedIds = new ArrayList<>(ids);
    }

    public void setOnSelectChangeListener(OnItemClickListener listener) {
        selectChangeListener = listener;
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    /** The checked ids joined by ";", in the order they were checked. */
    public String getSelectedIds() {
        StringBuilder builder = new StringBuilder();
        for (Long id : selectedIds) {
            // With ids 12 then 7 checked, the result is "12;7"; with nothing checked it is "".
            builder.append(builder.length() == 0 ? "" : ";").append(id);
        }
        return builder.toString();
    }

    /** The names of the checked brands that are in the list, joined by ";". */
    public String getSelectedNames() {
        StringBuilder builder = new StringBuilder();
        // Looping over ids first keeps check order. An id with no matching brand adds nothing, and
        // a brand listed twice is named twice.
        for (Long id : selectedIds) {
            for (BrandInfo brand : items) {
                if (id.equals(brand.mBrandId)) {
                    builder.append(builder.length() == 0 ? "" : ";").append(brand.mName);
                }
            }
        }
        return builder.toString();
    }

    @Override
    public BrandViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BrandViewHolder(inflater.inflate(R.layout.auth_item_choose_city, parent, false));
    }

    @Override
    public void bindItem(BrandViewHolder holder, int position) {
        BrandInfo brand = getItem(position);
        holder.nameView.setText(brand.mName);
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether they
        // are checked or not.
        holder.chooseView.setVisibility(selectedIds.contains(brand.mBrandId) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onBrandClick(position));
    }

    private void onBrandClick(int position) {
        Long id = getItem(position).mBrandId;
        // id is a Long, so remove(Object) runs and removes by value rather than by index. It
        // returns false when the id is absent, and the id is then added, so one call toggles.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        // Rebinds only the tapped row so its mark follows the new state.
        notifyItemChanged(position);
        if (selectChangeListener != null) {
            // The listener gets only the position; it reads the new selection through
            // getSelectedCount or getSelectedIds.
            selectChangeListener.onItemClick(position);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The char widens to long, so a letter starting with "B" gives header id 66. Rows whose
        // letters start with the same character share a header, and mLetter must hold at least one
        // character.
        return getItem(position).mLetter.charAt(0);
    }

    @Override
    public LetterViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new LetterViewHolder(inflater.inflate(R.layout.source_item_letter_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(LetterViewHolder holder, int position) {
        holder.letterView.setText(getItem(position).mLetter);
    }

    static class BrandViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView chooseView;

        BrandViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.choose_city_item_name);
            chooseView = itemView.findViewById(R.id.choose_city_item_choose);
        }
    }

    static class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView letterView;

        LetterViewHolder(View itemView) {
            super(itemView);
            letterView = itemView.findViewById(R.id.letter);
        }
    }
}
