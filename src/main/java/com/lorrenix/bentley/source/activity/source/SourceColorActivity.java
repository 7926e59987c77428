/*
 * Two-step color picker: the user chooses an outer color first, then an inner one. Each list ends
 * with a "自定义" entry that opens an edit fragment for free text. onItemSelected,
 * onCustomTextEntered and cancelChoose move between the outer, inner and custom states through the
 * innerMode and customMode flags, filling selectedOuter and selectedInner. finishWithResult posts
 * both choices on RxBus as a DateRange, with startDate as inner and endDate as outer, and also
 * returns them as intent extras.
 */
package com.lorrenix.bentley.source.activity.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.BaseChooseActivity;
import com.lorrenix.bentley.basicbiz.SourceChooseFragment;
import com.lorrenix.bentley.entry.domain.model.ValueOption;
import com.lorrenix.bentley.entry.event.DateRange;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.SpecSeriesRequest;
import com.lorrenix.bentley.source.fragment.SourceEditFragment;

import rx.functions.Action2;
import rx.Subscription;

import java.util.List;

/**
 * 销售颜色选择页面
 */
public class SourceColorActivity extends BaseChooseActivity {
    private int specId;
    private long seriesId;
    /**
     * Both lists come from one listColors reply and are kept so later loadData calls can show them
     * without fetching again.
     */
    private List<ValueOption> innerColors;

    public static void startForResult(final Activity activity, final int requestCode, int spec, long seriesId) {
        Intent intent = new Intent(activity, SourceColorActivity.class);
        intent.putExtra("spec", spec);
        intent.putExtra("seriesId", seriesId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing unless the context is a BaseFragmentActivity. The callback gets (inner, outer)
     * in that order. The subscription is held by the caller's activity and reacts to any DateRange
     * posted on the bus.
     */
    public static void start(final Context context, int spec, long seriesId, Action2<ValueOption, ValueOption> callback) {
        if (context instanceof BaseFragmentActivity) {
            Intent intent = new Intent(context, SourceColorActivity.class);
            intent.putExtra("spec", spec);
            intent.putExtra("seriesId", seriesId);
            context.startActivity(intent);

            if (callback != null) {
                Subscription subscription = RxBus.getInstance().observe(DateRange.class).subscribe(dateCropResult ->
                        callback.call(dateCropResult.startDate, dateCropResult.endDate));
                ((BaseFragmentActivity) context).addSubscription(subscription);
            }
        }
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves specId and seriesId at -1.
            specId = intent.getIntExtra("spec", -1);
            seriesId = intent.getLongExtra("seriesId", -1);
        }
        // Without a spec, showNoLimit becomes false, which makes loadData put a "不限" entry with id
        // -99 at the top of both lists.
        if (specId == -1) {
            showNoLimit = false;
        }
    }

    @Override
    public void initData() {
        chooseFragment = SourceChooseFragment.newInstance("外观颜色");
        showFragment(chooseFragment);
    }

    @Override
    public void loadData() {
        // Two entries built here: "不限" with id -99 and "自定义" with id -1. A custom pick is also
        // stored with id -1.
        ValueOption noLimit = new ValueOption();
        noLimit.valueData = "不限";
        noLimit.valueId = -99L;
        ValueOption custom = new ValueOption();
        custom.valueData = "自定义";
        custom.valueId = -1L;
        // The colors are fetched only in outer mode while a list is missing; later calls reuse the
        // cached lists.
        if (!innerMode && (innerColors == null || outerColors == null)) {
            SpecSeriesRequest request = new SpecSeriesRequest();
            // spec is sent only when known; seriesId is always sent, -1 if absent.
            if (specId != -1) {
                request.spec = specId;
            }
            request.seriesId = seriesId;
            Subscription subscription = CarApiProvider.getCarApi().listColors(request)
                    .compose(RequestTransformer.create(this, createChooseListener()))
                    .subscribe(result -> {
                        innerColors = result.innerColors;
                        outerColors = result.outerColors;
                        if (!showNoLimit) {
                            innerColors.add(0, noLimit);
                            outerColors.add(0, noLimit);
                        }
                        chooseFragment.showItems(outerColors);
                        // The custom entry sits after the list, so its position equals the list
                        // size, which onItemSelected checks.
                        chooseFragment.addItem(custom);
                    });
            subscriptions.add(subscription);
        } else {
            if (!innerMode) {
                chooseFragment.showItems(outerColors);
                chooseFragment.addItem(custom);
            } else {
                chooseFragment.setTitle("内饰颜色");
                chooseFragment.showItems(innerColors);
                chooseFragment.addItem(custom);
            }
        }
    }

    @Override
    public void cancelChoose() {
        // Back steps: from the edit fragment back to the list, from inner mode back to outer with
        // the inner choice cleared, and from outer mode out of the screen.
        if (customMode) {
            customMode = false;
            goBack();
        } else {
            if (innerMode) {
                innerMode = false;
                chooseFragment.reloadData();
                chooseFragment.setTitle("外观颜色");
                selectedInner.valueId = -1L;
                selectedInner.valueData = "";
            } else {
                finish();
            }
        }
    }

    //是否内饰模式
    private boolean innerMode = false;
    //是否自定义模式
    private boolean customMode = false;

    /**
     * Starts true; when false, the "不限" entry is prepended to both lists.
     */
    private boolean showNoLimit = true;

    @Override
    public void onItemSelected(int position) {
        if (innerMode) {
            // Example: 4 inner colors take positions 0 to 3, and position 4 is the custom entry.
            if (position == innerColors.size()) {
                customMode = true;
                SourceEditFragment fragment = SourceEditFragment.newInstance("内饰颜色", "");
                showFragment(fragment);
            } else if (position < innerColors.size()) {
                selectedInner.valueId = innerColors.get(position).valueId;
                selectedInner.valueData = innerColors.get(position).valueData;

                finishWithResult();
            }
        } else {
            if (position == outerColors.size()) {
                customMode = true;
                SourceEditFragment fragment = SourceEditFragment.newInstance("外观颜色", "");
                showFragment(fragment);
            } else if (position < outerColors.size()) {
                // An outer pick does not finish; it switches to inner mode, reloads the list and
                // sets the inner title.
                innerMode = true;
                selectedOuter.valueId = outerColors.get(position).valueId;
                selectedOuter.valueData = outerColors.get(position).valueData;

                chooseFragment.reloadData();
                chooseFragment.setTitle("内饰颜色");
            }
        }
    }

    @Override
    public void onCustomTextEntered(String customText) {
        if (innerMode) {
            selectedInner.valueData = customText;
            selectedInner.valueId = -1L;
            finishWithResult();
        } else {
            // innerMode is already true when goBack runs, so any load that follows takes the inner
            // branch. The custom outer text is kept with id -1.
            innerMode = true;
            customMode = false;
            goBack();

            selectedOuter.valueData = customText;
            selectedOuter.valueId = -1L;
        }
    }

    private void finishWithResult() {
        DateRange result = new DateRange();
        // Here DateRange carries the two ValueOption choices, not dates.
        result.startDate = selectedInner; // 内饰
        result.endDate = selectedOuter; //外观
        RxBus.getInstance().post(result);

        Intent intent = new Intent();

        // Ids and texts go out as separate extras. For a custom pick the id is -1 and the text is
        // what was typed.
        intent.putExtra("inner", selectedInner.valueId);
        intent.putExtra("custom_inner", selectedInner.valueData);

        intent.putExtra("outer", selectedOuter.valueId);
        intent.putExtra("custom_outer", selectedOuter.valueData);

        setResult(RESULT_OK, intent);
        finish();
    }

    //内饰颜色
    private ValueOption selectedInner = new ValueOption();
    //外观颜色
    private ValueOption selectedOuter = new ValueOption();
    /**
     * Outer list from the same listColors reply as innerColors; its size marks where the custom
     * entry sits.
     */
    private List<ValueOption> outerColors;
}
