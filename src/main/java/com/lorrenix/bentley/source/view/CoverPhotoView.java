/*
 * Shows a cover image with a caption and an empty-state label, all inflated from one layout into
 * this FrameLayout. setContent sets the caption, showEmpty swaps visibility between the empty
 * label and the image, and setCoverBg loads an image URL into the image view.
 */
package com.lorrenix.bentley.source.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.source.R;

public class CoverPhotoView extends FrameLayout {
    ImageView coverImage;
    TextView contentView;
    TextView emptyView;


  public CoverPhotoView(@NonNull Context context) {
      this(context, null);
  }

  public CoverPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
  }

  public CoverPhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);

      initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs){
    inflate(context, R.layout.source_view_cover_photo, this);

    coverImage = findViewById(R.id.cover_bg);
    contentView = findViewById(R.id.cover_content_tv);
    emptyView = findViewById(R.id.cover_empty_stv);

    final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverPhotoView);
    typedArray.recycle();
  }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * INVISIBLE rather than GONE keeps both children taking part in layout, so the frame's size
     * does not change when the state is toggled.
     */
    public void showEmpty(boolean empty) {
        if (empty) {
            emptyView.setVisibility(VISIBLE);
            coverImage.setVisibility(INVISIBLE);
        } else {
            emptyView.setVisibility(INVISIBLE);
            coverImage.setVisibility(VISIBLE);
        }
    }

  /**
   * A null url is ignored, leaving whatever image was shown before; otherwise the possibly
   * reformatted url is handed to ImageLoader2 with this view's context.
   */
  public void setCoverBg(String url){
      if(url != null){
          // 已带参数的地址不再处理
          if(!url.contains("?")){
              url = ImageSourceUtils.formatUrl(url);
          }
          ImageLoader2.loadImage(getContext(), url, coverImage);
      }
  }
}
