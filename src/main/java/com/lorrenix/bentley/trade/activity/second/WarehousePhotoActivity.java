/*
 * Lets the user pick warehouse inspection photos of a vehicle and hands the chosen ones back, as a
 * JSON array, to the web bridge that opened the screen. The launch extras decide the source. With
 * from_local set, the photo wall picker opens right away under code 17. Otherwise the photos for
 * primary_key are fetched and listed in ItemWarehousePhotoAdapter, whose size listener drives the
 * counter and the action button. When cropping is requested, the chosen photos go through
 * PhotoBatchCropActivity under code 16 and the cropped URLs are returned instead; onActivityResult
 * sorts the results by code.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.photo.activity.PhotoBatchCropActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.ItemWarehousePhotoAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.request.EncryptedKeyRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.ArrayList;

public class WarehousePhotoActivity extends AbsActivity {

    private RecyclerView photoRecycler;
    private ItemWarehousePhotoAdapter adapter;
    private TextView numText;
    private TextView cropBtn;

    /**
     * Filled from the launch extras in initData; fromLocal defaults to true and maxCount to 1 when
     * an extra is absent.
     */
    private boolean fromLocal;
    private String primaryKey;
    private int maxCount = 1;
    private boolean needCrop;
    private String scaleType;
    /**
     * These codes match onActivityResult: 17 for the picker, 16 for the batch crop screen.
     */
    private static int photoRequestCode = 17;
    private static int cropRequestCode = 16;

    /**
     * @param fromLocal 是否选本地图片
     * @param maxCount  最多可选照片数
     * @param needCrop  是否裁剪照片
     * @param scaleType 裁剪比例
     */
    public static Intent newIntent(Context context, boolean fromLocal, String primaryKey, int maxCount, boolean needCrop, String scaleType) {
        Intent intent = new Intent(context, WarehousePhotoActivity.class);
        intent.putExtra("from_local", fromLocal);
        intent.putExtra("primary_key", primaryKey);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("need_crop", needCrop);
        intent.putExtra("scale_type", scaleType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_warehouse_photo;
    }

    @Override
    protected void initViews() {
        super.initViews();
        photoRecycler = findView(R.id.recycler_photo);
        numText = findView(R.id.tv_num);
        cropBtn = findView(R.id.btn_crop);
    }

    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);
        setToolbarTitle("仓库验车照片");
        Intent intent = getIntent();
        fromLocal = intent.getBooleanExtra("from_local", true);
        primaryKey = intent.getStringExtra("primary_key");
        maxCount = intent.getIntExtra("max_count", 1);
        needCrop = intent.getBooleanExtra("need_crop", false);
        scaleType = intent.getStringExtra("scale_type");

        setEmptyIcon(R.drawable.photo_icon_empty);
        setEmptyText("找不到照片");
        setEmptyDesc("仓库暂无验车照片");

        photoRecycler.setLayoutManager(createLinearLayoutManager());
        adapter = new ItemWarehousePhotoAdapter(this);
        adapter.setMaxCount(maxCount);
        adapter.setOnDataSizeChangeListener(size -> {
            // For example, 2 chosen out of 5 shows "[2/5]"; the button is enabled only while at
            // least one photo is chosen.
            numText.setText(String.format("[%s/%s]", String.valueOf(size), String.valueOf(maxCount)));
            cropBtn.setEnabled(size > 0);
        });
        photoRecycler.setAdapter(adapter);
        // Sets the counter before any size change is reported, so it reads "[0/max]" at first.
        numText.setText(String.format("[0/%s]", String.valueOf(maxCount)));

        if (needCrop) {
            cropBtn.setText("裁剪照片");
        } else {
            cropBtn.setText("确定");
        }
        cropBtn.setOnClickListener(view -> onCropStart());

        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();

        if (fromLocal) {
            // In local mode the picker replaces the server list. It is told to upload, and to crop
            // with scaleType when needCrop is set, and no progress or list request follows.
            Intent intent = PhotoWallActivity.imageIntent(this, maxCount);
            intent.putExtra("need_upload", true);

            if (needCrop) {
                intent.putExtra("is_crop", true);
                intent.putExtra("crop_scale", scaleType);
            } else {
                intent.putExtra("is_crop", false);
            }

            startActivityForResult(intent, photoRequestCode);
            return;
        }

        showProgress();

        EncryptedKeyRequest request = new EncryptedKeyRequest();
        request.encryptPrimaryKey = primaryKey;

        Subscription subscription = TradeApiProvider.getTradeApi().getWarehousePhotos(request)
                .compose(RequestTransformer.pageTransformer(this, createCallback()))
                .subscribe(response -> {
                    // A null response, a null list or an empty list all show the empty state set
                    // up in initData.
                    if (response == null || response.photosList == null || response.photosList.size() == 0) {
                        showEmpty();
                        return;
                    }

                    showContent();
                    adapter.addItems(response.photosList);
                });

        addSubscription(subscription);
    }

    private void onCropStart() {
        if (needCrop) {
            // With cropping on, the selected photos go to the batch crop screen and come back in
            // onActivityResult under code 16.
            startActivityForResult(PhotoBatchCropActivity.createIntent(this, adapter.getSelectedPhotos(), scaleType), cropRequestCode);
            return;
        }

        // Without cropping, the selection goes back at once, but only when this screen was opened
        // through the web bridge.
        if (WebBridgeHelper.isFromBridge(getIntent())) {
            ArrayList<String> picList = adapter.getSelectedPhotos();
            setResult(RESULT_OK, WebBridgeHelper.createCallbackIntent(getIntent(), StringUtils.toJsonArray(picList)));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> urls = null;

            if (requestCode == cropRequestCode) {
                urls = data.getStringArrayListExtra("crop_urls");
            } else if (requestCode == photoRequestCode) {
                // The picker was told to crop when needCrop is set, so its result carries
                // "crop_urls" rather than plain paths.
                if (needCrop) {
                    urls = data.getStringArrayListExtra("crop_urls");
                } else {
                    urls = PhotoWallActivity.pathsFrom(data);
                }
            }

            if (urls != null) {
                // URLs are returned and the screen closed only when it was opened through the web
                // bridge; otherwise the screen stays open.
                if (WebBridgeHelper.isFromBridge(getIntent())) {
                    setResult(RESULT_OK, WebBridgeHelper.createCallbackIntent(getIntent(), StringUtils.toJsonArray(urls)));
                    finish();
                }
            }

        } else if (requestCode == photoRequestCode && resultCode == RESULT_CANCELED) {
            // Cancelling the picker closes this screen too, while a cancelled crop screen leaves
            // it open.
            finish();
        }
    }
}
