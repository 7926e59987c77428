/*
 * Implements ISourceModule so that other modules can reach this module's screens and helpers. Most
 * methods build an Intent with extras and start an activity, and a few delegate to
 * SourceLocationHelper. searchSeriesSkus and openSourcePublish call the car API through
 * CarApiProvider, show loading and register their subscriptions with the activity. Both cast the
 * Context to BaseFragmentActivity, so they need to be called with such an activity.
 */
package com.lorrenix.bentley.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.entry.domain.model.ValueOption;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.request.EstimateRequest;
import com.lorrenix.bentley.rpc.module.ISourceModule;
import com.lorrenix.bentley.source.activity.batch.SourceBatchListActivity;
import com.lorrenix.bentley.source.activity.sku.BrandSettingActivity;
import com.lorrenix.bentley.source.activity.sku.DetailModelActivity;
import com.lorrenix.bentley.source.activity.sku.DetailSkuActivity;
import com.lorrenix.bentley.source.activity.sku.ListSeriesActivity;
import com.lorrenix.bentley.source.activity.sku.ListSkuActivity;
import com.lorrenix.bentley.source.activity.sku.SearchHistoryActivity;
import com.lorrenix.bentley.source.activity.sku.SellerDetailActivity;
import com.lorrenix.bentley.source.activity.sku.SellerSearchActivity;
import com.lorrenix.bentley.source.activity.sku.SubscribeManagerActivity;
import com.lorrenix.bentley.source.activity.sku.SubscribeMessageActivity;
import com.lorrenix.bentley.source.activity.source.CarAreaSettingActivity;
import com.lorrenix.bentley.source.activity.source.SourceCarSelectActivity;
import com.lorrenix.bentley.source.activity.source.SourceColorActivity;
import com.lorrenix.bentley.source.activity.source.SourceManagerActivity;
import com.lorrenix.bentley.source.activity.source.SourcePublishNormalChooseActivity;
import com.lorrenix.bentley.source.adapter.SkuAdapter;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.domain.SearchResultPage;
import com.lorrenix.bentley.source.data.request.SearchFilterRequest;
import com.lorrenix.bentley.source.data.request.SeekModelRequest;
import com.lorrenix.bentley.source.data.request.TaskIdRequest;
import com.lorrenix.bentley.source.fragment.SourceHomeNextFragment;
import com.lorrenix.bentley.util.StringUtils;

import rx.Observable;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class SourceModule implements ISourceModule {

    @Override
    public Fragment getSourceFragment() {
        // Returns a new fragment instance on every call.
        return SourceHomeNextFragment.newInstance();
    }

    @Override
    public void openBrandSetting(Context context, boolean isEditState) {
        Intent intentExplain = BrandSettingActivity.createIntentForFirst(context, isEditState);
        context.startActivity(intentExplain);
    }

    @Override
    public void openSearchHistoryForResult(Fragment fragment, String tag, String keyword, String hint, boolean showHot, boolean canEmpty, int requestCode) {
        // The activity is started from the fragment, so the result comes back to that fragment's
        // onActivityResult with the given requestCode.
        Intent intent = new Intent(fragment.getActivity(), SearchHistoryActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("showHot", showHot);
        intent.putExtra("hint", hint);
        intent.putExtra("keyword", keyword);
        // can_empty is put only when true, so a reader must treat a missing extra as false.
        if (canEmpty) {
            intent.putExtra("can_empty", true);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openSkuList(Context context, String keyword) {
        Intent intent = new Intent(context, ListSkuActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    public void openSeriesSkuList(Context context, String keyword, Long seriesId, String seriesName) {
        Intent intent = new Intent(context, ListSkuActivity.class);
        intent.putExtra("keyword", keyword);
        // seriesId is a boxed Long here, so the Serializable overload of putExtra is chosen.
        // searchSeriesSkus puts the same key through the long overload.
        intent.putExtra("series_id", seriesId);
        intent.putExtra("series_name", seriesName);
        context.startActivity(intent);
    }

    @Override
    public <T> T createSkuAdapter(Context context, List<CarInfo> list) {
        // The adapter is filled with the list, and a click opens the detail screen for the clicked
        // item's skuId. The return is an unchecked cast to the caller's T, so a wrong T fails with
        // ClassCastException where the result is assigned.
        SkuAdapter adapter = new SkuAdapter(context);
        adapter.addAll(list);
        adapter.setOnItemClickListener(position -> {
            CarInfo info = adapter.getItem(position);

            openSkuDetail(context, info.skuId);
        });
        return (T) adapter;
    }

    @Override
    public void openSkuDetail(Context context, Long skuId) {
        Intent intent = DetailSkuActivity.createIntent(context, skuId);

        context.startActivity(intent);
    }

    @Override
    public void openSeriesList(Context context, Long brandId,String brandName) {
        context.startActivity(ListSeriesActivity.newIntent(context, brandId, brandName));
    }

    @Override
    public void openSellerDetail(Context context, int type, Long merchId, String merchName) {
        // merchant_id is stored as a Serializable Long and source_type as an int.
        Intent intent = new Intent(context, SellerDetailActivity.class);
        intent.putExtra("merchant_id", merchId);
        intent.putExtra("merchant_name", merchName);
        intent.putExtra("source_type", type);
        context.startActivity(intent);
    }

    @Override
    public void searchSeriesSkus(Context context, View view, long seekId, long brandId, long seriesId, long modelId, String keyword, String seriesName, rx.functions.Action0 action) {
        // The view stays disabled until the search emits a page or ends in refusal or failure.
        // Each of these paths turns it back on.
        view.setEnabled(false);
        SearchFilterRequest request = new SearchFilterRequest();
        // Handles whatever the request was created with: an existing list is emptied and a null
        // list is replaced. Either way the request then holds exactly one filter.
        if ((request.filters != null)) {
            if (request.filters.size() > 0) {
                request.filters.clear();
            }
        } else {
            request.filters = new ArrayList<>();
        }
        request.keyWord = keyword;
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.filterId = seriesId;
        filterInfo.filterName = seriesName;
        // filterType 6 marks this filter as carrying the series id and name.
        filterInfo.filterType = 6;
        request.filters.add(filterInfo);
        ((BaseFragmentActivity)context).showLoadingMessage("加载中...");

        Observable<SearchResultPage> observableRequest = CarApiProvider.getCarApi()
                .searchCars(request)
                .compose(RequestTransformer.transformWithLoading(context, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        super.onRefused(code, msg);
                        view.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.setEnabled(true);
                    }
                }));

        BaseFragmentActivity activity = (BaseFragmentActivity) context;
        // doOnTerminate hides loading on both completion and error. This pairs with the
        // showLoadingMessage call above.
        Subscription subscription = observableRequest
                .doOnTerminate(HideLoadingAction.of(activity))
                .subscribe(searchResultPage -> {
                    view.setEnabled(true);
                    // With no hits, a seek-model request is sent and action is called only when
                    // action is not null; with a null action nothing else happens. With hits, the
                    // listing opens with the same extras as openSeriesSkuList, but series_id is
                    // put as a primitive long.
                    if (searchResultPage.total == 0) {
                        if (action != null) {

                            SeekModelRequest modelRequest = new SeekModelRequest();
                            modelRequest.seekId = seekId;
                            modelRequest.brandId = brandId;
                            modelRequest.seriesId = seriesId;
                            modelRequest.modelId = modelId;
                            // The model name is the keyword only when modelId is -1, and empty
                            // otherwise. For example, modelId -1 with keyword "X" sends "X", while
                            // modelId 42 sends "".
                            modelRequest.modelName = -1L != modelId ? "" : keyword;
                            // The save is fire-and-forget and its result is ignored. action is
                            // called right after subscribing, without waiting for the response.
                            Subscription fSubscription = CarApiProvider.getCarApi().saveSeekRemind(modelRequest)
                                    .compose(RequestTransformer.transform(context, new ToastCallback()))
                                    .subscribe();

                            ((BaseFragmentActivity) context).addSubscription(fSubscription);
                             action.call();
                        }
                    } else {
                        Intent intent = new Intent(context, ListSkuActivity.class);
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("series_id", seriesId);
                        intent.putExtra("series_name", seriesName);
                        context.startActivity(intent);
                    }
                });
        ((BaseFragmentActivity)context).addSubscription(subscription);

    }

    @Override
    public void openSourcePublish(Context context) {
        ((BaseFragmentActivity)context).showLoading();
        // The white-list check decides which publish screen to open. Loading is shown above and
        // hidden in every callback path below.
        final Subscription subscribe = CarApiProvider.getCarApi().checkWhiteList(new TaskIdRequest())
                .compose(RequestTransformer.transformWithLoading(context, new Callback() {
                    // A refused or failed check still opens car selection and hides loading.
                    @Override
                    public void onRefused(String code, String msg) {
                        SourceCarSelectActivity.start(context);
                        ((BaseFragmentActivity)context).hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        SourceCarSelectActivity.start(context);
                        ((BaseFragmentActivity)context).hideLoading();
                    }
                })).subscribe(sourcePublishTasksInfo -> {
                    ((BaseFragmentActivity)context).hideLoading();
                    // A publish task is resumed only when info is present, inWhiteList is true and
                    // carParseUrl is not blank. Anything else, including null info, opens car
                    // selection.
                    if (sourcePublishTasksInfo != null && sourcePublishTasksInfo.inWhiteList && StringUtils.isNotBlank(sourcePublishTasksInfo.carParseUrl)) {
                        // The carParseUrl from the response is handed to the normal publish
                        // chooser.
                        context.startActivity(SourcePublishNormalChooseActivity.createIntent(context, sourcePublishTasksInfo.carParseUrl));
                    } else {
                        SourceCarSelectActivity.start(context);
                    }
                });
        ((BaseFragmentActivity)context).addSubscription(subscribe);
    }

    @Override
    public void openSourceNormalPublish(Context context) {
        SourceCarSelectActivity.start(context);
    }

    @Override
    public void openSourceColor(Context context, int type, long seriesId, rx.functions.Action2<ValueOption, ValueOption> onSelected) {
        // The onSelected callback is passed straight to SourceColorActivity.start along with type
        // and seriesId.
        SourceColorActivity.start(context, type, seriesId, onSelected);
    }

    @Override
    public void openSourceManager(Context context) {
        Intent intent = new Intent(context, SourceManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openBatchList(Context context, long id) {
        context.startActivity(SourceBatchListActivity.createIntent(context, id));
    }

    @Override
    public void dialAndSaveClue(Activity activity, String phone, EstimateRequest quote) {
        // Same dial-then-save behaviour as SourceLocationHelper.dialAndSaveClue.
        SourceLocationHelper.dialAndSaveClue(activity, phone, quote);
    }

    @Override
    public int getQuoteLocationShowType() {
        return SourceLocationHelper.getQuoteLocationShowType();
    }

    @Override
    public Intent getCarAreaSettingIntent(Context context) {
        // The intent is returned, not started, so the caller chooses how to launch it, for example
        // for a result.
        Intent intent = new Intent(context, CarAreaSettingActivity.class);
        return intent;
    }

    @Override
    public void showLocationText(Context context, int type, String text, TextView view, String prefix) {
        SourceLocationHelper.showLocationText(context, type, text, view, prefix);
    }

    @Override
    public void openModelDetail(Context context, Long modelId) {
        Intent intent = DetailModelActivity.createIntent(context, modelId);
        context.startActivity(intent);

    }

    @Override
    public void openModelDetail(Context context, Long modelId, Integer searchTag) {
        // Same as the two-argument overload, except that searchTag is also passed to
        // DetailModelActivity.createIntent.
        context.startActivity(DetailModelActivity.createIntent(context, modelId, searchTag));

    }

    @Override
    public void openSubscribeManager(Context context) {
        Intent intent = new Intent(context, SubscribeManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openSubscribeMessage(Context context) {
        Intent intent = new Intent(context, SubscribeMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openSellerSearch(Context context) {
        Intent intent = new Intent(context, SellerSearchActivity.class);
        context.startActivity(intent);
    }
}
