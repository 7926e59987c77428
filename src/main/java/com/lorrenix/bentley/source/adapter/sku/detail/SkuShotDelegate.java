/*
 * Shows the vehicle pictures of a PictureDisplayItem as a horizontal strip inside the outer list.
 * Each holder builds its own nested RecyclerView and SourcePicAdapter once, in the constructor.
 * Binding then only swaps that adapter's pictures, so scrolling the outer list reuses the inner
 * adapter rather than creating a new one.
 */
package com.lorrenix.bentley.source.adapter.sku.detail;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.photo.adapter.SourcePicAdapter;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.sku.PictureDisplayItem;

import java.util.List;

/**
 * Delegate of vehicle real pictures
 *
 */
public class SkuShotDelegate extends ActivityDelegate {

    SkuShotDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof PictureDisplayItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SkuShotViewHolder(parent);
    }

    @Override
    public void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        PictureDisplayItem displayItem = (PictureDisplayItem) items.get(position);
        SkuShotViewHolder viewHolder = (SkuShotViewHolder) holder;
        // binding data
        viewHolder.picAdapter.clearItems();
        viewHolder.picAdapter.replaceItems(displayItem.pictures);
    }

    private static class SkuShotViewHolder extends BaseViewHolder {
        /**
         * Created in the constructor and kept for the holder's lifetime, so it is non-null
         * whenever bindViewHolder runs.
         */
        SourcePicAdapter picAdapter;
        private RecyclerView shotList = (RecyclerView) itemView.findViewById(R.id.recycler_shot);

        SkuShotViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_shot);

            // Turning off nested scrolling keeps the inner horizontal list out of the parent's
            // nested-scroll handling.
            shotList.setNestedScrollingEnabled(false);
            // layout manager of picture list
            shotList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // init adapter
            picAdapter = new SourcePicAdapter(getContext());
            // Every picture adapter gets the same page source, taken from the shot title string.
            picAdapter.setPageSource(getContext().getString(R.string.source_sku_shot_title));
            shotList.setAdapter(picAdapter);
        }
    }

}
