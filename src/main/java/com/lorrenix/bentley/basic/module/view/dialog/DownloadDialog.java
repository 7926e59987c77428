/*
 * One layout serves two modes, chosen by whether a send listener is given. Without a listener, the
 * target field and send button are hidden and updateProgress drives the progress bar. With a
 * listener, the progress bar is hidden. Tapping send then dismisses the dialog and passes the
 * typed text to the listener, untrimmed and possibly empty.
 */
package com.lorrenix.bentley.basic.module.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrenix.bentley.basic.R;

/**
 * 下载对话框：只给标题时显示下载进度；给了发送回调时输入邮箱，点发送交回输入的地址
 */
public class DownloadDialog extends Dialog {

    public interface OnSendListener {
        void onSend(String target);
    }

    private final ProgressBar progressBar;

    public DownloadDialog(Context context, String title) {
        this(context, title, null);
    }

    public DownloadDialog(Context context, String title, OnSendListener listener) {
        super(context);
        setContentView(R.layout.dialog_download);
        ((TextView) findViewById(R.id.download_title)).setText(title);
        progressBar = findViewById(R.id.download_progress);
        EditText targetView = findViewById(R.id.download_target);
        View sendView = findViewById(R.id.download_send);
        if (listener == null) {
            targetView.setVisibility(View.GONE);
            sendView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            sendView.setOnClickListener(v -> {
                dismiss();
                listener.onSend(targetView.getText().toString());
            });
        }
    }

    public void updateProgress(float progress) {
        // The cast drops the fraction, so 42.9 shows as 42.
        progressBar.setProgress((int) progress);
    }
}
