/*
 * Shows one goods item. initViews reads the goods id, binds the layout and puts three list
 * adapters and a banner image loader into the binding. onReload then fetches the detail and fills
 * the adapters and the banner from it. Each of the two public click handlers fetches data first
 * and opens a dialog only on success: the adviser dialog with a link and a phone number, or a
 * contact list where tapping a row dials that contact. onReload uses binding and goodsId, so it
 * relies on initViews having run first, and every request is handed to addSubscription.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.base.BaseNormalViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext;
import com.lorrenix.bentley.source.data.WeChatApiProvider;
import com.lorrenix.bentley.source.data.domain.b.GoodsContact;
import com.lorrenix.bentley.source.data.domain.b.UserProfile;
import com.lorrenix.bentley.source.databinding.DialogAdviserBinding;
import com.lorrenix.bentley.source.databinding.DialogProvideBinding;
import com.lorrenix.bentley.source.databinding.DialogProvideItemBinding;
import com.lorrenix.bentley.source.databinding.SourceActivityDetailSkuNextBinding;
import com.lorrenix.bentley.source.databinding.SourceGoodsDetailViewholderBinding;
import com.lorrenix.bentley.source.databinding.SourceVehicleViewholderBinding;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情：图片、参数、车辆档案与标签，顾问与销售联系人弹窗
 */
public class DetailSkuNextActivity extends AbsActivity {
    /**
     * Set once in initViews and used by every later step.
     */
    private SourceActivityDetailSkuNextBinding binding;
    /**
     * Read from the goods_id extra in initViews, and sent as goodsId by onReload and
     * onContactClick.
     */
    private long goodsId;

    /**
     * The key must match the one initViews reads.
     */
    public static Intent newIntent(Context context, long goodsId) {
        Intent intent = new Intent(context, DetailSkuNextActivity.class);
        intent.putExtra("goods_id", goodsId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_detail_sku_next;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing extra leaves goodsId at 0, which is then sent unchanged in both goods
        // requests.
        goodsId = getIntent().getLongExtra("goods_id", 0L);
        // bodyView is bound, not inflated, so getLayoutId's layout must be the one this binding
        // class belongs to.
        binding = DataBindingUtil.bind(bodyView);
        // Makes this activity a layout variable, so layout expressions can call its public click
        // handlers.
        binding.setActivity(this);
        // The adapters live in the binding and are read back with the get methods in onReload, so
        // they must be set before a load finishes.
        binding.setFirstAdapter(new BaseRecyclerAdapter<DelegateSourceSkuNext.CarParamInfo, ParamViewHolder>(this) {
            @NonNull
            @Override
            public ParamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ParamViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull ParamViewHolder holder, int position) {
                holder.bind(getItem(position));
            }
        });
        binding.setSecondAdapter(new BaseRecyclerAdapter<DelegateSourceSkuNext.VehicleFile, VehicleViewHolder>(this) {
            @NonNull
            @Override
            public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new VehicleViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull VehicleViewHolder holder, int position) {
                holder.bind(getItem(position));
            }
        });
        // The label rows reuse the holder nested in DelegateSourceSkuNext instead of one defined
        // in this file.
        binding.setThirdAdapter(new BaseRecyclerAdapter<DelegateSourceSkuNext.MarketingLabel, DelegateSourceSkuNext.SkuNextHolder.LabelViewHolder>(this) {
            @NonNull
            @Override
            public DelegateSourceSkuNext.SkuNextHolder.LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new DelegateSourceSkuNext.SkuNextHolder.LabelViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull DelegateSourceSkuNext.SkuNextHolder.LabelViewHolder holder, int position) {
                holder.bind(getItem(position));
            }
        });
        // The cast holds because onReload fills the banner only with BaseBannerInfo items.
        binding.banner.loadImage((banner, model, view, position) ->
                ImageLoader2.load(this, ((BaseBannerInfo) model).getXBannerUrl(), (android.widget.ImageView) view));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first load also goes through onReload, so opening and retrying share one path.
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Only success calls showContent; failures go to the callback passed to
        // ResultTransformer.bind.
        showProgress();
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", goodsId);
        addSubscription(WeChatApiProvider.getWeChatApi().getGoodsDetail(map)
                .compose(ResultTransformer.bind(this, createCallback()))
                .subscribe(item -> {
                    showContent();
                    binding.setSkuData(item);
                    // Each list goes to its adapter from initViews: parameters, vehicle files,
                    // then marketing labels.
                    binding.getFirstAdapter().replaceAll(item.goodsDetailDtoS);
                    binding.getSecondAdapter().replaceAll(item.vehicleFileDtoS);
                    binding.getThirdAdapter().replaceAll(item.attributeLabel);
                    List<BaseBannerInfo> pictures = new ArrayList<>();
                    // A null car block or URL list leaves the banner with an empty list rather
                    // than failing.
                    if (item.showGoodsCarDto != null && item.showGoodsCarDto.originalImageUrls != null) {
                        for (final String url : item.showGoodsCarDto.originalImageUrls) {
                            // Each anonymous item keeps its own URL through the final loop
                            // variable and has no title.
                            pictures.add(new BaseBannerInfo() {
                                @Override
                                public Object getXBannerUrl() {
                                    return url;
                                }

                                @Override
                                public String getXBannerTitle() {
                                    return null;
                                }
                            });
                        }
                    }
                    binding.banner.setBannerData(R.layout.source_item_goods_picture, pictures);
                }));
    }

    /**
     * 联系顾问
     */
    public void onAdviserClick() {
        // Sends an empty map. Errors go to the ToastCallback given to ResultTransformer.create,
        // and the dialog opens only when a profile arrives.
        addSubscription(WeChatApiProvider.getWeChatApi().getCustomerServiceInfo(new HashMap<>())
                .compose(ResultTransformer.create(this, new ToastCallback()))
                .subscribe(profile -> new AdviserDialog(this, profile).show()));
    }

    /**
     * 销售联系人
     */
    public void onContactClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", goodsId);
        // The contacts of this goods item go to ProvideDialog as received.
        addSubscription(WeChatApiProvider.getWeChatApi().getGoodsLinkUser(map)
                .compose(ResultTransformer.create(this, new ToastCallback()))
                .subscribe(contacts -> new ProvideDialog(this, contacts).show()));
    }

    /**
     * One parameter row. Nothing needs setting up after inflation, so onBindingCreated is empty
     * and bind only sets the item.
     */
    static class ParamViewHolder extends BaseNormalViewHolder<DelegateSourceSkuNext.CarParamInfo, SourceGoodsDetailViewholderBinding> {
        ParamViewHolder(@NonNull ViewGroup parent) {
            super(R.layout.source_goods_detail_viewholder, parent);
        }

        @Override
        protected void onBindingCreated(SourceGoodsDetailViewholderBinding binding) {
        }

        void bind(DelegateSourceSkuNext.CarParamInfo item) {
            binding.setItem(item);
        }
    }

    /**
     * Same pattern as ParamViewHolder, for one vehicle file row.
     */
    static class VehicleViewHolder extends BaseNormalViewHolder<DelegateSourceSkuNext.VehicleFile, SourceVehicleViewholderBinding> {
        VehicleViewHolder(@NonNull ViewGroup parent) {
            super(R.layout.source_vehicle_viewholder, parent);
        }

        @Override
        protected void onBindingCreated(SourceVehicleViewholderBinding binding) {
        }

        void bind(DelegateSourceSkuNext.VehicleFile item) {
            binding.setItem(item);
        }
    }

    /**
     * 顾问弹窗：姓名，邀请链接与电话
     */
    public static class AdviserDialog extends Dialog {

        /**
         * The binding gets both the profile and this dialog, so layout expressions can pass the
         * profile to onUrlClick and onMobileClick.
         */
        public AdviserDialog(@NonNull Context context, UserProfile profile) {
            super(context, R.style.Dialog_Tip);
            DialogAdviserBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_adviser, null, false);
            binding.setAdviserInfo(profile);
            binding.setAdviserDialog(this);
            setContentView(binding.getRoot());
        }

        /**
         * Both handlers use the dialog's context and read one field of the profile they are given.
         */
        public void onUrlClick(UserProfile profile) {
            WebLauncher.open(getContext(), profile.url);
        }

        public void onMobileClick(UserProfile profile) {
            PhoneUtils.dial(getContext(), profile.mobile);
        }
    }

    /**
     * 销售联系人弹窗，点击联系人拨打电话
     */
    public static class ProvideDialog extends Dialog {

        /**
         * The adapter is filled with every contact before the binding receives it.
         */
        public ProvideDialog(@NonNull Context context, List<GoodsContact> contacts) {
            super(context, R.style.Dialog_Tip);
            DialogProvideBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_provide, null, false);
            BaseRecyclerAdapter<GoodsContact, ContactsViewHolder> adapter = new BaseRecyclerAdapter<GoodsContact, ContactsViewHolder>(context) {
                @NonNull
                @Override
                public ContactsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new ContactsViewHolder(parent);
                }

                @Override
                public void onBindViewHolder(@NonNull ContactsViewHolder holder, int position) {
                    holder.bind(getItem(position));
                }
            };
            adapter.replaceAll(contacts);
            binding.setRecyclerAdapter(adapter);
            binding.setProvideDialog(this);
            setContentView(binding.getRoot());
        }

        /**
         * Each row holder puts itself into its binding once, when created, so a row's click can
         * call onContactClick with the contact bound to that row.
         */
        public static class ContactsViewHolder extends BaseNormalViewHolder<GoodsContact, DialogProvideItemBinding> {
            ContactsViewHolder(@NonNull ViewGroup parent) {
                super(R.layout.dialog_provide_item, parent);
            }

            @Override
            protected void onBindingCreated(DialogProvideItemBinding binding) {
                binding.setContactsViewHolder(this);
            }

            void bind(GoodsContact contact) {
                binding.setContactInfo(contact);
            }

            public void onContactClick(GoodsContact contact) {
                // Dials the contact's userPhone using the holder's context.
                PhoneUtils.dial(context, contact.userPhone);
            }
        }
    }
}
