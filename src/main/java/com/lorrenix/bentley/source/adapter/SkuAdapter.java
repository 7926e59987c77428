/*
 * Binds car listings into a pull-to-refresh list with three row kinds chosen by getViewType:
 * ordinary listings (type 0), activity listings while searchMode is on (type 2), and a publish
 * prompt (type 1). The prompt is a sentinel CarInfo, publishItem, which updatePublishItem inserts
 * into or removes from mObjects itself. Because getCount calls it, the list is adjusted each time
 * the count is queried while showExtraItem is on, and getViewType then recognises the sentinel by
 * identity. Listing rows open the item's detailUrl as a web page when it is set, and
 * DetailSkuActivity otherwise. The prompt row only forwards its button click to the listener given
 * at construction.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.domain.ActivityInfo;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSkuActivity;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 车源列表展示的Adapter
 */

public class SkuAdapter extends PullRecyclerAdapter<CarInfo> {

    /**
     * When false, updatePublishItem leaves mObjects untouched, so no sentinel is added or removed.
     */
    private boolean showExtraItem = false;

    /**
     * Mirrors whether the sentinel is in mObjects after the last updatePublishItem run.
     */
    private boolean extraItemAdded = false;

    /**
     * Stays null with the one-argument constructor, in which case the prompt's button receives a
     * null listener.
     */
    private View.OnClickListener publishClickListener = null;

    /**
     * A blank CarInfo that serves only as a marker row; it sits in mObjects beside real items and
     * is one fixed instance per adapter.
     */
    private CarInfo publishItem = new CarInfo();

    private boolean searchMode = false;

    public SkuAdapter(Context context) {
        super(context);
    }

    public SkuAdapter(Context context, View.OnClickListener publishClickListener) {
        super(context);
        this.publishClickListener = publishClickListener;
    }

    /**
     * Only stores the flag; it takes effect the next time getCount runs updatePublishItem.
     */
    public void setShowFooter(boolean showExtraItem) {
        this.showExtraItem = showExtraItem;
    }

    @Override
    public int getViewType(int position) {
        CarInfo car = getItem(position);
        // The ternaries nest to the right: the sentinel gives 1, an activity item in search mode
        // gives 2, and anything else gives 0. A car with isInAty true while searchMode is false
        // therefore uses the ordinary layout.
        return showExtraItem && position < mObjects.size()
                && car == publishItem ?
                1 : car.isInAty() && searchMode ? 2 : 0;
    }

    @Override
    public int getCount() {
        // Counting first syncs the sentinel, so the returned count includes the prompt row
        // whenever it was just added.
        updatePublishItem();
        return super.getCount();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // The default branch covers type 1, the publish prompt.
        switch (viewType) {
            case 0:
                holder = new SkuViewHolder(parent);
                break;
            case 2:
                holder = new ActivitySkuViewHolder(parent);
                break;
            default:
                holder = new PublishSeekViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // The base binding runs first; this override only attaches the click handling.
        super.OnBindViewHolder(baseViewHolder, position);
        final CarInfo car = getItem(position);
        // The prompt row gets no row click; only its button reacts.
        if (baseViewHolder instanceof PublishSeekViewHolder) {
            PublishSeekViewHolder holder = (PublishSeekViewHolder) baseViewHolder;
            holder.publishSeekButton.setOnClickListener(publishClickListener);
        }
        else {
            baseViewHolder.itemView.setOnClickListener(v -> {
                // An empty or null detailUrl opens the native detail screen by skuId; any other
                // value is opened as a web page.
                if (TextUtils.isEmpty(car.detailUrl)) {
                    Intent intent = DetailSkuActivity.createIntent(getContext(), car.skuId);
                    getContext().startActivity(intent);
                } else {
                    WebLauncher.open(getContext(), car.detailUrl);
                }
                // Search-mode clicks are also tracked, after navigation has been started.
                if (searchMode) {
                    EventTracker.trackEvent("SourceSearch_SearchList_frame");
                }
            });
        }
    }

    private static class PublishSeekViewHolder extends BaseViewHolder {

        View publishSeekButton;

        PublishSeekViewHolder(ViewGroup viewGroup) {
            super(viewGroup, R.layout.source_item_sku_list_pub_seek);
            publishSeekButton = $(R.id.publish_seek_btn);
        }
    }

    /**
     * Layout for ordinary listings (type 0); its views are looked up once in initViews during
     * construction.
     */
    private static class SkuViewHolder extends BaseViewHolder<CarInfo> {

        TextView photoView;

        TextView titleView;

        TextView priceView;

        TextView carTypeView;

        TextView guidePriceView;

        TextView propertiesView;

        TextView configureView;

        TextView merchantView;

        TextView tradeCountView;

        TextView timeView;

        LinearLayout merchantTagLayout;

        SkuViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_item_sku);
            initViews();
        }

        void initViews() {
            photoView = (TextView) $(R.id.iv_photo_real);
            titleView = (TextView) $(R.id.tv_title);
            priceView = (TextView) $(R.id.tv_price);
            carTypeView = (TextView) $(R.id.tv_car_type);
            guidePriceView = (TextView) $(R.id.tv_guide_price);
            propertiesView = (TextView) $(R.id.tv_properties);
            configureView = (TextView) $(R.id.tv_configure);
            merchantView = (TextView) $(R.id.tv_merchant);
            tradeCountView = (TextView) $(R.id.tv_trade_count);
            timeView = (TextView) $(R.id.tv_time);
            merchantTagLayout = (LinearLayout) $(R.id.layout_merchant_tag);
        }

        @Override
        public void setData(CarInfo car) {
            // photoView is a TextView badge that marks listings with pictures and is hidden
            // otherwise.
            photoView.setVisibility(car.hasPicture() ? View.VISIBLE : View.GONE);

            titleView.setText(car.title);

            // Bold the number part of prices ending in "万"
            if (!TextUtils.isEmpty(car.price) && car.price.endsWith("万") && car.price.length() > 1) {
                SpannableString string = new SpannableString(car.price);
                // The span ends before the last character: for "12.5万" (length 5) it bolds indices
                // 0 to 3, "12.5", and leaves 万 plain. The length check sends a bare "万" to the
                // plain branch.
                string.setSpan(new StyleSpan(Typeface.BOLD), 0, car.price.length() -1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceView.setText(string);
            } else {
                priceView.setText(car.price);
            }

            guidePriceView.setText(car.configPrice);

            if (!TextUtils.isEmpty(car.customName)) {
                configureView.setText(car.customName);
                configureView.setVisibility(View.VISIBLE);
            }
            else {
                configureView.setVisibility(View.GONE);
            }

            // standard and carType are joined with no separator, and the text is empty when both
            // are empty.
            StringBuilder carTypeBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(car.standard)) {
                carTypeBuilder.append(car.standard);
            }
            if (!TextUtils.isEmpty(car.carType)) {
                carTypeBuilder.append(car.carType);
            }
            carTypeView.setText(carTypeBuilder.toString());


            // Each header contributes "name:value" for show type 1, just the value for type 0, and
            // nothing otherwise, with " | " placed between consecutive headers regardless. Types 1
            // then 0 give "A:x | y".
            if (car.searchResultHead != null && car.searchResultHead.size() > 0) {
                StringBuilder carPropBuilder = new StringBuilder();
                for (int i = 0; i < car.searchResultHead.size(); i++) {
                    SearchHeader searchHeader = car.searchResultHead.get(i);
                    if (searchHeader.mShowType !=null && searchHeader.mShowType == 1) {
                        carPropBuilder.append(searchHeader.mProperName);
                        carPropBuilder.append(":");
                        carPropBuilder.append(searchHeader.mValueName);
                    }
                    if (searchHeader.mShowType !=null && searchHeader.mShowType == 0) {
                        carPropBuilder.append(searchHeader.mValueName);
                    }
                    if (i < car.searchResultHead.size()-1) {
                        carPropBuilder.append(" | ");
                    }
                }

                // The view is hidden when no text was built, as with a single header whose show
                // type is neither 0 nor 1.
                if (!TextUtils.isEmpty(carPropBuilder.toString())) {
                    propertiesView.setVisibility(View.VISIBLE);
                    propertiesView.setText(carPropBuilder.toString());
                } else {
                    propertiesView.setVisibility(View.GONE);
                }
            } else {
                propertiesView.setVisibility(View.GONE);
            }

            // The merchant name is passed through SessionHelper.maskPhone before display.
            merchantView.setText(SessionHelper.maskPhone(car.merchantName));
            float tradeCountWidth;
            if (car.dealOrderCount > 0) {
                tradeCountView.setVisibility(View.VISIBLE);
                tradeCountView.setText(String.format(" | 成交%s笔", String.valueOf(car.dealOrderCount)));
                // Measured after setText, so the width reflects the new count text.
                tradeCountWidth = WidgetHelper.measureTextWidth(tradeCountView);
            }
            else {
                tradeCountWidth = 0;
                tradeCountView.setVisibility(View.GONE);
            }

            float iconWidth;
            if (car.corpTagIcons!= null && car.corpTagIcons.size() > 0) {
                addTagIcons(merchantTagLayout, car.corpTagIcons);
                // 17.5dp per icon matches the 15dp icon plus its 2.5dp left margin in addTagIcons.
                iconWidth = DensityUtils.dpToPx(17.5f) * car.corpTagIcons.size();
            } else {
                merchantTagLayout.removeAllViews();
                iconWidth = 0;
            }

            timeView.setText(car.modify);
            float timeWidth = WidgetHelper.measureTextWidth(timeView);
            // Caps the merchant name so that it, the trade count, the tag icons and the time fit
            // within the screen width minus 15dp on each side. On a 1080px screen where 15dp is
            // 30px, maxWidth is 1020. With a 120px trade count, two icons at 35px and a 100px
            // time, the name gets at most 730px.
            float maxWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(15.0f) * 2;
            merchantView.setMaxWidth((int) (maxWidth - tradeCountWidth - iconWidth - timeWidth));
        }

        /**
         * Expects a non-null list, since setData calls it only when corpTagIcons has entries. It
         * clears old icons first because the row may be recycled.
         */
        private void addTagIcons(LinearLayout layout, List<String> icons) {
            layout.removeAllViews();
            for (int i = 0; i < icons.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtils.dpToPx(15),
                        DensityUtils.dpToPx(15));
                params.leftMargin = DensityUtils.dpToPx(2.5f);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                layout.addView(imageView, params);
                ImageLoader2.loadIcon(getContext(), icons.get(i), R.color.white, imageView);
            }
        }
    }

    /**
     * Layout for type 2 rows, activity listings in search mode, with a badge, an activity price
     * and a picture.
     */
    private static class ActivitySkuViewHolder extends BaseViewHolder<CarInfo> {

        ImageView iconView;

        TextView titleView;

        TextView priceView;

        TextView guidePriceView;

        TextView descView;

        TextView merchantView;

        TextView tradeCountView;

        TextView timeView;

        TextView skuTypeView;

        LinearLayout merchantTagLayout;

        ActivitySkuViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_item_activity_sku);
            initViews();
        }

        void initViews() {
            iconView = (ImageView) $(R.id.iv_icon);
            titleView = (TextView) $(R.id.tv_title);
            priceView = (TextView) $(R.id.tv_price);
            guidePriceView = (TextView) $(R.id.tv_guide_price);
            descView = (TextView) $(R.id.tv_desc);
            merchantView = (TextView) $(R.id.tv_merchant);
            tradeCountView = (TextView) $(R.id.tv_trade_count);
            merchantTagLayout = (LinearLayout) $(R.id.layout_merchant_tag);
            timeView = (TextView) $(R.id.tv_time);
            skuTypeView = (TextView) $(R.id.tv_sku_type);
        }

        @Override
        public void setData(CarInfo car) {
            ActivityInfo info = car.activityInfo;
            // Title, badge, price and picture are set only when activityInfo is present.
            if (info != null) {

                if (StringUtils.isEmpty(car.massLossDisplayDesc)) {
                    titleView.setText(car.title);
                } else {
                    // A non-empty massLossDisplayDesc is shown in orange directly before the
                    // title.
                    SpannableStringBuilder spannableStringBuilder = SpanUtils.from(car.massLossDisplayDesc).setForegroundColor(ContextCompat
                            .getColor(getContext(), R.color.orange_FF8903)).append(car.title).build();

                    titleView.setText(spannableStringBuilder);
                }
                skuTypeView.setText(info.activityName);
                // bgColor is expected without the leading '#', e.g. "FF8903" becomes "#FF8903";
                // Color.parseColor throws IllegalArgumentException on text it cannot parse.
                skuTypeView.setBackgroundColor(Color.parseColor("#" + info.bgColor));
                priceView.setText(info.activityPrice);
                ImageLoader2.load(getContext(), info.activityPic, iconView);

            }

            guidePriceView.setText(car.configPrice);

            if (car.searchResultHead != null && car.searchResultHead.size() > 0) {
                StringBuilder carPropBuilder = new StringBuilder();
                for (int i = 0; i < car.searchResultHead.size(); i++) {
                    SearchHeader searchHeader = car.searchResultHead.get(i);
                    if (searchHeader.mShowType !=null && searchHeader.mShowType == 1) {
                        carPropBuilder.append(searchHeader.mProperName);
                        carPropBuilder.append(":");
                        carPropBuilder.append(searchHeader.mValueName);
                    }
                    if (searchHeader.mShowType !=null && searchHeader.mShowType == 0) {
                        carPropBuilder.append(searchHeader.mValueName);
                    }
                    if (i < car.searchResultHead.size()-1) {
                        // Activity rows separate headers with tab, pipe, tab instead of the " | "
                        // used in ordinary rows.
                        carPropBuilder.append("\t|\t");
                    }
                }

                if (!TextUtils.isEmpty(carPropBuilder.toString())) {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(carPropBuilder.toString());
                } else {
                    descView.setVisibility(View.GONE);
                }
            } else {
                descView.setVisibility(View.GONE);
            }

            // Unlike ordinary rows, the merchant name is shown as given, without maskPhone.
            merchantView.setText(car.merchantName);
            float tradeCountWidth;
            if (car.dealOrderCount > 0) {
                tradeCountView.setVisibility(View.VISIBLE);
                tradeCountView.setText(String.format(" | 成交%s笔", String.valueOf(car.dealOrderCount)));
                tradeCountWidth = WidgetHelper.measureTextWidth(tradeCountView);
            }
            else {
                tradeCountWidth = 0;
                tradeCountView.setVisibility(View.GONE);
            }

            float iconWidth;
            if (car.corpTagIcons!= null && car.corpTagIcons.size() > 0) {
                addTagIcons(merchantTagLayout, car.corpTagIcons);
                iconWidth = DensityUtils.dpToPx(17.5f) * car.corpTagIcons.size();
            } else {
                merchantTagLayout.removeAllViews();
                iconWidth = 0;
            }

            timeView.setText(car.modify);
            float timeWidth = WidgetHelper.measureTextWidth(timeView);
            // Same width budget as in SkuViewHolder: screen width less 30dp, minus the trade
            // count, the icons and the time.
            float maxWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(15.0f) * 2;
            merchantView.setMaxWidth((int) (maxWidth - tradeCountWidth - iconWidth - timeWidth));
        }

        private void addTagIcons(LinearLayout layout, List<String> icons) {
            layout.removeAllViews();
            for (int i = 0; i < icons.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtils.dpToPx(15),
                        DensityUtils.dpToPx(15));
                params.leftMargin = DensityUtils.dpToPx(2.5f);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                layout.addView(imageView, params);
                ImageLoader2.loadIcon(getContext(), icons.get(i), R.color.white, imageView);
            }
        }
    }

    /**
     * Keeps the prompt row only for short, non-empty lists. Below 5 entries it appends the
     * sentinel when it is missing and the list is non-empty, and removes it when it is the only
     * entry left. At exactly 5 entries nothing changes, and above 5 it is removed. For example, 3
     * real items become 4 entries with the prompt last, and if more items later push the size past
     * 5, the prompt goes away.
     */
    private void updatePublishItem() {
        if (showExtraItem) {
            if (mObjects.size() < 5) {
                if (!mObjects.contains(publishItem) && mObjects.size() > 0) {
                    mObjects.add(publishItem);
                } else if (mObjects.contains(publishItem) && mObjects.size() == 1) {
                    mObjects.remove(publishItem);
                }
            } else if (mObjects.size() > 5) {
                mObjects.remove(publishItem);
            }
            extraItemAdded = mObjects.contains(publishItem);
        }
    }
}
