/*
 * Carries out the ISeekModule contract. Screen openings go to SeekNavigator or start activity
 * Intents on the given Context. The two deposit methods only build and return Intents.
 * bindSeekList turns JSON strings into row views inside a caller's LinearLayout. The class keeps
 * no state of its own, so its methods can be called in any order.
 */
package com.lorrenix.bentley.seek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.rpc.module.ISeekModule;
import com.lorrenix.bentley.seek.model.SeekListItem;
import com.lorrenix.bentley.seek.ui.bid.MyBidDetailActivity;
import com.lorrenix.bentley.seek.ui.common.SeekSelectActivity;
import com.lorrenix.bentley.seek.ui.home.SeekListAdapter;
import com.lorrenix.bentley.seek.ui.home.SeekMainActivity;
import com.lorrenix.bentley.seek.ui.home.SeekMainFragment;
import com.lorrenix.bentley.seek.ui.publish.DepositModifyActivity;
import com.lorrenix.bentley.seek.ui.publish.SeekPublishActivity;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailActivity;

import rx.functions.Action1;

import java.util.ArrayList;

public class SeekModule implements ISeekModule {
    @Override
    public Fragment getSeekFragment() {
        // Builds a fresh fragment on each call and shares none.
        return SeekMainFragment.newInstance();
    }

    @Override
    public void openServiceCenter(Context context) {
        SeekNavigator.openServiceCenter(context);
    }

    @Override
    public void openMySeeks(Context context) {
        // Tab 0 here; quotations use 1 and clues 2.
        SeekNavigator.openSeekTab(context, 0);
    }

    @Override
    public void openMyQuotations(Context context) {
        SeekNavigator.openSeekTab(context, 1);
    }

    @Override
    public void openMyClues(Context context) {
        SeekNavigator.openSeekTab(context, 2);
    }

    @Override
    public void openPublishChooser(Context context) {
        // Casts to Activity, so a Context that is not an Activity throws ClassCastException.
        SeekNavigator.openPublishChooser(((Activity) context));
    }

    @Override
    public void openSeekPublish(Context context, boolean isNormal) {
        // Starts the model selector first. Once a model is chosen, its callback starts
        // SeekPublishActivity with an Intent built for that model, on the same context.
        SeekSelectActivity.start(context, isNormal ? 1 : 2, model -> context.startActivity(SeekPublishActivity.createIntentForModel(context, model)));
    }

    @Override
    public void openSeekDetail(Context context, long seekId) {
        context.startActivity(SeekDetailActivity.createIntent(context, seekId));
    }

    @Override
    public void openMyBidDetail(Context context, long bidId) {
        // The interface names this value orderId. It goes straight to
        // MyBidDetailActivity.newIntent.
        context.startActivity(MyBidDetailActivity.newIntent(context, bidId));
    }

    @Override
    public Intent getDepositOrderIntent(Context context, String orderNo, long initValue) {
        // Both deposit methods only create Intents, so the caller decides how and when to launch
        // them.
        return DepositModifyActivity.newOrderIntent(context, orderNo, initValue);
    }

    @Override
    public Intent getDepositModifyIntent(Activity activity, long fee, long minFee, long maxFee, Action1<Long> callback) {
        return DepositModifyActivity.newRangeIntent(activity, fee, minFee, maxFee, callback);
    }

    @Override
    public void bindSeekList(LinearLayout container, ArrayList<String> jsonList) {
        // Returns early on bad input and leaves the container's current children in place. An
        // empty list therefore keeps the old rows instead of clearing them.
        if (container == null || container.getContext() == null || jsonList == null || jsonList.size() == 0) {
            return;
        }

        // Clears old rows first, so a repeat call replaces the list instead of appending to it.
        container.removeAllViews();
        for (String json : jsonList) {
            SeekListItem item = new Gson().fromJson(json, SeekListItem.class);
            // Row clicks use the three-argument createIntent with true. openSeekDetail above uses
            // the two-argument form.
            Action1<Long> action = seekId -> container.getContext().startActivity(SeekDetailActivity.createIntent(container.getContext(), seekId, true));

            // Only seekType 1 gets a plain SeekVH. Any other value, 2 included, gets a SeekBidVH.
            SeekListAdapter.SeekVH holder = item.seekType == 1 ?
                    new SeekListAdapter.SeekVH(container, item, action) :
                    new SeekListAdapter.SeekBidVH(container, item, action);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every row gets a 10dp top margin, the first row included.
            lp.topMargin = DensityUtils.dpToPx(10.0F);
            container.addView(holder.itemView, lp);
        }
    }

    @Override
    public void openSeekMain(Context context, String modelName, String seriesName, long seriesId) {
        context.startActivity(SeekMainActivity.newIntent(context, modelName, seriesName, seriesId));
    }
}
