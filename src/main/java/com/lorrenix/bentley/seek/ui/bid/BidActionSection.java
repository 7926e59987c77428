/*
 * Picks which bottom action buttons a seek detail screen shows and sends their clicks to the host.
 * bindSeek first hides every button. For the owner it then reveals the order button on status 6 or
 * the wish-price button on status 5. Everyone else sees cancel and rebid, rebid alone, or a
 * send-bid button, depending on the bid info in mSeekInfoBid. Click listeners are set only when
 * the host implements BidActionListener, and each lambda forwards the seek id or detail captured
 * when bindSeek ran.
 */
package com.lorrenix.bentley.seek.ui.bid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekRequirement;
import com.lorrenix.bentley.seek.ui.seekdetail.InflatingView;
import com.lorrenix.bentley.seek.ui.seekdetail.SellerBottomHolder;

/**
 * 寻车卖家竞价底部操作
 */
public class BidActionSection extends SellerBottomHolder {

    /**
     * Callbacks the host receives from the buttons; it extends InflatingView.Host so the same
     * object can be handed to the parent constructor as the host.
     */
    public interface BidActionListener extends InflatingView.Host {

        /**
         * Wired to the rebid button in bindSeek.
         */
        void onSecondaryActionClick(View view, long seekId);

        /**
         * Wired to the cancel-bid button in bindSeek.
         */
        void onPrimaryActionClick(View view, long seekId);

        /**
         * 编辑期望价
         */
        void onOwnerActionClick(View view, SeekDetail seekDetail);

        void onSendBidClick(View view, long seekId);

        void onOrderClick(View view, String orderNo);

    }

    public BidActionSection(@NonNull Context context, @NonNull ViewGroup viewGroup, BidActionListener listener) {
        super(context, viewGroup, listener);
    }

    @Override
    public boolean shouldShow(Object seekDetail) {
        return true; // 所有状态下，卖家也显示这里的内容。
    }

    @Override
    protected void bindSeek(SeekDetail seekDetail) {
        // Resets visibility so buttons revealed by an earlier bind do not stay visible after the
        // state changes.
        hideAll();
        final long seekId = seekDetail.seekId;
        if (seekDetail.isOwner()) { // 车主
            // Any other owner status leaves every button hidden.
            if (seekDetail.status == 6) {
                toOrderBtn.setVisibility(View.VISIBLE);
            } else if (seekDetail.status == 5) {
                modifyWishPriceBtn.setVisibility(View.VISIBLE);
            }
        } else { // 其他人
            SeekRequirement price = seekDetail.mSeekInfoBid;

            // A participant whose bid isBest can cancel or rebid; any other participant can only
            // rebid.
            if (price.isParticipant()) {
                if (price.isBest()) {
                    cancelBidBtn.setVisibility(View.VISIBLE);
                    rebidBtn.setVisibility(View.VISIBLE);
                } else {
                    rebidBtn.setVisibility(View.VISIBLE);
                }
            } else {
                bidBtn.setVisibility(View.VISIBLE);
                // The label appends the current bidder count; for example, currentBidNum 3 gives
                // the send-bid string followed by (当前有3个人竞价).
                bidBtn.setText(AppContext.getApplication().getString(R.string.seek_send_bid) + "(当前有" + price.currentBidNum + "个人竞价)");
            }
        }

        // Without a BidActionListener host no button gets a listener, so clicks do nothing. With
        // one, all five buttons are wired whether visible or not.
        if (host != null && (host instanceof BidActionListener)) {
            cancelBidBtn.setOnClickListener(v -> ((BidActionListener) host).onPrimaryActionClick(v, seekId));
            // The order number is read from mSeekInfoBid at click time, not at bind time.
            toOrderBtn.setOnClickListener(v -> ((BidActionListener) host).onOrderClick(v, seekDetail.mSeekInfoBid.orderNo));
            modifyWishPriceBtn.setOnClickListener(v -> ((BidActionListener) host).onOwnerActionClick(v, seekDetail));
            rebidBtn.setOnClickListener(v -> ((BidActionListener) host).onSecondaryActionClick(v, seekId));
            bidBtn.setOnClickListener(v -> ((BidActionListener) host).onSendBidClick(v, seekId));
        }
    }
}
