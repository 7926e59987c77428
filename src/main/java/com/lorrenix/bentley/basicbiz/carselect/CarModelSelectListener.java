package com.lorrenix.bentley.basicbiz.carselect;

import com.lorrenix.bentley.entry.domain.model.CarModel;

/**
 * Hands the chosen CarModel to a launch caller as it is; the caller's current model is kept for
 * callers that pass one.
 */
public class CarModelSelectListener implements ModelSelectBaseActivity.ItemConverter<CarModel> {

    private final CarModel current;

    public CarModelSelectListener(CarModel current) {
        this.current = current;
    }

    @Override
    public CarModel convert(CarModel item) {
        return item;
    }
}
