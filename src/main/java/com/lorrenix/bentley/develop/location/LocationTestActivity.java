/*
 * Requests the device location on a button press and prints the result fields into a text view.
 * Each press resets the located flag and shows a waiting message. A result with a city fills in
 * address, province, city, district, longitude and latitude. A null result or one without a city
 * shows the failure text only if no good result has arrived since the press, while onFailed shows
 * it regardless.
 */
package com.lorrenix.bentley.develop.location;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.util.StringUtils;

import java.util.Locale;

public class LocationTestActivity extends AbsActivity {

    /**
     * Set once a result with a city arrives, so a later empty result for the same press does not
     * overwrite the address already shown.
     */
    private boolean located = false;
    private TextView resultView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_test;
    }

    @Override
    protected void initView(Bundle inState) {
        super.initView(inState);
        resultView = (TextView) findView(R.id.tv_location_result);
        setPageTitle("定位测试");
        findView(R.id.btn_location).setOnClickListener(v -> {
            located = false;
            // The gravity goes back to default here because the failure messages set it to centre.
            resultView.setGravity(Gravity.NO_GRAVITY);
            resultView.setText("定位中...");
            LocationService.getInstance().requestLocation(LocationTestActivity.this, new LocationService.LocationCallback() {
                @Override
                public void onLocated(LocationService.LocationResult result) {
                    // A null result becomes an empty city, so the emptiness check below covers
                    // both cases.
                    String city = result == null ? "" : result.getCity();
                    if (result == null || StringUtils.isEmpty(city)) {
                        if (!located) {
                            resultView.setGravity(Gravity.CENTER);
                            resultView.setText("定位失败，请检查网络或权限");
                        }
                    } else {
                        located = true;
                        // setText clears any earlier output and the following lines append to it,
                        // each field followed by a blank line.
                        resultView.setText(String.format("定位地址:\t\t%s\n\n", result.getAddress()));
                        resultView.append(String.format("定位省份:\t\t%s\n\n", result.getProvince()));
                        resultView.append(String.format("定位城市:\t\t%s\n\n", result.getCity()));
                        resultView.append(String.format("定位街区:\t\t%s\n\n", result.getDistrict()));
                        // The coordinates use %f, which prints six decimal places, and the default
                        // locale, so the decimal separator follows the device settings.
                        resultView.append(String.format(Locale.getDefault(), "定位经度:\t\t%f\n\n", result.getLongitude()));
                        resultView.append(String.format(Locale.getDefault(), "定位纬度:\t\t%f\n\n", result.getLatitude()));
                    }
                }
                @Override
                public void onFailed() {
                    resultView.setGravity(Gravity.CENTER);
                    resultView.setText("定位失败，请检查网络或权限");
                }
            }, true, true);
        });
    }
}
