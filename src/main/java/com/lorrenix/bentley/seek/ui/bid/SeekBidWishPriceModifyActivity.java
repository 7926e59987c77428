package com.lorrenix.bentley.seek.ui.bid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.PriceAdjustRequest;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.ui.common.SeekPriceInputActivity;

public class SeekBidWishPriceModifyActivity extends SeekPriceInputActivity {
    private SeekDetail seekDetail;

    /**
     * SeekDetail travels as a Serializable extra under "seek_detail", which bindSeekDetail reads
     * back.
     */
    public static Intent newIntent(Context context, SeekDetail seekDetail) {
        Intent intent = new Intent(context, SeekBidWishPriceModifyActivity.class);
        intent.putExtra("seek_detail", seekDetail);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindSeekDetail();

        setupTitleAndButton();
    }

    /**
     * 设置标题
     */
    private void setupTitleAndButton() {
        setToolbarTitle("调整价格");
        confirmButton.setText("确认报价");
    }

    /**
     * 绑定求购信息
     */
    private void bindSeekDetail() {
        if (getIntent() != null) {
            seekDetail = (SeekDetail) getIntent().getExtras().getSerializable("seek_detail");

            // A missing detail becomes an empty SeekDetail so the rest of the screen still binds.
            if (seekDetail == null) {
                seekDetail = new SeekDetail();
            }
            quotationView.setGuidePrice(TextUtils.isEmpty(seekDetail.guidePrice) ? 0.0 : Double.valueOf(seekDetail.guidePrice).doubleValue());
            quotationView.setAdjustValMsg("期望价：");

            // Stored adjust settings take priority over the wish price. A wish price that fails to
            // parse is only logged, and the input is left unset.
            if (seekDetail.hasAdjustValue()) {
                quotationView.setAdjustWayAndValue(seekDetail.priceAdjustWay, seekDetail.priceAdjustVal);
            } else if (!TextUtils.isEmpty(seekDetail.wishPrice)) {
                try {
                    quotationView.setPrice(Double.valueOf(seekDetail.wishPrice).doubleValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onConfirm(TextView button) {
        // Zero and negative computed prices are rejected before any request is sent.
        if (quotationView.getOutPrice() <= 0) {
            ToastUtils.show("请输入价格");
        } else {
            /**
             * "seekId":"求购订单id",
             * "wishPrice":"期望价格"
             */
            PriceAdjustRequest request = new PriceAdjustRequest();
            request.seekId = seekDetail.seekId;
            request.priceAdjustWay = quotationView.getAdjustWay();
            // For adjust way 1, "-1" is sent whatever value the input holds.
            request.priceAdjustVal = quotationView.getAdjustWay() == 1 ? "-1" : quotationView.getAdjustVal();
            request.wishPrice = DecimalUtils.formatDouble(quotationView.getOutPrice());
            request.guidePrice = seekDetail.guidePrice + "";

            addSubscription(SeekServiceProvider.getService().adjustExpPrice(request)
                    .compose(RequestTransformer.withCallback(this, new ToastCallback()))
                    .subscribe(s -> {
                        ToastUtils.show("修改成功");
                        // RESULT_OK is set only on success. Errors are shown by ToastCallback and
                        // the screen stays open.
                        setResult(RESULT_OK);
                        finish();
                    }));
        }
    }

    @Override
    public void onTextChanged(Editable s) {
        // The button follows only whether the text is empty. The amount itself is checked in
        // onConfirm.
        if (confirmButton != null) {
            if (TextUtils.isEmpty(s)) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    }
}
