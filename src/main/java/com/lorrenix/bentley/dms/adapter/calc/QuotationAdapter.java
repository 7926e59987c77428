/*
 * Shows past quotations as a paged pull-to-refresh list, one row per quotation with model name,
 * expected payment formatted as currency, and creation time; the caller reads getNextPage to know
 * which page to fetch next.
 */
package com.lorrenix.bentley.dms.adapter.calc;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.Quotation;
import com.lorrenix.bentley.util.MoneyUtils;

/**
 * 历史报价列表，每页 10 条
 */
public class QuotationAdapter extends PullRecyclerAdapter<Quotation> {

    public QuotationAdapter(Context context) {
        super(context);
    }

    /**
     * Page index is worked out from the rows already loaded, at ten per page and counted from
     * zero: 0 rows gives 0, 20 gives 2, and a partly filled 25 gives 2 again.
     */
    public int getNextPage() {
        return getCount() / 10;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<Quotation>(parent, R.layout.dms_item_quotation) {
            @Override
            public void setData(Quotation item) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.modelName);
                ((TextView) itemView.findViewById(R.id.tv_price)).setText(MoneyUtils.formatCurrency(item.expectedPayment));
                ((TextView) itemView.findViewById(R.id.tv_time)).setText(item.createTime);
            }
        };
    }
}
