package com.lorrenix.bentley.seek.ui.receive;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.seek.R;

/**
 * Grid of brands. Each shows its specs, if any, next to the name.
 */
public class ReceiveBrandGridAdapter extends RecyclerArrayAdapter<Brand> {

    public ReceiveBrandGridAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridBrandViewHolder(parent, R.layout.seek_item_receive_grid_brand);
    }

    static class GridBrandViewHolder extends BaseViewHolder<Brand> {
        ImageView brandImage;
        TextView nameText;
        TextView standardName;

        private void bindViews(View view) {
            brandImage = (ImageView) view.findViewById(R.id.img);
            nameText = (TextView) view.findViewById(R.id.name);
            standardName = (TextView) view.findViewById(R.id.standard_name);
        }

        GridBrandViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            bindViews(itemView);
        }

        @Override
        public void setData(Brand data) {
            super.setData(data);

            // A null brand leaves the recycled views showing whatever they held before.
            if (data != null) {
                ImageLoader2.display(getContext(), data.smallPic, brandImage);
                nameText.setText(data.brandName);

                // 车型
                if (data.specList != null && data.specList.size() > 0) {
                    standardName.setVisibility(View.VISIBLE);

                    // Spec names are joined with "、" and wrapped in parentheses, with only the
                    // names coloured orange. For example, specs X and Y give "(X、Y)".
                    StringBuilder spec = new StringBuilder();
                    for (int i = 0; i < data.specList.size(); i++) {
                        spec.append(data.specList.get(i).specName);
                        if (i != data.specList.size() - 1) {
                            spec.append("、");
                        }
                    }

                    SpannableStringBuilder ssb = SpanUtils.from("(")
                            .append(spec.toString())
                            .setForegroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF8903))
                            .append(")")
                            .build();

                    standardName.setText(ssb);
                } else {
                    // Hidden when the brand has no specs, so the cell shows the name alone.
                    standardName.setVisibility(View.GONE);
                }
            }
        }
    }
}
