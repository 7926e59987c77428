/*
 * Shows a screen for sending an internal quote on one seek and returns RESULT_OK to the caller
 * once the quote is saved. initData runs restoreState, which reads the caller's values from the
 * saved state or the intent. It then runs setupViews, which wires the views, and onReload, which
 * fetches the valid-date options and renders them as radio buttons. The region radios, the city
 * picker (request 0) and the location-setting screen (request 1) share areaId, address and
 * sourceType. onConfirm asks first when quoteAgain is set, then submitQuote checks the inputs,
 * sends the request and either finishes at once or shows a dialog with the remaining quote count
 * before finishing.
 */
package com.lorrenix.bentley.seek.ui.quote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.basicbiz.cityselect.UniversalCitySelectActivity;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.QuoteRequest;
import com.lorrenix.bentley.seek.data.dto.SeekIdRequest;
import com.lorrenix.bentley.seek.data.response.ValidDateResponse;
import com.lorrenix.bentley.seek.ui.common.SeekPriceInputActivity;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;
import rx.functions.Action0;

import java.util.ArrayList;

public class InternalQuotationActivity extends SeekPriceInputActivity {
    /**
     * These keys name both the intent extras and the saved-state entries, so restoreState reads
     * the same names from either source.
     */
    private static final String INTENT_MOBILE_BEHIND = "intent_mobile_behind";
    private static final String INTENT_QUOTE_AGAIN = "intent_quote_again";
    private static final String INTENT_GUIDE_PRICE = "intent_guide_price";
    private static final String INTENT_TIME_REMAIN = "intent_time_remain";
    private static final String INTENT_SEEK_ID = "intent_seek_id";

    /**
     * This map and radioIdByAreaCode hold the same four pairs in opposite directions. The
     * RadioGroup listener maps a radio id to an area code, and the city result maps an area code
     * back to a radio to check. SparseIntArray.get returns 0 for a missing key.
     */
    private static final SparseIntArray areaCodeByRadioId = new SparseIntArray();
    private static final SparseIntArray radioIdByAreaCode = new SparseIntArray();


    static {
        areaCodeByRadioId.put(R.id.area_rb_east, 2);
        areaCodeByRadioId.put(R.id.area_rb_west, 5);
        areaCodeByRadioId.put(R.id.area_rb_south, 3);
        areaCodeByRadioId.put(R.id.area_rb_north, 4);

        radioIdByAreaCode.put(2, R.id.area_rb_east);
        radioIdByAreaCode.put(5, R.id.area_rb_west);
        radioIdByAreaCode.put(3, R.id.area_rb_south);
        radioIdByAreaCode.put(4, R.id.area_rb_north);
    }


    /**
     * Kept as the raw string from the caller; setupViews parses it with a default of 0.0.
     */
    private String guidePrice;

    protected TextView hintView;
    private RadioGroup areaGroup;
    private FlexboxLayout validDateLayout;
    private TextView cityText;
    private TextView leftHintView;
    private Address address;
    private boolean mobileBehind;
    private boolean quoteAgain;
    private long seekId;
    private String remark = "";
    /**
     * -1 means no region has been chosen yet, and submitQuote refuses to send while it is
     * negative.
     */
    private int areaId = -1;
    /**
     * Show type read from the source module; it stays 0 if that module is missing, and submitQuote
     * sends 3 in place of 0.
     */
    private int sourceType = 0;
    /**
     * Remaining quote count given by the caller; the success dialog shows this value minus one.
     */
    private int timeRemain;
    /**
     * Position of the chosen valid date in the rendered list, which is also that item's view id;
     * -1 until the user picks one.
     */
    private int selectedValidIndex = -1;
    /**
     * True only while updateValidDateChecks sets checks, so the per-button listeners ignore those
     * changes.
     */
    private boolean updatingValidDates = false;
    private volatile boolean updatingArea = false; // 程序切换区域时为 true，用于忽略 RadioGroup 的回调
    /**
     * Maps list position to validDateValue, which submitQuote sends as validHours.
     */
    private final SparseIntArray validDateIds = new SparseIntArray();

    public static Intent createIntent(Context context, String price, long seekId, boolean quoteAgain, int curTimeNum, boolean mobileBehind) {
        Intent intent = new Intent(context, InternalQuotationActivity.class);
        intent.putExtra(INTENT_GUIDE_PRICE, price);
        intent.putExtra(INTENT_SEEK_ID, seekId);
        intent.putExtra(INTENT_QUOTE_AGAIN, quoteAgain);
        intent.putExtra(INTENT_TIME_REMAIN, curTimeNum);
        intent.putExtra(INTENT_MOBILE_BEHIND, mobileBehind);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_internal_quotation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // restoreState must run before setupViews, because setupViews reads guidePrice and
        // mobileBehind. onReload runs last because renderValidDates needs validDateLayout to be
        // found already.
        restoreState(savedInstanceState);
        setupViews();
        onReload();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the caller's values are saved; the chosen region, address, valid date and remark
        // are not written here.
        outState.putBoolean(INTENT_MOBILE_BEHIND, mobileBehind);
        outState.putBoolean(INTENT_QUOTE_AGAIN, quoteAgain);
        outState.putString(INTENT_GUIDE_PRICE, guidePrice);
        outState.putInt(INTENT_TIME_REMAIN, timeRemain);
        outState.putLong(INTENT_SEEK_ID, seekId);
    }

    private void restoreState(Bundle savedInstanceState) {
        // On recreation the saved bundle wins over the intent; seekId falls back to -1 when
        // absent.
        if (savedInstanceState != null) {
            mobileBehind = savedInstanceState.getBoolean(INTENT_MOBILE_BEHIND, false);
            quoteAgain = savedInstanceState.getBoolean(INTENT_QUOTE_AGAIN, false);
            guidePrice = savedInstanceState.getString(INTENT_GUIDE_PRICE);
            timeRemain = savedInstanceState.getInt(INTENT_TIME_REMAIN, 0);
            seekId = savedInstanceState.getLong(INTENT_SEEK_ID, -1);
        } else {
            mobileBehind = getIntent().getBooleanExtra(INTENT_MOBILE_BEHIND, false);
            quoteAgain = getIntent().getBooleanExtra(INTENT_QUOTE_AGAIN, false);
            guidePrice = getIntent().getStringExtra(INTENT_GUIDE_PRICE);
            timeRemain = getIntent().getIntExtra(INTENT_TIME_REMAIN, 0);
            seekId = getIntent().getLongExtra(INTENT_SEEK_ID, -1);
        }
        try {
            // If the source module is unavailable, sourceType stays 0.
            sourceType = ModuleLocator.getSourceModule().getQuoteLocationShowType();
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        hintView = findView(R.id.tv_first_internal_hint);
        areaGroup = findView(R.id.area_rg);
        validDateLayout = findView(R.id.valid_date_rg);
        View locationView = findView(R.id.qutation_location_view);
        cityText = findView(R.id.qutation_location_city_text);
        leftHintView = findView(R.id.quotation_location_set_left_hint);
        TextView locationButton = findView(R.id.quotation_location_set_btn);
        EditText remarkInput = findView(R.id.remark_intput);

        setToolbarTitleRes(R.string.seek_quote_internal);
        confirmButton.setText("确认报价");
        // A null or unparsable guide price becomes 0.0.
        quotationView.setGuidePrice(StringUtils.toDoubleOrDefault(guidePrice, 0.0));
        quotationView.setAdjustValMsg("最终报价：");
        if (mobileBehind) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }

        // Stays disabled until the price input has text; see onAdjustTextChanged.
        confirmButton.setEnabled(false);

        // Returns at once while updatingArea is set by the city result. Otherwise a user tap on a
        // different region drops the chosen city. For example, with a city in area 2, tapping the
        // west radio sets areaId to 5, clears address and the city text, and redraws the location.
        // submitQuote then sends no city or province.
        areaGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (updatingArea) {
                return;
            }
            int oldAreaId = areaId;
            areaId = areaCodeByRadioId.get(checkedId);
            if (areaId != oldAreaId && address != null) {
                address = null;
                cityText.setText("");
                updateLocation();
            }
        });
        // Draws the location line before any city is chosen, so the name passed is empty.
        updateLocation();
        locationView.setOnClickListener(v -> {
            Intent intent = new Intent(this, UniversalCitySelectActivity.class);
            intent.putExtra("title", "车辆所在地");
            // 初始化选中
            if (areaId > 0) {
                intent.putExtra("selected_areas", (long) areaId);
            }
            startActivityForResult(intent, 0);
        });

        locationButton.setOnClickListener(v -> {
            try {
                // Request code 1 makes onActivityResult re-read sourceType when this screen
                // returns OK.
                startActivityForResult(ModuleLocator.getSourceModule().getCarAreaSettingIntent(this), 1);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        });
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed on every edit, so submitQuote sends the latest text, or "" if
                // nothing was typed.
                remark = s.toString().trim();
            }
        });
    }

    @Override
    protected void onReload() {
        showProgress();
        // The page transformer and createCallback handle request errors; on success the dates are
        // rendered before showContent swaps out the progress view.
        addSubscription(SeekServiceProvider.getService().initSeekCarQuotePrice(new SeekIdRequest(seekId))
                .compose(RequestTransformer.forPage(this, createCallback()))
                .subscribe(data -> {
                    renderValidDates(data.validDateShowStyleList);
                    showContent();
                })
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // 城市选择结果
                if (resultCode == Activity.RESULT_OK && data != null) {
                    address = (Address) data.getSerializableExtra("address");
                    if (address != null) {
                        // updatingArea is set before check() so the RadioGroup listener returns
                        // early and does not clear the address that was just received. It is reset
                        // only after updateLocation.
                        updatingArea = true;
                        cityText.setText(address.getAbsoluteName());
                        // The region comes from the province through AreaCache and is mapped back
                        // to a radio. For example, a province in area 3 checks area_rb_south.
                        areaId = AreaCache.getInstance().getAreaByProvinceId(address.getProvinceId()).areaId;
                        areaGroup.check(radioIdByAreaCode.get(areaId));
                        updateLocation();
                        updatingArea = false;
                    }
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The location setting may have changed, so the show type is read again
                        // before redrawing.
                        sourceType = ModuleLocator.getSourceModule().getQuoteLocationShowType();
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                    }
                    updateLocation();
                }
                break;
            default:
                break;
        }
    }

    private void renderValidDates(ArrayList<ValidDateResponse.ValidDateStyle> validDateStyles) {
        // Old items and the position map are cleared first so a second render does not add
        // duplicates.
        validDateLayout.removeAllViews();
        validDateIds.clear();

        if (validDateStyles == null || validDateStyles.size() == 0) {
            // With no options the section is hidden. selectedValidIndex is left as is, but
            // submitQuote still refuses, because validDateIds then holds no key for it.
            validDateLayout.setVisibility(View.GONE);
        } else {
            validDateLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < validDateStyles.size(); i++) {
                ValidDateResponse.ValidDateStyle validDateStyle = validDateStyles.get(i);
                validDateIds.put(i, validDateStyle.validDateValue);

                // item
                View item = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.seek_item_validdate, validDateLayout, false);
                // The view id is the list index; updateValidDateChecks compares child ids against
                // selectedValidIndex.
                item.setId(i);
                RadioButton radioButton = item.findViewById(R.id.item_valid_date);
                // set layout params：扣除左右边距后每行三项
                int itemWidth = (ScreenUtil.getScreenWidth(this) - DensityUtils.dpToPx(24.0F) - DensityUtils.dpToPx(24.0F)) / 3 - 1;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) radioButton.getLayoutParams();
                layoutParams.width = itemWidth;
                radioButton.setLayoutParams(layoutParams);
                // init item check state
                radioButton.setChecked(i == selectedValidIndex);
                // init item text
                radioButton.setText(validDateStyle.validDateDesc);

                // Copied to a local so the lambda can capture the position.
                int index = i;
                radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // updatingValidDates表示本次CheckChanged是由程序引起的check状态改变产生，不执行任何操作
                    if (updatingValidDates) {
                        return;
                    }
                    // 如果validDateIds中不存在当前有效期ID，
                    // 表示有效期列表数据有变更，需要重新渲染有效期数据
                    if (validDateIds.indexOfKey(index) < 0) {
                        renderValidDates(validDateStyles);
                        return;
                    }

                    // Unchecks and repeat taps are ignored. The buttons sit in separate items
                    // rather than one RadioGroup, so checking one does not clear the others, and
                    // updateValidDateChecks resets them all.
                    if (!isChecked || selectedValidIndex == index) {
                        return;
                    }
                    selectedValidIndex = index;
                    updateValidDateChecks();
                });

                validDateLayout.addView(item);
            }
        }
    }



    private void updateLocation() {
        try {
            // Passes an empty name when no city is chosen; this is skipped if the source module is
            // missing.
            ModuleLocator.getSourceModule().showLocationText(this, sourceType, address != null ? address.getAbsoluteName() : "", leftHintView, "报价");
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    private void updateValidDateChecks() {
        // The flag covers the whole loop so every setChecked call below is ignored by the
        // listeners; it is cleared only after the loop.
        updatingValidDates = true;
        if (validDateLayout.getChildCount() > 0) {
            for (int i = 0; i < validDateLayout.getChildCount(); i++) {
                int validId = validDateLayout.getChildAt(i).getId();
                ViewGroup viewGroup = (ViewGroup) validDateLayout.getChildAt(i);
                // Takes the item's first child as its RadioButton, as inflated from
                // seek_item_validdate.
                RadioButton radioButton = (RadioButton) viewGroup.getChildAt(0);
                if (validId == selectedValidIndex) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }
        }
        updatingValidDates = false;
    }

    @Override
    protected void onConfirm(TextView confirmButton) {
        // For a repeat quote, submitQuote runs only from the dialog's positive button; the
        // negative listener is null.
        if (quoteAgain) {
            DialogUtils.showConfirm(this,
                    "",
                    "本条寻车已报过价，是否再次报价？",
                    (dialog, which) -> submitQuote(),
                    null);
        } else {
            submitQuote();
        }
    }

    private void submitQuote() {
        // The checks run in order: region, then valid date, then price. The first one that fails
        // shows a toast and nothing is sent.
        if (areaId < 0) {
            ToastUtils.show("请选择车源所在区域");
        } else if (selectedValidIndex < 0 || validDateIds.indexOfKey(selectedValidIndex) < 0) {
            ToastUtils.show("请选择有效期");
        } else if (TextUtils.isEmpty(quotationView.getAdjustVal())) {
            ToastUtils.show("请输入报价");
        } else {
            QuoteRequest request = new QuoteRequest();
            request.seekId = seekId;
            // The final price comes from quotationView and is formatted by DecimalUtils before
            // sending.
            request.quotePrice = DecimalUtils.formatDouble(quotationView.getOutPrice());
            request.priceAdjustWay = quotationView.getAdjustWay();
            request.priceAdjustVal = quotationView.getAdjustVal();
            request.areaId = "" + areaId;
            // validHours is the validDateValue stored at the chosen position.
            request.validHours = validDateIds.get(selectedValidIndex);
            // City, province and areaShow are sent only when a city was picked; a sourceType of 0
            // is sent as 3.
            if (address != null) {
                request.carSourceCityId = address.getCityId();
                request.carSourceProvinceId = address.getProvinceId();
                request.areaShow = sourceType == 0 ? 3 : sourceType;
            }
            request.remark = remark;
            // Disabled while the request is in flight to block repeat taps; refusal, failure and
            // success each enable it again.
            confirmButton.setEnabled(false);
            Subscription subscribe = SeekServiceProvider.getService().saveSeekQuote(request)
                    .compose(RequestTransformer.forAction(this, new ToastCallback() {
                        @Override
                        public void onRefused(String code, String msg) {
                            ToastUtils.show(msg);
                            InternalQuotationActivity.this.confirmButton.setEnabled(true);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            InternalQuotationActivity.this.confirmButton.setEnabled(true);
                        }
                    }))
                    .subscribe(result -> {
                        confirmButton.setEnabled(true);
                        // Shared exit path: sets RESULT_OK with the mobileBehind flag for the
                        // caller, then closes the screen.
                        Action0 greatFinal = () -> {
                            Intent intent = new Intent();
                            intent.putExtra(INTENT_MOBILE_BEHIND, mobileBehind);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        };

                        // checkCompanyInfo runs one of two callbacks. The first shows a toast and
                        // exits. The second shows a dialog with the remaining count, whose
                        // positive button exits and then starts company auth.
                        AuthGuard.checkCompanyInfo(InternalQuotationActivity.this, () -> {
                            ToastUtils.show("报价成功");
                            greatFinal.call();
                        }, () -> {
                            // One quote was just used, so the count shown is one less; timeRemain
                            // 3 shows 2.
                            int times = timeRemain - 1;
                            SpannableString ss = new SpannableString("由于您只完成了个人认证\n今日只剩" + times + "次报价机会。\n快来完成企业认证获得更多报价机会吧。");
                            // The text before the count has no digits, so indexOf finds the count
                            // itself. For times = 12, the span runs from start to start + 2.
                            int start = ss.toString().indexOf("" + times);
                            int end = ("" + times).length() + start;
                            // The count is drawn orange, at 17dip and in bold.
                            ss.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(InternalQuotationActivity.this, R.color.orange_FF8903)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new AbsoluteSizeSpan(17, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            DialogUtils.showConfirm(InternalQuotationActivity.this,
                                    "报价成功",
                                    ss,
                                    "去认证",
                                    (dialog1, which1) -> {
                                        // Finishes first, then starts company auth from this
                                        // activity; a missing auth module only logs.
                                        greatFinal.call();
                                        try {
                                            ModuleLocator.getAuthModule().startCompanyAuth(InternalQuotationActivity.this);
                                        } catch (ModuleNotAssembledException e) {
                                            e.printStackTrace();
                                        }
                                    },
                                    "取消",
                                    (dialog, i) -> greatFinal.call());
                        });
                    });
            // Added to the inherited subscriptions so it is tracked with the activity.
            subscriptions.add(subscribe);
        }
    }

    @Override
    public void onAdjustTextChanged(Editable s) {
        // Enables confirm as soon as the price field has any text; submitQuote still checks
        // getAdjustVal before sending.
        if (s == null || TextUtils.isEmpty(s.toString())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }
}
