/*
 * Backs a brand list grouped by the first letter of each brand, with sticky letter headers. Brands
 * can be checked, and in layout mode 1 single specs can also be toggled inside an expandable chip
 * area. Selection lives in selectedSpecs, keyed by brand id and holding the chosen spec ids; a
 * brand shows as checked exactly when its id is a key there. The constructor seeds the selection
 * and expanded state from the brands passed in. toggleBrand and toggleSpec edit the map,
 * onCheckChangedUI animates the expansion and refreshes the rows, and getSelectedBrands builds the
 * result from the current items.
 */
package com.lorrenix.bentley.seek.ui.receive;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BrandChooseListAdapter extends BaseRecyclerAdapter<Brand, RecyclerView.ViewHolder> implements StickyHeaderDecoration.IStickyHeaderAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = BrandChooseListAdapter.class.getSimpleName();

    /**
     * Both heights are converted from dp once, when the class loads. An expanded spec row is
     * collapsedHeight + extraHeight tall, and a collapsed one is collapsedHeight tall.
     */
    private static final int extraHeight = DensityUtils.dpToPx(40.0F);
    private static final int collapsedHeight = DensityUtils.dpToPx(45.0F);

    /**
     * Holds the position being bound while its checkbox is set from code, so the change listener
     * can ignore that one call. It is reset to -1 afterwards.
     */
    private volatile int bindingPosition = -1;

    // 布局模式
    // 0: 普通模式
    // 1: 带车型模式
    private int layoutMode = 0;

    // 选中的车型 K-品牌ID V-选中的车型列表
    private ConcurrentHashMap<Long, HashSet<Long>> selectedSpecs = new ConcurrentHashMap<>();
    // 带车型品牌是否处于展开状态
    private HashSet<Long> expandedBrands = new HashSet<>();
    /**
     * Posts the delayed list refresh used in onCheckChangedUI onto the main thread.
     */
    private Handler mainHandler;

    /**
     * @param selectedBrands 已经选中的品牌
     */
    public BrandChooseListAdapter(Context context, List<Brand> selectedBrands, int layoutMode) {
        super(context);

        // Each preselected brand gets its spec ids as its selected set, or an empty set if it has
        // none, and starts out expanded.
        if (selectedBrands != null && selectedBrands.size() > 0) {
            for (int i = 0; i < selectedBrands.size(); i++) {
                HashSet<Long> specIds = new HashSet<>();
                if (selectedBrands.get(i).specList != null && selectedBrands.get(i).specList.size() > 0) {
                    for (int j = 0; j < selectedBrands.get(i).specList.size(); j++) {
                        specIds.add(selectedBrands.get(i).specList.get(j).sepcId);
                    }
                }
                selectedSpecs.put(selectedBrands.get(i).brandId, specIds);

                expandedBrands.add(selectedBrands.get(i).brandId);
            }
        }

        this.layoutMode = layoutMode;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns one Brand per selected id found in items; duplicates are skipped through retMap, and
     * the order follows HashMap values, not the list order. Selected brands that are no longer in
     * items are left out. Each returned brand's specList is trimmed in place to the selected ids,
     * so the adapter's own items change too. For example, specs [1, 2, 3] with {2} selected
     * becomes [2].
     */
    public List<Brand> getSelectedBrands() {
        Map<Long, Brand> retMap = new HashMap<>();

        if (selectedSpecs.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (!selectedSpecs.containsKey(items.get(i).brandId) || retMap.containsKey(items.get(i).brandId)) {
                    continue;
                }
                retMap.put(items.get(i).brandId, items.get(i));

                if (items.get(i).specList != null && items.get(i).specList.size() > 0) {
                    for (int j = 0; j < items.get(i).specList.size(); j++) {
                        if (!selectedSpecs.get(items.get(i).brandId).contains(items.get(i).specList.get(j).sepcId)) {
                            // j steps back after each removal so the spec shifted into slot j is
                            // checked as well.
                            items.get(i).specList.remove(j);
                            j--;
                        }
                    }
                }
            }
        }

        return new ArrayList<>(retMap.values());
    }

    /**
     * Rows whose brandLetter starts with the same character share one sticky header; that
     * character's code is used as the header id.
     */
    @Override
    public long getHeaderId(int position) {
        Brand item = getItem(position);
        return item.brandLetter.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.item_letter_header_source, parent, false);
        return new LetterViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        Brand item = getItem(position);
        ((LetterViewHolder) holder).letterText.setText(item.brandLetter);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.seek_item_brand_choose, parent, false);
        BrandViewHolder2 holder2;

        switch (layoutMode) {
            case 1:
                holder2 = new SpecBrandViewHolder(view);
                break;
            default:
                holder2 = new BrandViewHolder2(view);
                break;
        }

        return holder2;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder1, final int position) {
        final BrandViewHolder2 holder = (BrandViewHolder2) holder1;

        final Brand item = getItem(position);

        holder.brandName.setText(item.brandName);

        // On the last row both the separator and the margin are hidden. A row followed by the same
        // letter shows the separator. A row that ends a letter group shows the bottom margin
        // instead, setting it apart from the next header.
        if (position + 1 >= getDataSize()) {
            holder.separator.setVisibility(View.INVISIBLE);
            holder.bottomMargin.setVisibility(View.GONE);
        } else {
            if (getItem(position + 1).brandLetter.equals(item.brandLetter)) {
                holder.separator.setVisibility(View.VISIBLE);
                holder.bottomMargin.setVisibility(View.GONE);
            } else {
                holder.separator.setVisibility(View.INVISIBLE);
                holder.bottomMargin.setVisibility(View.VISIBLE);
            }
        }

        // While the setChecked call below runs, bindingPosition equals position, so the listener
        // skips toggleBrand. Only later user changes toggle the brand.
        bindingPosition = position;
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (bindingPosition != position) {
                toggleBrand(holder, item);
            }
        });
        holder.checkBox.setChecked(selectedSpecs.containsKey(item.brandId));
        bindingPosition = -1;

        holder.itemLayout.setTag(item);
        ImageLoader2.load(getContext(), item.brandPic, R.color.white, holder.brandImage);

        if (holder1 instanceof SpecBrandViewHolder) {
            final SpecBrandViewHolder holder2 = (SpecBrandViewHolder) holder1;

            // A brand with no specs gets a fixed collapsed height, no arrow and no expand clicks.
            // The listeners are cleared because a recycled holder may still carry them from a spec
            // brand.
            if (item.specList == null || item.specList.size() <= 0) {
                holder2.expandIcon.setVisibility(View.GONE);
                holder2.specContainer.setVisibility(View.GONE);

                ViewGroup.LayoutParams collapsedParams = holder2.brandView.getLayoutParams();
                collapsedParams.height = collapsedHeight;
                holder2.brandView.setLayoutParams(collapsedParams);
                holder2.brandView.setOnClickListener(null);
                holder2.topBar.setOnClickListener(null);
            } else {
                holder2.expandIcon.setVisibility(View.VISIBLE);
                holder2.specContainer.setVisibility(View.VISIBLE);

                // The chips are rebuilt on every bind so that a recycled holder shows only this
                // brand's specs. A chip is selected when the brand has a key and that set holds
                // its spec id.
                holder2.specContainer.removeAllViews();
                for (int i = 0; i < item.specList.size(); i++) {
                    final Brand.BrandSpec spec = item.specList.get(i);
                    TextView specName = (TextView) LayoutInflater.from(getContext())
                            .inflate(R.layout.seek_item_brand_spec, holder2.specContainer, false);
                    specName.setText(spec.specName);
                    specName.setSelected(selectedSpecs.containsKey(item.brandId) && selectedSpecs.get(item.brandId).contains(spec.sepcId));
                    specName.setOnClickListener(v -> toggleSpec(holder2, item, spec));
                    holder2.specContainer.addView(specName);
                }

                ViewGroup.LayoutParams layoutParams = holder2.brandView.getLayoutParams();
                // expandedBrands decides the row height and the arrow angle: 0 degrees when
                // expanded, 90 when collapsed.
                if (expandedBrands.contains(item.brandId)) {
                    // 已展开
                    holder2.expandIcon.setRotation(0);
                    layoutParams.height = collapsedHeight + extraHeight;
                } else {
                    holder2.expandIcon.setRotation(90);
                    layoutParams.height = collapsedHeight;
                }
                holder2.brandView.setLayoutParams(layoutParams);

                ExpandClickListener clickListener = new ExpandClickListener(holder2, item);
                holder2.brandView.setOnClickListener(clickListener);
                holder2.topBar.setOnClickListener(clickListener);
            }

            // In spec mode a row click is cleared, so the brand is checked only through its
            // checkbox. The other mode lets a tap anywhere on the row toggle the brand.
            holder2.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(v -> toggleBrand(holder, item));
        }
    }

    /**
     * Checking a brand selects all of its specs, or an empty set if it has none. Unchecking
     * removes the key entirely.
     */
    private void toggleBrand(BrandViewHolder2 holder, final Brand item) {

        boolean isChecked;
        if (selectedSpecs.containsKey(item.brandId)) {

            isChecked = false;
            selectedSpecs.remove(item.brandId);
        } else {
            isChecked = true;

            HashSet<Long> specIds = new HashSet<>();
            if (item.specList != null && item.specList.size() > 0) {
                for (int i = 0; i < item.specList.size(); i++) {
                    specIds.add(item.specList.get(i).sepcId);
                }
            }
            selectedSpecs.put(item.brandId, specIds);
        }

        onCheckChangedUI(holder, item, isChecked);
    }

    /**
     * Removing the last selected spec unchecks the brand, and adding a spec to an unchecked brand
     * checks it with only that spec. Only those two cases go through onCheckChangedUI; other edits
     * just redraw. For example, with {5, 6} selected, tapping 6 leaves {5}, and tapping 5 next
     * removes the key.
     */
    private void toggleSpec(SpecBrandViewHolder holder, final Brand item, Brand.BrandSpec spec) {
        boolean needUiChange = false;
        boolean isChecked = false;
        if (selectedSpecs.containsKey(item.brandId)) {
            if (selectedSpecs.get(item.brandId).contains(spec.sepcId)) {
                // 删
                selectedSpecs.get(item.brandId).remove(spec.sepcId);
                if (selectedSpecs.get(item.brandId).size() == 0) {
                    // 这里需要改变UI
                    needUiChange = true;

                    selectedSpecs.remove(item.brandId);
                }
            } else {
                // 增
                selectedSpecs.get(item.brandId).add(spec.sepcId);
            }
        } else {
            // 新增
            needUiChange = true;
            isChecked = true;

            HashSet<Long> specIds = new HashSet<>();
            specIds.add(spec.sepcId);
            selectedSpecs.put(item.brandId, specIds);
        }

        if (needUiChange) {
            onCheckChangedUI(holder, item, isChecked);
        } else {
            notifyDataSetChanged();
        }
    }

    private void onCheckChangedUI(BrandViewHolder2 holder, Brand item, boolean isChecked) {
        // In spec mode, newly checking a collapsed brand that has specs starts the expand
        // animation. The list refresh then waits 320 ms, just after the 300 ms animation, so the
        // rebind that sets the height from expandedBrands does not cut it short.
        if (holder instanceof SpecBrandViewHolder) {
            Logger.verbose(TAG, "onCheckChangedUI----------isChecked:" + isChecked);
            boolean needDelay = false;

            // Only a newly checked, collapsed brand with specs expands automatically. Unchecking
            // never collapses a brand.
            if (isChecked && item.specList != null && item.specList.size() > 0
                    && !expandedBrands.contains(item.brandId)) {
                expandedBrands.add(item.brandId);

                // 需要延迟刷新列表
                needDelay = true;

                // 展开动画
                SpecBrandViewHolder specHolder = (SpecBrandViewHolder) holder;
                animateExpand(specHolder);
            }

            // 延迟刷新列表
            if (needDelay) {
                mainHandler.postDelayed(this::notifyDataSetChanged, 320);
            } else {
                notifyDataSetChanged();
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 展开时返回true，否则都返回false
     */
    private boolean animateExpand(SpecBrandViewHolder holder) {
        // The direction comes from the current height: above collapsedHeight it collapses,
        // otherwise it expands. The same layoutParams object is updated on every frame.
        ViewGroup.LayoutParams layoutParams = holder.brandView.getLayoutParams();
        int from = layoutParams.height;
        int to;

        boolean isExpanded;

        if (layoutParams.height > collapsedHeight) {
            isExpanded = false;
            to = collapsedHeight;
        } else {
            isExpanded = true;
            to = collapsedHeight + extraHeight;
        }

        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            // Each animated height is clamped to the range from collapsedHeight to collapsedHeight
            // + extraHeight before it is applied.
            if (height <= collapsedHeight) {
                layoutParams.height = collapsedHeight;
            } else if (height >= collapsedHeight + extraHeight) {
                layoutParams.height = collapsedHeight + extraHeight;
            } else {
                layoutParams.height = height;
            }
            holder.brandView.setLayoutParams(layoutParams);
        });
        animator.start();

        // The arrow turns from its current angle toward 0 when expanding or 90 when collapsing,
        // over the same 300 ms. Each frame is clamped to 0–90.
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat(holder.expandIcon.getRotation(), isExpanded ? 0 : 90);
        rotateAnimator.setDuration(300);
        rotateAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        rotateAnimator.addUpdateListener(animation -> {
            float angle = (float) animation.getAnimatedValue();
            if (angle <= 0) {
                angle = 0;
            } else if (angle >= 90) {
                angle = 90;
            }
            holder.expandIcon.setRotation(angle);
        });
        rotateAnimator.start();

        return isExpanded;
    }

    /**
     * Holder for the sticky header row, which shows one brand letter.
     */
    static class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView letterText;

        private void bindViews(View view) {
            letterText = (TextView) view.findViewById(R.id.letter);
        }

        LetterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }

    /**
     * Row fields shared by both layout modes; layoutMode 0 uses this class as it is.
     */
    static class BrandViewHolder2 extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        ImageView brandImage;
        TextView brandName;
        ImageView separator;
        View bottomMargin;
        View itemLayout;

        BrandViewHolder2(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.cb);
            brandImage = (ImageView) view.findViewById(R.id.img);
            brandName = (TextView) view.findViewById(R.id.name);
            separator = (ImageView) view.findViewById(R.id.sep);
            bottomMargin = view.findViewById(R.id.margin);
            itemLayout = view.findViewById(R.id.item_layout);
        }
    }

    /**
     * Both bindViews methods are private, so neither overrides the other. The super constructor
     * binds the shared fields, and this constructor then binds the spec views.
     */
    static class SpecBrandViewHolder extends BrandViewHolder2 {
        View brandView;

        // 箭头
        View expandIcon;

        // 上半部分，主要用于捕获点击事件
        View topBar;

        // 车型容器
        FlexboxLayout specContainer;

        SpecBrandViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            brandView = view.findViewById(R.id.brand_view);
            expandIcon = view.findViewById(R.id.icon_spec_container);
            topBar = view.findViewById(R.id.brand_top);
            specContainer = (FlexboxLayout) view.findViewById(R.id.spec_container);
        }
    }

    /**
     * Toggles one brand's spec area when its top bar or brand view is clicked. It records the new
     * state in expandedBrands so that later binds keep the height and arrow.
     */
    private class ExpandClickListener implements View.OnClickListener {
        // 内联ViewHolder
        SpecBrandViewHolder holder;
        // 相应品牌
        Brand item;

        ExpandClickListener(SpecBrandViewHolder holder, Brand item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            boolean isExpanded = animateExpand(holder);
            if (isExpanded) {
                // 已展开
                holder.expandIcon.setRotation(0);
                expandedBrands.add(item.brandId);
            } else {
                holder.expandIcon.setRotation(90);
                expandedBrands.remove(item.brandId);
            }
        }
    }
}
