package com.lorrenix.bentley.photo.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.activity.video.VideoPlayerActivity;
import com.lorrenix.bentley.photo.activity.video.VideoRecorderActivity;
import com.lorrenix.bentley.photo.model.VideoItem;
import com.lorrenix.bentley.photo.model.batch.ImageItem;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import rx.functions.Func1;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Shows one video slot. While it is empty, a tap offers recording, which needs permission, or
 * picking from the gallery, and both requests carry tagId. The result comes back as an ImageItem
 * bus event whose name equals tagId. Its value becomes the video's url and localPath, and a frame
 * taken from the file is shown as the preview. Once a video is set, a tap plays it, and delete
 * returns the slot to the record icon.
 */
public class ChooseVideoView extends FrameLayout {
  public static final String TAG = ChooseVideoView.class.getSimpleName();

  private ImageView videoImage;
  private View deleteButton;
  private TextView waterText;
  /**
   * Set only in initView, from the view id.
   */
  private String tagId;

  /**
   * setVideoItem replaces this object, so a reference obtained earlier from getVideoItem goes
   * stale after a new pick, while clearVideo resets the object in place.
   */
  private VideoItem videoItem = new VideoItem();
  private CompositeSubscription subscriptions = new CompositeSubscription();

  public VideoItem getVideoItem() {
    return videoItem;
  }

  /**
   * Sets only serverUrl; url, which drives playback and the preview frame, is left unchanged.
   */
  public void setVideoServerUrl(String url) {
    videoItem.serverUrl = url;
  }

  public ChooseVideoView(Context context) {
    this(context, null);
  }

  public ChooseVideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChooseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    inflate(context, R.layout.view_choose_video, this);
    videoImage = findViewById(R.id.choose_pic_img_img);
    deleteButton = findViewById(R.id.choose_pic_delete);
    waterText = findViewById(R.id.choose_pic_water);
    TextView note = findViewById(R.id.choose_pic_note);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChooseVideoView);
    // With no desc attribute, getString returns null and the note shows no text.
    note.setText(typedArray.getString(R.styleable.ChooseVideoView_desc));
    typedArray.recycle();

    findViewById(R.id.choose_pic_img_img).setOnClickListener(v -> {
      // Once url is set, a tap plays the video instead of choosing one, and delete is the only way
      // back to choosing.
      if (!StringUtils.isEmpty(videoItem.url)) {
        VideoPlayerActivity.start(getContext(), videoItem.url);
      } else {
        CharSequence[] items = {"视频拍摄", "相册选择"};
        new BottomSelectDialog(getContext(), "", items, (position, value) -> {
          if (position == 0) {
              // The cast requires the hosting context to be a BaseFragmentActivity.
              PermissionUtils.requestVideoPermission((BaseFragmentActivity) context, isGranted -> {
                  if (isGranted) {
                    Intent intent = VideoRecorderActivity.createIntent(getContext(), tagId);
                    getContext().startActivity(intent);
                  } else {
                    DialogUtils.showConfirmNotCancelable(getContext(), "",
                        "当前应用缺少视频相关多媒体权限\n请点击\"设置\"-\"权限\"-打开所需权限", "设置", (dialog, which) -> {
                              PermissionUtils.openSettings(getContext());
                            },
                        "取消", null);
                  }
                  });
          } else {
            Intent intent = PhotoWallActivity.videoIntent(getContext(), 3);
            // The "tag" extra is matched against ImageItem.name in onAttachedToWindow.
            intent.putExtra("tag", tagId);
            getContext().startActivity(intent);
          }
        }).show();
      }
    });
    deleteButton.setOnClickListener(v -> {
      clearVideo();
    });
    // tagId is still null at this point.
    Logger.error(TAG, "init: " + tagId);
    if (TextUtils.isEmpty(tagId)) {
      // The id is read during construction, so a view without an android:id gets "-1".
      tagId = getId() + "";
    }
    Logger.error(TAG, "initTagById: " + tagId);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    Subscription subscription = RxBus.getInstance().toObservable(ImageItem.class)
            .filter((Func1<ImageItem, Boolean>) imageItem -> imageItem != null && tagId.equals(imageItem.name))
            .subscribe(imageItem -> {
              VideoItem record = new VideoItem();
              // The same path serves as both the playback url and the local file path.
              record.url = record.localPath = imageItem.value;
              try {
                setVideoItem(record);
              } catch (IllegalArgumentException e) {
                Logger.error(TAG, "setVideoItem: " + e);
                clearVideo();
              }
            });
    subscriptions.add(subscription);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    subscriptions.clear();
  }

  private void clearVideo() {
    videoItem.reset();
    // The record icon is centered without stretching, while setVideoItem stretches the extracted
    // frame with FIT_XY.
    videoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    videoImage.setImageResource(R.drawable.photo_icon_video_take);
    deleteButton.setVisibility(GONE);
    waterText.setVisibility(GONE);
  }

  private void setVideoItem(VideoItem videoItem) {
    this.videoItem = videoItem;
    videoImage.setScaleType(ImageView.ScaleType.FIT_XY);
    // getFrameAtTime with no argument lets the retriever pick a frame, and it may return null,
    // which leaves the image empty.
    videoImage.setImageBitmap(extractFrame(videoItem.url));
    deleteButton.setVisibility(VISIBLE);
    waterText.setVisibility(VISIBLE);
  }

  public Bitmap extractFrame(final String videoPath) {
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    try {
      mediaMetadataRetriever.setDataSource(videoPath);
      return mediaMetadataRetriever.getFrameAtTime();
    } finally {
      try {
        // The retriever is released even when setDataSource throws. An exception from release is
        // only logged, so the frame or the original exception is what the caller gets.
        mediaMetadataRetriever.release();
      } catch (Exception e) {
        Logger.error(TAG, "release: " + e);
      }
    }
  }
}
