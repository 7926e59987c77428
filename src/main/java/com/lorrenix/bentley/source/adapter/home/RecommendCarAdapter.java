/*
 * Lists recommended cars inside the recommendation row, one CarDetail per item. When the list
 * holds a single car it uses a separate single-car layout; otherwise every item uses the regular
 * layout. Binding fills in the title, the image, a price whose number part is enlarged, an
 * optional tag and a joined spec line. A click opens the car's product page or its detail screen.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.domain.CarDetail;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSkuActivity;
import com.lorrenix.bentley.util.StringUtils;

class RecommendCarAdapter extends BaseRecyclerAdapter {

    RecommendCarAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is returned only for a list of exactly one car, so a lone car gets the
        // single layout and every row of a longer list gets type 1.
        if (position == 0 && getItemCount() == 1)
            return 0;
        else
            return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public RecommendCarViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return new RecommendCarViewHolder(parent, R.layout.source_item_home_car_recommend_single);
        } else {
            return new RecommendCarViewHolder(parent, R.layout.source_item_home_car_recommend);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((RecommendCarViewHolder) holder, position);
    }

    public void bindItem(@NonNull RecommendCarViewHolder holder, int position) {
        final CarDetail car = (CarDetail) getItem(position);

        holder.titleView.setText(car.actName);
        ImageLoader2.load(getContext(), car.actPic, holder.carImage);

        //钱
        if (TextUtils.isEmpty(car.sellPrice) || !car.sellPrice.endsWith("万") || car.sellPrice.length() <= 1) {
            // Plain text is shown when the price is empty, lacks the trailing 万, or is 万 alone,
            // since then there is no number part to enlarge.
            holder.priceView.setText(car.sellPrice);
        } else {
            // "12.5万" is split so that only "12.5" carries the setRelativeSize span and the appended
            // "万" does not.
            SpannableStringBuilder builder = SpanUtils.from(car.sellPrice.substring(0, car.sellPrice.length() - 1))
                    .setRelativeSize(1.3846154F)
                    .append("万")
                    .build();
            holder.priceView.setText(builder);
        }

        //标签
        if (car.productInfo != null) {
            // The tag is shown only when productInfo exists and is hidden otherwise, so a reused
            // holder does not keep an earlier car's tag.
            holder.typeView.setText(car.productInfo.activityName);
            holder.typeView.setVisibility(View.VISIBLE);
        } else {
            holder.typeView.setVisibility(View.GONE);
        }

        //描述
        String desc = car.spec
                + " | " + car.outerColor + "/" + car.innerColor
                + (StringUtils.isEmpty(car.carArea) ? "" : (" | " + car.carArea))
                + (StringUtils.isEmpty(car.salesArea) ? "" : (" | " + car.salesArea));

        // The spec and colors are always included, and each area is added only when it is
        // non-empty. For example, spec 2.0T, colors White/Black, an empty carArea and salesArea
        // Beijing give "2.0T | White/Black | Beijing".
        holder.descView.setText(desc);

        //跳转
        holder.itemView.setOnClickListener(view -> {
            EventTracker.trackEvent("source_RecommendCar_frame");
            // A non-blank productUrl takes priority; otherwise the detail screen is opened with
            // carId.
            if (StringUtils.isNotBlank(car.productUrl)) {
                WebLauncher.open(getContext(), car.productUrl);
            } else {
                getContext().startActivity(DetailSkuActivity.createIntent(getContext(), car.carId));
            }
        });
    }

    static class RecommendCarViewHolder extends BaseViewHolder {

        ImageView carImage;

        TextView titleView;
        TextView descView;//规格

        TextView priceView;
        TextView typeView;//标签

        RecommendCarViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            carImage = (ImageView) itemView.findViewById(R.id.iv_car);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
