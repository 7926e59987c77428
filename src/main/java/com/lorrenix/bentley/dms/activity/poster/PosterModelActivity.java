/*
 * Shows a template's picture, sized like the detail screen, with its name as the title and as
 * text, and lets the user pick a photo to build a poster from it. Both the bg text and the upload
 * button open the photo wall with upload on and a 3:4 crop. When a result comes back OK,
 * PosterDetailActivity is started with this template's mode_type and poster_id. The uploaded
 * image's url is passed as picture_url.
 */
package com.lorrenix.bentley.dms.activity.poster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;

public class PosterModelActivity extends AbsActivity {

    ImageView posterImage;

    TextView nameText;

    TextView bgText;

    /**
     * 打开相册
     */
    public void openPhotoWall() {
        Intent intent = PhotoWallActivity.createIntent(this);
        intent.putExtra("need_upload", true);
        intent.putExtra("is_crop", true);
        intent.putExtra("crop_scale", "3:4");
        // Request code 35; onActivityResult looks only at the result code, not at this value.
        startActivityForResult(intent, 35);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupViews();
        String urlPath = getIntent().getStringExtra("mode_picture_url");
        String modelName = getIntent().getStringExtra("model_name");
        setTitleText(modelName);
        // The bg text stays hidden until the picture has loaded and the text has been given the
        // same size.
        bgText.setVisibility(View.INVISIBLE);
        ImageLoader2.loadBitmap(this, urlPath,
                new BitmapImageViewTarget(posterImage) {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        int newWidth = ScreenUtil.getScreenWidth(PosterModelActivity.this)
                                - DensityUtils.dpToPx(37.5f) * 2;
                        // Width is the screen width less two 37.5dp margins, and height keeps the
                        // picture's aspect ratio. For example, a width of 570 and a 600x800
                        // picture give a height of 760.
                        int newHeight = newWidth * resource.getHeight() / resource.getWidth();
                        ViewGroup.LayoutParams viewParams = posterImage.getLayoutParams();
                        viewParams.width = newWidth;
                        viewParams.height = newHeight;

                        // Both views receive the same LayoutParams object, so the bg text matches
                        // the picture's size exactly.
                        bgText.setLayoutParams(viewParams);
                        posterImage.setLayoutParams(viewParams);
                        super.setResource(resource);

                        bgText.setVisibility(View.VISIBLE);
                    }
                });

        nameText.setText(modelName);
    }

    private void setupViews() {
        posterImage = (ImageView) findView(R.id.iv_poster_model);
        nameText = (TextView) findView(R.id.tv_poster_name);
        bgText = (TextView) findView(R.id.tv_poster_bg);

        bgText.setOnClickListener(view -> {
            openPhotoWall();
        });
        findView(R.id.btn_upload).setOnClickListener(view -> {
            openPhotoWall();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_poster_model;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, PosterDetailActivity.class);
            intent.putExtra("poster_title", "\u6d77\u62a5\u67e5\u770b");

            intent.putExtra("mode_type", getIntent().getStringExtra("mode_type"));
            // An absent poster_id is forwarded as 0, which PosterDetailActivity then leaves out of
            // its request.
            intent.putExtra("poster_id", getIntent().getLongExtra("poster_id", 0));
            // upload_url is read from the photo wall's result, which was asked to upload the
            // chosen photo.
            intent.putExtra("picture_url", data.getStringExtra("upload_url"));//上传后的图片地址
            startActivity(intent);
        }
    }
}
