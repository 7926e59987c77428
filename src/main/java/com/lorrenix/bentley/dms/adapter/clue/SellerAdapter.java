/*
 * Shows SellerItem names in a pull-to-refresh list and marks at most one row as selected. A click
 * updates the stored position and redraws the list, and callers can read or preset that position.
 */
package com.lorrenix.bentley.dms.adapter.clue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.SellerItem;

/**
 * 销售单选列表：点一行选中它
 */
public class SellerAdapter extends PullRecyclerAdapter<SellerItem> {

    /**
     * -1 means nothing is selected, because it matches no adapter position.
     */
    private int selectedPosition = -1;

    public SellerAdapter(Context context) {
        super(context);
        // Stores the clicked position and redraws every row, so the old row loses its mark and the
        // new row gains it.
        setOnItemClickListener(position -> {
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Changes only the field, so rows already on screen keep their look until they are bound
     * again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<SellerItem>(parent, R.layout.dms_item_seller) {
            @Override
            public void setData(SellerItem item) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.name);
                // Compares the holder's current adapter position with the stored one, and because
                // only one position is stored, at most one row is marked.
                itemView.setSelected(getAdapterPosition() == selectedPosition);
            }
        };
    }
}
