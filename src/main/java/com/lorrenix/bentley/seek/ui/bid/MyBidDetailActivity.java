/*
 * Shows the signed-in seller's bid on one seek: the car, the status, the bid details, any
 * unmatched requirements, the bid history, and the actions allowed for that status. initData binds
 * the views, restores the seek id, sets up the lists and calls onReload. onReload fetches the
 * quote details for seekId and hands the response to bindDetail. Screens opened with request codes
 * 0 to 2 trigger a reload and set bidChanged when they return RESULT_OK; a cancelled bid sets the
 * flag and closes the screen. Leaving reports RESULT_OK or RESULT_CANCELED from that flag.
 */
package com.lorrenix.bentley.seek.ui.bid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.SeekIdRequest;
import com.lorrenix.bentley.seek.data.response.CarSeekResponse;
import com.lorrenix.bentley.seek.ui.common.SeekAttrAdapter;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的竞价详情
 */
public class MyBidDetailActivity extends BaseSeekActivity implements View.OnClickListener {
    TextView carInfoText;

    TextView colorText;
    TextView guidePriceText;
    View seekDetailLink;

    TextView statusText;
    RecyclerView bidInfoList;
    TextView unsatisfiedTip;
    RecyclerView unsatisfiedList;
    ViewGroup bidRecordContainer;
    View bottomView;
    View toOrderButton;
    View cancelBidButton;
    View toBidListButton;
    View rebidButton;

    private SeekAttrAdapter bidInfoAdapter;
    private SeekAttrAdapter unsatisfiedAdapter;
    private BidRecordListSection bidRecordSection;

    /**
     * Stays 0 if neither the saved state nor the intent carries an id, and the request is then
     * made with 0.
     */
    private long seekId = 0L;

    /**
     * Limits the progress indicator to the first request, so reloads after returning from another
     * screen update silently.
     */
    private boolean firstLoad = true;
    /**
     * Reported back as RESULT_OK by finishWithResult; once set it is never cleared.
     */
    private boolean bidChanged = false; // 竞价记录是否变更

    /**
     * Starts as an empty response, so click handlers that read seekId or orderNo before the first
     * load get default field values instead of a null detail.
     */
    private CarSeekResponse detail = new CarSeekResponse();

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_my_bid_detail;
    }

    /**
     * The id travels under seek_id, the same key onSaveInstanceState writes, so restoreSeekId
     * reads both sources with one key.
     */
    public static Intent newIntent(Context context, long seekId) {
        Intent intent = new Intent(context, MyBidDetailActivity.class);
        intent.putExtra("seek_id", seekId);
        return intent;
    }

    private void bindViews() {
        carInfoText = (TextView) findViewById(R.id.my_bid_detail_car_info_text);
        colorText = (TextView) findViewById(R.id.my_bid_detail_color);
        guidePriceText = (TextView) findViewById(R.id.my_bid_detail_guide_price);
        seekDetailLink = findViewById(R.id.my_bid_detail_seek_detail_link);
        statusText = (TextView) findViewById(R.id.my_bid_detail_status_text);
        bidInfoList = (RecyclerView) findViewById(R.id.my_bid_detail_info_items);
        unsatisfiedTip = (TextView) findViewById(R.id.my_bid_detail_unsatisfied_tip);
        unsatisfiedList = (RecyclerView) findViewById(R.id.my_bid_detail_unstatified_items);
        bidRecordContainer = (ViewGroup) findViewById(R.id.my_bid_detail_bid_record_container);
        bottomView = findViewById(R.id.bid_detail_bottom_view);
        toOrderButton = findViewById(R.id.bid_detail_to_order);
        cancelBidButton = findViewById(R.id.bid_detail_cancel_bid);
        toBidListButton = findViewById(R.id.bid_detail_to_bidlist);
        rebidButton = findViewById(R.id.bid_detail_rebid);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Order matters: the views must be found before setupViews uses them, and seekId must be
        // restored before onReload builds the request.
        bindViews();
        restoreSeekId(savedInstanceState);
        setupViews();
        onReload();
    }

    private void restoreSeekId(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity keeps the id it saved; a
        // missing key yields 0.
        if (savedInstanceState != null) {
            seekId = savedInstanceState.getLong("seek_id");
        } else if (getIntent() != null) {
            seekId = getIntent().getLongExtra("seek_id", 0L);
        }
    }

    private void setupViews() {
        setToolbarTitle("我的竞价详情");

        bidInfoAdapter = new SeekAttrAdapter(this, bidInfoItemFactory);
        bidInfoList.setLayoutManager(createLinearLayoutManager());
        bidInfoList.setAdapter(bidInfoAdapter);

        // 下面竞价记录
        bidRecordSection = new BidRecordListSection(this, bidRecordContainer);

        unsatisfiedAdapter = new SeekAttrAdapter(this, unsatisfiedItemFactory);
        unsatisfiedList.setLayoutManager(createLinearLayoutManager());
        unsatisfiedList.setAdapter(unsatisfiedAdapter);

        toOrderButton.setOnClickListener(this);
        cancelBidButton.setOnClickListener(this);
        toBidListButton.setOnClickListener(this);
        rebidButton.setOnClickListener(this);

        seekDetailLink.setOnClickListener(this);
    }

    @Override
    protected void onReload() {
        addSubscription(SeekServiceProvider.getService()
                        .getMyBidQuoteDetails(new SeekIdRequest(seekId))
                        .compose(RequestTransformer.withPageState(this, createCallback()))
                        .doOnSubscribe(() -> {
                            // Progress shows only on the first load; the subscribe block hides it
                            // and clears firstLoad after the first successful response.
                            if (firstLoad) showProgress();
                        })
                        .subscribe(response -> {
                            if (firstLoad) {
                                firstLoad = false;
                                hideProgress();
                            }

                            // The response is stored before binding because onClick and openOrder
                            // later read seekId and orderNo from detail.
                            detail = response;
                            bindDetail();
                        })
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("seek_id", seekId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0, 1 and 2 come from onClick: the bid list, rebid and the seek detail. Any of them
        // returning RESULT_OK marks the bid as changed and refetches. Other results and codes are
        // ignored.
        switch (requestCode) {
            case 0: // 竞价列表
            case 1: // 补充竞价
            case 2: // 详情
                if (resultCode == RESULT_OK) {
                    bidChanged = true;
                    onReload();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        if (bidChanged) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    /**
     * 绑定数据
     */
    private void bindDetail() {
        CarSeekResponse d = detail;

        carInfoText.setText(d.carInfo);
        colorText.setText("颜色:" + d.getColorDesc());
        // An empty guide price is shown as 无, formatted through the seek_guide_price string.
        guidePriceText.setText(getString(R.string.seek_guide_price, TextUtils.isEmpty(d.guidePrice) ? "无" : d.guidePrice));

        if (!TextUtils.isEmpty(d.statusDes)) {
            // With a statusDes of X the header reads 我的竞价(X); with none it is just 我的竞价.
            statusText.setText("我的竞价" + "(" + d.statusDes + ")");
        } else {
            statusText.setText("我的竞价");
        }

        // 竞价信息
        // Clear first, so a reload replaces the rows instead of keeping or appending to them.
        bidInfoAdapter.getItems().clear();
        // The list is notified at once so it empties even when myQuoteBidDetail is null or has no
        // details and addItems is never reached.
        bidInfoAdapter.notifyDataSetChanged();
        if (d.myQuoteBidDetail != null) {
            // The tip line shows whenever a bid detail exists. Its text below says either that
            // some items do not match or that all of them match.
            unsatisfiedTip.setVisibility(View.VISIBLE);
            ArrayList<SearchHeader> info = d.myQuoteBidDetail.details;
            if (info != null && info.size() > 0) {
                ArrayList<AttrItem> itemList = new ArrayList<>();
                for (int i = 0; i < info.size(); i++) {
                    itemList.add(new AttrItem(info.get(i).mProperName, info.get(i).mValueName));
                }

                bidInfoAdapter.addItems(itemList);
            }

            ArrayList<SearchHeader> unsatisfiedInfo = d.myQuoteBidDetail.unmatchedItem;
            if (unsatisfiedInfo != null && unsatisfiedInfo.size() > 0) {
                unsatisfiedTip.setText("不符合要求项目");
                unsatisfiedList.setVisibility(View.VISIBLE);

                ArrayList<AttrItem> itemList = new ArrayList<>();
                for (int i = 0; i < unsatisfiedInfo.size(); i++) {
                    itemList.add(new AttrItem(unsatisfiedInfo.get(i).mProperName, unsatisfiedInfo.get(i).mValueName));
                }

                // Only this branch refreshes unsatisfiedAdapter. When there are no unmatched items
                // the list is hidden and its old rows stay in the adapter.
                unsatisfiedAdapter.getItems().clear();
                unsatisfiedAdapter.addItems(itemList);
            } else {
                unsatisfiedTip.setText("已确认寻车要求(全部符合)");
                unsatisfiedList.setVisibility(View.GONE);
            }
        } else {
            unsatisfiedTip.setVisibility(View.GONE);
        }

        // 竞价记录
        bidRecordSection.show(d.quoteBidRecord);

        // 根据状态展示底部
        switch (d.status) {
            // Statuses 1 and 2 both show the bid list and rebid buttons, and only status 1 adds
            // cancel. Statuses 4 to 6 show only the order button. Any other status hides the whole
            // bottom bar.
            case 1:
            case 2:
                bottomView.setVisibility(View.VISIBLE);
                toOrderButton.setVisibility(View.GONE);
                if (d.status == 1) {
                    cancelBidButton.setVisibility(View.VISIBLE);
                } else {
                    cancelBidButton.setVisibility(View.GONE);
                }
                toBidListButton.setVisibility(View.VISIBLE);
                rebidButton.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
            case 6:
                bottomView.setVisibility(View.VISIBLE);
                toOrderButton.setVisibility(View.VISIBLE);
                cancelBidButton.setVisibility(View.GONE);
                toBidListButton.setVisibility(View.GONE);
                rebidButton.setVisibility(View.GONE);
                break;
            default: // 其他
                bottomView.setVisibility(View.GONE); // 无操作
                break;
        }
    }

    /**
     * Rows of the bid info list have a 150 dp name column, text sizes converted from 13 px, and a
     * 28.5 dp item height.
     */
    protected SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory bidInfoItemFactory = new SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory() {
        @Override
        public SeekAttrAdapter.SeekAttrItemVH create(ViewGroup parent) {
            return new SeekAttrAdapter.SeekAttrItemVH(parent)
                    .setNameWidth(DensityUtils.dpToPx(150.0F))
                    .setNameTextSize(DensityUtils.pxToSp(13))
                    .setValueTextSize(DensityUtils.pxToSp(13))
                    .setItemHeight(DensityUtils.dpToPx(28.5F));
        }
    };

    /**
     * Unmatched rows share the 150 dp name column but keep the default text sizes and height.
     */
    protected SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory unsatisfiedItemFactory = new SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory() {
        @Override
        public SeekAttrAdapter.SeekAttrItemVH create(ViewGroup parent) {
            return new SeekAttrAdapter.SeekAttrItemVH(parent).setNameWidth(DensityUtils.dpToPx(150.0F));
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bid_detail_to_order) { // 订单
            openOrder();
        } else if (v.getId() == R.id.bid_detail_cancel_bid) { // 取消竞价
            // cancelQuote receives a callback. When it runs, the bid counts as changed and the
            // activity closes with RESULT_OK instead of reloading.
            SeekNavigator.cancelQuote(this, detail.seekId, () -> {
                bidChanged = true;
                finishWithResult();
            });
        } else if (v.getId() == R.id.bid_detail_to_bidlist) { // 竞价列表
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("type", "我的竞价详情");
            // Tracked with type 我的竞价详情, the same parameter openOrder sends with its event.
            trackEvent("seek_car_check_quote_click", hashMap);
            startActivityForResult(BidListActivity.createIntent(this, detail.seekId), 0);
        } else if (v.getId() == R.id.bid_detail_rebid) { // 补充竞价
            // AuthGuard.checkPersonInfo runs the lambda that opens the rebid screen; request code
            // 1 lets onActivityResult reload after a new bid.
            AuthGuard.checkPersonInfo(this, () -> startActivityForResult(BidPublishActivity.newIntent(this, detail.seekId), 1));
        } else if (v.getId() == R.id.my_bid_detail_seek_detail_link) {
            // Request code 2 makes a RESULT_OK from the seek detail screen reload this page.
            startActivityForResult(SeekDetailActivity.createIntent(this, detail.seekId), 2);
        }
    }

    private void openOrder() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "我的竞价详情");
        trackEvent("seek_car_check_order_click", hashMap);
        // Started without a result, so returning from the order neither reloads nor sets
        // bidChanged.
        startActivity(SeekNavigator.buildSeekIntent(this, detail.orderNo));
    }

}
