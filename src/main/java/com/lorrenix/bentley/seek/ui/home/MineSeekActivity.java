/*
 * Hosts the personal seek screen: it sets the toolbar title and adds a new MineSeekFragment to the
 * content_view container.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.seek.R;

public class MineSeekActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        setToolbarTitle("我的寻车");
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content_view, MineSeekFragment.newInstance());
        ft.commit();
    }


}
