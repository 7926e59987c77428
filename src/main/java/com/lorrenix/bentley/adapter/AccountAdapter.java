/*
 * Shows a pullable list of account entries and forwards each row's button taps to one registered
 * listener. Binding happens in two places: OnBindViewHolder wires the edit, reject and adopt
 * clicks to the listener, while the holder's setData fills the text fields and, through
 * bindStatus, sets both the status label and which controls are visible. The review status decides
 * the row layout: pending rows show the message and button areas, active rows may show edit, and
 * rejected rows hide all three.
 */
package com.lorrenix.bentley.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.model.AccountInfo;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;

public class AccountAdapter extends PullRecyclerAdapter<AccountInfo> {
    /**
     * One listener shared by every row; it is null until setOnBtnClickListener is called, and
     * while it is null taps do nothing.
     */
    private AccountActionListener btnClickListener;

    /**
     * Each callback receives the adapter position captured when the row was bound, together with
     * that row's item.
     */
    public interface AccountActionListener {
        void onEdit(int position, AccountInfo account);

        void onReject(int position, AccountInfo account);

        void onAdopt(int position, AccountInfo account);
    }

    public AccountAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener; passing null turns all three buttons into no-ops.
     */
    public void setOnBtnClickListener(AccountActionListener listener) {
        btnClickListener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(final ViewGroup parent, int viewType) {
        return new AccountViewHolder(parent, R.layout.item_account);
    }

    @Override
    public void OnBindViewHolder(final BaseViewHolder holder, int position) {
        super.OnBindViewHolder(holder, position);
        // Captured for the lambdas below; each bind installs new click listeners over the old
        // ones, so a tap reports the position from this holder's latest bind.
        final int currentPosition = position;
        final AccountInfo accountInfo = getItem(currentPosition);
        // The cast holds because OnCreateViewHolder only ever creates AccountViewHolder.
        AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
        accountViewHolder.editView.setOnClickListener(v -> {
            if (btnClickListener != null) {
                btnClickListener.onEdit(currentPosition, accountInfo);
            }
        });
        accountViewHolder.rejectView.setOnClickListener(v -> {
            if (btnClickListener != null) {
                btnClickListener.onReject(currentPosition, accountInfo);
            }
        });

        accountViewHolder.adoptView.setOnClickListener(v -> {
            if (btnClickListener != null) {
                btnClickListener.onAdopt(currentPosition, accountInfo);
            }
        });
    }

    /**
     * Looks up the row's child views once per inflated row; setData reuses them on every bind.
     */
    static class AccountViewHolder extends BaseViewHolder<AccountInfo> {
        TextView editView;
        TextView nameView, positionView, statusView, mobileView, messageView;
        LinearLayout messageLayout;
        View rejectView, adoptView, buttonContainer;

        AccountViewHolder(ViewGroup viewGroup, int resId) {
            super(viewGroup, resId);
            editView = itemView.findViewById(R.id.txt_edit);
            nameView = itemView.findViewById(R.id.txt_name);
            positionView = itemView.findViewById(R.id.txt_position);
            statusView = itemView.findViewById(R.id.txt_status);
            mobileView = itemView.findViewById(R.id.txt_mobile);
            messageView = itemView.findViewById(R.id.txt_message);
            messageLayout = itemView.findViewById(R.id.llayout_message);
            rejectView = itemView.findViewById(R.id.view_reject);
            adoptView = itemView.findViewById(R.id.view_adopt);
            buttonContainer = itemView.findViewById(R.id.llayout_button_container);
        }

        @Override
        public void setData(AccountInfo accountInfo) {
            nameView.setText(accountInfo.realName);
            positionView.setText(accountInfo.positionDes);
            // bindStatus also toggles the message, button and edit views, so this call keeps their
            // visibility in step with the row being shown.
            statusView.setText(bindStatus(accountInfo.status, accountInfo.position));
            mobileView.setText(accountInfo.mobile);
            messageView.setText(accountInfo.words);
        }

        /**
         * Returns the label for status -1, 0 or 1; a null or any other status returns an empty
         * string and leaves all visibility unchanged. The position argument is the item's own
         * field, not the adapter position.
         */
        private String bindStatus(Integer status, Integer position) {
            String statusTxt = "";
            if (status != null) {
                switch (status) {
                    case -1:
                        statusTxt = "审核未通过";
                        messageLayout.setVisibility(View.GONE);
                        buttonContainer.setVisibility(View.GONE);
                        editView.setVisibility(View.GONE);
                        break;
                    case 0:
                        statusTxt = "待审核";
                        messageLayout.setVisibility(View.VISIBLE);
                        buttonContainer.setVisibility(View.VISIBLE);
                        editView.setVisibility(View.GONE);
                        break;
                    case 1:
                        statusTxt = "在职员工";
                        messageLayout.setVisibility(View.GONE);
                        buttonContainer.setVisibility(View.GONE);
                        // Applies only to status 1: position 1 hides edit, while null or any other
                        // value shows it, e.g. position 2 makes edit visible.
                        if (position != null && position == 1)
                            editView.setVisibility(View.GONE);
                        else
                            editView.setVisibility(View.VISIBLE);
                        break;
                }
            }
            return statusTxt;
        }
    }
}
