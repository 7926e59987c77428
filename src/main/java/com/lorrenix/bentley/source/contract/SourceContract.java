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
     * View side of the text-entry form: input length limit, messages, loading state and the submit
     * result.
     */
    interface SourceFormView extends BaseView<SourcePresenter> {

        void setMaxLength(int maxLength);

        boolean isActive();

        void showMessage(String msg);

        void clearInput();

        void showLoading();

        void onSubmitSuccess();
    }

    /**
     * View side of the paged source list. Besides the items it covers the brand filter, the total
     * count, and the empty, error and refresh states.
     */
    interface SourceListView extends BaseView<SourcePresenter> {

        boolean isActive();

        void showEmpty();

        void setTotalCount(int count);

        void showError();

        void showSources(List<BrandFactorySeries> sourceList);

        void showBrands(List<Brand> brandList);

        void setRefreshing(boolean refreshing);

        void finishLoading();
    }

    interface SourcePresenter {

        void clearAll();

        void submit();

        void retry();

        void refresh();

        void loadNextPage();

        void cancel();

        void toggleBrand(Brand brand, boolean selected);

        void selectSource(BrandFactorySeries source);

        void onSwitchChanged(boolean showSwitch);

        void hideLoading();

        void onTabSelected(int position);

        /**
         * Builds the request for the given page. isRefresh marks a reload from the top rather than
         * loading a further page.
         */
        BrandSeriesStatusRequest requestSources(int page, boolean isRefresh);

    }
}
