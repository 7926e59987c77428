/*
 * Renders a horizontal row of filter tabs, each with a title and an arrow, plus a count badge on
 * the filterType -1 tab. The displayed title decides the default look: four fixed labels get the
 * plain style, and any other text gets the highlighted style with the arrow flipped. The tab at
 * selectedPosition always ends with the selected style. Taps go through dispatchItemClick unless
 * clicksBlocked is set.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.source.R;

public class SkuFilterTabAdapter extends BaseRecyclerAdapter<FilterInfo, SkuFilterTabAdapter.TabHolder> {
    private boolean clicksBlocked = false;
    /**
     * Position of the selected tab, -1 for none; setSelectedPosition and setBadgeCount both rebind
     * every row so the styles follow at once.
     */
    private int selectedPosition = -1;
    private int badgeCount = 0;

    public SkuFilterTabAdapter(Context context) {
        super(context);
    }

    public void setClicksBlocked(boolean clicksBlocked) {
        this.clicksBlocked = clicksBlocked;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        FilterInfo info = items.get(position);
        // A tab whose name equals this fixed string, and which is not the last tab, shows a label
        // chosen by filterType; types other than 1, 3, 11 and 7 keep the name.
        if("全部".equals(info.filterName)&&position<getItems().size()-1){
            if(info.filterType==1){
                holder.titleView.setText("车规");
            }else if(info.filterType==3){
                holder.titleView.setText("外观");
            }else if(info.filterType==11){
                holder.titleView.setText("地区");
            }else if(info.filterType==7){
                holder.titleView.setText("车型");
            }else{
            holder.titleView.setText(info.filterName);}
        }else{
            if(info.filterName!=null) {
                // Names longer than four characters after trimming are cut to three characters
                // plus an ellipsis, so a six-character name shows its first three characters and
                // then "..."; a null name is set as is.
                if (info.filterName.trim().length() > 4) {
                    String showName = info.filterName.trim().substring(0, 3) + "...";
                    holder.titleView.setText(showName);
                } else {
                    holder.titleView.setText(info.filterName);
                }
            }else {
                holder.titleView.setText(info.filterName);
            }
        }

        // These cases must stay in step with the labels assigned above, because the style is
        // chosen from the displayed text, not from filterType.
        switch(holder.titleView.getText().toString().trim()){
            case "车规":
            case "外观":
            case "地区":
            case "车型":
                if(selectedPosition!=position) {
                    applyNormalStyle(holder);
                }
                break;
                default:
                if(selectedPosition!=position){
                    applyExpandedStyle(holder);
                }
                break;
        }

        // On the badge tab the count overrides the style chosen above: a positive count shows the
        // number with the highlighted style, and zero or less hides it and restores the plain
        // style.
        if (info.filterType == -1) {
            if (badgeCount > 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(String.valueOf(badgeCount));
                applyExpandedStyle(holder);
            } else {
                holder.countView.setVisibility(View.GONE);
                applyNormalStyle(holder);
            }
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        // Applied last so the selected tab looks selected whatever the earlier steps chose.
        if (selectedPosition == position ) {
            applySelectedStyle(holder);
        }

         // Clicks are ignored while the flag is set
         holder.itemView.setOnClickListener(v -> {
            if (!clicksBlocked) {
                dispatchItemClick(position);
            }
        });

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Up to four tabs share the screen width equally, for example 1080 px over 4 tabs gives
        // 270 px each; with more tabs each gets a fixed 85 dp.
        if (getItemCount() <= 4) {
            layoutParams.width = ScreenUtil.getScreenWidth(getContext()) / getItemCount();
        } else {
            layoutParams.width = DensityUtils.dpToPx(85.0F);
        }
    }

    private void applySelectedStyle(TabHolder holder) {
        holder.arrowView.setSelected(true);
        holder.titleView.setSelected(true);
        holder.arrowView.setRotation(0);
    }

    private void applyExpandedStyle(TabHolder holder) {
        holder.arrowView.setSelected(true);
        holder.arrowView.setRotation(180);
        holder.titleView.setSelected(true);
    }

    private void applyNormalStyle(TabHolder holder) {
        holder.arrowView.setSelected(false);
        holder.arrowView.setRotation(0);
        holder.titleView.setSelected(false);
    }

    static class TabHolder extends BaseViewHolder {
        TextView titleView, countView;
        ImageView arrowView;

        TabHolder(ViewGroup parent) {
            super(parent, R.layout.source_item_sku_filter_tab);
            titleView = itemView.findViewById(R.id.tv_filter);
            arrowView = itemView.findViewById(R.id.iv_filter);
            countView = itemView.findViewById(R.id.tv_num);
        }
    }
}
