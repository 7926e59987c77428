/*
 * Hosts the multi-step car selection screen and returns the pick to a caller. launch starts the
 * given activity class with a SelectOption extra. If an action is supplied, it also subscribes the
 * calling activity to SelectEvent on RxBus, so each posted item is run through the caller's
 * ItemConverter. onCreate reads the option and starts a SourceChoosePresenter, which shows each
 * step through replaceFragment. Back presses are routed to the presenter, which calls popOrFinish.
 * onSpecSelected posts the SelectEvent and closes the screen.
 */
package com.lorrenix.bentley.basicbiz.carselect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import rx.functions.Action1;

import java.io.Serializable;

/**
 * @描述 选择车型外层Activity
 */
@SuppressLint("Registered")
public class ModelSelectBaseActivity extends BaseFragmentActivity {

    /**
     * Intent extra key shared by launch, which writes it, and readOption, which reads it.
     */
    private static final String SELECT_OPTION = "select_option";

    private SourceChoosePresenter presenter;

    private FragmentManager fragmentManager;

    private SelectOption option;

    /**
     * Serializable so it can be passed as an Intent extra. Both show flags default to true.
     */
    public static class SelectOption implements Serializable {

        public int mSelectType;

        /**
         * 是否展示全部车型
         */
        public boolean mShowSelectNoneModel = true;

        /**
         * 是否展示自定义车型
         */
        public boolean mShowCustomModel = true;

        public SelectOption(int selectType) {
            this.mSelectType = selectType;
        }

        public SelectOption setShowSelectNoneModel(boolean showSelectNoneModel) {
            mShowSelectNoneModel = showSelectNoneModel;
            return this;
        }

        public SelectOption setShowCustomModel(boolean showCustomModel) {
            mShowCustomModel = showCustomModel;
            return this;
        }
    }

    // 构造 Intent
    @SuppressWarnings("unchecked")
    public static <T> void launch(Context context, Class toActivity,
                                  @NonNull SelectOption option,
                                  @NonNull ItemConverter<T> converter,
                                  final Action1<T> selectAction) {
        // If the context is not a BaseFragmentActivity, nothing happens: no activity is started
        // and no subscription is made.
        if (context instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) context;
            Intent intent = new Intent(activity, toActivity);
            intent.putExtra(SELECT_OPTION, option);
            activity.startActivity(intent);
            if (selectAction != null) {
                // The subscription is registered on the caller activity, not on this screen. It
                // receives any SelectEvent posted on the bus and converts its item before calling
                // selectAction.
                activity.addSubscription(RxBus.getInstance().subscribe(SelectEvent.class,
                        value -> selectAction.call(converter.convert(value.item))));
            }
        }
    }

    /**
     * 将选中的车型转换为调用方需要的类型
     */
    public interface ItemConverter<T> {
        T convert(CarModel item);
    }

    /**
     * Skips super, so no fragment or view state is saved. Steps are not restored after the
     * activity is recreated.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_choose);
        readOption();
        initPresenter();
    }

    /**
     * A missing extra, or one that reads as null, falls back to SelectOption(1) with both show
     * flags true.
     */
    private void readOption() {
        if (getIntent().hasExtra(SELECT_OPTION)) {
            option = (SelectOption) getIntent().getSerializableExtra(SELECT_OPTION);
        }
        // 没有读到Option参数时使用默认选项
        if (option == null) {
            option = new SelectOption(1);
        }
    }

    private void initPresenter() {
        fragmentManager = getSupportFragmentManager();
        presenter = new SourceChoosePresenter(this, option);
        presenter.start();
    }

    @Override
    public void onBackPressed() {
        // Does not call super. Back handling goes through the presenter and popOrFinish, not the
        // default behavior.
        presenter.onBack();
    }

    public void replaceFragment(Fragment newFragment, String tag) {
        if (newFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A fragment tagged "选择车规" is swapped in without animation. Every other step slides in
            // from the right and slides out when popped.
            if (!"选择车规".equals(tag)) {
                transaction.setCustomAnimations(R.animator.fragment_slide_right_enter,
                        0, 0, R.animator.fragment_slide_right_exit);
            }
            // The tag is both the fragment tag and the back-stack name. commitAllowingStateLoss
            // lets the replace go ahead even after state has been saved.
            transaction.replace(R.id.fragment_container, newFragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    public void popOrFinish() {
        // Every step, including the first, is added to the back stack. A count of 1 therefore
        // means only the first step is showing; popping it would leave the container empty, so the
        // screen finishes instead.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Posts before finish so the subscriber set up in launch receives the pick.
     */
    public void onSpecSelected(CarModel model) {
        SelectEvent evt = new SelectEvent();
        evt.item = model;
        RxBus.getInstance().post(evt);
        finish();
    }

}
