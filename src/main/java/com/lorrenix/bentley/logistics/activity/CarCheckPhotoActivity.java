/*
 * Shows one zoomable image for the car id passed to start. Each onResume calls onReload, which
 * asks the data service for an image URL through getInsuranceImage. A non-empty URL is loaded into
 * the ImageViewTouch through a custom ImageLoader2 target; an empty one shows the empty state. The
 * progress bar is hidden only when the image drawable arrives.
 */
package com.lorrenix.bentley.logistics.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.request.CarIdRequest;

import rx.Subscription;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * 保单照片浏览
 */
public class CarCheckPhotoActivity extends AbsActivity {
    ImageViewTouch photoView;
    ProgressBar loadingBar;
    /**
     * Read from the "car_id" extra. It is 0 when the extra is missing, and the request is still
     * sent with that value.
     */
    private long carId;

    public static void start(Context context, long carId) {
        Intent intent = new Intent(context, CarCheckPhotoActivity.class);
        intent.putExtra("car_id", carId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        photoView = (ImageViewTouch) findViewById(R.id.iv_detail);
        loadingBar = (ProgressBar) findViewById(R.id.image_detail_loading);

        carId = getIntent().getLongExtra("car_id", 0);
        setToolbarTitle("保单信息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume reloads, the URL is fetched again every time the screen comes back to
        // the foreground, not only on first start.
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();

        CarIdRequest request = new CarIdRequest();
        request.carId = carId;
        // Errors go to the base activity's createCallback through RequestTransformer.forPage. The
        // subscription is kept in subscriptions with the screen's other requests.
        Subscription subscription =
                DataServiceProvider.getDataService().getInsuranceImage(request)
                        .compose(RequestTransformer.forPage(this, createCallback()))
                        .subscribe(url -> {
                            // An empty or null URL switches to the empty state and leaves
                            // photoView as it was.
                            if (!TextUtils.isEmpty(url)) {
                                showContent();
                                // Both setResource and setDrawable write straight to photoView, so
                                // the placeholder and the final image both pass through
                                // ImageViewTouch.setImageDrawable.
                                ImageLoader2.loadUrl(this, url, R.color.no_color, new ImageViewTarget<Drawable>(photoView) {
                                    @Override
                                    protected void setResource(@Nullable Drawable resource) {
                                        setDrawable(resource);
                                    }

                                    @Override
                                    public void setDrawable(@Nullable Drawable placeholder) {
                                        photoView.setImageDrawable(placeholder);
                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        super.onResourceReady(resource, transition);
                                        // This is the only place the loading bar is hidden, and it
                                        // runs only when the drawable is ready.
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                showEmpty();
                            }
                        });
        subscriptions.add(subscription);
    }

    /**
     * Unlike Activity's own dispatchTouchEvent, this version never calls onUserInteraction on
     * ACTION_DOWN.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 先交给窗口分发，未被消费时再由自身处理
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }
}
