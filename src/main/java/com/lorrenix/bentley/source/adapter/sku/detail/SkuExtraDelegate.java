/*
 * Renders a single name/value property row for a PropertyDisplayItem. When the item reports
 * isConfig, a long press on the value copies the displayed text to the system clipboard, shows a
 * toast and sends a page event. For other items the long-press listener is cleared, so recycled
 * rows do not carry it over.
 */
package com.lorrenix.bentley.source.adapter.sku.detail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.sku.PropertyDisplayItem;

import java.util.List;

public class SkuExtraDelegate extends ActivityDelegate {

    SkuExtraDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        Marker marker = items.get(position);
        return marker instanceof PropertyDisplayItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ExtraViewHolder(parent);
    }

    @Override
    public void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder _holder) {
        // Declared final so the lambda may capture it, though the copied text is read from the
        // view rather than from the item.
        final PropertyDisplayItem item = (PropertyDisplayItem) items.get(position);
        ExtraViewHolder holder = (ExtraViewHolder) _holder;
        holder.titleText.setText(item.name);
        holder.contentText.setText(item.value);

        if (item.isConfig()) {
            holder.contentText.setOnLongClickListener(v -> {
                // getSystemService may return null, in which case the handler returns false and
                // the long press is not consumed.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Copies what the TextView currently shows, which is item.value as set above.
                    String text = ((TextView) v).getText().toString();
                    // 将内容放到系统剪贴板
                    ClipData clipData = ClipData.newPlainText("Copied Text", text);
                    clipboard.setPrimaryClip(clipData);
                    ToastUtils.show("已复制到剪切板");
                    sendPageEvent("search_cardetail_config_copy");
                    // Returning true consumes the long press, so it is not treated as unhandled.
                    return true;
                }
                return false;
            });
        } else {
            // Cleared explicitly because this holder may previously have bound a config item.
            holder.contentText.setOnLongClickListener(null);
        }
    }

    /**
     * Looks up the title and content views of source_delegate_sku_extra once per inflated row.
     */
    private static class ExtraViewHolder extends BaseViewHolder {

        TextView titleText;
        TextView contentText;

        ExtraViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_extra);

            titleText = itemView.findViewById(R.id.tv_title);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }



}
