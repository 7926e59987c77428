/*
 * Shows ImageItems in a RecyclerView grid, optionally followed by an add cell. In picker mode
 * addPhotos starts an upload for each local path and stores the returned URL on the item.
 * getPhotoPaths therefore gives what is shown, while getPhotoUrls and isAllUploaded give what the
 * form can send. addPhotos, clear and the delete button refresh the grid and report the count
 * through notifyCountChanged; many setters and getters are aliases of one another.
 */
package com.lorrenix.bentley.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.upload.ImageUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pictures. Built with (context) it only shows them; built with an add cell it is a
 * picker: each local picture added is uploaded at once, its url kept for the form, and a tap on
 * the last cell asks for more while fewer than maxCount are shown.
 */
public class PhotoAdapter extends BaseRecyclerAdapter<ImageItem, PhotoAdapter.PhotoHolder> {

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnCountChangeListener {
        void onCountChange(int count);
    }

    /**
     * showAdd turns on picker mode, meaning the add cell and the upload of local paths; maxCount
     * caps how many pictures still leave the add cell shown.
     */
    private final boolean showAdd;
    private final int maxCount;
    /**
     * Controls only whether each picture's delete button is visible.
     */
    private boolean editable;
    private OnAddClickListener addClickListener;
    private OnCountChangeListener countChangeListener;

    public PhotoAdapter(Context context) {
        this(context, false, 0, false);
    }

    public PhotoAdapter(Context context, boolean showAdd, int maxCount, boolean editable) {
        super(context);
        this.showAdd = showAdd;
        this.maxCount = maxCount;
        this.editable = editable;
    }

    /**
     * notifyDataSetChanged rebinds every cell, so the delete buttons appear or vanish at once.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editable) {
        setEditable(editable);
    }

    public void setPreviewOnly(boolean previewOnly) {
        setEditable(!previewOnly);
    }

    public void setShowCover(boolean showCover) {
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        addClickListener = listener;
    }

    public void setOnPhotoClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /**
     * Only one count listener is kept; each alias setter below replaces whatever was set before.
     */
    public void setOnCountChangeListener(OnCountChangeListener listener) {
        countChangeListener = listener;
    }

    public void setSelectionCountListener(OnCountChangeListener listener) {
        setOnCountChangeListener(listener);
    }

    public void setOnPhotoChangeListener(OnCountChangeListener listener) {
        setOnCountChangeListener(listener);
    }

    public void setOnDeleteListener(OnCountChangeListener listener) {
        setOnCountChangeListener(listener);
    }

    public void setOnItemRemoveListener(OnCountChangeListener listener) {
        setOnCountChangeListener(listener);
    }

    /** Shows these pictures (URLs or paths) in place of the current ones. */
    public void setData(List<String> paths) {
        // When paths is null, addPhotos returns early, so notifyCountChanged does not run here.
        clearItems();
        addPhotos(paths);
    }

    /** A network URL counts as uploaded; a local path is uploaded now. */
    public void addPhotos(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.url = path;
            // An http or https URL is already on the server and counts as uploaded. A local path
            // is uploaded only in picker mode; in display mode it stays without uploadedUrl.
            if (item.isRemote()) {
                item.uploadedUrl = path;
            } else if (showAdd) {
                upload(item);
            }
            addItem(item);
        }
        // Runs once after the loop, so a batch of three pictures reports a single count, not
        // three.
        notifyCountChanged();
    }

    public void addImages(List<String> paths) {
        addPhotos(paths);
    }

    private void upload(ImageItem item) {
        // The callbacks arrive later and only change the item; they do not refresh the grid or
        // call the count listener.
        ImageUploader.upload(context, item.url, true, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String serverUrl) {
                item.uploadedUrl = serverUrl;
            }

            @Override
            public void onError(String msg) {
                // A failed upload is marked with checked and keeps a null uploadedUrl, so
                // isAllUploaded stays false while it remains.
                item.checked = true;
            }
        });
    }

    public void clear() {
        clearItems();
        notifyCountChanged();
    }

    public void clearPhotos() {
        clear();
    }

    public int getPhotoCount() {
        return items.size();
    }

    public int getImageCount() {
        return getPhotoCount();
    }

    /** What each picture shows: its path on the device, or its URL. */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : items) {
            paths.add(item.url);
        }
        return paths;
    }

    public List<String> getPhotoList() {
        return getPhotoPaths();
    }

    public List<String> getImages() {
        return getPhotoPaths();
    }

    public List<String> getImagePaths() {
        return getPhotoPaths();
    }

    /** The uploaded pictures' URLs. */
    public List<String> getPhotoUrls() {
        List<String> urls = new ArrayList<>();
        for (ImageItem item : items) {
            // Items still uploading, or whose upload failed, have no uploadedUrl and are left out,
            // so this list can be shorter than getPhotoPaths.
            if (item.uploadedUrl != null) {
                urls.add(item.uploadedUrl);
            }
        }
        return urls;
    }

    public List<String> getUrls() {
        return getPhotoUrls();
    }

    public List<String> getUploadedUrls() {
        return getPhotoUrls();
    }

    public boolean isAllUploaded() {
        // Compares counts: 4 pictures of which 3 have a URL gives false, and an empty adapter
        // gives 0 == 0, which is true.
        return getPhotoUrls().size() == items.size();
    }

    public boolean isUploadFinished() {
        return isAllUploaded();
    }

    private boolean hasAddCell() {
        // With maxCount 9, 8 pictures show the add cell and 9 hide it; without showAdd it never
        // shows.
        return showAdd && items.size() < maxCount;
    }

    private void notifyCountChanged() {
        notifyDataSetChanged();
        if (countChangeListener != null) {
            countChangeListener.onCountChange(items.size());
        }
    }

    @Override
    public int getItemCount() {
        // The add cell is one extra position after the pictures, so 8 pictures plus the cell give
        // 9.
        return items.size() + (hasAddCell() ? 1 : 0);
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(inflater.inflate(R.layout.photo_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // The only position equal to the picture count is the add cell, which exists only while
        // hasAddCell is true.
        if (position == items.size()) {
            holder.image.setImageResource(R.drawable.photo_icon_add);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (addClickListener != null) {
                    addClickListener.onAddClick();
                } else {
                    // With no add listener, a tap falls back to the ordinary item click with the
                    // add cell's position.
                    dispatchItemClick(position);
                }
            });
            return;
        }
        ImageItem item = items.get(position);
        // A remote picture loads from its URL string, a local one from a File built from its path.
        Glide.with(context).load(item.isRemote() ? item.url : new File(item.url)).into(holder.image);
        holder.delete.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(v -> {
            // getAdapterPosition gives the cell's current position, which can differ from the
            // bound position after earlier removals.
            removeItem(holder.getAdapterPosition());
            notifyCountChanged();
        });
        holder.itemView.setOnClickListener(v -> dispatchItemClick(holder.getAdapterPosition()));
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.photo_image);
            delete = itemView.findViewById(R.id.photo_delete);
        }
    }
}
