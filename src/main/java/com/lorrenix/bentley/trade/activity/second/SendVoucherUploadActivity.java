/*
 * Collects photos for a new shipping voucher of one order and uploads them with an optional memo.
 * Two picture grids follow one pattern: a choose tap opens PhotoWallActivity with a count that
 * keeps the grid under its cap, and the result comes back through onActivityResult. Code 16
 * carries the single waybill photo and code 17 up to 50 material photos, and setPicList hands the
 * paths to the matching adapter. submit checks that both grids are non-empty and fully uploaded
 * before sending the uploaded URLs, then returns RESULT_OK so the caller can reload. Back presses
 * are intercepted with a confirm dialog.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.item.MultiEdit;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.ChoosePicAdapterV2;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.request.ShipmentImagesRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.ArrayList;

/**
 * 新建运单凭证
 */

public class SendVoucherUploadActivity extends AbsActivity {

    public static Intent newIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, SendVoucherUploadActivity.class);
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    /**
     * The waybill grid is capped at one photo and the material grid at 50; submit reads the
     * uploaded URLs from each.
     */
    private ChoosePicAdapterV2 picAdapter;
    private ChoosePicAdapterV2 materialAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_send_voucher_upload;
    }

    private TextView materialNumText;
    private MultiEdit memoEdit;
    private TextView submitBtn;

    @Override
    protected void initViews() {
        super.initViews();
        RecyclerView sendImgRecycler = findView(R.id.recycler_send_img);
        RecyclerView materialRecycler = findView(R.id.recycler_material_img);
        materialNumText = findView(R.id.tv_material_img_num);
        memoEdit = findView(R.id.me_memo);
        submitBtn = findView(R.id.btn_submit);

        // Three columns with 6 dp gaps; nested scrolling is off so the grid does not scroll on its
        // own inside the page.
        sendImgRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        sendImgRecycler.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(6.0F), false));
        sendImgRecycler.setNestedScrollingEnabled(false);

        picAdapter = new ChoosePicAdapterV2(this, true, 1,false);
        picAdapter.setNeedWaterView(false);
        picAdapter.setOnPreviewClickListener(position -> {
            Intent intent = new Intent(SendVoucherUploadActivity.this, ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.extraUrlsList, ((ArrayList<String>)picAdapter.getSourcePaths()));
            intent.putExtra(ImageViewerActivity.extraCurIndex, position);
            startActivity(intent);
        });
        picAdapter.setOnChoosePicClickListener(() -> {
            // This is the room left under the one-photo cap: 0 photos held gives 1, and one held
            // gives 0.
            int num = 1 - picAdapter.getDataSize();
            startActivityForResult(PhotoWallActivity.imageIntent(this, num), 16);
        });
        sendImgRecycler.setAdapter(picAdapter);

        materialRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        materialRecycler.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(6.0F), false));
        materialRecycler.setNestedScrollingEnabled(false);

        materialAdapter = new ChoosePicAdapterV2(this, true, 50,false);
        materialAdapter.setNeedWaterView(false);
        materialAdapter.setOnChoosePicClickListener(() -> {
            // at most 10 photos per pick, and never more than the 50 in total
            int num = 50 - materialAdapter.getDataSize();
            // For example, with 45 held num is 5, and with 12 held the 38 left is cut down to 10.
            if (num > 10) {
                num = 10;
            }
            startActivityForResult(PhotoWallActivity.imageIntent(this, num), 17);
        });
        materialAdapter.setOnPreviewClickListener(position -> {
            Intent intent = new Intent(SendVoucherUploadActivity.this, ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.extraUrlsList, ((ArrayList<String>)materialAdapter.getSourcePaths()));
            intent.putExtra(ImageViewerActivity.extraCurIndex, position);
            startActivity(intent);
        });
        materialAdapter.setOnDeleteListener(position -> {
            // The counter is refreshed here on delete and after a pick in onActivityResult, the
            // two places in this screen where the material count changes.
            materialNumText.setText(materialAdapter.getDataSize() + " / 50");
        });
        materialRecycler.setAdapter(materialAdapter);

        submitBtn.setOnClickListener(v -> {
            submit();
        });
    }

    private String orderNo;

    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);
        setToolbarTitle("寄送凭证");
        readOrderNo();
    }

    private void readOrderNo() {
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("order_no");
    }

    private void submit() {
        ShipmentImagesRequest request = new ShipmentImagesRequest();
        // orderNo is set before the checks; any failed check returns early with a toast and sends
        // nothing.
        request.orderNo = orderNo;
        if (picAdapter.getSourcePaths().size() == 0) {
            ToastUtils.show("快递面单照片不能为空");
            return;
        }
        // A photo can be chosen but not yet uploaded; submitting waits until every photo in the
        // grid is done.
        if (!picAdapter.isAllUploaded()) {
            ToastUtils.show("快递面单照片上传未完成");
            return;
        }
        // Only the first uploaded URL is sent, which is enough because this grid is capped at one
        // photo.
        request.sendListImg = picAdapter.getUploadedUrls().get(0);

        if (materialAdapter.getSourcePaths().size() == 0) {
            ToastUtils.show("资料照片不能为空");
            return;
        }
        if (!materialAdapter.isAllUploaded()) {
            ToastUtils.show("资料照片上传未完成");
            return;
        }
        // The full list of uploaded material URLs is sent, unlike the waybill grid where only the
        // first is taken.
        request.materialImgList = materialAdapter.getUploadedUrls();

        String memo = memoEdit.getContent();
        // A blank memo leaves request.memo unset rather than sending whitespace.
        if (StringUtils.isNotBlank(memo)) {
            request.memo = memo;
        }

        showLoadingDialog();

        Subscription subscription = TradeApiProvider.getTradeApi().uploadSendVoucher(request)
                .compose(RequestTransformer.actionTransformer(this, createRequestCallback()))
                .subscribe(result -> {
                    hideLoadingDialog();

                    // RESULT_OK tells SendVoucherListActivity, which started this screen with code
                    // 16, to reload.
                    setResult(RESULT_OK);
                    finish();
                });

        addSubscription(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves both grids unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 16: {
                // Code 16 answers the waybill picker and 17 the material picker, matching the
                // codes passed in initViews.
                ArrayList<String> paths = PhotoWallActivity.pathsFrom(data);
                picAdapter.setPicList(paths);
                break;
            }
            case 17: {
                ArrayList<String> paths = PhotoWallActivity.pathsFrom(data);
                materialAdapter.setPicList(paths);
                materialNumText.setText(materialAdapter.getDataSize() + " / 50");
                break;
            }
        }
    }

    @Override
    protected boolean interceptBack() {
        // Returning true consumes the back press; the screen closes only when the leave button is
        // chosen, and the stay button has no listener.
        DialogUtils.showConfirm(this, "",
                "离开页面将丢失已输入的内容", "留下", null, "离开", (dialog, which) -> {
                    finish();
                });
        return true;
    }
}
