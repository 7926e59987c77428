/*
 * Fills a FlexboxLayout with one inflated child per list item, keeping a holder list so that
 * repeated populate calls reuse existing children instead of inflating them again. setAdapter
 * stores the layout id, the items and the listener, then populates at once. populate trims surplus
 * children and holders, then for each position reuses or inflates a holder, lets the listener bind
 * it, and attaches its view only if the view has no parent yet. ViewHolder caches findViewById
 * lookups by id.
 */
package com.lorrenix.bentley.basic.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个半封装的FlexboxLayout
 * 内部的Item对应了一个Layout布局包装的View对象+绑定的业务数据
 * 可以自定义Adapter来装载Item布局到Flexbox中
 */
public class NestFullFlexboxLayout<T> extends FlexboxLayout {

    private LayoutInflater inflater;
    private List<T> items;
    private ItemListener<T> listener;
    private int layoutId;
    /**
     * Grows as views are inflated and is cut back in populate, but it is not cleared when the list
     * becomes empty; those holders are then reused and re-added on the next non-empty populate.
     */
    private List<ViewHolder> holders;

    public NestFullFlexboxLayout(Context context) {
        this(context, null);
    }

    public NestFullFlexboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestFullFlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        holders = new ArrayList<>();
    }


    /**
     * 设置Adapter，并立即填充视图内容
     *
     * @param layoutId 对应的子布局的LayoutId，一般为layout_xxx_item这种
     * @param items    具体的Item数据，T泛型
     * @param listener Item收听者，一般需要负责Item的绑定等之类的操作
     */
    public void setAdapter(int layoutId, List<T> items, ItemListener<T> listener) {
        this.layoutId = layoutId;
        this.items = items;
        this.listener = listener;
        populate();
    }


    /**
     * 填充视图内容
     */
    public void populate() {
        // A null or empty list removes every child and binds nothing.
        if (items == null || items.size() <= 0) {
            removeAllViews();
            return;
        }

        // 瘦身多余的布局
        if (items.size() < getChildCount()) {
            // Example: with 5 children and 3 items this removes children 3 and 4 (count 2) and
            // drops the last two holders.
            removeViews(items.size(), getChildCount() - (items.size()));
            while (holders.size() > items.size()) {
                holders.remove(holders.size() - 1);
            }

        }

        for (int i = 0; i < items.size(); i++) {
            ViewHolder holder;
            // 复用已有的ViewHolder，否则新建
            if (holders.size() - 1 >= i) {
                holder = holders.get(i);
            } else {
                // Inflating against this layout with attachToRoot false gives the view this
                // layout's layout params without adding it; it is added further down.
                View view = inflater.inflate(layoutId, this, false);
                holder = new ViewHolder(view);
                holders.add(holder);
            }

            if (listener != null) {
                // Binding runs for reused holders as well, so every populate rebinds every
                // position.
                listener.bindItem(i, items.size(), items.get(i), holder);
            }


            // Only a view without a parent is added, so reused children are not added twice and
            // onItemAdded fires only for newly attached views.
            if (holder.getItemView().getParent() == null) {
                addView(holder.getItemView());
                if (listener != null) {
                    listener.onItemAdded(i, holder);
                }
            }
        }
    }


    public interface ItemListener<T> {

        void bindItem(int position, int size, T item, ViewHolder holder);

        void onItemAdded(int position, ViewHolder holder);

    }

    /**
     * Lets a caller implement only bindItem, since onItemAdded here does nothing.
     */
    public abstract static class SimpleItemListener<T> implements ItemListener<T> {

        @Override
        public void onItemAdded(int position, ViewHolder holder) {

        }
    }

    public static class ViewHolder {
        private View itemView;
        private SparseArray<View> views;


        ViewHolder(View itemView) {
            this.itemView = itemView;
            views = new SparseArray<>();
        }

        /**
         * A missing id caches null, which reads as absent, so such an id is looked up again on
         * every call; the unchecked cast takes the type the caller expects.
         */
        public <T extends View> T findView(int resId) {
            // 缓存查找过的View
            View view = views.get(resId);
            if (view == null) {
                view = itemView.findViewById(resId);
                views.put(resId, view);
            }
            return (T) view;
        }

        public View getItemView() {
            return itemView;
        }

    }


}
