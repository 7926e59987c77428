/*
 * Shows quote statistics for one car model, whose id comes from the launching intent, as a list of
 * cards. The first request fills a header card, a distribution card and two trend charts; its
 * success handler then starts a second request that fills the distribution card in place. The
 * chart builders scale string prices and integer counts to 0..1 point values against y-axis bounds
 * that are snapped to round steps, and label each x-axis point with its day of month.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.data.DataAdapter;
import com.lorrenix.bentley.source.adapter.data.DataDistributeAdapter;
import com.lorrenix.bentley.source.adapter.data.DataHeaderAdapter;
import com.lorrenix.bentley.source.adapter.data.DataTrendAdapter;
import com.lorrenix.bentley.source.data.domain.Province;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.request.ModelSearchRequest;
import com.lorrenix.bentley.source.view.TrendView;
import com.lorrenix.bentley.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailModelDataActivity extends AbsActivity {

    /**
     * Read from the intent extra before any request is built; it falls back to 0 when the extra is
     * absent.
     */
    private Long modelId;

    private RecyclerView recyclerView;
    private DataAdapter adapter;
    /**
     * Added to the adapter empty by the first request and filled later by requestDistribution, so
     * it must be assigned before that second request returns.
     */
    private DataDistributeAdapter.DataDistributeItem distributionItem;

    public static Intent newIntent(Context context, Long modelId) {
        Intent intent = new Intent(context, DetailModelDataActivity.class);
        // The key must match the one read in readModelId.
        intent.putExtra("model_id", modelId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_detail_model_data;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Must come before the tracking call and the request, which both read modelId.
        readModelId();

        setTitleText("车型数据");
        EventTracker.trackEventWithContent("page_ModelData", String.valueOf(modelId));

        // recyclerView is looked up in initViews, so this relies on initViews having run before
        // initData.
        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new DataAdapter(this);
        recyclerView.setAdapter(adapter);

        onReload();
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = findViewById(R.id.recycler_main);
    }


    private void readModelId() {
        modelId = getIntent().getLongExtra("model_id", 0L);
    }

    @Override
    protected void onReload() {
        super.onReload();

        requestModelData();
    }

    /**
     * The subscription is registered through addSubscription. Results pass through
     * ResultTransformer with the page callback from createCallback before the handler below sees
     * them.
     */
    private void requestModelData() {
        showProgress();
        ModelSearchRequest request = new ModelSearchRequest();
        request.modelId = modelId;
        addSubscription(SubscribeApiProvider.getSubscribeApi().getQuoteModelData(request)
                .compose(ResultTransformer.create(this, createCallback()))
                .subscribe(data -> {
                    showContent();

                    DataHeaderAdapter.DataHeaderItem headerItem = new DataHeaderAdapter.DataHeaderItem();
                    headerItem.name = data.modelName;

                    // Only a price ending in "万" is split into number and suffix, for example
                    // "25.98万" becomes "25.98" plus "万". Any other price leaves value1 unset.
                    if (StringUtils.isNotBlank(data.guidePrice)
                            && data.guidePrice.endsWith("万")) {
                        headerItem.value1 = data.guidePrice.replaceAll("万", "");
                        headerItem.value1Suffix = "万";
                    }
                    headerItem.desc1 = "指导价";
                    if (StringUtils.isNotBlank(data.suggestPrice)
                            && data.suggestPrice.endsWith("万")) {
                        headerItem.value2 = data.suggestPrice.replaceAll("万", "");
                        headerItem.value2Suffix = "万";
                    }
                    headerItem.desc2 = "建议价格";

                    // totalCount is shown as an integer with no parsing, unlike the two prices.
                    headerItem.value3 = String.valueOf(data.totalCount);
                    headerItem.value3Suffix = "人";
                    headerItem.desc3 = "近7天报价";
                    adapter.addItem(headerItem);

                    distributionItem = new DataDistributeAdapter.DataDistributeItem();
                    distributionItem.name = "报价分布";
                    adapter.addItem(distributionItem);

                    DataTrendAdapter.DataTrendItem priceTrendItem = buildPriceTrend(data);
                    adapter.addItem(priceTrendItem);

                    DataTrendAdapter.DataTrendItem peopleTrendItem = buildHeadcountTrend(data);
                    adapter.addItem(peopleTrendItem);

                    // Called only after distributionItem is assigned and added, so the second
                    // request always has a card to fill.
                    requestDistribution();
                }));
    }

    @NonNull
    private DataTrendAdapter.DataTrendItem buildPriceTrend(Province data) {
        List<String> yLabels;
        List<String> xLabels;
        List<TrendView.Series> trendSeries;
        int maxPrice;
        int minPrice;

        DataTrendAdapter.DataTrendItem item = new DataTrendAdapter.DataTrendItem();
        item.title = "报价趋势";

        List<Province.PriceAnalyseData> priceAnalyseList = data.priceAnalyseList;
        if (priceAnalyseList != null && priceAnalyseList.size() != 0) {
            maxPrice = 0;
            minPrice = Integer.MAX_VALUE;
            for (Province.PriceAnalyseData priceAnalyseData : priceAnalyseList) {
                for (int j = 0; j < priceAnalyseData.dataY.size(); j++) {
                    // A value that is not numeric after "万" is removed makes Float.valueOf throw.
                    int price = (int) (Float.valueOf(priceAnalyseData.dataY.get(j).replaceAll("万", "")) * 10000);
                    if (price < minPrice) {
                        minPrice = price;
                    }
                    if (price > maxPrice) {
                        maxPrice = price;
                    }
                }
            }
        } else {
            maxPrice = 0;
            minPrice = 0;
        }

        yLabels = new ArrayList<>();
        xLabels = new ArrayList<>();
        trendSeries = new ArrayList<>();

        // Snapping to multiples of 9000 keeps the span a multiple of 9000, so dividing it by 3
        // below is exact. Example: prices 12.5万 and 13.8万 (125000 and 138000) give 117000..144000.
        maxPrice = (maxPrice / 9000 + 1) * 9000;
        minPrice = minPrice / 9000 * 9000;

        // Max is snapped up and min down, so this span is at least 9000, even for an empty list
        // (0..9000). Dividing by it is never by zero.
        int priceInterval = (maxPrice - minPrice);
        for (int i = 0; i < 4; i++) {
            // Four evenly spaced marks from min to max. In the 117000..144000 example the labels
            // read "11.70", "12.60", "13.50", "14.40".
            float pirceMark = minPrice + (priceInterval / 3) * i;
            yLabels.add(String.format(Locale.getDefault(), "%.2f", pirceMark / 10000));
        }

        if (priceAnalyseList != null) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < priceAnalyseList.size(); i++) {
                List<TrendView.DataPoint> trendPoints = new ArrayList<>();

                Province.PriceAnalyseData priceAnalyseData = priceAnalyseList.get(i);
                // x轴标签只取自第一个序列
                if (i == 0) {
                    // x labels come from the first series only; the other series add points but no
                    // labels.
                    for (String dateStr : priceAnalyseData.dataX) {
                        // If a date string fails to parse, this current date is kept, so that
                        // label shows today's day of month.
                        Date date = new Date();
                        try {
                            date = dateFormat.parse(dateStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        xLabels.add(calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    }
                }

                DataTrendAdapter.DataTrendSeries trendSeriesItem = new DataTrendAdapter.DataTrendSeries();
                // The first and second series get their own colors; the third and every later
                // series share the last color.
                trendSeriesItem.color = i == 0
                        ? Color.parseColor("#FD7A71")
                        : i == 1
                        ? Color.parseColor("#FF8D00")
                        : Color.parseColor("#79DECD");
                for (int j = 0; j < priceAnalyseData.dataY.size(); j++) {
                    DataTrendAdapter.DataTrendPoint trendPoint = new DataTrendAdapter.DataTrendPoint();

                    String priceStr = priceAnalyseData.dataY.get(j).replaceAll("万", "");

                    int price = (int) ((Float.valueOf(priceStr)) * 10000);
                    // The point value is a fraction of the y span. Example: 13.8万 in
                    // 117000..144000 gives (138000 - 117000) / 27000 ≈ 0.78.
                    trendPoint.value = (price - minPrice) * 1F / priceInterval;
                    trendPoint.label = priceAnalyseData.dataName + "：" + priceStr + "万元";

                    trendPoints.add(trendPoint);
                }
                trendSeriesItem.points = trendPoints;
                trendSeries.add(trendSeriesItem);
            }
        }

        item.yLabels = yLabels;
        item.xLabels = xLabels;
        item.series = trendSeries;
        return item;
    }

    @NonNull
    private DataTrendAdapter.DataTrendItem buildHeadcountTrend(Province data) {
        List<String> yLabels;
        List<String> xLabels;
        List<TrendView.DataPoint> trendPoints;
        List<TrendView.Series> trendSeries;
        int maxPeopleCount;
        int minPeopleCount;

        DataTrendAdapter.DataTrendItem item = new DataTrendAdapter.DataTrendItem();
        item.title = "报价人数变化";


        List<Province.QuoteCount> quoteCountList = data.quoteCountList;
        // With an empty or null list, both bounds start at 0 and the snapping below still yields a
        // nonzero span.
        if (quoteCountList != null && quoteCountList.size() != 0) {
            maxPeopleCount = 0;
            minPeopleCount = Integer.MAX_VALUE;
            for (Province.QuoteCount quoteCount : quoteCountList) {
                if (quoteCount.count < minPeopleCount) {
                    minPeopleCount = quoteCount.count;
                }
                maxPeopleCount = quoteCount.count > maxPeopleCount ? quoteCount.count : maxPeopleCount;
            }
        } else {
            maxPeopleCount = 0;
            minPeopleCount = 0;
        }

        yLabels = new ArrayList<>();
        xLabels = new ArrayList<>();
        trendPoints = new ArrayList<>();
        trendSeries = new ArrayList<>();

        // Same snapping as prices, in steps of 3. Example: counts 4..7 give 3..9 with labels 3, 5,
        // 7, 9. An empty list gives 0..3, so the divisor below is never zero.
        maxPeopleCount = (maxPeopleCount / 3 + 1) * 3;
        minPeopleCount = minPeopleCount / 3 * 3;

        // Always a multiple of 3 and at least 3, so the integer step interval / 3 has no
        // remainder.
        int peopleCountInterval = (maxPeopleCount - minPeopleCount);
        for (int i = 0; i < 4; i++) {
            int peopleCountMark = minPeopleCount + (peopleCountInterval / 3) * i;
            yLabels.add(String.valueOf(peopleCountMark));
        }

        if (quoteCountList != null) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            for (Province.QuoteCount quoteCount : quoteCountList) {
                // As in the price chart, a date that fails to parse falls back to today's day of
                // month.
                Date date = new Date();
                try {
                    date = dateFormat.parse(quoteCount.time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.setTime(date);
                xLabels.add(calendar.get(Calendar.DAY_OF_MONTH) + "日");

                DataTrendAdapter.DataTrendPoint trendPoint = new DataTrendAdapter.DataTrendPoint();

                int peopleCount = quoteCount.count;
                // Multiplying by 1F forces float division. Example: count 5 in 3..9 gives 2 / 6 ≈
                // 0.33.
                trendPoint.value = (peopleCount - minPeopleCount) * 1F / peopleCountInterval;
                trendPoint.label = "报价人数：" + peopleCount + "人";

                trendPoints.add(trendPoint);
            }
        }
        // Exactly one series is added even when there are no points, so the chart always has a
        // series entry.
        DataTrendAdapter.DataTrendSeries trendSeriesItem = new DataTrendAdapter.DataTrendSeries();
        trendSeriesItem.color = Color.parseColor("#FF8D00");
        trendSeriesItem.points = trendPoints;
        trendSeries.add(trendSeriesItem);

        item.yLabels = yLabels;
        item.xLabels = xLabels;
        item.series = trendSeries;
        return item;
    }

    /**
     * Fetches the reference-price breakdown for the same modelId and writes it into the
     * distribution card created by requestModelData. Results go through an EmptyCallback instead
     * of the page callback.
     */
    private void requestDistribution() {
        ModelSearchRequest request = new ModelSearchRequest();
        request.modelId = modelId;
        addSubscription(SubscribeApiProvider.getSubscribeApi().getModelReferencePrice(request)
                .compose(ResultTransformer.create(this, new EmptyCallback()))
                .subscribe(data -> {
                    // The card object is already in the adapter, so mutating its fields and
                    // notifying redraws it without adding a new item.
                    distributionItem.tips = data.tips;
                    distributionItem.quoteRisk = data.riskPrice;
                    distributionItem.quoteReference = data.referencePrice;
                    distributionItem.quoteExpensive = data.higherPrice;
                    adapter.notifyDataSetChanged();

                }));
    }

}
