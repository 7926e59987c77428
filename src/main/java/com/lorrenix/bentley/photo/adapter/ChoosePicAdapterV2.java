/*
 * Shows a grid of chosen pictures as ImageItem entries, where url holds the source path and
 * uploadedUrl is filled once the picture is uploaded, followed by one trailing add cell.
 * getItemCount decides whether that extra cell exists, and bindItem recognises it as the index
 * equal to items.size(). Taps on a cell are forwarded to the three optional listeners. Delete
 * removes the entry from items in place and sends matching change notifications, so the extra add
 * cell reappears once the list drops back below the limit.
 */
package com.lorrenix.bentley.photo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.view.ChoosePicImageView;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoosePicAdapterV2 extends BaseRecyclerAdapter<ImageItem, ChoosePicAdapterV2.ChoosePicViewHolder> {

    private OnChoosePicClickListener clickListener;
    private OnPreviewClickListener previewListener;
    private OnDeleteListener deleteListener;

    /**
     * Default limit of 9, replaced only by the constructor when limited is true and the given
     * count is positive.
     */
    private int maxCount    = 9;
    private boolean limited = true;
    private boolean justPreview = false;
    private boolean needWaterView = true;

    public ChoosePicAdapterV2(Context context, boolean limited, int maxCount,boolean justPreiew) {
        super(context);
        this.limited = limited;
        // A zero or negative maxCount keeps 9; when limited is false the value is never consulted,
        // because getItemCount and bindItem both test limited first.
        if (limited && maxCount > 0) {
            this.maxCount = maxCount;
        }
        this.justPreview = justPreiew;
    }

    public void setNeedWaterView(boolean needWaterView) {
        this.needWaterView = needWaterView;
        // A full refresh is needed because the flag only reaches each picView when its cell is
        // rebound.
        notifyDataSetChanged();
    }

    public void setOnChoosePicClickListener(OnChoosePicClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        this.previewListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Only items with a non-blank uploaded URL are included, so the list can be shorter than the
     * item count.
     */
    public List<String> getUploadedUrls() {
        List<String> res = new ArrayList<>();
        for (ImageItem imageSource : items) {
            if (StringUtils.isNotBlank(imageSource.uploadedUrl)) {
                res.add(imageSource.uploadedUrl);
            }
        }
        return res;
    }

    /**
     * True only when every item has a non-empty uploaded URL. An empty list returns true.
     */
    public boolean hasAllUploadedUrls() {
        for (ImageItem imageSource : items) {
            if (TextUtils.isEmpty(imageSource.uploadedUrl)){
                return false;
            }
        }

        return true;
    }

    /**
     * One entry per item in list order, including null urls, so its size always equals the item
     * count.
     */
    public List<String> getSourcePaths() {
        List<String> res = new ArrayList<>();
        for (ImageItem imageSource : items) {
            res.add(imageSource.url);
        }
        return res;
    }

    /**
     * Compares the items with a non-blank uploaded URL against all items, so an empty list counts
     * as all uploaded.
     */
    public boolean isAllUploaded() {
        return getUploadedUrls().size() == getSourcePaths().size();
    }

    /**
     * This appends rather than replaces. A null list adds nothing, and each entry becomes an
     * ImageItem with only its url set.
     */
    public void setPicList(List<String> footage){
        List<ImageItem> tempList = new ArrayList<>();
        if(footage != null) {
            for (int i = 0; i < footage.size() ; i++) {
                ImageItem imageSource = new ImageItem();
                imageSource.url = footage.get(i);
                tempList.add(imageSource);
            }
        }
        super.addItems(tempList);
    }



    @Override
    public int getItemCount() {
        // With limited true and maxCount 9, 3 items give 4 cells (3 pictures plus the add cell)
        // and 9 items give 9 cells. In preview mode there is never an add cell.
        return (limited && items.size() >= maxCount) || justPreview ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    @NonNull
    public ChoosePicViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChoosePicViewHolder(inflater.inflate(R.layout.item_choose_pic_v2, parent, false));
    }

    @Override
    public void bindItem(@NonNull ChoosePicViewHolder holder, final int position) {
        holder.picView.setNeedWaterView(needWaterView);

        // No image is set on this cell, so it only works as the add button.
        if (position == items.size()) {  //  add pic button
            // Hides the add cell if it is bound when the item count has already reached the limit.
            if (limited && position >= maxCount) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.picView.setJustPreview(justPreview);
            holder.picView.setImage(getItem(position));
        }

        // The listener fields are read at click time, so a listener set after binding still takes
        // effect.
        holder.picView.setOnChoosePicClickListener(() -> {
            if (clickListener != null) {
                clickListener.onChoosePicClick();
            }
        });

        holder.picView.setOnPreviewClickListener(() -> {
            if (previewListener != null) {
                // The layout position is read when the tap happens, not the bound position, so it
                // follows shifts caused by earlier deletions.
                previewListener.onPreviewClick(holder.getLayoutPosition());
            }
        });

        holder.picView.setOnDeleteClickListener(() -> {
            // With no items there is nothing to remove, so the grid is just redrawn.
            if (items.size() == 0) {
                notifyDataSetChanged();
                return;
            }

            // The entry is removed from the backing list before notifying, so the recycler sees a
            // count that matches the removal.
            items.remove(holder.getLayoutPosition());
            notifyItemRemoved(holder.getLayoutPosition());

            // Dropping from maxCount to maxCount - 1 items brings the add cell back at index
            // maxCount - 1, so that cell is inserted. With max 9, going from 9 to 8 items
            // inserts cell 8.
            if (limited && items.size() == maxCount - 1) {
                notifyItemInserted(maxCount - 1);
            }

            if (deleteListener != null) {
                // The listener receives the position of the item just removed.
                deleteListener.onDelete(holder.getLayoutPosition());
            }
        });
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnPreviewClickListener {
        void onPreviewClick(int position);
    }

    public interface OnChoosePicClickListener {
        void onChoosePicClick();
    }

    /**
     * Holds the ChoosePicImageView from item_choose_pic_v2, which every callback in bindItem is
     * attached to.
     */
    static class ChoosePicViewHolder extends BaseViewHolder {

        ChoosePicImageView picView;

        ChoosePicViewHolder(View itemView) {
            super(itemView);

            picView = itemView.findViewById(R.id.choose_pic_item);
        }
    }

}
