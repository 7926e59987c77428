/*
 * Renders each ModifyResultInfo from a batch publish as a card. Rows with no status, status 0 or
 * no modifyResult are hidden. Status 1 gets the invalid corner icon and the original text, and any
 * other status gets the publish icon and an optional remark. Title, price and color fall back to a
 * warning text in red with a warning icon when a value is missing. Since holders are recycled,
 * every visibility and style is set in both branches.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.CarSpecDetail;
import com.lorrenix.bentley.source.data.domain.ModifyResultInfo;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 源头车发布结果
 */
public class BatchSourceAdapter extends PullRecyclerAdapter<ModifyResultInfo> {

    public BatchSourceAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatchSourceViewHolder(parent, R.layout.source_item_source_batch);
    }

    static class BatchSourceViewHolder extends BaseViewHolder<ModifyResultInfo> {
        ImageView cornerIcon;
        TextView titleView;
        TextView priceView;
        TextView colorView;
        TextView frameNoView;
        TextView memoView;
        View separator;
        TextView originView;

        BatchSourceViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            cornerIcon = (ImageView) view.findViewById(R.id.iv_corner);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            colorView = (TextView) view.findViewById(R.id.tv_color);
            frameNoView = (TextView) view.findViewById(R.id.tv_frameNo);
            memoView = (TextView) view.findViewById(R.id.tv_memo);

            separator = view.findViewById(R.id.view_sep);
            originView = (TextView) view.findViewById(R.id.tv_origin);
        }

        @Override
        public void setData(ModifyResultInfo result) {
            // Visibility is set both ways because a recycled row may have been hidden by an
            // earlier item.
            if (result == null || result.status == null || result.status == 0) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            CarSpecDetail spec = result.modifyResult;
            if (spec == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            // Only status 1 shows the separator and the original section text and hides the memo;
            // every other non-zero status goes to the else branch.
            if (result.status == 1) {  //识别失败
                cornerIcon.setImageResource(R.drawable.source_icon_corner_invalid);
                separator.setVisibility(View.VISIBLE);
                originView.setVisibility(View.VISIBLE);
                originView.setText("原文本：" + result.section);

                memoView.setVisibility(View.GONE);
            } else {
                cornerIcon.setImageResource(R.drawable.source_icon_corner_publish);
                separator.setVisibility(View.GONE);
                originView.setVisibility(View.GONE);

                // The remark shows only when it is not blank.
                if (StringUtils.isNotBlank(spec.remark)) {
                    memoView.setVisibility(View.VISIBLE);
                    memoView.setText("备注：" + spec.remark);
                } else {
                    memoView.setVisibility(View.GONE);
                }
            }

            //源头车
            if (StringUtils.isEmpty(spec.modelStr)) {
                titleView.setText("无法识别");
                setWarnStyle(titleView, true);
            } else {
                // Spec and model are joined with no separator, and a blank part turns into an
                // empty string.
                titleView.setText(StringUtils.defaultIfBlank(spec.specStr, "") +
                        StringUtils.defaultIfBlank(spec.modelStr, ""));
                setWarnStyle(titleView, false);
            }

            //价格
            if (StringUtils.isEmpty(spec.priceStr)) {
                priceView.setText("价格：无法识别");
                setWarnStyle(priceView, true);
            } else {
                // Price is followed by the guide info in brackets, e.g. priceStr "20", guidePrice
                // "25", way 2 and value 3 give "价格：20万(25/下3点)".
                priceView.setText("价格：" + spec.priceStr + "万");
                String priceAdjust = buildPriceAdjust(spec);
                if (StringUtils.isNotBlank(priceAdjust)) {
                    priceView.append("(" + priceAdjust + ")");
                }
                setWarnStyle(priceView, false);
            }

            //颜色
            if ((spec.facadeId != null && spec.facadeId == -99) ||
                    (spec.trimId != null && spec.trimId == -99) ||
                    (StringUtils.isEmpty(spec.facadeStr) && StringUtils.isEmpty(spec.trimStr))) {
                // Color counts as unrecognised when either id equals -99, or when both color
                // strings are empty.
                colorView.setText("颜色：无法识别");
                setWarnStyle(colorView, true);
            } else if (StringUtils.isEmpty(spec.facadeStr) || StringUtils.isEmpty(spec.trimStr)) {
                // Exactly one color is present here, so it is shown alone, with no slash.
                colorView.setText("颜色：" + StringUtils.defaultIfBlank(spec.facadeStr, "") +
                        StringUtils.defaultIfBlank(spec.trimStr, ""));
                setWarnStyle(colorView, false);
            } else {
                // Both colors are present, shown as "facade/trim".
                colorView.setText("颜色：" + (StringUtils.isEmpty(spec.facadeStr) ? "" : spec.facadeStr)
                        + "/" + (StringUtils.isEmpty(spec.trimStr) ? "" : spec.trimStr));
                setWarnStyle(colorView, false);
            }

            // A blank frame number hides the row.
            if (StringUtils.isNotBlank(spec.frameNo)) {
                frameNoView.setVisibility(View.VISIBLE);
                frameNoView.setText("车架号：" + spec.frameNo);
            } else {
                frameNoView.setVisibility(View.GONE);
            }
        }

        /**
         * Red text with a right-side warning icon for missing values, black with no icon
         * otherwise; both branches set both properties so recycled views carry no stale style.
         */
        private void setWarnStyle(TextView tv, boolean showIcon) {
            if (showIcon) {
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.red_FF5F49));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.source_icon_txt_warn, 0);
            } else {
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_373737));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        /**
         * Returns "" when guidePrice is empty. A null way, or way 0 or 1, keeps the plain guide
         * price. Ways 2 to 4 add the adjustment, e.g. "25" with way 4 and value 1 gives "25/加1万".
         * Any other way returns "", which drops the guide price too.
         */
        private String buildPriceAdjust(CarSpecDetail spec) {
            String result = spec.guidePrice;
            if (StringUtils.isEmpty(result)) {
                result = "";
            } else {
                if (spec.priceAdjustWay != null) {
                    switch (spec.priceAdjustWay) {
                        case 0:
                        case 1:
                            break;
                        case 2: //下浮X点
                            result += "/下" + spec.priceAdjustVal + "点";
                            break;
                        case 3: //下浮X万
                            result += "/下" + spec.priceAdjustVal + "万";
                            break;
                        case 4: //增加X万
                            result += "/加" + spec.priceAdjustVal + "万";
                            break;
                        default:
                            result = "";
                            break;
                    }
                }
            }
            return result;
        }
    }
}
