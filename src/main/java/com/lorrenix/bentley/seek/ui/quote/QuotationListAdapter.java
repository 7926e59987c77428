/*
 * Adapter for the quote list that reuses the inherited seek-detail quote row and adds distance,
 * logistics fee, remark, seller badges, company name and owner-only buttons on top of it. Each row
 * binds a SeekQuote in setData, showing or hiding each optional block depending on whether its
 * data is present, because rows are recycled. Clicks are forwarded to the OnQuoteActionListener
 * passed in by the hosting screen, which in QuotationListActivity is QuoteActionHandler.
 */
package com.lorrenix.bentley.seek.ui.quote;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekDetail2;
import com.lorrenix.bentley.seek.model.SeekQuote;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailQuotationListAdapter;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 求购报价列表adapter
 */
public class QuotationListAdapter extends SeekDetailQuotationListAdapter {
    /**
     * May be null; every click handler checks it before calling.
     */
    private OnQuoteActionListener actionListener;

    public QuotationListAdapter(Context context, SeekDetail seekDetail, OnQuoteActionListener actionListener) {
        super(context, seekDetail);
        this.actionListener = actionListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int layoutType) {
        // The layout type is ignored, so every row uses the same quote item layout.
        return new QuotationListVH(viewGroup, R.layout.seek_item_qutation_list);
    }

    /**
     * Extends the parent's row holder so super.setData binds the shared fields before this class
     * adds its own.
     */
    public class QuotationListVH extends ViewHolder {
        ImageView authIcon0;
        ImageView authIcon1;
        TextView enterpriseName;
        View phoneIcon;
        View applyButton;
        View applyDgButton;
        View applyApButton;
        private TextView distanceText;
        private View logisticsView;
        private TextView logisticsText;
        private View logisticsCall;
        private View remarkView;
        private TextView remarkText;

        private void bindViews(View itemView) {
            authIcon0 = itemView.findViewById(R.id.seek_item_qutation_auz_icon_0);
            authIcon1 = itemView.findViewById(R.id.seek_item_qutation_auz_icon_1);
            enterpriseName = itemView.findViewById(R.id.seek_item_qutation_enterprice_name);
            phoneIcon = itemView.findViewById(R.id.seek_item_qutation_phone_icon);
            applyButton = itemView.findViewById(R.id.seek_item_qutation_apply);
            applyDgButton = itemView.findViewById(R.id.seek_item_qutation_apply_dg);
            applyApButton = itemView.findViewById(R.id.seek_item_qutation_apply_ap);
        }

        public QuotationListVH(ViewGroup viewGroup, @LayoutRes int layoutRes) {
            super(viewGroup, layoutRes);
            bindViews(itemView);

            distanceText = itemView.findViewById(R.id.seek_item_distance);
            logisticsView = itemView.findViewById(R.id.seek_item_logistics);
            logisticsText = itemView.findViewById(R.id.seek_item_logistics_text);
            logisticsCall = itemView.findViewById(R.id.seek_item_logistics_call);
            remarkView = itemView.findViewById(R.id.seek_item_remark_view);
            remarkText = itemView.findViewById(R.id.seek_item_remark_text);
        }

        @Override
        public void setData(SeekQuote seekQuote) {
            // The parent binds first; everything below is skipped when the quote is null.
            super.setData(seekQuote);
            if(seekQuote != null) {
                // Every optional block is set explicitly in both branches so a recycled row never
                // keeps a previous quote's text.
                if(TextUtils.isEmpty(seekQuote.distanceDesc)) {
                    distanceText.setVisibility(View.GONE);
                } else {
                    distanceText.setVisibility(View.VISIBLE);
                    distanceText.setText(seekQuote.distanceDesc);
                }

                if(TextUtils.isEmpty(seekQuote.mhcLogisticsFeeDesc)) {
                    logisticsView.setVisibility(View.GONE);
                } else {
                    logisticsView.setVisibility(View.VISIBLE);
                    logisticsText.setText(seekQuote.mhcLogisticsFeeDesc);
                    // The estimated time is appended to the fee text in red only when it is not
                    // blank.
                    if(StringUtils.isNotBlank(seekQuote.estimatedTime)) {
                        logisticsText.append(ColorSpanUtils.colorSpan(seekQuote.estimatedTime, ContextCompat.getColor(getContext(), R.color.red_F36363)));
                    }
                    // The listener is attached only when the logistics block is visible and
                    // captures the current quote.
                    logisticsCall.setOnClickListener(v -> {
                        if(actionListener != null) {
                            actionListener.onLogisticsCall(seekQuote);
                        }
                    });
                }

                if(TextUtils.isEmpty(seekQuote.remark)) {
                    remarkView.setVisibility(View.GONE);
                } else {
                    remarkView.setVisibility(View.VISIBLE);
                    remarkText.setText(seekQuote.remark);
                }

                // Owner-only controls depend on the inherited seekDetail, not on the quote.
                if (seekDetail.isOwner()) {
                    phoneIcon.setVisibility(View.VISIBLE);

                    // the apply entry is shown when at least one apply option is offered
                    boolean isApplyButtonShow = false;
                    SeekDetail2 seekInfo = seekDetail.mSeekInfoQuote;
                    if (seekInfo != null) {
                        if(seekInfo.mAPBtnType == 1) {
                            applyApButton.setVisibility(View.VISIBLE);
                            isApplyButtonShow = true;
                        }  else {
                            applyApButton.setVisibility(View.GONE);
                        }

                        if(seekInfo.mDGBtnType == 1) {
                            applyDgButton.setVisibility(View.VISIBLE);
                            isApplyButtonShow = true;
                        } else {
                            applyDgButton.setVisibility(View.GONE);
                        }
                    }
                    if(isApplyButtonShow) {
                        applyButton.setVisibility(View.VISIBLE);
                    } else {
                        applyButton.setVisibility(View.GONE);
                    }
                } else {
                    phoneIcon.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                }

                // Only the first tag of each list is shown; with no tags the image request is
                // cleared so a recycled row does not keep an old badge.
                if (seekQuote.sellerTags != null && seekQuote.sellerTags.size() > 0) {
                    ImageLoader2.load(getContext(), seekQuote.sellerTags.get(0), authIcon0);
                } else {
                    Glide.with(getContext()).clear(authIcon0);
                }
                if (seekQuote.saleTags != null && seekQuote.saleTags.size() > 0) {
                    ImageLoader2.load(getContext(), seekQuote.saleTags.get(0), authIcon1);
                } else {
                    Glide.with(getContext()).clear(authIcon1);
                }

                // The company name is shown only for quotes with a positive partnerId.
                if (seekQuote.partnerId <= 0) {
                    enterpriseName.setVisibility(View.GONE);
                } else {
                    enterpriseName.setVisibility(View.VISIBLE);
                    enterpriseName.setText(seekQuote.userCorpName);
                }

                // Listeners are reset on every bind so they always report the quote now in this
                // row, and they are set even when the buttons are hidden.
                phoneIcon.setOnClickListener(v -> {
                    if (actionListener != null) {
                        actionListener.onContact(seekQuote);
                    }
                });
                applyDgButton.setOnClickListener(v -> {
                    if (actionListener != null) {
                        actionListener.onDepositClick(seekQuote.quoteId);
                    }
                });
                applyApButton.setOnClickListener(v -> {
                    if (actionListener != null) {
                        actionListener.onLoanClick(seekQuote.quoteId);
                    }
                });
            }
        }

    }

    /**
     * Implemented by the hosting screen; contact and logistics receive the whole quote, while
     * deposit and loan receive only its id.
     */
    public interface OnQuoteActionListener {
        void onContact(SeekQuote quote);

        void onDepositClick(long quoteId);

        void onLoanClick(long quoteId);

        void onLogisticsCall(SeekQuote quote);
    }
}
