package com.lorrenix.bentley.source.contract;

import com.lorrenix.bentley.basic.module.base.BaseView;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;
import com.lorrenix.bentley.source.data.request.BrandSeriesStatusRequest;

import java.util.List;

/**
 * Contract between the source screens and their presenter. The form view and the list view both
 * talk to the same SourcePresenter type.
 */
public interface SourceContract {

    /**
     * View side of the source list screen: status switch, filter label, list reload and filter
     * highlight.
     */
    interface SourceFormView extends BaseView<SourcePresenter> {

        void switchStatus(int status);

        boolean isActive();

        void showFilterName(String name);

        void resetFilterName();

        void reloadList();

        void resetFilterStyle();
    }

    /**
     * View side of the brand and series filter. Besides the lists it covers the total count, the
     * loading, empty and error states, and resetting the selection.
     */
    interface SourceListView extends BaseView<SourcePresenter> {

        boolean isActive();

        void showLoading();

        void setTotalCount(int count);

        void showError();

        void showSources(List<BrandFactorySeries> sourceList);

        void showBrands(List<Brand> brandList);

        void resetSelection(boolean keepSaved);

        void showEmpty();
    }

    interface SourcePresenter {

        void loadBrands();

        void loadTotalCount();

        void onFilterClosed();

        void goBack();

        void openFilter();

        void applyFilter();

        void toggleBrand(Brand brand, boolean selected);

        void selectSource(BrandFactorySeries source);

        void onSwitchChanged(boolean showSwitch);

        void clearFilter();

        void setOffset(int offset);

        /**
         * Builds the request for the given sort. reset marks a reload from the top rather than
         * loading a further page.
         */
        BrandSeriesStatusRequest requestSources(int sort, boolean reset);

    }
}
