/*
 * Shows a paged list of clues under a header row that reads the total count; each row shows name,
 * mobile and intention, and the seller name only when showSeller is set.
 */
package com.lorrenix.bentley.dms.adapter.clue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.ClueItem;

/**
 * 线索列表；表头显示线索总数，经理可见跟进销售
 */
public class ClueListAdapter extends PullRecyclerAdapter<ClueItem> {

    private boolean showSeller;
    /**
     * Boxed so null can mean the total is not yet known, which the header shows as empty text.
     */
    private Integer total;

    public ClueListAdapter(Context context) {
        super(context);
        // The header is registered in the constructor, so it exists before any data is added.
        addHeader(new ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.dms_item_clue_total, parent, false);
            }

            @Override
            public void onBindView(View headerView) {
                ((TextView) headerView).setText(total == null ? "" : "共 " + total + " 条线索");
            }
        });
    }

    public void setShowSeller(boolean showSeller) {
        this.showSeller = showSeller;
    }

    /**
     * Neither setter refreshes the list; the new value appears only when the header or rows are
     * next bound, such as after notifyDataSetChanged.
     */
    public void setTotal(Integer total) {
        this.total = total;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ClueItem>(parent, R.layout.dms_item_clue) {
            @Override
            public void setData(ClueItem item) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.name);
                ((TextView) itemView.findViewById(R.id.tv_mobile)).setText(item.mobile);
                ((TextView) itemView.findViewById(R.id.tv_intention)).setText(item.intention);
                TextView seller = itemView.findViewById(R.id.tv_seller);
                seller.setVisibility(showSeller ? View.VISIBLE : View.GONE);
                seller.setText(item.sellerName);
            }
        };
    }
}
