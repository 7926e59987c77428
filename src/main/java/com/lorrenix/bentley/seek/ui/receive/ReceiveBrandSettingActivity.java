/*
 * Settings screen for the brands and areas the user receives information for. initData binds
 * views, sets up a three-column grid, loads the current brands and areas from the service, and
 * opens area selection on entry unless a stored flag says otherwise. Area choices come back
 * through onActivityResult and are sorted, shown and pushed to the service. Brand choices come
 * back from ReceiveBrandSelectActivity, which has already pushed them, and they trigger a reload.
 * A returned non-empty brand list, or an area added while brands exist, opens a refresh prompt.
 * Back, the title's left button and accepting the prompt all end in finishWithResult.
 */
package com.lorrenix.bentley.seek.ui.receive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.AreaListResponse;

import rx.Subscription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * <p>接收信息设置界面</p>
 */
public class ReceiveBrandSettingActivity extends AbsActivity {

    /**
     * Must equal the key in ReceiveBrandSelectActivity, because brands travel both ways under it.
     */
    private static final String SELECTED_BRAND_INFO = "selected_brand_info";
    /**
     * The request codes tell onActivityResult which child screen is answering.
     */
    private static final int REQ_BRAND = 1;
    private static final int REQ_AREA = 2;

    /**
     * 地址选择文本展示
     */
    TextView areaSelectedText;
    /**
     * 接受信息的品牌列表
     */
    PullRecycleView brandList;
    View emptyView;
    /**
     * 接受的品牌adapter
     */
    private ReceiveBrandGridAdapter brandAdapter = new ReceiveBrandGridAdapter(this);
    /**
     * 是否首次加载品牌信息
     */
    private boolean firstLoad = true;
    /**
     * 是否需要刷新线索
     */
    private boolean refreshNeeded = false;
    /**
     * 选中的地址
     */
    private ArrayList<Area> selectedAreas = new ArrayList<>();
    /**
     * 选中的品牌
     */
    private ArrayList<Brand> selectedBrands = new ArrayList<>();

    private void bindViews() {
        areaSelectedText = (TextView) findViewById(R.id.area_selected_tv);
        brandList = (PullRecycleView) findViewById(R.id.set_brand_list);
        emptyView = findViewById(R.id.brand_grid_empty_view);
    }

    public static Intent newIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, ReceiveBrandSettingActivity.class);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_receive_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        bindViews();
        bindClicks();
        setupList();
        onReload();
        // The default of false means the area picker opens automatically unless the stored flag
        // has been set to true.
        if (!LocalStorage.getBoolean("receive_area_select_next", false)) {
            openAreaSelect();
        }
    }

    private void setupList() {
        setTitleResAndLeftButton(R.string.seek_receive_setting, view -> {
            finishWithResult();
        });
        // The spacing decoration uses the same column count of 3 as the grid manager.
        brandList.setLayoutManager(new GridLayoutManager(this, 3));
        brandList.addItemDecoration(new GridSpacingItemDecoration(3, 1, false));
        brandList.setAdapter(brandAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQ_BRAND:
                // The brand screen has already pushed its picks, so a reload fetches the saved
                // state from the server. The local list shadows the field and is used only to
                // decide whether to prompt.
                if (resultCode == RESULT_OK && intent != null && intent.hasExtra(SELECTED_BRAND_INFO)) {
                    onReload();
                    ArrayList<Brand> selectedBrands = (ArrayList<Brand>)
                            intent.getSerializableExtra(SELECTED_BRAND_INFO);
                    if (selectedBrands.size() > 0) {
                        showRefreshDialog();
                    }
                }
                break;

            case REQ_AREA:
                // A cancelled area screen returns early, so nothing is saved and no prompt
                // appears.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // 更改之前的区域，便于比较是否修改了区域
                boolean isAreaChange = false;
                // The old list is captured before the field is replaced so the comparison sees the
                // set from before the change. The order is: compare, replace, redraw the text,
                // then push to the service.
                if (intent != null && intent.getExtras().containsKey("selected_area_info")) {
                    ArrayList<Area> oldSelectedAreas = selectedAreas;

                    ArrayList<Area> newSelectedAreas =
                            (ArrayList<Area>) intent.getSerializableExtra("selected_area_info");
                    isAreaChange = areasChanged(oldSelectedAreas, newSelectedAreas);

                    selectedAreas = newSelectedAreas;
                    updateAreaText();
                    saveAreas();
                }
                // When the area screen asks to continue to brand selection, that screen opens and
                // the refresh prompt is skipped. The brand result can prompt later.
                if (intent != null && intent.getExtras().containsKey("to_select_brand")) {
                    openBrandSelect();
                    return;
                }
                // Prompts only when an area was added and there is at least one brand to receive
                // for.
                if (isAreaChange && selectedBrands.size() > 0) {
                    showRefreshDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onReload() {
        // The progress state shows only on the first load. Reloads after a child screen returns
        // update the content without it.
        if (firstLoad) {
            showProgress();
        }
        Subscription s = SeekServiceProvider.getService()
                .getReceiveBrand(new DeviceParams()).compose(RequestTransformer.toResponse(this, new Callback() {
                    @Override
                    public void onRefused(String resultCode, String message) {
                        showError(message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showNetworkError();
                    }
                }))
                .subscribe(apiResult -> {
                    if (firstLoad) {
                        firstLoad = false;
                        showContent();
                    }
                    // Brands are copied into a new list before display. Areas are cleared and
                    // refilled, so selectedAreas stays the same list instance. A null areaList
                    // becomes empty, so the text is cleared.
                    showBrands(apiResult.result.brandList == null ? null
                            : new ArrayList<Brand>(apiResult.result.brandList));
                    selectedAreas.clear();
                    if (apiResult.result.areaList == null) {
                        apiResult.result.areaList = new ArrayList<>();
                    }
                    selectedAreas.addAll(apiResult.result.areaList);
                    updateAreaText();
                });
        subscriptions.add(s);
    }

    private void bindClicks() {
        findViewById(R.id.area_select_view).setOnClickListener(view -> {
            openAreaSelect();
        });
        findViewById(R.id.brand_setting_ll).setOnClickListener(view -> {
            openBrandSelect();
        });
    }

    void openAreaSelect() {
        Intent intent = AreaSelectActivity.newIntent(this,
                selectedAreas, 1);
        startActivityForResult(intent, REQ_AREA);
    }

    void openBrandSelect() {
        // trackPage records the tap before the brand screen opens.
        trackPage("seek_car_receive_brand_setting_click");
        Intent intent = new Intent(this, ReceiveBrandSelectActivity.class);
        // The grid's current contents become the brand screen's starting selection.
        intent.putExtra(SELECTED_BRAND_INFO, (Serializable) brandAdapter.getAllData());
        startActivityForResult(intent, REQ_BRAND);
    }

    /**
     * Accepting marks refreshNeeded and closes with the result. Cancelling only records the choice
     * and leaves the screen open.
     */
    private void showRefreshDialog() {
        DialogUtils.showConfirm(this, "", getString(R.string.seek_clue_refresh_tip),
                getString(R.string.seek_refresh), (dialog, which) -> {
                    trackPage("seek_car_clue_refresh_yes_click");
                    refreshNeeded = true;
                    finishWithResult();
                }, getString(R.string.cancel), (dialog, which) -> {
                    trackPage("seek_car_clue_refresh_no_click");
                });
    }

    /**
     * 判断是否新增了区域
     */
    private boolean areasChanged(ArrayList<Area> oldAreas, ArrayList<Area> newAreas) {
        // 之前区域列表为空
        if (oldAreas == null || oldAreas.size() == 0) {
            return !(newAreas == null || newAreas.size() <= 0);
        }
        // 修改后区域列表为空，或者个数多于修改前
        if (newAreas == null || newAreas.size() == 0) {
            return false;
        } else if (newAreas.size() > oldAreas.size()) {
            // A larger new list is counted as an addition without checking its ids.
            return true;
        } else {
            /**
             * 如果修改后的区域都在之前的区域中，即无新增
             */
            for (int i = 0; i < newAreas.size(); i++) {
                int j = 0;
                for (; j < oldAreas.size(); j++) {
                    if (oldAreas.get(j).areaId == newAreas.get(i).areaId) {
                        break;
                    }
                }
                // 遍历到最后但是未找到，一定是区域改变了，返回true
                if (j == oldAreas.size()) {
                    return true;
                }
            }
            // 区域并没有新增
            return false;
        }
    }

    /**
     * The shown list becomes selectedBrands, which finishWithResult returns. A null becomes empty,
     * so the empty view appears.
     */
    private void showBrands(ArrayList<Brand> brands) {
        if (brands == null) {
            brands = new ArrayList<>();
        }
        selectedBrands = brands;
        brandAdapter.clear();
        brandAdapter.addAll(selectedBrands);

        if (brandAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void updateAreaText() {
        if (selectedAreas != null) {
            // Sorts in place by ascending areaSort, then joins the names with 、. For example,
            // areas A, B, C give "A、B、C", and an empty list clears the text.
            Collections.sort(selectedAreas, (lhs, rhs) -> lhs.areaSort - rhs.areaSort);
            String areaTxt = "";
            for (int i = 0; i < selectedAreas.size(); i++) {
                areaTxt += selectedAreas.get(i).getName();
                if (i != selectedAreas.size() - 1) {
                    areaTxt += "、";
                }
            }
            areaSelectedText.setText(areaTxt);
        }
    }

    private void saveAreas() {
        AreaListResponse request = new AreaListResponse();
        // The request holds the same list instance that updateAreaText just sorted.
        request.areaList = selectedAreas;
        Subscription s = SeekServiceProvider.getService()
                .pushArea(request).compose(RequestTransformer.create(this, new Callback() {
                    @Override
                    public void onRefused(String resultCode, String message) {
                        showError(message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showNetworkError();
                    }
                }))
                .subscribe(apiResult -> {});
        subscriptions.add(s);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The back_refresh extra is added only when the user accepted the prompt, so callers see
        // it as absent otherwise.
        intent.putExtra(SELECTED_BRAND_INFO, selectedBrands);
        if (refreshNeeded) {
            intent.putExtra("back_refresh", refreshNeeded);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
