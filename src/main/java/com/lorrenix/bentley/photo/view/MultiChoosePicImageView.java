package com.lorrenix.bentley.photo.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.ChoosePicAdapterV2;
import com.lorrenix.bentley.photo.model.batch.ImageBatch;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Shows a three-column grid of pictures through ChoosePicAdapterV2, with its limit and watermark
 * flag taken from XML attributes. Tapping the add cell opens the picture picker tagged with this
 * view's random tagId. A bus ImageBatch with the same title is passed to the adapter, and the
 * count listener is told about each addition and deletion. Preview opens the viewer at the tapped
 * index, and getUploadUrls reads the addresses from the adapter.
 */
public class MultiChoosePicImageView extends RecyclerView {

    private ChoosePicAdapterV2 adapter;
    private String tagId;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private OnPicCountChangeListener picCountListener;
    private boolean withWater;
    private int maxCount;

    public MultiChoosePicImageView(@NonNull Context context) {
        this(context, null);
    }

    public MultiChoosePicImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiChoosePicImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiChoosePicImageView);
        // Defaults to 9 when the attribute is absent. It is read before initAdapter because the
        // adapter is built with it.
        maxCount = typedArray.getInt(R.styleable.MultiChoosePicImageView_maxLimit, 9);
        withWater = typedArray.getBoolean(R.styleable.MultiChoosePicImageView_isWithWater, false);
        typedArray.recycle();
        initAdapter();
    }

    private void initAdapter() {
        adapter = new ChoosePicAdapterV2(getContext(), true, maxCount, false);
        adapter.setNeedWaterView(withWater);
        adapter.setOnPreviewClickListener(index -> {
            Intent intent = new Intent(getContext(), ImageViewerActivity.class);
            // The cast selects putExtra's Serializable overload, and it only works if the adapter
            // returns an ArrayList.
            intent.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList) adapter.getSourcePaths());
            intent.putExtra(ImageViewerActivity.extraCurIndex, index);
            getContext().startActivity(intent);
        });
        adapter.setOnChoosePicClickListener(() -> {
            // The remaining count is computed from the constant 9, not from maxCount. For example,
            // 4 pictures give 5.
            Intent intent = PhotoWallActivity.imageIntent(getContext(), 9 - adapter.getDataSize());
            intent.putExtra("tag", tagId);
            getContext().startActivity(intent);
        });
        // Listeners are told about deletions here; additions through onPhotoSelected also
        // trigger notifyPicCount.
        adapter.setOnDeleteListener(index -> notifyPicCount());
        setAdapter(adapter);
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        setNestedScrollingEnabled(false);
        // The tag is random for each instance, so only batches from pickers that this view opened
        // can match it.
        tagId = UUID.randomUUID().toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //监听拍摄或批量图片选择回调
        Subscription subscription = RxBus.getInstance().toObservable(ImageBatch.class)
                .subscribe(this::onPhotoSelected);
        subscriptions.add(subscription);
    }

    private void onPhotoSelected(ImageBatch imageBatch) {
        if (tagId.equals(imageBatch.title) && imageBatch.images != null && imageBatch.images.size() > 0) {
            // The whole list from the batch is handed to the adapter, and the count is reported
            // afterwards.
            adapter.setPicList(imageBatch.images);
            notifyPicCount();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscriptions.clear();
    }

    public interface OnPicCountChangeListener {
        void onPicCountChanged(int currentCount);
    }

    private void notifyPicCount() {
        if (picCountListener != null) {
            // Reports the adapter's current item count after the change.
            picCountListener.onPicCountChanged(adapter.getDataSize());
        }
    }

    public List<String> getUploadUrls() {
        return adapter.getUploadedUrls();
    }

    public void setOnPicCountChangeListener(OnPicCountChangeListener listener) {
        picCountListener = listener;
    }
}
