/*
 * Lists subscription messages in a pull-to-load list; each SubscribeMessageItem is a plain data
 * holder, and SubscribeMessageHolder.setData paints it. The price shows alone or followed by a
 * smaller discount line. Its colour and a down tag follow the unavailable and showDownTag flags,
 * and highlighted items get a tinted bottom area and status colour. Each item carries its own
 * click listener, which is attached to the whole row.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerAdapter;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.util.StringUtils;

public class SubscribeMessageAdapter extends PullRecyclerAdapter<SubscribeMessageAdapter.SubscribeMessageItem> {

    public SubscribeMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubscribeMessageHolder(parent);
    }

    /**
     * Only setData reads these fields; clickListener is set on the row as given.
     */
    public static class SubscribeMessageItem {
        public String title;
        public String price;
        public String discountPrice;
        public String guidePrice;
        public String properties;
        public String status;
        public String time;
        public boolean highlighted;
        public boolean unavailable;
        public boolean showDownTag;
        public View.OnClickListener clickListener;
    }

    static class SubscribeMessageHolder extends BaseViewHolder<SubscribeMessageItem> {
        TextView titleView, priceView, guidePriceView, propertiesView, statusView, timeView;
        View downTagView, bottomLayout;

        SubscribeMessageHolder(ViewGroup parent) {
            super(parent, R.layout.source_item_subscribe_message);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            guidePriceView = itemView.findViewById(R.id.tv_guide_price);
            propertiesView = itemView.findViewById(R.id.tv_properties);
            downTagView = itemView.findViewById(R.id.view_down_tag);
            bottomLayout = itemView.findViewById(R.id.layout_bottom);
            statusView = itemView.findViewById(R.id.tv_status);
            timeView = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void setData(SubscribeMessageItem subscribeMessageItem) {
            super.setData(subscribeMessageItem);
            titleView.setText(subscribeMessageItem.title);

            // Without a discount the plain price is shown; otherwise the price is drawn bold at
            // 1.14 times size with the discount text appended at 0.8 times.
            if(StringUtils.isEmpty(subscribeMessageItem.discountPrice)){
                priceView.setText(subscribeMessageItem.price);
            }else{
                SpannableStringBuilder ssb = SpanUtils.from(subscribeMessageItem.price)
                        .setRelativeSize(1.14f).setBold()
                        .append(subscribeMessageItem.discountPrice).setRelativeSize(0.8f)
                        .build();
                priceView.setText(ssb);
            }
            // Grey needs both flags: an unavailable item without the down tag still shows the
            // orange price.
            if (subscribeMessageItem.unavailable && subscribeMessageItem.showDownTag) {
                priceView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_AFAFAF));
            } else{
                priceView.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_FF8903));
            }

            if (subscribeMessageItem.showDownTag) {
                downTagView.setVisibility(View.VISIBLE);
            } else {
                downTagView.setVisibility(View.GONE);
            }

            // These four texts are set as given, with no formatting or empty checks.
            guidePriceView.setText(subscribeMessageItem.guidePrice);
            propertiesView.setText(subscribeMessageItem.properties);
            statusView.setText(subscribeMessageItem.status);
            timeView.setText(subscribeMessageItem.time);

            // The non-highlighted branch resets the background to transparent and resets the
            // status colour, undoing a highlighted bind left on a recycled row.
            if (subscribeMessageItem.highlighted) {
                bottomLayout.setBackgroundResource(R.drawable.source_bg_subscribe_storage_car);
                statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_FF8903));
            } else {
                bottomLayout.setBackgroundColor(0x00000000);
                statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_626262));
            }

            // Attaching the item's listener on each bind replaces whatever the previous item set;
            // a null field leaves the row without a click listener.
            itemView.setOnClickListener(subscribeMessageItem.clickListener);
        }
    }
}
