/*
 * Shows the user's bank cards. Each card has the bank logo, bank and account names, a masked card
 * number and a status line. The card background and buttons change with the status code.
 * OnBindViewHolder wires the verify, delete and more buttons to CardActionListener. setData,
 * called through the base adapter's binding, draws the card. The card's colour, corner shape,
 * status dot and which buttons appear are all derived from BankCard.status and bgColor.
 */
package com.lorrenix.bentley.pay.adapter.bank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.transfer.bank.BankCard;
import com.lorrenix.bentley.util.StringUtils;

import java.util.regex.Pattern;

/**
 * 银行卡列表适配器
 */
public class BankCardAdapter extends RecyclerArrayAdapter<BankCard> {

    /**
     * Receives button taps. If it is null the buttons do nothing.
     */
    private CardActionListener cardActionListener;

    public BankCardAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * 设置卡片上按钮点击事件监听器
     */
    public void setOnItemBtnClickListener(CardActionListener cardActionListener){
        this.cardActionListener = cardActionListener;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(parent, R.layout.pay_item_bank_bank_card);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // The base call fills the card through setData before the button listeners are attached.
        super.OnBindViewHolder(holder, position);
        final BankCard bankCard = getItem(position);
        CardViewHolder viewHolder = (CardViewHolder) holder;
        // Listeners are attached on every bind so each captures the card now shown.
        viewHolder.verifyButton.setOnClickListener((view) -> {
            if(cardActionListener != null){
                cardActionListener.onCardVerify(bankCard);
            }
        });
        viewHolder.deleteButton.setOnClickListener((view) -> {
            if(cardActionListener != null){
                cardActionListener.onCardDelete(bankCard);
            }
        });
        viewHolder.moreButton.setOnClickListener((view) -> {
            if(cardActionListener != null){
                cardActionListener.onCardMore(bankCard);
            }
        });
    }

    private static class CardViewHolder extends BaseViewHolder<BankCard> {

        View cardLayout;
        ImageView bankIconView;
        View moreButton;
        TextView bankNameView;
        TextView subBankNameView;
        TextView cardNumberView;
        View statusView;
        TextView deleteButton;
        TextView verifyButton;
        TextView statusTextView;

        CardViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
            cardLayout = $(R.id.layout_card);
            bankIconView = $(R.id.iv_icon);
            moreButton = $(R.id.btn_more);
            bankNameView = $(R.id.tv_bank);
            subBankNameView = $(R.id.tv_sub_bank);
            cardNumberView = $(R.id.tv_card);
            statusView = $(R.id.view_status);
            deleteButton = $(R.id.btn_delete);
            verifyButton = $(R.id.btn_verify_or_reupload);
            statusTextView = $(R.id.tv_status);
        }

        @Override
        public void setData(BankCard item) {
            //银行卡头像与背景色
            ImageLoader2.loadIcon(getContext(), item.logo, bankIconView);
            bankNameView.setText(item.bankName);
            subBankNameView.setText(item.accountName);
            final String SL = " ";
            // Spaces are stripped before measuring. With more than four digits, only the last four
            // are shown after masked groups. For example, "6222 0000 1234 5678" shows "5678".
            // Shorter numbers are shown as given.
            if (item.accountNo.replaceAll(SL, "").length() > 4) {
                cardNumberView.setText(String.format("****      ****      ****      %s", item.accountNo.replaceAll(SL, "").substring(item.accountNo.replaceAll(SL, "").length() - 4)));
            } else {
                cardNumberView.setText(item.accountNo);
            }
            statusTextView.setText(item.statusDesc);
            // The more button appears only for status 3.
            if (item.status == 3) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            // 背景与状态会联动变化
            GradientDrawable background = (GradientDrawable) cardLayout.getBackground().mutate();
            // Only an exact #RRGGBB value is used. An empty value, a value without '#' or an
            // eight-digit value such as "#FF9933AA" falls back to #FF9933.
            if (StringUtils.isNotBlank(item.bgColor) && Pattern.matches("#[0-9a-fA-F]{6}", item.bgColor)) {
                background.setColor(Color.parseColor(item.bgColor));
            } else {
                background.setColor(Color.parseColor("#FF9933"));
            }
            int colorRes;
            // The 6dp value in pixels is used both as the corner radius and as the status dot's
            // size.
            int r = DensityUtils.dpToPx(6.0F);
            // Status 2 gets a red dot and "重新绑定". Statuses 0, 1 and 4 get a blue dot and "去验证". In
            // both cases only the top corners are rounded, as the radii array lists top-left,
            // top-right, bottom-right, bottom-left pairs, and the status strip and buttons are
            // shown. Any other status, including 3, gets all corners rounded, a grey dot and hides
            // the strip and both buttons.
            switch (item.status) {
                case 2:
                    background.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
                    colorRes = Color.parseColor("#ed4034");
                    statusView.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    verifyButton.setVisibility(View.VISIBLE);
                    verifyButton.setText("重新绑定");
                    break;
                case 4:
                case 1:
                case 0:
                    background.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
                    colorRes = Color.parseColor("#4083f6");
                    statusView.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    verifyButton.setVisibility(View.VISIBLE);
                    verifyButton.setText("去验证");
                    break;
                default:
                    background.setCornerRadius(r);
                    colorRes = ContextCompat.getColor(getContext(), R.color.black_626262);
                    statusView.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    verifyButton.setVisibility(View.GONE);
                    break;
            }
            // A new oval dot is built on each bind in the status colour and placed left of the
            // status text.
            GradientDrawable tag = new GradientDrawable();
            tag.setShape(GradientDrawable.OVAL);
            tag.setSize(r, r);
            tag.setColor(colorRes);
            statusTextView.setCompoundDrawablesWithIntrinsicBounds(tag, null, null, null);
        }
    }

    /**
     * Each method receives the card whose button was tapped; onCardMore is reachable only when the
     * more button is visible.
     */
    public interface CardActionListener{

        void onCardDelete(BankCard item);

        void onCardVerify(BankCard item);

        void onCardMore(BankCard item);
    }
}
