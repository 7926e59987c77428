/*
 * A compound cover view that inflates its own layout into this FrameLayout and lets callers set a
 * caption, swap between the cover image and an empty-state label, and load the cover from a URL.
 * The three child views are looked up once during construction, so every setter relies on a
 * constructor having run first.
 */
package com.lorrenix.bentley.photo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.photo.R;

public class CoverPhoto extends FrameLayout {

    ImageView coverImage;
    TextView contentText;
    TextView emptyText;

    public CoverPhoto(Context context) {
        this(context, null);
    }

    public CoverPhoto(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end up here, so the child references are set before any public
     * setter can be called.
     */
    public CoverPhoto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){

        inflate(context, R.layout.view_cover_photo, this);
        coverImage = (ImageView) findViewById(R.id.cover_bg);
        contentText = (TextView) findViewById(R.id.cover_content_tv);
        emptyText = (TextView) findViewById(R.id.cover_empty_stv);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverPhoto);
        typedArray.recycle();
    }

    public void setContent(String string){
        contentText.setText(string);
    }

    /**
     * The two views trade places with INVISIBLE rather than GONE, so the frame keeps its measured
     * size in either state.
     */
    public void showEmptyState(boolean show){
        if(show){
            emptyText.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.INVISIBLE);
        }else {
            emptyText.setVisibility(View.INVISIBLE);
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null URL leaves the current image as it is. Only a URL without a '?' is passed through
     * formatUrl first, so "a.jpg" is formatted while "a.jpg?w=100" is loaded unchanged.
     */
    public void setCoverBg(String url){
        if(url == null) return;

        if(!url.contains("?")){
            //不带查询参数的地址需先处理
            url = ImageSourceUtils.formatUrl(url);
        }

        ImageLoader.loadImage(getContext(),url,coverImage);
    }
}
