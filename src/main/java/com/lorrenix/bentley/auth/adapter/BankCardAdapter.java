/*
 * Displays a company's bound bank cards under a header that names the company and explains the
 * review rules. Each card row shows the bank logo, a background tint from the item's bgColor, the
 * bank, branch, card number and account name, and a review status whose value decides which
 * buttons appear. Edit and cancel taps go to an ItemBtnClickListener with the card id. Cancel also
 * passes the status, so the caller can use getApprovedCount to protect the last approved card.
 */
package com.lorrenix.bentley.auth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.response.BankCardItem;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.util.StringUtils;

import java.util.regex.Pattern;

public class BankCardAdapter extends RecyclerArrayAdapter<BankCardItem> {

    /**
     * Optional. While it is null, edit and cancel taps are ignored.
     */
    private ItemBtnClickListener itemListener;

    public BankCardAdapter(Context context, String company) {
        super(context);
        // The header is added once, in the constructor, so its company name is fixed for this
        // adapter.
        addHeader(new BindingNoticeHeader(company));
    }

    public void setOnItemBtnClickListener(ItemBtnClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(parent, R.layout.auth_item_bank_card);
    }

    /**
     * Counts the loaded cards whose cardStatus is 1, meaning approved. For example, statuses 1, 0,
     * 1, 2 give 2, and an empty list gives 0.
     */
    public int getApprovedCount() {
        int count = 0;
        for (BankCardItem i : getAllData()) {
            count = (i.cardStatus == 1) ? count + 1 : count;
        }
        return count;
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, final int position) {
        super.OnBindViewHolder(holder, position);
        final BankCardItem item = getItem(position);
        CardViewHolder cardViewHolder = ((CardViewHolder) holder);

        // Listeners are attached on every bind and capture this row's item, so the status and id
        // they send are those shown on the row.
        cardViewHolder.cancelButton.setOnClickListener(view -> {
            if (itemListener != null) {
                itemListener.onCancelClick(item.cardStatus, item.cardId);
            }
        });
        cardViewHolder.editButton.setOnClickListener(view -> {
            if (itemListener != null) {
                itemListener.onEditClick(item.cardId);
            }
        });
    }

    public interface ItemBtnClickListener {
        void onEditClick(Long cardId);

        void onCancelClick(int status, Long cardId);
    }

    private static class BindingNoticeHeader implements RecyclerArrayAdapter.ItemView {
        String companyName;
        TextView noticeView;

        BindingNoticeHeader(String companyName) {
            this.companyName = companyName;
        }

        /**
         * The created view is kept in noticeView, and onBindView writes to that field instead of
         * its headerView argument, so binding relies on onCreateView having run first.
         */
        @Override
        public View onCreateView(ViewGroup parent) {
            noticeView = new TextView(parent.getContext());
            noticeView.setPadding(
                    DensityUtils.dpToPx(10.0F),
                    DensityUtils.dpToPx(5.0F),
                    DensityUtils.dpToPx(10.0F),
                    DensityUtils.dpToPx(5.0F));
            noticeView.setGravity(Gravity.CENTER);
            return noticeView;
        }

        @Override
        public void onBindView(View headerView) {
            // HTML markup shows the company name in bold grey, and a null name is concatenated as
            // the text null. The plain review note is appended after a line break.
            noticeView.setText(Html.fromHtml(
                    "以下为绑定到 <font color='#626262'><b> "
                            + companyName + "</b></font> 的银行卡"));
            noticeView.append("\n说明：审核中的银行卡，请找对应大区跟单；为了保障时效，请提供真实交易的凭证即可进行人工审核。");
        }
    }

    private static class CardViewHolder extends BaseViewHolder<BankCardItem> {
        //卡片布局
        View layoutCard;

        //logo图标
        ImageView iconView;
        //银行名称
        TextView bankNameView;
        TextView subBankView;
        //银行卡号
        TextView cardNumberView;
        //账户名称
        TextView accountView;

        View editButton;
        View cancelButton;

        //当前状态
        TextView statusView;

        CardViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            layoutCard = $(R.id.layout_card);
            iconView = (ImageView) $(R.id.iv_icon);
            bankNameView = (TextView) $(R.id.tv_bank);
            subBankView = (TextView) $(R.id.tv_sub_bank);
            cardNumberView = (TextView) $(R.id.tv_card);
            accountView = (TextView) $(R.id.tv_account);
            editButton = $(R.id.btn_edit);
            cancelButton = $(R.id.btn_cancel);
            statusView = (TextView) $(R.id.tv_status);
        }

        @Override
        public void setData(BankCardItem bankCardItem) {
            ImageLoader2.loadIcon(getContext(), bankCardItem.logo, iconView);

            // mutate gives this view its own drawable state, so tinting one card does not recolour
            // other views that share the background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) layoutCard.getBackground().mutate();
            // Only an exact #RRGGBB value is used. #1A2B3C passes, while #ABC, #FF1A2B3C or a
            // blank value fall back to the orange default, so Color.parseColor only receives the
            // six-digit form.
            if (StringUtils.isNotBlank(bankCardItem.bgColor)
                    && Pattern.matches("#[0-9a-fA-F]{6}", bankCardItem.bgColor)) {
                gradientDrawable.setColor(Color.parseColor(bankCardItem.bgColor));
            } else {
                gradientDrawable.setColor(Color.parseColor("#FF9933"));
            }

            bankNameView.setText(bankCardItem.bankName);
            subBankView.setText(bankCardItem.branchBankName);
            cardNumberView.setText(bankCardItem.cardNo);
            accountView.setText(bankCardItem.accountName);

            // A new 5dp grey dot is built on each bind and drawn left of the status text. The
            // default branch recolours it red.
            GradientDrawable statusDraw = new GradientDrawable();
            statusDraw.setShape(GradientDrawable.OVAL);
            statusDraw.setSize(DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(5.0F));
            statusDraw.setColor(ContextCompat.getColor(getContext(), R.color.black_626262));

            // The grey text colour is reset on every bind because a reused holder may still be red
            // from a rejected card.
            statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_626262));

            // Button visibility depends on status. Status 0 (in review) hides both buttons, status
            // 1 (approved) shows only cancel, and any other value shows edit and cancel with red
            // styling. Every branch sets both buttons because holders are reused.
            switch (bankCardItem.cardStatus) {
                // 审核中
                case 0:
                    statusView.setText("审核中");
                    statusView.setCompoundDrawablesWithIntrinsicBounds(statusDraw, null, null, null);
                    editButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    break;
                // 已通过
                case 1:
                    statusView.setText("已通过");
                    statusView.setCompoundDrawablesWithIntrinsicBounds(statusDraw, null, null, null);
                    editButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    break;
                // 未通过
                default:
                    statusDraw.setColor(ContextCompat.getColor(getContext(), R.color.red_FD7A71));
                    statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_FD7A71));
                    statusView.setText("审核未通过");
                    statusView.setCompoundDrawablesWithIntrinsicBounds(statusDraw, null, null, null);
                    editButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
