/*
 * Shows whether four permission groups are granted (location, camera, audio and storage) and sends
 * the user to this app's system settings page to change them. initData looks up the four rows and
 * binds one shared click handler. onResume checks the permissions again each time the screen
 * returns to the foreground, so a change made in system settings shows on return. A granted row
 * reads 已开启 and is not clickable; a missing one reads 去设置 and is clickable.
 */
package com.lorrenix.bentley.activity.user;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;

public class PrivacySettingActivity extends AbsActivity {

    TextView gpsText;
    TextView cameraText;
    TextView audioText;
    TextView photoText;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("隐私设置");
        gpsText = findViewById(R.id.privacy_gps);
        cameraText = findViewById(R.id.privacy_camera);
        audioText = findViewById(R.id.privacy_audio);
        photoText = findViewById(R.id.privacy_photo);
        bindClickListeners();
    }

    /**
     * Runs after initData on first start, and again after returning from the settings page that
     * onClick opens. That second run is what refreshes the rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A group counts as granted only if every permission in it is granted. Location needs both
        // coarse and fine, so coarse alone still shows the row as 去设置.
        boolean hasGPS =
                ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION)
                        ==
                        PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
                                ==
                                PackageManager.PERMISSION_GRANTED
                ;
        boolean hasCamera = ContextCompat.checkSelfPermission(this, CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        // Audio pairs MODIFY_AUDIO_SETTINGS with RECORD_AUDIO, and storage pairs
        // WRITE_EXTERNAL_STORAGE with READ_EXTERNAL_STORAGE. If either one is missing, the row
        // shows as not granted.
        boolean hasAudio = ContextCompat.checkSelfPermission(this, MODIFY_AUDIO_SETTINGS)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED;
        boolean hasStorage = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;

        // setClickable(false) here overrides the listeners bound in bindClickListeners, which also mark
        // the views clickable. Binding listeners after this point would make granted rows tappable
        // again.
        if (hasGPS) {
            gpsText.setText("已开启");
            gpsText.setClickable(false);
        } else {
            gpsText.setText("去设置");
            gpsText.setClickable(true);
        }
        if (hasCamera) {
            cameraText.setText("已开启");
            cameraText.setClickable(false);
        } else {
            cameraText.setText("去设置");
            cameraText.setClickable(true);
        }
        if (hasAudio) {
            audioText.setText("已开启");
            audioText.setClickable(false);
        } else {
            audioText.setText("去设置");
            audioText.setClickable(true);
        }
        if (hasStorage) {
            photoText.setText("已开启");
            photoText.setClickable(false);
        } else {
            photoText.setText("去设置");
            photoText.setClickable(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_setting;
    }

    private void bindClickListeners() {
        gpsText.setOnClickListener(this::onClick);
        cameraText.setOnClickListener(this::onClick);
        audioText.setOnClickListener(this::onClick);
        photoText.setOnClickListener(this::onClick);
    }

    /**
     * One handler serves all four rows and does not check which view was tapped. Every row opens
     * the same app details settings page, addressed by a package: URI built from getPackageName.
     */
    public void onClick(View v) {
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        startActivity(intent);
    }

}
