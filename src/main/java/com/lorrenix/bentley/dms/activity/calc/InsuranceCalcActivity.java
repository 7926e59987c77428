/*
 * Runs an insurance premium calculator screen. The user enters a bare car price, PremiumCalculator
 * turns it and the chosen limits into one premium per coverage, and updateTotals adds those
 * premiums to the compulsory amount and applies two picked discount rates. The nine checkboxes,
 * the nine amount inputs and insuranceList are paired by index, and syncAmountsToItems and
 * refreshAmountViews copy amounts between inputs and items. Recalculation runs when the price
 * field loses focus, when a picker returns, or when a layout change shows the soft keyboard
 * closing. With the "is_save" extra the price arrives fixed and the discounted total is returned
 * to the caller; otherwise a text quote can be shared.
 */
package com.lorrenix.bentley.dms.activity.calc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.filter.BlankInputFilter;
import com.lorrenix.bentley.basic.module.filter.SpecialCharFilter;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.helper.calc.AmountFilter;
import com.lorrenix.bentley.dms.helper.calc.PremiumCalculator;
import com.lorrenix.bentley.dms.insurance.CompulsoryLimit;
import com.lorrenix.bentley.dms.insurance.Discount;
import com.lorrenix.bentley.dms.insurance.GlassLimit;
import com.lorrenix.bentley.dms.insurance.InsuranceType;
import com.lorrenix.bentley.dms.insurance.Option;
import com.lorrenix.bentley.dms.insurance.OwnDamageLimit;
import com.lorrenix.bentley.dms.insurance.ScratchLimit;
import com.lorrenix.bentley.dms.insurance.TheftLimit;
import com.lorrenix.bentley.dms.insurance.ThirdLiabilityLimit;
import com.lorrenix.bentley.dms.domain.InsuranceItem;
import com.lorrenix.bentley.dms.view.dialog.PickerDialog;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own root layout, so that a large growth of the root's bottom edge can be read as
 * the soft keyboard closing.
 */
public class InsuranceCalcActivity extends AbsActivity implements View.OnLayoutChangeListener {

    // 计算结果视图
    TextView originPriceView;
    /**
     * Holds the discounted grand total as plain digits; finishWithResult returns this text and
     * shareSummary quotes it.
     */
    TextView discountPriceView;

    // 裸车价输入框
    EditText nakedPriceInput;

    // 交强险-保额文字
    TextView compulsoryPriceView;
    // 标准-文字
    TextView standardView;
    // 交强险折扣-文字
    TextView jqDiscountView;

    // 商业险-保额文字
    TextView commercialPriceView;
    // 商业险折扣-文字
    TextView commercialDiscountView;

    /**
     * Shown only while the price field has non-blank text; tapping it empties the field and
     * recalculates.
     */
    ImageView cleanButton;
    /**
     * Visible only when the screen was opened with the "is_save" extra.
     */
    TextView saveButton;
    FrameLayout discountContainer;

    // 复选框
    ImageView[] checkboxes;
    // 保险金额输入框
    EditText[] insureAmountInputs;

    // 三者险限额
    private ThirdLiabilityLimit thirdLiabilityLimit = ThirdLiabilityLimit.FiftyWan;
    // 车损险限额
    private OwnDamageLimit ownDamageLimit = OwnDamageLimit.LessSix;
    // 盗抢险限额
    private TheftLimit theftLimit = TheftLimit.LessSix;
    // 玻璃破碎险限额
    private GlassLimit glassBreakageLimit = GlassLimit.MIC;
    // 划痕险限额
    private ScratchLimit scratchLimit = ScratchLimit.fiveThousand;
    // 交强险限额
    private CompulsoryLimit compulsoryInsurance = CompulsoryLimit.lessSix;
    // 待更新的险种
    private ArrayList<InsuranceItem> selectedItems = new ArrayList<>();
    // 保险项目列表
    private List<InsuranceItem> insuranceList;
    // 是否计算完毕, 即右侧的折扣价是否已经计算完成
    private boolean resultReady = false;
    // 高度阈值
    private int layoutThreshold = 0;

    @Override
    protected int getLayoutId() {
        return AppResource.Layout.dms_activity_insurance_calc;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Must run before everything below, since the listeners, filters, initInputs and the
        // saved-mode branch all use the bound fields.
        bindViews();

        setToolbarTitleRes(AppResource.ResString.dms_insurance_calc);

        // Picks between two modes: true when the caller supplies a fixed price and expects a
        // result back, false for a free-standing calculator with sharing.
        boolean isSaved = getIntent().getBooleanExtra("is_save", false);
        // 布局根视图
        final View root = findViewById(AppResource.Id.ll_root_view);
        {
            // 设置软键盘弹出检测
            // 获取屏幕高度
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            // A third of the display height. onLayoutChange treats a root growth larger than this
            // as the keyboard hiding; for a display 1920 pixels tall the threshold is 640.
            layoutThreshold = point.y / 3;
            root.addOnLayoutChangeListener(this);
        }

        // Resets the totals and locks every amount input until a price exists; it needs the views
        // bound by bindViews.
        initInputs();

        // 获取保险的项目列表
        insuranceList = InsuranceType.defaults();

        // In this mode the price field gets no filters, focus listener or text watcher, so
        // premiums and totals are computed once here from the passed price and the field is then
        // disabled.
        if (isSaved) {
            // 获取上个界面的裸车价
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // The price string from the caller is shown as it is, without the input filters the
            // other mode installs.
            String nakedPrice = getIntent().getStringExtra("naked_price");
            nakedPriceInput.setText(nakedPrice);
            nakedPriceInput.setEnabled(false);
            // Makes every amount input focusable; this branch does not follow with
            // updateAmountFocusable.
            setAmountsEnabled(true);
            // Order matters: premiums are written into the items and inputs first, and
            // updateTotals then sums those amounts.
            updateInsuranceValues(insuranceList);
            updateTotals();
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
            // 裸车价输入框, 只能输入金额
            nakedPriceInput.setFilters(new InputFilter[]{new BlankInputFilter(), new AmountFilter()});
            // 裸车价失去焦点准备算价
            nakedPriceInput.setOnFocusChangeListener(this::onNakedPriceFocusChange);
            // 裸车价输入变化, 显示清除按钮
            nakedPriceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank or whitespace-only text counts as empty, so a price of only spaces
                    // hides the clear button and locks the amount inputs.
                    if (s.toString().trim().length() > 0) {
                        cleanButton.setVisibility(View.VISIBLE);
                        // 可以录入保额
                        setAmountsEnabled(true);
                        // Runs after enabling all inputs, so that only items whose state is 1 stay
                        // focusable.
                        updateAmountFocusable();
                    } else {
                        cleanButton.setVisibility(View.GONE);
                        setAmountsEnabled(false);
                    }
                }
            });
            // The share button exists only in this mode; saved mode shows the save button instead.
            setRightButton(AppResource.ResString.dms_share, this::onShareClick);
        }

    }

    /**
     * 裸车价焦点变化回调
     * @param v - view
     * @param hasFocus - 是否有焦点
     */
    private void onNakedPriceFocusChange(View v, boolean hasFocus) {
        // Leaving the price field recomputes every item from the new price and then the totals;
        // toggleCheckbox reaches this too when it clears focus from the field.
        if (!hasFocus) {
            updateInsuranceValues(insuranceList);
            updateTotals();
        } else {
            if (!StringUtils.isEmpty(nakedPriceInput.getText().toString().trim())) {
                // On gaining focus with text present, the cursor moves to the end so that typing
                // appends to the price.
                nakedPriceInput.setSelection(nakedPriceInput.length());
            }
        }
    }

    /**
     * 分享报价点击
     * @param v view
     */
    private void onShareClick(View v) {
        logEvent("dms_insurance_share_click");
        // A grand total of "0" or empty means nothing was calculated, so the flag set by
        // updateTotals is overridden and sharing is refused.
        if ("0".equals(originPriceView.getText().toString())
                || StringUtils.isEmpty(originPriceView.getText().toString())) {
            resultReady = false;
        }
        if (resultReady) {
            shareSummary();
        } else {
            ToastUtils.show("计算后才可以分享哦");
        }
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        originPriceView = (TextView) findView(AppResource.Id.tv_originPriceCount);
        discountPriceView = (TextView) findView(AppResource.Id.tv_discountPriceCount);

        nakedPriceInput = (EditText) findView(AppResource.Id.et_nakedPrice);

        compulsoryPriceView = (TextView) findView(AppResource.Id.tv_jqInsuranceCount);
        standardView = (TextView) findView(AppResource.Id.tv_standard);
        // Tapping the standard label opens the compulsory picker, whose choice also sets the
        // own-damage and theft limits.
        standardView.setOnClickListener(this::onStandardClick);
        jqDiscountView = (TextView) findView(AppResource.Id.tv_jqDiscount);

        commercialPriceView = (TextView) findView(AppResource.Id.tv_syInsuranceCount);
        commercialDiscountView = (TextView) findView(AppResource.Id.tv_syDiscount);

        cleanButton = (ImageView) findView(AppResource.Id.iv_clean);
        saveButton = (TextView) findView(AppResource.Id.btn_save);
        saveButton.setOnClickListener(this::onSaveClick);

        discountContainer = (FrameLayout) findView(AppResource.Id.fl_discount_container);

        cleanButton.setOnClickListener(this::onCleanClick);

        // Only three coverages have an arrow picker; each opens only while the matching item at
        // index 0, 3 or 8 is selected.
        findView(AppResource.Id.iv_thirdLab_arrow).setOnClickListener(this::onThirdLabArrowClick);

        findView(AppResource.Id.iv_scratch_arrow).setOnClickListener(this::onScratchArrowClick);

        findView(AppResource.Id.iv_glassBreak_arrow).setOnClickListener(this::onGlassBreakArrowClick);

        // Array order defines the index shared with insuranceList and insureAmountInputs;
        // reordering it would pair checkboxes with the wrong items.
        checkboxes = new ImageView[] {
                (ImageView) findView(AppResource.Id.iv_checkbox1),
                (ImageView) findView(AppResource.Id.iv_checkbox2),
                (ImageView) findView(AppResource.Id.iv_checkbox3),
                (ImageView) findView(AppResource.Id.iv_checkbox4),
                (ImageView) findView(AppResource.Id.iv_checkbox5),
                (ImageView) findView(AppResource.Id.iv_checkbox6),
                (ImageView) findView(AppResource.Id.iv_checkbox7),
                (ImageView) findView(AppResource.Id.iv_checkbox8),
                (ImageView) findView(AppResource.Id.iv_checkbox9),
        };

        for (ImageView checkbox : checkboxes) {
            // All nine share one handler, which finds the clicked box's index by comparing view
            // ids.
            checkbox.setOnClickListener(this::onCheckboxClick);
        }

        // Input i must match checkbox i and insuranceList item i; code elsewhere reads input 0 as
        // third liability and input 1 as own damage.
        insureAmountInputs = new EditText[] {
                (EditText) findView(AppResource.Id.et_insureAmount1),
                (EditText) findView(AppResource.Id.et_insureAmount2),
                (EditText) findView(AppResource.Id.et_insureAmount3),
                (EditText) findView(AppResource.Id.et_insureAmount4),
                (EditText) findView(AppResource.Id.et_insureAmount5),
                (EditText) findView(AppResource.Id.et_insureAmount6),
                (EditText) findView(AppResource.Id.et_insureAmount7),
                (EditText) findView(AppResource.Id.et_insureAmount8),
                (EditText) findView(AppResource.Id.et_insureAmount9)
        };

        // Both discount labels use the same picker flow; the picked label is written back into
        // whichever view was tapped.
        findView(AppResource.Id.tv_jqDiscount).setOnClickListener(this::onJqDiscountClick);

        findView(AppResource.Id.tv_syDiscount).setOnClickListener(this::onSyDiscountClick);
    }

    /**
     * 标准点击回调
     * @param v v
     */
    private void onStandardClick(View v) {
        pickCompulsory();
    }

    /**
     * 保存
     * @param v v
     */
    private void onSaveClick(View v) {
        finishWithResult();
    }

    /**
     * 清除输入内容
     * @param v v
     */
    private void onCleanClick(View v) {
        clearNakedPrice();
    }

    /**
     * 三者险编辑
     * @param v v
     */
    private void onThirdLabArrowClick(View v) {
        pickThirdLiability();
    }

    /**
     * 编辑划痕险
     * @param v
     */
    private void onScratchArrowClick(View v) {
        pickScratch();
    }

    /**
     * 编辑玻璃破碎险
     * @param v
     */
    private void onGlassBreakArrowClick(View v) {
        pickGlassBreakage();
    }

    private void onCheckboxClick(View v) {
        toggleCheckbox((ImageView) v);
    }

    private void onJqDiscountClick(View v) {
        pickDiscount((TextView) v);
    }

    private void onSyDiscountClick(View v) {
        pickDiscount((TextView) v);
    }

    /**
     * 汇总保险报价, 用于保险分享
     */
    private void shareSummary() {

        // Builds a plain-text quote with the user's name and phone, one line per coverage that has
        // a value, and both totals, then hands it to DmsShareActivity.
        StringBuilder sb = new StringBuilder();

        sb.append(UserSession.getInstance().getDisplayName()).append("的保险报价").append("\n");
        sb.append("联系电话：").append(UserSession.getInstance().phone).append("\n");
        sb.append("_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _").append("\n\n");

        sb.append(padLabel("裸车价格")).append(nakedPriceInput.getText().toString()).append("元").append("\n");

        String compulsoryText = compulsoryPriceView.getText().toString();
        // The compulsory line is left out when its text is empty or exactly "0"; the coverage
        // lines use hasInsuranceValue for the same purpose.
        if (StringUtils.isNotEmpty(compulsoryText) && !"0".equals(compulsoryText)) {
            sb.append(padLabel("交强险")).append(compulsoryText).append("\n");
        }

        for (int i = 0; i < insureAmountInputs.length; i++) {
            if (hasInsuranceValue(i)) {
                // The item name comes from insuranceList at the same index as the input, and the
                // amount is the input's current text, not a recomputed one.
                sb.append(padLabel(insuranceList.get(i).name)).append(insureAmountInputs[i].getText().toString()).append("元").append("\n");
            }
        }

        sb.append("_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _").append("\n\n");
        sb.append(padLabel("原价")).append(originPriceView.getText().toString()).append("元").append("\n");
        sb.append(padLabel("新车保险指导价")).append(discountPriceView.getText().toString()).append("元").append("\n\n");
        sb.append("此结果仅供参考，如有需要请与我联系");

        Intent intent = new Intent(this, DmsShareActivity.class);
        intent.putExtra("share_title", "保险计算器");
        intent.putExtra("share_info", sb.toString());
        intent.putExtra("share_type", 1);
        startActivity(intent);

        // Clears the flag so that another share needs a fresh updateTotals first.
        resultReady = false;
    }

    /**
     * 用制表符填充分享标签, 用于对齐
     * @param label - 标签
     * @return String
     */
    private String padLabel(String label) {

        // A null or empty label gives an empty prefix.
        if (StringUtils.isEmpty(label)) {
            return "";
        }

        // Shorter labels get more tabs so the values line up. For "原价" (2 characters) diff is 5:
        // one tab for diff > 4, one for diff > 2, ten from the loop and two at the end, 14 in all;
        // "裸车价格" gets 0 + 1 + 6 + 2 = 9; a 7-character label gets only the final 2.
        int maxLen = 7;
        int diff = maxLen - label.length();
        if (diff > 4) {
            label += "\t";
        }
        if (diff > 2) {
            label += "\t";
        }

        // A label longer than seven characters makes diff negative, so the loop adds nothing.
        for (int i = 0; i < diff; i++) {
            label += "\t\t";
        }
        label += "\t\t";

        return label;
    }

    /**
     * 是否有保险额度
     * @param index 险种位置
     */
    private boolean hasInsuranceValue(int index) {
        String amount = insureAmountInputs[index].getText().toString();
        // Counts an item only when its input is non-empty, not exactly "0", and its state is 1, so
        // unselected items with leftover amounts are left out of the quote.
        return StringUtils.isNotEmpty(amount) && !"0".equals(amount) && insuranceList.get(index).state == 1;
    }

    /**
     * Puts the screen into its starting state: zero totals, every amount input locked, and the
     * amount filters installed on all nine inputs.
     */
    private void initInputs() {
        // 重置显示
        resetTotals();
        // 保额全部不可用
        setAmountsEnabled(false);

        for (EditText input : insureAmountInputs) {
            input.setFilters(new InputFilter[] {
                    new BlankInputFilter(),
                    new AmountFilter(true),
                    new SpecialCharFilter()
            });
        }
    }

    /**
     * 切换复选框
     * @param imageView 复选框
     */
    public void toggleCheckbox(ImageView imageView) {
        // Clearing the price focus first fires onNakedPriceFocusChange in the non-saved mode, so
        // premiums reflect the typed price before the toggle.
        nakedPriceInput.clearFocus();

        // If no checkbox id matches, position stays 0 and the first item is toggled.
        int position = 0;
        for (int i = 0; i < checkboxes.length; i++) {
            if (imageView.getId() == checkboxes[i].getId()) {
                position = i;
            }
        }

        InsuranceItem item = insuranceList.get(position);
        // 状态, 0 => 可选, 1 选中, -1不可选
        switch (item.state) {
            case 0:
                item.state = 1;
                break;
            case 1:
                item.state = 0;
                break;
            case -1:
                item.state = -1;
                break;
            default:
                break;
        }

        // 保存
        InsuranceType.saveItems(insuranceList);
        // 刷新复选框显示
        refreshCheckboxImages();
        // 未选中的类型不可以编辑保额
        updateAmountFocusable();
        // 保额变化后总保额, 总折扣价也会变化
        updateTotals();

        // Runs last so that, with no price, it overrides the focusability updateAmountFocusable
        // just set and keeps every amount locked.
        if (StringUtils.isEmpty(getNakedPriceText())) {
            setAmountsEnabled(false);
        }
    }

    /**
     * 更新保险的保额显示
     * @param types 需要更新的险种
     */
    public void updateInsuranceValues(List<InsuranceItem> types) {
        // Refuses a request for more types than the list holds; otherwise each entry is looked up
        // by code, so types may be any subset in any order.
        if (types.size() > insuranceList.size()) {
            return;
        }

        String nakedPriceText = getNakedPriceText();
        // Copies the current input texts into the items first, with blank becoming "0", so each
        // PremiumCalculator call receives the user's latest amount as src.amount.
        syncAmountsToItems();
        // 三者险保额
        String thirdLiabAmount = insureAmountInputs[0].getText().toString().trim();
        // 车损险保额
        String ownDamageAmount = insureAmountInputs[1].getText().toString().trim();
        // The third-liability and own-damage amounts start as the current input texts and are
        // replaced when those types are processed; waiver and no-liability read them, so they see
        // new values only if those two types come earlier in types.
        for (int i = 0; i < types.size(); i++) {
            InsuranceItem type = types.get(i);
            int index = InsuranceItem.indexOfCode(insuranceList, type.code);
            InsuranceItem src = insuranceList.get(index);

            switch (InsuranceType.typeAt(src.code)) {
                case thirdLiabilityInsurance:
                    thirdLiabAmount = PremiumCalculator.thirdLiabilityPremium(thirdLiabilityLimit, nakedPriceText, src.amount);
                    src.amount = thirdLiabAmount;
                    break;
                case ownDamageInsurance:
                    ownDamageAmount = PremiumCalculator.ownDamagePremium(ownDamageLimit, nakedPriceText, src.amount);
                    src.amount = ownDamageAmount;
                    break;
                case theftInsurance:
                    src.amount = PremiumCalculator.theftPremium(theftLimit, nakedPriceText, src.amount);
                    break;
                case glassBreakageInsurance:
                    src.amount = PremiumCalculator.glassBreakagePremium(glassBreakageLimit, nakedPriceText, src.amount);
                    break;
                case combustionInsurance:
                    src.amount = PremiumCalculator.combustionPremium(nakedPriceText, src.amount);
                    break;
                case scratchInsurance:
                    src.amount = PremiumCalculator.scratchPremium(scratchLimit, nakedPriceText, src.amount);
                    break;
                case waiverDeductibleInsurance:
                    src.amount = PremiumCalculator.waiverPremium(ownDamageAmount, thirdLiabAmount);
                    break;
                case noLiabilityInsurance:
                    src.amount = PremiumCalculator.noLiabilityPremium(thirdLiabAmount);
                    break;
                // Passenger liability gets the fixed amount "50" once any price is entered, and
                // "0" without one.
                case passengerLiabilityInsurance: {
                    if (StringUtils.isEmpty(nakedPriceText)) {
                        src.amount = "0";
                    } else {
                        src.amount = "50";
                    }
                    break;
                }
                default:break;
            }
        }

        // 刷新视图
        refreshAmountViews();
    }

    /**
     * 根据三者险与车损险保额填充相关保额
     * @param type 险种
     */
    public void autoFillAmounts(int type) {

        // type is an item code, not an input index; nothing happens when insuranceList has no item
        // for that code.
        if (InsuranceType.itemAt(insuranceList, type) == null) {
            return;
        }

        // Editing own damage or third liability refreshes inputs that are 20% of other amounts.
        // With 1000 in input 0 and 2000 in input 1, input 5 becomes 600; in the third-liability
        // case input 6 also becomes 200.
        switch (InsuranceType.typeAt(type)) {
            case ownDamageInsurance:
                // 三者险与车损险保额之和
                double theftAmount = getAmount(0) + getAmount(1);
                String theftPrice = DecimalUtils.formatDouble(theftAmount * 0.2);
                insureAmountInputs[5].setText(theftPrice);
                break;
            case thirdLiabilityInsurance:
                // 三者险保额
                double thirdLiabilityAmount = getAmount(0);
                // 车损险保额
                double driverAmount = getAmount(1);
                String thirdLiabilityPrice = DecimalUtils.formatDouble(thirdLiabilityAmount * 0.2);
                // 三者险与车损险保额之和的20%
                String sumPrice = DecimalUtils.formatDouble((thirdLiabilityAmount + driverAmount) * 0.2);
                insureAmountInputs[5].setText(sumPrice);
                insureAmountInputs[6].setText(thirdLiabilityPrice);
                break;
            default:
                break;
        }

        // 同步到描述
        syncAmountsToItems();
        // 刷新视图
        refreshAmountViews();
    }

    /**
     * 更新保额和折扣价
     */
    public void updateTotals() {
        // The totals are computed even when the price is empty, but shown only when it is not;
        // either way resultReady ends up true.
        String amountStr = nakedPriceInput.getText().toString().trim();

        // 交强险折扣
        Discount compDiscount = Discount.fromText(jqDiscountView.getText().toString());
        // 商业险折扣
        Discount commDiscount = Discount.fromText(commercialDiscountView.getText().toString());

        // The rate and compulsory texts go through Double.parseDouble, which throws
        // NumberFormatException on non-numeric text.
        double compDiscountValue = Double.parseDouble(compDiscount.getRateText());
        double commDiscountValue = Double.parseDouble(commDiscount.getRateText());
        double compulsoryInsAmount = Double.parseDouble(compulsoryInsurance.getValueText());
        // The commercial part is InsuranceItem.sumAmounts over the whole list, and the compulsory
        // amount is added for the grand total. Example: compulsory 1000, commercial 3000, rates
        // 0.9 and 0.8 give an original price of 4000 and a discounted price of 900 + 2400 = 3300.
        double commercialInsAmount = InsuranceItem.sumAmounts(insuranceList);
        double totalInsAmount = compulsoryInsAmount + commercialInsAmount;
        double compDiscountPrice = compulsoryInsAmount * compDiscountValue;
        double commDiscountPrice = commercialInsAmount * commDiscountValue;
        double discountPrice = compDiscountPrice + commDiscountPrice;

        if (StringUtils.isEmpty(amountStr)) {
            resetTotals();
        } else {
            // Each part is shown with a highlighted " 元" suffix, while the two grand totals stay
            // plain digits, which onShareClick compares with "0".
            SpannableStringBuilder sp_compDisPrice = ColorSpanUtils.highlightText(DecimalUtils.formatDouble(compDiscountPrice) + " 元", "元", ColorSpanUtils.colorHint);
            SpannableStringBuilder sp_commDisPrice = ColorSpanUtils.highlightText(DecimalUtils.formatDouble(commDiscountPrice) + " 元", "元", ColorSpanUtils.colorHint);
            compulsoryPriceView.setText(sp_compDisPrice);
            commercialPriceView.setText(sp_commDisPrice);
            originPriceView.setText(DecimalUtils.formatDouble(totalInsAmount));
            discountPriceView.setText(DecimalUtils.formatDouble(discountPrice));
        }

        resultReady = true;
    }

    /**
     * 更新复选框的显示
     */
    public void refreshCheckboxImages() {
        // Needs insuranceList to hold no more items than the checkbox array; any state other than
        // 1, 0 or -1 shows the selected icon.
        for (int i = 0; i < insuranceList.size(); i++) {
            // 1选中, 0 => 可选, -1禁用
            switch (insuranceList.get(i).state) {
                case 1: {
                    checkboxes[i].setImageResource(AppResource.Drawable.icon_cb_circle_select);
                    break;
                }
                case 0: {
                    checkboxes[i].setImageResource(AppResource.Drawable.icon_cb_circle_normal);
                    break;
                }
                case -1: {
                    checkboxes[i].setImageResource(AppResource.Drawable.icon_cb_circle_enable);
                    break;
                }
                default:
                    checkboxes[i].setImageResource(AppResource.Drawable.icon_cb_circle_select);
                    break;
            }
        }
    }

    /**
     * Copies each input's trimmed text into the item at the same index, so a blank input is stored
     * as "0".
     */
    public void syncAmountsToItems() {
        for (int i = 0; i < insuranceList.size(); i++) {
            InsuranceItem item = insuranceList.get(i);
            String amount = insureAmountInputs[i].getText().toString().trim();
            if (StringUtils.isEmpty(amount)) {
                item.amount = "0";
            } else {
                item.amount = amount;
            }
        }
    }

    /**
     * 更新保额视图
     */
    public void refreshAmountViews() {
        for (int i = 0; i < insuranceList.size(); i++) {
            InsuranceItem item = insuranceList.get(i);
            // An empty amount becomes "0" on the item as well as on screen.
            if (StringUtils.isEmpty(item.amount)) {
                item.amount = "0";
            }
            // Overwrites whatever the user typed with the item's amount, so call
            // syncAmountsToItems first if typed values must survive.
            insureAmountInputs[i].setText(item.amount);
        }
    }

    /**
     * 更新保额是否可输入
     */
    public void updateAmountFocusable() {
        // Only selected items (state 1) accept focus; it does not look at the price, so callers
        // re-lock the inputs when the price is empty.
        for (int i = 0; i < insuranceList.size(); i++) {
            //　1: 选中, 0: 可选, -1: 不可用
            if (insuranceList.get(i).state == 1) {
                insureAmountInputs[i].setFocusable(true);
                insureAmountInputs[i].setFocusableInTouchMode(true);
            } else {
                insureAmountInputs[i].setFocusable(false);
                insureAmountInputs[i].setFocusableInTouchMode(false);
            }
        }
    }

    /**
     * Acts on all inputs regardless of item state, and only toggles focusability, never the view's
     * enabled flag.
     */
    public void setAmountsEnabled(boolean enabled) {
        for (EditText input : insureAmountInputs) {
            if (enabled) {
                input.setFocusable(true);
                input.setFocusableInTouchMode(true);
            } else {
                input.setFocusable(false);
                input.setFocusableInTouchMode(false);
            }
        }
    }

    /**
     * 选择三者险
     */
    public void pickThirdLiability() {
        // The limit picker opens only while the item at index 0 is selected; otherwise the tap is
        // ignored.
        if (insuranceList.get(0).state == 1) {
            showPicker(this, InsuranceType.thirdLiabilityInsurance.titleResId(), thirdLiabilityLimit, this::onThirdLiabilityPicked);
        }
    }

    /**
     * 三责险的依赖回调
     * @param limit - limit
     */
    private void onThirdLiabilityPicked(Option limit) {
        // The cast relies on the picker handing back the kind of option it was opened with.
        thirdLiabilityLimit = (ThirdLiabilityLimit) limit;
        // 更新依赖三者险的险种
        updateInsuranceValues(InsuranceType.thirdLiabilityDependents());
        updateTotals();
    }

    /**
     * 选择划痕险
     */
    public void pickScratch() {
        // Index 8 is the scratch item; the picker is ignored unless it is selected.
        if (insuranceList.get(8).state == 1) {
            showPicker(this, InsuranceType.scratchInsurance.titleResId(), scratchLimit, this::onScratchPicked);
        }
    }

    /**
     * 划痕险依赖回调
     * @param limit
     */
    private void onScratchPicked(Option limit) {
        scratchLimit = (ScratchLimit) limit;
        updateInsuranceValues(InsuranceType.scratchDependents());
        updateTotals();
    }

    /**
     * 选择玻璃破碎险
     */
    public void pickGlassBreakage() {
        // 玻璃破碎险
        if (insuranceList.get(3).state == 1) {
            showPicker(this, InsuranceType.glassBreakageInsurance.titleResId(), glassBreakageLimit, this::onGlassBreakagePicked);
        }
    }

    private void onGlassBreakagePicked(Option limit) {
        glassBreakageLimit = (GlassLimit) limit;
        // 玻璃破碎险依赖车价
        updateInsuranceValues(InsuranceType.glassDependents());
        updateTotals();
    }

    /**
     * 选择折扣
     */
    public void pickDiscount(TextView view) {
        String text = view.getText().toString().trim();
        // The current label preselects the matching Discount in the picker.
        showPicker(this, InsuranceType.discount.titleResId(), Discount.fromText(text), (discount) -> {
            applyDiscount(view, discount);
        });
    }

    /**
     * 应用折扣
     * @param view
     * @param discount
     */
    private void applyDiscount(TextView view, Option discount) {
        // Writes the label, not the rate, into the view; updateTotals converts it back with
        // Discount.fromText.
        view.setText(((Discount) discount).getLabel());
        updateTotals();
    }

    /**
     * 弹出Picker
     * @param context 上下文
     * @param resId String资源
     * @param picked 用于显示的值
     * @param listener 监听
     */
    public void showPicker(Context context, int resId, Option picked, PickerDialog.PickerListener listener) {
        // A new dialog is built for each call; the listener receives the picked Option.
        PickerDialog dialog = new PickerDialog(context, resId, picked, listener);
        dialog.show();
    }

    /**
     * 交强险
     */
    public void pickCompulsory() {
        String standard = standardView.getText().toString();
        // The current standard label is converted back to a CompulsoryLimit for preselection.
        showPicker(this, InsuranceType.compulsoryTrafficLiabilityInsurance.titleResId(), CompulsoryLimit.fromLabel(standard), this::onCompulsoryPicked);
    }

    /**
     * 交强险依赖变化回调
     * @param limit
     */
    private void onCompulsoryPicked(Option limit) {
        compulsoryInsurance = (CompulsoryLimit) limit;
        // 更新车损险和盗抢险
        ownDamageLimit = OwnDamageLimit.fromLabel(compulsoryInsurance.getLabel());
        theftLimit = TheftLimit.fromLabel(compulsoryInsurance.getLabel());
        // 设置交强险标准显示
        standardView.setText(compulsoryInsurance.getLabel());
        // 更新依赖的值
        updateInsuranceValues(InsuranceType.compulsoryDependents());
        updateTotals();
    }

    /**
     * 加载并更新指定险种
     */
    public void loadItems(InsuranceType[] types) {
        // selectedItems is a reused buffer, emptied on each call so that items from earlier loads
        // do not linger.
        selectedItems.clear();
        for (InsuranceType type : types) {
            InsuranceType.addTo(selectedItems, type);
        }

        updateInsuranceValues(selectedItems);
    }

    /**
     * 重置显示
     */
    public void resetTotals() {
        // The plain "0" grand totals set below are what onShareClick checks to refuse sharing.
        SpannableStringBuilder sp_compDisPrice =ColorSpanUtils.highlightText("0 元", "元", ColorSpanUtils.colorHint);
        SpannableStringBuilder sp_commDisPrice = ColorSpanUtils.highlightText("0 元", "元", ColorSpanUtils.colorHint);

        compulsoryPriceView.setText(sp_compDisPrice);
        commercialPriceView.setText(sp_commDisPrice);

        originPriceView.setText("0");
        discountPriceView.setText("0");
    }

    /**
     * 获取裸车价输入
     * @return String
     */
    public String getNakedPriceText() {
        return nakedPriceInput.getText().toString().trim();
    }

    /**
     * 拿到保额double
     * @param position position
     * @return double
     */
    public double getAmount(int position) {
        String amountStr = insureAmountInputs[position].getText().toString().trim();
        // A blank input counts as 0; any other text must parse as a double.
        if (StringUtils.isEmpty(amountStr)) {
            return 0d;
        }
        return Double.parseDouble(amountStr);
    }

    /**
     * 删除输入的裸车价
     */
    public void clearNakedPrice() {
        // Emptying the field fires the text watcher, which hides the clear button and locks the
        // amount inputs; the recalculation then runs with an empty price, so updateTotals shows
        // zeros.
        nakedPriceInput.setText(null);
        nakedPriceInput.requestFocus();
        updateInsuranceValues(insuranceList);
        updateTotals();
    }

    /**
     * 返回保险报价结果
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        // The caller receives the discounted total as display text under "insurance_count".
        intent.putExtra("insurance_count", discountPriceView.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 布局变化回调, 用于检测软键盘收起
     * @param bottom 当前底部位置
     * @param oldBottom 变化前的底部位置
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 软键盘收起
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > layoutThreshold) {
            // Only a root growth of more than layoutThreshold between two non-zero layouts counts
            // as the keyboard closing. If the price field still has focus, every item is
            // recomputed from the price; otherwise the focused amount input drives
            // autoFillAmounts.
            if (!nakedPriceInput.hasFocus()) {
                for (int i = 0; i < insureAmountInputs.length; i++) {
                    // 有焦点的保额输入框
                    if (insureAmountInputs[i].hasFocus()) {
                        // The item code here is the input index plus 2, the offset autoFillAmounts
                        // expects: input 0 passes 2 and input 1 passes 3.
                        autoFillAmounts(i + 2);
                        if (StringUtils.isNotEmpty(insureAmountInputs[i].getText().toString().trim())) {
                            // Puts the cursor back at the end of the edited amount after
                            // autoFillAmounts may have rewritten its text.
                            insureAmountInputs[i].setSelection(insureAmountInputs[i].length());
                        }
                    }
                }
            } else {
                updateInsuranceValues(insuranceList);
            }

            // Totals are refreshed after either path, and the event is logged, on each detected
            // keyboard close.
            updateTotals();
            logEvent("dms_insurance_calculator_calculate_click");
        }
    }
}
