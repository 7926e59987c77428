/*
 * Shows one shipping voucher: the send-list image, a grid of material images and an optional memo.
 * The voucher id comes from the intent and is read again on each reload, which requests
 * getSendVoucherDetail and passes the result to fillDetail. Both image grids use three columns,
 * 6dp spacing and their own GridImageAdapter.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.GridImageAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.MaterialInfo;
import com.lorrenix.bentley.trade.entry.request.VoucherRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 寄送凭证详情
 */
public class SendVoucherDetailActivity extends AbsActivity {
    private static final String VOUCHER_ID = "voucher_id";
    private GridImageAdapter sendImageAdapter;
    private GridImageAdapter materialImageAdapter;
    private View memoLayout;
    private TextView memoText;

    /**
     * The id is read back with getLongExtra, so an absent extra becomes 0.
     */
    public static Intent createIntent(Context context, Long voucherId) {
        Intent intent = new Intent(context, SendVoucherDetailActivity.class);
        intent.putExtra(VOUCHER_ID, voucherId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_send_voucher_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        RecyclerView sendImgRecycler = (RecyclerView) findView(R.id.recycler_send_img);
        RecyclerView materialImgRecycler = (RecyclerView) findView(R.id.recycler_material_img);
        memoLayout = findView(R.id.layout_memo);
        memoText = (TextView) findView(R.id.tv_memo);
        sendImgRecycler.setLayoutManager(createGridLayoutManager(3));
        sendImgRecycler.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(6.0F), false));
        // Nested scrolling is turned off for both grids, so neither of them takes part in nested
        // scrolling with its parent.
        sendImgRecycler.setNestedScrollingEnabled(false);
        sendImageAdapter = new GridImageAdapter(this);
        sendImgRecycler.setAdapter(sendImageAdapter);


        materialImgRecycler.setLayoutManager(createGridLayoutManager(3));
        materialImgRecycler.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(6.0F), false));
        materialImgRecycler.setNestedScrollingEnabled(false);
        materialImageAdapter = new GridImageAdapter(this);
        materialImgRecycler.setAdapter(materialImageAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("寄送凭证");
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        VoucherRequest request = new VoucherRequest();
        // The id is read from the intent on every call instead of being kept in a field.
        request.voucherId = getIntent().getLongExtra(VOUCHER_ID, 0L);
        addSubscription(TradeApiProvider.getTradeApi().getSendVoucherDetail(request)
                .compose(RequestTransformer.forLoad(this, createCallback()))
                .subscribe(info -> {
                    showContent();
                    fillDetail(info);
                })
        );
    }

    private void fillDetail(MaterialInfo info) {
        sendImageAdapter.clearItems();
        // The send list is a single URL, wrapped in a one-item list because the adapter takes
        // lists.
        List<String> urls = new ArrayList<>();
        urls.add(info.sendListImg);
        sendImageAdapter.addItems(urls);

        // Both adapters are cleared before they are filled, so a reload replaces the images
        // instead of adding to them.
        materialImageAdapter.clearItems();
        materialImageAdapter.addItems(info.materialImgList);
        // A blank memo hides its section and clears the text, so a memo from an earlier load is
        // not left behind.
        if (StringUtils.isNotBlank(info.memo)) {
            memoLayout.setVisibility(View.VISIBLE);
            memoText.setText(info.memo);
        } else {
            memoLayout.setVisibility(View.GONE);
            memoText.setText("");
        }

    }
}
