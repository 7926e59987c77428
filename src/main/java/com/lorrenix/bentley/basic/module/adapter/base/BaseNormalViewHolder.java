/*
 * ViewHolder base that inflates a layout against its parent and attaches a data binding to the
 * inflated view. It then hands that binding to subclasses through onBindingCreated.
 */
package com.lorrenix.bentley.basic.module.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public abstract class BaseNormalViewHolder<T, CB extends ViewDataBinding> extends BaseViewHolder<T> {

    protected Context context;

    protected CB binding;

    private BaseNormalViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        binding = DataBindingUtil.bind(itemView);
        // Called from the constructor, so subclass fields are not yet initialized when it runs.
        onBindingCreated(binding);
    }

    public BaseNormalViewHolder(@LayoutRes int layoutRes, @NonNull ViewGroup parent) {
        // Inflating with attachToRoot false gives the view the parent's layout params without
        // adding it. The RecyclerView attaches it later.
        this(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    protected abstract void onBindingCreated(CB binding);

}
