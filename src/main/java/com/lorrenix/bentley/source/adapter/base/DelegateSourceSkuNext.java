/*
 * Renders SkuNextItem rows in a delegate-based list. isForViewType claims positions that hold a
 * SkuNextItem, onCreateViewHolder makes a SkuNextHolder whose goods click opens
 * DetailSkuNextActivity, and onBindItem hands the item to that holder. The holder uses data
 * binding: when its binding is created it installs two nested label adapters, and each bind pushes
 * the item into the binding and replaces both adapters' contents. The static nested classes are
 * the serializable data that one item carries.
 */
package com.lorrenix.bentley.source.adapter.base;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.base.BaseNormalViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;
import com.lorrenix.bentley.source.databinding.SourceAttributeLabelViewholderBinding;
import com.lorrenix.bentley.source.databinding.SourceClassifyLabelViewholderBinding;
import com.lorrenix.bentley.source.databinding.SourceDelegateSkuNextBinding;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * sku 列表适配器
 *
 */

public class DelegateSourceSkuNext extends com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate {
    public DelegateSourceSkuNext(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void onBindItem(@NonNull List<com.lorrenix.bentley.basic.module.adapter.base.AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // Both casts rely on isForViewType having matched this position and on the holder coming
        // from this delegate's onCreateViewHolder; any other type here throws ClassCastException.
        SkuNextHolder skuNextHolder = (SkuNextHolder) holder;
        SkuNextItem item = (SkuNextItem) items.get(position);
        skuNextHolder.bindSkuNext(item);
    }

    @Override
    protected boolean isForViewType(@NonNull List<com.lorrenix.bentley.basic.module.adapter.base.AdapterItem> items, int position) {
        return items.get(position) instanceof SkuNextItem;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // onGoodsClick is abstract in SkuNextHolder, so this subclass decides what a tap does: it
        // starts DetailSkuNextActivity with the item's goodsId.
        return new SkuNextHolder(parent) {
            @Override
            public void onGoodsClick(SkuNextItem item) {
                final Intent intent = DetailSkuNextActivity.newIntent(getContext(), item.goodsId);
                getContext().startActivity(intent);
            }
        };
    }

    /**
     * Left empty, so this delegate leaves the holder's span as it is.
     */
    @Override
    protected void setFullSpan(@NonNull RecyclerView.ViewHolder holder) {

    }

    /**
     * The item and its nested label, file, car and param types all implement Serializable, which
     * Java serialization of the whole item requires.
     */
    public static class SkuNextItem implements WeightedItem, Serializable {

        public String topOnePic;

        public List<MarketingLabel> inGoodsInfoMarketingLabels;
        public List<MarketingLabel> upperLeftMarketingLabels;

        public String guidePrice;
        public String sellingPriceStr;
        public String sellPriceStr;
        public String priceAdjustValStr;
        public long priceAdjustVal;
        public long priceAdjustWay;
        public long goodsId;
        public String goodsName;
        public int adjustType;

        public int goodsType;
        public String seriesName;
        public int[] goodsTypeList;
        public String carUnique;
        public String innerColorName;
        public String outerColorName;
        public List<CarParamInfo> goodsDetailDtoS;
        public long adjustValue;
        public ShowGoodsCar showGoodsCarDto;
        public String warehouseName;
        public List<VehicleFile> vehicleFileDtoS;
        public String adjustValueStr;
        public long specId;
        public List<MarketingLabel> attributeLabel;
        public List<MarketingLabel> classificationLabel;


        @Override
        public int getIndexWeight() {
            // Every sku item returns the same weight of 0; BottomItem in StatusFooterAdapter
            // returns 5000.
            return 0;
        }
    }

    /**
     * Abstract, so each use must subclass it and supply onGoodsClick.
     */
    public abstract static class SkuNextHolder extends BaseNormalViewHolder<SkuNextItem, SourceDelegateSkuNextBinding> {
        public abstract void onGoodsClick(SkuNextItem item);

        public SkuNextHolder(@NonNull ViewGroup parent) {
            super(R.layout.source_delegate_sku_next, parent);
        }

        @Override
        protected void onBindingCreated(SourceDelegateSkuNextBinding binding) {
            // Gives the layout's binding variables access to this holder.
            binding.setHolder(this);
            // Built once per holder and reused across binds; bindSkuNext only swaps its contents.
            // The cast in onBindViewHolder holds because onCreateViewHolder returns a
            // LabelViewHolder for every viewType.
            binding.setAdapter(new BaseRecyclerAdapter(context) {
                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    bindLabelViewHolder((LabelViewHolder) holder, position);
                }

                @Override
                @NonNull
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return createLabelViewHolder(parent, viewType);
                }

                @NonNull
                public LabelViewHolder createLabelViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new LabelViewHolder(parent);
                }

                public void bindLabelViewHolder(@NonNull LabelViewHolder holder, int position) {
                    MarketingLabel label = (MarketingLabel) getItem(position);
                    holder.bind(label);
                }
            });
            // The same pattern for the second list: it is created once, and every position gets a
            // ClassifyLabelViewHolder whatever the viewType, so the cast in onBindViewHolder
            // holds.
            binding.setSpecAdapter(new BaseRecyclerAdapter(context) {
                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    bindClassifyLabelViewHolder((ClassifyLabelViewHolder) holder, position);
                }

                @Override
                @NonNull
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return createClassifyLabelViewHolder(parent, viewType);
                }

                @NonNull
                public ClassifyLabelViewHolder createClassifyLabelViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new ClassifyLabelViewHolder(parent);
                }

                public void bindClassifyLabelViewHolder(@NonNull ClassifyLabelViewHolder holder, int position) {
                    MarketingLabel label = (MarketingLabel) getItem(position);
                    holder.bind(label);
                }
            });
        }

        public void bindSkuNext(SkuNextItem item) {
            binding.setSkuInfo(item);
            // Attribute labels are passed through unfiltered. The upperLeftLabels list below is
            // built from upperLeftMarketingLabels and feeds the classify adapter.
            binding.getAdapter().replaceAll(item.inGoodsInfoMarketingLabels);
            // Labels with a null tagName are skipped. For example, [A with tagName "x", B with
            // null] yields [A]. A null source list yields an empty list, which clears the adapter.
            // tagUrl isn't checked, so a kept label may still have a null URL.
            List<MarketingLabel> upperLeftLabels = new ArrayList<>();
            if (item.upperLeftMarketingLabels != null) {
                for (MarketingLabel label : item.upperLeftMarketingLabels) {
                    if (label.tagName == null) {
                        continue;
                    }
                    upperLeftLabels.add(label);
                }
            }
            binding.getSpecAdapter().replaceAll(upperLeftLabels);
        }

        /**
         * Holder for one row of the first label list, layout source_attribute_label_viewholder.
         */
        public static class LabelViewHolder extends BaseNormalViewHolder<MarketingLabel, SourceAttributeLabelViewholderBinding> {

            public LabelViewHolder(@NonNull ViewGroup parent) {
                super(R.layout.source_attribute_label_viewholder, parent);
            }

            @Override
            protected void onBindingCreated(SourceAttributeLabelViewholderBinding binding) {

            }

            public void bind(MarketingLabel item) {
                // Only the tagUrl reaches the binding; desc and tagName aren't passed to this row.
                binding.setLabel(item.tagUrl);
            }
        }

        public static class ClassifyLabelViewHolder extends BaseNormalViewHolder<MarketingLabel, SourceClassifyLabelViewholderBinding> {

            public ClassifyLabelViewHolder(@NonNull ViewGroup parent) {
                super(R.layout.source_classify_label_viewholder, parent);
            }

            @Override
            protected void onBindingCreated(SourceClassifyLabelViewholderBinding binding) {


            }

            /**
             * Like LabelViewHolder.bind, only tagUrl is handed to the row's binding.
             */
            public void bind(MarketingLabel item) {
                binding.setLabel(item.tagUrl);
            }
        }

    }

    public static class VehicleFile implements Serializable {
        public String vehicleFileKey;
        public String vehicleFileValue;
    }

    public static class ShowGoodsCar implements Serializable {
        public long id;
        public String imgsUrl;
        public String mediaUrl;
        public ArrayList<String> originalImageUrls;
        public List<String> waterImageUrls;

        /**
         * Kept private so readers go through getCarConfiguration and get the fallback text.
         */
        private String carConfiguration;

        /**
         * Returns "暂无配置" when StringUtils.isEmpty reports the stored value as empty, and the
         * stored text otherwise.
         */
        public String getCarConfiguration() {
            if (StringUtils.isEmpty(carConfiguration)) {
                return "暂无配置";
            } else {
                return carConfiguration;
            }
        }
    }

    public static class CarParamInfo implements Serializable {
        public String carParamInfoKey;
        public String carParamInfoValue;
    }

    public static class MarketingLabel implements Serializable {
        public String desc;
        public String tagName;
        public String tagUrl;
    }
}
