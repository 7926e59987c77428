/*
 * Drives a paged car search for a View2 screen. One reused SearchFilterRequest carries the
 * keyword, the selected filters minus those labelled 全部, and the sort type to CarApi.searchCars.
 * Toggling, removing, sorting and searchByKeyword all restart from offset 0 through loadPage(0,
 * 1), and successful pages advance the stored offset so reload continues from there. Subscription
 * lookups and changes go through SubscribeApi and are skipped for visitors. setSubscription also
 * needs setMessageAction and setLoadingDoneAction to have been called first, and each request's
 * subscription is handed to the view.
 */
package com.lorrenix.bentley.source.presenter;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.entry.domain.CarDetail;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.domain.SearchSuggest;
import com.lorrenix.bentley.source.data.domain.SortOption;
import com.lorrenix.bentley.source.data.request.ActivityTagRequest;
import com.lorrenix.bentley.source.data.request.KeywordRequest;
import com.lorrenix.bentley.source.data.request.OrderTypeRequest;
import com.lorrenix.bentley.source.data.request.OrderTypeStatusRequest;
import com.lorrenix.bentley.source.data.request.SearchFilterRequest;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CarListPresenter implements CarListContract.Presenter {
	private CarListContract.View2 view;

	/**
	 * 已加载的条数，为0时表示首页
	 */
	private int pageIndex = 0;

	/**
	 * 当前页码
	 */
	private int pageCount = 0;

	/**
	 * 当前已选的筛选项
	 */
	private HashSet<FilterInfo> selectedFilters = new HashSet<>();

	/**
	 * 排序类型
	 */
	private int sortType = 0;

	/**
	 * Every loadPage reuses this object, so values set on it, such as keyWord, persist across
	 * loads and across resetState, which does not clear them.
	 */
	private SearchFilterRequest searchRequest = new SearchFilterRequest();
	private List<FilterInfo> tabList = new ArrayList<FilterInfo>();
	/**
	 * -99 is both the starting value and the value resetState restores, and this class only stores
	 * and returns it.
	 */
	private int lastFilterType = -99;

	/**
	 * Both actions start null and setSubscription calls them without a check, so they must be set
	 * before it runs.
	 */
	private Action0 loadingDoneAction = null;

	private Action1<String> messageAction = null;

	public CarListPresenter(CarListContract.View2 view) {
		this.view = view;
	}

	public void onResume() {
	}

	/**
	 * Returns a fresh empty list when tabList is null, as after resetState. That list is not
	 * stored, so items added to it are lost.
	 */
	public List<FilterInfo> getTabList() {
		if (tabList != null) {
			return tabList;
		} else
			return new ArrayList<FilterInfo>();
	}

	public void setTabList(List<FilterInfo> tabList) {
		this.tabList = tabList;
	}

	public void setLastFilterType(int lastFilterType) {
		this.lastFilterType = lastFilterType;
	}

	public int getLastFilterType() {
		return lastFilterType;
	}

	/**
	 * The page argument becomes the row offset sent as start, and size becomes the number sent as
	 * pageNo. Page 0 also shows the loader. The current selection and sort are copied into the
	 * request just before it is sent.
	 */
	public void loadPage(int page, int size) {
		if (page == 0) {
			view.showLoading();
		}
		pageIndex = page;
		pageCount = size;
		// 登录检验
		if (pageCount == SessionHelper.LOGIN_REQUIRED_PAGE && SessionHelper.openLoginIfVisitor(view.getContext())) {
			// Reached when the page number equals LOGIN_REQUIRED_PAGE and the visitor login prompt
			// was opened, and then no request is sent.
			view.showLoadError(false);
			return;
		}

		searchRequest.start = pageIndex;
		searchRequest.pageNo = pageCount;
		searchRequest.filters = removeAllOption(getSelectedFilters());
		searchRequest.sortType = sortType;
		Subscription subscription = CarApiProvider.getCarApi().searchCars(searchRequest)
				.compose(RequestTransformer.create(AppContext.getApplication(), new Callback() {
					@Override
					public void onRefused(String code, String message) {
						// pageIndex is read when the error arrives, not when the request was made,
						// so a newer loadPage changes which error state is shown.
						view.showLoadError(pageIndex == 0 ? true : false);
					}

					@Override
					public void onFailure(Throwable error) {
						view.showLoadError(pageIndex == 0 ? true : false);
					}
				})).subscribe(detail -> {
					// An empty first page shows the no-data state instead of going through
					// hideLoading and showResult. Empty later pages still reach showResult.
					if (pageIndex == 0 && detail.total == 0) {
						view.showNoData();
					} else {
						view.hideLoading();
						view.showResult(detail, pageIndex);

						// 更新分页数据
						if (detail.searchResult != null) {
							// Advances the offset by the rows received, so start 0 with 20 rows
							// becomes 20. It also takes the server's pageNo, defaulting to 1 when
							// null. A null searchResult leaves both unchanged.
							pageIndex += detail.searchResult.size();
							pageCount = detail.pageNo == null ? 1 : detail.pageNo;
						}
					}
				});
		view.addSubscription(subscription);
	}

	public void setLoadingDoneAction(Action0 loadingDoneAction) {
		this.loadingDoneAction = loadingDoneAction;
	}

	public void setMessageAction(Action1<String> messageAction) {
		this.messageAction = messageAction;
	}

	/**
	 * Filters and sort are cleared, and loading restarts at offset 0, page 1.
	 */
	public void searchByKeyword(String keyword) {
		searchRequest.keyWord = keyword;

		searchRequest.start = 0;
		searchRequest.pageNo = 1;

		selectedFilters.clear();
		sortType = 0;
		loadPage(0, 1);
	}

	/**
	 * Only stores the keyword, and it takes effect on the next loadPage.
	 */
	public void setKeyword(String keyword) {
		searchRequest.keyWord = keyword;
	}

	/**
	 * 获取已选对象
	 *
	 * @return List<FilterInfo>
	 */
	public List<FilterInfo> getSelectedFilters() {
		// Returns a copy, so callers can change it without touching selectedFilters. Its order
		// follows the HashSet and is unspecified.
		return new ArrayList<>(selectedFilters);
	}

	/**
	 * 设置排序方式并重新查询
	 *
	 * @param aOption SortOption
	 */
	public void applySort(SortOption aOption) {
		// The sortId applies to every later load until resetState or searchByKeyword sets it back
		// to 0.
		sortType = aOption.sortId;
		loadPage(0, 1);
	}

	/**
	 * 切换筛选选项
	 *
	 * @param aOption FilterInfo
	 */
	public void toggleFilter(FilterInfo aOption) {
		// 为空,直接添加
		if (selectedFilters.size() == 0) {
			selectedFilters.add(aOption);
		} else {
			// A selected entry with the same filterType is removed before the new one is added:
			// {type 6 "A"} followed by type 6 "B" leaves only "B". aOption.filterType must be
			// non-null here.
			for (Iterator<FilterInfo> it = selectedFilters.iterator(); it.hasNext();) {
				FilterInfo info = it.next();
				// 找到与当前添加类型相同的筛选项，则清除记录
				if (aOption.filterType.equals(info.filterType)) {
					it.remove();
					break;
				}
			}
			selectedFilters.add(aOption);
		}

		selectedFilters.add(aOption);
		loadPage(0, 1);
	}

	public void removeFilter(int filterType, String value) {
		if (selectedFilters.size() > 0) {
			for (Iterator<FilterInfo> it = selectedFilters.iterator(); it.hasNext();) {
				FilterInfo info = it.next();

				// An entry matches when its filterType equals filterType, or is null while
				// filterType is 0, and its filterName equals value, or both are null. Only the
				// first match is removed.
				boolean bType = false;
				if (info.filterType != null && info.filterType == filterType
						|| info.filterType == null && filterType == 0)
					bType = true;

				boolean bName = false;
				if (info.filterName != null && info.filterName.equals(value) || info.filterName == null && value == null)
					bName = true;
				if (bType && bName) {
					it.remove();
					break;
				}
			}
		}
		// Reloads from offset 0 even when nothing matched.
		loadPage(0, 1);
	}

	/**
	 * 刷新当前页
	 */
	public void reload() {
		// Uses the stored offset and page number. After a success they are already advanced, so
		// start 0 with 20 rows leaves 20. After a failure or refusal they still hold that
		// request's values.
		loadPage(pageIndex, pageCount);
	}

	private List<FilterInfo> removeAllOption(List<FilterInfo> options) {
		List<FilterInfo> result = new ArrayList<>();
		for (FilterInfo info : options) {
			// Entries labelled 全部 are dropped from the request, and entries with null names are
			// kept.
			if (!"全部".equals(info.filterName)) {
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * 计算当前传递的筛选条件中，特殊筛选项目的个数
	 *
	 * @return 特殊筛选项目的个数
	 */
	public int countPanelFilters() {
		int result = 0;
		// Counts over the filters of the last built request, not over selectedFilters, so newer
		// selections count only after the next loadPage. Each filterType is unboxed, so it must be
		// non-null.
		for (FilterInfo info : searchRequest.filters) {
			if (info.filterType == 6 || info.filterType == 2
					|| info.filterType == 12 || info.filterType == 16) {
				result += 1;
			}
		}
		return result;
	}

	/**
	 * 将外部传递的查询条件同内部原有的进行合并
	 *
	 * @param external 外部过来的查询条件
	 */
	public void mergeSelection(List<FilterInfo> external) {
		List<FilterInfo> old = getSelectedFilters();

		// 已有筛选项和外部过来的合并
		if (old != null && old.size() > 0) {
			// Each external entry takes the name and id of a selected entry with the same
			// filterType, so existing choices win. Unmatched entries and selectedFilters itself
			// are left unchanged, and nothing happens when nothing is selected.
			for (int i = 0; i < external.size(); i++) {
				FilterInfo o = external.get(i);
				for (int j = 0; j < old.size(); j++) {
					FilterInfo oldInfo = old.get(j);
					// external filterType must be non-null. If several selected entries match, the
					// last one in the copy's order wins.
					if (o.filterType.equals(oldInfo.filterType)) {
						o.filterName = oldInfo.filterName;
						o.filterId = oldInfo.filterId;
					}
				}
			}
		}
	}
	/**
	 * 重置筛选状态并清空列表
	 */
	public void resetState() {
		// Clears filters and sort but leaves the keyword and paging values as they were, and does
		// not call loadPage itself.
		selectedFilters.clear();
		sortType = 0;
		view.resetFilters();
		// 重设页面数据
		setTabList(null);
		setLastFilterType(-99);
	}

	public void loadHotTags() {
		ActivityTagRequest tagRequest = new ActivityTagRequest();
		tagRequest.type = 3;
		tagRequest.activityTag = 19;
		// Only a successful response reaches the view, and errors go to the EmptyCallback given to
		// ResultTransformer.
		Subscription subscription = SubscribeApiProvider.getSubscribeApi().queryGoodCar(tagRequest).compose(ResultTransformer
				.create(view.getContext(), new EmptyCallback())).subscribe(response -> view.showRecommendedCars(response.result));

		view.addSubscription(subscription);
	}

	public void searchSuggestion(SearchSuggest.Suggestion s) {
		KeywordRequest req = new KeywordRequest();
		req.keyWord = s.word;
		req.keyId = s.id;
		req.type = s.type;
		// The suggestion's word, id and type become the request, and the returned detail goes to
		// showCarDetail.
		Subscription subscription = SubscribeApiProvider.getSubscribeApi().jumpEntry(req).compose(ResultTransformer
				.create(view.getContext(), new EmptyCallback())).subscribe(info -> view.showCarDetail(info));
		view.addSubscription(subscription);
	}

	public void querySubscribed(boolean aStatus, Long carId) {
		// Visitors get neither a prompt nor a request here, unlike setSubscription, which opens
		// the login screen.
		if (SessionHelper.isVisitor())
			return;
		OrderTypeRequest request = new OrderTypeRequest();
		// aStatus selects orderType 1, otherwise 2, and carId is sent as orderTypeId.
		request.orderType = aStatus ? 1 : 2;
		request.orderTypeId = carId;
		Subscription subscription = SubscribeApiProvider.getSubscribeApi().queryHasOrder(request)
				.compose(ResultTransformer.create(view.getContext(), new ToastCallback()))
				.subscribe(s -> view.showSubscribed(s));

		view.addSubscription(subscription);
	}

	public void setSubscription(boolean cancel, boolean aStatus, Long carId) {
		// 校验登录
		if (SessionHelper.openLoginIfVisitor(view.getContext()))
			return;

		OrderTypeStatusRequest request = new OrderTypeStatusRequest();
		request.orderType = aStatus ? 1 : 2;
		request.orderTypeId = carId;
		// cancel sends status 0 with the cancel message, otherwise status 1 with the subscribing
		// message.
		request.status = cancel ? 0 : 1;
		messageAction.call(cancel ? "取消订阅" : "订阅中...");
		Subscription subscription = SubscribeApiProvider.getSubscribeApi().addOrCancelOrder(request).compose(ResultTransformer
				.create(view.getContext(), new Callback() {
					@Override
					public void onRefused(String code, String message) {
						// loadingDoneAction runs on refusal, failure and success, and only success
						// also reports the result to the view.
						loadingDoneAction.call();
					}

					@Override
					public void onFailure(Throwable error) {
						loadingDoneAction.call();
					}
				})).subscribe(s -> {
			loadingDoneAction.call();
			view.onSubscriptionResult(s);
		});

		view.addSubscription(subscription);
	}
}
