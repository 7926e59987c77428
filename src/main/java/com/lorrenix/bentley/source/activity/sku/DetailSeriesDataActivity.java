/*
 * Shows a car series' data page with three parts: a header holding the price range, the recent
 * quoter count and the half-year deal volume; a monthly deal-volume chart that can be switched by
 * province; and a daily quoter-count chart. initData sets up the list and calls onReload, which
 * fetches the series data. The success handler for that request adds the header and both chart
 * items to the adapter, then calls loadSalesTrend(null) to fill the volume chart. The volume item
 * is kept in volumeSection, so each loadSalesTrend call can refill it in place and refresh the
 * adapter, including later calls from the province picker.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.data.DataAdapter;
import com.lorrenix.bentley.source.adapter.data.DataHeaderAdapter;
import com.lorrenix.bentley.source.adapter.data.DataTrendAdapter;
import com.lorrenix.bentley.source.adapter.series.SeriesTrendDelegate;
import com.lorrenix.bentley.source.dialog.ProvincePickerDialog;
import com.lorrenix.bentley.source.data.domain.ProvinceVolume;
import com.lorrenix.bentley.source.data.domain.SeriesPrice2;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.request.SeriesRequest;
import com.lorrenix.bentley.source.data.request.ProvinceSeriesRequest;
import com.lorrenix.bentley.source.view.TrendView;
import com.lorrenix.bentley.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DetailSeriesDataActivity extends AbsActivity {
    /**
     * Read from the "series_id" extra, and 0 when that extra is absent; both requests send it.
     */
    private Long seriesId;
    private RecyclerView recyclerView;
    private DataAdapter adapter;
    /**
     * Chart item for deal volume. Each successful series response creates it, and loadSalesTrend
     * refills it. It is null until the first series response arrives.
     */
    private DataTrendAdapter.DataTrendItem volumeSection;
    /**
     * Created on the first tap of the volume item's region text and reused after that, so its
     * choose listener is attached only once.
     */
    private ProvincePickerDialog provinceDialog;

    /**
     * The "series_id" key here must match the one readSeriesId reads.
     */
    public static Intent newIntent(Context context, Long seriesId) {
        Intent intent = new Intent(context, DetailSeriesDataActivity.class);
        intent.putExtra("series_id", seriesId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_detail_series_data;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Must run before the tracking call and the requests, since all of them use seriesId.
        readSeriesId();

        setToolbarTitle("车系数据");
        EventTracker.trackEventWithContent("page_SeriseData", String.valueOf(seriesId));

        // init list
        recyclerView.setLayoutManager(createLinearLayoutManager());

        adapter = new DataAdapter(this);
        recyclerView.setAdapter(adapter);

        // network request
        onReload();
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recycler_main);
    }

    private void readSeriesId() {
        seriesId = getIntent().getLongExtra("series_id", 0);
    }

    @Override
    protected void onReload() {
        super.onReload();

        loadSeriesData();
    }

    public void loadSeriesData() {
        SeriesRequest request = new SeriesRequest();
        request.seriesId = seriesId;
        // ResultTransformer with createCallback takes the failure paths; the lambda below runs
        // only when data is delivered.
        addSubscription(SubscribeApiProvider.getSubscribeApi().getSeriesData(request)
                .compose(ResultTransformer.create(this, createCallback()))
                .subscribe(priceData ->  {
                    // series header
                    DataHeaderAdapter.DataHeaderItem headerItem = new DataHeaderAdapter.DataHeaderItem();
                    headerItem.name = priceData.seriesName;
                    // value1 is filled only when the range ends with 万. Every 万 is stripped from
                    // the number, and the unit is shown as a separate suffix. Otherwise value1 and
                    // value1Suffix stay unset.
                    if (StringUtils.isNotBlank(priceData.priceRange) && priceData.priceRange.endsWith("万")) {
                        headerItem.value1 = priceData.priceRange.replaceAll("万", "");
                        headerItem.value1Suffix = "万";
                    }
                    headerItem.desc1 = "报价范围";

                    headerItem.value2 = String.valueOf(priceData.seriesCount);
                    headerItem.value2Suffix = "人";
                    headerItem.desc2 = "近7天报价人数";

                    headerItem.value3 = String.valueOf(priceData.seriesVolume);
                    headerItem.value3Suffix = "辆";
                    headerItem.desc3 = "半年累计成交";

                    adapter.addItem(headerItem);

                    // 成交量趋势
                    volumeSection = new DataTrendAdapter.DataTrendItem();
                    volumeSection.title = "成交量趋势";
                    // Tapping the region text opens the province picker. A chosen province reloads
                    // only the volume chart, through loadSalesTrend with that province id.
                    volumeSection.descClickListener = v -> {
                        // 成交量数据-切换地区
                        EventTracker.trackEvent("SeriseData_ChoiceProvince_click");
                        if (provinceDialog == null) {
                            provinceDialog = new ProvincePickerDialog(this);
                            provinceDialog.setOnProvinceChooseListener(title -> loadSalesTrend(title.mProId));
                        }
                        // Keeps the dialog from being shown again while it is already up.
                        if (!provinceDialog.isShowing()) {
                            provinceDialog.show();
                        }
                    };
                    volumeSection.descColor = Color.parseColor("#626262");
                    volumeSection.descDrawable = R.drawable.source_icon_11_black_drop;
                    adapter.addItem(volumeSection);

                    // report range analyse
                    DataTrendAdapter.DataTrendItem peopleTrend = new DataTrendAdapter.DataTrendItem();
                    peopleTrend.title = "报价人数趋势";
                    peopleTrend.tips = priceData.tips;
                    List<SeriesPrice2.SeriesCountItem> seriesCountData = priceData.seriesCountList;

                    // Finds the smallest and the largest count. With a null or empty list both
                    // stay 0, which gives the axis ticks 0, 1, 2 and 3.
                    int max = 0, min = 0, base;
                    if (seriesCountData != null && seriesCountData.size() != 0) {
                        min = Integer.MAX_VALUE;
                        for (SeriesPrice2.SeriesCountItem item : seriesCountData) {
                            if (item.count < min) {
                                min = item.count;
                            }
                            if (item.count > max) {
                                max = item.count;
                            }
                        }
                    }
                    // Rounds the top up to the next multiple of 3 strictly above max, rounds the
                    // bottom down to a multiple of 3, then reuses max as the span. For counts 4,
                    // 10 and 7: base = 12, min = 3 and span = 9, so the ticks are 3, 6, 9 and 12.
                    // Both ends are multiples of 3, so the span is a positive multiple of 3 and
                    // the tick steps divide evenly.
                    base = (max / 3 + 1) * 3;
                    min = (min / 3) * 3;
                    max = base - min;

                    // xLabels receives the four value ticks from bottom to top. The day-of-month
                    // names go to yLabels below.
                    List<String> xAxisValues = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        xAxisValues.add(String.valueOf(max / 3 * i + min));
                    }

                    List<String> yAxisValues = new ArrayList<>();
                    List<TrendView.DataPoint> points = new ArrayList<>();
                    List<TrendView.Series> series = new ArrayList<>();
                    if (seriesCountData != null) {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        for (SeriesPrice2.SeriesCountItem countItem : seriesCountData) {
                            Date date = new Date();
                            try {
                                // If the time string does not parse, date keeps the current time,
                                // so that point is labelled with today's day of month.
                                date = format.parse(countItem.time);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            calendar.setTime(date);
                            yAxisValues.add(calendar.get(Calendar.DAY_OF_MONTH) + "日");

                            DataTrendAdapter.DataTrendPoint point = new DataTrendAdapter.DataTrendPoint();
                            // Scales each count into the rounded range. With the example above, a
                            // count of 10 plots at (10 - 3) / 9 ≈ 0.78.
                            point.value = (countItem.count - min) * 1f / max;
                            point.label = "报价人数：" + countItem.count + "人";
                            points.add(point);
                        }
                    }

                    // color
                    DataTrendAdapter.DataTrendSeries trendSeries = new DataTrendAdapter.DataTrendSeries();
                    trendSeries.color = Color.parseColor("#FF8D00");
                    trendSeries.points = points;
                    series.add(trendSeries);

                    peopleTrend.xLabels = xAxisValues;
                    peopleTrend.yLabels = yAxisValues;
                    peopleTrend.series = series;
                    adapter.addItem(peopleTrend);

                    // load sales trend
                    loadSalesTrend(null);
                })
        );
    }

    /**
     * Must be called only after loadSeriesData has set volumeSection. showTrend is raised for the
     * duration of this request.
     */
    public void loadSalesTrend(Long provinceId) {
        // Raised before the request and cleared on refusal, on failure or when non-null data
        // arrives. Refreshing the adapter makes the change visible.
        volumeSection.showTrend = true;
        adapter.notifyDataSetChanged();

        ProvinceSeriesRequest request = new ProvinceSeriesRequest();
        request.seriesId = seriesId;
        request.provinceId = provinceId;
        addSubscription(SubscribeApiProvider.getSubscribeApi().getSeriesSales(request)
                .compose(ResultTransformer.create(this, new Callback() {

                    @Override
                    public void onRefused(String code, String msg) {
                        volumeSection.showTrend = false;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        volumeSection.showTrend = false;
                        adapter.notifyDataSetChanged();
                    }
                }))
                .subscribe(seasonVolume -> {
                    // A null result only shows a toast, and the chart keeps its previous series.
                    if (seasonVolume == null) {
                        ToastUtils.show("暂无数据");
                    } else {
                        volumeSection.showTrend = false;
                        // An empty province name is shown as 全国.
                        volumeSection.desc = StringUtils.isEmpty(seasonVolume.province) ? "全国" : seasonVolume.province;
                        volumeSection.tips = seasonVolume.tips;
                        List<ProvinceVolume.MonthVolume> semiYearVolume = seasonVolume.volumeAnalyseList;

                        // Uses the same rounding as the quoter chart, but in steps of 300. For
                        // volumes 450, 1200 and 800: base = 1500, min = 300 and span = 1200. The
                        // ticks are 300, 700, 1100 and 1500, and 1200 plots at (1200 - 300) / 1200
                        // = 0.75.
                        int max = 0, min = 0, base;
                        if (semiYearVolume != null && semiYearVolume.size() != 0) {
                            min = Integer.MAX_VALUE;
                            for (ProvinceVolume.MonthVolume item : semiYearVolume) {
                                if (item.monthVolume < min) {
                                    min = item.monthVolume;
                                }
                                if (item.monthVolume > max) {
                                    max = item.monthVolume;
                                }
                            }
                        }
                        base = (max / 300 + 1) * 300;
                        min = (min / 300) * 300;
                        max = base - min;

                        List<String> xAxisValues = new ArrayList<>();
                        for (int i = 0; i < 4; i++) {
                            xAxisValues.add(String.valueOf(max / 3 * i + min));
                        }

                        List<String> yAxisValues = new ArrayList<>();
                        List<TrendView.DataPoint> points = new ArrayList<>();
                        List<TrendView.Series> series = new ArrayList<>();
                        if (semiYearVolume != null) {
                            Calendar calendar = Calendar.getInstance();
                            for (ProvinceVolume.MonthVolume priceItem : semiYearVolume) {
                                calendar.setTimeInMillis(priceItem.monthTime);
                                // Inserting at index 0 reverses the order, so the response's last
                                // month is drawn first. Labels and points stay paired because both
                                // are inserted the same way. Calendar.MONTH is zero-based, hence
                                // the + 1.
                                yAxisValues.add(0, (calendar.get(Calendar.MONTH) + 1) + "月");

                                SeriesTrendDelegate.SeriesTrendPoint point = new SeriesTrendDelegate.SeriesTrendPoint();
                                point.value = (priceItem.monthVolume - min) * 1f / max;
                                point.label = "成交量：" + priceItem.monthVolume + "辆";
                                points.add(0, point);
                            }
                        }

                        DataTrendAdapter.DataTrendSeries trendSeries = new DataTrendAdapter.DataTrendSeries();
                        trendSeries.color = Color.parseColor("#FF8D00");
                        trendSeries.points = points;
                        series.add(trendSeries);

                        volumeSection.xLabels = xAxisValues;
                        volumeSection.yLabels = yAxisValues;
                        volumeSection.series = series;
                        // A single refresh covers the cleared loading flag and all the new labels
                        // and series.
                        adapter.notifyDataSetChanged();
                    }
                }));
    }
}
