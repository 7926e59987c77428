/*
 * Builds DealResult objects with status and description taken from a ResultCode2 constant, stamps
 * them with the current time and posts them on the RxBus. observeStatus gives subscribers these
 * results on the main thread.
 */
package com.lorrenix.bentley.pay.payment;

import rx.functions.Action1;

import rx.android.schedulers.AndroidSchedulers;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.entry.domain.enums.ResultCode2;
import com.lorrenix.bentley.entry.domain.pay.DealResult;

import rx.Subscription;

/**
 *  发送支付的状态
 */
public class PayStatusNotifier {
    /**
     * Null is ignored, so subscribers never receive a null result.
     */
    public static void postStatus(DealResult dealResult) {
        if (dealResult != null) {
            RxBus.getInstance().post(dealResult);
        }
    }

    public static void postSuccess() {
        DealResult result = new DealResult();
        result.dealStatus = ResultCode2.SUCCESS.getStatus();
        result.desc = ResultCode2.SUCCESS.getDesc();
        // The timestamp is wall-clock milliseconds taken when the result is built.
        result.timestamp = System.currentTimeMillis();
        postStatus(result);
    }

    public static void postNoSubmit() {
        DealResult result = new DealResult();
        result.dealStatus = ResultCode2.CODE_NO_SUBMIT.getStatus();
        result.desc = ResultCode2.CODE_NO_SUBMIT.getDesc();
        result.timestamp = System.currentTimeMillis();
        postStatus(result);
    }

    public static void postCancel() {
        DealResult result = new DealResult();
        result.dealStatus = ResultCode2.CANCEL_PAY.getStatus();
        result.desc = ResultCode2.CANCEL_PAY.getDesc();
        result.timestamp = System.currentTimeMillis();
        postStatus(result);
    }

    /**
     * The caller owns the returned Subscription and must unsubscribe it to stop receiving results.
     */
    public static Subscription observeStatus(Action1<DealResult> onNext) {
        return RxBus.getInstance().toObservable(DealResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }
}
