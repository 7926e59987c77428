/*
 * Shows one car listing fetched by id, and lets the owner edit it, delete it, switch it between on
 * sale and off sale, and share it. onCreate recovers carId from saved state or from the launching
 * intent, then onReload requests the detail. On success the response is kept in source, shelved is
 * derived from its skuStatus, and bindSource fills the top banner, custom name, attribute list,
 * memo and picture strip. The edit, delete and shelf actions read source or carId, and every
 * network subscription is added to the inherited subscriptions collection. Returning from the edit
 * screen with RESULT_OK triggers another onReload.
 */
package com.lorrenix.bentley.source.activity.source;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.entry.domain.ActivityInfo;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.photo.adapter.SourcePicAdapter;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.SourceAttrAdapter;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.CarRequest;
import com.lorrenix.bentley.source.data.request.CarStatusRequest;
import com.lorrenix.bentley.source.util.CarTextBuilder;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SourceDetailActivity extends AbsActivity {

    /**
     * Only the id travels in the intent; the activity fetches everything else itself, so callers
     * need not hold a loaded listing.
     */
    public static void launch(Context context, long carId) {
        Intent i = new Intent(context, SourceDetailActivity.class);
        i.putExtra(MODEL_PARAM_CAR_ID, carId);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_source_detail;
    }

    /**
     * Shared key for both the launch intent extra and the saved instance state, so onCreate reads
     * either one the same way.
     */
    private static final String MODEL_PARAM_CAR_ID = "car_id";
    private SourceAttrAdapter attrAdapter;
    private long carId;
    /**
     * Null until the first successful detail response; editSource and showShareDialog do nothing
     * while it is null.
     */
    private CarSku source;
    /**
     * True when the listing counts as on sale. It is set from skuStatus (null or 1) on each load
     * and inverted after each successful toggle request.
     */
    private boolean shelved;

    RecyclerView attrList;

    View configLayout;
    TextView configText;

    View remarkLayout;
    TextView remarkText;
    View picLayout;
    RecyclerView picList;

    TextView changeButton;

    FrameLayout topContainer;
    TextView modifyText;
    TextView deleteText;
    private ShareDialog shareDialog;
    /**
     * Filled asynchronously by loadBrandLogo; it is still null if the share dialog opens before
     * the logo has loaded.
     */
    private Bitmap shareIcon = null;

    private void bindViews() {
        attrList = (RecyclerView) findViewById(R.id.recycler_item);

        configLayout = findViewById(R.id.layout_config);
        configText = (TextView) findViewById(R.id.tv_config);

        remarkLayout = findViewById(R.id.layout_remark);
        remarkText = (TextView) findViewById(R.id.tv_remark);

        picLayout = findViewById(R.id.layout_pic);
        picList = (RecyclerView) findViewById(R.id.recycler_pic);

        changeButton = (TextView) findViewById(R.id.btn_changes);

        topContainer = (FrameLayout) findViewById(R.id.view_top);
        modifyText = (TextView) findViewById(R.id.tv_modify);
        deleteText = (TextView) findViewById(R.id.tv_delete);
    }

    private void bindClicks() {
        findViewById(R.id.btn_edit).setOnClickListener(view -> editSource());

        findViewById(R.id.btn_delete).setOnClickListener(view -> deleteSource());

        findViewById(R.id.btn_change).setOnClickListener(view -> toggleShelf());
    }

    /**
     * Editing is refused with a toast while the listing is in an activity or is waiting after
     * activity approval, matching the disabled modifyText set in bindSource. Otherwise the edit
     * screen opens with request code 0, and its RESULT_OK makes onActivityResult reload.
     */
    public void editSource() {
        if (source != null) {
            if (source.isInAty()) {
                ToastUtils.show("活动期间，不能修改车源信息哦");
            } else if (source.isWaiting()) {
                ToastUtils.show("已通过活动审核，暂时不能修改");
            } else {
                startActivityForResult(SourcePublishActivity.buildEditIntent(this, source), 0);
            }
        }
    }

    /**
     * Nothing is sent until the user confirms. A successful delete response closes the screen, and
     * the cancel button has no listener.
     */
    public void deleteSource() {
        DialogUtils.showConfirm(this, "", getString(R.string.source_detail_delete_dialog), getString(R.string.delete), (dialog, which) -> {
            CarRequest request = new CarRequest();
            request.carId = carId;
            Subscription s = CarApiProvider.getCarApi().deleteCar(request)
                    .compose(RequestTransformer.of(this))
                    .subscribe(response -> finish());
            subscriptions.add(s);
        }, getString(R.string.cancel), null);
    }

    /**
     * Reads source.carId, so it relies on a detail load having succeeded. It sends status 0 when
     * the listing is on sale and 1 when it is not; for example, shelved=true sends 0.
     */
    public void toggleShelf() {
        CarStatusRequest request = new CarStatusRequest();
        request.carId = source.carId;
        request.status = shelved ? 0 : 1;
        Subscription s = CarApiProvider.getCarApi().setCarOnSale(request)
                .compose(RequestTransformer.of(this))
                .subscribe(response -> {
                    // Local state flips only after the server accepts the change, so a failed
                    // request leaves the button as it was.
                    shelved = !shelved;
                    // The toast is built from the button text before updateShelfButton changes it,
                    // so it names the action just performed rather than the next one.
                    ToastUtils.show(getString(R.string.source_detail_toast, changeButton.getText()));
                    updateShelfButton(shelved);
                });
        subscriptions.add(s);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping only the id is enough because onReload fetches the listing again after
        // recreation.
        outState.putLong(MODEL_PARAM_CAR_ID, carId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        bindClicks();

        // savedInstance参数！
        if (savedInstanceState != null) {
            // Saved state wins over the intent so a recreated screen keeps its id; a missing value
            // yields -1.
            carId = savedInstanceState.getLong(MODEL_PARAM_CAR_ID, -1);
        } else if (getIntent() != null) {
            carId = getIntent().getLongExtra(MODEL_PARAM_CAR_ID, -1);
        }
        // Views must be bound before this, because setupDetailViews configures attrList and then
        // starts the first load.
        setupDetailViews();
    }

    private void setupDetailViews() {
        setToolbarTitleRes(R.string.source_detail_title);

        setEmptyIcon(R.drawable.icon_empty_source);
        setEmptyText(R.string.source_empty_source);
        setEmptyDesc(R.string.source_empty_source_hint);
        attrList.setLayoutManager(createLinearLayoutManager());
        // With nested scrolling off, the attribute list does not take nested scroll gestures
        // itself.
        attrList.setNestedScrollingEnabled(false);
        attrAdapter = new SourceAttrAdapter(this);
        attrList.setAdapter(attrAdapter);
        attrList.addItemDecoration(new SepMarginLeftLine());
        onReload();
    }

    private void showShareDialog() {
        if (source != null) {
            // Sharing requires skuStatus to be exactly 1. A null status counts as on sale for the
            // shelf button but still shows the off-sale toast here.
            if (source.skuStatus != null && source.skuStatus == 1) {
                String title = CarTextBuilder.buildModelText(source);
                String content = CarTextBuilder.buildStandardText(source);
                String smsText = CarTextBuilder.buildShareText(source);
                // A dialog still open from an earlier tap is cancelled so only one share dialog is
                // on screen, and each new dialog picks up the current shareIcon.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.cancel();
                }
                shareDialog = new ShareDialog(this, R.layout.dialog_share2);
                shareDialog.setShareType(0);
                shareDialog.setShareTitle(title);
                shareDialog.setShareUrl(source.shareUrl);
                shareDialog.setShareDescription(content);
                shareDialog.setShareImage(shareIcon);
                shareDialog.setSmsContent(smsText);
                shareDialog.show();
            } else {
                ToastUtils.show("车源已下架");
            }
        }
    }

    @Override
    protected void onReload() {
        // Errors take two paths: a server error code shows its message, while a transport failure
        // shows the network error state.
        showProgress();
        CarRequest request = new CarRequest();
        request.carId = carId;
        Subscription s = CarApiProvider.getCarApi().getCarDetail(request)
                .compose(RequestTransformer.createWithCallback(this, new Callback() {
                    @Override
                    public void onError(@NonNull String code, @NonNull String message) {
                        showError(message);
                    }

                    @Override
                    public void onFailure(@NonNull Throwable e) {
                        showNetworkError();
                    }
                }))
                .subscribe(source -> {
                    // A null body shows the empty state configured in setupDetailViews, and the
                    // share icon is not added.
                    if (source == null) {
                        showEmpty();
                    } else {
                        // 不为空再显示分享
                        setRightIcon(R.drawable.topbar_icon_share, view -> {
                            showShareDialog();
                        });
                        // The field is assigned before bindSource because bindSource reads
                        // this.source for the attribute list.
                        this.source = source;
                        shelved = source.skuStatus == null || source.skuStatus == 1;

                        updateShelfButton(shelved);

                        bindSource(source);
                        // The logo load only feeds the share image; the detail view does not wait
                        // for it.
                        loadBrandLogo(this.source.brandLogo);
                    }
                });

        subscriptions.add(s);
    }

    private void loadBrandLogo(String brandLogo) {
        ImageLoader2.loadBitmap(this, brandLogo, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                // The bitmap is stored after ImageSourceUtils processes it, and only when the load
                // succeeds.
                shareIcon = ImageSourceUtils.process(resource);
            }
        });
    }

    private void bindSource(CarSku source) {
        // Each section below either hides itself or is refilled, so a reload after editing
        // replaces the previous values.
        showContent();

        if (source != null) {
            bindTopBar(source);

            // 编辑
            if (source.isInAty() || source.isWaiting()) {
                modifyText.setEnabled(false);
            } else {
                modifyText.setEnabled(true);
            }

            // config
            if (StringUtils.isEmpty(source.customName)) {
                configLayout.setVisibility(View.GONE);
            } else {
                configLayout.setVisibility(View.VISIBLE);
                configText.setText(source.customName);
            }

            // 属性
            attrAdapter.clearItems();
            List<AttrItem> items = new ArrayList<>();
            if (this.source.mPvList != null && this.source.mPvList.size() > 0) {
                for (SearchHeader item : this.source.mPvList) {
                    // Only entries with no show type or with show type 2 become rows. Entries
                    // named 价格 are highlighted and entries named 库存 are dropped; for example, four
                    // type-2 entries 颜色, 价格, 库存, 里程 give three rows, with the second highlighted.
                    if (item.mShowType == null || item.mShowType == 2) {
                        AttrItem it = new AttrItem();
                        it.name = item.mProperName;
                        it.value = item.mValueName;
                        it.highlight = "价格".equals(item.mProperName);
                        if (!"库存".equals(item.mProperName)) {
                            items.add(it);
                        }
                    }
                }
            }
            if (items.size() != 0) {
                attrAdapter.addItems(items);
            }

            // 备注
            if (StringUtils.isEmpty(source.memo)) {
                remarkLayout.setVisibility(View.GONE);
            } else {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkText.setText(source.memo);
            }

            // 图片
            if (StringUtils.isEmpty(source.imgUrl)) {
                picLayout.setVisibility(View.GONE);
            } else {
                picLayout.setVisibility(View.VISIBLE);
                // The image field holds URLs joined by semicolons, so "a.jpg;b.jpg" gives two
                // thumbnails. String.split drops trailing empty entries, so a trailing semicolon
                // adds none.
                String[] list = source.imgUrl.split(";");

                // A new layout manager and a new adapter are created on every bind, replacing the
                // previous picture list.
                picList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                SourcePicAdapter picAdapter = new SourcePicAdapter(this);
                picAdapter.addItems(Arrays.asList(list));
                picList.setAdapter(picAdapter);
            }
        }
    }

    private void bindTopBar(CarSku sku) {
        // Cleared first because this runs on every reload, and each branch adds a freshly inflated
        // banner.
        topContainer.removeAllViews();

        ActivityInfo info = sku.activityInfo;
        // The special banner needs both the activity flag and its info. A listing flagged as in an
        // activity but without info falls back to the normal banner.
        if (sku.isInAty() && info != null) {
            View view = inflateLayout(R.layout.source_view_top_special_source);
            topContainer.addView(view);

            ImageView bigIcon = (ImageView) findView(R.id.iv_bigIcon);
            ImageView tag = (ImageView) findView(R.id.iv_tag);
            TextView countDown = (TextView) findView(R.id.tv_countdown);
            TextView carName = (TextView) findView(R.id.tv_carName);
            TextView price = (TextView) findView(R.id.tv_activityPrice);
            TextView desc = (TextView) findView(R.id.tv_browseDesc);
            View bgTag = findView(R.id.view_tagBg);
            View line = findView(R.id.line_divider);
            View layout = findView(R.id.view_browseDesc);

            line.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);

            // Colors are applied only when the server sends them; otherwise the layout defaults
            // remain.
            if (info.bgColor != null) {
                bgTag.setBackgroundColor(ColorSpanUtils.parseColorSafe(info.getBgColor()));
            }
            if (info.lineColor != null) {
                int textColor = ColorSpanUtils.parseColorSafe(info.getLineColor());
                countDown.setTextColor(textColor);
            }

            if (StringUtils.isEmpty(info.activityPic)) {
                bigIcon.setVisibility(View.GONE);
            } else {
                bigIcon.setVisibility(View.VISIBLE);
                ImageLoader2.load(this, info.activityPic, bigIcon);
            }
            ImageLoader2.load(this, info.activityTag, tag);
            carName.setText(sku.modelName);
            price.setText(info.activityPrice);

            // The interval emits ticks 0, 1, 2 and so on, each mapped to restTime minus the tick.
            // With restTime 3 the text shows 3, 2, 1, 0; later ticks are filtered out, so the text
            // stays at 0. Ticks run on the io scheduler, and the view is updated on the main
            // thread.
            if (info.restTime != null) {
                // 每秒刷新一次倒计时
                Subscription ss = rx.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .onBackpressureDrop()
                        .filter((rx.functions.Func1<Long, Boolean>) integer -> integer <= info.restTime)
                        .map(integer -> info.restTime - integer)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            countDown.setText(getString(R.string.sku_countdown, DateUtil.getCountdown(integer)));
                        });
                // Added to subscriptions in the same way as the network calls.
                subscriptions.add(ss);
            }

            CharSequence ss = SpanUtils.from("活动期间： ")
                    .append(String.valueOf(sku.detailUV))
                    .setForegroundColor(ContextCompat.getColor(this, R.color.orange_FF8903))
                    .append("人看过车源, ")
                    .append(String.valueOf(sku.phoneUV))
                    .setForegroundColor(ContextCompat.getColor(this, R.color.orange_FF8903))
                    .append("人电话咨询")
                    .build();
            desc.setText(ss);

            // Tapping the view counts opens the browse history for this car and this activity tag
            // set.
            layout.setOnClickListener(view1 -> BrowseHistoryActivity.start(this, sku.carId, info.activityTagSetId));
        } else {
            View view = inflateLayout(R.layout.source_view_top_normal_source);
            topContainer.addView(view);

            TextView name = (TextView) findView(R.id.tv_name);
            TextView time = (TextView) findView(R.id.tv_time);
            name.setText(sku.modelName);
            time.setText(sku.modify);
        }
    }

    /**
     * The parameter, not the field, picks the label, so callers pass the state to display. True
     * shows the down label and icon, and false shows the up ones.
     */
    private void updateShelfButton(boolean shelved) {
        if (shelved) {
            changeButton.setText(R.string.source_detail_down);
            changeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.source_ic_btn_down, 0, 0, 0);
        } else {
            changeButton.setText(R.string.source_detail_up);
            changeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.source_ic_btn_up, 0, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches reload on RESULT_OK, so any screen started for a result from here
        // refreshes the detail when it reports success.
        switch (requestCode) {
            case 0: {
                if (resultCode == RESULT_OK) {
                    onReload();
                }
                break;
            }
            default: {
                if (resultCode == RESULT_OK) {
                    onReload();
                }
                break;
            }
        }
    }
}
