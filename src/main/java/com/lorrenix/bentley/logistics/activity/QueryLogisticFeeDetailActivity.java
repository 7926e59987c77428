/*
 * Shows a freight quote passed in from the route page: the start and destination names, a
 * price-type badge and hint, the fee items and total, and the quoted cars. initData reads the
 * extras, looks up the views and then fills them, in that order because filling needs both. The
 * order button is hidden, but its listener would forward the same cities and quote to
 * LogisticPublishActivity.
 */
package com.lorrenix.bentley.logistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.request.ChargeSummary;
import com.lorrenix.bentley.logistics.adapter.QueryFreightCarAdapter;

/**
 * description 运费详情页面
 */
public class QueryLogisticFeeDetailActivity extends AbsActivity {
    private RecyclerView mFreightList;
    private View mTransportInfoLayout;
    private TextView mStartCityText;
    private TextView mArriveCityText;
    private ImageView mPriceTypeIcon;
    private TextView mFeeDetailText;
    private TextView mAmountText;
    private TextView mFeeHintText;


    /**
     * Never null after readExtras, because a missing city becomes an empty CategoryInfo that can
     * still be passed on.
     */
    private CategoryInfo mStartCity;
    private CategoryInfo mArriveCity;
    /**
     * This one has no default; bindData reads its fields directly, so the "freight_info" extra
     * must be present.
     */
    private ChargeSummary mFreightInfo;

    public static Intent newIntent(Context context, CategoryInfo startCity, CategoryInfo arriveCity, ChargeSummary freightInfo) {
        Intent intent = new Intent(context, QueryLogisticFeeDetailActivity.class);
        intent.putExtra("start_city", startCity);
        intent.putExtra("end_city", arriveCity);
        intent.putExtra("freight_info", freightInfo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_query_logistic_fee;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        readExtras();
        bindViews();
        bindData();
    }

    private void readExtras() {
        mStartCity = (CategoryInfo) getIntent().getSerializableExtra("start_city");
        mArriveCity = (CategoryInfo) getIntent().getSerializableExtra("end_city");
        if (mStartCity == null) {
            mStartCity = new CategoryInfo();
        }
        if (mArriveCity == null) {
            mArriveCity = new CategoryInfo();
        }
        mFreightInfo = (ChargeSummary) getIntent().getSerializableExtra("freight_info");
    }

    private void bindViews() {
        mFreightList = (RecyclerView) findViewById(R.id.rv_list);
        mStartCityText = (TextView) findViewById(R.id.tv_start_city);
        mArriveCityText = (TextView) findViewById(R.id.tv_end_city);
        mTransportInfoLayout = findViewById(R.id.rl_transport_info);
        mPriceTypeIcon = (ImageView) findViewById(R.id.iv_price_type);
        mFeeDetailText = (TextView) findViewById(R.id.tv_fee_detail);
        mAmountText = (TextView) findViewById(R.id.tv_amount_fee);
        mFeeHintText = (TextView) findViewById(R.id.tv_fee_hint);
        // The button is hidden here, while its click listener is still set below.
        findViewById(R.id.btn_order).setVisibility(View.GONE);
        findViewById(R.id.btn_order).setOnClickListener(view -> {
            startActivity(LogisticPublishActivity.createIntent(this, mStartCity, mArriveCity, mFreightInfo));
        });
    }

    private void bindData() {
        setEmptyText("运价信息");
        // The city names come from the quote, not from the CategoryInfo extras.
        mStartCityText.setText(mFreightInfo.startCityName);
        mArriveCityText.setText(mFreightInfo.destinationCityName);

        // chargeCategory 1 gets the exact-price icon with blue colours and hint, and 2 gets the
        // estimate icon with orange; any other value keeps the layout's defaults.
        if (mFreightInfo.chargeCategory == 1) {
            mPriceTypeIcon.setImageResource(R.drawable.logistics_ic_exactly_price);
            mFeeHintText.setTextColor(ContextCompat.getColor(this, R.color.blue_39A0FA));
            mTransportInfoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_EBF5FF));
            mFeeHintText.setText(getString(R.string.logistics_exact_fee_hint));
        } else if (mFreightInfo.chargeCategory == 2) {
            mPriceTypeIcon.setImageResource(R.drawable.logistics_ic_estimate_price);
            mFeeHintText.setTextColor(ContextCompat.getColor(this, R.color.orange_E37507));
            mTransportInfoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.orange_FFF0E0));
            mFeeHintText.setText(getString(R.string.logistics_estimate_fee_hint));
        }
        StringBuilder feeBuilder = new StringBuilder();
        // Each item is written as name, tab, value, two tabs, with a line break after every second
        // item, so items A, B, C give A\tva\t\tB\tvb\t\t\nC\tvc\t\t. An empty list leaves the text
        // blank.
        for (int x = 0; x < mFreightInfo.chargeDetails.size(); x++) {
            feeBuilder.append(mFreightInfo.chargeDetails.get(x).name).append("\t")
                .append(mFreightInfo.chargeDetails.get(x).value).append("\t\t");
            if ((x + 1) % 2 == 0) {
                feeBuilder.append("\n");
            }
        }
        mFeeDetailText.setText(feeBuilder);
        // The total gets a yuan-sign prefix, so a totalPrice of 1200 shows as ￥1200.
        mAmountText.setText(String.format("￥%s", mFreightInfo.totalPrice));
        // 车辆详情列表
        mFreightList.setLayoutManager(createLinearLayoutManager());

        QueryFreightCarAdapter adapter = new QueryFreightCarAdapter(this);
        mFreightList.setAdapter(adapter);
        // The quoted cars are listed in the order the quote gives them.
        adapter.addItems(mFreightInfo.carInfoList);
    }
}
