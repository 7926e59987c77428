/*
 * Builds the bottom action bar shown to a viewer who is not the owner of the seek. bindSeek hides
 * every button, restyles the two quote buttons for expired or live seeks, and then shows buttons
 * by seek type and status. It wires five buttons to callbacks only when the host implements
 * SellerBottomListener. Buttons are looked up once in onViewCreated and are all expected to exist.
 * isSellerVisible, called from shouldShow, decides whether the bar appears at all.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekRequirement;

public class SellerBottomHolder extends InflatingView {

    /**
     * Accepts any Host; the click callbacks are wired only if that host also implements
     * SellerBottomListener.
     */
    public SellerBottomHolder(@NonNull Context context, @NonNull ViewGroup parent, Host listener) {
        super(context, parent, listener);
    }

    public interface SellerBottomListener extends InflatingView.Host {
        void onBidClick(View v, SeekDetail seek);
        void onAppQuoteClick(View v, SeekDetail seek);
        void onMobileQuoteClick(View v, SeekDetail seek);
        void onToOrderClick(View v, SeekDetail seek);
        void onToBidsClick(View v, SeekDetail seek);
    }

    protected TextView cancelBidBtn;
    protected TextView rebidBtn;
    protected TextView modifyWishPriceBtn;
    protected TextView mobileQuoteBtn;
    protected TextView appQuoteBtn;
    protected TextView toOrderBtn;
    protected TextView toBidsBtn;
    protected TextView bidBtn;
    protected TextView bidOrderDetailBtn;

    @Override
    protected int getLayoutRes(Object data) {
        return layoutRes((SeekDetail) data);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        bindViews(view);
    }

    private void bindViews(View container) {
        cancelBidBtn = container.findViewById(R.id.seek_bottom_btn_cancel_bid);
        rebidBtn = container.findViewById(R.id.seek_bottom_btn_rebid);
        modifyWishPriceBtn = container.findViewById(R.id.seek_bottom_btn_modify_wishprice);
        mobileQuoteBtn = container.findViewById(R.id.seek_bottom_btn_mobile_quote);
        appQuoteBtn = container.findViewById(R.id.seek_bottom_btn_app_quote);
        toOrderBtn = container.findViewById(R.id.seek_bottom_btn_to_order);
        toBidsBtn = container.findViewById(R.id.seek_bottom_btn_to_bids);
        bidBtn = container.findViewById(R.id.seek_bottom_btn_bid);
        bidOrderDetailBtn = container.findViewById(R.id.seek_bottom_btn_to_bid_order_detail);
    }

    protected int layoutRes(SeekDetail seek) {
        return R.layout.seek_activity_seek_detail_bottom_seller;
    }

    @Override
    protected void bindData(Object data) {
        bindSeek((SeekDetail) data);
    }

    @Override
    public boolean shouldShow(Object data) {
        SeekDetail seekDetail = (SeekDetail) data;
        return isSellerVisible(seekDetail);
    }

    protected void bindSeek(final SeekDetail seek) {
        hideAll();
        // Only text colour and background differ between expired and live seeks; visibility and
        // click wiring below do not depend on expiry.
        if (seek.isSeekExpired()) {
            mobileQuoteBtn.setTextColor(ActivityCompat.getColor(AppContext.getApplication(), R.color.grey_E7E7E7));
            mobileQuoteBtn.setBackgroundResource(R.drawable.seek_shape_stroke1pxe7e7e7_corner2);
            appQuoteBtn.setTextColor(ActivityCompat.getColor(AppContext.getApplication(), R.color.white));
            appQuoteBtn.setBackgroundResource(R.drawable.seek_shape_solide7e7e7_corner2);
        } else {
            mobileQuoteBtn.setTextColor(ActivityCompat.getColor(AppContext.getApplication(), R.color.black_626262));
            mobileQuoteBtn.setBackgroundResource(R.drawable.seek_selector_press_grey_corner2);
            appQuoteBtn.setTextColor(ActivityCompat.getColor(AppContext.getApplication(), R.color.white));
            appQuoteBtn.setBackgroundResource(R.drawable.seek_selector_orange_press_light_orange_corner2);
        }

        // For seekType 1, the two quote buttons show in every status; for seekType 2, the status
        // decides which buttons appear.
        if (seek.seekType == 1) {
            mobileQuoteBtn.setVisibility(View.VISIBLE);
            appQuoteBtn.setVisibility(View.VISIBLE);
        } else if (seek.seekType == 2) {
            SeekRequirement seekRequirement = seek.mSeekInfoBid;

            // Status 4 shows only the bid button, status 5 shows the bids list and the bid button,
            // and status 6 shows order detail only for a participant who holds the best quote.
            if (seek.status == 4) {
                bidBtn.setVisibility(View.VISIBLE);
            } else if (seek.status == 5) {
                toBidsBtn.setVisibility(View.VISIBLE);
                bidBtn.setVisibility(View.VISIBLE);
                if (seekRequirement.isParticipant()) {
                    // setText replaces any earlier label, so the bid-count suffix added by append
                    // does not pile up across binds.
                    bidBtn.setText(R.string.seek_rebid);
                } else {
                    bidBtn.setText(R.string.seek_send_bid);
                    // With 3 bids, the label becomes the send-bid text followed by "(3人竞价中)"; with
                    // 0 bids, there is no suffix.
                    if (seekRequirement.currentBidNum > 0){
                        bidBtn.append("(" + seekRequirement.currentBidNum + "人竞价中)");
                    }
                }
            } else if (seek.status == 6) {
                if (seekRequirement.isParticipant() && seekRequirement.isBest()) {
                    bidOrderDetailBtn.setVisibility(View.VISIBLE);
                }
            }
        }

        // When the host is not a SellerBottomListener, no listeners are set here and any listeners
        // from an earlier bind stay attached.
        if (host != null && host instanceof SellerBottomListener) {

            mobileQuoteBtn.setOnClickListener(v -> ((SellerBottomListener) host).onMobileQuoteClick(v, seek));

            appQuoteBtn.setOnClickListener(v -> ((SellerBottomListener) host).onAppQuoteClick(v, seek));

            bidBtn.setOnClickListener(v -> ((SellerBottomListener) host).onBidClick(v, seek));

            toBidsBtn.setOnClickListener(v -> ((SellerBottomListener) host).onToBidsClick(v, seek));

            // The order-detail button reports through onToOrderClick; toOrderBtn itself gets no
            // listener here.
            bidOrderDetailBtn.setOnClickListener(v -> ((SellerBottomListener) host).onToOrderClick(v, seek));
        }
    }

    /**
     * Null or owner gives false. seekType 1 shows except at status 2 or 10. seekType 2 hides at
     * status 7, and at status 6 unless the viewer is both a participant and the best bidder. Any
     * other type gives false. For example, seekType 2, status 6, a participant who is not best
     * gives false.
     */
    public boolean isSellerVisible(SeekDetail seek) {
        if (seek == null || seek.isOwner()){
            return false;
        }
        return seek.seekType == 1
                    ? !(seek.status == 2 || seek.status == 10)
                    : seek.seekType == 2 && !(seek.status == 7
                    || (seek.status == 6 && !seek.mSeekInfoBid.isParticipant())
                    || (seek.status == 6 && !seek.mSeekInfoBid.isBest()));

    }


    /**
     * Covers all nine buttons, including ones that bindSeek never shows, so each bind starts with
     * all of them gone.
     */
    protected void hideAll() {
        cancelBidBtn.setVisibility(View.GONE);
        rebidBtn.setVisibility(View.GONE);
        modifyWishPriceBtn.setVisibility(View.GONE);
        mobileQuoteBtn.setVisibility(View.GONE);
        appQuoteBtn.setVisibility(View.GONE);
        toOrderBtn.setVisibility(View.GONE);
        toBidsBtn.setVisibility(View.GONE);
        bidBtn.setVisibility(View.GONE);
        bidOrderDetailBtn.setVisibility(View.GONE);
    }
}
