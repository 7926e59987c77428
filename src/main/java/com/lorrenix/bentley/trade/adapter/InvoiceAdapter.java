/*
 * Lists cars with their invoice state and lets the user open an existing invoice or add one. An
 * item with a non-null invoiceId shows its invoice title, a tag and a refill button with its own
 * color and background, and its row is tappable. An item without one hides the title and tag,
 * shows an add button, and ignores row taps. The button appears only when mode is 1. Both
 * listeners are optional and read at tap time, so they can be set at any point.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.InvoiceItem;

public class InvoiceAdapter extends BaseRecyclerAdapter<InvoiceItem, InvoiceAdapter.InvoiceViewHolder> {

    public interface OnInvoiceClickListener {
        void onInvoiceClick(InvoiceItem item);
    }

    public interface OnInvoiceAddClickListener {
        void onInvoiceAddClick(InvoiceItem item);
    }

    /**
     * 1 shows each row's add or refill button; any other value, including the default 0, hides it.
     */
    private int mode;
    private InvoiceAdapter.OnInvoiceClickListener invoiceClickListener;
    private InvoiceAdapter.OnInvoiceAddClickListener invoiceAddClickListener;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnInvoiceClickListener(InvoiceAdapter.OnInvoiceClickListener onInvoiceClickListener) {
        invoiceClickListener = onInvoiceClickListener;
    }

    public void setOnInvoiceAddClickListener(InvoiceAdapter.OnInvoiceAddClickListener onInvoiceAddClickListener) {
        invoiceAddClickListener = onInvoiceAddClickListener;
    }

    public InvoiceAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvoiceViewHolder(parent, R.layout.trade_item_invoice);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {

        InvoiceItem item = getItem(position);
        // The row listener is cleared for items without an invoice because holders are recycled;
        // otherwise a row that earlier showed an invoice would still open it.
        if (item.invoiceId == null) {
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(v -> {
                if (invoiceClickListener != null) invoiceClickListener.onInvoiceClick(item);
            });
        }

        // The add callback is built on each bind and handed to the holder, which attaches it only
        // in mode 1.
        holder.bind(item, mode, v -> {
            if (invoiceAddClickListener != null) invoiceAddClickListener.onInvoiceAddClick(item);
        });
    }

    static class InvoiceViewHolder extends BaseViewHolder<InvoiceItem> {

        private TextView uniqueCodeView = $(R.id.tv_car_unique);
        private TextView titleView = $(R.id.tv_title);
        private TextView tagView = $(R.id.tv_tag);
        private TextView addButton = $(R.id.btn_add);

        InvoiceViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
        }

        /**
         * Every branch sets both visibility and styling so nothing from a previous item survives
         * recycling; the title text is also blanked when hidden.
         */
        void bind(InvoiceItem item, int mode, View.OnClickListener onClickListener) {
            uniqueCodeView.setText(item.carUnique);
            if (item.invoiceId != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(item.invoiceTitle);
                tagView.setVisibility(View.VISIBLE);
                addButton.setText("重填");
                addButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_626262));
                addButton.setBackgroundResource(R.drawable.btn_bg_stroke_62);
            } else {
                titleView.setVisibility(View.GONE);
                titleView.setText("");
                tagView.setVisibility(View.GONE);
                addButton.setText("添加");
                addButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                addButton.setBackgroundResource(R.drawable.btn_bg_solid_ff8903);
            }

            if (mode == 1) {
                addButton.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(onClickListener);
            } else {
                addButton.setVisibility(View.GONE);
                addButton.setOnClickListener(null);
            }
        }
    }
}
