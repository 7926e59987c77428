/*
 * Shows car photos from StringPair items, whose first value is the image URL and whose second and
 * third are optional texts. Besides the base adapter's items, it keeps two parallel lists,
 * photoUrls and photoInfoList, and addItems and clearItems update them together so index i in each
 * matches the i-th pair added. Tapping a photo sends both lists and the tapped position to
 * ImageViewerActivity, so the viewer can page through every photo with captions.
 */
package com.lorrenix.bentley.logistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.model.StringPair;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CarPhotoAdapter extends BaseRecyclerAdapter {
    /**
     * Holds every photo URL in add order; it is passed to the viewer as the pageable list.
     */
    private List<String> photoUrls;
    /**
     * Holds one caption per photo, in the same order and of the same length as photoUrls. It is
     * declared as ArrayList because putStringArrayListExtra requires one.
     */
    private ArrayList<String> photoInfoList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CarPhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CarPhotoAdapter(Context context) {
        super(context);
        photoUrls = new ArrayList<>();
        photoInfoList = new ArrayList<>();
    }

    public CarPhotoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.logistics_item_car_photo, parent, false);
        return new CarPhotoViewHolder(itemView);
    }

    @Override
    public void addItems(Collection list) {
        // The base list is filled first, then each pair adds exactly one entry to both parallel
        // lists.
        super.addItems(list);
        for (StringPair pair : (Collection<StringPair>) list) {
            photoUrls.add(pair.getFirst());
            // The caption prefers the second value, then the third, then an empty string; e.g.
            // (url, "", "Left side") yields "Left side". An entry is always added, so the lists
            // stay aligned with photoUrls.
            if (!TextUtils.isEmpty(pair.getSecond()))
                photoInfoList.add(pair.getSecond());
            else if (!TextUtils.isEmpty(pair.getThird())) {
                photoInfoList.add(pair.getThird());
            } else {
                photoInfoList.add("");
            }
        }
    }

    @Override
    public void clearItems() {
        // All three lists are cleared together so the parallel index restarts at zero for the next
        // addItems.
        super.clearItems();
        photoUrls.clear();
        photoInfoList.clear();
    }

    public void bindViewHolder(CarPhotoViewHolder holder, final int position) {
        final StringPair stringPair = (StringPair) getItem(position);
        ImageLoader2.load(context, stringPair.getFirst(), holder.photoImage);
        // Each text row is hidden when its value is null or empty and shown otherwise, so a
        // recycled holder never keeps old text.
        if (TextUtils.isEmpty(stringPair.getSecond())) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(stringPair.getSecond());
        }
        if (TextUtils.isEmpty(stringPair.getThird())) {
            holder.infoText.setVisibility(View.GONE);
        } else {
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(stringPair.getThird());
        }
        holder.photoImage.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ImageViewerActivity.class);
            // The cast holds because the constructor creates an ArrayList, which Intent stores as
            // a Serializable extra.
            intent.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList<String>) photoUrls);
            // The bound position indexes photoUrls correctly only while items enter solely through
            // addItems, which keeps both lists in step.
            intent.putExtra(ImageViewerActivity.extraCurIndex, position);
            // Captions are sent only when at least one photo has been added, since each added
            // photo contributes one caption entry.
            if (photoInfoList.size() > 0) {
                intent.putStringArrayListExtra(ImageViewerActivity.extraTitleList, photoInfoList);
            }
            getContext().startActivity(intent);
        });
    }

    static class CarPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;
        TextView nameText;
        TextView infoText;

        public CarPhotoViewHolder(View view) {
            super(view);
            photoImage = (ImageView) view.findViewById(R.id.iv_car);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            infoText = (TextView) view.findViewById(R.id.tv_info);
        }
    }
}
