/*
 * Shows a company's name, city, company type and brand, each either as a fixed value from
 * setOriginalInfo or as a tappable row that opens a picker activity. Picker results arrive as
 * ItemInfo, CompanyTypeEvent and BrandEvent posts on the RxBus. The view stores the chosen ids and
 * labels, and getCompanyInfo later gathers them together with the shown texts into a CompanyInfo.
 * Subscriptions are made in the constructor, cleared on detach and made again on attach. A
 * separate membership row can be shown with a detail dialog that offers a phone call and a title
 * that opens a web page.
 */
package com.lorrenix.bentley.auth.view;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.activity.AuthChooseCityActivity;
import com.lorrenix.bentley.auth.activity.CompanyBrandActivity;
import com.lorrenix.bentley.auth.activity.CompanyTypeActivity;
import com.lorrenix.bentley.basic.module.constant.CompanyType;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.event.BrandEvent;
import com.lorrenix.bentley.entry.event.ItemInfo;
import com.lorrenix.bentley.entry.event.CompanyTypeEvent;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CompanyInfoView extends FrameLayout {
    private TypeListener typeListener;
    private TextView companyNameText;
    private TextView cityText;
    private TextView companyTypeText;
    private TextView brandTypeText;
    private View cityView;
    private View companyTypeView;
    private View brandTypeView;
    private View vipLevelView;
    private TextView vipLevelTitleText, vipLevelText, vipLevelDetailText;
    private TextView selectCityText;
    private TextView selectBrandTypeText;
    private TextView selectCompanyTypeText;
    /**
     * Holds the three bus subscriptions for the view's attached lifetime; hasSubscriptions tells
     * onAttachedToWindow whether they must be made again.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private String brandId;
    private String brandName;
    private int cityId;
    private int regionId;
    /**
     * The brand row's initial text from the layout, kept so it can be restored when a type other
     * than FourS clears the brand choice.
     */
    private CharSequence selectBrandLabel;

    public CompanyInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 marks no city or region chosen yet; these values go into CompanyInfo and into the
        // city picker intent until an ItemInfo event replaces them.
        this.cityId = -1;
        this.regionId = -1;
        // Inflation must come before initViews, which looks up the inflated children, and
        // subscribeEvents runs only after the text views it updates exist.
        inflate(context, AuthResources.AuthLayoutRes.auth_view_company_info, this);

        initViews();
        subscribeEvents();
    }

    public CompanyInfoView(@NonNull Context context) {
        this(context, null);
    }

    public CompanyInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOriginalInfo(CompanyInfo info) {
        bindInfo(info);
    }

    public void setCompanyName(String name) {
        this.companyNameText.setText(name);
    }

    public void setCompanyTypeListener(TypeListener typeListener) {
        this.typeListener = typeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already subscribed, so this only subscribes again after a detach has
        // cleared the set, which avoids receiving each event twice.
        if (!subscriptions.hasSubscriptions()) {
            subscribeEvents();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing stops bus events from reaching a detached view. Subscriptions are made again
        // when the view is attached again.
        subscriptions.clear();
    }

    public CompanyInfo getCompanyInfo() {
        CompanyInfo info = new CompanyInfo();
        info.companyName = companyNameText.getText().toString().trim();
        info.brandId = brandId;
        info.regionId = regionId;
        info.cityId = cityId;
        // If either the fixed city or the fixed company type is visible, all three fixed texts are
        // read; otherwise all three picker texts are. In the second case the brand name is
        // whatever the brand picker text shows, which can be the layout's initial label when no
        // brand was picked. The ids always come from the fields set by bus events.
        if (cityText.getVisibility() == VISIBLE || companyTypeText.getVisibility() == VISIBLE) {

            info.city = cityText.getText().toString().trim();
            info.companyTypeName = companyTypeText.getText().toString().trim();
            info.brandName = brandTypeText.getText().toString().trim();
        } else {

            info.city = selectCityText.getText().toString().trim();
            info.companyTypeName = selectCompanyTypeText.getText().toString().trim();
            info.brandName = selectBrandTypeText.getText().toString().trim();
        }
        return info;
    }

    private void subscribeEvents() {
        if (subscriptions == null) {
            return;
        }
        // 选择地区
        Subscription cityEventSubscription = RxBus.getInstance()
                .toObservable(ItemInfo.class)
                .subscribe(cityEvent -> onCityChanged(cityEvent));
        subscriptions.add(cityEventSubscription);

        // 选择企业类型
        Subscription companyTypeSubscription = RxBus.getInstance()
                .toObservable(CompanyTypeEvent.class)
                .subscribe(companyTypeEvent -> onCompanyTypeChanged(companyTypeEvent));
        subscriptions.add(companyTypeSubscription);

        // 选择品牌
        Subscription brandSubscription = RxBus.getInstance()
                .toObservable(BrandEvent.class)
                .subscribe(brandEvent -> onBrandChanged(brandEvent));
        subscriptions.add(brandSubscription);
    }

    /**
     * The city id comes from the event's minValue and the region id from its maxValue. The label
     * is the name alone when the description is empty, otherwise the name, a space and the
     * description.
     */
    private void onCityChanged(ItemInfo cityEvent) {
        String event_city = cityEvent.name;
        String event_county = cityEvent.description;
        this.cityId = cityEvent.minValue;
        this.regionId = cityEvent.maxValue;
        if (StringUtils.isEmpty(event_county)) {
            selectCityText.setText(event_city);
        } else {
            selectCityText.setText(event_city + " " + event_county);
        }
    }

    /**
     * Only the FourS type shows the brand row; any other type hides it, drops the brand id and
     * name, and sets the label back to the layout's initial text. UNKNOWN returns after that
     * reset, so neither the type label nor the listener is updated for it.
     */
    private void onCompanyTypeChanged(CompanyTypeEvent companyTypeEvent) {

        int itemtype= companyTypeEvent.type;
        if (itemtype == CompanyType.FourS.getValue()) {
            brandTypeView.setVisibility(VISIBLE);
        } else {
            brandTypeView.setVisibility(GONE);
            this.brandId = null;
            this.brandName = null;
            selectBrandTypeText.setText(selectBrandLabel);
        }
        if (itemtype == CompanyType.UNKNOWN.getValue()) {
            return;
        }
        selectCompanyTypeText.setText(CompanyType.fromValue(itemtype).getLabel());
        if (typeListener != null) {
            typeListener.onTypeChanged(itemtype);
        }
    }

    /**
     * Stores the picked brand so a later tap on the brand row passes it back to the picker, and
     * shows its name.
     */
    private void onBrandChanged(BrandEvent brandEvent) {
        this.brandId = brandEvent.brandId;
        this.brandName = brandEvent.brandName;
        selectBrandTypeText.setText(brandName);
    }

    private void initViews() {
        companyNameText = (TextView) findViewById(AuthResources.AuthIdRes.tv_companyName);
        cityText = (TextView) findViewById(AuthResources.AuthIdRes.tv_city);
        selectCityText = (TextView) findViewById(AuthResources.AuthIdRes.tv_selectCity);
        companyTypeText = (TextView) findViewById(AuthResources.AuthIdRes.tv_companyType);
        selectCompanyTypeText = (TextView) findViewById(AuthResources.AuthIdRes.tv_selectCompanyType);
        brandTypeText = (TextView) findViewById(AuthResources.AuthIdRes.tv_brandType);
        selectBrandTypeText = (TextView) findViewById(AuthResources.AuthIdRes.tv_selectBrandType);
        selectBrandLabel = selectBrandTypeText.getText();

        cityView = findViewById(AuthResources.AuthIdRes.view_city);
        companyTypeView = findViewById(AuthResources.AuthIdRes.view_companyType);
        brandTypeView = findViewById(AuthResources.AuthIdRes.view_brandType);

        vipLevelView = findViewById(AuthResources.AuthIdRes.view_companyVipLevel);
        vipLevelTitleText = (TextView) findViewById(AuthResources.AuthIdRes.tv_companyVipLevelTitle);
        vipLevelText = (TextView) findViewById(AuthResources.AuthIdRes.tv_companyVipLevel);
        vipLevelDetailText = (TextView) findViewById(AuthResources.AuthIdRes.tv_companyVipLevelDetail);

        // Each row opens its picker; the update visibility methods disable a row when a fixed
        // value is shown, which stops these clicks.
        cityView.setOnClickListener(v -> onCityClick(v));
        companyTypeView.setOnClickListener(v -> onCompanyTypeClick(v));
        brandTypeView.setOnClickListener(v -> onBrandClick(v));
    }

    private void onCityClick(View view) {
        Intent intent = AuthChooseCityActivity.newIntent(getContext(), this.cityId, this.regionId);
        getContext().startActivity(intent);
    }

    private void onCompanyTypeClick(View view) {
        Intent intent = CompanyTypeActivity.newIntent(getContext());
        getContext().startActivity(intent);
    }

    private void onBrandClick(View view) {
        Intent intent = CompanyBrandActivity.newIntent(getContext(), brandId, brandName);
        getContext().startActivity(intent);
    }

    /**
     * Row visibility is decided first from the whole info, then each field switches between its
     * fixed text and its picker text. The listener receives the raw companyType, even when it is
     * 0.
     */
    private void bindInfo(CompanyInfo info) {
        updateOptionVisibility(info);

        companyNameText.setText(info.companyName);
        cityText.setText(info.city);
        // getCompanyTypeName replaces companyTypeName with the enum's name whenever companyType is
        // nonzero.
        companyTypeText.setText(info.getCompanyTypeName());
        brandTypeText.setText(info.brandName);

        updateCityVisibility(info.city);
        updateCompanyTypeVisibility(info.getCompanyTypeName());
        updateBrandVisibility(info.brandName);

        if (typeListener != null) {
            typeListener.onTypeChanged(info.companyType);
        }
    }

    /**
     * An empty value shows the picker text and enables the row for taps; a present value shows the
     * fixed text and disables the row, and a disabled View does not run its click listener. The
     * company type and brand methods below follow the same rule.
     */
    private void updateCityVisibility(String city) {
        if (StringUtils.isEmpty(city)) {
            cityText.setVisibility(GONE);
            selectCityText.setVisibility(VISIBLE);
            cityView.setEnabled(true);
        } else {
            cityText.setVisibility(VISIBLE);
            selectCityText.setVisibility(GONE);
            cityView.setEnabled(false);
        }
    }

    private void updateCompanyTypeVisibility(String companyType) {
        if (StringUtils.isEmpty(companyType)) {
            companyTypeText.setVisibility(GONE);
            selectCompanyTypeText.setVisibility(VISIBLE);
            companyTypeView.setEnabled(true);
        } else {
            companyTypeText.setVisibility(VISIBLE);
            selectCompanyTypeText.setVisibility(GONE);
            companyTypeView.setEnabled(false);
        }
    }

    private void updateBrandVisibility(String brand) {
        if (StringUtils.isEmpty(brand)) {
            brandTypeText.setVisibility(GONE);
            selectBrandTypeText.setVisibility(VISIBLE);
            brandTypeView.setEnabled(true);
        } else {
            brandTypeText.setVisibility(VISIBLE);
            selectBrandTypeText.setVisibility(GONE);
            brandTypeView.setEnabled(false);
        }
    }

    /**
     * hasInfo is true when the city is set or companyType is nonzero. Example: city "X",
     * companyType 0 and no type name give hasInfo true, so the city row stays visible while the
     * company type and brand rows are hidden. With no city and type 0, hasInfo is false, every row
     * except brand shows, and brand shows only if brandName is set.
     */
    private void updateOptionVisibility(CompanyInfo info) {
        boolean hasInfo = false;

        if (StringUtils.isNotEmpty(info.city)) {
            hasInfo = true;
        } else if (info.companyType != 0) {
            hasInfo = true;
        }

        if (hasInfo && StringUtils.isEmpty(info.city)) {
            cityView.setVisibility(View.GONE);
        } else {
            cityView.setVisibility(View.VISIBLE);
        }

        if (hasInfo && StringUtils.isEmpty(info.getCompanyTypeName())) {
            companyTypeView.setVisibility(GONE);
            brandTypeView.setVisibility(GONE);
        } else {
            companyTypeView.setVisibility(VISIBLE);

            if (StringUtils.isEmpty(info.brandName)) {
                brandTypeView.setVisibility(View.GONE);
            } else {
                brandTypeView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideVipLevel() {
        vipLevelView.setVisibility(GONE);
    }

    /**
     * Shows the membership row. Tapping the detail text opens a dialog whose confirm button dials
     * phone, and tapping the title opens description as a web address. Each call replaces both
     * click listeners.
     */
    public void showVipLevel(final String vipLevel, final String phone, final String description) {
        vipLevelView.setVisibility(VISIBLE);
        vipLevelText.setText(vipLevel);
        vipLevelDetailText.setOnClickListener(v -> onVipDetailClick(phone,v));
        vipLevelTitleText.setOnClickListener(v -> openVipUrl(description,v));
    }

    private void onVipDetailClick(String phone,View view) {
        DialogUtils.showConfirm(getContext()
                , "会员级别"
                , "目前示例平台会员共有：注册会员，交易会员、黄金会员以及铂金会员四种。不同会员级别享受相应会员权益：铂金会员享有最高权益，黄金会员次之，交易会员享有超值服务权益，注册会员仅享有基础权益。\n如需提升会员级别，烦请咨询客户经理，或拨打客服电话400-0000-000。"
                , "权益咨询"
                , (dialog, which) -> onPrivilegeDialogConfirm(phone, dialog, which)
                , "关闭"
                , null);
    }

    private void onPrivilegeDialogConfirm(String phone, DialogInterface dialog, int which) {
        PhoneUtils.dial(getContext(), phone);
    }

    private void openVipUrl(String url,View view) {
        WebLauncher.open(getContext(),url);
    }

    /**
     * Data carrier used in both directions: setOriginalInfo reads one to choose fixed values, and
     * getCompanyInfo builds a new one. A companyType of 0 means no type.
     */
    public static class CompanyInfo {
        public String companyName;
        public String city;

        public String brandId;
        public String brandName;
        public String companyTypeName;
        public int companyType = 0;

        public int cityId;
        public int regionId;

        public String creditCode;
        public String address;


        public String getCompanyTypeName() {
            if (this.companyType != 0) {
                companyTypeName = CompanyType.fromValue(companyType).getName();
            }
            return companyTypeName;
        }

    }



    /**
     * Receives the company type value from setOriginalInfo and from each type event other than
     * UNKNOWN.
     */
    public interface TypeListener {
        void onTypeChanged(int itemType);
    }
}
