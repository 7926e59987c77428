/*
 * Extends the best-quote section with a bidding header for the seek owner: the number of bids so
 * far, the best-quote block, and a header tap that opens the bids list. It first runs the parent
 * bind, then hides the congratulations text. Its own hasBestBid changes when the section appears.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekRequirement;

public class BidHolder extends BestBidHolder {

    public BidHolder(@NonNull Context context, @NonNull ViewGroup parent, BidListener listener) {
        super(context, parent, listener);
    }

    public interface BidListener extends BestBidListener {
        void onToBidsClick(View view, SeekDetail seek);
    }

    View headerRightView;
    TextView currentNumText;
    View bestView;

    @Override
    public boolean shouldShow(Object data) {
        SeekDetail seekDetail = (SeekDetail) data;
        return hasBestBid(seekDetail);
    }

    @Override
    protected int getLayoutRes(@Nullable Object data) {
        return layoutRes((SeekDetail) data);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        // This private bindViews does not override the parent's; the parent's already ran inside
        // super.onViewCreated.
        bindViews(view);

        // The cast assumes that topLine sits inside a LinearLayout in this layout; it gives the
        // line a 15dp left inset.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLine.getLayoutParams();

        layoutParams.leftMargin = DensityUtils.dpToPx(15.0F);

        topLine.setLayoutParams(layoutParams);
    }

    private void bindViews(View view) {
        headerRightView = view.findViewById(R.id.seek_detail_item_header_right);
        currentNumText = view.findViewById(R.id.seek_detail_bid_current_num_text);
        bestView = view.findViewById(R.id.seek_detail_bid_best_view);
    }

    @Override
    protected int layoutRes(@Nullable SeekDetail seek) {
        return R.layout.seek_activity_seek_detail_bid;
    }

    /**
     * 绑定最优报价
     */
    @Override
    protected void bindBestBid(final SeekDetail seek) {
        // super runs first so the shared views are filled in; the line after it then hides the
        // congratulations view even at status 6.
        super.bindBestBid(seek);

        congratulationsView.setVisibility(View.GONE);

        SeekRequirement seekRequirement = seek.mSeekInfoBid;
        currentNumText.setText("当前参与竞价人次:" + seekRequirement.currentBidNum + "次");
        // The section can be shown with no best quote (see hasBestBid), so the best-quote block is
        // hidden in that case.
        if(seekRequirement.bestBid != null){
            bestView.setVisibility(View.VISIBLE);
        }
        else {
            bestView.setVisibility(View.GONE);
        }


        headerRightView.setOnClickListener(v -> {
            if (host != null && host instanceof BidListener) {
                ((BidListener) host).onToBidsClick(v, seek);
            }
        });
    }

    @Override
    public boolean hasBestBid(SeekDetail seek) {
        // Needs an owner, a seek that is not expired and at least one bid, whether or not a best
        // quote exists. With currentBidNum 2 and a null bestBid, the section shows, the parent
        // bind skips its fields and bestView is hidden.
        return seek != null && seek.isOwner() && !seek.isSeekExpired() && seek.mSeekInfoBid.currentBidNum > 0;
    }
}
