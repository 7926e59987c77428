/*
 * Shows a grid of image URLs and loads each one into its cell through ImageLoader2. Tapping a cell
 * opens the full-screen image viewer with the whole URL list, the tapped position and a fixed
 * title. The viewer therefore starts at the tapped image and can move through the rest.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.trade.R;

import java.util.ArrayList;

public class GridImageAdapter extends BaseRecyclerAdapter<String, GridImageAdapter.GridImageViewHolder> {

    public GridImageAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public GridImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridImageViewHolder(parent, R.layout.trade_item_grid_image);
    }

    @Override
    public void onBindViewHolder(@NonNull GridImageViewHolder holder, int position) {
        holder.setData(getItem(position));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ImageViewerActivity.class);
            // The adapter's whole backing list goes into the intent, not just the tapped URL, so
            // every image in the grid can be reached from the viewer.
            intent.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList<String>) items);
            // position is captured when the row is bound and becomes the viewer's starting index.
            intent.putExtra(ImageViewerActivity.extraCurIndex, position);
            intent.putExtra(ImageViewerActivity.extraTitle, "图片详情");
            getContext().startActivity(intent);
        });
    }

    static class GridImageViewHolder extends BaseViewHolder<String> {

        ImageView imageView = itemView.findViewById(R.id.iv_image);

        GridImageViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
        }

        @Override
        public void setData(String data) {
            super.setData(data);
            ImageLoader2.load(getContext(), data, imageView);
        }
    }
}
