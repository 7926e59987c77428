/*
 * Lets the user pick how a car source's location is shown: 3 for city, 2 for province and 1 for
 * area. The choices are drawn as three radio marks by swapping their backgrounds. initData reads
 * the saved choice and marks it, and each row click moves the mark and updates selectedType. The
 * publish button stores the choice and closes the screen with a result.
 */
package com.lorrenix.bentley.source.activity.source;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.source.R;

public class CarAreaSettingActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Starting value: the intent's "type" extra if present, else the stored value, else 0.
     */
    private int showType = 0; //已保存的显示方式
    /**
     * Current choice, always one of 3, 2 or 1.
     */
    private int selectedType = 3; //默认显示城市

    private TextView cityView;
    private TextView provinceView;
    private TextView areaView;

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_car_area_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views are bound first because the branches below set their backgrounds.
        bindViews();
        setTitleAndLeftButton("车源所在地显示设置", view -> finish());
        if (getIntent().hasExtra("type")) {
            showType = getIntent().getIntExtra("type", 0);
        } else {
            showType = LocalStorage.getInt("quote_location_show_type", 0);
        }
        // Only the matched mark is turned on here; the other two keep the layout's background.
        if (showType == 3) {
            selectedType = showType;
            cityView.setBackgroundResource(R.drawable.icon_radio_on);
        } else if (showType == 2) {
            selectedType = showType;
            provinceView.setBackgroundResource(R.drawable.icon_radio_on);
        } else if (showType == 1) {
            selectedType = showType;
            areaView.setBackgroundResource(R.drawable.icon_radio_on);
        } else {
            // Any other value, such as the default 0, selects city while showType keeps its value.
            // Opening with 0 and pressing publish compares 3 with 0 and returns RESULT_OK with
            // type 3.
            selectedType = 3;
            cityView.setBackgroundResource(R.drawable.icon_radio_on);
        }

    }

    private void bindViews() {
        RelativeLayout city = (RelativeLayout) findView(R.id.area_city);
        RelativeLayout province = (RelativeLayout) findView(R.id.area_province);
        RelativeLayout area = (RelativeLayout) findView(R.id.area_area);
        cityView = (TextView) findView(R.id.city_swich);
        provinceView = (TextView) findView(R.id.province_swich);
        areaView = (TextView) findView(R.id.area_swich);

        TextView publish = (TextView) findView(R.id.btn_publish);

        city.setOnClickListener(this);
        province.setOnClickListener(this);
        area.setOnClickListener(this);
        publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_publish) {
            // An unchanged choice returns RESULT_CANCELED with no data; a changed one returns
            // RESULT_OK with the new type.
            if (selectedType == showType) {
                setResult(RESULT_CANCELED);
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", selectedType);
                setResult(RESULT_OK, intent);
            }
            // The choice is stored in both cases, so later opens without a "type" extra start from
            // it.
            LocalStorage.putInt("quote_location_show_type", selectedType);
            finish();
        } else if (id == R.id.area_city) {
            // Each row turns its own mark on and the other two off, keeping a single selection.
            cityView.setBackgroundResource(R.drawable.icon_radio_on);
            provinceView.setBackgroundResource(R.drawable.icon_radio_off);
            areaView.setBackgroundResource(R.drawable.icon_radio_off);
            selectedType = 3;
        } else if (id == R.id.area_province) {
            cityView.setBackgroundResource(R.drawable.icon_radio_off);
            provinceView.setBackgroundResource(R.drawable.icon_radio_on);
            areaView.setBackgroundResource(R.drawable.icon_radio_off);
            selectedType = 2;
        } else if (id == R.id.area_area) {
            cityView.setBackgroundResource(R.drawable.icon_radio_off);
            provinceView.setBackgroundResource(R.drawable.icon_radio_off);
            areaView.setBackgroundResource(R.drawable.icon_radio_on);
            selectedType = 1;
        }
    }
}
