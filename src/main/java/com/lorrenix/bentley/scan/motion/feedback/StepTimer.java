/*
 * Drives a ProgressIndicator through one countdown whose length is the indicator's maximum time in
 * seconds. start restarts from zero, feeds elapsed seconds every 50 ms and calls the listener at
 * the end. stop also hides the indicator, while cancel only drops the timer.
 */
package com.lorrenix.bentley.scan.motion.feedback;

import android.os.CountDownTimer;

import com.lorrenix.bentley.scan.motion.view.ProgressIndicator;

/**
 * 动作步骤限时：倒计时显示在 ProgressIndicator 上，时间到通知监听
 */
public class StepTimer {

    public interface OnTimeoutListener {
        void onTimeout();
    }

    private final ProgressIndicator indicator;
    private OnTimeoutListener listener;
    private CountDownTimer timer;

    public StepTimer(ProgressIndicator indicator) {
        this.indicator = indicator;
    }

    public void setListener(OnTimeoutListener listener) {
        this.listener = listener;
    }

    public void start(boolean show) {
        // Cancelling first keeps a single live timer, so an old countdown can't fire a second
        // timeout.
        cancel();
        final long total = indicator.getMaxTime() * 1000L;
        if (show) {
            indicator.show();
        }
        timer = new CountDownTimer(total, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed seconds: a total of 10000 with 7500 left gives 2.5.
                indicator.setProgress((total - millisUntilFinished) / 1000f);
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        };
        timer.start();
    }

    public void stop() {
        cancel();
        indicator.hide();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
