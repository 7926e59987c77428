/*
 * Developer screen that runs a location request when its button is pressed and prints the returned
 * address, province, city, district, longitude and latitude into one text view. Each press clears
 * hasLocation, and the callback sets it on the first result that carries a city, so a failing
 * callback after a success leaves the shown result in place.
 */
package com.lorrenix.bentley.basic.service.develop.location;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.util.StringUtils;

import java.util.Locale;

public class LocationTestActivity extends AbsActivity {

    private TextView resultView;
    // 是否已有定位结果
    private boolean hasLocation = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_tool_location_test;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        resultView = (TextView) findView(R.id.tv_location_result);

        setToolbarTitle("定位测试");

        findView(R.id.btn_location).setOnClickListener(v -> {
            // Reset on each press so the failure text can show again when a new attempt yields
            // nothing usable.
            hasLocation = false;
            // When no LocationService instance exists the press does nothing, and the previous
            // text stays.
            if (LocationService.getInstance() != null) {
                LocationService.getInstance().locate(
                        LocationTestActivity.this,
                        new LocationService.LocationCallback() {
                            @Override
                            public void onLocated(LocationService.LocationInfo info) {
                                String city = info != null ? info.getCity() : "";
                                // A null info or an empty city counts as a failure.
                                if (info == null || StringUtils.isEmpty(city)) {
                                    if (!hasLocation) {
                                        resultView.setText("定位失败，请检查网络或权限");
                                    }
                                    return;
                                }

                                hasLocation = true;
                                resultView.setText(String.format("地址：\t%s\n", info.getAddress()));
                                resultView.append(String.format("省份：\t%s\n", info.getProvince()));
                                resultView.append(String.format("城市：\t%s\n", info.getCity()));
                                resultView.append(String.format("街区：\t%s\n", info.getDistrict()));
                                // %f prints six decimals in the default locale, so a longitude of
                                // 116.4 shows as 116.400000, with a comma as the decimal separator
                                // in some locales.
                                resultView.append(String.format(Locale.getDefault(), "经度：\t%f\n", info.getLongitude()));
                                resultView.append(String.format(Locale.getDefault(), "纬度：\t%f", info.getLatitude()));
                            }
                        }, true);
            }
        });
    }
}
