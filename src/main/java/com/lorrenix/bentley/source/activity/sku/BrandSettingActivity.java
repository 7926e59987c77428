/*
 * Lets the user pick up to five car brands from the hot and other lists fetched from the server.
 * In normal mode the starting picks are the user's followed brands. Confirming saves them to the
 * server and then posts a FavoritesPlaceholder event. In filter mode the starting picks come from
 * a semicolon-separated id string in the intent. Confirming then posts a FavoriteList with the ids
 * and their brand details, with no server call. selectedIds is the single state read and written
 * by the brand tiles, the confirm button text and the request built on confirm.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.RoundedButton;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.model.FavoritesPlaceholder;
import com.lorrenix.bentley.source.data.model.FavoriteList;
import com.lorrenix.bentley.source.data.request.BrandIdsRequest;
import com.lorrenix.bentley.source.data.response.BrandsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BrandSettingActivity extends AbsActivity {

    /**
     * Ids currently chosen. The tile click handler stops a sixth pick, while the starting ids from
     * the server or the filter string are added without that check.
     */
    private Set<Long> selectedIds = new HashSet<>();

    /**
     * Both lists are kept after binding so that collectSelectedBrands can map the chosen ids back
     * to names and icons.
     */
    private List<Brand> hotBrands;
    private List<Brand> normalBrands;

    /**
     * Filter-mode ids parsed from the intent, still as strings. The field stays null outside
     * filter mode or when the extra is empty.
     */
    private List<String> filterIds;

    /**
     * first only changes the dismiss label (跳过 or 关闭). filterIds is a semicolon-separated list of
     * numeric ids, such as "12;34", and is read only when fromFilter is true.
     */
    public static Intent createIntent(Context context, boolean first, String filterIds, boolean fromFilter) {
        Intent intent = new Intent(context, BrandSettingActivity.class);
        intent.putExtra("extra_first", first);
        intent.putExtra("extra_from_filter", fromFilter);
        intent.putExtra("extra_item_ids", filterIds);
        return intent;
    }

    public static Intent createIntentForFirst(Context context, boolean first) {
        return createIntent(context, first, "", false);
    }

    public static Intent createIntentFromFilter(Context context, String filterIds) {
        return createIntent(context, false, filterIds, true);
    }

    private FlexboxLayout hotLayout;
    private FlexboxLayout normalLayout;
    private RoundedButton confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_brand_setting;
    }

    private boolean fromFilter;

    @Override
    protected void initViews() {
        super.initViews();
        hotLayout = (FlexboxLayout) findViewById(R.id.flex_hot);
        normalLayout = (FlexboxLayout) findViewById(R.id.flex_normal);
        confirmButton = (RoundedButton) findViewById(R.id.btn_ensure);

        TextView jumpView = (TextView) findViewById(R.id.btn_jump);
        // The dismiss button closes the screen without saving or posting anything.
        jumpView.setOnClickListener(v -> {
            finish();
        });

        fromFilter = getIntent().getBooleanExtra("extra_from_filter", false);
        if (fromFilter) {
            String ids = getIntent().getStringExtra("extra_item_ids");
            if (!TextUtils.isEmpty(ids)) {
                // "12;34" splits into ["12", "34"]; bindBrandData converts these to Long later.
                String[] array = ids.split(";");
                filterIds = new ArrayList<>(Arrays.asList(array));
            }
        }

        boolean isFirst = getIntent().getBooleanExtra("extra_first", false);
        jumpView.setText(isFirst ? "跳过" : "关闭");

        confirmButton.setOnClickListener(v -> {
            onConfirmClicked();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        hideToolbar();
        onReload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackEvent("page_BrandConcern");
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();

        // The brand list response goes to bindBrandData, which builds the tiles.
        addSubscription(CarApiProvider.getCarApi().getBrandList(new DeviceParams())
                .compose(RequestTransformer.forPage(this, createCallback()))
                .subscribe(response -> bindBrandData(response))
        );
    }

    private void bindBrandData(BrandsResponse response) {
        showContent();

        // In filter mode the ids from the intent stand in for the server's followed brands. A
        // non-numeric entry makes Long.valueOf throw NumberFormatException.
        if (fromFilter) {
            if (filterIds != null) {
                for (String item : filterIds) {
                    selectedIds.add(Long.valueOf(item));
                }
            }
        } else if (response.userAttentionBrandIds != null && response.userAttentionBrandIds.size() > 0) {
            selectedIds.addAll(response.userAttentionBrandIds);
        }

        hotBrands = response.hotBrands;
        if (hotBrands != null && hotBrands.size() > 0) {
            for (Brand b : hotBrands) {
                addBrandView(hotLayout, b);
            }
        }

        normalBrands = response.otherBrands;
        if (normalBrands != null && normalBrands.size() > 0) {
            for (Brand b : normalBrands) {
                addBrandView(normalLayout, b);
            }
        }

        // Called after all tiles exist so that the button reflects the starting selection.
        updateConfirmButton();
    }

    /**
     * Inflates one tile without attaching it yet and marks it selected if its id is already
     * chosen. Each tap toggles the id. Adding a sixth brand is refused with a toast and leaves the
     * tile unselected, while removing a brand always works. Each accepted change refreshes the
     * confirm button.
     */
    private void addBrandView(final ViewGroup topLayout, final Brand brand) {
        View view = LayoutInflater.from(this).inflate(R.layout.source_item_brand_setting, topLayout, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_brand);
        ImageLoader2.load(this, brand.brandPic, imageView);
        final TextView textView = (TextView) view.findViewById(R.id.tv_brand);
        textView.setText(brand.brandName);
        if (selectedIds.contains(brand.brandId)) {
            view.setSelected(true);
        }
        view.setOnClickListener(v -> {
            if (selectedIds.contains(brand.brandId)) {
                selectedIds.remove(brand.brandId);
                v.setSelected(false);
            } else {
                if (selectedIds.size() >= 5) {
                    ToastUtils.show("最多选择5个品牌");
                    return;
                }
                selectedIds.add(brand.brandId);
                v.setSelected(true);
            }
            updateConfirmButton();
        });

        topLayout.addView(view);
    }

    /**
     * With nothing chosen, the button is enabled only in filter mode, where an empty set may be
     * confirmed. Otherwise the label shows the count, for example 确定（3/5） for three ids.
     */
    private void updateConfirmButton() {
        if (selectedIds.size() == 0) {
            if (fromFilter) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
            confirmButton.setText("确定（可选5个）");
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setText(String.format(Locale.getDefault(), "确定（%d/5）", selectedIds.size()));
        }
    }

    /**
     * Builds items for the chosen ids in display order, hot brands first and then the others. Ids
     * found in neither fetched list are left out.
     */
    private List<ModuleGroup.ModuleItem> collectSelectedBrands() {
        List<ModuleGroup.ModuleItem> list = new ArrayList<>();

        for (Brand b : hotBrands != null ? hotBrands : new ArrayList<Brand>()) {
            if (selectedIds.contains(b.brandId)) {
                ModuleGroup.ModuleItem item = new ModuleGroup.ModuleItem();
                item.itemId = b.brandId;
                item.itemName = b.brandName;
                item.itemIcon = b.brandPic;
                list.add(item);
            }
        }

        for (Brand b : normalBrands != null ? normalBrands : new ArrayList<Brand>()) {
            if (selectedIds.contains(b.brandId)) {
                ModuleGroup.ModuleItem item = new ModuleGroup.ModuleItem();
                item.itemId = b.brandId;
                item.itemName = b.brandName;
                item.itemIcon = b.brandPic;
                list.add(item);
            }
        }

        return list;
    }

    private void onConfirmClicked() {
        // Only normal mode needs at least one pick, and this check also keeps the id string built
        // below from being empty.
        if (!fromFilter && selectedIds.size() <= 0) {
            ToastUtils.show("请选择至少1个品牌");
            return;
        }

        if (fromFilter) {
            // Filter mode returns the choice through the bus and then stops, with no server call
            // and no confirm event tracked.
            RxBus.getInstance().post(new FavoriteList(selectedIds, collectSelectedBrands()));
            finish();
            return;
        }

        EventTracker.trackEvent("brandconcern_Confirm_click");

        showLoading();

        BrandIdsRequest request = new BrandIdsRequest();
        StringBuilder builder = new StringBuilder();
        // Ids are joined with commas and the trailing comma is cut off, so {3, 7} gives "3,7" or
        // "7,3", following HashSet iteration order.
        for (Long id : selectedIds) {
            builder.append(id).append(",");
        }
        request.brandIds = builder.substring(0, builder.length() - 1);
        addSubscription(CarApiProvider.getCarApi().saveBrand(request)
                .compose(RequestTransformer.forRequest(this, createRequestCallback()))
                .subscribe(response -> {
                    // Other screens are told through the bus that the followed brands have changed
                    // before this screen closes.
                    RxBus.getInstance().post(new FavoritesPlaceholder());
                    hideLoading();
                    ToastUtils.show("设置完成");
                    finish();
                }));
    }
}
