/*
 * Opens the shared model picker with one fixed option and a CarModelConverter. start and
 * startWithCallback send the chosen SKU on to the publish screen, and startWithCallback then runs
 * an optional callback. startForResult seeds the converter with a given SKU and hands the choice
 * straight to the caller's callback instead.
 */
package com.lorrenix.bentley.source.activity.source;

import android.content.Context;

import com.lorrenix.bentley.basicbiz.carselect.CarModelConverter;
import com.lorrenix.bentley.basicbiz.carselect.ModelSelectBaseActivity;
import com.lorrenix.bentley.entry.domain.CarSku;

/**
 * 销售车选车
 */
public class SourceCarSelectActivity extends ModelSelectBaseActivity {
    /**
     * Shared by all three launchers; it hides the select-none model entry.
     */
    private static final SelectOption option = new SelectOption(1).setShowSelectNoneModel(false);

    public static void startWithCallback(final Context context, rx.functions.Action0 callback) {
        launch(context, SourceCarSelectActivity.class, option, new CarModelConverter(), carSku -> {
            //派发选车结果
            context.startActivity(SourcePublishActivity.buildPublishIntent(context, carSku));
            if (callback != null) {
                callback.call();
            }
        });
    }

    public static void start(final Context context) {
        launch(context, SourceCarSelectActivity.class, option, new CarModelConverter(),
                carSku ->  context.startActivity(SourcePublishActivity.buildPublishIntent(context, carSku)));
    }

    public static void startForResult(final Context context, CarSku carSku, rx.functions.Action1<CarSku> callback) {
        launch(context, SourceCarSelectActivity.class, option, new CarModelConverter(carSku), callback);
    }
}
