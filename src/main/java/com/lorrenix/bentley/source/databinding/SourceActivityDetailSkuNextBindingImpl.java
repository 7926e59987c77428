/*
 * Pushes five bound values into the sku detail layout: three list adapters, the skuData item and
 * the activity. Each setter stores its value, sets its own bit in mDirtyFlags and asks for a
 * rebind. executeBindings then takes and clears the flags and applies only the parts whose bits
 * are set. The banner goes to the superclass, and the other ten views are kept here as fields.
 */
package com.lorrenix.bentley.source.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.binding.RecyclerViewBindingAdapter;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.source.BR;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext;
import com.stx.xhb.androidx.XBanner;

/**
 * Shows the goods name, colours, prices and warehouse of skuData, the three lists, and sends the
 * two buttons to the activity.
 */
public class SourceActivityDetailSkuNextBindingImpl extends SourceActivityDetailSkuNextBinding {

    /**
     * Lists views that have ids but no binding expressions; the banner is stored in slot 1 of the
     * bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner, 1);
    }
    @NonNull
    private final TextView goodsNameText;
    @NonNull
    private final TextView colorText;
    @NonNull
    private final TextView sellPriceText;
    @NonNull
    private final TextView guidePriceText;
    @NonNull
    private final TextView warehouseText;
    @NonNull
    private final RecyclerView firstList;
    @NonNull
    private final RecyclerView secondList;
    @NonNull
    private final RecyclerView thirdList;
    @NonNull
    private final TextView adviserButton;
    @NonNull
    private final TextView contactButton;

    public SourceActivityDetailSkuNextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout is mapped into 12 slots: slot 0 is the root, slot 1 is the banner and slots 2
        // to 11 are the text views and lists below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private SourceActivityDetailSkuNextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (XBanner) bindings[1]);
        ((View) bindings[0]).setTag(null);
        this.goodsNameText = (TextView) bindings[2];
        this.colorText = (TextView) bindings[3];
        this.sellPriceText = (TextView) bindings[4];
        this.guidePriceText = (TextView) bindings[5];
        this.warehouseText = (TextView) bindings[6];
        this.firstList = (RecyclerView) bindings[7];
        this.secondList = (RecyclerView) bindings[8];
        this.thirdList = (RecyclerView) bindings[9];
        this.adviserButton = (TextView) bindings[10];
        this.contactButton = (TextView) bindings[11];
        // Slots 2 to 11 are the views that carry binding expressions; their tags are cleared after
        // they are fetched.
        for (int i = 2; i < 12; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets every bit that executeBindings tests, so the next pass rebinds all three lists,
            // the sku texts and both buttons.
            mDirtyFlags = 0x3fL;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is accepted through the id-based path, so callers must use the typed setters
        // below.
        return false;
    }

    /**
     * Shared by all five setters. The flag is ORed in under the lock, so marks from several
     * setters made before one pass add up instead of replacing each other.
     */
    private void dirty(long flag) {
        synchronized(this) {
            mDirtyFlags |= flag;
        }
        super.requestRebind();
    }

    @Override
    public void setFirstAdapter(@Nullable BaseRecyclerAdapter firstAdapter) {
        this.firstAdapter = firstAdapter;
        dirty(0x1L);
    }

    @Override
    public void setSecondAdapter(@Nullable BaseRecyclerAdapter secondAdapter) {
        this.secondAdapter = secondAdapter;
        dirty(0x2L);
    }

    @Override
    public void setThirdAdapter(@Nullable BaseRecyclerAdapter thirdAdapter) {
        this.thirdAdapter = thirdAdapter;
        dirty(0x4L);
    }

    @Override
    public void setSkuData(@Nullable DelegateSourceSkuNext.SkuNextItem skuData) {
        this.skuData = skuData;
        dirty(0x8L);
    }

    @Override
    public void setActivity(@Nullable DetailSkuNextActivity activity) {
        this.activity = activity;
        dirty(0x10L);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a setter that runs during this
            // pass sets a fresh bit for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            RecyclerViewBindingAdapter.bindRecyclerView(firstList, firstAdapter, false, false, (RecyclerView.LayoutManager) null);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            RecyclerViewBindingAdapter.bindRecyclerView(secondList, secondAdapter, false, false, (RecyclerView.LayoutManager) null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The third list gets true as the fourth argument, where the first two lists get
            // false.
            RecyclerViewBindingAdapter.bindRecyclerView(thirdList, thirdAdapter, false, true, (RecyclerView.LayoutManager) null);
        }
        // A null skuData skips this block, so the five texts keep whatever they showed before.
        if ((dirtyFlags & 0x8L) != 0 && skuData != null) {
            TextViewBindingAdapter.setText(goodsNameText, skuData.goodsName);
            // Joins the outer colour, the separator string and the inner colour. For example, "A",
            // separator S and "B" give "ASB"; a null name shows as "null", because Java string
            // concatenation does that.
            TextViewBindingAdapter.setText(colorText, skuData.outerColorName + colorText.getResources().getString(R.string.source_color_dot) + skuData.innerColorName);
            TextViewBindingAdapter.setText(sellPriceText, skuData.sellPriceStr);
            // The guide price is formatted by PriceFormatter.formatWan and placed after the prefix
            // resource string.
            TextViewBindingAdapter.setText(guidePriceText, guidePriceText.getResources().getString(R.string.source_sku_guid_price_first) + com.lorrenix.bentley.source.util.PriceFormatter.formatWan(skuData.guidePrice));
            TextViewBindingAdapter.setText(warehouseText, skuData.warehouseName);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listeners capture the activity held when this pass runs. A later setActivity
            // marks 0x10 again and installs new listeners, and while the activity is null both
            // buttons ignore clicks.
            final DetailSkuNextActivity target = activity;
            adviserButton.setOnClickListener(v -> {
                if (target != null) {
                    target.onAdviserClick();
                }
            });
            contactButton.setOnClickListener(v -> {
                if (target != null) {
                    target.onContactClick();
                }
            });
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this value with
     * 0x3f.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
