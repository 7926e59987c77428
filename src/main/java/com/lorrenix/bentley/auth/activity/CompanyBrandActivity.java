/*
 * Lets the user pick main brands. The ids passed in as a semicolon-separated string preselect
 * rows, and the brand list is fetched from the server and shown with sticky headers. setupViews
 * creates the adapter that the load callback later fills. The count on the right button is
 * refreshed at start and on every selection change. submit both posts a BrandEvent on the bus and
 * returns the same ids and names as the activity result.
 */
package com.lorrenix.bentley.auth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.adapter.BrandAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.recycler.DividerLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.ResultTransformers;
import com.lorrenix.bentley.entry.domain.BrandInfo;
import com.lorrenix.bentley.entry.domain.BrandList;
import com.lorrenix.bentley.entry.event.BrandEvent;
import com.lorrenix.bentley.entry.request.TypeRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CompanyBrandActivity extends AbsActivity {
    /** recycler view */
    private RecyclerView brandList;
    /** adapter */
    private BrandAdapter brandAdapter;

    /***
     * 获取intent
     */
    public static Intent newIntent(Context context, String brandIds, String brandStr) {
        Intent intent = new Intent(context, CompanyBrandActivity.class);
        intent.putExtra("brand_ids", brandIds);
        intent.putExtra("brand_str", brandStr);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_company_brand;
    }

    @Override
    protected void initViews() {
        super.initViews();
        brandList = (RecyclerView) findView(AuthResources.AuthIdRes.company_brand_list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupViews();
    }

    /***
     * 设置view
     */
    private void setupViews() {
        setToolbarTitle(AuthResources.AuthTextRes.auth_company_brand_title);
        // The button starts with an empty label; updateSelectedCount just below replaces it with
        // the count text.
        setRightButton((CharSequence) "", this::onConfirmClick);
        String intentStr = getIntent().getStringExtra("brand_ids");

        // The count comes straight from the split, so "12;34;56" shows 3; a null or empty extra
        // shows 0.
        if (StringUtils.isNotEmpty(intentStr)) {
            updateSelectedCount(intentStr.split(";").length);
        } else {
            updateSelectedCount(0);
        }

        brandList.setLayoutManager(new LinearLayoutManager(this));
        brandAdapter = new BrandAdapter(this);
        brandAdapter.setOnSelectChangeListener(this::onBrandItemSelected);

        List<String> ids = StringUtils.split(intentStr, ";");

        List<Long> selectedIds = new ArrayList<>();

        // Ids are parsed in order and parsing stops at the first one that is not a long, keeping
        // those before it: "12;x;34" preselects only 12. The parse exception is printed, not
        // rethrown.
        if (ids != null) {
            try {
                try {
                    for (String id : ids) {
                        selectedIds.add(Long.parseLong(id));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable t) {
                // 出现错误时仍先设置已解析的选中项
                brandAdapter.setSelectedIds(selectedIds);
                throw t;
            }
        }

        // The selection is handed to the adapter before any brands are requested.
        brandAdapter.setSelectedIds(selectedIds);
        brandList.setAdapter(brandAdapter);
        brandList.addItemDecoration(new DividerLine());
        loadBrands();
    }

    /***
     * 确认点击
     */
    private void onConfirmClick(View v) {
        submit();
    }

    /***
     * 选中变化
     */
    private void onBrandItemSelected(int position) {
        // The position is ignored; the count is re-read from the adapter so it covers every
        // selected row.
        updateSelectedCount(brandAdapter.getSelectedCount());
    }

    /***
     * 加载主营品牌
     */
    protected void loadBrands() {
        // The loading state is cleared only in onBrandsLoaded; on failure the callback shows an
        // error message or a network error instead.
        showLoading();
        TypeRequest request = new TypeRequest();
        // The request always asks with type 0.
        request.type = 0;
        addSubscription(
                ApiClient.getInstance()
                        .fetch(request).compose(ResultTransformers.wrap(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        CompanyBrandActivity.this.showError(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CompanyBrandActivity.this.showNetworkError();
                    }
                }))
                        .subscribe(this::onBrandsLoaded));
    }

    /**
     * 加载成功
     */
    private void onBrandsLoaded(BrandList result) {
        hideLoading();
        showBrandList(result.brands);
    }

    /***
     * 刷新品牌列表
     * @param brands 品牌列表
     */
    private void showBrandList(List<BrandInfo> brands) {
        // Brands whose type is "1" are collected and removed, so only the rest reach the adapter.
        // For types ["1","2","1"] only the middle brand is shown. The list from the response is
        // changed in place.
        List<BrandInfo> pcgList = new ArrayList<>();
        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).type.equals("1")) {
                pcgList.add(brands.get(i));
            }
        }
        brands.removeAll(pcgList);
        brandAdapter.addItems(brands);

        brandList.setHasFixedSize(true);
        // The sticky header decoration reads its headers from the adapter, so it is added after
        // the items.
        StickyHeaderDecoration headerItem = new StickyHeaderDecoration(brandAdapter);
        brandList.addItemDecoration(headerItem);
    }

    /***
     * 更新选择数量
     */
    private void updateSelectedCount(int selectedCount) {
        // The button text is the format resource filled with the current count and the fixed value
        // 3, e.g. "2" and "3".
        setRightText(getString(AuthResources.AuthTextRes.auth_company_brand_choose, String.valueOf(selectedCount), String.valueOf(3)), this::onConfirmClick);
    }

    public void submit() {
        // With nothing selected a toast is shown and the activity stays open.
        if (brandAdapter.getSelectedCount() < 1) {
            ToastUtils.show("请选择至少一项主营品牌");
            return;
        }
        BrandEvent event = new BrandEvent();
        event.brandId = brandAdapter.getSelectedIds();
        event.brandName = brandAdapter.getSelectedNames();
        // Bus subscribers get the event, and the caller gets the same ids and names through
        // setResult, under the keys newIntent uses.
        RxBus.getInstance().post(event);
        Intent intent = new Intent();
        intent.putExtra("brand_ids",brandAdapter.getSelectedIds());
        intent.putExtra("brand_str",brandAdapter.getSelectedNames());
        setResult(RESULT_OK,intent);
        finish();
    }
}
