/*
 * Renders one card per transported car, filling a CarInfoViewHolder from the TransportCarDetail at
 * that position. onCreateViewHolder inflates the card through createItemViewHolder, and
 * onBindViewHolder casts the holder and forwards to bindViewHolder. bindViewHolder fills the text
 * rows and wires the photo, insurance, logistics and pick-up buttons. Each button sends an
 * analytics event where one is set, then opens its screen, and the car's readiness flags decide
 * which buttons show. Items must be TransportCarDetail, and the constructor's context is cast to
 * Activity whenever an analytics event is sent, so it has to be an Activity.
 */
package com.lorrenix.bentley.logistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.activity.CarCheckPhotoActivity;
import com.lorrenix.bentley.logistics.activity.CarPhotoActivity;
import com.lorrenix.bentley.logistics.activity.CheckPickInfoActivity;
import com.lorrenix.bentley.logistics.activity.LogisticsQueryActivity;
import com.lorrenix.bentley.logistics.activity.UpCarPickInfoActivity;
import com.lorrenix.bentley.logistics.model.TransportCarDetail;
import com.lorrenix.bentley.logistics.util.FeeFormatter;
import com.lorrenix.bentley.util.StringUtils;

public class CarInfosAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder produces only CarInfoViewHolder, whatever the
        // viewType.
        bindViewHolder((CarInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CarInfosAdapter(Context context) {
        super(context);
    }

    public CarInfoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the root's layout params from the XML apply while the
        // RecyclerView still does the attaching.
        View itemView = LayoutInflater.from(context).inflate(R.layout.logistics_item_car_infos, parent, false);
        return new CarInfoViewHolder(itemView);
    }

    public void bindViewHolder(CarInfoViewHolder holder, final int position) {
        // Any item that is not a TransportCarDetail throws ClassCastException here.
        final TransportCarDetail transportCarDetail = (TransportCarDetail) getItem(position);
        // The title joins standard name, brand and series in that order, separated by single
        // spaces.
        holder.carNameText.setText(transportCarDetail.carStandardName + " " +
                transportCarDetail.carBrandName + " " + transportCarDetail.carSeriesName);
        // The frame number falls back to the placeholder 无 when it is null or empty.
        holder.carIdText.setText("车架号:" + (TextUtils.isEmpty(transportCarDetail.carUnique) ? "无" : transportCarDetail.carUnique));
        // The 万元 unit is appended only when a price exists, e.g. "35.8" shows as 指导价:35.8万元, while
        // a missing price shows 暂无.
        holder.priceText.setText("指导价:" + (StringUtils.isEmpty(transportCarDetail.insuranceCarPrice) ? "暂无" : transportCarDetail.insuranceCarPrice + "万元"));
        // The freight price is printed as-is with 元 appended, with no empty check.
        holder.price2Text.setText("运价:" + transportCarDetail.transportFormSinglePrice + "元");
        // This row's whole text comes from FeeFormatter instead of a prefix built here like the
        // rows above.
        holder.price3Text.setText(FeeFormatter.formatInsuranceFee(transportCarDetail.insuranceSinglePrice, true));
        holder.stateText.setText(transportCarDetail.carStatusName);

        // Listeners are reassigned on every bind, so a recycled holder always acts on the car it
        // now shows, captured through the final transportCarDetail.
        holder.photoText.setOnClickListener((View v) -> {
            AnalyticsHelper.sendPageEvent((Activity) context, "tms_photo_car_click");
            CarPhotoActivity.start(context, transportCarDetail.transportCarId);
        });

        holder.safeText.setOnClickListener(v -> {
            AnalyticsHelper.sendPageEvent((Activity) context, "tms_photo_Insurance_click");
            CarCheckPhotoActivity.start(context, transportCarDetail.transportCarId);
        });

        holder.logisticsText.setOnClickListener(v -> {
            AnalyticsHelper.sendPageEvent((Activity) context, "tms_location_click");
            // A non-blank H5 URL takes precedence and opens as a web page; otherwise the native
            // logistics query screen starts with the car id.
            if (StringUtils.isNotBlank(transportCarDetail.carTransportInfoH5Url)) {
                WebLauncher.open(getContext(), transportCarDetail.carTransportInfoH5Url);
            } else {
                LogisticsQueryActivity.start(context, transportCarDetail.transportCarId);
            }
        });

        // Each of the three buttons is visible only when its own data is ready.
        holder.photoText.setVisibility(transportCarDetail.isExamImgReady() ? View.VISIBLE : View.GONE);
        holder.logisticsText.setVisibility(transportCarDetail.isOnroadListReady() ? View.VISIBLE : View.GONE);
        holder.safeText.setVisibility(transportCarDetail.isInsuranceImgReady() ? View.VISIBLE : View.GONE);
        // The row is reset to visible first because a recycled holder may have hidden it. It is
        // hidden only when all three flags are false, so a car with only insurance photos ready
        // keeps the row with one button.
        holder.buttonRow.setVisibility(View.VISIBLE);
        if (!transportCarDetail.isExamImgReady() && !transportCarDetail.isInsuranceImgReady() && !transportCarDetail.isOnroadListReady()) {
            holder.buttonRow.setVisibility(View.GONE);
        }
        //提车信息
        if (transportCarDetail.isPickLetterPending()) {
            // The flags are tested in order pending, active, done, and the first true one wins;
            // pending hides the button.
            holder.pickInfoText.setVisibility(View.GONE);
        } else if (transportCarDetail.isPickLetterActive()) {
            // Active state shows an orange outlined upload button that opens the upload screen
            // with both the car id and the order id.
            holder.pickInfoText.setVisibility(View.VISIBLE);
            holder.pickInfoText.setText("上传提车信息");
            holder.pickInfoText.setBackground(ActivityCompat.getDrawable(getContext(), R.drawable.btn_bg_stroke_ff8903));
            holder.pickInfoText.setTextColor(ActivityCompat.getColor(getContext(), R.color.orange_FF8903));
            holder.pickInfoText.setOnClickListener(v -> UpCarPickInfoActivity.startWithIds(getContext(), transportCarDetail.transportCarId, transportCarDetail.transportOrderId));
        } else if (transportCarDetail.isPickLetterDone()) {
            // Done state shows a grey outlined view button that opens the read-only pick-up info
            // screen with the same two ids.
            holder.pickInfoText.setVisibility(View.VISIBLE);
            holder.pickInfoText.setText("提车信息");
            holder.pickInfoText.setBackground(ActivityCompat.getDrawable(getContext(), R.drawable.btn_bg_stroke_62));
            holder.pickInfoText.setTextColor(ActivityCompat.getColor(getContext(), R.color.black_626262));
            holder.pickInfoText.setOnClickListener(v -> CheckPickInfoActivity.start(getContext(), transportCarDetail.transportCarId, transportCarDetail.transportOrderId));
        }
    }


    /**
     * Looks up the card's views once per holder, so binding does no repeated findViewById calls.
     */
    static class CarInfoViewHolder extends RecyclerView.ViewHolder {
        TextView carNameText;
        TextView stateText;
        TextView carIdText;
        TextView priceText;
        TextView price2Text;
        TextView price3Text;
        TextView price4Text;
        TextView photoText;
        TextView safeText;
        TextView logisticsText;
        View buttonRow;
        TextView pickInfoText;

        CarInfoViewHolder(View view) {
            super(view);
            carNameText = (TextView) view.findViewById(R.id.tv_car_name);
            stateText = (TextView) view.findViewById(R.id.tv_state);
            carIdText = (TextView) view.findViewById(R.id.tv_car_id);
            priceText = (TextView) view.findViewById(R.id.tv_car_price);
            price2Text = (TextView) view.findViewById(R.id.tv_car_price2);
            price3Text = (TextView) view.findViewById(R.id.tv_car_price3);
            price4Text = (TextView) view.findViewById(R.id.tv_car_price4);
            photoText = (TextView) view.findViewById(R.id.tv_car_photo);
            safeText = (TextView) view.findViewById(R.id.tv_car_safe);
            logisticsText = (TextView) view.findViewById(R.id.tv_car_logistics);
            buttonRow = view.findViewById(R.id.rl_btn);
            pickInfoText = (TextView) view.findViewById(R.id.tv_pick_info);
        }
    }
}
