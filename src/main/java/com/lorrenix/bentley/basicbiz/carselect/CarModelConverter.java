/*
 * Turns a picked CarModel into a CarSku. convert simply delegates to toCarModel. That method fills
 * one CarSku, either the one given to the constructor or one it creates on first use, and
 * overwrites its fields on every call, so repeated conversions return the same object.
 */
package com.lorrenix.bentley.basicbiz.carselect;

import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.util.StringUtils;

public class CarModelConverter implements ModelSelectBaseActivity.ItemConverter<CarSku> {

    @Override
    public CarSku convert(CarModel item) {
        return toCarModel(item);
    }

    private CarSku carModel;

    public CarModelConverter() {
        this(null);
    }

    public CarModelConverter(CarSku carModel) {
        this.carModel = carModel;
    }

    /**
     * Also rewrites m.guidePrice in place when it holds a range. For example, "20~30万" contains
     * "~", so it is cut to "20". That has no trailing "万", so wanPrice becomes "20". A plain "25万"
     * gives wanPrice "25".
     */
    public CarSku toCarModel(CarModel m) {
        if (carModel == null) {
            carModel = new CarSku();
        }
        carModel.standardId = m.specId;
        // isChina is 1 only for standardId 0 or 1, and 0 for every other id.
        carModel.isChina = (carModel.standardId == 0
                || carModel.standardId == 1) ? 1 : 0;
        carModel.standard = m.standard;
        carModel.brandId = m.brandId;
        carModel.brandName = m.brandName;
        carModel.seriesId = m.seriesId;
        carModel.seriesName = m.seriesName;
        carModel.modelId = m.modelId;
        carModel.modelName = m.modelName;
        // A modelId of -1 marks a user-entered model, so its name is copied into customModel. Any
        // other id clears customModel, which may hold a value from an earlier call on a reused
        // CarSku.
        if (m.modelId == -1) {
            carModel.customModel = m.modelName;
        } else {
            carModel.customModel = null;
        }
        carModel.carTypeId = 1;
        carModel.carType = "现车";
        carModel.isPorsche = (carModel.brandId == 8) ? 1 : 0;
        if (StringUtils.isNotBlank(m.guidePrice)) {
            if (m.guidePrice.indexOf("~") > 0) {
                m.guidePrice = m.guidePrice.split("~")[0];
            }
            if (m.guidePrice.endsWith("万")) {
                carModel.wanPrice = m.guidePrice.substring(0, m.guidePrice.length() - 1);
            } else {
                carModel.wanPrice = m.guidePrice;
            }
        } else {
            carModel.wanPrice = null;
        }
        // 保时捷的configPrice使用 wanPrice
        if (carModel.isPorsche == 1) {
            carModel.configPrice = carModel.wanPrice;
        }
        return carModel;
    }

}
