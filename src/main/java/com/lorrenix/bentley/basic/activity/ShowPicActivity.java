/*
 * Shows a swipeable gallery of images given as URL strings, opening at a chosen index.
 * createIntent packs the URL list and start index into the intent, and initData reads them back,
 * preferring a saved instance state over the intent. onReload then turns each URL into a banner
 * model and hands the list to the banner. The page adapter set in initViews loads each page's URL
 * into a PhotoView, showing a progress bar until the load ends. onSaveInstanceState writes both
 * values under the same keys the intent uses, so a recreated activity shows the same list and
 * index.
 */
package com.lorrenix.bentley.basic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bm.library.PhotoView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

/*
 *Description: 图片浏览
 */
public class ShowPicActivity extends AbsActivity {
    XBanner banner;
    ArrayList<String> picList;
    int showPosition;

    /**
     * The extra keys here must match those read in loadArguments and written in
     * onSaveInstanceState.
     */
    public static Intent createIntent(Context context, ArrayList<String> urlList, int showPosition) {
        Intent intent = new Intent(context, ShowPicActivity.class);
        intent.putStringArrayListExtra("extra_pic_list", urlList);
        intent.putExtra("extra_pic_show_position", showPosition);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_pic;
    }


    @Override
    protected void initViews() {
        super.initViews();
        banner = findViewById(R.id.xBanner);
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, android.view.View view, int position) {
                // The progress bar and PhotoView are looked up in the page view passed in, so each
                // page has its own pair.
                final View progressBar = view.findViewById(R.id.progress_bar);
                progressBar.setVisibility(View.VISIBLE);
                final PhotoView photoView = view.findViewById(R.id.photoView);
                photoView.enable();
                ImageLoader.getRequests(banner.getContext())
                        .load((String) ((BaseBannerInfo) model).getXBannerUrl())
                        .placeholder(R.color.white)
                        .transition(new DrawableTransitionOptions().crossFade())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e,
                                                       Object model, Target<Drawable> target,
                                                       boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Both callbacks only hide the progress bar; returning false lets
                                // Glide go on to apply the failure or the loaded drawable to the
                                // PhotoView itself.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(photoView);
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Must run before onReload, which builds the pages from picList and showPosition.
        loadArguments(savedInstanceState);

        setTitleText("");
        onReload();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("extra_pic_list", picList);
        outState.putInt("extra_pic_show_position", showPosition);
    }

    private void loadArguments(Bundle savedInstanceState) {
        // Saved state wins, so a recreated activity restores what onSaveInstanceState stored
        // rather than rereading the intent; a missing position extra defaults to 0.
        if (null != savedInstanceState) {
            picList = savedInstanceState.getStringArrayList("extra_pic_list");
            showPosition = savedInstanceState.getInt("extra_pic_show_position");
        } else {
            picList = getIntent().getStringArrayListExtra("extra_pic_list");
            showPosition = getIntent().getIntExtra("extra_pic_show_position", 0);
        }
    }

    @Override
    protected void onReload() {
        super.onReload();

        List<BaseBannerInfo> models = new ArrayList<>();
        // A null list, for example when the extra was never set, leaves models empty and the
        // banner gets no pages.
        if (picList != null) {
            // Each model keeps its own final picUrl, which its getXBannerUrl() returns.
            for (final String picUrl : picList) {
                BaseBannerInfo aModel = new BaseBannerInfo() {
                    @Override
                    public Object getXBannerUrl() {
                        return picUrl;
                    }

                    @Override
                    public String getXBannerTitle() {
                        return null;
                    }
                };
                models.add(aModel);
            }
        }

        banner.setBannerData(R.layout.layout_scan_photo_item, models);
        // Jumps to the start page after the data is set; the stored index is passed to the pager
        // unchanged.
        banner.getViewPager().setCurrentItem(showPosition);
    }
}
