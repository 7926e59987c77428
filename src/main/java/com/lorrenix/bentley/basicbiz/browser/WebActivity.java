/*
 * Hosts a web page in a single WebFragment built from the launching intent's extras: the URL,
 * optional data from native code, optional JSON from another web page, and a video flag. Back
 * presses are handed to the fragment, and activity results are passed on to it. On finish, any
 * page data the fragment holds is returned to the caller with RESULT_OK.
 */
package com.lorrenix.bentley.basicbiz.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;

import java.io.Serializable;

public class WebActivity extends BaseFragmentActivity {

    public static String VIDEO_FLAG = "FLAG_VIDEO";
    private WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorrenix.bentley.basicbiz.R.layout.activity_browser);

        String webUrl = getIntent().getStringExtra("url");
        Serializable mapObject = getIntent().getSerializableExtra("native_to_web_data");
        String jsonObject = getIntent().getStringExtra("web_to_web_data");

        boolean isVideo = getIntent().getBooleanExtra("video", false);

        // Video mode is on when the extra is true or the URL contains "videoView=1"; the "url"
        // extra must be present, since contains is called on it.
        webFragment = WebFragment.newInstance(true, webUrl, mapObject, jsonObject,
                webUrl.contains("videoView=1") || isVideo);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(com.lorrenix.bentley.basicbiz.R.id.view_container, webFragment);
        fm.commit();
    }

    @Override
    public void onBackPressed() {
        // Once the fragment exists it decides what back does; the activity finishes directly only
        // when there is no fragment.
        if (webFragment != null) {
            webFragment.showDialogInfo();
        } else {
            finish();
        }
    }

    /**
     * The outState bundle is left empty, so nothing is saved for this activity and a recreated one
     * rebuilds from its intent.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult:log1", requestCode + "-" + resultCode);
        // super runs first, so the activity's own result handling happens before the fragment sees
        // the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // 处理返回数据
        if (this.webFragment != null && this.webFragment.getPageData() != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("web_return_data", this.webFragment.getPageData());
            setResult(Activity.RESULT_OK, returnIntent);
        }
        super.finish();
    }
}
