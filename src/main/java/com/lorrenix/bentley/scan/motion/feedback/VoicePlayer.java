/*
 * One shared instance holds at most one MediaPlayer, and each play releases the previous one
 * before opening the asset for the motion number.
 */
package com.lorrenix.bentley.scan.motion.feedback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * 动作语音提示：播放 assets 里该动作的提示音（motion_动作号.mp3），没有该文件时不出声
 */
public class VoicePlayer {

    private static final VoicePlayer INSTANCE = new VoicePlayer();
    private MediaPlayer player;

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    public void play(Context context, int motion) {
        stop();
        try (AssetFileDescriptor fd = context.getAssets().openFd("motion_" + motion + ".mp3")) {
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Any failure, including a missing asset, releases a half-built player so the next
            // play starts from nothing.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
