/*
 * Shows on-sale models followed by an optional, collapsible block of discontinued models.
 * Positions below models.size() are on-sale models. When there are discontinued models but they
 * are collapsed, one toggle button follows. When they are expanded, a hint row comes next, then
 * the discontinued models, then the button at the end. For example, 3 models and 2 discontinued,
 * expanded: 7 rows, with models at 0–2, the hint at 3, discontinued at 4–5 and the button at 6.
 * Collapsed, there are 4 rows with the button at 3. getModel and notifyModelClicked map positions
 * back to the right list using this layout.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.HeaderViewHolder;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.InvalidButtonViewHolder;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.InvalidHintViewHolder;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.ModelViewHolder;
import com.lorrenix.bentley.entry.domain.model.CarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型列表(可展开或隐藏停售车型)
 */

public class SourceModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderDecoration.IStickyHeaderAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, boolean isInvalid);
    }

    private List<CarModel> models = new ArrayList<>();
    private List<CarModel> invalidModels = new ArrayList<>();

    private boolean invalidShown = false;

    private OnItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    public HeaderViewHolder createHeaderHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((HeaderViewHolder) holder, position);
    }

    public void bindHeader(HeaderViewHolder holder, final int position) {

    }

    /**
     * A null list becomes empty. A non-null list is kept by reference, not copied.
     */
    public void setModels(List<CarModel> models) {
        if (models == null) {
            models = new ArrayList<>();
        }
        this.models = models;
        notifyDataSetChanged();
    }

    /**
     * When the discontinued list becomes empty, the block is reset to collapsed, so discontinued
     * models added later start hidden.
     */
    public void setInvalidModels(List<CarModel> invalidModels) {
        if (invalidModels == null) {
            invalidModels = new ArrayList<>();
        }
        this.invalidModels = invalidModels;
        if (this.invalidModels.size() == 0) {
            invalidShown = false;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    private boolean hasInvalidModels() {
        return invalidModels.size() > 0;
    }

    /**
     * Adds one row for the button, plus the hint and the discontinued models when expanded. With
     * no discontinued models, only the on-sale rows are counted.
     */
    @Override
    public int getItemCount() {
        if (hasInvalidModels()) {
            if (invalidShown) {
                return models.size() + invalidModels.size() + 2;
            }
            return models.size() + 1;
        }
        return models.size();
    }

    /**
     * Type 0 is a model row, 1 is the hint and 2 is the toggle button. Discontinued model rows
     * fall through to 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (hasInvalidModels()) {
            // 列表中包含 停售车型
            if (invalidShown) {
                // 展示停售车型
                if (position >= models.size()) {
                    // The hint sits at models.size(). Positions past the hint but before the
                    // button keep type 0, because they are discontinued models.
                    if (position == models.size()) {
                        // 停售车型提示
                        type = 1;
                    } else if (position >= models.size() + 1 + invalidModels.size()) {
                        // 展开/隐藏按钮
                        type = 2;
                    }
                }
            } else {
                // 隐藏停售车型 类型
                if (position >= models.size()) {
                    // 展开/隐藏按钮
                    type = 2;
                }
            }
        }
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Unknown types fall back to a model row.
        switch (viewType) {
            case 0:
                holder = new ModelViewHolder(parent);
                break;
            case 1:
                holder = new InvalidHintViewHolder(parent);
                break;
            case 2:
                holder = new InvalidButtonViewHolder(parent);
                break;
            default:
                holder = new ModelViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ModelViewHolder) {
            final ModelViewHolder viewHolder = (ModelViewHolder) holder;
            final CarModel car = getModel(position);
            viewHolder.nameText.setText(car.getName());
            viewHolder.priceText.setText(car.getAttr());
            viewHolder.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, car.hasNextLevel() ? R.drawable.icon_right_arrow : 0, 0);
            // Uses the position captured at bind time to work out which list was tapped.
            holder.itemView.setOnClickListener(v -> notifyModelClicked(position));
        } else if (holder instanceof InvalidButtonViewHolder) {
            final InvalidButtonViewHolder viewHolder = (InvalidButtonViewHolder) holder;
            // The label and selected state follow invalidShown. Tapping the button flips it and
            // redraws the list.
            viewHolder.invalidButtonText.setText(invalidShown ? "点击隐藏停售车型" : "点击选择停售车型");
            viewHolder.invalidButtonText.setSelected(invalidShown);
            holder.itemView.setOnClickListener(v -> toggleInvalidShown());
        } else if (holder instanceof InvalidHintViewHolder) {
            InvalidHintViewHolder viewHolder = (InvalidHintViewHolder) holder;
            viewHolder.invalidHintText.setText("以下为停售车型");
        }
    }

    /**
     * Positions beyond models.size() are turned into indexes into the discontinued list. With 3
     * on-sale models, position 4 becomes index 0 with isInvalid true. Position models.size() is
     * the hint or the button, which never reach this method.
     */
    private void notifyModelClicked(int position) {
        if (itemClickListener != null) {
            if (position > models.size()) {
                itemClickListener.onItemClick(position - models.size() - 1, true);
            } else {
                itemClickListener.onItemClick(position, false);
            }
        }
    }

    private void toggleInvalidShown() {
        invalidShown = !invalidShown;
        notifyDataSetChanged();
    }

    /**
     * Uses the same mapping as notifyModelClicked: on-sale rows map directly, and rows after the
     * hint map to position minus models.size() minus one.
     */
    private CarModel getModel(int position) {
        if (position > models.size()) {
            return invalidModels.get(position - models.size() - 1);
        }
        return models.get(position);
    }

    @Override
    public long getHeaderId(int position) {
        // The hint and button rows return -1, so they are not grouped with models.
        switch (getItemViewType(position)) {
            case 1:
                return -1;
            case 2:
                return -1;
            default:
                break;
        }
        CarModel m = getModel(position);
        // A modelId of -1 maps to group 1, -99 to group 2, and all others to group 3. Rows next to
        // each other with the same group share a sticky header.
        if (m.modelId == -1) {
            return 1;
        }
        if (m.modelId == -99) {
            return 2;
        }
        return 3;
    }

}
