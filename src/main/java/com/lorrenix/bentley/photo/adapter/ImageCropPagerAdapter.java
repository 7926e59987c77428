/*
 * Supplies one ImageCropFragment per image path to a ViewPager, and every page uses the same
 * cropType. addPaths appends to the list, and getCount and getItem read from it by position, with
 * a new fragment built each time getItem is called.
 */
package com.lorrenix.bentley.photo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrenix.bentley.photo.fragment.ImageCropFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageCropPagerAdapter extends FragmentPagerAdapter {

    private List<String> paths = new ArrayList<>();
    private String cropType;

    public ImageCropPagerAdapter(FragmentManager fm, String cropType) {
        super(fm);

        this.cropType = cropType;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageCropFragment.newInstance(paths.get(position), cropType);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    public void addPaths(List<String> paths) {
        this.paths.addAll(paths);
    }
}
