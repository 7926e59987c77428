/*
 * Once the user is logged in, clears the content layout and fills it with the seek fragment
 * supplied by the seek module.
 */
package com.lorrenix.bentley.seek.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.basicbiz.login.AbstractLoginActivity;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

public class SeekEntranceActivity extends AbstractLoginActivity {
    @Override
    protected void onLoggedIn(UserInfo userInfo) {
        contentLayout.removeAllViews();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        try {
            Fragment fragment = ModuleLocator.getSeekModule().getSeekFragment();
            // commitAllowingStateLoss lets the replace proceed even after the activity's state has
            // been saved, though the change may be lost on restore.
            transaction.replace(contentLayout.getId(), fragment).commitAllowingStateLoss();
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }
}
