/*
 * Wraps one AlertDialog whose download button reports to the listener without closing the dialog;
 * closing is left to the caller through dismiss.
 */
package com.lorrenix.bentley.auth.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Offers the signed framework agreement for download.
 */
public class FrameworkDownloadDialog {

    public interface Listener {
        void onDownload(FrameworkDownloadDialog dialog);
    }

    private final AlertDialog dialog;

    public FrameworkDownloadDialog(Context context, Listener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("框架协议")
                .setPositiveButton("下载", null)
                .create();
        // The button exists only once the dialog is shown, so its click listener is replaced here,
        // which stops the default press from dismissing the dialog.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> listener.onDownload(this)));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
