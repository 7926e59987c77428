/*
 * Intro page of the apply flow. When the can_apply argument is true the button reads 申请开通 and is
 * enabled; otherwise it reads 审核中 and is disabled. A tap asks the host DmsApplyActivity to show
 * the application form.
 */
package com.lorrenix.bentley.dms.fragment.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.apply.DmsApplyActivity;

/**
 * DMS 介绍页：可申请时有“申请开通”按钮，待审核时显示审核中
 */
public class IntroFragment extends AbsFragment {

    public static final String TAG = "IntroFragment";

    public static IntroFragment newInstance(boolean canApply) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putBoolean("can_apply", canApply);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dms_fragment_apply_intro;
    }

    @Override
    protected void initViews() {
        boolean canApply = getArguments().getBoolean("can_apply");
        TextView apply = findView(R.id.btn_apply);
        apply.setText(canApply ? "申请开通" : "审核中");
        // The listener is attached either way, but a disabled view does not deliver clicks, so
        // only the enabled state opens the form.
        apply.setEnabled(canApply);
        apply.setOnClickListener(v -> ((DmsApplyActivity) getActivity()).showApplyForm());
    }

    @Override
    public void lazyLoad() {
    }
}
