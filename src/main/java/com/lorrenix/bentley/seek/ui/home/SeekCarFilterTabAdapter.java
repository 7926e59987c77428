/*
 * Binds the tabs of a filter bar: each FilterInfo becomes a label with an arrow icon. Its text and
 * styling depend on the adapter's filterType mode and on which position is selected. An entry
 * named 全部, unless it is the last item, shows a placeholder name for its filter type, and long
 * names are shortened. Placeholder labels draw unhighlighted, and chosen values draw highlighted
 * with a turned icon. A click notifies the base adapter's listeners and toggles that position as
 * the selected one, and each selection change redraws every row.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.seek.R;

/**
 * 首页的寻车筛选Tab的适配器
 */

public class SeekCarFilterTabAdapter extends BaseRecyclerAdapter<FilterInfo, RecyclerView.ViewHolder> {
    /**
     * -1 means no tab is selected; dispatchItemClick and clearSelection can set it back to this.
     */
    private int selectedPosition = -1;
    /**
     * Label mode fixed at construction. Mode 1 uses the 全部, 地区, 外观 and 车系 placeholders, and modes
     * 4 and 8 use 全部 or 状态. Any other mode sets no text in bindTab.
     */
    private  int filterType = 1;
    /**
     * Applied to the enabled state of the icon and text, and checked by the click handler set in
     * bindTab.
     */
    private  boolean itemsEnabled = false;

    //给itemView 实行点击事件
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((TabViewHolder) holder, position); // 绑定数据
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);// 事例化tab
    }
    public SeekCarFilterTabAdapter(Context context,int filterType){
        super(context);
        this.filterType = filterType;
    }
    // 切换itemView 使能
    public void setItemsEnabled(boolean enable){
        // No notify here, so rows change only when they are next bound.
        itemsEnabled = enable;
    }
    // 设置选中位置
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    // 初始化View
    public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.seek_item_sku_filter_tab, parent, false);
        return new TabViewHolder(v);
    }

    // 绑定数据
    public void bindTab(TabViewHolder holder, int position) {
        FilterInfo info = items.get(position); // 获取到一个筛选数据
        switch (filterType){
            case  1:{
                // An entry named 全部 gets a placeholder unless it is the last item, which keeps its
                // own name.
                if("全部".equals(info.filterName) && position < getItems().size() -1 ) {
                    // 按筛选类型显示标签名
                    if(info.filterType == 18){
                        holder.filterText.setText("全部");
                    }else if(info.filterType == 15){
                        holder.filterText.setText("地区");
                    }else if(info.filterType == 3){
                        holder.filterText.setText("外观");
                    }else{
                        holder.filterText.setText("车系");
                    }
                }else{
                    // A name longer than 4 characters after trimming keeps its first 3 plus an
                    // ellipsis: a 5-character name ABCDE shows as ABC..., while a 4-character name
                    // is shown in full.
                    if(info.filterName!=null && info.filterName.trim().length()>4){
                        holder.filterText.setText(info.filterName.trim().substring(0,3)+"...");
                    }else{
                        holder.filterText.setText(info.filterName);
                    }
                }
            }break;
            case 4:
            case 8:{
                if("全部".equals(info.filterName) && position < getItems().size() -1 ) {
                    // 按筛选类型显示标签名
                    if(info.filterType == 18){
                        holder.filterText.setText("全部");
                    }else{
                        holder.filterText.setText("状态");
                    }
                }else{
                    if(info.filterName!=null && info.filterName.trim().length()>4){
                        holder.filterText.setText(info.filterName.trim().substring(0,3)+"...");
                    }else{
                        holder.filterText.setText(info.filterName);
                    }
                }
            }break;

        }
        // Styling keys on the shown text. Placeholder labels draw unhighlighted with the icon at
        // 0°, and any other text draws highlighted with the icon at 180°. 寻车类型 and 寻车状态 are 4
        // characters long, so a filterName with that text arrives here unshortened. The 全部
        // placeholder used for type 18 is not listed, so it draws highlighted.
        switch (holder.filterText.getText().toString().trim()){
            case "寻车类型":
            case "寻车状态":
            case "状态":
            case "地区":
            case "外观":
            case "车系":{
                if (selectedPosition != position) {
                    showCollapsed(holder);
                }
            }break;
            default:{
                if (selectedPosition != position) {
                    showExpanded(holder);
                }
            }
        }
        //默认切换为使能
        holder.filterIcon.setEnabled(itemsEnabled);
        holder.filterText.setEnabled(itemsEnabled);

        // The selected position overrides both styles: it draws highlighted with the icon back at
        // 0°.
        if (selectedPosition == position) {
            showSelected(holder);
        }
        // The position is captured at bind time; every selection change calls
        // notifyDataSetChanged, which rebinds all rows with current positions.
        holder.itemView.setOnClickListener(v -> {
            if(!itemsEnabled) {
                dispatchItemClick(position);
            }
        });
    }

    private void showSelected(TabViewHolder holder) {
        holder.filterIcon.setSelected(true);
        holder.filterText.setSelected(true);
        holder.filterIcon.setRotation(0);

    }

    private void showExpanded(TabViewHolder holder) {
        holder.filterIcon.setSelected(true);
        holder.filterIcon.setRotation(180);
        holder.filterText.setSelected(true);

    }

    private void showCollapsed(TabViewHolder holder) {
        holder.filterIcon.setSelected(false);
        holder.filterIcon.setRotation(0);
        holder.filterText.setSelected(false);

    }

    @Override
    protected void dispatchItemClick(int position) {
        // Listeners are notified before the selection changes. A second click on the selected tab
        // clears it to -1.
        super.dispatchItemClick(position);
        if (selectedPosition != position) {
            selectedPosition = position;
        } else {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView filterText;
        ImageView filterIcon;
        TextView countText;

        private void bindViews(View root) {
            filterText = (TextView) root.findViewById(R.id.tv_filter);
            filterIcon = (ImageView) root.findViewById(R.id.iv_filter);
            countText = (TextView) root.findViewById(R.id.tv_num);
        }

        public TabViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }
}
