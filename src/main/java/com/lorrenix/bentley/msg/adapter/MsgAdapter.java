/*
 * Binds MsgItem rows for one category's message list. Each row shows the title, an optional
 * picture, the content, the send time, an unread tag, and an arrow when the jmp code is routable.
 * Clicks reach the single OnMsgClickListener as adapter positions. This adapter does no navigation
 * or network work itself.
 */
package com.lorrenix.bentley.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.route.ModuleRouteCode;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.msg.R;
import com.lorrenix.bentley.msg.model.MsgItem;
import com.lorrenix.bentley.util.StringUtils;

public class MsgAdapter extends RecyclerArrayAdapter<MsgItem> {
    /**
     * Replaces any earlier listener. Clicks are ignored while it is null.
     */
    public void setOnMsgClickListener(OnMsgClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public MsgAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgViewHolder(parent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        super.OnBindViewHolder(holder, position);
        // The listener is set on every bind and reads getAdapterPosition at click time, so the
        // index stays current after rows above it change. While layout updates are pending that
        // value can be -1, and it is passed on as is.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onMsgClick(holder.getAdapterPosition());
            }
        });
    }

    static class MsgViewHolder extends BaseViewHolder<MsgItem> {
        TextView titleView;
        ImageView picView;
        TextView contentView;
        TextView operatorView;
        TextView timeView;
        View unreadTagView;
        ImageView arrowView;

        MsgViewHolder(ViewGroup parent) {
            super(parent, R.layout.msg_item_msg);
            titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
            picView = (ImageView) itemView.findViewById(R.id.iv_msg_pic);
            contentView = (TextView) itemView.findViewById(R.id.tv_msg_content);
            operatorView = (TextView) itemView.findViewById(R.id.tv_msg_operator);
            timeView = (TextView) itemView.findViewById(R.id.tv_msg_time);
            unreadTagView = itemView.findViewById(R.id.tv_msg_unread_tag);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }

        @Override
        public void setData(MsgItem obj) {
            super.setData(obj);
            titleView.setText(obj.title);
            if (StringUtils.isEmpty(obj.picUrl)) {
                // Hiding the image when there is no URL keeps a recycled row from showing an
                // earlier picture.
                picView.setVisibility(View.GONE);
            } else {
                picView.setVisibility(View.VISIBLE);
                ImageLoader2.load(getContext(), obj.picUrl, picView);
            }
            contentView.setText(obj.content);
            operatorView.setVisibility(View.GONE);
            timeView.setText(obj.sendDate);
            // A readStatus of 1 hides the tag; any other value shows it.
            unreadTagView.setVisibility(obj.isRead() ? View.GONE : View.VISIBLE);

            // 如果需要跳转，则显示跳转图片
            if (ModuleRouteCode.isNeedGo(StringUtils.toIntOrDefault(obj.jmp, -1))) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 消息点击回调
     */
    private OnMsgClickListener clickListener;

    public interface OnMsgClickListener {
        /**
         * @param position RecyclerView-item索引
         */
        void onMsgClick(int position);
    }
}
