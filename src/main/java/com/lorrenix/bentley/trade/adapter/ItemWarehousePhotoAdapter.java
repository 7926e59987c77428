/*
 * Shows groups of photos, each row a title over a four-column grid of images, and keeps one
 * selection of image URLs across all rows. Each holder's nested WarehousePhotoAdapter gets this
 * adapter's selection set and this adapter as its click listener. A tap in any grid therefore
 * lands in onPhotoClick, which toggles the URL, rebinds every row and reports the new count to the
 * OnDataSizeChangeListener. Call setMaxCount before selection starts; the default cap is one.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.PhotoItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ItemWarehousePhotoAdapter extends BaseRecyclerAdapter implements WarehousePhotoAdapter.OnPhotoClickListener {

    /**
     * onPhotoClick reads the cap only when adding, so lowering it below the current count keeps
     * the extra picks until they are tapped off.
     */
    private int maxCount = 1;
    /**
     * Insertion-ordered, so getSelectedPhotos returns URLs in the order they were picked, and a
     * URL is held at most once.
     */
    private Set<String> selectedPhotos = new LinkedHashSet<>();
    private OnDataSizeChangeListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPhotoHolder((PhotoHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    public ItemWarehousePhotoAdapter(Context context) {
        super(context);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnDataSizeChangeListener(OnDataSizeChangeListener listener) {
        this.listener = listener;
    }

    public ArrayList<String> getSelectedPhotos() {
        return new ArrayList<>(selectedPhotos);
    }

    @NonNull
    public PhotoHolder createPhotoHolder(@NonNull ViewGroup parent, int viewType) {
        PhotoHolder holder = new PhotoHolder(parent, R.layout.trade_item_warehouse_photo_item);
        // Done once per holder at creation. bindPhotoHolder only swaps the images, so recycled
        // holders keep the same selection set and listener.
        holder.photoAdapter.setSelection(selectedPhotos, this);
        return holder;
    }

    public void bindPhotoHolder(@NonNull PhotoHolder holder, int position) {
        PhotoItem item = (PhotoItem) getItem(position);
        holder.titleView.setText(item.title);
        // Clearing first stops this holder's previous row images from mixing with the new item's
        // list.
        holder.photoAdapter.clearItems();
        holder.photoAdapter.addItems(item.imageList);
    }

    @Override
    public void onPhotoClick(String url) {
        if (selectedPhotos.contains(url)) {
            selectedPhotos.remove(url);
        } else {
            if (selectedPhotos.size() >= maxCount) {
                ToastUtils.show(String.format("最多可以选择%s张图片", String.valueOf(maxCount)));
                return;
            }
            selectedPhotos.add(url);
        }
        // Rebinds every row, so each grid is rebuilt against the updated set, not just the tapped
        // one.
        notifyDataSetChanged();
        notifyDataSizeChanged();
    }

    private void notifyDataSizeChanged() {
        if (listener != null) {
            listener.onDataSizeChanged(selectedPhotos.size());
        }
    }

    public interface OnDataSizeChangeListener {
        void onDataSizeChanged(int size);
    }

    static class PhotoHolder extends BaseViewHolder<PhotoItem> {
        TextView titleView;
        RecyclerView photoList;
        WarehousePhotoAdapter photoAdapter;

        PhotoHolder(ViewGroup parent, int res) {
            super(parent, res);
            titleView = itemView.findViewById(R.id.tv_title);
            photoList = itemView.findViewById(R.id.recycler_photo);
            photoList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            photoAdapter = new WarehousePhotoAdapter(getContext());
            photoList.setAdapter(photoAdapter);
        }
    }
}
