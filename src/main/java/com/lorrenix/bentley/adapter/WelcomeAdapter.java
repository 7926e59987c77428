/*
 * Supplies the pages of the welcome pager, one image per page, in the order of resIds. Each page
 * is a WelcomeFragment that receives its drawable through its arguments and shows it in a single
 * ImageView.
 */
package com.lorrenix.bentley.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrenix.bentley.R;

public class WelcomeAdapter extends FragmentPagerAdapter {
    /**
     * Page order and page count both come from this array; getItem indexes it directly, so
     * position must be below its length.
     */
    private int[] resIds = {
            R.drawable.icon_welcome_2,
            R.drawable.icon_welcome_3
    };

    public WelcomeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        // This key must match the one that WelcomeFragment reads.
        bundle.putInt("extra_res", resIds[position]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    /**
     * Public and static so the framework can recreate it, along with its arguments, after a
     * restore.
     */
    public static class WelcomeFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_welcome, container, false);
            ImageView welcomeView = view.findViewById(R.id.iv_welcome);
            // With no arguments, the image view keeps whatever the layout sets.
            if (getArguments() != null) {
                welcomeView.setImageResource(getArguments().getInt("extra_res"));
            }
            return view;
        }
    }
}
