/*
 * Supplies one ImagePreviewFragment per URL to a ViewPager, with a single watermark flag passed to
 * every page. addUrls appends to the list that getCount and getItem read by index, and getItem
 * builds a new fragment each time it is called.
 */
package com.lorrenix.bentley.photo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrenix.bentley.photo.fragment.ImagePreviewFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPagerAdapter extends FragmentPagerAdapter {
    private List<String> urls = new ArrayList<>();
    private boolean withWater;

    public ImageViewerPagerAdapter(FragmentManager fm, boolean withWaterMarker) {
        super(fm);

        withWater = withWaterMarker;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    public void addUrls(List<String> urls) {
        this.urls.addAll(urls);
    }

    @Override
    public Fragment getItem(int position) {
        return ImagePreviewFragment.newInstance(urls.get(position), withWater);
    }
}
