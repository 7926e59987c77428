/*
 * Shows a device and connectivity report. Device brand and model, Android release, app version
 * name and the session user name are filled in right away, then four endpoints are probed one
 * after another on a background thread. Each probe result is sent as a Message whose what code, 1
 * to 4, handleMessage maps back to its text view, so the worker thread never touches views.
 * showLatency turns each millisecond figure into a rating label, and the whole check reruns on
 * every onResume, after onCreate has bound all views.
 */
package com.lorrenix.bentley.develop.network;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.entry.domain.AuthStatusInfo;
import com.lorrenix.bentley.util.NetworkUtils;

/**
 * Description: 网络连接检查界面
 */

public class CheckNetworkActivity extends BaseFragmentActivity {

    private TextView modelTv;
    private TextView osTv;
    private TextView appVersionTv;
    private TextView userTv;
    private TextView netStatusTv;
    private TextView picUploadTv;
    private TextView picDownloadTv;
    private TextView mainServerTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_net);
        setToolbarTitle("网络检查");

        modelTv = (TextView) findView(R.id.model_tv);
        osTv = (TextView) findView(R.id.os_tv);
        appVersionTv = (TextView) findView(R.id.app_version_tv);
        userTv = (TextView) findView(R.id.user_tv);
        netStatusTv = (TextView) findView(R.id.net_status_tv);
        picUploadTv = (TextView) findView(R.id.pic_upload_tv);
        picDownloadTv = (TextView) findView(R.id.pic_download_tv);
        mainServerTv = (TextView) findView(R.id.main_server_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so coming back to the screen resets the four result views to the
        // in-progress text and starts a new probe thread.
        runNetworkChecks();
    }

    @Override
    protected void handleMessage(Message msg) {
        // These codes must match the ones passed to postResult in runNetworkChecks; any other what
        // value is ignored.
        switch (msg.what) {
            case 1:
                showLatency(msg.arg1, netStatusTv);
                break;
            case 2:
                showLatency(msg.arg1, picUploadTv);
                break;
            case 3:
                showLatency(msg.arg1, picDownloadTv);
                break;
            case 4:
                showLatency(msg.arg1, mainServerTv);
                break;
        }
    }


    private void runNetworkChecks() {
        modelTv.setText(String.format("%s %s", Build.BRAND, Build.MODEL));
        osTv.setText(String.format("Android %s", Build.VERSION.RELEASE));
        try {
            // Looks up versionName for this app's own package; if the lookup throws, the view
            // keeps whatever text it already had.
            String appVersionName = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
            appVersionTv.setText(appVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final AuthStatusInfo authStatusInfo = UserSession.getAuthStatus();
        userTv.setText(authStatusInfo.userName);

        netStatusTv.setText("检测中...");
        picUploadTv.setText("检测中...");
        picDownloadTv.setText("检测中...");
        mainServerTv.setText("检测中...");

        // The probes run in sequence, so each result appears as soon as its own probe ends, and a
        // slow endpoint delays the ones after it.
        new Thread() {
            @Override
            public void run() {
                int latency;
                latency = NetworkUtils.measureLatency("http://www.baidu.com", 1, 15000);
                postResult(1, latency);

                latency = NetworkUtils.measureLatency("http://203.0.113.10", 1, 15000);
                postResult(2, latency);

                latency = NetworkUtils.measureLatency("http://cdn.example", 1, 15000);
                postResult(3, latency);

                latency = NetworkUtils.measureLatency("https://app.example", 1, 15000);
                postResult(4, latency);
            }
        }.start();
    }


    private void postResult(int what, int latency) {
        Message message = getUiHandler().obtainMessage();
        message.what = what;
        message.arg1 = latency;
        getUiHandler().sendMessage(message);
    }


    /**
     * Bands are: negative means cannot connect, below 2000 is good, below 5000 is fair, below
     * 15000 is poor, and anything else is timeout. For example, 3200 falls in the fair band. The
     * timeout band starts at the same 15000 passed to every measureLatency call.
     */
    private void showLatency(int latency, TextView textView) {
        if (latency < 0) {
            textView.setText("无法连接");
        } else if (latency < 2000) {
            textView.setText("良好");
        } else if (latency < 5000) {
            textView.setText("一般");
        } else if (latency < 15000) {
            textView.setText("差");
        } else {
            textView.setText("超时");
        }
    }
}
