/*
 * Builds the owner's bottom action bar on a seek detail page. bindSeek hides every button, shows
 * only the ones that fit the seek type, expiry and status, and wires each button found to the
 * matching BuyerBottomListener callback. The buttons are looked up once in onViewCreated. Listener
 * wiring checks each one for null, but hideAll and the visibility branches expect all of them to
 * exist. shouldShow limits the bar to owners through isOwnerVisible.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;

public class BuyerBottomHolder extends InflatingView {

    public BuyerBottomHolder(@NonNull Context context, @NonNull ViewGroup parent, BuyerBottomListener listener) {
        super(context, parent, listener);
    }

    /**
     * Each callback receives the clicked view and the seek captured by the latest bindSeek.
     */
    public interface BuyerBottomListener extends InflatingView.Host{
        void onModifyClick(View v, SeekDetail seek);
        void onCancelClick(View v, SeekDetail seek);
        void onMatchingClick(View v, SeekDetail seek);
        void onRematchClick(View v, SeekDetail seek);
        void onToBidsClick(View v, SeekDetail seek);
        void onToOrderClick(View v, SeekDetail seek);
        void onFinishClick(View v, SeekDetail seek);
        void onPublishAgainClick(View v, SeekDetail seek);
    }

    /**
     * Marked nullable because the lookup may find no such view in the layout.
     */
    @Nullable
    View matchingBtn;
    @Nullable
    View finishBtn;
    @Nullable
    View publishAgainBtn;
    @Nullable
    TextView modifyBtn;
    @Nullable
    View cancelBtn;
    @Nullable
    View toBidsBtn;
    @Nullable
    TextView rematchBtn;
    @Nullable
    TextView toOrderBtn;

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
        matchingBtn = container.findViewById(R.id.btn_matching);
        finishBtn = container.findViewById(R.id.seek_detail_bottom_finish_btn);
        publishAgainBtn = container.findViewById(R.id.btn_publish_again);
        modifyBtn = container.findViewById(R.id.btn_modify_text);
        cancelBtn = container.findViewById(R.id.btn_cancel);
        toBidsBtn = container.findViewById(R.id.seek_detail_bottom_to_bids);
        rematchBtn = container.findViewById(R.id.seek_detail_bottom_rematch);
        toOrderBtn = container.findViewById(R.id.seek_detail_bottom_to_order);

    }

    protected int layoutRes(SeekDetail seek) {
        return R.layout.seek_activity_seek_detail_bottom_buyer;
    }

    @Override
    protected void bindData(Object data) {
        bindSeek((SeekDetail) data);
    }

    @Override
    public boolean shouldShow(Object data) {
        SeekDetail seekDetail = (SeekDetail) data;
        return isOwnerVisible(seekDetail);
    }

    protected void bindSeek(final SeekDetail seek) {
        // Without this reset, buttons shown for an earlier state would stay visible after a status
        // change.
        hideAll();
        // For seekType 2, at most one branch runs and expiry is checked first, so an expired seek
        // shows only rematch whatever its status. A status outside 4 to 7 shows no button.
        if (seek.seekType == 2) {
            if (seek.isSeekExpired()) {
                rematchBtn.setVisibility(View.VISIBLE);
            } else if (seek.status == 5  || seek.status == 4) {
                modifyBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);

                if (seek.mSeekInfoBid.currentBidNum == 0) {
                    matchingBtn.setVisibility(View.VISIBLE);
                } else {
                    toBidsBtn.setVisibility(View.VISIBLE);
                }

            } else if (seek.status == 7 ) {
                rematchBtn.setVisibility(View.VISIBLE);
            } else if (seek.status == 6){
                toOrderBtn.setVisibility(View.VISIBLE);
            }

        } else {
            // Any seek type other than 2 has two cases: an expired seek shows publish-again and
            // matching, and any other seek shows finish.
            if (seek.isSeekExpired()) {
                publishAgainBtn.setVisibility(View.VISIBLE);
                matchingBtn.setVisibility(View.VISIBLE);
            } else {
                finishBtn.setVisibility(View.VISIBLE);
            }
        }


        // Each listener is attached whether or not its button is visible, and instanceof is false
        // for a null host, so a click then does nothing.
        if (modifyBtn != null) {
            modifyBtn.setOnClickListener(v -> {
                if (host instanceof BuyerBottomListener) {
                    ((BuyerBottomListener) host).onModifyClick(v, seek);
                }
            });
        }

        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(v -> {
                if (host instanceof BuyerBottomListener) {
                    ((BuyerBottomListener) host).onCancelClick(v, seek);
                }
            });
        }

        if (toBidsBtn != null) {
            toBidsBtn.setOnClickListener(v -> {
                if (host instanceof BuyerBottomListener) {
                    ((BuyerBottomListener) host).onToBidsClick(v, seek);
                }
            });
        }

        if (publishAgainBtn != null) {
            publishAgainBtn.setOnClickListener(v -> {
                if (host instanceof BuyerBottomListener) {
                    ((BuyerBottomListener) host).onPublishAgainClick(v, seek);
                }
            });
        }

        if (matchingBtn != null) {
            matchingBtn.setOnClickListener(v -> {
                if (host instanceof BuyerBottomListener) {
                    ((BuyerBottomListener) host).onMatchingClick(v, seek);
                }
            });
        }

        if (rematchBtn != null) {
            rematchBtn.setOnClickListener(v -> {
                if (host instanceof BuyerBottomListener) {
                    ((BuyerBottomListener) host).onRematchClick(v, seek);
                }
            });
        }
        if (toOrderBtn != null) {
            toOrderBtn.setOnClickListener(v -> {
                if (host instanceof BuyerBottomListener) {
                    ((BuyerBottomListener) host).onToOrderClick(v, seek);
                }
            });
        }

        if (finishBtn != null) {
            finishBtn.setOnClickListener(v -> {
                if (host instanceof BuyerBottomListener) {
                    ((BuyerBottomListener) host).onFinishClick(v, seek);
                }
            });
        }
    }


    /**
     * Every owner sees the bar except for seekType 1 at status 2. For example, an owner at
     * seekType 2, status 2 still sees it.
     */
    public boolean isOwnerVisible(SeekDetail seek) {
        return seek != null && seek.isOwner() &&
                !(seek.seekType == 1 && seek.status == 2);
    }

    /**
     * Called at the start of every bind, so the branches in bindSeek only ever turn buttons on.
     */
    private void hideAll() {
        matchingBtn.setVisibility(View.GONE);
        finishBtn.setVisibility(View.GONE);
        publishAgainBtn.setVisibility(View.GONE);
        modifyBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        toBidsBtn.setVisibility(View.GONE);
        rematchBtn.setVisibility(View.GONE);
        toOrderBtn.setVisibility(View.GONE);
    }

}
