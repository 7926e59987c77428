/*
 * Once the shared login flow reports a signed-in user, swaps this activity's content area for the
 * fragment supplied by the source module, so the source screen replaces the login form in place.
 */
package com.lorrenix.bentley.source.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.basicbiz.login.AbstractLoginActivity;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

public class SourceLoginActivity extends AbstractLoginActivity {
    @Override
    protected void onLoggedIn(UserInfo user) {
        // Views are cleared first so that nothing from the login form stays under the fragment
        // placed into the same container.
        contentLayout.removeAllViews();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            Fragment fragment = ModuleLocator.getSourceModule().getSourceFragment();
            // commitAllowingStateLoss lets the replace go through even if the callback arrives
            // after state has been saved.
            transaction.replace(contentLayout.getId(), fragment)
                    .commitAllowingStateLoss();
        } catch (ModuleNotAssembledException e) {
            // When the source module is not assembled, the exception is only printed and the
            // cleared content area stays empty.
            e.printStackTrace();
        }
    }
}
