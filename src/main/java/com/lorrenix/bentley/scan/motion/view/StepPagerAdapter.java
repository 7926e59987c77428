/*
 * Gives one centred TextView page per entry of the motion sequence, showing that motion's name
 * from the scan_motion_names array. The page view is itself the key object, added on instantiate
 * and removed on destroy.
 */
package com.lorrenix.bentley.scan.motion.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorrenix.bentley.scan.R;

/**
 * 动作说明页：每个检测动作一页，显示该动作的名称
 */
public class StepPagerAdapter extends PagerAdapter {

    /**
     * Page position indexes this array.
     */
    private final int[] sequences;

    public StepPagerAdapter(int[] sequences) {
        this.sequences = sequences;
    }

    @Override
    public int getCount() {
        return sequences.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView view = new TextView(container.getContext());
        view.setGravity(Gravity.CENTER);
        String[] names = container.getResources().getStringArray(R.array.scan_motion_names);
        int motion = sequences[position];
        // A motion outside the array, such as 7 with five names or -1, shows a blank page instead
        // of throwing.
        view.setText(motion >= 0 && motion < names.length ? names[motion] : "");
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
