/*
 * Shows one picture slot: an example placeholder until a picture is picked, then the picture with
 * a delete button, a progress overlay while a local file uploads, or a tappable error text after a
 * failed upload. Pictures come in through setImage or, while attached, from ImageBatch bus events
 * whose title equals chooseTag. Remote pictures are shown as they are. A local one is first looked
 * up in the upload cache by the MD5 of its path, and if it is not there a token is fetched and the
 * file is uploaded. Whichever way it is reached, the server address ends up in
 * imageItem.uploadedUrl, which the default preview reads. The uploadCancelled flag and
 * imageItem.checked let delete and clear work safely while an upload is still running.
 */
package com.lorrenix.bentley.photo.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.db.UploadImage;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.qiniu.QiniuApiProvider;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.model.batch.ImageBatch;
import com.lorrenix.bentley.photo.upload.ImageUploader;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.Md5Util;
import com.lorrenix.bentley.util.StringUtils;
import com.qiniu.android.storage.UploadOptions;

import rx.Subscription;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import rx.subscriptions.CompositeSubscription;

/**
 * The constructor has already applied the XML attributes through applyState, so setters called
 * later work on a view that is already built. setNeedWaterView and setWaterContent only store
 * their values, and these take effect at the next showImageState.
 */
public class ChoosePicImageView extends FrameLayout {

    // 图片的本地/远程 路径
    private ImageItem imageItem;

    // 是否仅仅预览
    private boolean justPreview = false;
    // 是否需要水印
    private boolean needWaterView = false;
    // 用于 topic 标识
    private String chooseTag;
    // 打水印文本内容
    private String waterContent;
    // 图片下方说明内容
    private String remarkContent;
    // 备注的颜色
    private int remarkTextColor = 0;
    // 示例图片布局
    private int exampleLayoutId = 0;

    /**
     * When set, this takes precedence over exampleLayoutId in refreshExample.
     */
    private View exampleView;

    private ImageView mainImage;
    private FrameLayout exampleContainer;
    private View shadowView;
    private ImageView deleteButton;
    private ProgressBar progressBar;
    private TextView waterText;
    private TextView errorText;
    private TextView remarkText;

    /**
     * Holds the bus subscription made in onAttachedToWindow and every token request. clear() in
     * onDetachedFromWindow unsubscribes them all and leaves the composite usable for the next
     * attach.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Set by delete and clear, and set back to false at the start of each getUploadToken. It is
     * read both by the upload completion handler and by the upload's cancellation signal.
     */
    private boolean uploadCancelled = false;

    // 用于添加图片
    private OnChoosePicClickListener choosePicListener;
    // 用于预览
    private OnPreviewClickListener previewListener;
    // 用于删除
    private OnDeleteClickListener deleteListener;

    public void setChooseTag(String tag) {
        // A blank tag is ignored, so the id-based default from initView stays in place.
        if (StringUtils.isNotBlank(tag)) {
            chooseTag = tag;
        }
    }

    public void setOnChoosePicClickListener(OnChoosePicClickListener listener) {
        this.choosePicListener = listener;
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        this.previewListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }


    /**
     * 仅仅用来预览的
     */
    public void setJustPreview(boolean justPreview) {
        this.justPreview = justPreview;
        // Passing false only stores the flag and does not show the hidden container or button
        // again. showImageState reads the flag later.
        if (justPreview) {
            exampleContainer.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
        }
    }

    public void setNeedWaterView(boolean needWaterView) {
        this.needWaterView = needWaterView;
    }

    /**
     * 采用 View 设置本图片的示例
     */
    public void setExampleView(@NonNull View exampleView) {
        this.exampleView = exampleView;
        refreshExample();
    }

    /**
     * 采用 LayoutId 设置本图片的示例
     */
    public void setExampleLayoutId(int layoutId) {
        this.exampleLayoutId = layoutId;
        refreshExample();
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public void setRemarkTxtColor(int color) {
        // The value is a color resource id, not an ARGB color, because refreshRemark resolves it
        // through ContextCompat.getColor. Zero falls back to the grey resource.
        if (color == 0) {
            color = R.color.grey_AFAFAF;
        }
        this.remarkTextColor = color;
        refreshRemark();
    }

    public void setWaterContent(String content) {
        // Null or empty content falls back to the default text. It is only stored here and is
        // shown at the next showImageState.
        if (StringUtils.isEmpty(content)) {
            content = "图片仅用于\n示例公司审核";
        }
        this.waterContent = content;
    }

    public void setRemarkContent(String content) {
        remarkContent = content;
        refreshRemark();
    }

    /**
     * 根据图片数据设置显示状态，本地图片未上传过时即刻上传
     */
    public void setImage(ImageItem imageItem) {
        // A null item or an empty url leaves both the display and the current imageItem as they
        // were.
        if (imageItem == null || StringUtils.isEmpty(imageItem.url)) {
            return;
        }
        // The caller's object is kept by reference, so the caller can see the uploadedUrl written
        // later by the upload or the cache.
        this.imageItem = imageItem;
        if (this.imageItem.isRemote()) {
            // 远程图片
            if (this.imageItem.isRemote()) {
                // For remote images uploadedUrl is the url itself, so preview and the caller read
                // one field for either source.
                this.imageItem.uploadedUrl = this.imageItem.url;
            }
            ImageLoader2.load(getContext(), ImageSourceUtils.toUri(this.imageItem.url), R.color.grey_F3F4F5, mainImage);
            showImageState();
        } else {
            // 本地图片
            ImageLoader2.load(getContext(), new File(this.imageItem.url), R.color.grey_F3F4F5, mainImage);

            // The cache is keyed by the MD5 of the local path, the same key uploadImage saves
            // under. A hit skips the upload, and uploadedUrl then holds the server address.
            List<UploadImage> list = UploadImageStore.getInstance().findByMd5Path(Md5Util.md5(this.imageItem.url));
            String cachedUrl = ImageUploader.findCachedUrl(list, false);
            if (cachedUrl != null) {
                // 该图片存在云端缓存，构建的时候需要将远程网络地址传入
                showImageState();
                this.imageItem.uploadedUrl = cachedUrl;
            } else {
                // 该图片未上传过，需要即刻上传，上传完成自缓存，下次无需在重复上传
                if (!this.imageItem.checked) {
                    this.imageItem.checked = true;
                    showProgress(0);
                    getUploadToken();
                }
            }
        }
    }

    /**
     * Back to the example state, as the delete button does, without telling the delete listener.
     */
    public void clear() {
        // Setting this makes a running upload's cancellation signal return true and makes its
        // completion handler skip the display and cache updates.
        uploadCancelled = true;
        getImageItem().reset();
        showExampleState();
    }

    public ImageItem getImageItem() {
        // Never returns null, because an empty item is created on first use.
        if (imageItem == null) {
            imageItem = new ImageItem();
        }
        return imageItem;
    }

    public ChoosePicImageView(@NonNull Context context) {
        this(context, null);
    }

    public ChoosePicImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoosePicImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before applyState, because applyState uses the child views and
        // attribute values that initView sets.
        initView(attrs);
        applyState();
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_choose_pic_image_view, this);

        mainImage = findViewById(R.id.view_main);
        exampleContainer = findViewById(R.id.view_example);
        shadowView = findViewById(R.id.view_shadow);
        deleteButton = findViewById(R.id.btn_delete);
        progressBar = findViewById(R.id.view_progress);
        waterText = findViewById(R.id.view_water);
        errorText = findViewById(R.id.view_error);
        remarkText = findViewById(R.id.view_remark);

        mainImage.setOnClickListener(v -> {
            if (previewListener == null) {
                // The default preview opens only once uploadedUrl is set, which happens for remote
                // images, cache hits or finished uploads.
                if (StringUtils.isNotBlank(getImageItem().uploadedUrl)) {
                    getContext().startActivity(ImageViewerActivity.createIntent(getContext(), "", getImageItem().uploadedUrl,needWaterView));
                }
            } else {
                previewListener.onPreview();
            }
        });
        exampleContainer.setOnClickListener(v -> {
            if (choosePicListener == null) {
                // 默认的跳转
                Intent intent = PhotoWallActivity.singleImageIntent(getContext());
                // The "tag" extra carries chooseTag, the value that onPhotoSelected compares with
                // batch titles.
                intent.putExtra("tag", chooseTag);
                getContext().startActivity(intent);
            } else {
                choosePicListener.onChoosePic();
            }
        });
        deleteButton.setOnClickListener(v -> {
            // The cancel flag is set before resetting, so a progress or completion callback that
            // arrives later cannot overwrite the example state.
            uploadCancelled = true;
            imageItem.reset();
            showExampleState();
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
        });
        errorText.setOnClickListener(v -> {
            // A retry runs the whole token-then-upload path again with the item's current url.
            // getUploadToken clears uploadCancelled.
            showProgress(0);
            getUploadToken();
        });

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ChoosePicImageView);
        justPreview = typedArray.getBoolean(R.styleable.ChoosePicImageView_isJustPreview, false);
        needWaterView = typedArray.getBoolean(R.styleable.ChoosePicImageView_isWithWater, false);
        waterContent = typedArray.getString(R.styleable.ChoosePicImageView_waterContent);
        remarkContent = typedArray.getString(R.styleable.ChoosePicImageView_remarkContent);
        // The result is a resource id that defaults to the same grey that setRemarkTxtColor uses
        // for 0.
        remarkTextColor = typedArray.getResourceId(R.styleable.ChoosePicImageView_remarkContentColor, R.color.grey_AFAFAF);
        // Because of this default layout, refreshExample normally has something to inflate.
        exampleLayoutId = typedArray.getResourceId(R.styleable.ChoosePicImageView_exampleLayout, R.layout.view_choose_example_default);
        typedArray.recycle();

        // setChooseTag cannot run before the constructor returns, so chooseTag is always empty
        // here. It becomes the view id as text, which is "-1" for a view without an android:id.
        if (StringUtils.isEmpty(chooseTag)) {
            chooseTag = getId() + "";
            Logger.error("tagId", chooseTag);
        }
    }

    private void applyState() {
        exampleContainer.setVisibility(justPreview ? GONE : VISIBLE);
        refreshExample();
        waterText.setVisibility(needWaterView ? VISIBLE : GONE);
        // This is the same default text that setWaterContent uses for empty content.
        waterText.setText(StringUtils.isEmpty(waterContent) ? "图片仅用于\n示例公司审核" : waterContent);
        refreshRemark();
    }

    private void getUploadToken() {
        // Reset here so that a retry after a delete or clear can still finish its upload.
        uploadCancelled = false;
        Subscription subscription = QiniuApiProvider.getApi().requestQiniuAuth(new DeviceParams())
                .compose(RequestTransformer.transform(getContext(), new ToastCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        super.onRefused(code, message);
                        // A token response reported through onRefused also ends in the error
                        // state. Only the success subscriber below continues to the upload.
                        showErrorState();
                    }

                    @Override
                    public void onFailure(Throwable tr) {
                        super.onFailure(tr);
                        showErrorState();
                    }
                }))
                .subscribe(uploadTokenModel -> {
                    try {
                        // 拿到参数，开始上传
                        uploadImage(ImageUploader.prepareFilePath(getContext(), imageItem.url), uploadTokenModel.token);
                    } catch (IOException e) {
                        ToastUtils.show(e.getMessage());
                        showErrorState();
                    }
                });
        // Adding it here means detaching the view unsubscribes a token request that is still
        // pending.
        subscriptions.add(subscription);
    }

    private void uploadImage(String filePath, String token) {
        // Each upload gets a new random key, so uploading the same file twice gives two objects.
        // The MD5 cache in setImage prevents that for later setImage calls.
        String rdName = UUID.randomUUID().toString() + ".jpg";
        ImageUploader.createUploadManager().put(
                filePath,
                rdName,
                token,
                (key, info, response) -> {
                    // 此处上传之后，直接缓存到本地库中，下次使用的时需要查询，然后无需在上传
                    imageItem.checked = false;
                    // A cancelled upload leaves both the display and the cache as they were.
                    if (!uploadCancelled) {
                        if (info.isOK()) {
                            showImageState();
                            String resultUrl = "https://img.photo-cdn.example/" + key;
                            imageItem.uploadedUrl = resultUrl;
                            // 上传之后存入 DB，下次直接使用远程地址
                            UploadImageStore.getInstance().save(Md5Util.md5(imageItem.url), resultUrl);
                        } else {
                            // post queues the state change on the view's UI thread.
                            post(() -> showErrorState()
                            );
                        }
                    }
                }
                , new UploadOptions(null, null, false, (key, percent) ->
                showProgress(Double.valueOf(100 * percent).intValue())
                , () -> {
            // The upload manager polls this cancellation signal. It turns true after delete or
            // clear.
            if (uploadCancelled) {
                Log.i("upload", "取消上传");
            }
            return uploadCancelled;
        }));
    }

    private void refreshExample() {
        // If there is neither a view nor a layout id, the container keeps its current children.
        if (exampleView != null) {
            exampleContainer.removeAllViews();
            exampleContainer.addView(exampleView);
        } else if (exampleLayoutId != 0) {
            exampleContainer.removeAllViews();
            // The layout is inflated without a parent, so layout_* attributes on its root are
            // ignored and addView supplies default layout params.
            View view = inflate(getContext(), exampleLayoutId, null);
            exampleContainer.addView(view);
        }
    }

    private void refreshRemark() {
        if (StringUtils.isNotBlank(remarkContent)) {
            remarkText.setVisibility(VISIBLE);
            remarkText.setText(remarkContent);
            // remarkTextColor must name a valid color resource, otherwise getColor throws
            // Resources.NotFoundException.
            remarkText.setTextColor(ContextCompat.getColor(getContext(), remarkTextColor));
        } else {
            remarkText.setVisibility(GONE);
        }
    }

    private void showExampleState() {
        // Only these three views are toggled. The error text, progress bar and water text keep
        // their previous visibility.
        deleteButton.setVisibility(GONE);
        exampleContainer.setVisibility(VISIBLE);
        shadowView.setVisibility(GONE);
    }

    private void showProgress(int progress) {
        waterText.setVisibility(GONE);
        exampleContainer.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        shadowView.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
        // Also called with 0 to enter the progress state before the token request, after which the
        // upload progress handler keeps updating the bar.
        progressBar.setProgress(progress);
    }

    private void showImageState() {
        waterText.setVisibility(needWaterView ? VISIBLE : GONE);
        // A blank waterContent keeps the text that applyState set.
        if (StringUtils.isNotBlank(waterContent)) {
            waterText.setText(waterContent);
        }
        deleteButton.setVisibility(justPreview ? GONE : VISIBLE);
        exampleContainer.setVisibility(GONE);
        shadowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        errorText.setVisibility(GONE);
    }

    private void showErrorState() {
        // The delete button shows even in just-preview mode, so a failed slot can still be
        // cleared.
        deleteButton.setVisibility(VISIBLE);
        waterText.setVisibility(GONE);
        exampleContainer.setVisibility(GONE);
        shadowView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 监听拍摄或批量图片选择回调
        Subscription subscription = RxBus.getInstance().toObservable(ImageBatch.class)
                .subscribe(imageBatch -> {
                    onPhotoSelected(imageBatch);
                });
        subscriptions.add(subscription);
    }

    private void onPhotoSelected(ImageBatch imageBatch) {
        if (imageItem == null) {
            imageItem = new ImageItem();
        }
        if (StringUtils.isNotBlank(imageBatch.title) && imageBatch.title.equals(chooseTag)) {
            Logger.error("tagCallback", imageBatch.title);
            imageItem.reset();
            // A batch with a matching tag but no images still resets the item and leaves the
            // display as it was. Otherwise only the first image is used.
            if (imageBatch.images != null && imageBatch.images.size() > 0) {
                imageItem.url = imageBatch.images.get(0);
                // Because the item was just reset, checked is false, so a local picture starts its
                // upload.
                setImage(imageItem);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscriptions.clear();
    }


    // ----------------------------- 外部回调 -------------------------------

    public interface OnChoosePicClickListener {
        void onChoosePic();
    }

    public interface OnPreviewClickListener {
        void onPreview();
    }

    public interface OnDeleteClickListener {
        void onDelete();
    }

}
