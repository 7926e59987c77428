/*
 * Contract that SeekModule fulfils for the seek feature. It hands out the seek Fragment and opens
 * the seek screens from a Context. It returns two deposit Intents for the caller to launch. It
 * also fills a LinearLayout with seek rows. Every seek and bid id is a primitive long, so it can
 * never be null.
 */
package com.lorrenix.bentley.rpc.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.rpc.Module;

import rx.functions.Action1;

import java.util.ArrayList;

public interface ISeekModule extends Module {
    Fragment getSeekFragment();

    void openServiceCenter(Context context);

    void openSeekMain(Context context, String modelName, String seriesName, long seriesId);

    void openMySeeks(Context context);

    void openMyQuotations(Context context);

    void openMyClues(Context context);

    void openPublishChooser(Context context);

    /**
     * SeekModule turns true into seek type 1 (normal) and false into seek type 2 (bid).
     */
    void openSeekPublish(Context context, boolean isNormal);

    void openSeekDetail(Context context, long seekId);

    void openMyBidDetail(Context context, long orderId);

    /**
     * SeekModule parses each string as JSON into one row. It does nothing when the list is null or
     * empty.
     */
    void bindSeekList(LinearLayout container, ArrayList<String> jsonList);

    Intent getDepositOrderIntent(Context context, String orderNo, long initValue);

    /**
     * The callback receives a Long, and the fee bounds arrive as primitive longs.
     */
    Intent getDepositModifyIntent(Activity activity, long fee, long minFee, long maxFee, Action1<Long> callback);
}
