/*
 * Full-screen viewer that pages through a list of image URLs or paths, showing an indicator built
 * from the 1-based position and the total, plus an optional note per image. State comes from the
 * intent on first launch and from the saved bundle after recreation. onCreate must bind views,
 * then restore state, then build the pager, because the pager setup reads both the views and the
 * urls and titles lists. The page-change listener keeps currentIndex and the indicator in step,
 * and onSaveInstanceState writes the lists and the pager's current item back under the keys
 * restoreState reads.
 */
package com.lorrenix.bentley.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.adapter.ImageViewerPagerAdapter;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @desc 查看大图
 */

public class ImageViewerActivity extends BaseFragmentActivity {
    /**
     * Intent and bundle keys; the string forms (title, urls_str) hold several entries joined by
     * semicolons, and the list forms carry ArrayList<String> extras.
     */
    public static String extraTitle = "title";
    public static String extraTitleList = "title_list";
    public static String extraUrlsStr = "urls_str";
    public static String extraUrlsList = "urls_list";
    public static String extraCurIndex = "cur_index";
    public static String extraIsWater = "is_water";
    /**
     * Names that other screens use for the keys above. A single path or URL goes under
     * EXTRA_IMAGE_URL or EXTRA_PATH. The viewer tells a local file from a URL by the path itself,
     * and offers download for URLs only, so nothing reads EXTRA_IS_LOCAL or EXTRA_PREVIEW_ONLY.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IMAGES = "urls_list";
    public static final String EXTRA_IMAGE_LIST = "urls_list";
    public static final String EXTRA_IMAGE_URLS = "urls_list";
    public static final String EXTRA_PHOTOS = "urls_list";
    public static final String EXTRA_IMAGE_URL = "urls_str";
    public static final String EXTRA_PATH = "urls_str";
    public static final String EXTRA_POSITION = "cur_index";
    public static final String EXTRA_IS_LOCAL = "is_local";
    public static final String EXTRA_PREVIEW_ONLY = "preview_only";

    private ViewPager viewPager;
    private TextView indicatorView;
    private TextView noteView;
    private ArrayList<String> titles;
    private ArrayList<String> urls;
    private int currentIndex = 0;
    private boolean showWater = false;

    /**
     * Packs all images into one semicolon-joined string; for example "a.jpg;b.jpg" opens two pages
     * starting at the first, since no index is set.
     */
    public static Intent createIntent(Context context, String title, String imageUrls, boolean showWater) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(extraTitle, title);
        intent.putExtra(extraUrlsStr, imageUrls);
        intent.putExtra(extraIsWater, showWater);
        return intent;
    }

    @Override
    protected int getWindowBackgroundColor() {
        return ContextCompat.getColor(this, R.color.black);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        bindViews();
        restoreState(savedInstanceState);
        setupPager();
    }

    private void bindViews() {
        viewPager = (ViewPager) findView(R.id.view_pager);
        indicatorView = (TextView) findView(R.id.tv_indicator);
        noteView = (TextView) findView(R.id.tv_note);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            urls = savedInstanceState.getStringArrayList(extraUrlsList);
            titles = savedInstanceState.getStringArrayList(extraTitleList);
            currentIndex = savedInstanceState.getInt(extraCurIndex, 0);
            showWater = savedInstanceState.getBoolean(extraIsWater, false);
        } else {
            Intent intent = getIntent();
            // A non-blank urls_str wins over the urls_list extra; it is split on ';', so an entry
            // must not itself contain a semicolon.
            if (StringUtils.isNotBlank(intent.getStringExtra(extraUrlsStr))) {
                urls = new ArrayList<>(Arrays.asList(intent.getStringExtra(extraUrlsStr).split(";")));
            } else {
                urls = intent.getStringArrayListExtra(extraUrlsList);
            }

            // Titles follow the same precedence: the semicolon-split title string first, else the
            // title_list extra, which may be absent and leave titles null.
            if (StringUtils.isNotBlank(intent.getStringExtra(extraTitle))) {
                titles = new ArrayList<>(Arrays.asList(intent.getStringExtra(extraTitle).split(";")));
            } else {
                titles = intent.getStringArrayListExtra(extraTitleList);
            }

            currentIndex = intent.getIntExtra(extraCurIndex, 0);
            showWater = intent.getBooleanExtra(extraIsWater, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(extraUrlsList, urls);
        outState.putStringArrayList(extraTitleList, titles);
        // Saved under the list keys, so restoreState's bundle branch reads them back without
        // re-splitting any strings.
        outState.putInt(extraCurIndex, viewPager.getCurrentItem());
        outState.putBoolean(extraIsWater, showWater);
    }

    private void setupPager() {
        ImageViewerPagerAdapter imageViewerPagerAdapter = new ImageViewerPagerAdapter(getSupportFragmentManager(), showWater);
        imageViewerPagerAdapter.addUrls(urls);
        viewPager.setAdapter(imageViewerPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The indicator for the starting page is drawn directly here rather than relying on the
        // listener.
        viewPager.setCurrentItem(currentIndex);
        updateIndicator(currentIndex);
    }

    private void updateIndicator(int position) {
        // Shows the 1-based position against the total; for example page index 2 of five images
        // passes 3 and 5 to the format string.
        indicatorView.setText(getString(R.string.image_viewer_indicator,
                position + 1, urls.size()));
        if (titles != null && titles.size() > 0) {
            // Titles shorter than the image list are clamped to their last entry: with 3 titles
            // and 5 images, position 4 shows titles.get(2).
            noteView.setText(titles.get(position >= titles.size() ? titles.size() - 1 : position));
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sends the event to the window's views first and to onTouchEvent only if none consumed
        // it; unlike Activity's default, it skips the onUserInteraction call on ACTION_DOWN.
        return getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
    }

}
