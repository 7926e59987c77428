/*
 * Bottom-sheet dialog with a 3-column numeric keypad for the payment password; it stores no input
 * itself. Key presses go straight to the KeyListener passed to the constructor. A digit key calls
 * onDigit, and the delete key calls onDelete on a tap and onClear on a long press. The blank key
 * does nothing. KeyAdapter derives each cell's view type from its character in keys, and that type
 * picks both the inflated layout and which listeners are attached.
 */
package com.lorrenix.bentley.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.GridItemDecoration;
import com.lorrenix.bentley.pay.R;

/**
 *
 * 支付密码输入
 *
 */
public class PwdInputDialog extends Dialog {

    /**
     * Must be non-null: the adapter's click handlers call it without a null check.
     */
    private KeyListener listener;

    public PwdInputDialog(@NonNull Context context, KeyListener listener) {
        super(context, R.style.All_transparent_Dialog_Tip);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog_pwd_input);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_input);
        // Three columns over twelve keys give four rows: 1-3, 4-6, 7-9, then blank, 0 and delete.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridItemDecoration(0, DensityUtils.dpToPx(6)));
        KeyAdapter adapter = new KeyAdapter();
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);

        DialogUtils.setBottomSheetStyle(this);
    }

    public interface KeyListener {
        void onDigit(char digit);

        void onDelete();

        void onClear();
    }

    static class KeyViewHolder extends RecyclerView.ViewHolder {
        KeyViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class KeyAdapter extends RecyclerView.Adapter<KeyViewHolder> {

        // ' ' 为占位空键，'-' 为删除键
        private char[] keys = new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', ' ', '0', '-' };

        /**
         * Set through setOnItemClickListener before the adapter is attached; the click lambdas
         * read it only when tapped.
         */
        private KeyListener listener;

        @Override
        public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
            bindKey(holder, position);
        }

        @NonNull
        @Override
        public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createKeyHolder(parent, viewType);
        }

        public void setOnItemClickListener(KeyListener listener) {
            this.listener = listener;
        }

        @NonNull
        public KeyViewHolder createKeyHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            KeyViewHolder holder;
            switch (viewType) {
                case 1:
                    holder = new KeyViewHolder(
                        inflater.inflate(R.layout.pay_item_pwd_input_delete, parent, false));
                    break;
                case 2:
                    holder = new KeyViewHolder(
                        inflater.inflate(R.layout.pay_item_pwd_input_none, parent, false));
                    break;
                default:
                    holder = new KeyViewHolder(
                        inflater.inflate(R.layout.pay_item_pwd_input_normal, parent, false));
            }
            return holder;
        }

        public void bindKey(@NonNull KeyViewHolder holder, int position) {
            char key = keys[position];
            // Type 2 matches no case, so the blank key gets no text and no click listener.
            switch (getItemViewType(position)) {
                case 0:
                    // The cast requires the normal key layout's root view to be a TextView.
                    TextView tv = (TextView)holder.itemView;
                    tv.setText(String.valueOf(key));
                    // key is captured at bind time, so a recycled holder gets a listener for its
                    // new position.
                    holder.itemView.setOnClickListener(v -> listener.onDigit(key));
                    break;
                case 1:
                    holder.itemView.setOnClickListener(v -> listener.onDelete());
                    // Returning true consumes the long press, so clearing does not also trigger
                    // the tap's single delete.
                    holder.itemView.setOnLongClickListener(v -> {
                        listener.onClear();
                        return true;
                    });
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example: position 9 holds ' ' and gives type 2, position 10 holds '0' and gives type
            // 0, and position 11 holds '-' and gives type 1.
            char key = keys[position];
            if (key == '-') {
                return 1;
            }
            if (key == ' ') {
                return 2;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            // Always twelve cells, matching the fixed keys array.
            return keys.length;
        }
    }
}
