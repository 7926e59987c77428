/* Stand-in for the NetEase NIM AVChat SDK (video calls, com.netease.nimlib.sdk.avchat), which no registry serves: only the members the app calls. */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
