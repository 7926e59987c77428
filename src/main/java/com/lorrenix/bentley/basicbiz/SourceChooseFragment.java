/*
 * Fragment that shows a titled selection list and leaves loading, selection and cancelling to its
 * host BaseChooseActivity. onCreateView builds the views and the recycler, then at once asks the
 * activity to load data with the progress view showing. The activity then fills the list through
 * showItems or addItem, or calls showEmpty to show the error layout, whose reload button starts
 * loading again.
 */
package com.lorrenix.bentley.basicbiz;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.model.NamedAttrIterator;

import java.util.List;

/**
 * @description: 业务相关公用 single source 选择
 */

public class SourceChooseFragment extends AbsBasePagerFragment implements BaseRecyclerAdapter.OnItemClickListener {
    private TextView titleView;
    private EasyRecyclerView recyclerView;
    private SourceChooseAdapter adapter;
    /**
     * Set only when the host is a BaseChooseActivity and cleared on detach; cancel, reload and
     * item clicks call it without a null check, so they need an attached choose activity.
     */
    private BaseChooseActivity chooseActivity;

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_choose);
    }

    private void setupLeftButton(View view) {
        view.findViewById(R.id.left_btn).setOnClickListener(v -> onCancelClick());
    }

    public void onCancelClick() {
        chooseActivity.cancelChoose();
    }

    /**
     * The title goes into the arguments so it survives fragment recreation and is read back in
     * setupRecycler.
     */
    public static SourceChooseFragment newInstance(String title) {
        SourceChooseFragment fragment = new SourceChooseFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseChooseActivity) {
            chooseActivity = (BaseChooseActivity) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.source_fragment_source_choose, container, false);
        bindViews(view);
        setupLeftButton(view);
        setupRecycler();
        return view;
    }

    private void setupRecycler() {
        // getArguments() is null unless the fragment was created through newInstance or given
        // arguments some other way.
        String title = getArguments().getString("title");
        titleView.setText(getString(R.string.source_choose_title, title));
        recyclerView.setLayoutManager(createVerticalLayoutManager());
        recyclerView.setErrorView(R.layout.view_error);
        recyclerView.setProgressView(R.layout.view_progress);
        // The reload button is looked up after the error layout is set, and retries loading with
        // the progress view shown.
        recyclerView.findViewById(R.id.reload).setOnClickListener(v -> reloadData());
        adapter = new SourceChooseAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Loading starts as soon as the view exists, which relies on onAttach having set
        // chooseActivity.
        reloadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        chooseActivity = null;
    }

    public void reloadData() {
        recyclerView.showProgress();
        chooseActivity.loadData();
    }

    @Override
    public void onItemClick(int position) {
        this.chooseActivity.onItemSelected(position);
    }


    public void showItems(List items) {
        if (adapter != null) {
            // Clearing first makes this replace the list; before onCreateView creates the adapter
            // the call does nothing.
            adapter.clearItems();
            adapter.setItems(items);
            recyclerView.showRecycler();
        }
    }

    public void addItem(NamedAttrIterator item) {
        // Unlike showItems there is no null check, so this needs onCreateView to have run, and it
        // does not switch the recycler from progress to list.
        this.adapter.addItem(item);
    }

    public void setTitle(String title) {
        titleView.setText(getString(R.string.source_choose_title, title));
    }

    public void showEmpty() {
        // Switches the recycler to the error layout, whose reload button calls reloadData.
        recyclerView.showError();
    }
}
