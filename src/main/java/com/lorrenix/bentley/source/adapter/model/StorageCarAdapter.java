/*
 * Shows a group of in-stock cars as a horizontally scrolling strip inside one row of the outer
 * list. StorageCarAdapter claims StorageCarGroupItem rows, and each StorageCarHolder owns its own
 * inner RecyclerView and StorageCarListAdapter, created once in the holder's constructor. On bind,
 * the inner adapter is emptied and refilled with the group's cars, and StorageCarListAdapter
 * formats each StorageCarInfo. Tapping the group header or a single car opens its detailUrl in the
 * web launcher and tracks its trackingId.
 */
package com.lorrenix.bentley.source.adapter.model;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public class StorageCarAdapter extends ActivityDelegate {
    public StorageCarAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        StorageCarHolder storageCarHolder = (StorageCarHolder) holder;
        StorageCarGroupItem groupItem = (StorageCarGroupItem) items.get(position);

        // The inner adapter belongs to the recycled holder, so it must be cleared before adding
        // this group's cars or cars from the previously bound group would remain.
        storageCarHolder.carListAdapter.clearItems();
        storageCarHolder.carListAdapter.addItems(groupItem.cars);
        // The header tap opens the group's detailUrl and then records the group's trackingId.
        storageCarHolder.topView.setOnClickListener(v -> {
            WebLauncher.open(getContext(), groupItem.detailUrl);
            EventTracker.trackEvent(groupItem.trackingId);
        });
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof StorageCarGroupItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new StorageCarHolder(parent);
    }

    /**
     * Row holder that builds its inner list once, so rebinding only swaps data and never recreates
     * the adapter or layout manager.
     */
    static class StorageCarHolder extends BaseViewHolder {
        View topView;

        StorageCarListAdapter carListAdapter;

        StorageCarHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_storage_car);

            topView = itemView.findViewById(R.id.view_top);

            RecyclerView carRecyclerView = itemView.findViewById(R.id.recycler_car);
            // The layout manager is horizontal and not reversed, so cars scroll sideways in list
            // order.
            carRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            carListAdapter = new StorageCarListAdapter(getContext());
            carRecyclerView.setAdapter(carListAdapter);
        }
    }

    /**
     * Inner adapter for the cars of one group; every item in it must be a StorageCarInfo, because
     * bindCarItem casts getItem to that type.
     */
    static class StorageCarListAdapter extends BaseRecyclerAdapter {

        StorageCarListAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            StorageCarViewHolder viewHolder = (StorageCarViewHolder) holder;
            bindCarItem(viewHolder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createCarViewHolder(parent, viewType);
        }

        @NonNull
        public StorageCarViewHolder createCarViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StorageCarViewHolder(parent);
        }

        /**
         * The price check order matters: "-1" is tested first because it is not blank and would
         * otherwise be shown as "-1 万".
         */
        public void bindCarItem(@NonNull StorageCarViewHolder holder, int position) {
            StorageCarInfo item = (StorageCarInfo) getItem(position);
            // The sentinel "-1" shows the same 电议 text as an empty price.
            if(("-1").equals(item.priceText)){
                holder.priceView.setText("电议");
            }else if (StringUtils.isNotBlank(item.priceText)) {
                // Every 万 is stripped and " 万" appended at relative size 0.7, so for example
                // "18.5万" shows as bold "18.5" followed by a smaller " 万".
                SpannableStringBuilder priceBuilder = SpanUtils.from(item.priceText.replaceAll("万", ""))
                        .setBold()
                        .append(" 万")
                        .setRelativeSize(0.7F)
                        .build();
                holder.priceView.setText(priceBuilder);
            } else if(StringUtils.isEmpty(item.priceText)) {
                holder.priceView.setText("电议");
            } else {
                // Reached only when the price fails both the isNotBlank and the isEmpty check, so
                // it is shown unstyled.
                holder.priceView.setText(item.priceText);
            }

            holder.storageView.setText(item.storageText);
            ImageLoader2.load(getContext(), item.imageUrl, holder.carImageView);
            // Each car cell opens its own detailUrl and tracks its own trackingId, separately from
            // the group header.
            holder.itemView.setOnClickListener(v -> {
                WebLauncher.open(getContext(), item.detailUrl);
                EventTracker.trackEvent(item.trackingId);
            });
        }
    }

    static class StorageCarViewHolder extends BaseViewHolder {
        ImageView carImageView;
        TextView priceView;
        TextView storageView;

        StorageCarViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_item_storage_car);

            carImageView = itemView.findViewById(R.id.iv_car);
            priceView = itemView.findViewById(R.id.tv_price);
            storageView = itemView.findViewById(R.id.tv_storage);
        }

    }

    /**
     * Outer-list row data: detailUrl and trackingId serve the header tap, and cars fills the inner
     * strip.
     */
    public static class StorageCarGroupItem implements Marker {
        public String detailUrl;
        public List<StorageCarInfo> cars;
        public String trackingId;
    }

    /**
     * One car in the strip; it does not implement Marker because it lives only in the inner
     * adapter, never in the outer mixed list.
     */
    public static class StorageCarInfo {
        public String priceText;
        public String storageText;
        public String imageUrl;
        public String detailUrl;
        public String trackingId;
    }
}
