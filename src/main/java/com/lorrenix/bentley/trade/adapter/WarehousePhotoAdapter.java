/*
 * Shows a list of photo URLs, each with a check badge that shows the photo's number in the
 * selection once it is selected. setSelection supplies the selected set and the click listener.
 * bindItemViewHolder loads the image, asks getSelectedIndex for the badge number and passes clicks
 * on with the unmodified URL. The set is kept by reference, so changes made elsewhere show up on
 * the next bind. setSelection must run before any bind, because getSelectedIndex copies
 * selectedPhotos.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.trade.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * 仓库图片
 */
public class WarehousePhotoAdapter extends BaseRecyclerAdapter {

    private Set<String> selectedPhotos;
    private OnPhotoClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        return createItemViewHolder(group, viewType);
    }

    public WarehousePhotoAdapter(Context context) {
        super(context);
    }

    public void setSelection(Set<String> selectedPhotos, OnPhotoClickListener listener) {
        this.selectedPhotos = selectedPhotos;
        this.listener = listener;
    }

    @NonNull
    public PhotoViewHolder createItemViewHolder(@NonNull ViewGroup group, int viewType) {
        return new PhotoViewHolder(group, R.layout.trade_item_warehouse_photo);
    }

    public void bindItemViewHolder(@NonNull PhotoViewHolder holder, int position) {
        final String photoUrl = (String) getItem(position);
        String imagePath = photoUrl;
        // A URL without '?' goes through ImageSourceUtils.completeUrl first; one that contains '?'
        // is loaded as given. The click always reports the original photoUrl.
        if (!photoUrl.contains("?")) {
            imagePath = ImageSourceUtils.completeUrl(photoUrl);
        }
        ImageLoader2.load(getContext(), imagePath, holder.photoView);
        int selectedIndex = getSelectedIndex(photoUrl);
        // Any value of zero or below takes the unselected badge: the check icon with no text.
        if (selectedIndex <= 0) {
            holder.checkView.setBackgroundResource(R.drawable.photo_shape_check_normal_16dp);
            holder.checkView.setText("");
            holder.checkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.photo_ic_check_white_10dp, 0, 0, 0);
        } else {
            holder.checkView.setBackgroundResource(R.drawable.photo_shape_check_selected_16dp);
            holder.checkView.setText(String.valueOf(selectedIndex));
            holder.checkView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPhotoClick(photoUrl);
            }
        });
    }

    // 1-based position in the selection order, -1 if not selected
    private int getSelectedIndex(String photoUrl) {
        // The set is copied into a list to get an index, so the number follows the set's iteration
        // order. For example, if the set iterates a, b, c, then b gets badge 2.
        ArrayList<String> selected = new ArrayList<>(selectedPhotos);
        int index = selected.indexOf(photoUrl);
        if (index != -1) {
            return index + 1;
        } else {
            return -1;
        }
    }

    static class PhotoViewHolder extends BaseViewHolder<String> {

        ImageView photoView;
        TextView checkView;

        PhotoViewHolder(ViewGroup group, int resId) {
            super(group, resId);
            checkView = itemView.findViewById(R.id.tv_check);
            photoView = itemView.findViewById(R.id.iv_photo);
        }
    }

    interface OnPhotoClickListener {
        void onPhotoClick(String url);
    }
}
