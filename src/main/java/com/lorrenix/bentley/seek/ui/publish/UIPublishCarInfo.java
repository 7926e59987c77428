package com.lorrenix.bentley.seek.ui.publish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekRequirement;
import com.lorrenix.bentley.seek.ui.common.SeekAttrAdapter;
import com.lorrenix.bentley.seek.ui.seekdetail.InflatingView;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribute list of the publish form. Each row carries a fixed attrId so the host can tell which
 * field was tapped, whatever position it has.
 */
public class UIPublishCarInfo extends SeekDetailItemBase {

    protected SeekPublishAttrAdapter adapter;
    protected SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory itemCreator = parent -> new SeekAttrAdapter.SeekAttrItemVH(parent, SeekAttrAdapter.SeekAttrItemVH.PUBLISH_LAYOUT)
            .setNameColor(R.color.black_373737);


    @Override
    protected void bindData(Object data) {
        bindCarInfo(((SeekDetail) data));
    }

    /**
     * attrId is the value passed to onAttrClick; highlighted only changes the row background.
     */
    public class PublishAttrItem extends AttrItem {

        public int attrId = 0;
        public boolean highlighted = false;

        public PublishAttrItem(String attrName, String attrValue) {
            super(attrName, attrValue);
        }

        public PublishAttrItem setAttrId(int attrId) {
            this.attrId = attrId;
            return this;
        }

    }

    public class SeekPublishAttrAdapter extends SeekAttrAdapter {

        /**
         * Forwarded to bindItem; every holder has to be a SeekAttrItemVH.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SeekAttrAdapter.SeekAttrItemVH) holder, position);
        }

        public SeekPublishAttrAdapter(Context context, SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory itemFactory) {
            super(context, itemFactory);
        }

        @Override
        public void bindItem(SeekAttrAdapter.SeekAttrItemVH holder, int position) {
            super.bindItem(holder, position);
            // 标记
            PublishAttrItem attrItem = (PublishAttrItem) getItem(position);
            // Both branches set a background so that recycled rows do not keep a highlight from an
            // earlier item.
            if (attrItem.highlighted) {
                holder.itemView.setBackgroundResource(R.color.bg_check_grey);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.selector_item_bg);
            }
        }
    }

    public UIPublishCarInfo(@NonNull Context context, @NonNull ViewGroup parentView, AttrClickListener attrClickListener) {
        super(context, parentView, attrClickListener);
        // itemCreator is a field initializer, so it is set before this constructor body builds the
        // adapter.
        adapter = new SeekPublishAttrAdapter(context, itemCreator);
    }

    @Override
    protected void onViewCreated(Context context, View parentView) {
        super.onViewCreated(context, parentView);
        recyclerView.addItemDecoration(new SepMarginLeftLine(15));
        recyclerView.setAdapter(adapter);
    }


    protected void bindCarInfo(SeekDetail detail) {
        if (headerTitle != null) {
            if (detail.seekType == 1) {
                headerTitle.setText("填写项目(必填)");
            } else if (detail.seekType == 2) {
                headerTitle.setText("车辆要求");
            }
        }

        // Rows for type 1: ids 0,1,2,3,4,14. Type 2 puts 5–8, plus 9 when out-of-range sources are
        // accepted, between city (2) and valid time (3), so positions do not match ids.
        List<AttrItem> data = new ArrayList<>();
        data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_car_model), detail.getCarInfo()).setAttrId(0));
        data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_car_color), detail.getColorStr()).setAttrId(1));
        data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_city_of_car), detail.getCityName()).setAttrId(2));
        if (detail.seekType == 2) {
            // Bid seeks must carry mSeekInfoBid; it is read without a null check.
            SeekRequirement bid = detail.mSeekInfoBid;
            data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_product_date), bid.getProductionDate()).setAttrId(5));
            data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_pick_date), bid.getPickDateStr()).setAttrId(6));
            data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_pick_distance), bid.getPickDistanceStr()).setAttrId(7));
            data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_source_out_of_range), bid.getOutOfRangeAccepted()).setAttrId(8));
            if (bid.isOutOfRangeAccepted()) {
                data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_logistics_city), bid.getLogisticsCityName()).setAttrId(9));
            }
        }
        data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_valid_time), detail.getValidDays()).setAttrId(3));
        data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_area_of_car), detail.getAreaNameStr()).setAttrId(4));
        if (detail.seekType == 1) {
            data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_deposit), detail.getDepositYuan() + "元").setAttrId(14));
        }

        // Replaced on every bind so clicks report the detail most recently bound. If the host does
        // not implement AttrClickListener, clicks are ignored.
        adapter.setOnItemClickListener(position -> {
            if (host != null && host instanceof AttrClickListener) {
                AttrItem item = (AttrItem) adapter.getItem(position);
                if (item instanceof PublishAttrItem) {
                    ((AttrClickListener) host).onAttrClick(((PublishAttrItem) item).attrId, detail);
                }
            }
        });

        // The old rows are cleared first so that rebinding replaces the list rather than appending
        // to it.
        adapter.getItems().clear();
        adapter.addAll(data);
    }


    protected interface AttrClickListener extends InflatingView.Host {
        public void onAttrClick(int attr, SeekDetail detail);
    }
}
