/*
 * Lists ParamEntry key/value pairs, one row per entry, with a key text and a value text.
 * onCreateViewHolder and onBindViewHolder hand off to the public create and bind methods, which
 * inflate the row layout and copy the entry's key and value into it.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.pay.ParamEntry;
import com.lorrenix.bentley.pay.R;

public class BalanceRecordDetailAdapter extends BaseRecyclerAdapter {

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindRecordViewHolder((RecordViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createRecordViewHolder(parent, viewType);
  }

  public BalanceRecordDetailAdapter(Context context) {
    super(context);
  }

  public RecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.pay_item_flow_detail_record, parent, false);

    return new RecordViewHolder(view);
  }

  public void bindRecordViewHolder(RecordViewHolder holder, int position) {
    // Items are stored untyped, so each one is cast here; an element of any other type fails with
    // a ClassCastException.
    ParamEntry entry = (ParamEntry) getItems().get(position);

    holder.keyView.setText(entry.key);
    holder.valueView.setText(entry.value);
  }

  static class RecordViewHolder extends RecyclerView.ViewHolder {
    TextView keyView;
    TextView valueView;

    /**
     * Both text views are looked up once per inflated row, so binding only has to set text.
     */
    public RecordViewHolder(View itemView) {
      super(itemView);
      keyView = itemView.findViewById(R.id.tv_record_key);
      valueView = itemView.findViewById(R.id.tv_record_value);
    }
  }
}
