/*
 * Lets the user pick stocked cars for an order, up to a cap set through setChooseCount. The picks
 * live in one set, and both selectAll and each row's tap handler change it. After every change,
 * all rows are redrawn and the optional listener gets the picked count and the cap. Rows show
 * frame number, sale status, business type and warehouse, and show arrival time and mass-loss
 * details only when present. Set the cap before selection starts, because it is read each time a
 * pick is made.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.trade.MassLossUrls;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.StockedCarDetail;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AllocatedCarAdapter extends BaseRecyclerAdapter<StockedCarDetail, AllocatedCarAdapter.AllocatedCarViewHolder> {

    public interface OnChooseCountChangeListener {
        void onChooseCountChanged(int selectedCount, int requiredCount);
    }

    // 本次订单需要的选车数量
    private int mChooseCount;
    /**
     * Chosen cars. Membership uses StockedCarDetail's equals and hashCode, so list items that
     * compare equal share one entry.
     */
    private Set<StockedCarDetail> carDetails = new HashSet<>();
    private OnChooseCountChangeListener mOnChooseCountChangeListener;

    public AllocatedCarAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the cap. Picks already made are not trimmed, and nothing is redrawn or reported.
     */
    public void setChooseCount(int chooseCount) {
        mChooseCount = chooseCount;
    }

    public void setOnChooseCountChangeListener(OnChooseCountChangeListener onChooseCountChangeListener) {
        mOnChooseCountChangeListener = onChooseCountChangeListener;
    }

    /**
     * Clears the picks, then, when selectAll is true, takes items from the top of the list up to
     * the cap. With 5 items and a cap of 3 the first 3 are picked; with 2 items and a cap of 3
     * both are. Passing false leaves nothing picked.
     */
    public void selectAll(boolean selectAll) {
        carDetails.clear();
        if (selectAll) {
            if (getDataSize() > mChooseCount) {
                for (int i = 0; i < mChooseCount; i++) {
                    carDetails.add(getItem(i));
                }
            } else {
                carDetails.addAll(getItems());
            }
        }
        // Every row is rebound so its choose mark matches the set, then the listener hears the new
        // count.
        notifyDataSetChanged();
        notifyChooseCountChanged();
    }

    private void notifyChooseCountChanged() {
        if (mOnChooseCountChangeListener != null) {
            mOnChooseCountChangeListener.onChooseCountChanged(carDetails.size(), mChooseCount);
        }
    }

    /**
     * Returns a fresh list, so changing it leaves the picks alone; its order follows the set, not
     * the adapter's list.
     */
    public List<StockedCarDetail> getSelectedItems() {
        return new ArrayList<>(carDetails);
    }

    @NonNull
    @Override
    public AllocatedCarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AllocatedCarViewHolder(parent, R.layout.trade_item_frame_choose);
    }

    @Override
    public void onBindViewHolder(@NonNull AllocatedCarViewHolder holder, int position) {
        StockedCarDetail detail = getItem(position);
        holder.bind(detail, carDetails.contains(detail));
        // Tapping a picked row unpicks it, and tapping any other row adds it only while fewer than
        // the cap are picked. With a cap of 2 and two picked, a third tap shows a toast and
        // returns before any redraw or report.
        holder.itemView.setOnClickListener(v -> {
            if (carDetails.contains(detail)) {
                carDetails.remove(detail);
            } else {
                if (carDetails.size() >= mChooseCount) {
                    ToastUtils.show("不能选择多于订单所需数量");
                    return;
                }
                carDetails.add(detail);
            }
            notifyDataSetChanged();
            notifyChooseCountChanged();
        });
    }

    static class AllocatedCarViewHolder extends BaseViewHolder<StockedCarDetail> {

        /**
         * These lookups run after the super constructor has inflated the layout, because Java runs
         * field initializers after super, so itemView is ready here.
         */
        ImageView chooseMark = (ImageView) itemView.findViewById(R.id.iv_choose_mark);
        TextView frameNo = (TextView) itemView.findViewById(R.id.tv_frame_no);
        TextView status = (TextView) itemView.findViewById(R.id.tv_status);
        TextView bizType = (TextView) itemView.findViewById(R.id.tv_biz_type);
        TextView warehouse = (TextView) itemView.findViewById(R.id.tv_warehouse);
        TextView arriveTime = (TextView) itemView.findViewById(R.id.tv_arrive_time);
        TextView massLose = (TextView) itemView.findViewById(R.id.tv_mass_lose);
        TextView massLoseDetailButton = (TextView) itemView.findViewById(R.id.btn_mass_lose_detail);
        View massLoseLayout = itemView.findViewById(R.id.layout_mass_lose);
        View arriveTimeLayout = itemView.findViewById(R.id.layout_arrive_time);

        AllocatedCarViewHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        public void bind(StockedCarDetail detail, boolean choose) {

            chooseMark.setSelected(choose);
            // 底盘号
            frameNo.setText(detail.carUnique);
            // 状态
            String state = detail.saleStatusDesc;
            status.setText(state);
            // 销售类型
            bizType.setText(detail.bizTypeDesc);
            // 仓库名称
            warehouse.setText(detail.warehouseName);
            // 到货时间
            if (StringUtils.isEmpty(detail.entryDateTime)) {
                // Both branches set visibility because holders are recycled; otherwise a row that
                // hid this layout would keep it hidden for the next car.
                arriveTimeLayout.setVisibility(View.GONE);
            } else {
                arriveTimeLayout.setVisibility(View.VISIBLE);
                arriveTime.setText(detail.entryDateTime);
            }

            // 流质
            if (detail.isMassLoss()) {
                massLoseLayout.setVisibility(View.VISIBLE);
                massLose.setText(detail.massLossDesc);
            }else {
                massLoseLayout.setVisibility(View.GONE);
            }
            // The detail link is wired on every bind, even when the mass-loss layout is hidden,
            // and opens a web page built from the car's encryptWtoCarId.
            massLoseDetailButton.setOnClickListener(v -> {
                WebLauncher.open(getContext(), MassLossUrls.buildUrl(4, detail.encryptWtoCarId));
            });

        }

    }

}
