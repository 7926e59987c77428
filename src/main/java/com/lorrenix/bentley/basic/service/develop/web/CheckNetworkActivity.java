/*
 * Shows a diagnostics screen with the device model, Android release, app version and the signed-in
 * user's name, then probes four addresses and rates how each one responds. Each resume fills in
 * the device details and starts a background thread that calls NetworkChecker.check on the
 * addresses one after another. Each result is posted as a Message whose what code (1 to 4) picks
 * the TextView and whose arg1 carries the time. onHandleMessage routes those messages to
 * showResult, which turns the time into a rating text.
 */
package com.lorrenix.bentley.basic.service.develop.web;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.entry.domain.UserInfo;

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
        setTitle("网络检查");

        modelTv = (TextView) findViewById(R.id.model_tv);
        osTv = (TextView) findViewById(R.id.os_tv);
        appVersionTv = (TextView) findViewById(R.id.app_version_tv);
        userTv = (TextView) findViewById(R.id.user_tv);
        netStatusTv = (TextView) findViewById(R.id.net_status_tv);
        picUploadTv = (TextView) findViewById(R.id.pic_upload_tv);
        picDownloadTv = (TextView) findViewById(R.id.pic_download_tv);
        mainServerTv = (TextView) findViewById(R.id.main_server_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks run again on every resume, each time on a new thread, so returning to the screen
        // resets all four results to the pending text.
        startChecks();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                showResult(msg.arg1, netStatusTv);
                break;
            case 2:
                showResult(msg.arg1, picUploadTv);
                break;
            case 3:
                showResult(msg.arg1, picDownloadTv);
                break;
            case 4:
                showResult(msg.arg1, mainServerTv);
                break;
        }
    }

    private void startChecks() {
        modelTv.setText(Build.BRAND + " " + Build.MODEL);
        osTv.setText(String.format("Android %s", Build.VERSION.RELEASE));

        try {
            PackageManager pm = getApplication().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getApplication().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            appVersionTv.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        UserInfo userInfo = UserSession.getUserInfo();
        userTv.setText(userInfo.mRealName);

        netStatusTv.setText("检测中...");
        picUploadTv.setText("检测中...");
        picDownloadTv.setText("检测中...");
        mainServerTv.setText("检测中...");

        // The four checks run in sequence, so a slow address delays the ones after it. Views are
        // only touched through posted messages, because this code runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                sendResultMessage(1, NetworkChecker.check("http://www.baidu.com",
                        1, 15 * 1000));
                sendResultMessage(2, NetworkChecker.check("http://203.0.113.10",
                        1, 15 * 1000));
                sendResultMessage(3, NetworkChecker.check("http://img.autodealer.example",
                        1, 15 * 1000));
                sendResultMessage(4, NetworkChecker.check("https://b.autodealer.example",
                        1, 15 * 1000));
            }
        }.start();
    }

    /**
     * Carries the check result in arg1, where onHandleMessage reads it back.
     */
    private void sendResultMessage(int what, int time) {
        Message message = getHandler().obtainMessage();
        message.what = what;
        message.arg1 = time;
        getHandler().sendMessage(message);
    }

    /**
     * A negative time means no connection; any other value is read as milliseconds against fixed
     * bounds. For example, 3000 is not under 2000 but is under 5000, so it gets the middle rating,
     * and 15000 or more falls to the timeout text.
     */
    private void showResult(int time, TextView textView) {
        if (time < 0) {
            textView.setText("无法连接");
        } else {
            if (time < 2 * 1000) {
                textView.setText("良好");
            } else if (time < 5 * 1000) {
                textView.setText("一般");
            } else if (time < 15 * 1000) {
                textView.setText("差");
            } else {
                textView.setText("超时");
            }
        }
    }
}
