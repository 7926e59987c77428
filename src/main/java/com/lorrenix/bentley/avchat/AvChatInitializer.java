/*
 * Stores the Application in AppContextHolder, where RingtonePlayer later reads its context.
 */
package com.lorrenix.bentley.avchat;

import android.app.Application;

/**
 * 云信初始化之后，保存音视频模块使用的应用上下文
 */
public class AvChatInitializer {
    public static void init(Application application) {
        AppContextHolder.setAppContext(application);
    }
}
