/*
 * Lists bank cards in a recycler view with sticky letter headers. Each row shows a card's bank
 * name and an icon loaded from its URL. Rows are grouped under a header keyed by the first
 * character of the card's letter field. The sticky-header decoration calls getHeaderId for each
 * position to find where a group starts, then creates and binds a header holder from that same
 * item. Row taps go to the item-click listener inherited from the base adapter.
 */
package com.lorrenix.bentley.basicbiz.bankcard;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.entry.domain.pay.BankCard;

public class BankSelectAdapter extends RecyclerArrayAdapter<BankCard>
        implements StickyHeaderDecoration.IStickyHeaderAdapter<BankSelectAdapter.BankHeaderHolder> {

    public BankSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankItemHolder(parent, R.layout.item_bank_info);
    }

    @Override
    public void OnBindViewHolder(final BaseViewHolder holder, final int position) {
        super.OnBindViewHolder(holder, position);

        // The cast holds because OnCreateViewHolder builds a BankItemHolder for every view type;
        // this adapter has only one kind of row.
        final BankItemHolder bankItemHolder = (BankItemHolder) holder;
        final BankCard bankCard = getItem(position);
        bankItemHolder.bankName.setText(bankCard.bankName);
        ImageLoader2.load(getContext(), bankCard.bankIconUrl, bankItemHolder.bankIcon);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps; it is given the position captured when the row was bound.
        bankItemHolder.itemView.setOnClickListener(v -> {
            if (null != mItemClickListener) {
                mItemClickListener.onItemClick(position);
            }
        });
    }

    // 以首字母作为 header id
    @Override
    public long getHeaderId(int pos) {
        // Consecutive items with the same id share one header, so each letter's cards need to sit
        // next to each other in the list. For a letter of "C" the id is 67, the character's code.
        // An empty letter string throws here.
        BankCard bankCard = getItem(pos);
        return bankCard.letter.charAt(0);
    }

    @Override
    public BankHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new BankHeaderHolder(parent, R.layout.item_bank_header);
    }

    @Override
    public void onBindHeaderViewHolder(BankHeaderHolder headerHolder, int pos) {
        // The header text is the item's whole letter string, while its id uses only the first
        // character.
        BankCard bankCard = getItem(pos);
        headerHolder.letterView.setText(bankCard.letter);
    }

    class BankHeaderHolder extends BaseViewHolder {
        /**
         * Field initializers run after super(parent, id) has inflated the layout, so the lookup
         * finds views in this holder's own item view.
         */
        TextView letterView = (TextView) $(R.id.letter);
        BankHeaderHolder(ViewGroup parent, @LayoutRes int id) {
            super(parent, id);
        }
    }

    private class BankItemHolder extends BaseViewHolder {
        ImageView bankIcon = (ImageView) $(R.id.iv_bank_icon);
        TextView bankName = (TextView) $(R.id.tv_bank_name);

        BankItemHolder(ViewGroup parent, @LayoutRes int id) {
            super(parent, id);
        }
    }
}
