/*
 * Emits the remaining seconds once per second on the Android main thread, counting down to zero
 * and then completing. For 3 it emits 3, 2, 1, 0. Negative input becomes zero, so only a single 0
 * is emitted.
 */
package com.lorrenix.bentley.basic.module.bus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class CountdownTimer {

    /**
     * 开始倒计时
     *
     * @param second 倒计时秒数
     * @return 倒计时的时间
     */
    public static Observable<Integer> countdown(int second) {
        if (second < 0) {
            second = 0;
        }

        final int countdown = second;
        return Observable.interval(0L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .map(aLong -> countdown - aLong.intValue())
                .take(countdown + 1);
    }
}
