/*
 * Lists replies under an operation record, one row per comment with author and content. Whether a
 * comment belongs to the session user decides the buttons: own rows show delete, others show
 * reply. Three listeners, each set through the setListener overload matching its interface type,
 * receive taps on the row, on reply and on delete.
 */
package com.lorrenix.bentley.dms.adapter.clue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.CommentItem;

/**
 * 操作记录下的批注：点一行、点回复、点删除（只对自己的批注）各自回调
 */
public class CommentAdapter extends PullRecyclerAdapter<CommentItem> {

    public interface OnCommentClickListener {
        void onCommentItemClick(CommentItem item);
    }

    public interface OnReplyClickListener {
        void onReplyItemClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteItemClick(int position);
    }

    private OnCommentClickListener commentListener;
    private OnReplyClickListener replyListener;
    private OnDeleteClickListener deleteListener;

    public CommentAdapter(Context context) {
        super(context);
    }

    /**
     * All three listeners are called without null checks, so each must be set before its kind of
     * tap can happen.
     */
    public void setListener(OnCommentClickListener listener) {
        this.commentListener = listener;
    }

    public void setListener(OnReplyClickListener listener) {
        this.replyListener = listener;
    }

    public void setListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<CommentItem>(parent, R.layout.dms_item_comment_reply) {
            @Override
            public void setData(CommentItem item) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.userName);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(item.content);
                // A null userId counts as someone else's comment, so that row offers reply.
                boolean own = item.userId != null && item.userId == UserSession.getInstance().userId;
                View delete = itemView.findViewById(R.id.btn_delete);
                View reply = itemView.findViewById(R.id.btn_reply);
                delete.setVisibility(own ? View.VISIBLE : View.GONE);
                reply.setVisibility(own ? View.GONE : View.VISIBLE);
                itemView.setOnClickListener(v -> commentListener.onCommentItemClick(item));
                // Position is read at tap time, so it is the row's current position in the
                // adapter, not the one it had when bound.
                reply.setOnClickListener(v -> replyListener.onReplyItemClick(getAdapterPosition()));
                delete.setOnClickListener(v -> deleteListener.onDeleteItemClick(getAdapterPosition()));
            }
        };
    }
}
