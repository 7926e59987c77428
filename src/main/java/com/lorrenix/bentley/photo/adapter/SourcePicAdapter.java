/*
 * Shows a list of image URL strings as small thumbnails. bindItem cleans each URL, asks for a
 * resized copy when the URL has no query string yet, and loads it. Tapping a thumbnail opens
 * ImageViewerActivity with the whole list, the tapped index and pageSource as the title.
 */
package com.lorrenix.bentley.photo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;

import java.util.ArrayList;

public class SourcePicAdapter extends BaseRecyclerAdapter<String, SourcePicAdapter.SourcePicViewHolder> {

    private String pageSource;

    public SourcePicAdapter(Context context) {
        super(context);
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    public SourcePicAdapter.SourcePicViewHolder createItemHolder(ViewGroup viewGroup, int position) {
        return new SourcePicAdapter.SourcePicViewHolder(viewGroup, R.layout.item_pic);
    }

    @Override
    public void bindItem(SourcePicAdapter.SourcePicViewHolder holder, final int position) {
        String url = cleanUrl(getItem(position));
        if (!url.contains("?")) {//  resize only when the url has no query yet
            // Requests a 90 by 90 dp square, converted to pixels for the current screen density.
            url = ImageSourceUtils.resizeUrl(url, DensityUtils.dpToPx(90.0F), DensityUtils.dpToPx(90.0F));
        }
        ImageLoader2.loadThumb(getContext(), url, holder.thumb);

        holder.itemView.setOnClickListener(v -> {
            //跳转到图片预览
            Intent intent = new Intent(getContext(), ImageViewerActivity.class);
            // Passing the whole list lets the viewer page across all images. The cast only works
            // while items is an ArrayList.
            intent.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList<String>) items);
            intent.putExtra(ImageViewerActivity.extraCurIndex, position);
            intent.putExtra(ImageViewerActivity.extraTitle, pageSource);
            getContext().startActivity(intent);
        });
    }

    /**
     * A null URL becomes an empty string, and newlines and tabs are removed before the outer
     * whitespace is trimmed.
     */
    private String cleanUrl(String url) {
        return url == null ? "" : url.replace("\n", "").replace("\t", "").trim();
    }

    static class SourcePicViewHolder extends BaseViewHolder<String> {

        /**
         * Initialised after the super constructor inflates the layout id, so itemView is available
         * here.
         */
        ImageView thumb = (ImageView) itemView.findViewById(R.id.iv_radio);

        SourcePicViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }
    }
}
