/*
 * Renders the logistics card for a LocationDisplayItem: source and target locations, and then
 * either a loading line or a styled fee estimate with a tappable consult span. Clicks are not
 * handled here but forwarded to the hosting context through the two nested interfaces. Taps on the
 * target title, target text or arrow call LocationClickListener.onLocationClick, and the consult
 * span calls CarriageConsultListener.onCarriageConsult, each only when getContext() implements
 * that interface. A host therefore opts into each callback just by implementing it.
 */
package com.lorrenix.bentley.source.adapter.sku.detail;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.sku.LocationDisplayItem;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public class SkuLogisticsDelegate extends ActivityDelegate {

    /**
     * Implemented by the host context to handle taps on the target location area.
     */
    public interface LocationClickListener {
        void onLocationClick();
    }

    /**
     * Implemented by the host context to handle taps on the consult span in the fee line.
     */
    public interface CarriageConsultListener {
        void onCarriageConsult();
    }

    SkuLogisticsDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        Marker marker = items.get(position);
        return marker instanceof LocationDisplayItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LogisticsViewHolder(parent);
    }

    @Override
    public void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder _holder) {
        final LocationDisplayItem item = (LocationDisplayItem) items.get(position);
        LogisticsViewHolder holder = (LogisticsViewHolder) _holder;
        holder.sourceLocationText.setText(item.location);
        // An empty city shows a fixed literal placeholder instead of a blank field.
        holder.targetLocationText.setText(StringUtils.isEmpty(item.city) ? "定位中" : item.city);

        // hidden selects the loading state: the distance line is hidden and the fee line shows a
        // fixed dark-coloured literal with no clickable span.
        if (item.hidden) {
            holder.distanceText.setVisibility(View.GONE);
            SpannableStringBuilder spanned = SpanUtils.from("计算物流费用中...")
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.black_373737))
                    .build();
            holder.feeText.setText(spanned);
        } else {
            // distanceText shows item.province as given; nothing is computed here.
            holder.distanceText.setText(item.province);
            holder.distanceText.setVisibility(View.VISIBLE);
            // The fee line is chained as a grey label followed by the district, or a fixed
            // fallback literal when the district is blank, in dark colour with a relative size.
            SpanUtils.Builder logisticsEstimateBuilder = SpanUtils.from("速达物流估算：")
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.grey_AFAFAF))
                    .append(StringUtils.isNotBlank(item.district) ? item.district : "暂无")
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.black_373737))
                    .setRelativeSize(1.0769231f);

            // The red address segment, after a single space, is appended only when the address is
            // non-blank.
            if (StringUtils.isNotBlank(item.address)) {
                logisticsEstimateBuilder.append(" ")
                        .append(item.address)
                        .setForegroundColor(ContextCompat.getColor(getContext(), R.color.red_F36363))
                        .setRelativeSize(1.0769231f);
            }
            // In the non-hidden state the consult segment is always appended, padded with spaces,
            // with a background colour and a ClickableSpan.
            logisticsEstimateBuilder.append(" ")
                    .append(" 运费咨询 ")
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_FFFAEF))
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            notifyCarriageConsult();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // updateDrawState replaces the default link styling: the span text
                            // takes an orange colour and loses the underline ClickableSpan draws
                            // by default.
                            ds.setColor(ContextCompat.getColor(getContext(), R.color.orange_FF8903));
                            ds.setUnderlineText(false);
                        }
                    });
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod;
            // without this the consult span would render but do nothing.
            holder.feeText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.feeText.setText(logisticsEstimateBuilder.build());
        }
        // Three views share one handler, so the whole target area is tappable.
        holder.targetTitleText.setOnClickListener(v -> notifyLocationClick());
        holder.targetLocationText.setOnClickListener(v -> notifyLocationClick());
        holder.arrowIcon.setOnClickListener(v -> notifyLocationClick());
    }

    /**
     * The instanceof check makes the callback optional: a host that does not implement the
     * interface just ignores the tap.
     */
    private void notifyLocationClick() {
        if (getContext() instanceof LocationClickListener) {
            ((LocationClickListener) getContext()).onLocationClick();
        }
    }

    private void notifyCarriageConsult() {
        if (getContext() instanceof CarriageConsultListener) {
            ((CarriageConsultListener) getContext()).onCarriageConsult();
        }
    }

    /**
     * Looks up the six views of source_delegate_sku_logistics once per inflated row.
     */
    private static class LogisticsViewHolder extends BaseViewHolder {

        TextView sourceLocationText;
        TextView targetLocationText;
        TextView targetTitleText;
        ImageView arrowIcon;
        TextView distanceText;
        TextView feeText;

        LogisticsViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_logistics);

            sourceLocationText = itemView.findViewById(R.id.tv_location_source);
            targetLocationText = itemView.findViewById(R.id.tv_location_target);
            targetTitleText = itemView.findViewById(R.id.tv_target_title);
            arrowIcon = itemView.findViewById(R.id.iv_arrow);
            distanceText = itemView.findViewById(R.id.tv_distance);
            feeText = itemView.findViewById(R.id.tv_logistics_fee);
        }
    }
}
