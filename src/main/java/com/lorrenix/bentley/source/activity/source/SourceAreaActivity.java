/*
 * Lets the user choose a sales area from the server's list or enter a custom one. loadData fetches
 * the areas, shows them and appends a "自定义" entry. Picking that entry opens an edit fragment
 * prefilled with the custom text passed to start, while any other pick returns that area's id and
 * name. Both paths end in finishWithResult, which returns id, name and custom text with RESULT_OK.
 */
package com.lorrenix.bentley.source.activity.source;

import android.app.Activity;
import android.content.Intent;

import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.BaseChooseActivity;
import com.lorrenix.bentley.basicbiz.SourceChooseFragment;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.fragment.SourceEditFragment;

import rx.Subscription;

import java.util.List;

/**
 * 销售区域选择页面
 */
public class SourceAreaActivity extends BaseChooseActivity {
    /**
     * Server areas followed by the custom entry, so positions match the fragment's items and the
     * last one is custom. It is null until the first reply arrives.
     */
    private List<Area> areas;
    private String customName;//自定义名称

    /**
     * 页面启动
     * @param activity 父级
     * @param requestCode 请求码
     * @param name 区域名称
     * @param custom 自定义文本
     */
    public static void start(final Activity activity,
                             final int requestCode,
                             final String name,
                             final String custom) {
        Intent intent = new Intent(activity, SourceAreaActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("custom", custom);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Kept only to prefill the edit fragment when the custom entry is picked.
            customName = intent.getStringExtra("custom");
        }
    }

    @Override
    public void initData() {
        // chooseFragment is the inherited field that loadData later fills with items.
        chooseFragment = SourceChooseFragment.newInstance("销售区域");
        showFragment(chooseFragment);
    }


    @Override
    public void loadData() {
        Subscription subscription = CarApiProvider.getCarApi().listAreas(new DeviceParams())
                .compose(RequestTransformer.create(this, createChooseListener()))
                .subscribe(result -> {
                    // The custom entry is added both to areas and to the fragment, keeping the two
                    // in step.
                    areas = result;
                    chooseFragment.showItems(result);

                    //添加 自定义
                    Area city = new Area();
                    city.name = "自定义";
                    city.isCustom = true;
                    areas.add(city);
                    chooseFragment.addItem(city);
                });
        subscriptions.add(subscription);
    }

    @Override
    public void cancelChoose() {
        goBack();
    }

    @Override
    public void onItemSelected(int position) {
        // Example: 5 areas plus the custom entry make size 6, so position 5 opens the editor and
        // positions 0 to 4 return an area.
        if (position == areas.size() - 1) {
            //自定义
            SourceEditFragment fragment = SourceEditFragment.newInstance("销售区域", customName);
            showFragment(fragment);
        } else {
            Area city = areas.get(position);
            finishWithResult(city.areaId, city.name, "");
        }
    }

    @Override
    public void onCustomTextEntered(String customText) {
        // A custom result is marked by id -1 and an empty name; an area result has an empty custom
        // text.
        finishWithResult(-1, "", customText);
    }

    private void finishWithResult(int id, String name, String custom) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("custom", custom);
        setResult(RESULT_OK, intent);
        finish();
    }
}
