/*
 * Shows two action buttons, one for the guarantee order and one for the advance order, on a detail
 * page that only the owner of a seekType 1 item sees. The Object overrides cast the item to
 * SeekDetail and hand it to typed overloads. onViewCreated looks up the eight views once, and
 * bindData then sets each button's visibility, icon, title, colour and click handler from its
 * button-type code in item.mSeekInfoQuote. A click reaches the host only if the host implements
 * BidActionListener, and that is checked when the tap happens.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekDetail2;

public class DgApButtonsHolder extends InflatingView {

    /**
     * Callbacks for the two buttons. Each gets the tapped view and the order info object read from
     * the quote at bind time, passed on without a null check.
     */
    public interface BidActionListener extends Host {

        // 了解担保详情 的点击
        void onDetailDg(View v, SeekDetail2.SecureTransOrderInfo dgInfo);

        // 申请担保  的点击
        void onApplyDg(View v, SeekDetail2.SecureTransOrderInfo dgInfo);

        // 了解垫资详情 的点击
        void onDetailAp(View v, SeekDetail2.LoanOrderInfo apInfo);

        // 申请垫资  的点击
        void onApplyAp(View v, SeekDetail2.LoanOrderInfo apInfo);

    }

    /**
     * Guarantee button widgets. They are set only by bindViews, so they stay null until
     * onViewCreated has run.
     */
    View dgView;
    ImageView dgIcon;
    TextView dgTitle;
    TextView dgDesc;

    /**
     * Advance button widgets, looked up and used in the same way as the guarantee ones above.
     */
    View apView;
    ImageView apIcon;
    TextView apTitle;
    TextView apDesc;


    /**
     * A null item casts to null and accepts returns false for it. An item of any other type throws
     * ClassCastException here.
     */
    @Override
    public boolean shouldShow(Object item) {
        return accepts((SeekDetail) item);
    }

    @Override
    protected void bindData(Object item) {
        bindData((SeekDetail) item);
    }

    @Override
    protected int getLayoutRes(Object item) {
        return getLayoutRes((SeekDetail) item);
    }


    private void bindViews(View parent) {
        dgView = parent.findViewById(R.id.seek_detail_dg_view);
        dgIcon = parent.findViewById(R.id.seek_detail_dg_icon);
        dgTitle = parent.findViewById(R.id.seek_detail_dg_title);
        dgDesc = parent.findViewById(R.id.seek_detail_dg_desc);
        apView = parent.findViewById(R.id.seek_detail_ap_view);
        apIcon = parent.findViewById(R.id.seek_detail_ap_icon);
        apTitle = parent.findViewById(R.id.seek_detail_ap_title);
        apDesc = parent.findViewById(R.id.seek_detail_ap_desc);
    }

    public DgApButtonsHolder(@NonNull Context context, @NonNull ViewGroup container, Host host) {
        super(context, container, host);
    }

    /**
     * Returns the same layout whatever the item holds, so the item argument is not used.
     */
    protected int getLayoutRes(SeekDetail item) {
        return R.layout.seek_activity_seek_detail_dg_ap_ui;
    }

    /**
     * bindData writes to the fields set here without checking them, so it depends on this lookup
     * having run first.
     */
    @Override
    protected void onViewCreated(Context context, @NonNull View inflatedView) {
        super.onViewCreated(context, inflatedView);
        bindViews(inflatedView);
    }

    /**
     * If mSeekInfoQuote is null, nothing is touched and the views keep their state from the last
     * bind. Both description texts are set whatever the button types are.
     */
    protected void bindData(SeekDetail item) {
        SeekDetail2 seekInfoQuote = item.mSeekInfoQuote;
        if (seekInfoQuote != null) {
            dgDesc.setText(seekInfoQuote.mDGOrderDesc);
            apDesc.setText(seekInfoQuote.mAPOrderDesc);
            // Read into a local so each click lambda sends the order info captured at this bind.
            SeekDetail2.SecureTransOrderInfo dgOrderInfo = seekInfoQuote.mDGOrderInfo;
            // 按钮类型为 2 时隐藏该按钮
            if (seekInfoQuote.mDGBtnType == 2) {
                dgView.setVisibility(View.GONE);
            } else {
                dgView.setVisibility(View.VISIBLE);
            }

            // Type 1 offers "apply", type 3 offers "see details", and type 4 shows a greyed
            // "already applied" state with no click. Only type 2 hides the button (see above).
            switch (seekInfoQuote.mDGBtnType) {
                case 1:
                    dgIcon.setImageResource(R.drawable.seek_detail_dg_icon);
                    // Type 1 reads its title from a string resource, while types 3 and 4 use
                    // literal text.
                    dgTitle.setText(AppContext.getApplication().getResources().getString(R.string.seek_apply_dg));
                    dgTitle.setTextColor(AppContext.getApplication().getResources().getColor(R.color.black_373737));
                    dgView.setOnClickListener(v2 -> {
                        if (host instanceof BidActionListener) {
                            ((BidActionListener) host).onApplyDg(v2, dgOrderInfo);
                        }
                    });
                    break;
                case 3:
                    dgIcon.setImageResource(R.drawable.seek_detail_dg_icon);
                    dgTitle.setText("了解担保详情");
                    dgTitle.setTextColor(AppContext.getApplication().getResources().getColor(R.color.black_373737));
                    dgView.setOnClickListener(v2 -> {
                        if (host instanceof BidActionListener) {
                            ((BidActionListener) host).onDetailDg(v2, dgOrderInfo);
                        }
                    });
                    break;
                case 4:
                    dgIcon.setImageResource(R.drawable.seek_detail_dg_icon_grey);
                    dgTitle.setText("已申请担保");
                    dgTitle.setTextColor(AppContext.getApplication().getResources().getColor(R.color.grey_AFAFAF));
                    // Clearing the listener matters because a view rebound from type 1 or 3 would
                    // otherwise keep its old handler.
                    dgView.setOnClickListener(null);
                    break;
                case 2:
                // An unknown code leaves the button visible with whatever icon, title and listener
                // it had before. Type 2 changes nothing here because the view is already hidden.
                default:
                    break;
            }

            // The advance button follows the same type codes and steps as the guarantee button.
            SeekDetail2.LoanOrderInfo apOrderInfo = seekInfoQuote.mAPOrderInfo;
            // 按钮类型为 2 时隐藏该按钮
            if (seekInfoQuote.mAPBtnType == 2) {
                apView.setVisibility(View.GONE);
            } else {
                apView.setVisibility(View.VISIBLE);
            }

            switch (seekInfoQuote.mAPBtnType) {
                case 1:
                    apIcon.setImageResource(R.drawable.seek_detail_ap_icon);
                    apTitle.setText(AppContext.getApplication().getResources().getString(R.string.seek_apply_ap));
                    apTitle.setTextColor(AppContext.getApplication().getResources().getColor(R.color.black_373737));
                    apView.setOnClickListener(v2 -> {
                        if (host instanceof BidActionListener) {
                            ((BidActionListener) host).onApplyAp(v2, apOrderInfo);
                        }
                    });
                    break;
                case 3:
                    apIcon.setImageResource(R.drawable.seek_detail_ap_icon);
                    apTitle.setText("了解垫资详情");
                    apTitle.setTextColor(AppContext.getApplication().getResources().getColor(R.color.black_373737));
                    apView.setOnClickListener(v2 -> {
                        if (host instanceof BidActionListener) {
                            ((BidActionListener) host).onDetailAp(v2, apOrderInfo);
                        }
                    });
                    break;
                case 4:
                    apIcon.setImageResource(R.drawable.seek_detail_ap_icon_grey);
                    apTitle.setText("已申请垫资");
                    apTitle.setTextColor(AppContext.getApplication().getResources().getColor(R.color.grey_AFAFAF));
                    apView.setOnClickListener(null);
                    break;
                case 2:
                default:
                    break;

            }

        }
    }

    /**
     * The whole block is shown only when the item is non-null, owned by the viewer, has seekType 1
     * and has a quote, and at least one button type is not 2. For example, AP=2 with DG=1 shows
     * the block with only the guarantee button.
     */
    public boolean accepts(SeekDetail item) {
        return !(item == null || !item.isOwner() || item.seekType != 1
                // 只有当 mAPBtnType = 2 并且 mDGBtnType = 2 的时候, 隐藏该订单宝
                || item.mSeekInfoQuote == null
                || (item.mSeekInfoQuote.mAPBtnType == 2 &&  item.mSeekInfoQuote.mDGBtnType == 2));
    }

}
