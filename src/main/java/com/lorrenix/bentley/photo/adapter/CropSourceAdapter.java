/*
 * Lists source image paths as thumbnails for a crop flow, with croppedPaths as a parallel array
 * holding each source's cropped result at the same index. replaceCropped fills that array, redraws
 * the list and reports progress to the size listener. setCurrentIndex moves the highlight frame.
 * findFirstUncropped and getCroppedPaths read the array back for callers.
 */
package com.lorrenix.bentley.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CropSourceAdapter extends BaseRecyclerAdapter<String, CropSourceAdapter.CropSourceViewHolder> {
    private OnDataSizeChangeListener sizeChangeListener;
    private int currentIndex = 0;
    /**
     * Null until a source is cropped. It is sized once from the constructor list, so its indexes
     * line up with the items added there.
     */
    private String[] croppedPaths;

    public CropSourceAdapter(Context context, List<String> urls) {
        super(context);

        addItems(urls);
        // urls must be non-null, since its size is read here.
        croppedPaths = new String[urls.size()];
    }

    public void setOnDataSizeChangeListener(OnDataSizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    /**
     * @param source 原图
     * @param cropped 裁剪后的图
     */
    public void replaceCropped(String source, String cropped) {
        // source must be one of the items. If a path appears more than once, indexOf picks the
        // first, so only that slot is filled.
        int index = getItems().indexOf(source);
        croppedPaths[index] = cropped;

        notifyDataSetChanged();
        notifyDataSizeChanged();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;

        notifyDataSetChanged();
    }

    /**
     * find first uncropped url
     * @return position of first uncropped source, -1 if all source have been cropped
     */
    public int findFirstUncropped() {
        for (int i = 0; i < croppedPaths.length; i++) {
            if (StringUtils.isEmpty(croppedPaths[i])) {
                return i;
            }
        }

        return -1;
    }

    public ArrayList<String> getCroppedPaths() {
        ArrayList<String> crops = new ArrayList<>();
        // Same length and order as the sources, with null in every slot that is not cropped yet.
        crops.addAll(Arrays.asList(croppedPaths));
        return crops;
    }

    private void notifyDataSizeChanged() {
        if (sizeChangeListener != null) {
            int currentSize = countCropped();
            // isFinish compares the number of non-blank cropped paths with the item count. For
            // example, 3 sources with 2 cropped report (false, 2).
            sizeChangeListener.onDataSizeChanged(currentSize == getDataSize(), currentSize);
        }
    }

    private int countCropped() {
        int count = 0;
        for (String s : croppedPaths) {
            if (StringUtils.isNotBlank(s)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public CropSourceViewHolder createItemHolder(ViewGroup viewGroup, int position) {
        return new CropSourceViewHolder(viewGroup);
    }

    @Override
    public void bindItem(CropSourceViewHolder holder, int position) {
        String url = getItem(position);

        // Captures the bound position for dispatchItemClick.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position));

        ImageLoader2.load(getContext(), url, holder.thumb);

        // The tag marks sources that already have a cropped path.
        if (StringUtils.isNotBlank(croppedPaths[position])) {
            holder.selectedTag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedTag.setVisibility(View.GONE);
        }

        // Only the cell at currentIndex shows the frame.
        if (position == currentIndex) {
            holder.frame.setVisibility(View.VISIBLE);
        } else {
            holder.frame.setVisibility(View.GONE);
        }
    }

    public interface OnDataSizeChangeListener {
        void onDataSizeChanged(boolean isFinish, int currentSize);
    }

    static class CropSourceViewHolder extends BaseViewHolder<String> {
        /**
         * These initialisers run after the super constructor has inflated item_crop_source, so
         * itemView is already set.
         */
        ImageView thumb       = itemView.findViewById(R.id.iv_source);
        ImageView selectedTag = itemView.findViewById(R.id.iv_selected_tag);
        View      frame       = itemView.findViewById(R.id.view_frame);

        CropSourceViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_crop_source);
        }
    }
}
