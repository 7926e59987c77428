/*
 * Multi-select list of car series. initViews restores the preselected series and the limit from
 * arguments, then fetches the full series list; each load or search redraws one checkbox row per
 * series whose name contains the keyword. Clicks add to or remove from the selected list and
 * refuse additions once maxCount is reached. Callers read the result through getSelectedSeries.
 */
package com.lorrenix.bentley.dms.fragment;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.entry.model.DmsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 意向车系多选：列出车系，按关键字过滤，最多选 maxCount 个
 */
public class SeriesFragment extends AbsFragment {

    /**
     * Every series from the last load; it is cleared and refilled on each result.
     */
    private final List<SeriesInfo> allSeries = new ArrayList<>();
    /**
     * Replaced by the list from arguments when one is present. Rows are matched against it with
     * contains and remove, so this relies on SeriesInfo equality.
     */
    private ArrayList<SeriesInfo> selected = new ArrayList<>();
    private int maxCount;
    /**
     * The empty keyword matches every name, since every string contains the empty string.
     */
    private String keyword = "";

    /**
     * The three flags are passed by the caller; this list reads none of them.
     */
    public static SeriesFragment newInstance(ArrayList<SeriesInfo> selected, int maxCount, boolean flag1, boolean flag2, boolean flag3) {
        SeriesFragment fragment = new SeriesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("selected_series", selected);
        args.putInt("max_series", maxCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dms_fragment_series;
    }

    @Override
    protected void initViews() {
        ArrayList<SeriesInfo> list = getArguments().getParcelableArrayList("selected_series");
        if (list != null) {
            selected = list;
        }
        // getInt yields 0 when the key is absent, and with a limit of 0 no series can be added.
        maxCount = getArguments().getInt("max_series");
        // Errors go through the transformer to a default handler; a successful list goes to
        // onSeriesLoaded.
        subscriptions.add(ClientService.getInstance().getSeriesList(new DmsRequest())
                .compose(ErrorTransformer.create(getActivity(), new DefaultErrorHandler()))
                .subscribe(this::onSeriesLoaded));
    }

    @Override
    public void lazyLoad() {
    }

    private void onSeriesLoaded(List<SeriesInfo> series) {
        allSeries.clear();
        // A null result leaves the list empty, so no rows are drawn.
        if (series != null) {
            allSeries.addAll(series);
        }
        showSeries();
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Before the view exists only the keyword is stored, and the next load applies it.
        if (contentView != null) {
            showSeries();
        }
    }

    public ArrayList<SeriesInfo> getSelectedSeries() {
        return selected;
    }

    private void showSeries() {
        LinearLayout listView = findView(R.id.layout_series);
        listView.removeAllViews();
        for (SeriesInfo info : allSeries) {
            // Rows with no name are skipped. The match is a case-sensitive substring test.
            if (info.seriesName == null || !info.seriesName.contains(keyword)) {
                continue;
            }
            CheckBox row = new CheckBox(getContext());
            row.setText(info.seriesName);
            // The checked state comes from the shared selected list, so choices survive a redraw
            // after a search.
            row.setChecked(selected.contains(info));
            row.setOnClickListener(v -> onSeriesClick(row, info));
            listView.addView(row);
        }
    }

    private void onSeriesClick(CheckBox row, SeriesInfo info) {
        // The checkbox has already toggled when its click listener runs, so isChecked gives the
        // new state.
        if (!row.isChecked()) {
            selected.remove(info);
        } else if (selected.size() >= maxCount) {
            row.setChecked(false);
            ToastUtils.show("最多选择" + maxCount + "个车系");
        } else {
            selected.add(info);
        }
    }
}
