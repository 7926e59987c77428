/*
 * Builds the pages of a looping banner pager from a list of banner entries. Each page is an image
 * view loaded from the entry's picture URL. A tap records an analytics event and notifies an
 * optional listener. It then runs an auth check whose requirement comes from the entry's product
 * type, check rule and error message. Only when the check allows it does the tap navigate: to the
 * finance module for financial products, otherwise to a native route built from the entry's type
 * and value.
 */
package com.lorrenix.bentley.basicbiz.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.imbryk.viewPager.LoopViewPager;
import com.lorrenix.bentley.basic.module.adapter.AbsViewPagerAdapter;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.route.ModuleRouteCode;
import com.lorrenix.bentley.basic.module.view.BottomScaleImageView;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.verify.AuthChecker;
import com.lorrenix.bentley.entry.domain.BannerInfo;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public class BannerAdapter extends AbsViewPagerAdapter<BannerInfo> {

    /**
     * Optional; when null, a tap still records the event and runs the auth check and navigation.
     */
    private BurySendListener burySendListener;

    public void setOnBurySendListener(BurySendListener listener) {
        burySendListener = listener;
    }

    public interface BurySendListener {
        void onBurySend(BannerInfo bannerInfo);
    }

    private Context context;

    public BannerAdapter(List<BannerInfo> viewList, Context context) {
        super(viewList);
        this.context = context;
    }

    @Override
    public View createView(int position) {
        // The loop pager's positions include its wrap-around pages, so each position is mapped
        // back to a real index before the items list is read.
        final int nomalPosition = LoopViewPager.toRealPosition(position,getCount());
        final BottomScaleImageView bottomScaleImageView = new BottomScaleImageView(this.context);
        // The grey background shows until the image has loaded.
        bottomScaleImageView.setBackgroundResource(R.color.grey_E7E7E7);
        final BannerInfo bannerInfo = items.get(nomalPosition);
        bottomScaleImageView.setOnClickListener(view -> {
            // Entries with a blank point name send no analytics event.
            if (StringUtils.isNotBlank(bannerInfo.pointNameBanner)) {
                EventTracker.trackEvent(bannerInfo.pointNameBanner);
            }
            if (burySendListener != null) {
                burySendListener.onBurySend(bannerInfo);
            }
            AuthChecker.AuthRequirement authRequirement = new AuthChecker.AuthRequirement();
            authRequirement.categoryId = bannerInfo.productType;
            authRequirement.rule = bannerInfo.checkType;
            authRequirement.title = bannerInfo.checkErrorMsg;
            // The context given to the constructor must be a BaseFragmentActivity; any other
            // context throws ClassCastException on the first tap.
            AuthChecker.guardAuth((BaseFragmentActivity) context, authRequirement,
                new AuthChecker.NoOpCallback() {
                    @Override
                    public void onAllowed() {
                        if (bannerInfo.isFinancialProduct()) {
                            // If the finance module is not assembled, the exception is printed and
                            // control falls through to the generic route below instead of
                            // returning.
                            try {
                                ModuleLocator.getPlatformModule().openFinance(
                                    context);
                                return;
                            } catch (ModuleNotAssembledException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for non-financial entries, and for financial ones whose finance
                        // module could not be found.
                        ModuleRouteCode.go(
                                context,
                                bannerInfo.nativeType,
                                bannerInfo.nativeValue);
                    }
                });
        });
        bottomScaleImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageLoader2.load(context, items.get(nomalPosition).bannerPic, bottomScaleImageView);
        return bottomScaleImageView;
    }
}
