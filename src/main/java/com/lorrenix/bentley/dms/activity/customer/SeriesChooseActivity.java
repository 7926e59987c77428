/*
 * Hosts SeriesFragment for choosing vehicle series, forwarding the search box text to it after a
 * 300 ms debounce and trimming. Preselected series and a selection limit come from the intent, and
 * the confirmed selection is returned as the "selected_series" parcelable list with RESULT_OK.
 */
package com.lorrenix.bentley.dms.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.fragment.SeriesFragment;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * 车选
 */
public class SeriesChooseActivity extends AbsActivity {


    EditText searchEdit;


    private SeriesFragment seriesFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_series_choose;
    }

    /**
     * Overridden empty, so a reload request does nothing on this screen.
     */
    @Override
    protected void onReload() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        searchEdit = (EditText) findView(R.id.et_search);
        String title = getIntent().getStringExtra("title");
        if(StringUtils.isEmpty(title)) {
            // 意向车系
            setToolbarTitleRes(R.string.dms_clue_intention_choose);
        } else {
            // Turns the caller's "add" wording into "choose" for the title.
            title = title.replace("添加", "选择");
            setToolbarTitle(title);
        }
        findView(R.id.toolbar).setBackgroundResource(R.color.grey_FCFCFC);
        
        // With no extra the limit is 400; a limit of exactly 1 adds no save button.
        int maxCount = getIntent().getIntExtra("max_series", 400);
        if(maxCount != 1) {
            setRightTextRes(R.string.dms_save, this::onConfirmClick);
        }

        searchEdit.setOnFocusChangeListener(this::onSearchFocusChange);
        // Debouncing on the main thread searches only after typing pauses for 300 ms, not on every
        // keystroke.
        Subscription subscription = com.jakewharton.rxbinding.widget.RxTextView.textChanges(searchEdit)
                .debounce(300, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(SeriesChooseActivity::trimText)
                .subscribe(this::onSearchTextChanged);
        subscriptions.add(subscription);

        ArrayList<SeriesInfo> selectedSeries = 
                getIntent().getParcelableArrayListExtra("selected_series");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        seriesFragment = SeriesFragment.newInstance(selectedSeries, maxCount, false, true, true);
        transaction.add(R.id.layout_container,
                seriesFragment,
                SeriesFragment.TAG
        );
        // The fragment is added under SeriesFragment.TAG and receives both search and confirm
        // calls.
        transaction.commit();
    }

    private void onConfirmClick(View view) {
        // Guards against the fragment not being set yet.
        if(seriesFragment != null) {
            returnSelected(seriesFragment.getSelectedSeries());
        }
    }

    private void onSearchFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            logEvent("dms_brand_search_click");
        }
    }

    private static String trimText(CharSequence t) {
        return t.toString().trim();
    }

    private void onSearchTextChanged(String keyword) {
        if (seriesFragment != null) {
            seriesFragment.search(keyword);
        }
    }

    // 选择车系或车选返回
    public void returnSelected(ArrayList<SeriesInfo> selected) {
        Intent data = new Intent();
        // Sends the fragment's current selection back under the same key the intent used for
        // input.
        data.putParcelableArrayListExtra("selected_series", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
