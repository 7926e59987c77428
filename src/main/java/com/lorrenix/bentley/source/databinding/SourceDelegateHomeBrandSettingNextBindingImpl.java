/*
 * Binds one filter-bar item to five clickable rows (car type, price, car rule, province and
 * distance), each made of a label and an icon. setBrandSetting, or a change in any of the seven
 * observables the item holds, sets a bit in mDirtyFlags and requests a rebind. executeBindings
 * then takes and clears those bits, re-reads and re-registers only the observables whose bits are
 * set, and writes row visibility, label text and selected state. pageSize is a bit mask of visible
 * rows and selectedIndex a bit mask of highlighted rows. Each row uses one bit, and onItemClick
 * passes that same bit to the item's listener when the row is tapped.
 */
package com.lorrenix.bentley.source.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorrenix.bentley.basic.binding.ViewBindingAdapter;
import com.lorrenix.bentley.source.BR;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter;
import com.lorrenix.bentley.source.click.ViewClickListener;
import com.lorrenix.bentley.source.data.domain.a.FilterValue;

/**
 * Implements ViewClickListener.ClickCallback so that all five row click listeners call back into
 * onItemClick, each with the source id it was built with.
 */
public class SourceDelegateHomeBrandSettingNextBindingImpl extends SourceDelegateHomeBrandSettingNextBinding implements ViewClickListener.ClickCallback {

    /**
     * Both statics are null and are passed as-is to mapBindings, so the view array is filled only
     * from the layout's tagged views and not from any included layout or id-only lookup.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bit layout: 0x1 pageSize, 0x2 carType, 0x4 carRule, 0x8 selectedIndex, 0x10 province, 0x20
     * price, 0x40 distance, 0x80 a new item, 0x100 full rebind. Bits from 0x200 upward are only
     * ever set on the local copy inside executeBindings. The starting -1 is replaced by 0x100 when
     * the constructor calls invalidateAll, and every write here takes the lock on this.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout container;
    /**
     * row8, row2, row4, row16 and row1 are the clickable rows. The number in each name is the bit
     * that row uses in pageSize, in selectedIndex and in the value onItemClick reports: 8 car
     * type, 2 province, 4 distance, 16 price, 1 car rule.
     */
    @NonNull
    private final LinearLayout row8;
    @NonNull
    private final LinearLayout row2;
    @NonNull
    private final TextView provinceLabel;
    @NonNull
    private final ImageView provinceIcon;
    @NonNull
    private final LinearLayout row4;
    @NonNull
    private final TextView distanceLabel;
    @NonNull
    private final ImageView distanceIcon;
    @NonNull
    private final TextView carTypeLabel;
    @NonNull
    private final ImageView carTypeIcon;
    @NonNull
    private final LinearLayout row16;
    @NonNull
    private final TextView priceLabel;
    @NonNull
    private final ImageView priceIcon;
    @NonNull
    private final LinearLayout row1;
    @NonNull
    private final TextView carRuleLabel;
    @NonNull
    private final ImageView carRuleIcon;
    // listeners
    @Nullable
    private final View.OnClickListener carTypeClickListener;
    @Nullable
    private final View.OnClickListener distanceClickListener;
    @Nullable
    private final View.OnClickListener provinceClickListener;
    @Nullable
    private final View.OnClickListener carRuleClickListener;
    @Nullable
    private final View.OnClickListener priceClickListener;

    public SourceDelegateHomeBrandSettingNextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the size of the view array, matching the indices 0 to 15 that the private
        // constructor casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private SourceDelegateHomeBrandSettingNextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable slots, one for each localFieldId from 0 to 6 that
        // onFieldChange dispatches and executeBindings registers.
        super(bindingComponent, root, 7
        );
        this.container = (LinearLayout) bindings[0];
        // Each view has its tag cleared once it is captured, so no layout marker stays on the
        // view; the root is then tagged with this binding by setRootTag.
        this.container.setTag(null);
        this.row8 = (LinearLayout) bindings[1];
        this.row8.setTag(null);
        this.row2 = (LinearLayout) bindings[10];
        this.row2.setTag(null);
        this.provinceLabel = (TextView) bindings[11];
        this.provinceLabel.setTag(null);
        this.provinceIcon = (ImageView) bindings[12];
        this.provinceIcon.setTag(null);
        this.row4 = (LinearLayout) bindings[13];
        this.row4.setTag(null);
        this.distanceLabel = (TextView) bindings[14];
        this.distanceLabel.setTag(null);
        this.distanceIcon = (ImageView) bindings[15];
        this.distanceIcon.setTag(null);
        this.carTypeLabel = (TextView) bindings[2];
        this.carTypeLabel.setTag(null);
        this.carTypeIcon = (ImageView) bindings[3];
        this.carTypeIcon.setTag(null);
        this.row16 = (LinearLayout) bindings[4];
        this.row16.setTag(null);
        this.priceLabel = (TextView) bindings[5];
        this.priceLabel.setTag(null);
        this.priceIcon = (ImageView) bindings[6];
        this.priceIcon.setTag(null);
        this.row1 = (LinearLayout) bindings[7];
        this.row1.setTag(null);
        this.carRuleLabel = (TextView) bindings[8];
        this.carRuleLabel.setTag(null);
        this.carRuleIcon = (ImageView) bindings[9];
        this.carRuleIcon.setTag(null);
        setRootTag(root);
        // listeners
        carTypeClickListener = new ViewClickListener(this, 1);
        // Each row listener keeps the source id that onItemClick switches on: 1 car type, 2 price,
        // 3 car rule, 4 province, 5 distance. For example, a tap on row8 arrives as id 1 and is
        // reported as onSelected(8).
        distanceClickListener = new ViewClickListener(this, 5);
        provinceClickListener = new ViewClickListener(this, 4);
        carRuleClickListener = new ViewClickListener(this, 3);
        priceClickListener = new ViewClickListener(this, 2);
        // Runs last, after every view and listener field is assigned, because the rebind it
        // schedules reads all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x100 instead of OR-ing bits because every source mask tested in
                // executeBindings contains 0x100, so this one bit reruns every block. It is also
                // the only bit that attaches the click listeners.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x100 left by the constructor before
            // the first pass runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the brandSetting variable id is accepted; any other id leaves the binding untouched
        // and returns false.
        if (BR.brandSetting == variableId) {
            setBrandSetting((BrandSettingNextDelegateAdapter.BrandSettingNextItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBrandSetting(@Nullable BrandSettingNextDelegateAdapter.BrandSettingNextItem BrandSetting) {
        // The item is stored before the dirty bit is set. 0x80 is part of every source mask, so
        // all visibility, text and selection blocks rerun and each observable slot is
        // re-registered on the new item's fields. With a null item, every observable reads as
        // null: the rows are hidden and no row is selected.
        this.mBrandSetting = BrandSetting;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.brandSetting);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 pageSize, 1
        // carType, 2 carRule, 3 selectedIndex, 4 province, 5 price, 6 distance. Any other slot
        // returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeBrandSettingPageSize((ObservableInt) object, fieldId);
            case 1 :
                return onChangeBrandSettingCarType((ObservableField<FilterValue>) object, fieldId);
            case 2 :
                return onChangeBrandSettingCarRule((ObservableField<FilterValue>) object, fieldId);
            case 3 :
                return onChangeBrandSettingSelectedIndex((ObservableInt) object, fieldId);
            case 4 :
                return onChangeBrandSettingProvince((ObservableField<FilterValue>) object, fieldId);
            case 5 :
                return onChangeBrandSettingPrice((ObservableField<FilterValue>) object, fieldId);
            case 6 :
                return onChangeBrandSettingDistance((ObservableField<FilterValue>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBrandSettingPageSize(ObservableInt BrandSettingPageSize, int fieldId) {
        // Only the observable's whole-object change notice marks it dirty. Any other property id
        // returns false and causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 reruns the car type text block (mask 0x182) and its selected block (0x18a).
     */
    private boolean onChangeBrandSettingCarType(ObservableField<FilterValue> BrandSettingCarType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 reruns the car rule text block (0x184) and its selected block (0x18c).
     */
    private boolean onChangeBrandSettingCarRule(ObservableField<FilterValue> BrandSettingCarRule, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 is in all five selected masks (0x18a, 0x18c, 0x198, 0x1a8, 0x1c8) but in no text or
     * visibility mask, so a selection change leaves labels and row visibility as they are.
     */
    private boolean onChangeBrandSettingSelectedIndex(ObservableInt BrandSettingSelectedIndex, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 reruns the province text block (0x190) and its selected block (0x198).
     */
    private boolean onChangeBrandSettingProvince(ObservableField<FilterValue> BrandSettingProvince, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 reruns the price text block (0x1a0) and its selected block (0x1a8).
     */
    private boolean onChangeBrandSettingPrice(ObservableField<FilterValue> BrandSettingPrice, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 reruns the distance text block (0x1c0) and its selected block (0x1c8).
     */
    private boolean onChangeBrandSettingDistance(ObservableField<FilterValue> BrandSettingDistance, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while the
        // views are being written sets fresh bits and triggers another pass instead of being lost.
        // The local copy then collects derived bits from 0x200 upward, which record booleans that
        // later steps test.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BrandSettingNextDelegateAdapter.BrandSettingNextItem brandSetting = mBrandSetting;
        // Locals keep their null, false or 0 defaults when their block is skipped. The view writes
        // at the end test the same masks as the blocks that fill these locals, so an unchanged
        // output is not rewritten.
        ObservableInt brandSettingPageSize = null;
        boolean brandSettingPageSizeInt1 = false;
        boolean brandSettingPageSizeInt2 = false;
        boolean brandSettingPageSizeInt4 = false;
        boolean brandSettingPageSizeInt8 = false;
        boolean brandSettingPageSizeInt16 = false;
        boolean brandSettingSelectedIndexCarRule = false;
        boolean brandSettingSelectedIndexCarType = false;
        boolean brandSettingSelectedIndexProvince = false;
        boolean brandSettingSelectedIndexPrice = false;
        boolean brandSettingSelectedIndexDistance = false;
        ObservableField<FilterValue> brandSettingCarType = null;
        ObservableField<FilterValue> brandSettingCarRule = null;
        ObservableField<FilterValue> brandSettingProvince = null;
        ObservableField<FilterValue> brandSettingPrice = null;
        ObservableField<FilterValue> brandSettingDistance = null;
        FilterValue brandSettingCarTypeValue = null;
        FilterValue brandSettingCarRuleValue = null;
        FilterValue brandSettingProvinceValue = null;
        FilterValue brandSettingPriceValue = null;
        FilterValue brandSettingDistanceValue = null;
        long brandSettingCarTypeValueId = 0L;
        long brandSettingCarRuleValueId = 0L;
        long brandSettingProvinceValueId = 0L;
        long brandSettingPriceValueId = 0L;
        long brandSettingDistanceValueId = 0L;
        boolean brandSettingCarTypeHasValue = false;
        boolean brandSettingCarRuleHasValue = false;
        boolean brandSettingProvinceHasValue = false;
        boolean brandSettingPriceHasValue = false;
        boolean brandSettingDistanceHasValue = false;
        String brandSettingCarTypeValueName = null;
        String brandSettingCarRuleValueName = null;
        String brandSettingProvinceValueName = null;
        String brandSettingPriceValueName = null;
        String brandSettingDistanceValueName = null;
        boolean carTypeSelected = false;
        boolean carRuleSelected = false;
        boolean provinceSelected = false;
        boolean priceSelected = false;
        boolean distanceSelected = false;
        String carTypeText = null;
        String carRuleText = null;
        String provinceText = null;
        String priceText = null;
        String distanceText = null;

        // 0x1ff covers all nine source bits. Every derived bit is set inside this block, so when
        // it is skipped none of the later steps run either.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // Mask 0x181 means pageSize, a new item or a full rebind. Re-registering slot 0 moves
            // the observer onto the current item's pageSize, so changes on an earlier item's field
            // no longer mark this binding dirty.
            if ((dirtyFlags & 0x181L) != 0) {
                if (brandSetting != null) {
                    brandSettingPageSize = brandSetting.pageSize;
                }
                updateRegistration(0, brandSettingPageSize);

                // A null item or null pageSize leaves 0, which hides all five rows. For example,
                // pageSize 21 (binary 10101) shows row1, row4 and row16 and hides row2 and row8.
                int brandSettingPageSizeInt = 0;
                if (brandSettingPageSize != null) {
                    brandSettingPageSizeInt = brandSettingPageSize.get();
                }
                // each bit of the mask makes one row visible
                brandSettingPageSizeInt2 = (brandSettingPageSizeInt & 2) > 0;
                brandSettingPageSizeInt1 = (brandSettingPageSizeInt & 1) > 0;
                brandSettingPageSizeInt8 = (brandSettingPageSizeInt & 8) > 0;
                brandSettingPageSizeInt4 = (brandSettingPageSizeInt & 4) > 0;
                brandSettingPageSizeInt16 = (brandSettingPageSizeInt & 16) > 0;
            }

            // The car type counts as set when its id is above -1. A null FilterValue leaves the id
            // at 0, which passes this test. The result goes into derived bit 0x1000000 (set) or
            // 0x800000 (unset), and only the set bit lets the value's name be read later.
            if ((dirtyFlags & 0x182L) != 0) {
                if (brandSetting != null) {
                    brandSettingCarType = brandSetting.carType;
                }
                updateRegistration(1, brandSettingCarType);

                if (brandSettingCarType != null) {
                    brandSettingCarTypeValue = brandSettingCarType.get();
                }

                if (brandSettingCarTypeValue != null) {
                    brandSettingCarTypeValueId = brandSettingCarTypeValue.id;
                }
                brandSettingCarTypeHasValue = brandSettingCarTypeValueId > -1L;

                if((dirtyFlags & 0x182L) != 0) {
                    if(brandSettingCarTypeHasValue) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
            }

            // Car rule follows the same id above -1 rule as car type and records its result in
            // 0x10000000 (set) or 0x8000000 (unset).
            if ((dirtyFlags & 0x184L) != 0) {
                if (brandSetting != null) {
                    brandSettingCarRule = brandSetting.carRule;
                }
                updateRegistration(2, brandSettingCarRule);

                if (brandSettingCarRule != null) {
                    brandSettingCarRuleValue = brandSettingCarRule.get();
                }

                if (brandSettingCarRuleValue != null) {
                    brandSettingCarRuleValueId = brandSettingCarRuleValue.id;
                }
                brandSettingCarRuleHasValue = brandSettingCarRuleValueId > -1L;

                if((dirtyFlags & 0x184L) != 0) {
                    if(brandSettingCarRuleHasValue) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
            }

            // Mask 0x1fe is every source bit except pageSize, because highlighting depends on
            // selectedIndex and on each filter's value but not on visibility. A null selectedIndex
            // counts as 0, so no row is selected.
            if ((dirtyFlags & 0x1feL) != 0) {
                ObservableInt brandSettingSelectedIndex = null;
                if (brandSetting != null) {
                    brandSettingSelectedIndex = brandSetting.selectedIndex;
                }
                updateRegistration(3, brandSettingSelectedIndex);

                int brandSettingSelectedIndexInt = 0;
                if (brandSettingSelectedIndex != null) {
                    brandSettingSelectedIndexInt = brandSettingSelectedIndex.get();
                }

                // The province highlight uses bit 2 of selectedIndex and records 0x4000 or 0x2000.
                // 0x4000 later triggers a fresh read of the province value. For example,
                // selectedIndex 6 (binary 110) sets province and distance but not car type.
                if ((dirtyFlags & 0x198L) != 0) {
                    brandSettingSelectedIndexProvince = (brandSettingSelectedIndexInt & 2) > 0;
                    if ((dirtyFlags & 0x198L) != 0) {
                        if(brandSettingSelectedIndexProvince) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }
                }

                // The car rule highlight uses bit 1 and records 0x400 (selected) or 0x200 (not
                // selected).
                if ((dirtyFlags & 0x18cL) != 0) {
                    brandSettingSelectedIndexCarRule = (brandSettingSelectedIndexInt & 1) > 0;
                    if ((dirtyFlags & 0x18cL) != 0) {
                        if(brandSettingSelectedIndexCarRule) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
                }

                // The car type highlight uses bit 8 and records 0x1000 (selected) or 0x800 (not
                // selected).
                if ((dirtyFlags & 0x18aL) != 0) {
                    brandSettingSelectedIndexCarType = (brandSettingSelectedIndexInt & 8) > 0;
                    if ((dirtyFlags & 0x18aL) != 0) {
                        if(brandSettingSelectedIndexCarType) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                }

                // The price highlight uses bit 16 and records 0x100000 (selected) or 0x80000 (not
                // selected).
                if ((dirtyFlags & 0x1a8L) != 0) {
                    brandSettingSelectedIndexPrice = (brandSettingSelectedIndexInt & 16) > 0;
                    if ((dirtyFlags & 0x1a8L) != 0) {
                        if(brandSettingSelectedIndexPrice) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }
                }

                // The distance highlight uses bit 4 and records 0x400000 (selected) or 0x200000
                // (not selected).
                if ((dirtyFlags & 0x1c8L) != 0) {
                    brandSettingSelectedIndexDistance = (brandSettingSelectedIndexInt & 4) > 0;
                    if ((dirtyFlags & 0x1c8L) != 0) {
                        if(brandSettingSelectedIndexDistance) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }
                }
            }

            // Province uses the id above -1 rule, so id 0 or a null value counts as set. It
            // records 0x40000 (set) or 0x20000 (unset).
            if ((dirtyFlags & 0x190L) != 0) {
                if (brandSetting != null) {
                    brandSettingProvince = brandSetting.province;
                }
                updateRegistration(4, brandSettingProvince);

                if (brandSettingProvince != null) {
                    brandSettingProvinceValue = brandSettingProvince.get();
                }

                if (brandSettingProvinceValue != null) {
                    brandSettingProvinceValueId = brandSettingProvinceValue.id;
                }
                brandSettingProvinceHasValue = brandSettingProvinceValueId > -1L;

                if((dirtyFlags & 0x190L) != 0) {
                    if(brandSettingProvinceHasValue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            }

            // Price uses a stricter test, id above 0, so a null value and id 0 both count as unset
            // and the label shows the default string. It records 0x10000 (set) or 0x8000 (unset).
            if ((dirtyFlags & 0x1a0L) != 0) {
                if (brandSetting != null) {
                    brandSettingPrice = brandSetting.price;
                }
                updateRegistration(5, brandSettingPrice);

                if (brandSettingPrice != null) {
                    brandSettingPriceValue = brandSettingPrice.get();
                }

                if (brandSettingPriceValue != null) {
                    brandSettingPriceValueId = brandSettingPriceValue.id;
                }
                brandSettingPriceHasValue = brandSettingPriceValueId > 0L;

                if((dirtyFlags & 0x1a0L) != 0) {
                    if(brandSettingPriceHasValue) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }

            // Distance uses the same id above 0 rule as price and records 0x4000000 (set) or
            // 0x2000000 (unset).
            if ((dirtyFlags & 0x1c0L) != 0) {
                if (brandSetting != null) {
                    brandSettingDistance = brandSetting.distance;
                }
                updateRegistration(6, brandSettingDistance);

                if (brandSettingDistance != null) {
                    brandSettingDistanceValue = brandSettingDistance.get();
                }

                if (brandSettingDistanceValue != null) {
                    brandSettingDistanceValueId = brandSettingDistanceValue.id;
                }
                brandSettingDistanceHasValue = brandSettingDistanceValueId > 0L;

                if((dirtyFlags & 0x1c0L) != 0) {
                    if(brandSettingDistanceHasValue) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
            }
        }

        // a selected filter needs its current value, so read it again
        if ((dirtyFlags & 0x1000L) != 0) {

                // This runs when the car type row is highlighted. If only selectedIndex changed,
                // the 0x182 block above was skipped, and the has-value flag would still be false
                // without this read.
                if (brandSetting != null) {
                    brandSettingCarType = brandSetting.carType;
                }
                updateRegistration(1, brandSettingCarType);

                if (brandSettingCarType != null) {
                    brandSettingCarTypeValue = brandSettingCarType.get();
                }

                if (brandSettingCarTypeValue != null) {
                    brandSettingCarTypeValueId = brandSettingCarTypeValue.id;
                }
                brandSettingCarTypeHasValue = brandSettingCarTypeValueId > -1L;

                // These has-value bits are set only when the text mask applies. After a
                // selection-only change, the name is not read and the label text is not rewritten;
                // only carTypeSelected uses the value read here.
                if((dirtyFlags & 0x182L) != 0) {
                    if(brandSettingCarTypeHasValue) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
        }
        // This is the same re-read for car rule, triggered by its highlighted bit 0x400.
        if ((dirtyFlags & 0x400L) != 0) {

                if (brandSetting != null) {
                    brandSettingCarRule = brandSetting.carRule;
                }
                updateRegistration(2, brandSettingCarRule);

                if (brandSettingCarRule != null) {
                    brandSettingCarRuleValue = brandSettingCarRule.get();
                }

                if (brandSettingCarRuleValue != null) {
                    brandSettingCarRuleValueId = brandSettingCarRuleValue.id;
                }
                brandSettingCarRuleHasValue = brandSettingCarRuleValueId > -1L;

                if((dirtyFlags & 0x184L) != 0) {
                    if(brandSettingCarRuleHasValue) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
        }
        // This is the same re-read for province, triggered by its highlighted bit 0x4000.
        if ((dirtyFlags & 0x4000L) != 0) {

                if (brandSetting != null) {
                    brandSettingProvince = brandSetting.province;
                }
                updateRegistration(4, brandSettingProvince);

                if (brandSettingProvince != null) {
                    brandSettingProvinceValue = brandSettingProvince.get();
                }

                if (brandSettingProvinceValue != null) {
                    brandSettingProvinceValueId = brandSettingProvinceValue.id;
                }
                brandSettingProvinceHasValue = brandSettingProvinceValueId > -1L;

                if((dirtyFlags & 0x190L) != 0) {
                    if(brandSettingProvinceHasValue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
        }
        // This is the same re-read for price, triggered by 0x100000, with the id above 0 rule
        // kept.
        if ((dirtyFlags & 0x100000L) != 0) {

                if (brandSetting != null) {
                    brandSettingPrice = brandSetting.price;
                }
                updateRegistration(5, brandSettingPrice);

                if (brandSettingPrice != null) {
                    brandSettingPriceValue = brandSettingPrice.get();
                }

                if (brandSettingPriceValue != null) {
                    brandSettingPriceValueId = brandSettingPriceValue.id;
                }
                brandSettingPriceHasValue = brandSettingPriceValueId > 0L;

                if((dirtyFlags & 0x1a0L) != 0) {
                    if(brandSettingPriceHasValue) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
        }
        // This is the same re-read for distance, triggered by 0x400000, with the id above 0 rule
        // kept.
        if ((dirtyFlags & 0x400000L) != 0) {

                if (brandSetting != null) {
                    brandSettingDistance = brandSetting.distance;
                }
                updateRegistration(6, brandSettingDistance);

                if (brandSettingDistance != null) {
                    brandSettingDistanceValue = brandSettingDistance.get();
                }

                if (brandSettingDistanceValue != null) {
                    brandSettingDistanceValueId = brandSettingDistanceValue.id;
                }
                brandSettingDistanceHasValue = brandSettingDistanceValueId > 0L;

                if((dirtyFlags & 0x1c0L) != 0) {
                    if(brandSettingDistanceHasValue) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
        }

        // A row is highlighted only when its selectedIndex bit is set and its filter holds a
        // value. For example, selectedIndex 1 with a car rule id of -1 leaves the car rule row
        // unselected.
        if ((dirtyFlags & 0x18cL) != 0) {
            carRuleSelected = brandSettingSelectedIndexCarRule ? brandSettingCarRuleHasValue : false;
        }
        if ((dirtyFlags & 0x18aL) != 0) {
            carTypeSelected = brandSettingSelectedIndexCarType ? brandSettingCarTypeHasValue : false;
        }
        if ((dirtyFlags & 0x198L) != 0) {
            provinceSelected = brandSettingSelectedIndexProvince ? brandSettingProvinceHasValue : false;
        }
        if ((dirtyFlags & 0x1a8L) != 0) {
            priceSelected = brandSettingSelectedIndexPrice ? brandSettingPriceHasValue : false;
        }
        if ((dirtyFlags & 0x1c8L) != 0) {
            distanceSelected = brandSettingSelectedIndexDistance ? brandSettingDistanceHasValue : false;
        }
        // A name is read only when the has-value bit is set and the value is non-null. For car
        // type, car rule and province, a null value still counts as set (id 0), so the label text
        // comes out null.
        if ((dirtyFlags & 0x40000L) != 0 && brandSettingProvinceValue != null) {
            brandSettingProvinceValueName = brandSettingProvinceValue.name;
        }
        if ((dirtyFlags & 0x4000000L) != 0 && brandSettingDistanceValue != null) {
            brandSettingDistanceValueName = brandSettingDistanceValue.name;
        }
        if ((dirtyFlags & 0x10000000L) != 0 && brandSettingCarRuleValue != null) {
            brandSettingCarRuleValueName = brandSettingCarRuleValue.name;
        }
        if ((dirtyFlags & 0x10000L) != 0 && brandSettingPriceValue != null) {
            brandSettingPriceValueName = brandSettingPriceValue.name;
        }
        if ((dirtyFlags & 0x1000000L) != 0 && brandSettingCarTypeValue != null) {
            brandSettingCarTypeValueName = brandSettingCarTypeValue.name;
        }
        // without a value the label falls back to its default text
        if ((dirtyFlags & 0x1a0L) != 0) {
            // For example, a price id of 0 gives the source_price_type string, while a price id of
            // 3 gives that value's name.
            priceText = !brandSettingPriceHasValue ? this.priceLabel.getResources().getString(R.string.source_price_type) : brandSettingPriceValueName;
        }
        if ((dirtyFlags & 0x190L) != 0) {
            provinceText = brandSettingProvinceHasValue ? brandSettingProvinceValueName : this.provinceLabel.getResources().getString(R.string.source_provence_type);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            carTypeText = brandSettingCarTypeHasValue ? brandSettingCarTypeValueName : this.carTypeLabel.getResources().getString(R.string.source_car_type);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            distanceText = brandSettingDistanceHasValue ? brandSettingDistanceValueName : this.distanceLabel.getResources().getString(R.string.source_distance_type);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            carRuleText = brandSettingCarRuleHasValue ? brandSettingCarRuleValueName : this.carRuleLabel.getResources().getString(R.string.source_type_type);
        }
        // Each row takes the pageSize bit that matches the number in its name.
        if ((dirtyFlags & 0x181L) != 0) {

            ViewBindingAdapter.bindVisible(this.row8, brandSettingPageSizeInt8);
            ViewBindingAdapter.bindVisible(this.row2, brandSettingPageSizeInt2);
            ViewBindingAdapter.bindVisible(this.row4, brandSettingPageSizeInt4);
            ViewBindingAdapter.bindVisible(this.row16, brandSettingPageSizeInt16);
            ViewBindingAdapter.bindVisible(this.row1, brandSettingPageSizeInt1);
        }
        // Listeners are attached only on a full rebind (0x100). They are final fields that read
        // the item at click time, so a new item needs no reattachment.
        if ((dirtyFlags & 0x100L) != 0) {

            this.row8.setOnClickListener(carTypeClickListener);
            this.row2.setOnClickListener(provinceClickListener);
            this.row4.setOnClickListener(distanceClickListener);
            this.row16.setOnClickListener(priceClickListener);
            this.row1.setOnClickListener(carRuleClickListener);
        }
        // Text and selected state are written under separate masks. A value change rewrites both,
        // while a selectedIndex change rewrites only the label and icon selection.
        if ((dirtyFlags & 0x190L) != 0) {

            TextViewBindingAdapter.setText(this.provinceLabel, provinceText);
        }
        if ((dirtyFlags & 0x198L) != 0) {

            // The label and icon receive the same flag so that both parts of the row change state
            // together.
            ViewBindingAdapter.bindSelected(this.provinceLabel, provinceSelected);
            ViewBindingAdapter.bindSelected(this.provinceIcon, provinceSelected);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            TextViewBindingAdapter.setText(this.distanceLabel, distanceText);
        }
        if ((dirtyFlags & 0x1c8L) != 0) {

            ViewBindingAdapter.bindSelected(this.distanceLabel, distanceSelected);
            ViewBindingAdapter.bindSelected(this.distanceIcon, distanceSelected);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            TextViewBindingAdapter.setText(this.carTypeLabel, carTypeText);
        }
        if ((dirtyFlags & 0x18aL) != 0) {

            ViewBindingAdapter.bindSelected(this.carTypeLabel, carTypeSelected);
            ViewBindingAdapter.bindSelected(this.carTypeIcon, carTypeSelected);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            TextViewBindingAdapter.setText(this.priceLabel, priceText);
        }
        if ((dirtyFlags & 0x1a8L) != 0) {

            ViewBindingAdapter.bindSelected(this.priceLabel, priceSelected);
            ViewBindingAdapter.bindSelected(this.priceIcon, priceSelected);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            TextViewBindingAdapter.setText(this.carRuleLabel, carRuleText);
        }
        if ((dirtyFlags & 0x18cL) != 0) {

            ViewBindingAdapter.bindSelected(this.carRuleLabel, carRuleSelected);
            ViewBindingAdapter.bindSelected(this.carRuleIcon, carRuleSelected);
        }
    }

    /**
     * mBrandSetting is read at click time, so the click goes to whichever item is bound at that
     * moment. A null item or null listener means the tap is ignored.
     */
    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        BrandSettingNextDelegateAdapter.BrandSettingNextItem brandSetting = mBrandSetting;
        boolean brandSettingJavaLangObjectNull = (brandSetting) != (null);
        BrandSettingNextDelegateAdapter.OnItemSelectedListener brandSettingListener = null;
        boolean brandSettingListenerJavaLangObjectNull = false;

        // Each case passes the tapped row's bit, the same value that row uses in pageSize and
        // selectedIndex: 1 car type gives 8, 2 price gives 16, 3 car rule gives 1, 4 province
        // gives 2, 5 distance gives 4. An unknown id does nothing.
        switch(sourceId) {
            case 1: {
                if(brandSettingJavaLangObjectNull) {
                    brandSettingListener = brandSetting.listener;

                    brandSettingListenerJavaLangObjectNull = (brandSettingListener) != (null);
                    if(brandSettingListenerJavaLangObjectNull) {
                        brandSettingListener.onSelected(8);
                    }
                }
                break;
            }
            case 2: {
                if(brandSettingJavaLangObjectNull) {
                    brandSettingListener = brandSetting.listener;

                    brandSettingListenerJavaLangObjectNull = (brandSettingListener) != (null);
                    if(brandSettingListenerJavaLangObjectNull) {
                        brandSettingListener.onSelected(16);
                    }
                }
                break;
            }
            case 3: {
                if(brandSettingJavaLangObjectNull) {
                    brandSettingListener = brandSetting.listener;

                    brandSettingListenerJavaLangObjectNull = (brandSettingListener) != (null);
                    if(brandSettingListenerJavaLangObjectNull) {
                        brandSettingListener.onSelected(1);
                    }
                }
                break;
            }
            case 4: {
                if(brandSettingJavaLangObjectNull) {
                    brandSettingListener = brandSetting.listener;

                    brandSettingListenerJavaLangObjectNull = (brandSettingListener) != (null);
                    if(brandSettingListenerJavaLangObjectNull) {
                        brandSettingListener.onSelected(2);
                    }
                }
                break;
            }
            case 5: {
                if(brandSettingJavaLangObjectNull) {
                    brandSettingListener = brandSetting.listener;

                    brandSettingListenerJavaLangObjectNull = (brandSettingListener) != (null);
                    if(brandSettingListenerJavaLangObjectNull) {
                        brandSettingListener.onSelected(4);
                    }
                }
                break;
            }
        }
    }
}
