/*
 * Holds a paged list of clues waiting to be assigned, with a select mode in which each row shows a
 * checkbox. The selection is a set of clue ids shared by all rows, and every change is reported
 * through notifySelect. Paging runs through the load-more listener: init wires it to the footer,
 * setData appends a page and stops loading once total is reached, and refreshAll clears the list
 * and asks for the first page again.
 */
package com.lorrenix.bentley.dms.adapter.clue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.ClueItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 待分配线索列表；选择模式下每行有勾选框，勾选变化时报告是否全选与选中数
 */
public class ClueAssignAdapter extends PullRecyclerAdapter<ClueItem> {

    public interface SelectListener {
        void onSelectChanged(boolean allSelected, int count);
    }

    /**
     * Ids rather than positions, so a row keeps its tick when views are recycled or pages are
     * appended.
     */
    private final Set<Long> selectedIds = new HashSet<>();
    private SelectListener selectListener;
    private OnMoreListener loadMoreListener;
    private boolean selectMode;
    private int total;

    public ClueAssignAdapter(Context context) {
        super(context);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setLoadMoreListener(OnMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /** 加载更多与没有更多的底部 */
    public void init() {
        // loadMoreListener must be set before the footer fires or refreshAll runs, as both call it
        // without a null check.
        setFooterLayout(R.layout.view_item_load_more, () -> loadMoreListener.onLoadMore());
        setNoMoreView(R.layout.view_item_no_more);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void showCheckbox() {
        setSelectMode(true);
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** 追加一页；数量达到总数时不再加载 */
    public void setData(List<ClueItem> list) {
        addAll(list);
        // total starts at 0, so without setTotal the first page already stops loading; with total
        // 25 and pages of 10, loading stops after the third page.
        if (getCount() >= total) {
            stopMore();
        }
    }

    /** 分配后从第一页重新加载 */
    public void refreshAll() {
        // Clearing the selection first reports a count of 0 to the listener before the rows go
        // away.
        selectAll(false);
        clear();
        loadMoreListener.onLoadMore();
    }

    public void selectAll(boolean all) {
        selectedIds.clear();
        if (all) {
            for (ClueItem item : getAllData()) {
                selectedIds.add(item.clueId);
            }
        }
        notifyDataSetChanged();
        notifySelect();
    }

    public List<Long> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    private void notifySelect() {
        if (selectListener != null) {
            // All selected only when there are rows and every one is ticked: 3 of 3 gives true, 0
            // rows gives false, and rows appended after selectAll(true) make it false.
            selectListener.onSelectChanged(getCount() > 0 && selectedIds.size() == getCount(), selectedIds.size());
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ClueItem>(parent, R.layout.dms_item_clue_assign) {
            @Override
            public void setData(ClueItem item) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.name);
                ((TextView) itemView.findViewById(R.id.tv_intention)).setText(item.intention);
                CheckBox checkBox = itemView.findViewById(R.id.cb_select);
                checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                // Detach the old listener before setChecked, or restoring a recycled row's state
                // would fire the previous row's callback and change the selection.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(selectedIds.contains(item.clueId));
                checkBox.setOnCheckedChangeListener((button, checked) -> {
                    if (checked) {
                        selectedIds.add(item.clueId);
                    } else {
                        selectedIds.remove(item.clueId);
                    }
                    notifySelect();
                });
            }
        };
    }
}
