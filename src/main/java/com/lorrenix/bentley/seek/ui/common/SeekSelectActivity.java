/*
 * Opens the shared car-model picker and turns the chosen CarModel into a SeekDetail for the
 * completion callback. The converter either fills a new SeekDetail tagged with the seek type or
 * updates one passed in by the caller.
 */
package com.lorrenix.bentley.seek.ui.common;

import android.content.Context;

import com.lorrenix.bentley.basicbiz.carselect.ModelSelectBaseActivity;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.seek.model.SeekDetail;

import rx.functions.Action1;

public class SeekSelectActivity extends ModelSelectBaseActivity {
    private static final SelectOption DEFAULT_CONFIG = new SelectOption(0);

    public static void start(Context context, int seekType, Action1<SeekDetail> completion) {
        // The option to pick no model is requested only for seek type 1.
        launch(context, SeekSelectActivity.class,
                DEFAULT_CONFIG.setShowSelectNoneModel(seekType == 1), new SeekInfoConverter(seekType),
                completion);
    }

    public static void start(Context context, int seekType, SeekDetail detail,
                             Action1<SeekDetail> completion) {
        launch(context, SeekSelectActivity.class,
                DEFAULT_CONFIG.setShowSelectNoneModel(seekType == 1),
                new SeekInfoConverter(seekType, detail), completion);
    }

    public static class SeekInfoConverter implements ModelSelectBaseActivity.ItemConverter {
        /**
         * Read only when a new SeekDetail is created; a detail passed in keeps its own seekType.
         */
        private int seekType;
        private SeekDetail seekInfo;

        @Override
        public Object convert(CarModel carModel) {
            return toSeekInfo(carModel);
        }

        public SeekInfoConverter(int seekType) {
            this.seekType = seekType;
        }

        public SeekInfoConverter(int seekType, SeekDetail seekInfo) {
            this.seekType = seekType;
            this.seekInfo = seekInfo;
        }

        /**
         * The SeekDetail is created on the first conversion and then kept. Each later conversion
         * overwrites that same object's model, brand, series, price and spec fields and returns
         * the same instance.
         */
        public SeekDetail toSeekInfo(CarModel carModel) {
            if (seekInfo == null) {
                seekInfo = new SeekDetail();
                seekInfo.seekType = seekType;
            }
            seekInfo.modelId = carModel.modelId;
            seekInfo.carInfo = carModel.modelName;
            seekInfo.brandId = carModel.brandId;
            seekInfo.seriesId = carModel.seriesId;
            seekInfo.seriesName = carModel.seriesName;
            seekInfo.guidePrice = carModel.guidePrice;
            seekInfo.specId = carModel.specId;

            return seekInfo;
        }
    }

}
