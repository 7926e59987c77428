/*
 * Declares the contract between the selection presenter and its step fragments. Each step is a
 * ChooseStep that receives a ChooseView presenter and reports its fragment tag. The fragments
 * report user actions through ChooseView callbacks, and the presenter decides which step comes
 * next or how selection ends.
 */
package com.lorrenix.bentley.basicbiz.carselect;

import com.lorrenix.bentley.basic.module.base.BaseView;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.entry.domain.model.Standard;

/**
 * 选车的接口方法
 */
public interface SourceChooseContract {
    /**
     * Actions the step fragments report; SourceChoosePresenter implements them.
     */
    interface ChooseView {
        void onBack();
        void onStandardSelected(Standard standard);
        void onBrandSelected(Brand brand);
        void onSeriesSelected(BrandFactorySeries series, boolean restrictToModel);
        void onCustomModelEntered(String modelName);
        void onFastModelClicked();
        void onSpecConfirmed(CarModel carModel);
        void onSpecPicked(CarModel carModel);
        void onEditModelClicked();
    }
    /**
     * A step fragment. It is given the presenter through BaseView before it is shown, and its tag
     * names its back-stack entry.
     */
    interface ChooseStep extends BaseView<ChooseView>{
        /**
         * @return 该步骤 Fragment 的标签
         */
        String getFragmentTag();
    }

}
