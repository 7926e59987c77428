/*
 * Shows the in-transit tracking entries for one transport car as a list. initData reads the car id
 * from the intent, binds the adapter and starts the first load through onReload, which also serves
 * retries. The request wraps CarIdRequest. A server error shows its message, a transport failure
 * shows the network-error state, an empty result shows the empty state, and any other result
 * replaces the list contents.
 */
package com.lorrenix.bentley.logistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.adapter.LogisticsAdapter;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.request.CarIdRequest;

import rx.Subscription;

public class LogisticsQueryActivity extends AbsActivity {

    private RecyclerView recyclerView;
    private LogisticsAdapter logisticsAdapter;

    /**
     * This holds 0 when the launching intent carried no id.
     */
    private long transportCarId;

    /**
     * Starts the activity directly, unlike LogisticPublishActivity.createIntent, which only returns
     * an Intent.
     */
    public static void start(Context context, long transportCarId) {
        Intent intent = new Intent(context, LogisticsQueryActivity.class);
        intent.putExtra("transport_car_id", transportCarId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inclued_abs_recycler_view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("在途信息");
        // The views must be looked up before the adapter and layout manager are attached to
        // recyclerView.
        findViews();

        // If the extra is absent, the id is 0 and the request is still sent with that value.
        transportCarId = getIntent().getLongExtra("transport_car_id", 0);

        logisticsAdapter = new LogisticsAdapter(this);
        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.setAdapter(logisticsAdapter);

        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();

        CarIdRequest request = new CarIdRequest();
        request.carId = transportCarId;
        Subscription subscription = DataServiceProvider.getDataService().getLogistics(request)
                .compose(RequestTransformer.withPage(this, new Callback() {
                    @Override
                    public void onError(String code, String message) {
                        showError(message);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        showNetworkError();
                    }
                }))
                .subscribe(data -> {
                    // A null or empty result shows the empty state and leaves the adapter
                    // untouched. A non-empty result clears the adapter first so that reloads do
                    // not duplicate entries.
                    if (data == null || data.size() <= 0) {
                        showEmpty();
                    } else {
                        logisticsAdapter.clearItems();
                        logisticsAdapter.addItems(data);
                    }
                });
        subscriptions.add(subscription);

    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // The list background is forced to white, overriding whatever the shared layout sets.
        recyclerView.setBackgroundColor(ActivityCompat.getColor(this, R.color.white));
    }

}
