/*
 * Binds the HeaderItem at the top of the personal page: settings, scan and message buttons, avatar
 * and name, company row, certification label, and an optional star strip with a status label.
 * While binding, it adds up the pixel heights of the parts that are shown and forces the row to
 * that height. Clicks record EventTracker events and start activities or web pages. The first bind
 * in which LocalStorage still holds the default for "mine_show_guide" also shows a one-time guide
 * bubble anchored to the settings button.
 */
package com.lorrenix.bentley.adapter.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.activity.mine.UserInfoActivity;
import com.lorrenix.bentley.activity.user.SettingActivity;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.module.route.MerchantType;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.StatusBarUtils;
import com.lorrenix.bentley.basic.module.view.guide.GuideBuilder;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.photo.activity.ScanActivity;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public class MineHeaderDelegate extends ActivityAdapterDelegate {
    MineHeaderDelegate(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HeaderHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem>  items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // The cast holds because isForViewType accepts only HeaderItem.
        final HeaderItem item = (HeaderItem) items.get(position);
        HeaderHolder realHolder = (HeaderHolder) holder;

        // Row height in pixels, built up step by step. It gets the status bar height if shown,
        // then 34dp, then 78dp, then 60dp if the star strip is visible or 10dp otherwise. For
        // example, with no status bar and a hidden strip the row is 34 + 78 + 10 = 122dp.
        int bonusHeight = 0;
        if (item.showStatusBar) {
            realHolder.statusBarView.setVisibility(View.VISIBLE);
            bonusHeight += StatusBarUtils.getStatusBarHeight(getContext());
        } else {
            realHolder.statusBarView.setVisibility(View.GONE);
        }

        realHolder.settingButton.setOnClickListener(view -> {
            EventTracker.trackEvent("my_Settings_click");
            getContext().startActivity(new Intent(getContext(), SettingActivity.class));
        });
        // startActivityForResult needs an Activity, so getContext must be one. The request code
        // lets the host's onActivityResult recognise the scan result.
        realHolder.scanButton.setOnClickListener(view -> {
            ((Activity)getContext()).startActivityForResult(new Intent(getContext(), ScanActivity.class), MainActivity.REQUEST_CODE_SCAN);
        });
        realHolder.messageButton.setOnClickListener(view -> {
            EventTracker.trackEvent("my_Message_click");
            // The message module is looked up at click time; if it is not assembled, the
            // exception's text is shown as a toast instead of opening anything.
            try {
                ModuleLocator.getMsgModule().openMessages(getContext());
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        });
        realHolder.messageDot.setVisibility(item.showMessageDot ? View.VISIBLE : View.GONE);

        bonusHeight += DensityUtils.dpToPx(34.0F);

        // The avatar and the header area open the same UserInfoActivity and record the same event.
        realHolder.viaIcon.setOnClickListener(view -> {
            EventTracker.trackEvent("lorrenix_my_top_name_click");
            getContext().startActivity(new Intent(getContext(), UserInfoActivity.class));
        });
        realHolder.headerView.setOnClickListener(view -> {
            EventTracker.trackEvent("lorrenix_my_top_name_click");
            getContext().startActivity(new Intent(getContext(), UserInfoActivity.class));
        });
        realHolder.arrowText.setOnClickListener(view -> {
            EventTracker.trackEvent("lorrenix_my_top_port_click");
            // The level is read from the captured item when the click happens. Level 20 opens the
            // enterpriseAuth page, and any other level opens its searchCompany sub-page.
            if (item.viaLevel == 20) {
                WebLauncher.openInVideo(getContext(), ApiUrls.buildWebUrl("/entei/enterpriseAuth"));
            } else {
                WebLauncher.openInVideo(getContext(), ApiUrls.buildWebUrl("/entei/enterpriseAuth/searchCompany"));
            }
        });

        realHolder.nameText.setText(item.name);
        // The company row, including the VIP icon logic, is used only when companyName is
        // non-empty.
        if (StringUtils.isEmpty(item.companyName)) {
            realHolder.companyView.setVisibility(View.GONE);
        } else {
            realHolder.companyView.setVisibility(View.VISIBLE);
            realHolder.companyText.setText(item.companyName);

            if (StringUtils.isNotBlank(item.vipIconUrl)) {
                // 56dp of right padding is kept while a VIP icon is loaded. The else branch clears
                // both the padding and the image, so a recycled holder drops the previous icon.
                realHolder.companyText.setPadding(0, 0, DensityUtils.dpToPx(56.0F), 0);
                ImageLoader2.loadIcon(getContext(), item.vipIconUrl, realHolder.vipIcon);
            } else {
                realHolder.companyText.setPadding(0, 0, 0, 0);
                realHolder.vipIcon.setImageResource(0);
            }
        }

        // The same level-20 test picks the label: the merchant type's description, or the default
        // company-type text.
        if (item.viaLevel == 20) {
            realHolder.arrowText.setText(MerchantType.indexOf(item.viaType).getDesc());
        } else {
            realHolder.arrowText.setText(R.string.user_info_company_type_empty);
        }
        ImageLoader2.loadAvatar(getContext(), item.avatarUrl, realHolder.viaIcon);
        // The level icon is loaded only for a non-empty URL, and its visibility is set separately
        // by showVipPayLogo below.
        if (!StringUtils.isEmpty(item.viaLevelIconUrl)) {
            ImageLoader2.loadIcon(getContext(), item.viaLevelIconUrl, realHolder.viaLevelIcon);
        }
        // True only for authStatus 4 with paid false.
        boolean showVipPayLogo = item.authStatus == 4 && !item.paid;

        realHolder.viaLevelIcon.setVisibility(showVipPayLogo ? View.VISIBLE : View.GONE);

        bonusHeight += DensityUtils.dpToPx(78.0F);

        // The whole star strip depends on jumpUrl; with a blank URL the strip is hidden and only
        // 10dp is added.
        if (StringUtils.isNotBlank(item.jumpUrl)) {
            // For example, paid false with authStatus 1 makes the strip visible, while authStatus
            // 3 hides it.
            boolean starVisible = item.paid
                    || item.authStatus == 4
                    || item.authStatus == 1;
            realHolder.starLayout.setVisibility(starVisible ? View.VISIBLE : View.GONE);
            // With a blank starMessage the text view is left untouched and keeps whatever it
            // showed before.
            if (StringUtils.isNotBlank(item.starMessage)) {
                realHolder.starMessageText.setText(item.starMessage);
            }

            if (StringUtils.isNotBlank(item.starImageUrl)) {
                ImageLoader2.loadIcon(getContext(), item.starImageUrl, realHolder.starImage);
                realHolder.starImage.setVisibility(View.VISIBLE);
            } else {
                realHolder.starImage.setVisibility(View.GONE);
            }

            // All three labels are hidden first, so the branches below only need to turn on what
            // applies and no label survives from a recycled bind.
            realHolder.statusInitText.setVisibility(View.GONE);
            realHolder.vipExamineText.setVisibility(View.GONE);
            realHolder.statusText.setVisibility(View.GONE);

            if (item.authStatus == 1) {
                realHolder.statusInitText.setVisibility(View.VISIBLE);
                realHolder.statusInitText.setText("立即支付");
            }

            // The paid branch wins over the status codes. For example, paid true with authStatus 3
            // shows only the pay label and skips the "待激活" status. Unpaid statuses -1 and 0 show
            // nothing, and unpaid status 1 keeps the pay label set above.
            if (item.paid){
                realHolder.statusInitText.setText("立即支付");
                realHolder.statusInitText.setVisibility(View.VISIBLE);
            }else{
                if (item.authStatus == -1 || item.authStatus == 0) {
                    realHolder.statusInitText.setVisibility(View.GONE);
                }
                if (item.authStatus == 2) {
                    realHolder.statusInitText.setVisibility(View.VISIBLE);
                    realHolder.statusInitText.setText("查看详情");
                }
                if (item.authStatus == 3) {
                    realHolder.vipExamineText.setVisibility(View.VISIBLE);
                    realHolder.vipExamineText.setText("查看特权");
                    realHolder.statusText.setVisibility(View.VISIBLE);
                    realHolder.statusText.setText("待激活");
                }
                if (item.authStatus == 4) {
                    realHolder.vipExamineText.setVisibility(View.VISIBLE);
                    realHolder.vipExamineText.setText("查看特权");
                }
                // Status 5 sets the examine text but keeps that view hidden, so only the status
                // label is visible.
                if (item.authStatus == 5) {
                    realHolder.vipExamineText.setVisibility(View.GONE);
                    realHolder.vipExamineText.setText("重新购买");
                    realHolder.statusText.setVisibility(View.VISIBLE);
                    realHolder.statusText.setText("已过期");
                }

            }

            // jumpUrl is checked again when the click happens, against the final item captured at
            // this bind.
            realHolder.starLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StringUtils.isNotBlank(item.jumpUrl)) {
                        // The VIP purchase pages are not opened from here
                        if (item.jumpUrl.equals("https://h5.portal.example/ninetales/vip/chooseGroup")
                                || item.jumpUrl.contains("https://h5.portal.example/ninetales/vip/shop")) {
                            return;
                        }
                        WebLauncher.openInVideo(getContext(), item.jumpUrl);
                    }
                }
            });

            bonusHeight += DensityUtils.dpToPx(starVisible ? 60.0F : 10.0F);
        } else {
            realHolder.starLayout.setVisibility(View.GONE);

            bonusHeight += DensityUtils.dpToPx(10.0F);
        }
        // Writes straight into the existing layout params, which replaces any height declared in
        // delegate_mine_header.
        realHolder.itemView.getLayoutParams().height = bonusHeight;

        // Show the settings guide bubble only once
        if (LocalStorage.getBoolean("mine_show_guide", true)) {
            // The default of true means the bubble appears on the first bind after a fresh
            // install. Clearing the flag before building the bubble keeps every later bind from
            // showing it.
            LocalStorage.putBoolean("mine_show_guide", false);

            // GuideBuilder needs an Activity, so this cast requires the delegate's context to be
            // one.
            GuideBuilder guideBuilder = new GuideBuilder((Activity) getContext());
            guideBuilder.bubble()
                    .anchor(realHolder.settingButton)
                    .padding(0)
                    .direction(3)
                    .layout(R.layout.view_bubble_setting)
                    .offsetX(-DensityUtils.dpToPx(70.0F))
                    .show();
        }
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem>  items, int position) {
        // Matches only HeaderItem, so no other item type ever reaches onBindItem.
        return items.get(position) instanceof HeaderItem;
    }

    static class HeaderHolder extends BaseViewHolder {
        View statusBarView;

        View settingButton;

        View scanButton;

        View messageButton;

        View messageDot;

        View headerView;

        ImageView viaIcon;

        ImageView viaLevelIcon;

        ImageView vipIcon;

        TextView nameText;

        TextView companyText;

        TextView arrowText;

        TextView starMessageText;

        TextView statusText;

        ImageView starImage;

        View starLayout;

        View companyView;

        TextView statusInitText;

        TextView vipExamineText;

        /**
         * Looks up every header view once from delegate_mine_header; the star image comes from the
         * container_star id.
         */
        HeaderHolder(ViewGroup group) {
            super(group, R.layout.delegate_mine_header);

            statusBarView = itemView.findViewById(R.id.view_header_status);
            settingButton = itemView.findViewById(R.id.btn_setting);
            scanButton = itemView.findViewById(R.id.btn_scan);
            messageButton = itemView.findViewById(R.id.btn_message);
            messageDot = itemView.findViewById(R.id.view_message_dot);
            headerView = itemView.findViewById(R.id.view_header);
            viaIcon = itemView.findViewById(R.id.iv_via);
            viaLevelIcon = itemView.findViewById(R.id.iv_via_level);
            vipIcon = itemView.findViewById(R.id.iv_vip_tag);
            nameText = itemView.findViewById(R.id.tv_name);
            companyText = itemView.findViewById(R.id.tv_company);
            arrowText = itemView.findViewById(R.id.tv_arrow);
            starMessageText = itemView.findViewById(R.id.tv_star_msg);
            statusText = itemView.findViewById(R.id.tv_status);
            starImage = itemView.findViewById(R.id.container_star);
            starLayout = itemView.findViewById(R.id.layout_star);
            companyView = itemView.findViewById(R.id.view_company);
            statusInitText = itemView.findViewById(R.id.tv_status_init);
            vipExamineText = itemView.findViewById(R.id.tv_vip_examine);
        }
    }

    /**
     * Data for the header row. authStatus values -1 to 5 and viaLevel 20 are the cases onBindItem
     * branches on.
     */
    public static class HeaderItem implements WeightedItem {
        public String name;

        public int viaType;

        public int viaLevel;

        public int authStatus;

        public String viaLevelIconUrl;

        public boolean paid;

        public String starImageUrl;

        public String starMessage;

        public String jumpUrl;

        public String avatarUrl;

        public String companyName;

        public String vipIconUrl;

        public boolean showStatusBar;

        public boolean showMessageDot;

        public boolean starVisible;

        public int companyType;

        /**
         * Every header reports the same fixed weight, 10, through WeightedItem.
         */
        @Override
        public int getIndexWeight() {
            return 10;
        }
    }

}
