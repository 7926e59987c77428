/*
 * Drives a car-source import screen through a step field: 0 shows the start prompt, 1 plays the
 * import progress and 2 shows the finished state. Tapping the button at step 0 sends a
 * finishMoving request. Once that emits, a timer animates the progress bar and moves to step 2 at
 * its last tick. At step 2 the same button asks the host SourceManagerActivity to show its list
 * fragment. updateUi draws steps 0 and 2, while step 1 is drawn inside the timer callback.
 */
package com.lorrenix.bentley.source.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.source.SourceManagerActivity;
import com.lorrenix.bentley.source.data.CarApiProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

/**
 * @Desc 车源导入
 */
public class SourceMoveFragment extends AbsBasePagerFragment {
    /**
     * onMoveClick has no case for step 1, so taps during the animation do nothing; the button is
     * also hidden then.
     */
    private int step = 0;

    private ImageView iconView;
    private TextView statusText;
    private TextView loaderText;
    private TextView descText;
    private Button actionButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.source_fragment_source_move, container, false);

        bindViews(view);
        bindClick(view);
        updateUi();
        return view;
    }

    private void bindViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.move_icon);
        statusText = (TextView) view.findViewById(R.id.move_status);
        loaderText = (TextView) view.findViewById(R.id.move_loader);
        descText = (TextView) view.findViewById(R.id.move_desc);
        actionButton = (Button) view.findViewById(R.id.btn_move);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
    }

    private void bindClick(View view) {
        view.findViewById(R.id.btn_move).setOnClickListener(v -> onMoveClick());
    }

    /**
     * Runs the request on the io scheduler and reports a refusal or failure through a toast. Only
     * a successful emission starts the timer.
     */
    private void onMoveClick() {
        switch (step) {
            case 0:
                // after the import request, the progress bar ticks every 50 ms up to 100
                Subscription moveSubscription = CarApiProvider
                        .getCarApi()
                        .finishMoving(new DeviceParams())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .compose(RequestTransformer.transform(getActivity(), new Callback() {
                            @Override
                            public void onRefused(String ret_code, String ret_msg) {
                                ToastUtils.show(ret_msg);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                ToastUtils.showResId(R.string.warn_net_error);
                            }
                        }))
                        .flatMap(ignored -> Observable.interval(50L, TimeUnit.MILLISECONDS))
                        .onBackpressureDrop()
                        .takeWhile(aLong -> aLong <= 100L)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            // Tick 0 switches to the step 1 layout, tick 60 (about three seconds
                            // in) changes the loader text, and tick 100 fills the bar and moves to
                            // step 2.
                            if (tick == 0) {
                                step = 1;
                                actionButton.setVisibility(View.GONE);
                                descText.setVisibility(View.GONE);
                                iconView.setImageResource(R.drawable.source_icon_sku_moving);
                                loaderText.setVisibility(View.VISIBLE);
                                loaderText.setText(R.string.source_move_step_1);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            if (tick == 60) {
                                loaderText.setText(R.string.source_move_step_2);
                            }
                            if (tick <= 100) {
                                progressBar.setProgress(tick.intValue());
                            }
                            if (tick == 100) {
                                step = 2;
                                updateUi();
                            }
                        });
                // Added to the inherited subscriptions container together with the fragment's
                // other subscriptions.
                subscriptions.add(moveSubscription);
                break;
            case 2:
                ((SourceManagerActivity) getActivity()).showListFragment();
                break;
        }
    }

    /**
     * Step 0 hides the progress bar and resets it to 0 out of a maximum of 100, which the tick
     * values map onto directly. Step 2 shows the finished text and relabels the button for the
     * manage action handled in onMoveClick.
     */
    private void updateUi() {
        switch (step) {
            case 0:
                iconView.setImageResource(R.drawable.source_icon_sku_move);
                descText.setText(R.string.source_move_start);
                actionButton.setText(R.string.source_move_import_start);
                progressBar.setVisibility(View.GONE);
                progressBar.setMax(100);
                progressBar.setProgress(0);
                loaderText.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                break;
            case 2:
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                iconView.setImageResource(R.drawable.source_icon_sku_moved);
                loaderText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                descText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.source_move_import_finish);
                descText.setText(R.string.source_move_finish);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.source_move_manage);
                break;
        }
    }

}
