/*
 * A dialog at the bottom of the screen listing strings in a RecyclerView, with an optional title
 * and optional per-item color resources. Every public constructor leads into the private one. It
 * sets the layout, pins the window to the bottom at full width, hides the title when it is empty
 * and makes the cancel view dismiss. Tapping a row dismisses first, then passes the row's adapter
 * position and text to the listener. Arrays are copied into a new list, but a List argument is
 * kept as given and read again whenever a row is bound or clicked.
 */
package com.lorrenix.bentley.basic.module.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的单选列表：可带标题，每项可带文字颜色；点击一项后关闭并回调该项的位置和文字
 */
public class BottomSelectDialog extends Dialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView contentText;

        /**
         * Inflates the row layout without attaching it, then finds its text view by the tv_content
         * id.
         */
        public ViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }

    private final List<String> items;
    /**
     * Color resource ids indexed by item position; when null or shorter than the list, the
     * remaining rows get no color set here.
     */
    private final int[] colors;
    private final OnItemSelectedListener listener;

    public BottomSelectDialog(Context context, String title, List<String> items, OnItemSelectedListener listener) {
        this(context, title, items, null, listener);
    }

    public BottomSelectDialog(Context context, String title, CharSequence[] items, OnItemSelectedListener listener) {
        this(context, title, toList(items), null, listener);
    }

    public BottomSelectDialog(Context context, @StringRes int title, @ArrayRes int items, OnItemSelectedListener listener) {
        // Resolves both resources, then reuses the CharSequence[] constructor, which copies the
        // array into a list.
        this(context, context.getString(title), context.getResources().getStringArray(items), listener);
    }

    public BottomSelectDialog(Context context, String[] items, int[] colors, OnItemSelectedListener listener) {
        // This form has no title, so the title view is hidden.
        this(context, null, toList(items), colors, listener);
    }

    private BottomSelectDialog(Context context, String title, List<String> items, int[] colors, OnItemSelectedListener listener) {
        super(context, R.style.BottomDialog);
        this.items = items;
        this.colors = colors;
        this.listener = listener;
        setContentView(R.layout.dialog_bottom_select);
        if (getWindow() != null) {
            // Bottom gravity and a MATCH_PARENT width make the window a full-width sheet at the
            // bottom of the screen.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        // TextUtils.isEmpty is true for both null and "", so either hides the title view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        RecyclerView list = findViewById(R.id.recycler_main);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new ItemAdapter());
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }

    private static List<String> toList(CharSequence[] items) {
        List<String> list = new ArrayList<>();
        for (CharSequence item : items) {
            // String.valueOf turns a null element into the text "null" instead of failing.
            list.add(String.valueOf(item));
        }
        return list;
    }

    private class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(parent, R.layout.item_bottom_select);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.contentText.setText(items.get(position));
            if (colors != null && position < colors.length) {
                holder.contentText.setTextColor(ContextCompat.getColor(getContext(), colors[position]));
            }
            holder.itemView.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    // The position is read at click time, not bind time, so it reflects moves made
                    // after the row was bound.
                    listener.onItemSelected(holder.getAdapterPosition(), items.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
