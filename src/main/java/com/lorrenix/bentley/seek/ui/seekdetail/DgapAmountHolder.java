/*
 * Renders one order summary card, either the advance order (mode 1) or the guarantee order (mode
 * 2), below the SeekDetailItemBase header. The mode given to the constructor decides the header
 * title, which order info accepts requires, and which branch bindOrderInfo takes. bindOrderInfo
 * fills the attribute rows through attrAdapter, sets the amount line and its button, and colours
 * the status text in headerRight. It puts one shared click listener on headerRight and the amount
 * button. That listener calls DgapActionListener with the order number in mode 2 or the detail URL
 * in mode 1.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekDetail2;
import com.lorrenix.bentley.seek.ui.common.SeekAttrAdapter;

import java.util.ArrayList;
import java.util.List;

public class DgapAmountHolder extends SeekDetailItemBase {

    /**
     * A guarantee click passes the order number, while an advance click passes the order's
     * detailUrl.
     */
    public interface DgapActionListener extends Host {
        void onDgOrderClick(View v, String dgOrderNo);

        void onApOrderClick(View v, String detailUrl);
    }
    View amountView;
    TextView amountText;
    TextView amountButton;

    /**
     * Created in onViewCreated, so bindOrderInfo can only run after the views exist.
     */
    private SeekAttrAdapter attrAdapter;

    // 1: 订单宝, 2: 担保交易
    private int mode;

    /**
     * Builds each attribute row with a wrap-content name column and the same dark colour for name
     * and value, giving compact label/value pairs.
     */
    private SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory
            attrItemFactory = (parent) -> new SeekAttrAdapter.SeekAttrItemVH(parent)
            .setValueTextSize(DensityUtils.dpToPx(22.0F))
            .setNameWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setNameTextSize(DensityUtils.pxToSp(14))
            .setValueTextSize(DensityUtils.pxToSp(14))
            .setNameColor(R.color.black_373737)
            .setValueColor(R.color.black_373737);

    @Override
    public boolean shouldShow(Object item) {
        return accepts((SeekDetail) item);
    }

    @Override
    protected void bindData(Object item) {
        bindOrderInfo((SeekDetail) item);
    }

    @Override
    protected int getLayoutRes(Object item) {
        return getLayoutRes((SeekDetail) item);
    }

    private void bindViews(View parent) {
        amountView = parent.findViewById(R.id.seek_detail_dgap_amount_view);
        amountText = parent.findViewById(R.id.seek_detail_dgap_amount_tv);
        amountButton = parent.findViewById(R.id.seek_detail_dgap_amount_btn);
    }

    /**
     * The mode is fixed for the holder's lifetime, so one page needs one instance for each mode.
     */
    public DgapAmountHolder(@NonNull Context context, @NonNull ViewGroup container, Host host, int mode) {
        super(context, container, host);
        this.mode = mode;
    }

    protected int getLayoutRes(SeekDetail item) {
        return R.layout.seek_activity_seek_detail_item_dgap;
    }

    @Override
    protected void onViewCreated(Context contaxt, @NonNull View inflatedView) {
        super.onViewCreated(contaxt, inflatedView);
        bindViews(inflatedView);
        // Mode 0 or any other value leaves the header title as the layout set it.
        switch (mode) {
            case 2:
                headerTitle.setText("担保交易");
                break;
            case 1:
                headerTitle.setText("订单宝");
                break;
            case 0:
            default:
        }
        // Adds 8dp of padding above and below the attribute list.
        int padding = DensityUtils.dpToPx(8.0F);
        recyclerView.setPadding(0, padding, 0, padding);
        attrAdapter = new SeekAttrAdapter(contaxt, attrItemFactory);
        recyclerView.setAdapter(attrAdapter);

        // headerRight is always visible, and bindOrderInfo later replaces this orange colour
        // according to the order status.
        headerRight.setVisibility(View.VISIBLE);
        headerRight.setTextColor(
                ContextCompat.getColor(contaxt, R.color.orange_FF8903));

    }

    /**
     * Dereferences mSeekInfoQuote without a check, which relies on accepts having rejected items
     * with no quote.
     */
    protected void bindOrderInfo(SeekDetail item) {
        SeekDetail2.SecureTransOrderInfo dgInfo = item.mSeekInfoQuote.mDGOrderInfo;
        SeekDetail2.LoanOrderInfo apInfo = item.mSeekInfoQuote.mAPOrderInfo;

        List<AttrItem> items = new ArrayList<>();
        View.OnClickListener clickListener = null;
        String buttonText = "";
        if (mode == 2) {
            // A missing order info returns at once, leaving the previous binding on screen,
            // including its click listeners.
            if (dgInfo == null) {
                return;
            }
            // Captures dgInfo, so a click sends the order number of the order bound at this point.
            clickListener = v -> {
                if (host instanceof DgapActionListener) {
                    ((DgapActionListener) host).onDgOrderClick(v, dgInfo.mDGOrderNo);
                }
            };

            // An empty amount hides the amount line and leaves buttonText empty, which also hides
            // the button further down.
            if (TextUtils.isEmpty(dgInfo.mDGOrderAmount)) {
                amountView.setVisibility(View.GONE);
            } else {
                amountView.setVisibility(View.VISIBLE);
                amountText.setText("合同总额:" + dgInfo.mDGOrderAmount);
                ArrayList<String> btnDescList = dgInfo.secureTransOrderBtnDescList;
                // Only the first description becomes the button label. A null or empty list leaves
                // the button hidden.
                if (btnDescList != null && btnDescList.size() > 0) {
                    buttonText = btnDescList.get(0);
                }
            }

            // Guarantee statuses 3 and 4 are shown in orange, and every other status in grey.
            if (dgInfo.mDGOrderStatus == 3 || dgInfo.mDGOrderStatus == 4) {
                headerRight.setTextColor(AppContext.getApplication().getResources().getColor(R.color.orange_FF8903));
            } else {
                headerRight.setTextColor(AppContext.getApplication().getResources().getColor(R.color.black_626262));
            }
            headerRight.setText(dgInfo.mDGOrderStatusDesc);

            items.add(new AttrItem("订单编号:", dgInfo.mDGOrderNo, false));
            items.add(new AttrItem("供应商:", dgInfo.mDGOrderSupplierName, false));
            items.add(new AttrItem("创建时间:", dgInfo.mDGOrderCreateTime, false));

        } else if (mode == 1) {
            if (apInfo == null) {
                return;
            }
            clickListener = v -> {
                if (host instanceof DgapActionListener) {
                    ((DgapActionListener) host).onApOrderClick(v, apInfo.detailUrl);
                }
            };

            if (TextUtils.isEmpty(apInfo.mAPOrderAmount)) {
                amountView.setVisibility(View.GONE);
            } else {
                amountView.setVisibility(View.VISIBLE);
                amountText.setText("合同总额:" + apInfo.mAPOrderAmount);
                ArrayList<String> btnDescList = apInfo.loanOrderBtnDescList;
                if (btnDescList != null && btnDescList.size() > 0) {
                    buttonText = btnDescList.get(0);
                }
            }
            // For advance orders the orange statuses are 100 and 200, not 3 and 4.
            if (apInfo.mAPOrderStatus == 100 || apInfo.mAPOrderStatus == 200) {
                headerRight.setTextColor(AppContext.getApplication().getResources().getColor(R.color.orange_FF8903));
            } else {
                headerRight.setTextColor(AppContext.getApplication().getResources().getColor(R.color.black_626262));
            }
            headerRight.setText(apInfo.mAPOrderStatusDesc);

            items.add(new AttrItem("订单编号:", apInfo.mAPOrderNo, false));
            // The supplier row is optional for advance orders, so there are two rows without it
            // and three with it. Guarantee orders always add it.
            if (!TextUtils.isEmpty(apInfo.mAPOrderStatusSupplierName)) {
                items.add(new AttrItem("供应商:", apInfo.mAPOrderStatusSupplierName, false));
            }
            items.add(new AttrItem("创建时间:", apInfo.mAPOrderCreateTime, false));
        }

        // The old rows are cleared before the new ones are added. The list is hidden only when no
        // branch ran, because both mode branches add at least two rows.
        attrAdapter.getItems().clear();
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            attrAdapter.addItems(items);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // The divider is inset 15dp on each side while the amount line shows, and runs full width
        // otherwise. The cast assumes the divider sits in a LinearLayout.
        LinearLayout.LayoutParams bottomLineLayoutParams = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
        if (amountView.getVisibility() == View.VISIBLE) {
            bottomLineLayoutParams.leftMargin = DensityUtils.dpToPx(15.0F);
            bottomLineLayoutParams.rightMargin = DensityUtils.dpToPx(15.0F);
        } else {
            bottomLineLayoutParams.leftMargin = 0;
            bottomLineLayoutParams.rightMargin = 0;
        }
        bottomLine.setLayoutParams(bottomLineLayoutParams);

        if (TextUtils.isEmpty(buttonText)) {
            amountButton.setVisibility(View.GONE);
        } else {
            amountButton.setVisibility(View.VISIBLE);
            amountButton.setText(buttonText);
        }


        // The same listener goes on both targets. In any other mode it is null, which clears both
        // targets.
        headerRight.setOnClickListener(clickListener);
        amountButton.setOnClickListener(clickListener);
    }

    /**
     * The item must have seekType 1, a quote, and the order info that matches the mode. The owner
     * is not checked here.
     */
    public boolean accepts(SeekDetail item) {
        if (mode == 2) {
            return !(item == null || item.seekType != 1 || item.mSeekInfoQuote == null
                    || item.mSeekInfoQuote.mDGOrderInfo == null);
        } else if (mode == 1) {
            return !(item == null || item.seekType != 1 || item.mSeekInfoQuote == null
                    || item.mSeekInfoQuote.mAPOrderInfo == null);
        }
        return false;
    }
}
