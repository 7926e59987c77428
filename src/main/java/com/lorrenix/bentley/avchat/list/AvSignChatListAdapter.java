/*
 * Recycler adapter that renders WorkOrder rows in the pull-to-refresh list and forwards
 * call-button taps. OnCreateViewHolder inflates item_av_chat_sign into a SignChatViewHolder, and
 * OnBindViewHolder fills its four views from the item at that position. The listener is stored on
 * the adapter and read only when a button is tapped, so it may be set after rows are bound.
 */
package com.lorrenix.bentley.avchat.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.avchat.api.WorkOrder;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerAdapter;

public class AvSignChatListAdapter extends PullRecyclerAdapter<WorkOrder> {
    private OnCallClickListener callClickListener;

    public void setOnCallClickListener(OnCallClickListener callClickListener) {
        this.callClickListener = callClickListener;
    }

    public interface OnCallClickListener {
        void onCallClick(WorkOrder order);
    }

    public AvSignChatListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignChatViewHolder(parent);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        super.OnBindViewHolder(holder, position);
        WorkOrder item = getItem(position);

        // The cast holds because OnCreateViewHolder creates only SignChatViewHolder instances.
        SignChatViewHolder cHolder = (SignChatViewHolder) holder;
        cHolder.noText.setText("工号 " + item.orderNum);
        // String concatenation prints a null field as the text null.
        cHolder.descText.setText("工单类型：" + item.businessType + "\n业务单号：" + item.businessKey + "\n创建时间：" + item.gmtCreate);
        // Both branches set both views because holders are reused. A finished row with status 3
        // shows 完成 and one with status 4 shows 拒绝, while an unfinished row shows only the call
        // button.
        if (item.isFinished()) {
            cHolder.callButton.setVisibility(View.GONE);
            cHolder.statusText.setVisibility(View.VISIBLE);
            cHolder.statusText.setText(item.status == 3 ? "完成" : "拒绝");
        } else {
            cHolder.callButton.setVisibility(View.VISIBLE);
            cHolder.statusText.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a tap reports this position's item and not
        // the one a reused holder showed before.
        cHolder.callButton.setOnClickListener(v -> {
            if (callClickListener != null) {
                callClickListener.onCallClick(item);
            }
        });
    }


    /**
     * Looks up the four views of item_av_chat_sign once per holder and keeps them for later binds.
     */
    static class SignChatViewHolder extends BaseViewHolder<WorkOrder> {
        TextView noText;
        TextView descText;
        TextView callButton;
        TextView statusText;

        SignChatViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_av_chat_sign);
            noText = (TextView) itemView.findViewById(R.id.tv_no);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            callButton = (TextView) itemView.findViewById(R.id.btn_call);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
