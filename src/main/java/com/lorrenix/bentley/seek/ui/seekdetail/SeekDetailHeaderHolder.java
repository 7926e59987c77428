/*
 * Renders the header of a seek detail page. getLayoutRes picks the bid layout for seekType 2 and
 * the standard layout otherwise, so many view fields can be absent and are marked @Nullable.
 * bindData fills the shared title, serial number and status text, then branches on seekType. For
 * type 1, two chained flags decide what appears: compact swaps the status strip for a close
 * button, and both compact and showDetailLink hide the push area. Type 2 fills the price, deposit,
 * bid-state and countdown views. Last, the four clickable views get listeners forwarding to
 * HeaderActionListener, but only if they exist in the inflated layout.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekDetail2;
import com.lorrenix.bentley.seek.model.SeekRequirement;
import com.lorrenix.bentley.seek.ui.home.SeekListAdapter;

public class SeekDetailHeaderHolder extends InflatingView {

    /**
     * Callbacks for close, view all quotes, refresh and see details. Every one except close
     * receives the item bound at the time.
     */
    public interface HeaderActionListener extends Host {
        void onCloseClick();
        void onAllQuoteClick(View v, SeekDetail item);
        void onRefreshClick(View v, SeekDetail item);
        void onSeeDetailClick(View v, SeekDetail item);
    }


    View statusView;
    TextView bidIcon;
    /**
     * findViewById returns null when an id is missing from the inflated layout. bindData
     * null-checks only the four clickable views.
     */
    @Nullable TextView bidState;

    TextView titleText;
    TextView serialNumber;
    TextView timeText;
    @Nullable View closeButton;
    @Nullable View pushLayout;
    @Nullable TextView pushNum;
    @Nullable View refreshButton;
    @Nullable View allQuoteButton;
    @Nullable View seeDetailText;


    // 竞价相关区域
    // 期望出价
    @Nullable TextView wishPriceText;
    // 已冻结定金
    @Nullable TextView earnestText;
    // 竞价状态
    @Nullable View bidStateView;
    // 竞价状态
    @Nullable TextView bidStateText;


    @Override
    protected void bindData(Object item) {
        bindData((SeekDetail) item);
    }

    @Override
    protected int getLayoutRes(Object item) {
        return getLayoutRes((SeekDetail) item);
    }

    private void bindViews(View parent) {
        statusView = parent.findViewById(R.id.seek_detail_header_status_view);
        bidIcon = parent.findViewById(R.id.seek_detail_header_bid_icon);
        bidState = parent.findViewById(R.id.seek_detail_header_bid_state);
        titleText = parent.findViewById(R.id.seek_detail_header_title);
        serialNumber = parent.findViewById(R.id.seek_detail_header_serial_number);
        timeText = parent.findViewById(R.id.seek_detail_header_time);
        closeButton = parent.findViewById(R.id.seek_detail_header_close);
        pushLayout = parent.findViewById(R.id.layout_push);

        pushNum = parent.findViewById(R.id.tv_push_num);
        refreshButton = parent.findViewById(R.id.btn_refresh);
        allQuoteButton = parent.findViewById(R.id.seek_detail_header_to_all_quote);
        seeDetailText = parent.findViewById(R.id.seek_detail_see_detail_tv);

        wishPriceText = parent.findViewById(R.id.seek_detail_header_wish_price_tv);
        earnestText = parent.findViewById(R.id.seek_detail_header_earnest_tv);
        bidStateView = parent.findViewById(R.id.seek_detail_header_bid_state_view);
        bidStateText = parent.findViewById(R.id.seek_detail_header_bid_state_text);
    }

    public SeekDetailHeaderHolder(@NonNull Context context, @NonNull ViewGroup container, HeaderActionListener host) {
        super(context, container, host);
    }

    /**
     * Read in bindData, so it must be set before binding. The setter returns this so it can be
     * chained after the constructor.
     */
    private boolean showDetailLink = false;

    public SeekDetailHeaderHolder setShowDetailLink(boolean showDetailLink) {
        this.showDetailLink = showDetailLink;
        return this;
    }

    /**
     * Compact mode hides the status strip and push area for seekType 1 and shows the close button
     * instead.
     */
    private boolean compact = false;

    public SeekDetailHeaderHolder setCompact(boolean compact) {
        this.compact = compact;
        return this;
    }

    /**
     * A null item or any seekType other than 2 gets the standard layout. For example, seekType 1
     * uses seek_activity_seek_detail_head.
     */
    protected int getLayoutRes(SeekDetail item) {
        return item == null || item.seekType != 2
                ?
                R.layout.seek_activity_seek_detail_head
                :
                R.layout.seek_activity_seek_detail_head_bid;
    }

    @Override
    protected void onViewCreated(Context contaxt, @NonNull View inflatedView) {
        super.onViewCreated(contaxt, inflatedView);
        bindViews(inflatedView);
    }

    /**
     * Dereferences item and bidState directly, so neither may be null here.
     */
    protected void bindData(SeekDetail item) {
        bidState.setText(item.statusDes);
        SeekListAdapter.setStatusColor(bidState, item.seekType, true, item.status);
        // An expired seek greys the title so it reads as inactive.
        if (item.isSeekExpired()) {
            titleText.setTextColor(ActivityCompat.getColor(AppContext.getApplication(), R.color.grey_AFAFAF));
        } else {
            titleText.setTextColor(ActivityCompat.getColor(AppContext.getApplication(), R.color.black_373737));
        }
        titleText.setText(item.getCarInfo());
        // The text is set and then appended, giving "ID:" followed by the serial number.
        serialNumber.setText("ID:");
        serialNumber.append(item.serialNo);
        // The see-details link appears only when the viewer owns the item and the caller turned
        // showDetailLink on.
        if (item.isOwner() && showDetailLink) {
            seeDetailText.setVisibility(View.VISIBLE);
        } else {
            seeDetailText.setVisibility(View.GONE);
        }
        switch (item.seekType) {
            case 1:
                SeekDetail2 seekInfoQuote = item.mSeekInfoQuote;
                // Compact mode uses the close button in place of the status strip, and the strip's
                // icon and background are left unset.
                if (compact) {
                    statusView.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    bidIcon.setText("急寻");
                    // The icon shows only when the quote reports an emergency, and its background
                    // depends on expiry.
                    if (seekInfoQuote.showEmergency()) {
                        bidIcon.setVisibility(View.VISIBLE);
                    } else {
                        bidIcon.setVisibility(View.GONE);
                    }

                    // Expired seeks get a grey icon background and strip, and live ones get
                    // orange.
                    if (item.isSeekExpired()) {
                        bidIcon.setBackgroundResource(R.drawable.seek_ic_seek_detail_icon_expired_bg);
                        statusView.setBackgroundColor(AppContext.getApplication().getResources().getColor(R.color.seek_grey_afafaf_alpha_10));
                    } else {
                        bidIcon.setBackgroundResource(R.drawable.seek_ic_seek_detail_emergency_bg);
                        statusView.setBackgroundColor(AppContext.getApplication().getResources().getColor(R.color.seek_orange_ffba02_alpha_10));
                    }
                }
                timeText.setVisibility(View.VISIBLE);
                // Formats gmtModified into the create-time string resource.
                timeText.setText(AppContext.getApplication().getString(R.string.seek_create_time, item.gmtModified));
                // 详情页和页面穿插中, 不显示
                if (showDetailLink || compact) {
                    // Both flags suppress the push area, whichever one is set.
                    pushLayout.setVisibility(View.GONE);
                } else {
                    // 如果是自己的寻车, 并且包含着 推送文字信息 的话
                    if (!item.isOwner() || TextUtils.isEmpty(seekInfoQuote.currentSeekCarDesc)) {
                        // Hidden for non-owners or when the quote has no push description.
                        pushLayout.setVisibility(View.GONE);
                    } else {
                        pushLayout.setVisibility(View.VISIBLE);
                        // The description is run through ColorSpanUtils.highlightBraced with the
                        // orange colour before display.
                        pushNum.setText(ColorSpanUtils.highlightBraced(seekInfoQuote.currentSeekCarDesc, ActivityCompat.getColor(AppContext.getApplication(), R.color.orange_FF8903)));
                        // Refresh is offered only while status is 1.
                        if (item.status == 1) {
                            refreshButton.setVisibility(View.VISIBLE);
                        } else {
                            refreshButton.setVisibility(View.GONE);
                        }
                        // The all-quotes button needs status 2 and at least one quote. With one
                        // quote in the list it shows, and with zero it hides.
                        if (item.status == 2 && item.mSeekInfoQuote != null && item.mSeekInfoQuote.quoteInfoList != null && item.mSeekInfoQuote.quoteInfoList.size() > 0) {
                            allQuoteButton.setVisibility(View.VISIBLE);
                        } else {
                            allQuoteButton.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 2:
                SeekRequirement bidRequirementInfo = item.mSeekInfoBid;
                // In bid mode the status strip and the bid label are always visible, whatever
                // compact is set to.
                statusView.setVisibility(View.VISIBLE);
                bidIcon.setText("竞价");
                bidIcon.setVisibility(View.VISIBLE);
                if (item.isSeekExpired()) {
                    bidIcon.setBackgroundResource(R.drawable.seek_ic_seek_detail_icon_expired_bg);
                    statusView.setBackgroundColor(AppContext.getApplication().getResources().getColor(R.color.seek_grey_afafaf_alpha_10));
                } else {
                    bidIcon.setBackgroundResource(R.drawable.seek_ic_seek_detail_bid_bg);
                    statusView.setBackgroundColor(AppContext.getApplication().getResources().getColor(R.color.seek_red_ff5f49_alpha_10));
                }
                // If wishPrice is empty, the text keeps whatever it held before. Otherwise the
                // price is wrapped with the label and the 万 unit.
                if (!TextUtils.isEmpty(item.wishPrice)) {
                    wishPriceText.setText("期望成交价：" + item.wishPrice + "万");
                }
                // getDepositYuan supplies the figure shown between the frozen-deposit label and
                // the 元 unit.
                earnestText.setText("已冻结订金:" + item.getDepositYuan() + "元");
                // The bid state row appears only when the requirement has a description, and that
                // description is highlighted the same way as the push text.
                if (TextUtils.isEmpty(bidRequirementInfo.currentBidDesc)) {
                    bidStateView.setVisibility(View.GONE);
                } else {
                    bidStateView.setVisibility(View.VISIBLE);
                    SpannableStringBuilder spannableStringBuilder = ColorSpanUtils.highlightBraced(bidRequirementInfo.currentBidDesc
                            , ActivityCompat.getColor(AppContext.getApplication(), R.color.orange_FF8903));
                    bidStateText.setText(spannableStringBuilder);
                }
                // When expired, the time view is hidden, though its countdown text below is still
                // set.
                if (item.isSeekExpired()) {
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                }
                timeText.setText("倒计时:" + item.gmtModified);
                break;
            // Any other seekType gets only the shared title, serial and status fields filled.
            default:
                break;
        }

        // The listeners are reattached on every bind so that they capture the current item. The
        // null checks cover layouts that lack these views.
        if (refreshButton != null) {
            refreshButton.setOnClickListener(v -> {
                if (host instanceof HeaderActionListener) {
                    ((HeaderActionListener) host).onRefreshClick(v, item);
                }
            });
        }

        if (allQuoteButton != null) {
            allQuoteButton.setOnClickListener(v -> {
                if (host instanceof HeaderActionListener) {
                    ((HeaderActionListener) host).onAllQuoteClick(v, item);
                }
            });
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(v -> {
                if (host instanceof HeaderActionListener) {
                    ((HeaderActionListener) host).onCloseClick();
                }
            });
        }

        if (seeDetailText != null) {
            seeDetailText.setOnClickListener(v -> {
                if (host instanceof HeaderActionListener) {
                    ((HeaderActionListener) host).onSeeDetailClick(v, item);
                }
            });
        }
    }
}
