/*
 * Lists users with one grant-or-revoke button per row, and a single adapter-wide state decides the
 * button's look. State 1 shows the revoke label with the button unselected; any other value shows
 * the grant label with it selected. Button taps report the row position to the optional listener,
 * which decides what follows.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.UserInfo;

public class GuaranteeMSAdapter extends RecyclerArrayAdapter<UserInfo> {

    private int state;
    private OnAuthorizeClickListener authorizeClickListener;

    public GuaranteeMSAdapter(Context context) {
        super(context);
    }

    public void setOnAuthorizeClickListener(OnAuthorizeClickListener authorizeClickListener) {
        this.authorizeClickListener = authorizeClickListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // state is copied into the holder when it is created and again each time it is bound.
        return new GuaranteeMSViewHolder(parent, R.layout.trade_item_guarantee_authorization, state);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        ((GuaranteeMSViewHolder) holder).state = state;
        super.OnBindViewHolder(holder, position);
        GuaranteeMSViewHolder viewHolder = (GuaranteeMSViewHolder) holder;
        // The listener is read at tap time, so it may be set after rows are bound; the position is
        // the one captured at this bind.
        viewHolder.buttonView.setOnClickListener(v -> {
            if (authorizeClickListener != null) authorizeClickListener.onAuthorizeClick(position);
        });
    }

    /**
     * Only stores the value; rows already on screen keep their old label until they are bound
     * again.
     */
    public void setState(int state) {
        this.state = state;
    }

    private static class GuaranteeMSViewHolder extends BaseViewHolder<UserInfo> {

        TextView nameView = $(R.id.tv_name);
        TextView telView = $(R.id.tv_tel);
        TextView buttonView = $(R.id.tv_btn);
        int state;

        GuaranteeMSViewHolder(ViewGroup parent, @LayoutRes int resId, int state) {
            super(parent, resId);
            this.state = state;
        }

        @Override
        public void setData(UserInfo item) {
            super.setData(item);
            nameView.setText(item.realName);
            telView.setText(item.phone);
            buttonView.setText(state == 1 ? "解除授权" : "授权");
            buttonView.setSelected(state != 1);
        }
    }

    public interface OnAuthorizeClickListener {
        void onAuthorizeClick(int position);
    }
}
