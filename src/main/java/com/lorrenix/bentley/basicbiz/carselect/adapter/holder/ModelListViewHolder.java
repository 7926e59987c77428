/*
 * Wraps a selector button, a divider view and a nested vertical list of models in a single row.
 * The constructor fully prepares the nested RecyclerView: nested scrolling is turned off so the
 * outer list handles scrolling, a separator decoration is added, and it gets its own
 * SourceModelSubAdapter.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.adapter.SourceModelSubAdapter;

public class ModelListViewHolder extends BaseViewHolder{

    public TextView selectorButton;
    public View dividerLine;
    public SourceModelSubAdapter modelAdapter;
    public RecyclerView modelRecycler;

    public ModelListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_car_selector_model_list);
        selectorButton = itemView.findViewById(R.id.btn_model_selector);
        dividerLine = itemView.findViewById(R.id.view_line);
        modelRecycler = itemView.findViewById(R.id.recycler_model);
        // init recycler
        modelRecycler.setNestedScrollingEnabled(false);
        modelRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        modelRecycler.addItemDecoration(new SepMarginLeftLine());
        // Each holder builds its own sub-adapter, reached through the public modelAdapter field.
        modelAdapter = new SourceModelSubAdapter();
        modelRecycler.setAdapter(modelAdapter);
    }
}
