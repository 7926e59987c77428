/*
 * Base activity for choose screens that hosts fragments in one container, putting each shown
 * fragment on the back stack with a slide animation. onCreate sets the layout, captures the
 * fragment manager, then calls initViews before initData. Subclasses supply views, data loading,
 * selection and cancel handling through the abstract hooks. The shared callback turns refusals and
 * failures into the chooseFragment error view.
 */
package com.lorrenix.bentley.basicbiz;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.callback.Callback;

/**
 * @description: 业务相关公用 chooseActivity
 */

public abstract class BaseChooseActivity extends BaseFragmentActivity {
    /**
     * Assigned in onCreate, so showFragment and goBack need onCreate to have run first.
     */
    private FragmentManager fragmentManager;
    /**
     * Set by subclasses and null-checked before the callback calls showEmpty on it.
     */
    protected SourceChooseFragment chooseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_choose);
        fragmentManager = getSupportFragmentManager();
        initViews();
        initData();
    }

    private int getContainerId() {
        return R.id.fragment_container;
    }

    public void showFragment(Fragment fragment) {
        if (fragment == null) return;
        // The class simple name serves as both the fragment tag and the back-stack name;
        // committing while allowing state loss lets this run even after state is saved, at the
        // cost of losing the transaction on restore.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.fragment_slide_right_enter, 0, 0, R.animator.fragment_slide_right_exit)
                .replace(getContainerId(), fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void goBack() {
        // Popping the last entry would leave the container empty, so the activity finishes
        // instead: with 2 entries it pops back to the first fragment, with 1 it closes.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * 返回chooseFragment 公用的base chooseLisitener
     */
    public Callback createChooseListener() {
        return new Callback() {
            @Override
            public void onRefused(String code, String message) {
                if (chooseFragment != null) {
                    chooseFragment.showEmpty();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (chooseFragment != null) {
                    chooseFragment.showEmpty();
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back is routed entirely to cancelChoose, so the fragment back stack is popped only if
        // the subclass calls goBack there.
        cancelChoose();
    }

    /**
     * 初始化数据的方法
     */
    abstract public void initData();

    abstract public void initViews();

    abstract public void onCustomTextEntered(String customText);

    abstract public void loadData();

    abstract public void onItemSelected(int position);

    abstract public void cancelChoose();


}
