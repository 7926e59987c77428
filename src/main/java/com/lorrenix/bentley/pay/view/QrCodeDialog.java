/*
 * Shows a payment QR code with a title and an amount in a dialog that only its close button
 * closes. The constructor stores the code URL, amount and channel, inflates the layout, finds the
 * views and renders at once, so every input must be supplied at construction. renderQr picks the
 * title and logo by comparing the channel with the WeChat and Alipay QR pay types. It then draws
 * the code at 220dp square with CodeUtils from lib_zxing.
 */
package com.lorrenix.bentley.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.entry.domain.enums.PayType;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.util.StringUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.Locale;

/**
 *
 * 用于展示支付二维码
 *
 */
public class QrCodeDialog extends Dialog {

    private OnCloseListener closeListener;
    private ImageView qrImage;
    private TextView titleView, amountView;

    private String codeUrl;
    private String amountText;
    /**
     * Compared with PayType status values; any other value gets the generic title and no logo.
     */
    private int payChannel;

    public interface OnCloseListener {
        void onClose();
    }

    public QrCodeDialog(@NonNull Context context,
                        String codeUrl, String amount, int payChannel, OnCloseListener listener) {
        super(context, R.style.Dialog_Tip);
        this.codeUrl = codeUrl;
        this.payChannel = payChannel;
        this.amountText = amount;
        this.closeListener = listener;

        setContentView(R.layout.pay_dialog_qr_code);
        initViews();
        renderQr();
        // Not cancelable, so back presses and outside taps are ignored; the close button is the
        // only built-in way out and the only path that notifies closeListener.
        setCancelable(false);
        DialogUtils.setDefaultWidth(this);
    }

    private void initViews() {
        qrImage = (ImageView)findViewById(R.id.iv_code);
        titleView = (TextView)findViewById(R.id.tv_title);
        amountView = (TextView)findViewById(R.id.tv_pay_amount);
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            // The dialog is dismissed before the listener is notified.
            dismiss();
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    private void renderQr() {
        // Without a URL only the title changes; the amount view and image keep their layout
        // defaults.
        if (StringUtils.isEmpty(codeUrl)) {
            titleView.setText("暂无二维码");
            return;
        }
        // An empty amount hides the view, though its text is still set below.
        amountView.setVisibility(StringUtils.isEmpty(amountText) ? View.GONE : View.VISIBLE);
        // A tab separates the currency sign from the number, e.g. "￥\t88.00".
        amountView.setText(String.format(Locale.getDefault(), "￥\t%s", amountText));

        if (payChannel == PayType.WE_QR_CODE_PAY.getStatus()) {
            titleView.setText("请用微信扫码完成支付");
            // The channel's logo bitmap is passed to CodeUtils as the image's logo.
            Bitmap bitmap = CodeUtils.createImage(codeUrl,
                DensityUtils.dpToPx(220), DensityUtils.dpToPx(220),
                BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pay_ic_we_pay_logo));
            qrImage.setImageBitmap(bitmap);
        } else if (payChannel == PayType.ALI_QR_CODE_PAY.getStatus()) {
            titleView.setText("请用支付宝扫码完成支付");
            Bitmap bitmap = CodeUtils.createImage(codeUrl,
                DensityUtils.dpToPx(220), DensityUtils.dpToPx(220),
                BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pay_ic_ali_pay_logo));
            qrImage.setImageBitmap(bitmap);
        } else {
            titleView.setText("请扫码完成支付");
            Bitmap bitmap = CodeUtils.createImage(codeUrl,
                DensityUtils.dpToPx(220), DensityUtils.dpToPx(220), null);
            qrImage.setImageBitmap(bitmap);
        }

    }
}
