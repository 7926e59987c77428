/*
 * Defines the presenter/screen contract: Presenter is an empty marker, and View2 lists the calls
 * CarListPresenter makes for results, errors, loading, subscriptions and details. addSubscription
 * comes from BaseView.
 */
package com.lorrenix.bentley.source.presenter;

import android.content.Context;

import com.lorrenix.bentley.basic.module.base.BaseView;
import com.lorrenix.bentley.entry.domain.CarDetail;
import com.lorrenix.bentley.source.data.domain.ModelDetailInfo;
import com.lorrenix.bentley.source.data.domain.SearchResultPage;

import java.util.List;

public class CarListContract {

	public interface Presenter {
	}

	public interface View2 extends BaseView<Presenter> {
		void showRecommendedCars(List<CarDetail> cars);

		void resetFilters();

		/**
		 * pageIndex is the row offset this page started at, before the presenter advances it.
		 */
		void showResult(SearchResultPage detail, int pageIndex);

		void showLoadError(boolean firstPage);

		Context getContext();

		void showSubscribed(boolean subscribed);

		void onSubscriptionResult(boolean success);

		void showCarDetail(ModelDetailInfo carDetail);

		void showLoading();

		void hideLoading();

		void showNoData();
	}

}
