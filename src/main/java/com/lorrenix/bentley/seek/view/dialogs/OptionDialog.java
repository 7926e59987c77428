/*
 * Bottom-sheet list dialog that shows labels and returns the chosen key and label. The constructor
 * flattens the ordered options map into two parallel structures: labels in insertion order, and
 * keys indexed by the same position. onCreate sets the title and builds a vertical RecyclerView
 * whose SelectAdapter holds the labels. Its item click handler looks up the key by position, calls
 * the listener and cancels. When valueColors is non-null, each row's text color is looked up
 * through its key.
 */
package com.lorrenix.bentley.seek.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 选项选择器
 */
public class OptionDialog<K> extends Dialog {

    /** 数据集-选项文本 */
    private ArrayList<String> labels = new ArrayList<>();
    /** 数据集-选项 key */
    private SparseArray<K> keys = new SparseArray<>();
    /** 标题 */
    private String title;
    /** 监听器 */
    private OnItemSelectListener<K> listener = null;

    /** 选项列表 */
    RecyclerView listView;
    /** 标题 */
    TextView titleView;

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        listView = (RecyclerView) findViewById(R.id.recycler_main);
    }

    /** 可选颜色信息（值，颜色） */
    private HashMap<K, Integer> valueColors;

    /**
     * 构造函数
     * @param context Context
     * @param title title
     * @param options options
     * @param listener listener
     */
    public OptionDialog(Context context, String title, LinkedHashMap<K, String> options, OnItemSelectListener<K> listener) {
        super(context, R.style.Dialog_Tip);

        this.title = title;
        this.listener = listener;

        // 根据 Hashmap 填充 list
        int i = 0;
        // Position i pairs a label with its key, and LinkedHashMap iterates in insertion order.
        // Example: {A→"Red", B→"Blue"} gives labels ["Red","Blue"] and keys {0:A, 1:B}, so tapping
        // row 1 reports B with "Blue".
        for (Map.Entry<K, String> entry : options.entrySet()) {
            labels.add(entry.getValue());
            keys.put(i, entry.getKey());
            i++;
        }
    }

    /**
     * 选项选择监听器
     * @param <K> Key
     */
    public interface OnItemSelectListener<K> {

        /**
         * 选项点击回调
         * @param key 选项key
         * @param label 选项label
         */
        void onItemSelected(K key, String label);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_select);
        bindViews();
        bindClickListeners();

        // An empty title hides the title view instead of showing blank text.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // The adapter field is assigned here and read by the click lambda below, so it is set
        // before any click can reach that lambda.
        adapter = new SelectAdapter(getContext());
        adapter.addItems(labels);
        adapter.setOnItemClickListener(position -> {
            // 回调选中的信息
            listener.onItemSelected(keys.get(position), String.valueOf(adapter.getItem(position)));
            cancel();
        });
        listView.setAdapter(adapter);

        // 禁用嵌套滚动
        listView.setNestedScrollingEnabled(false);

        DialogUtils.setBottomSheetStyle(this);
    }

    private SelectAdapter adapter; // 内部持有的数据适配器

    private void bindClickListeners() {
        findViewById(R.id.cancel).setOnClickListener(view -> dismissDialog());
    }

    /**
     * The cancel button closes the dialog without calling the listener.
     */
    void dismissDialog() {
        cancel();
    }

    /**
     * Inner class so it can read the dialog's keys and valueColors. Rows use BottomSelectDialog's
     * ViewHolder with the item_bottom_select layout.
     */
    private class SelectAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> {
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns a
            // BottomSelectDialog.ViewHolder.
            bindItemViewHolder((BottomSelectDialog.ViewHolder) holder, position);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        SelectAdapter(Context context) {
            super(context);
        }

        public BottomSelectDialog.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new BottomSelectDialog.ViewHolder(parent, R.layout.item_bottom_select);
        }

        public void bindItemViewHolder(BottomSelectDialog.ViewHolder holder, int pos) {
            holder.contentText.setText(items.get(pos));

            if (valueColors != null) {
                // The color goes row pos → keys.get(pos) → valueColors, and the value found is
                // passed to ContextCompat.getColor as a color resource id.
                int color = valueColors.get(keys.get(pos));
                holder.contentText.setTextColor(ContextCompat.getColor(getContext(), color));
            }

            // A new listener on each bind captures pos and hands it to the base adapter's
            // dispatchItemClick.
            holder.itemView.setOnClickListener(view -> dispatchItemClick(pos));
        }
    }
}
