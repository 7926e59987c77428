package com.lorrenix.bentley.source.adapter.model;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailModelDataActivity;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * Binds the quote distribution row. Tapping its top area opens the model data screen for
 * item.modelId.
 */
public class QuoteDistributeAdapter extends ActivityDelegate {
    public QuoteDistributeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        QuoteDistributeItem item = (QuoteDistributeItem) items.get(position);

        QuoteDistributeViewHolder viewHolder = (QuoteDistributeViewHolder) holder;

        viewHolder.topView.setOnClickListener(v -> getContext().startActivity(DetailModelDataActivity.newIntent(getContext(), item.modelId)));

        // An empty lowestPrice hides the tip and also clears its text and icon, so a reused holder
        // shows nothing from an earlier item. Whitespace-only text is not empty and still shows
        // the tip.
        if (StringUtils.isEmpty(item.lowestPrice)) {
            viewHolder.tipsView.setVisibility(View.GONE);
            viewHolder.tipsView.setText("");
            viewHolder.tipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            viewHolder.tipsView.setVisibility(View.VISIBLE);
            SpanUtils.Builder builder = SpanUtils.from("最低报价：")
                    .append(item.lowestPrice)
                    .setForegroundColor(Color.parseColor("#626262"));

            // The location suffix is added only when it is non-blank, giving "最低报价：" + price + "
            // 位于" + location.
            if (StringUtils.isNotBlank(item.location)) {
                builder.append(" 位于" + item.location);
            }
            SpannableStringBuilder spannableStringBuilder = builder.build();
            viewHolder.tipsView.setText(spannableStringBuilder);
            viewHolder.tipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.source_icon_quote_distribute_hint, 0);
            // The explanation listener is set only in this branch. In the empty case the view is
            // GONE and takes no taps.
            viewHolder.tipsView.setOnClickListener(v -> DialogUtils.showMessage(getContext(), "", "全国最低报价数据来源于示例平台数据中心，为过去14天获取到的该车型最低报价，仅供参考。"));
        }

        // The three range texts are set on every bind. A null value leaves the text empty.
        viewHolder.riskView.setText(item.riskText);
        viewHolder.referenceView.setText(item.referenceText);
        viewHolder.expensiveView.setText(item.expensiveText);
    }

    @Override
    protected boolean isItemOfType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof QuoteDistributeItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new QuoteDistributeViewHolder(parent);
    }

    static class QuoteDistributeViewHolder extends BaseViewHolder {
        View topView;

        TextView tipsView;

        TextView riskView;
        TextView referenceView;
        TextView expensiveView;

        QuoteDistributeViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_model_quote_distribute);

            topView = itemView.findViewById(R.id.view_top);

            tipsView = (TextView) itemView.findViewById(R.id.tv_tips);

            riskView = (TextView) itemView.findViewById(R.id.tv_quote_risk);
            referenceView = (TextView) itemView.findViewById(R.id.tv_quote_reference);
            expensiveView = (TextView) itemView.findViewById(R.id.tv_quote_expensive);
        }
    }

    public static class QuoteDistributeItem implements Marker {
        public Long modelId;

        public String lowestPrice;
        public String location;

        public String riskText;
        public String referenceText;
        public String expensiveText;
    }
}
