/*
 * Search-driven list screen with filter tabs. The keyword and a preselected series filter come
 * from the fragment arguments, and the keyword can be replaced through a search-history screen
 * started for a result. Results are paged into an embedded SeekListFragment, which calls back into
 * load with a page number. fetchPage writes the page and the selected filters into the shared
 * KeywordFilters object, requests that page and forwards the items to the list's subscriber. Each
 * response can also rebuild the filter tabs, keeping the names of filters the user has already
 * picked.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.base.DrawableCenterTextView;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.seek.model.SeekListItem;
import com.lorrenix.bentley.seek.data.dto.SeekFilters;
import com.lorrenix.bentley.seek.data.dto.KeywordFilters;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;

import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeekMainWithoutHomeFragment extends AbsBaseListWithFiltersFragment implements SeekListFragment.PageLoader {



	LinearLayout searchLayout;
	/**
	 * The list fragment is created with this fragment as its page loader, so its page requests
	 * arrive at load.
	 */
	private SeekListFragment listFragment = SeekListFragment.newInstance(1001, this);
	/**
	 * One request object shared by every load: keyword, start and filters are written into it
	 * before each request, and getFilterData returns this same instance.
	 */
	private KeywordFilters searchParams = new KeywordFilters();
	TextView searchText;
	DrawableCenterTextView searchButton;


	/**
	 * updateSearchText null-checks only searchButton before it uses all three views, so all three
	 * must be bound together.
	 */
	private void bindSearchViews(View v) {
		searchButton = v.findViewById(R.id.seek_car_search_dctv);
		searchText = v.findViewById(R.id.seek_car_search_text_tv);
		searchLayout = v.findViewById(R.id.seek_car_search_ll);

	}

	/**
	 * loadArguments reads back the model name, series name and series id stored here.
	 */
	public static SeekMainWithoutHomeFragment newInstance(String model, String series, long seriesId) {

		SeekMainWithoutHomeFragment fragment = new SeekMainWithoutHomeFragment();

		Bundle args = new Bundle();
		args.putString("model_name", model);
		args.putString("series_name", series);
		args.putLong("series_id", seriesId);

		fragment.setArguments(args);

		return fragment;

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.seek_fragment_seek_search_without_home;
	}

	@Override
	public int getTabType() {
		return 1;
	}

	@Override
	public int getContainerId() {
		return R.id.search_list_fl;
	}

	@Override
	public SeekListFragment getListFragment() {
		return listFragment;
	}

	@Override
	public SeekFilters getFilterData() {
		return searchParams;
	}



	@Override
	protected void initViews() {
		super.initViews();
		bindSearchViews(rootView);
		bindClickListeners(rootView);
	}

	/**
	 * loadArguments must run before updateSearchText, because the search bar shows the keyword
	 * that loadArguments sets.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadArguments();
		updateSearchText();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 19 must match the request code passed to openSearchHistoryForResult. A cancelled search
		// changes nothing.
		if (requestCode == 19 && resultCode == Activity.RESULT_OK && data != null) {
			reset();
			((KeywordFilters) getFilterData()).keyWord = data.getStringExtra("keyword");
			lazyLoad();
		}
	}

	/**
	 * The search bar is refreshed for the current keyword before loading is handed to the list
	 * fragment.
	 */
	@Override
	public void lazyLoad() {

		updateSearchText();

		getListFragment().lazyLoad();

	}

	/**
	 * The delete icon clears the keyword, the search button opens an empty search, and the search
	 * bar opens a search prefilled with its text. Back finishes the host activity, but only while
	 * the fragment is still attached.
	 */
	private void bindClickListeners(View v) {

		v.findViewById(R.id.seek_car_search_delete_iv).setOnClickListener(v1 -> clearKeyword());

		v.findViewById(R.id.seek_car_search_dctv).setOnClickListener(v12 -> openSearch());

		v.findViewById(R.id.seek_car_search_ll).setOnClickListener(v13 -> openSearchWithText());

		v.findViewById(R.id.btn_back).setOnClickListener(v14 -> {
			if (getActivity() != null) {
				getActivity().finish();
			}
		});
	}

	/**
	 * The keyword is set to an empty string rather than null, so updateSearchText shows the plain
	 * search button again.
	 */
	void clearKeyword() {
		reset();
		((KeywordFilters)getFilterData()).keyWord = "";
		lazyLoad();
	}

	/**
	 * Request code 19 is the one that onActivityResult matches. If the source module is not
	 * assembled, its error message is toasted instead.
	 */
	void openSearch() {

		EventTracker.onEvent("seek_SeekSearch_click");

		try {
			ModuleLocator.getSourceModule().openSearchHistoryForResult(this, "key_seek", "", getString(R.string.sku_search_text), false, true, 19);
		} catch (ModuleNotAssembledException e) {
			e.printStackTrace();
			ToastUtils.show(e.getMessage());
		}

	}

	void openSearchWithText() {

		EventTracker.onEvent("seek_SeekSearch_click");

		try {
			// String.valueOf turns the shown CharSequence into the text that prefills the search
			// screen.
			ModuleLocator.getSourceModule().openSearchHistoryForResult(this, "key_seek", String.valueOf(this.searchText.getText()), getString(R.string.sku_search_text), false, true, 19);
		} catch (ModuleNotAssembledException e) {
			e.printStackTrace();
			ToastUtils.show(e.getMessage());
		}

	}

	@Override
	protected void onTabClick(List<FilterInfo> filterInfos, int position) {
		switch (position) {
			case 0:
				EventTracker.onEvent("seek_ModelChoice_click");
				break;
			case 1:
				EventTracker.onEvent("seek_Area_click");
				break;
			case 2:
				EventTracker.onEvent("seek_ExteriorChoice_click");
				break;
			case 3:
				EventTracker.onEvent("seek_Screening_click");
				break;
			default:
				break;
		}

		super.onTabClick(filterInfos, position);
	}

	@Override
	public void load(int page, Subscriber<List<SeekListItem>> subscriber) {

		// Page 0 is a fresh load, so the list is scrolled back to the first row before the first
		// page is requested.
		if (page == 0) {
			scrollListToTop();
		}

		fetchPage(page, subscriber);

	}

	/**
	 * Synchronized because it writes start and filters into the shared searchParams before
	 * building the request. The tabs flag is set to true before the request and back to false on
	 * success, refusal or failure. On refusal the list content is shown. A failure on page 0 shows
	 * the list's network-error view, while a failure on a later page goes to the subscriber's
	 * onError.
	 */
	synchronized public void fetchPage(int page, final Subscriber<List<SeekListItem>> subscriber) {


		// The page number goes into start unchanged, so a fresh load sends 0 and the third page
		// sends 2.
		getFilterData().start = page;
		getFilterData().filters = getSelectedFilters();

		this.setTabsEnabled(true);

		Subscription subscription = SeekServiceProvider
				.getService()
				.listSeekCarSquare(((KeywordFilters) getFilterData()))
				.compose(RequestTransformer.transform(this.getActivity(), new Callback() {
					@Override
					public void onRefused(String code, String message) {
						SeekMainWithoutHomeFragment.this.setTabsEnabled(false);
						SeekMainWithoutHomeFragment.this.getListFragment().showContent();
					}

					@Override
					public void onFailure(Throwable error) {

						SeekMainWithoutHomeFragment.this.setTabsEnabled(false);
						if (page > 0) {
							subscriber.onError(error);
						} else {
							SeekMainWithoutHomeFragment.this.getListFragment().showNetworkError();
						}
					}
				})).subscribe(response -> {
					// Items are forwarded to the list before the filter tabs are rebuilt.
					List<SeekListItem> list = response.searchResult;
					subscriber.onNext(list);
					setTabsEnabled(false);
					if (response.filters != null) {
						// keep the names of the filters the user already selected
						for (int i = 0; i < response.filters.size(); i++) {
							for (int j = 0; j < getFilterData().filters.size(); j++) {
								// When a selected filter has the same filterType, its name
								// replaces the server's. For example, a returned filter named A
								// whose type the user selected as B becomes B. Types with no
								// selection keep the server name.
								if (response.filters.get(i).filterType.equals(getFilterData().filters.get(j).filterType)) {
									if (!response.filters.get(i).filterName.equals(getFilterData().filters.get(j).filterName)) {
										response.filters.get(i).filterName = getFilterData().filters.get(j).filterName;
									}
								}
							}
						}

						setTabsEnabled(false);
						setTabs(response.filters);
					}

					// This tracking event is sent on every successful page, not only the first.
					Map<String, String> map = new HashMap<>();
					map.put("type", "寻车");
					trackEvent("search_history_click", map);
				});

		subscriptions.add(subscription);
	}

	/**
	 * Earlier selections are cleared first. A positive series_id becomes a preselected filter of
	 * type 6, labelled with the series name. The model name becomes the keyword, or the series
	 * name when the model is empty. Without arguments the keyword is left unchanged.
	 */
	public void loadArguments() {

		selectedItems.clear();

		Bundle bundle = getArguments();
		if (bundle != null) {
			long seriesId = bundle.getLong("series_id", 0);
			String model = bundle.getString("model_name");
			String series = bundle.getString("series_name");

			if (seriesId > 0) {
				selectedItems.add(new FilterInfo(6, seriesId, series));
			}

			if (!TextUtils.isEmpty(model)) {
				((KeywordFilters) getFilterData()).keyWord = model;
			} else {
				((KeywordFilters) getFilterData()).keyWord = series;
			}


		}

	}

	/**
	 * With a non-empty keyword, the plain button is hidden and the bar holding the text is shown;
	 * with a null or empty one, the reverse. Before the views are bound this does nothing.
	 */
	public void updateSearchText() {
		if (searchButton != null) {
			if (!TextUtils.isEmpty(((KeywordFilters) getFilterData()).keyWord)) {
				searchButton.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
			} else {
				searchButton.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
			}
			searchText.setText(((KeywordFilters) getFilterData()).keyWord);
		}
	}

	public void scrollListToTop() {
		getListFragment().scrollToTop();
	}



}
