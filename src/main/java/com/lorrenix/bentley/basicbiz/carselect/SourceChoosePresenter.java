/*
 * Runs the selection flow. It goes from standard to brand to series to model, and each step is
 * shown as a fragment through the activity's replaceFragment. The chosen standard, brand and
 * series are stored as the user moves forward, and later steps read them. So brand selection must
 * follow standard selection, and series selection must follow brand selection. A quick-pick step
 * and an edit step branch off the main flow. The flow ends in activity.onSpecSelected: either
 * directly, or after fillAndFinish adds the stored standard, brand and series to the model.
 */
package com.lorrenix.bentley.basicbiz.carselect;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basicbiz.carselect.fragment.SourceBrandFragment;
import com.lorrenix.bentley.basicbiz.carselect.fragment.SourceEditModelFragment;
import com.lorrenix.bentley.basicbiz.carselect.fragment.SourceFastModelFragment;
import com.lorrenix.bentley.basicbiz.carselect.fragment.SourceModelV2Fragment;
import com.lorrenix.bentley.basicbiz.carselect.fragment.SourceSeriesFragment;
import com.lorrenix.bentley.basicbiz.carselect.fragment.SourceStandardFragment;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.entry.domain.model.Standard;

public class SourceChoosePresenter implements SourceChooseContract.ChooseView {
    private ModelSelectBaseActivity activity;
    private ModelSelectBaseActivity.SelectOption option;

    private Standard standard;
    private Brand brand;
    private BrandFactorySeries series;

    private boolean restrictToModel = false;

    public SourceChoosePresenter(ModelSelectBaseActivity activity,
                                 @NonNull ModelSelectBaseActivity.SelectOption option) {
        this.activity = activity;
        this.option = option;
    }

    public void start() {
        showStep(SourceStandardFragment.newInstance()); // 显示 选择车规
    }

    /**
     * The presenter is attached before the fragment is swapped in, so the step already has it once
     * it is on screen.
     */
    public void showStep(SourceChooseContract.ChooseStep step) {
        step.setPresenter(this);
        // The value from getFragmentTag becomes the fragment tag and the back-stack name.
        activity.replaceFragment((Fragment) step, step.getFragmentTag());
    }

    @Override
    public void onBack() {
        activity.popOrFinish();
    }

    @Override
    public void onStandardSelected(Standard standard) {
        this.standard = standard;
        // Passes the selectType from SelectOption to the brand step.
        showStep(SourceBrandFragment.newInstance(standard.standardId, option.mSelectType)); // 选择品牌
    }

    @Override
    public void onBrandSelected(Brand brand) {
        this.brand = brand;
        // Reads the standard stored by onStandardSelected. Calling this before a standard is
        // chosen throws a NullPointerException.
        showStep(SourceSeriesFragment.newInstance(this.standard.standardId, brand.brandId, option.mSelectType)); // 选择车系
    }

    @Override
    public void onSeriesSelected(BrandFactorySeries series, boolean restrictToModel) {
        this.restrictToModel = restrictToModel;
        this.series = series;
        // The custom-model entry is offered only when the option allows it and the chosen standard
        // is not China spec.
        showStep(SourceModelV2Fragment.newInstance(this.standard.standardId, this.series.seriesId, option.mShowSelectNoneModel, option.mShowCustomModel && !standard.isChinaSpec())); // 选择车型
    }

    @Override
    public void onCustomModelEntered(String entered) {
        // Starts from CarModel.getCustomModel() and replaces its name with the user's text. It is
        // then filled in the same way as a picked model.
        CarModel model = CarModel.getCustomModel();
        model.modelName = entered;
        fillAndFinish(model);
    }

    @Override
    public void onFastModelClicked() {
        EventTracker.trackEvent("lorrenix_choosespec_top_fastchoosemodel_click");
        showStep(SourceFastModelFragment.newInstance(option.mSelectType)); // 快速选择
    }
    @Override
    public void onEditModelClicked() {
        showStep(SourceEditModelFragment.newInstance());
    }

    @Override
    public void onSpecConfirmed(CarModel car) {
        // Forwards the model unchanged. Unlike onSpecPicked, it does not add the stored standard,
        // brand or series.
        activity.onSpecSelected(car);
    }

    @Override
    public void onSpecPicked(CarModel carModel) {
        fillAndFinish(carModel);
    }

    /**
     * Reads standard, brand and series, so it must only be reached after all three selections
     * have been made. A null input becomes an empty CarModel.
     */
    private void fillAndFinish(CarModel carModel) {
        if (carModel == null) {
            carModel = new CarModel();
        }
        if (carModel.modelId < 0) {// 全部||用户自定义
            // A model with a non-negative id keeps its own specId. Only negative ids take the
            // stored standard's id.
            carModel.specId = this.standard.standardId;
        }
        // These fields are always overwritten from the stored selections, replacing whatever
        // values the model arrived with.
        carModel.standard = this.standard.standardName;
        carModel.brandId = this.brand.brandId;
        carModel.brandName = this.brand.brandName;
        carModel.seriesId = this.series.seriesId;
        carModel.seriesName = this.series.seriesName;
        activity.onSpecSelected(carModel);
    }
}
