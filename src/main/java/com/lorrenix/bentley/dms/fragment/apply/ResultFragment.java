/*
 * Shows the message of an ApplyInfo passed in arguments and lets the user go back to the
 * application form through the host DmsApplyActivity.
 */
package com.lorrenix.bentley.dms.fragment.apply;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.apply.DmsApplyActivity;
import com.lorrenix.bentley.dms.domain.ApplyInfo;

/**
 * 申请结果页：显示结果提示，可重新填写申请
 */
public class ResultFragment extends AbsFragment {

    public static final String TAG = "ResultFragment";

    public static ResultFragment newInstance(ApplyInfo applyInfo) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("apply_info", applyInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dms_fragment_apply_result;
    }

    @Override
    protected void initViews() {
        // Expects the ApplyInfo that newInstance stores under apply_info; its message is read
        // directly.
        ApplyInfo info = (ApplyInfo) getArguments().getSerializable("apply_info");
        ((TextView) findView(R.id.tv_message)).setText(info.message);
        // The cast requires the hosting activity to be DmsApplyActivity.
        findView(R.id.btn_apply).setOnClickListener(v -> ((DmsApplyActivity) getActivity()).showApplyForm());
    }

    @Override
    public void lazyLoad() {
    }
}
