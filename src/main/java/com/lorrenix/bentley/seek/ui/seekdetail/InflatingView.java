/*
 * Base for a lazily inflated piece of UI that adds itself to, or removes itself from, a parent
 * according to the data it gets. On the first call, show inflates the layout that getLayoutRes
 * picks for that data and calls onViewCreated once. It then either binds the data and attaches the
 * view, or detaches it, as shouldShow decides. Later calls reuse the same root view, so the layout
 * choice is fixed by the first data. release drops all three references, and nothing in the class
 * restores them.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 按数据inflate布局，并将其添加到parent或从parent中移除的视图基类。
 */
public abstract class InflatingView<T> {

    protected Context context;
    protected ViewGroup parent;
    protected View rootView;
    /**
     * Optional, stored for subclasses; the base class never reads it.
     */
    protected Host host = null;

    /**
     * 构造函数 <br/>
     * context和parent是必要的，其中parent进行inflate操作时必须 使用
     */
    public InflatingView(@NonNull Context context, @NonNull ViewGroup parent, Host host) {
        // Only context is checked here, because the inflater needs it. parent is stored as given.
        if (context == null) {
            throw new NullPointerException(this.getClass().getSimpleName() + "的构造函数中context不能为空");
        }
        this.host = host;
        this.context = context;
        this.parent = parent;
    }

    /**
     * 构造函数 <br/>
     * context和parent是必要的，其中parent进行inflate操作时必须 使用
     */
    public InflatingView(@NonNull Context context, @NonNull ViewGroup parent) {
        this(context, parent, null);
    }

    /**
     * 子类可重写，完成Inflate之后的处理，比如findViewById等操作。
     * 这里实现的通常是简单而且只做一次的操作（这是与bindData的区别）
     *
     * @param rootView 根布局View
     */
    protected void onViewCreated(Context context, View rootView) {
    }

    /**
     * 首次调用时inflate视图；若shouldShow为true，则填充数据并添加到parent，否则从parent移除
     */
    public final void show(T data) {
        inflateView(data);
        // bindData runs only on the visible path, so data that is hidden is never bound.
        if (shouldShow(data)) {
            bindData(data);
            setAttached(true);
        } else {
            setAttached(false);
        }
    }

    /**
     * By default every data is shown. Subclasses override this to hide themselves.
     */
    public boolean shouldShow(T data) {
        return true;
    }

    /**
     * 根据数据，判断类型返回需要inflate的layout
     */
    protected abstract int getLayoutRes(T data);

    /**
     * 实现这里，以填充数据到UI上，尽量不要出现findViewById等操作
     */
    protected abstract void bindData(T data);

    /**
     * 释放context、parent和rootView，
     * 防止这里出现内存泄漏
     */
    public final void release() {
        context = null;
        parent = null;
        rootView = null;
    }

    private void inflateView(T data) {
        if (rootView == null) {
            // Inflating against parent gives the right layout params, and attachToRoot false
            // leaves adding to setAttached.
            rootView = LayoutInflater.from(context).inflate(getLayoutRes(data), parent, false);
            if (rootView != null) {
                onViewCreated(context, rootView);
            }
        }
    }

    /**
     * 根据attach将rootView添加到parent或从parent移除，
     * 已添加时不会重复添加
     */
    private void setAttached(boolean attach) {
        // Does nothing after release or if nothing was inflated.
        if (parent == null || rootView == null) {
            return;
        }

        synchronized (parent) {
            boolean viewAttached = false;
            // Scanning the children prevents a second addView of the same view, which Android
            // rejects for a view that already has a parent.
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) == rootView) {
                    viewAttached = true;
                    break;
                }
            }

            if (attach && !viewAttached) {
                // 如果需要attach并且没有attach，attach到parent上
                parent.addView(rootView);
            } else if (!attach && viewAttached) {
                parent.removeView(rootView);
            }
        }
    }

    /**
     * 使用InflatingView的宿主
     */
    public interface Host {
    }
}
