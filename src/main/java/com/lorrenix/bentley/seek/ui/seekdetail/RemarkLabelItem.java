/*
 * Shows a seek detail section holding a free-text remark and a wrapping row of label chips. After
 * the superclass's onViewCreated, bindViews fills the four view fields. bindData routes each model
 * to bindRemarkAndLabels, which shows or hides the remark text, the label container and the
 * separator between them depending on which part has content. shouldShow returns true when either
 * part has content.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.LabelItem;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.util.StringUtils;

public class RemarkLabelItem extends InflatingView<SeekDetail> {

    @Override
    public boolean shouldShow(SeekDetail model) {
        return hasRemarkOrLabels(model);
    }

    /**
     * These fields are null until onViewCreated calls bindViews, and bindRemarkAndLabels uses them
     * without checks.
     */
    View remarkLayout;
    FlexboxLayout labelLayout;
    View remarkSeparator;
    TextView remarkText;

    @Override
    protected void bindData(SeekDetail seekDetail) {
        bindRemarkAndLabels(seekDetail);
    }

    @Override
    protected int getLayoutRes(SeekDetail responseEntity) {
        return getRequestLayoutRes(responseEntity);
    }

    private void bindViews(View view) {
        remarkLayout = view.findViewById(R.id.layout_remark);
        labelLayout = (FlexboxLayout) view.findViewById(R.id.flex_label);
        remarkSeparator = view.findViewById(R.id.sep_remark);
        remarkText = (TextView) view.findViewById(R.id.tv_remark);
    }

    public RemarkLabelItem(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent);
    }

    protected int getRequestLayoutRes(SeekDetail responseEntity) {
        return R.layout.seek_activity_seek_detail_request;
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        bindViews(view);
    }


    /**
     * There are three cases: no remark, a remark with no labels, and both. Each case sets
     * visibility again because the same views are bound repeatedly. After a remark-only bind the
     * label container is GONE, so a later bind with labels must make it visible again. The
     * separator shows only when both parts are present. For example, an empty remark with two
     * labels hides the text and the separator and shows two chips.
     */
    protected void bindRemarkAndLabels(SeekDetail seekDetail) {
        if (StringUtils.isEmpty(seekDetail.remark)) {
            remarkText.setVisibility(View.GONE);
            remarkSeparator.setVisibility(View.GONE);
            if (labelLayout.getVisibility() == View.GONE) {
                labelLayout.setVisibility(View.VISIBLE);
            }
            renderLabels(seekDetail);
        } else if (seekDetail.labelList == null || seekDetail.labelList.size() == 0) {
            labelLayout.setVisibility(View.GONE);
            remarkSeparator.setVisibility(View.GONE);
            if (remarkText.getVisibility() == View.GONE) {
                remarkText.setVisibility(View.VISIBLE);
            }
            remarkText.setText(seekDetail.remark);
        } else {
            if (remarkText.getVisibility() == View.GONE) {
                remarkText.setVisibility(View.VISIBLE);
            }
            if (labelLayout.getVisibility() == View.GONE) {
                labelLayout.setVisibility(View.VISIBLE);
            }
            if (remarkSeparator.getVisibility() == View.GONE) {
                remarkSeparator.setVisibility(View.VISIBLE);
            }
            renderLabels(seekDetail);
            remarkText.setText(seekDetail.remark);
        }
    }

    private void renderLabels(SeekDetail seekDetail) {
        // Clearing first stops chips from piling up when the item is bound again.
        labelLayout.removeAllViews();
        if (seekDetail != null && seekDetail.labelList != null) {
            for (LabelItem labelItem : seekDetail.labelList) {
                // Inflating against labelLayout without attaching gives the chip layout parameters
                // from the flex container before addView places it.
                View inflate = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.seek_item_label,labelLayout,false);
                TextView btn = (TextView) inflate.findViewById(R.id.tv_name);
                btn.setText(labelItem.labelDes);
                labelLayout.addView(inflate);
            }
        }
    }


    /**
     * Because && binds tighter than ||, this reads as "non-empty labels or non-empty remark", with
     * each side guarded against a null model. Null labels with an empty remark give false.
     */
    public boolean hasRemarkOrLabels(SeekDetail seekDetail) {
        return seekDetail != null && seekDetail.labelList != null && seekDetail.labelList.size() > 0
                || seekDetail != null && !TextUtils.isEmpty(seekDetail.remark);
    }
}
