/*
 * Shows a list of AttrItem rows, each with a name and a value, in a RecyclerView. The adapter gets
 * each holder from the optional AttrItemFactory, falling back to the detail layout. On bind, if
 * the base adapter has an itemClickListener, the holder first receives a listener that reports the
 * row position, and then the item. The holder applies any styles set through its chained setters
 * and fills the texts. It shows the arrow only when a click listener is present, and the action
 * button only for an ActionItem that has a description.
 */
package com.lorrenix.bentley.seek.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.ActionItem;

public class SeekAttrAdapter extends BaseRecyclerAdapter {
    private SeekAttrItemVH.AttrItemFactory holderFactory;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only ever returns SeekAttrItemVH.
        bindItem((SeekAttrItemVH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SeekAttrAdapter(Context context, SeekAttrItemVH.AttrItemFactory factory) {
        super(context);
        holderFactory = factory;
    }

    public SeekAttrItemVH createItemHolder(ViewGroup parent, int viewType) {
        // With no factory the holder uses the one-argument constructor, so it gets the detail
        // layout and no custom styling.
        return holderFactory != null ? holderFactory.create(parent) : new SeekAttrItemVH(parent);
    }

    public void bindItem(SeekAttrItemVH vh, int position) {
        // The listener is set before setData because setData reads it to attach the row click and
        // to decide whether the arrow shows. The lambda captures the position at bind time.
        if (itemClickListener != null) {
            vh.setClickListener(view -> itemClickListener.onItemClick(position));
        }
        vh.setData((AttrItem) getItem(position));
    }

    public static final class SeekAttrItemVH extends BaseViewHolder<AttrItem> {
        /**
         * Either layout must contain the name and value ids; the arrow and button ids may be
         * absent, as setData checks those views for null.
         */
        public static final int DETAIL_LAYOUT = R.layout.seek_item_seek_detail_attr;
        public static final int PUBLISH_LAYOUT = R.layout.seek_item_seek_publish_attr;
        View arrowView;
        TextView nameView;
        TextView valueView;
        TextView buttonView;
        private View.OnClickListener clickListener;
        private int itemHeight;
        private int nameWidth;
        private float nameTextSize;
        private float valueTextSize;
        @ColorRes
        private int nameColor;
        @ColorRes
        private int valueColor;

        public SeekAttrItemVH(ViewGroup parent) {
            this(parent, DETAIL_LAYOUT);
        }

        public SeekAttrItemVH(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            // -99 marks height and width as unset, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) can
            // still be passed through the setters. Sizes and colors use -1 instead, and
            // applyStyles applies them only when positive.
            this.itemHeight = -99;
            this.nameWidth = -99;
            this.nameTextSize = -1;
            this.valueTextSize = -1;
            this.nameColor = -1;
            this.valueColor = -1;
            findViews(this.itemView);
        }

        private void findViews(View itemView) {
            nameView = itemView.findViewById(R.id.item_seek_attr_name);
            valueView = itemView.findViewById(R.id.item_seek_attr_value);
            arrowView = itemView.findViewById(R.id.item_seek_attr_right_arrow);
            buttonView = itemView.findViewById(R.id.item_seek_attr_btn);
        }

        public SeekAttrItemVH setItemHeight(int height) {
            itemHeight = height;
            return this;
        }

        public SeekAttrItemVH setNameWidth(int width) {
            nameWidth = width;
            return this;
        }

        public SeekAttrItemVH setNameTextSize(float nameTextSize) {
            this.nameTextSize = nameTextSize;
            return this;
        }

        public SeekAttrItemVH setValueTextSize(float valueTextSize) {
            this.valueTextSize = valueTextSize;
            return this;
        }

        public SeekAttrItemVH setNameColor(@ColorRes int nameColor) {
            this.nameColor = nameColor;
            return this;
        }

        /**
         * Like setNameColor, the value is read as a color resource id and resolved through
         * ContextCompat in applyStyles.
         */
        public SeekAttrItemVH setValueColor(int valueColor) {
            this.valueColor = valueColor;
            return this;
        }

        public SeekAttrItemVH setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Runs at the start of every setData, so a recycled holder reapplies its configured sizes
         * and colors. Text sizes go through TextView.setTextSize(float), which takes scaled
         * pixels.
         */
        private void applyStyles() {
            if (itemHeight != -99) {
                ViewGroup.LayoutParams params = this.itemView.getLayoutParams();
                params.height = itemHeight;
                this.itemView.setLayoutParams(params);
            }
            if (nameWidth != -99) {
                ViewGroup.LayoutParams params = nameView.getLayoutParams();
                params.width = nameWidth;
                nameView.setLayoutParams(params);
            }
            if (nameTextSize > 0) {
                nameView.setTextSize(nameTextSize);
            }
            if (valueColor > 0) {
                valueView.setTextColor(ContextCompat.getColor(getContext(), valueColor));
            }
            if (valueTextSize > 0) {
                valueView.setTextSize(valueTextSize);
            }
            if (nameColor > 0) {
                nameView.setTextColor(ContextCompat.getColor(getContext(), nameColor));
            }
        }

        @Override
        public final void setData(AttrItem item) {
            applyStyles();
            if (item != null) {
                valueView.setText(item.value);
                nameView.setText(item.name);
            }
            // The button starts hidden and only the ActionItem check below can show it, so a row
            // reused for a plain AttrItem hides the button again.
            boolean hideButton = true;
            if (clickListener != null) {
                this.itemView.setOnClickListener(clickListener);
            }
            if (arrowView != null) {
                // The arrow marks a tappable row, so its visibility follows whether a click
                // listener was supplied.
                arrowView.setVisibility(clickListener != null ? View.VISIBLE : View.GONE);
            }
            if (buttonView != null && (item instanceof ActionItem)
                    && !TextUtils.isEmpty(((ActionItem) item).description)) {
                hideButton = false;
                buttonView.setText(((ActionItem) item).description);
                buttonView.setOnClickListener(((ActionItem) item).clickListener);
            }
            if (buttonView != null) {
                buttonView.setVisibility(((!hideButton) ? View.VISIBLE : View.GONE));
            }
        }

        /**
         * Lets callers build holders with another layout, such as PUBLISH_LAYOUT, or with styling
         * chained through the setters before the holder is returned.
         */
        public interface AttrItemFactory {
            SeekAttrItemVH create(ViewGroup parent);
        }
    }
}
