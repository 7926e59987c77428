/*
 * Lists units by name and, on a tap, closes itself and hands that unit to the listener. The list
 * and the listener are fixed at construction, and the adapter reads the list directly on each
 * bind.
 */
package com.lorrenix.bentley.finance.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.model.UnitInfo;

import java.util.List;

/**
 * 选择常用提车人
 */
public class UnitPickerDialog extends Dialog {

    public UnitPickerDialog(Context context, List<UnitInfo> units, OnUnitPickListener listener) {
        super(context);
        // The content view must be set before findViewById, which searches it.
        setContentView(R.layout.finance_dialog_unit_picker);
        RecyclerView recyclerView = findViewById(R.id.recycler_unit);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.finance_item_unit, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // row view.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                UnitInfo unit = units.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(unit.name);
                holder.itemView.setOnClickListener(v -> {
                    // dismiss runs before the callback, so the listener runs with the dialog
                    // already closing.
                    dismiss();
                    listener.onUnitPick(unit);
                });
            }

            @Override
            public int getItemCount() {
                // A null list gives zero rows, so onBindViewHolder never runs and never reads the
                // list.
                return units == null ? 0 : units.size();
            }
        });
    }

    public interface OnUnitPickListener {
        void onUnitPick(UnitInfo unitInfo);
    }
}
