/*
 * Shows the bid screen for one seek request. It loads the seek detail, then that seek's bid price
 * list, merges the list response into the detail, and hands the result to a header, a best-bid, a
 * bid-record and a bottom-action section. initData builds views and sections before the first
 * load, and refreshViews redraws all of them from the shared seekInfo and bidRecords fields. One
 * inner listener takes clicks from three of the sections and opens follow-up screens with request
 * codes 0, 1 or 2, reloading when they return RESULT_OK. needsRefresh tracks any change so that
 * leaving the screen reports RESULT_OK to the caller.
 */
package com.lorrenix.bentley.seek.ui.bid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.entry.request.EstimateRequest;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.SeekIdRequest;
import com.lorrenix.bentley.seek.data.response.BidListResponse;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekQuoteInfo;
import com.lorrenix.bentley.seek.ui.seekdetail.BestBidHolder;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailActivity;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailHeaderHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BidListActivity extends BaseSeekActivity {
    /**
     * View fields are bound in findViews and stay null until initData has run.
     */
    View topTipView;
    TextView topTipText;
    TextView topTipSecondLine;
    ViewGroup detailLinkContainer;
    ViewGroup bestBidContainer;
    ViewGroup bidRecordsContainer;
    ViewGroup bottomContainer;

    private SeekDetailHeaderHolder headerHolder;
    private BestBidHolder bestBidHolder;
    private BidRecordSection bidRecordSection;
    private BidActionSection bidActionSection;

    private boolean showTopTip = false;
    private boolean showDetailLink = false;
    /**
     * Stays true from onReload until the first bid list response arrives, so each reload switches
     * from progress to content exactly once.
     */
    private boolean firstLoad = true;
    /**
     * Set after a reload-worthy change. finishWithResult turns it into RESULT_OK for the caller.
     */
    private boolean needsRefresh = false;
    private BidActionListener actionListener = new BidActionListener();

    /**
     * Stays 0 when the intent carries no seek_id extra.
     */
    private long seekId = 0;
    /**
     * Placeholder until the detail load replaces it, so refreshViews never sees a null seekInfo.
     */
    private SeekDetail seekInfo = new SeekDetail();
    private ArrayList<BidListResponse.QuoteDesc> bidRecords = new ArrayList<>();

    /**
     * Plain entry: both the top tip and the detail link are off.
     */
    public static Intent createIntent(Context context,
                                      long seekId) {
        return createIntentWithOptions(context, seekId, false, false);
    }

    /**
     * Puts only show_top_tip. readIntentExtras then reads show_detail_link through its false
     * default.
     */
    public static Intent createTopTipIntent(Context context,
                                            long seekId) {
        Intent intent = new Intent(context, BidListActivity.class);
        intent.putExtra("seek_id", seekId);
        intent.putExtra("show_top_tip", true);
        return intent;
    }

    /**
     * Puts only show_detail_link, so show_top_tip falls back to false when read.
     */
    public static Intent createDetailLinkIntent(Context context,
                                                long seekId) {
        Intent intent = new Intent(context, BidListActivity.class);
        intent.putExtra("seek_id", seekId);
        intent.putExtra("show_detail_link", true);
        return intent;
    }

    private static Intent createIntentWithOptions(Context context,
                                                  long seekId,
                                                  boolean showTopTip,
                                                  boolean showDetailLink) {
        Intent intent = new Intent(context, BidListActivity.class);
        intent.putExtra("seek_id", seekId);
        intent.putExtra("show_top_tip", showTopTip);
        intent.putExtra("show_detail_link", showDetailLink);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_bid_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The order matters: initPresenters passes the containers bound here to the sections, and
        // onReload needs the seekId read from the intent.
        findViews();
        readIntentExtras();
        initPresenters();
        onReload();
    }

    private void findViews() {
        topTipView = findViewById(R.id.bid_list_top_tip_view);
        topTipText = (TextView) findViewById(R.id.bid_list_top_tip_tv);
        topTipSecondLine = (TextView) findViewById(R.id.bid_list_top_tip_second_line);
        detailLinkContainer = (ViewGroup) findViewById(R.id.bid_list_seek_detail_link);
        bestBidContainer = (ViewGroup) findViewById(R.id.bid_list_best_bid_container);
        bidRecordsContainer = (ViewGroup) findViewById(R.id.bid_list_bid_records_container);
        bottomContainer = (ViewGroup) findViewById(R.id.bid_list_bottom_container);
    }

    private void readIntentExtras() {
        // Without an intent, seekId and both flags keep their field defaults.
        if (getIntent() != null) {
            seekId = getIntent().getLongExtra("seek_id", 0L);
            showTopTip = getIntent().getBooleanExtra("show_top_tip", false);
            showDetailLink = getIntent().getBooleanExtra("show_detail_link", false);
        }
    }

    private void initPresenters() {
        setToolbarTitle("竞价详情");
        // The header is always built with its detail link enabled. refreshViews still shows it
        // only when showDetailLink is set.
        headerHolder = new SeekDetailHeaderHolder(this,
                detailLinkContainer, actionListener)
                .setShowDetailLink(true);

        bestBidHolder = new BestBidHolder(this,
                bestBidContainer, actionListener);

        bidRecordSection = new BidRecordSection(this,
                bidRecordsContainer);

        bidActionSection = new BidActionSection(this,
                bottomContainer, actionListener);
    }

    @Override
    protected void onReload() {
        firstLoad = true;
        showProgress();
        // Progress stays up through both requests. The detail callback renders once with the
        // previous bidRecords, then chains the bid list load. Content appears only when that list
        // answers.
        SeekNavigator.loadSeekDetail(this, seekId,
                (detail) -> {
                    seekInfo = detail;

                    refreshViews();

                    loadBidRecords();
                }, createCallback());
    }

    private void loadBidRecords() {
        // Queries by the loaded detail's seekId rather than the intent value, so the bid list
        // always matches the detail being merged into.
        addSubscription(SeekServiceProvider.getService()
                .listSeekCarBidPrices(new SeekIdRequest(seekInfo.seekId))
                .compose(RequestTransformer.create(this, createCallback()))
                .subscribe(
                        (response) -> {
                            // The content switch happens even for a null response, so progress
                            // never stays on screen after a successful reply.
                            if (firstLoad) {
                                showContent();
                                firstLoad = false;
                            }

                            // A null response keeps the earlier bidRecords and seekInfo and skips
                            // the redraw.
                            if (response != null) {
                                bidRecords = response.quoteDescList;

                                // These values overwrite what the detail load set, so the sections
                                // show the list response's newer price and bid figures.
                                seekInfo.guidePrice = response.guidePrice;
                                seekInfo.wishPrice = response.wishPrice;
                                seekInfo.priceAdjustVal = response.priceAdjustVal;
                                seekInfo.priceAdjustWay = response.priceAdjustWay;
                                seekInfo.mSeekInfoBid.currentBidNum = response.count;
                                seekInfo.mSeekInfoBid.bestBid = response.bidSituation;
                                seekInfo.mSeekInfoBid.orderNo = response.orderNo;
                                // Types 0 and 1 mark the viewer as owner and set status 5 or 6.
                                // Types 2 to 4 mark a non-owner and set the participant and best
                                // flags: 2 clears both, 3 sets both, 4 sets only participant. Any
                                // other type leaves the values from the detail load.
                                switch (response.type) {
                                    case 0:
                                        seekInfo.setIsOwner(true);
                                        seekInfo.status = 5;
                                        break;
                                    case 1:
                                        seekInfo.setIsOwner(true);
                                        seekInfo.status = 6;
                                        break;
                                    case 2:
                                        seekInfo.setIsOwner(false);
                                        seekInfo.mSeekInfoBid.setIsParticipant(false);
                                        seekInfo.mSeekInfoBid.setBest(false);
                                        break;
                                    case 3:
                                        seekInfo.setIsOwner(false);
                                        seekInfo.mSeekInfoBid.setIsParticipant(true);
                                        seekInfo.mSeekInfoBid.setBest(true);
                                        break;
                                    case 4:
                                        seekInfo.setIsOwner(false);
                                        seekInfo.mSeekInfoBid.setIsParticipant(true);
                                        seekInfo.mSeekInfoBid.setBest(false);
                                        break;
                                }

                                refreshViews();
                            }
                        }
                )
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 comes from BidPublishActivity, 1 from SeekBidWishPriceModifyActivity and 2 from
        // SeekDetailActivity. A result other than RESULT_OK changes nothing.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // After a published bid, the reload shows the top tip, whose text says whether
                    // the bid became best.
                    showTopTip = true;
                    onReload();
                    needsRefresh = true;
                }
                break;
            case 1:
            case 2:
                if (resultCode == RESULT_OK) {
                    onReload();
                    needsRefresh = true;
                }
                break;
        }
    }

    @Override
    protected boolean interceptBack() {
        finishWithResult();
        return true;
    }

    private void refreshViews() {
        if (showTopTip) {
            topTipView.setVisibility(View.VISIBLE);
            // A missing bestBid counts the same as not being best, so the first message pair is
            // used.
            if (seekInfo.mSeekInfoBid.bestBid == null || !seekInfo.mSeekInfoBid.isBest()) {
                topTipText.setText("竞价发布成功，未成为最佳报价！");
                topTipSecondLine.setText("快继续竞价成为最佳吧");
            } else {
                topTipText.setText("竞价发布成功，并成为最佳报价！");
                topTipSecondLine.setText("成为最佳报价时将冻结您的诚意金");
            }
        } else {
            topTipView.setVisibility(View.GONE);
        }

        // When the flag is off, the header is never filled and keeps its layout state.
        if (showDetailLink) {
            headerHolder.show(seekInfo);
        }

        bestBidHolder.show(seekInfo);

        bidRecordSection.show(bidRecords);
        bidActionSection.show(seekInfo);
    }

    private void finishWithResult() {
        // Without a change, no result is set before finishing.
        if (needsRefresh) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * One instance serves the action section, the best-bid holder and the header. It reads the
     * activity's current seekInfo and the listener-supplied detail.
     */
    private class BidActionListener implements
            BidActionSection.BidActionListener,
            BestBidHolder.BestBidListener,
            SeekDetailHeaderHolder.HeaderActionListener {

        @Override
        public void onBestBidClicked(View view, SeekDetail detail) {
            Map<String, String> properties = new HashMap<>();
            properties.put("type", "竞价详情");
            AnalyticsHelper.sendPageEventWithProperties(BidListActivity.this, "seek_car_agree_match_click", properties);
            // The analytics event is sent before this check, so clicks with no best bid are
            // counted too.
            if (detail.mSeekInfoBid.bestBid == null) {
                ToastUtils.show("当前没有最佳报价");
            } else {
                // A confirmed match marks the screen changed and reloads. The order callback
                // reuses onOrderClick with a null view.
                SeekNavigator.confirmMatch(BidListActivity.this, detail.seekId, detail.mSeekInfoBid.bestBid.quoteId,
                        () -> {
                            needsRefresh = true;
                            onReload();
                        },
                        (orderNo) -> onOrderClick(null, orderNo));
            }
        }

        @Override
        public void onFreightQuoteClicked(View view, String phone, SeekQuoteInfo quoteInfo) {
            try {
                // The estimate combines the loaded detail's model data with the clicked quote's
                // logistics cost and its source and destination province and city ids.
                EstimateRequest request = new EstimateRequest();
                request.bizType = 3;
                request.bizId = seekInfo.seekId;
                request.modelId = seekInfo.modelId;
                request.modelName = seekInfo.getCarInfo();
                request.estimatedCost = quoteInfo.logisticsCost;

                request.startLoctionProvinceId = quoteInfo.carSourceProvinceId;
                request.startLoctionCityId = quoteInfo.carSourceCityId;
                request.arriveLocationProvinceId = quoteInfo.seekCarBidProvinceId;
                request.arriveLocationCityId = quoteInfo.seekCarBidCityId;

                ModuleLocator.getSourceModule().dialAndSaveClue(BidListActivity.this, phone, request);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOwnerActionClick(View view, SeekDetail detail) {
            // Returns under request code 1, which reloads on RESULT_OK.
            startActivityForResult(SeekBidWishPriceModifyActivity.newIntent(BidListActivity.this, detail), 1);
        }

        @Override
        public void onOrderClick(View view, String orderNo) {
            Map<String, String> properties = new HashMap<>();
            properties.put("type", "竞价详情");
            AnalyticsHelper.sendPageEventWithProperties(BidListActivity.this, "seek_car_check_order_click", properties);
            // Opened without a request code, so returning from the order screen does not reload.
            startActivity(SeekNavigator.buildSeekIntent(BidListActivity.this, orderNo));
        }

        @Override
        public void onSendBidClick(View view, long seekId) {
            EventTracker.trackEventWithContent("OutbidSeekDetail_MyOutbid_click", String.valueOf(seekId));
            // The bid screen opens only through AuthGuard's callback and returns under request
            // code 0, which also turns on the top tip.
            AuthGuard.checkPersonInfo(BidListActivity.this,
                    () -> startActivityForResult(
                            BidPublishActivity.newIntent(BidListActivity.this, seekId), 0)
            );
        }

        @Override
        public void onPrimaryActionClick(View view, long seekId) {
            // After the quote is cancelled, the screen is marked changed and reloaded.
            SeekNavigator.cancelQuote(BidListActivity.this, seekId, () -> {
                needsRefresh = true;
                onReload();
            });
        }

        @Override
        public void onSecondaryActionClick(View view, long seekId) {
            // Same path as onSendBidClick, without the tracking event.
            AuthGuard.checkPersonInfo(BidListActivity.this,
                    () -> startActivityForResult(
                            BidPublishActivity.newIntent(BidListActivity.this, seekId), 0)
            );
        }

        @Override
        public void onAllQuoteClick(View view, SeekDetail seek) {
        }

        @Override
        public void onCloseClick() {
            // Closing takes the same path as back, so the caller still receives RESULT_OK after a
            // change.
            finishWithResult();
        }

        @Override
        public void onRefreshClick(View view, SeekDetail detail) {
        }

        @Override
        public void onSeeDetailClick(View view, SeekDetail seek) {
            // Returns under request code 2, reloading this screen on RESULT_OK.
            startActivityForResult(SeekDetailActivity.createIntent(BidListActivity.this,
                    seek.seekId), 2);
        }
    }
}
