/*
 * Shows the SMS templates of one category as a vertical list of tappable rows, and a tap hands
 * that template to the hosting MsgListActivity through onModelPicked. Templates arrive through
 * newInstance or later through setData. setData redraws at once only if the content view exists;
 * otherwise initViews draws the stored list.
 */
package com.lorrenix.bentley.dms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.msm.MsgListActivity;
import com.lorrenix.bentley.dms.domain.MsgModelDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类下的短信模板，点选即选用
 */
public class MsgModelListFragment extends AbsFragment {

    /**
     * Starts as an empty list so showModels has something to iterate before any data is supplied.
     */
    private List<MsgModelDetail> models = new ArrayList<>();

    public static MsgModelListFragment newInstance(Integer type, ArrayList<MsgModelDetail> models) {
        MsgModelListFragment fragment = new MsgModelListFragment();
        Bundle args = new Bundle();
        // Only the type goes into the arguments bundle; the template list lives in this instance's
        // field alone.
        args.putSerializable("type", type);
        fragment.setArguments(args);
        fragment.models = models;
        return fragment;
    }

    public void setTabIndex(int index) {
        setPosition(index);
    }

    public void setData(List<MsgModelDetail> models) {
        this.models = models;
        // Before the view is created, storing the list is enough, because initViews will draw it.
        if (contentView != null) {
            showModels();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dms_fragment_msg_model_list;
    }

    @Override
    protected void initViews() {
        showModels();
    }

    @Override
    public void lazyLoad() {
    }

    private void showModels() {
        LinearLayout listView = findView(R.id.layout_models);
        // Old rows are removed first, so each call replaces the list instead of appending to it.
        listView.removeAllViews();
        for (MsgModelDetail model : models) {
            // Inflated against the list for layout params but not attached; it is added explicitly
            // below.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.dms_item_msg_model, listView, false);
            ((TextView) item.findViewById(R.id.tv_title)).setText(model.title);
            ((TextView) item.findViewById(R.id.tv_content)).setText(model.content);
            // The cast requires the hosting activity to be a MsgListActivity.
            item.setOnClickListener(v -> ((MsgListActivity) getActivity()).onModelPicked(model));
            listView.addView(item);
        }
        showContent();
    }
}
