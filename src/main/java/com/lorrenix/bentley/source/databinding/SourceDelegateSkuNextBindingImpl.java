/*
 * Binds one SKU list card to a SkuNextItem, two nested list adapters and a SkuNextHolder. Each
 * setter stores its value, sets one bit in mDirtyFlags and asks for a rebind. executeBindings
 * later takes and clears those bits under the object lock and writes only the views whose inputs
 * changed. The item drives every text, the picture, the price block and the badge, while adapter
 * and specAdapter each feed one list. The holder is never drawn: onItemClick reads it, together
 * with the current item, when the row is tapped.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.source.R;

/**
 * Binds one SKU card: picture, goods name, colors, sell and guide price, adjustment badge,
 * warehouse line and two nested lists. Taps on container_layout_1 reach the holder through
 * onItemClick.
 */
public class SourceDelegateSkuNextBindingImpl extends SourceDelegateSkuNextBinding implements com.lorrenix.bentley.source.click.ViewClickListener.ClickCallback {

    /**
     * Both are null because the layout has no included layouts and no views looked up by id, so
     * mapBindings collects all 15 views by their binding tags alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView card_root;
    /**
     * Clickable row; the first binding pass attaches the container_layout listener to it.
     */
    @NonNull
    private final android.widget.LinearLayout container_layout_1;
    /**
     * Label shown before the guide price; its text depends on whether adjustType is 0.
     */
    @NonNull
    private final android.widget.TextView price_label;
    /**
     * executeBindings sets this view's text to adjustValueStr, but the only visibility it binds
     * for the badge is on rightFilterView.
     */
    @NonNull
    private final android.widget.TextView adjustText;
    /**
     * Receives sellPriceStr unchanged.
     */
    @NonNull
    private final android.widget.TextView mboundView12;
    /**
     * Icon shown only when warehouseName is non-empty.
     */
    @NonNull
    private final android.widget.ImageView mboundView13;
    /**
     * Receives the result of SessionHelper.maskPhone applied to warehouseName.
     */
    @NonNull
    private final android.widget.TextView mboundView14;
    /**
     * Loaded from topOnePic through bindImageUrl.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    /**
     * List fed by the adapter variable.
     */
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Shows both color names joined by the source_color_dot string.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * List fed by the specAdapter variable.
     */
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView param_recycler;
    /**
     * Visible only when PriceFormatter.isPositiveNumber accepts guidePrice.
     */
    @NonNull
    private final android.widget.LinearLayout price_block;
    @NonNull
    private final android.widget.TextView guidePriceText;
    /**
     * Its visibility is the badge rule worked out at the end of the item block in executeBindings.
     */
    @NonNull
    private final android.widget.LinearLayout rightFilterView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener container_layout;

    /**
     * Asks mapBindings for 15 slots, which matches indices 0 to 14 read by the private
     * constructor; a smaller count would make those reads fail.
     */
    public SourceDelegateSkuNextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SourceDelegateSkuNextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observed local fields, which is why onFieldChange never has anything to
        // handle.
        super(bindingComponent, root, 0
            );
        // Each view is cast from its binding index and its tag is cleared, because the tag was
        // needed only to locate the view.
        this.card_root = (androidx.cardview.widget.CardView) bindings[0];
        this.card_root.setTag(null);
        this.container_layout_1 = (android.widget.LinearLayout) bindings[1];
        this.container_layout_1.setTag(null);
        this.price_label = (android.widget.TextView) bindings[10];
        this.price_label.setTag(null);
        this.adjustText = (android.widget.TextView) bindings[11];
        this.adjustText.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.param_recycler = (androidx.recyclerview.widget.RecyclerView) bindings[6];
        this.param_recycler.setTag(null);
        this.price_block = (android.widget.LinearLayout) bindings[7];
        this.price_block.setTag(null);
        this.guidePriceText = (android.widget.TextView) bindings[8];
        this.guidePriceText.setTag(null);
        this.rightFilterView = (android.widget.LinearLayout) bindings[9];
        this.rightFilterView.setTag(null);
        setRootTag(root);
        // listeners
        this.container_layout = new com.lorrenix.bentley.source.click.ViewClickListener(this, 1);
        // Runs after every view and the listener are assigned, because the first pass fills all
        // views and installs the listener.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x10 instead of adding to them; every mask tested in executeBindings
     * includes 0x10, so this one bit redraws all views and reattaches the listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Stays true while any bit, from a setter or from invalidateAll, is waiting for
     * executeBindings to clear it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by BR id to the typed setter; a value of the wrong type throws ClassCastException
     * at the cast. Ids this layout does not declare return false, so callers can tell the value
     * was ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (com.lorrenix.bentley.source.BR.adapter == variableId) {
            setAdapter((com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter) variable);
        }
        else if (com.lorrenix.bentley.source.BR.item == variableId) {
            setSkuInfo((com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.SkuNextItem) variable);
        }
        else if (com.lorrenix.bentley.source.BR.holder == variableId) {
            setHolder((com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.SkuNextHolder) variable);
        }
        else if (com.lorrenix.bentley.source.BR.specAdapter == variableId) {
            setSpecAdapter((com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Like each setter here, stores the value first and then sets its bit under the lock (adapter
     * 0x1, item 0x2, holder 0x4, specAdapter 0x8), so a pass that starts afterwards sees both the
     * value and the bit.
     */
    @Override
    public void setAdapter(@Nullable com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.lorrenix.bentley.source.BR.adapter);
        super.requestRebind();
    }
    @Override
    public void setSkuInfo(@Nullable com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.SkuNextItem SkuInfo) {
        this.mSkuInfo = SkuInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.lorrenix.bentley.source.BR.item);
        super.requestRebind();
    }
    /**
     * Bit 0x4 schedules a pass, but no mask in executeBindings tests it; the holder matters only
     * when onItemClick runs.
     */
    @Override
    public void setHolder(@Nullable com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.SkuNextHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.lorrenix.bentley.source.BR.holder);
        super.requestRebind();
    }
    @Override
    public void setSpecAdapter(@Nullable com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter SpecAdapter) {
        this.mSpecAdapter = SpecAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.lorrenix.bentley.source.BR.specAdapter);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so no change notice ever reaches this method.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the flags inside the lock, so a setter called during the pass marks bits
     * for the next pass instead of losing them.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Member fields are read once into locals, so the whole pass works on one consistent set
        // of values.
        com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter adapter = mAdapter;
        com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.SkuNextItem skuInfo = mSkuInfo;
        java.lang.String skuInfoGoodsName = null;
        java.lang.String skuInfoGuidePrice = null;
        int skuInfoAdjustType = 0;
        boolean stringUtilsIsEmptySkuInfoWarehouseName = false;
        boolean stringUtilsIsEmptySkuInfoAdjustValueStrSkuInfoAdju = false;
        java.lang.String skuInfoAdjustValueStr = null;
        com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.SkuNextHolder holder = mHolder;
        long skuInfoAdjustValue = 0;
        java.lang.String skuInfoInnerColorNameJavaLangObjectOuterColorNm = null;
        java.lang.String skuInfoGuidePriceJavaLangObjectGuidPriceFirst = null;
        java.lang.String skuInfoInnerColorName = null;
        java.lang.String priceLabelText = null;
        java.lang.String skuInfoWarehouseNameJavaLangObjectWarehous = null;
        java.lang.String skuInfoWarehouseName = null;
        com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter specAdapter = mSpecAdapter;
        boolean procIsPositiveNumberSkuInfoGuidePriceStringUti = false;
        java.lang.String skuInfoOuterColorName = null;
        boolean longgreaterThanSkuInfoAdjustValue0 = false;
        java.lang.String javaLangObjectGuidPricePriceLabelJavaLangObjectSec = null;
        java.lang.String skuInfoTopOnePic = null;
        java.lang.String skuInfoSellPriceStr = null;

        // Mask 0x12 means the item changed or everything was invalidated; all values derived from
        // the item are computed only then.
        if ((dirtyFlags & 0x12L) != 0) {
            // With a null item the reads are skipped and keep their defaults of null and 0, and
            // those defaults flow into the formatters and views.
            if(skuInfo != null) {
                // read skuInfo.goodsName
                skuInfoGoodsName = skuInfo.goodsName;
                // read skuInfo.guidePrice
                skuInfoGuidePrice = skuInfo.guidePrice;
                // read skuInfo.adjustValueStr
                skuInfoAdjustValueStr = skuInfo.adjustValueStr;
                // read skuInfo.innerColorName
                skuInfoInnerColorName = skuInfo.innerColorName;
                // read skuInfo.topOnePic
                skuInfoTopOnePic = skuInfo.topOnePic;
                // read skuInfo.warehouseName
                skuInfoWarehouseName = skuInfo.warehouseName;
                // read skuInfo.adjustType
                skuInfoAdjustType = skuInfo.adjustType;
                // read skuInfo.sellPriceStr
                skuInfoSellPriceStr = skuInfo.sellPriceStr;
                // read skuInfo.outerColorName
                skuInfoOuterColorName = skuInfo.outerColorName;
            }


            // read PriceFormatter.isPositiveNumber(skuInfo.guidePrice)
            procIsPositiveNumberSkuInfoGuidePriceStringUti = com.lorrenix.bentley.source.util.PriceFormatter.isPositiveNumber(skuInfoGuidePrice);
            // read PriceFormatter.formatWan(skuInfo.guidePrice)
            javaLangObjectGuidPricePriceLabelJavaLangObjectSec = com.lorrenix.bentley.source.util.PriceFormatter.formatWan(skuInfoGuidePrice);
            // read StringUtils.isEmpty(skuInfo.adjustValueStr)
            stringUtilsIsEmptySkuInfoAdjustValueStrSkuInfoAdju = com.lorrenix.bentley.util.StringUtils.isEmpty(skuInfoAdjustValueStr);
            // read SessionHelper.maskPhone(skuInfo.warehouseName)
            skuInfoWarehouseNameJavaLangObjectWarehous = com.lorrenix.bentley.basic.service.session.SessionHelper.maskPhone(skuInfoWarehouseName);
            // read StringUtils.isEmpty(skuInfo.warehouseName)
            stringUtilsIsEmptySkuInfoWarehouseName = com.lorrenix.bentley.util.StringUtils.isEmpty(skuInfoWarehouseName);
            // read (skuInfo.adjustType == 0)
            boolean skuInfoAdjustTypeInt0 = skuInfoAdjustType == 0;
            // read (skuInfo.outerColorName) + (context.getResources().getString(R.string.source_color_dot))
            java.lang.String skuInfoOuterColorNameColorDot = (skuInfoOuterColorName) + (mboundView5.getResources().getString(R.string.source_color_dot));
        // Records which branch the adjustType test took in bits 0x40 and 0x20 of the local copy;
        // priceLabelText itself is chosen from the boolean directly.
        if((dirtyFlags & 0x12L) != 0) {
            if(skuInfoAdjustTypeInt0) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
            // read ((context.getResources().getString(R.string.source_sku_guid_price_first)) + (PriceFormatter.formatWan(skuInfo.guidePrice)))
            skuInfoGuidePriceJavaLangObjectGuidPriceFirst = ((guidePriceText.getResources().getString(R.string.source_sku_guid_price_first)) + (javaLangObjectGuidPricePriceLabelJavaLangObjectSec));
            // read (skuInfo.adjustType == 0) ? @string/source_sku_guid_price_second : @string/source_sku_guid_price_second_top
            priceLabelText = skuInfoAdjustTypeInt0 ? price_label.getResources().getString(R.string.source_sku_guid_price_second) : price_label.getResources().getString(R.string.source_sku_guid_price_second_top);
            // read (skuInfo.outerColorName + color dot) + (skuInfo.innerColorName)
            skuInfoInnerColorNameJavaLangObjectOuterColorNm = (skuInfoOuterColorNameColorDot) + (skuInfoInnerColorName);
        // Bit 0x100 marks a non-empty adjustValueStr and gates the read of adjustValue below; 0x80
        // marks the empty case.
        if((dirtyFlags & 0x12L) != 0) {
            if(stringUtilsIsEmptySkuInfoAdjustValueStrSkuInfoAdju) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
        }


        // adjustValue is read only when adjustValueStr is non-empty; for example, adjustValue 5
        // gives true, while 0 or any negative value gives false.
        if((dirtyFlags & 0x100L) != 0) {

                if(skuInfo != null) {
                    // read skuInfo.adjustValue
                    skuInfoAdjustValue = skuInfo.adjustValue;
                }


                // read (skuInfo.adjustValue) > (0)
                longgreaterThanSkuInfoAdjustValue0 = (skuInfoAdjustValue) > ((long) 0);
        }

        // Forces the badge flag to false when adjustValueStr is empty. The badge therefore needs
        // both a non-empty string and a positive value: a non-empty string with adjustValue 0
        // stays hidden, and one with 3 shows.
        if ((dirtyFlags & 0x12L) != 0) {
            if(stringUtilsIsEmptySkuInfoAdjustValueStrSkuInfoAdju) {
                    longgreaterThanSkuInfoAdjustValue0 = false;
            }
        }
        else {
                longgreaterThanSkuInfoAdjustValue0 = false;
        }

        // Only a full invalidation installs the listener; invalidateAll runs in the constructor,
        // so the row is clickable from the first pass onward.
        if ((dirtyFlags & 0x10L) != 0) {
            this.container_layout_1.setOnClickListener(container_layout);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.adjustText, skuInfoAdjustValueStr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.guidePriceText, skuInfoGuidePriceJavaLangObjectGuidPriceFirst);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, skuInfoSellPriceStr);
            // The icon follows whether a warehouse name is present, while mboundView14 always
            // receives the maskPhone result, even for an empty name.
            com.lorrenix.bentley.basic.binding.ViewBindingAdapter.bindVisible(this.mboundView13, !stringUtilsIsEmptySkuInfoWarehouseName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, skuInfoWarehouseNameJavaLangObjectWarehous);
            com.lorrenix.bentley.basic.binding.ViewBindingAdapter.bindImageUrl(this.mboundView2, skuInfoTopOnePic);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, skuInfoGoodsName);
            // Text is outerColorName, then the source_color_dot string, then innerColorName; Java
            // string concatenation writes a null name as the word null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, skuInfoInnerColorNameJavaLangObjectOuterColorNm);
            // guidePriceText has already received the source_sku_guid_price_first string followed
            // by formatWan of the same guidePrice that decides this block's visibility.
            com.lorrenix.bentley.basic.binding.ViewBindingAdapter.bindVisible(this.price_block, procIsPositiveNumberSkuInfoGuidePriceStringUti);
            // Uses source_sku_guid_price_second when adjustType is 0 and
            // source_sku_guid_price_second_top for any other value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.price_label, priceLabelText);
            com.lorrenix.bentley.basic.binding.ViewBindingAdapter.bindVisible(this.rightFilterView, longgreaterThanSkuInfoAdjustValue0);
        }
        // Each list rebinds on its own bit or on full invalidation, so setting adapter leaves
        // param_recycler alone and setting specAdapter leaves mboundView3 alone.
        if ((dirtyFlags & 0x11L) != 0) {
            com.lorrenix.bentley.basic.binding.RecyclerViewBindingAdapter.bindRecyclerView(this.mboundView3, adapter, false, true, (androidx.recyclerview.widget.RecyclerView.LayoutManager) null);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            com.lorrenix.bentley.basic.binding.RecyclerViewBindingAdapter.bindRecyclerView(this.param_recycler, specAdapter, false, true, (androidx.recyclerview.widget.RecyclerView.LayoutManager) null);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // skuInfo
        com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.SkuNextItem skuInfo = mSkuInfo;
        // holder
        com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.SkuNextHolder holder = mHolder;
        // holder != null
        boolean holderJavaLangObjectNull = false;

        // sourceId is not checked because container_layout is the only listener this class
        // creates. The holder and item are read when the tap happens, so a holder set after
        // binding still receives the tap, and a null holder drops it.
        holderJavaLangObjectNull = (holder) != (null);
        if (holderJavaLangObjectNull) {
            // skuInfo may be null here and is passed on as is.
            holder.onGoodsClick(skuInfo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): skuInfo
        flag 2 (0x4L): holder
        flag 3 (0x8L): specAdapter
        flag 4 (0x10L): null
        flag 5 (0x20L): skuInfo.adjustType != 0
        flag 6 (0x40L): skuInfo.adjustType == 0
        flag 7 (0x80L): StringUtils.isEmpty(skuInfo.adjustValueStr)
        flag 8 (0x100L): !StringUtils.isEmpty(skuInfo.adjustValueStr)
    flag mapping end*/
}
