/*
 * Shows selectable report labels as rows with a text and a checkbox. Each row writes its checked
 * state back into its LabelData's selected flag, so the caller reads the user's choices from those
 * same objects.
 */
package com.lorrenix.bentley.seek.ui.seekdetail.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.LabelData;

import java.util.List;

public class ReportListAdapter extends RecyclerArrayAdapter<LabelData> {

    public ReportListAdapter(Context context, List<LabelData> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportViewHolder(parent,R.layout.seek_item_report_list);
    }


    static class ReportViewHolder extends BaseViewHolder<LabelData> {

        TextView reportText;
        CheckBox checkBox;

        private void bindViews(View view) {
            reportText = (TextView) view.findViewById(R.id.report_str_tv);
            checkBox = (CheckBox) view.findViewById(R.id.report_cb);
        }

        public ReportViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            bindViews(itemView);
        }

        /**
         * The old checkbox listener is removed before setChecked. Otherwise, restoring state on a
         * recycled row would fire the listener of the previous item and overwrite that item's
         * flag. Tapping anywhere on the row toggles the box and the flag together, and the new
         * listener keeps the flag in sync when the box itself is tapped.
         */
        @Override
        public void setData(final LabelData data) {
            super.setData(data);
            reportText.setText(data.dataValue);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(data.selected);
            itemView.setOnClickListener(v -> {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    data.selected = false;
                } else {
                    checkBox.setChecked(true);
                    data.selected = true;
                }
            });
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> data.selected = isChecked);
        }
    }

}
