/*
 * Loan calculator screen: a car's bare price, a down-payment percentage and a loan term chosen
 * from pickers, an annual rate, and an optional service fee and renewal deposit produce a down
 * payment, a flat-rate monthly payment and a total-cost summary line. Text watchers on the price,
 * percentage, term and rate enable the calculate button only while all four are filled and price
 * and rate are not exactly "0", and each of those edits clears the calculated flag. calculate()
 * writes the down payment and monthly payment into their views, then reads those formatted texts
 * back to build the highlighted summary. Sharing works only after a calculation; it recalculates,
 * builds a plain-text quote and hands it to DmsShareActivity.
 */
package com.lorrenix.bentley.dms.activity.calc;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.filter.BlankInputFilter;
import com.lorrenix.bentley.basic.module.filter.MaxValueInputFilter;
import com.lorrenix.bentley.basic.module.filter.SpecialCharFilter;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.view.dialog.OptionPicker;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;

public class LoanCalculatorActivity extends AbsActivity {
  TextView firstPayView;
  TextView monthPayView;
  TextView payCountView;
  EditText nakedPriceInput;
  TextView firstPayPercentView;
  TextView loanYearsView;
  EditText aprInput;
  EditText financialServiceInput;
  EditText renewalMarginInput;
  TextView calculateButton;
  ImageView clearButton;

  /**
   * Set only by calculate(). The price, percent, years and rate watchers reset it, so sharing is refused
   * until the user recalculates after those edits.
   */
  private boolean calculated = false;

  /**
   * Picker choices run from "90 %" down to "20 %" in steps of ten (index 9 to 2, eight items); the
   * trailing " %" is stripped again by parseIntWithoutUnit.
   */
  private ArrayList<com.lorrenix.bentley.entry.domain.model.OptionItem> firstPayOptions = new ArrayList<com.lorrenix.bentley.entry.domain.model.OptionItem>() {{
    for (int index = 9; index > 1; index--) {
      com.lorrenix.bentley.entry.domain.model.OptionItem option = new com.lorrenix.bentley.entry.domain.model.OptionItem();
      option.setName(index * 10 + " %");
      add(option);
    }
  }};

  /**
   * Loan term choices "5 年" down to "1 年"; only whole years exist, so the month count is always
   * the year count times 12.
   */
  private ArrayList<com.lorrenix.bentley.entry.domain.model.OptionItem> loanYearOptions = new ArrayList<com.lorrenix.bentley.entry.domain.model.OptionItem>() {{
    for (int index = 5; index > 0; index--) {
      com.lorrenix.bentley.entry.domain.model.OptionItem option = new com.lorrenix.bentley.entry.domain.model.OptionItem();
      option.setName(index + " 年");
      add(option);
    }
  }};

  @Override
  protected int getLayoutId() {
    return AppResource.Layout.dms_activity_loan_calc;
  }

  /**
   * Views must be bound before setupViews, which attaches filters and watchers to them.
   */
  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);

    bindViews();

    setupViews();
  }

  private void bindViews() {
    firstPayView = (TextView) findView(AppResource.Id.tv_first_pay);
    monthPayView = (TextView) findView(AppResource.Id.tv_month_pay);
    payCountView = (TextView) findView(AppResource.Id.tv_pay_count);
    nakedPriceInput = (EditText) findView(AppResource.Id.et_naked_price);
    firstPayPercentView = (TextView) findView(AppResource.Id.tv_first_pay_percentage);
    loanYearsView = (TextView) findView(AppResource.Id.tv_loan_years);
    aprInput = (EditText) findView(AppResource.Id.et_apr);
    financialServiceInput = (EditText) findView(AppResource.Id.et_financial_service_charge);
    renewalMarginInput = (EditText) findView(AppResource.Id.et_renewal_margin);
    calculateButton = (TextView) findView(AppResource.Id.btn_calculate);
    clearButton = (ImageView) findView(AppResource.Id.btn_edit_clear);

    // All four clickable views share one handler that branches on the view id.
    calculateButton.setOnClickListener(this::itemClick);
    clearButton.setOnClickListener(this::itemClick);
    findView(AppResource.Id.btn_first_pay_percentage_selector).setOnClickListener(this::itemClick);
    findView(AppResource.Id.btn_loan_years_selector).setOnClickListener(this::itemClick);
  }

  public void itemClick(View v) {
    if (v.getId() == AppResource.Id.btn_edit_clear) {
      clearInputs();
    } else if (v.getId() == AppResource.Id.btn_first_pay_percentage_selector) {
      String rawValue = firstPayPercentView.getText().toString();
      // An empty label falls back to "30 %" so the picker opens with a preselected item.
      if (StringUtils.isEmpty(rawValue)) {
        rawValue = "30 %";
      }
      // The picker reports the chosen name through setFirstPayPercent, and changing the label
      // fires the percentage watcher, which re-checks the calculate button.
      new OptionPicker(this, rawValue, "首付比例", firstPayOptions, this::setFirstPayPercent, true).show();
    } else if (v.getId() == AppResource.Id.btn_loan_years_selector) {
      String rawValue = loanYearsView.getText().toString();
      if (StringUtils.isEmpty(rawValue)) {
        // The picker's fallback is "2 年", but the price watcher fills an empty term with "3 年", so
        // the value shown on an untouched form depends on which path runs first.
        rawValue = "2 年";
      }
      new OptionPicker(this, rawValue, "贷款年限", loanYearOptions, this::setLoanYears, true).show();
    } else if (v.getId() == AppResource.Id.btn_calculate) {
      logEvent("dms_loan_calculator_calculate_click");
      calculate();
    }
  }

  private void setFirstPayPercent(String value) {
    firstPayPercentView.setText(value);
  }

  private void setLoanYears(String value) {
    loanYearsView.setText(value);
  }

  /**
   * Runs only from an enabled calculate button or from share(), so the price, rate, percentage and
   * term are non-empty; parse errors from those strings are not caught here.
   */
  private void calculate() {
    String nakedPriceInputRaw = nakedPriceInput.getText().toString();
    String firstPayPercentRaw = firstPayPercentView.getText().toString();
    String loanYearsRaw = loanYearsView.getText().toString();
    String aprInputRaw = aprInput.getText().toString();

    String financialServiceRaw = financialServiceInput.getText().toString();
    String renewalMarginRaw = renewalMarginInput.getText().toString();

    // An empty fee or deposit becomes "0" so Double.parseDouble has a number; the price,
    // percentage and rate get no such default.
    updateFirstPay(nakedPriceInputRaw,
        firstPayPercentRaw,
        "".equals(financialServiceRaw) ? "0" : financialServiceRaw,
        "".equals(renewalMarginRaw) ? "0" : renewalMarginRaw);
    updateMonthlyPay(nakedPriceInputRaw, firstPayPercentRaw, loanYearsRaw, aprInputRaw);

    // The two results are parsed back from the text DecimalUtils.formatDouble wrote, so the total
    // uses the displayed values rather than the unformatted ones.
    double firstPay = Double.parseDouble(firstPayView.getText().toString());
    double monthPay = Double.parseDouble(monthPayView.getText().toString());
    double loanYears = parseIntWithoutUnit(loanYearsRaw, "年");

    // Example: term "3 年" gives 36, so the first part reads "首付 + 月供 ( 36 个月) = ".
    String rawFirstPart = "首付 + 月供 ( " + parseIntWithoutUnit(loanYearsRaw, "年") * 12 + " 个月) = ";

    // Example: down payment 30000 and monthly 2236.11 over 3 years give 30000 + 2236.11 × 36 =
    // 110499.96 before formatting.
    String rawSecondPat = "总花费 ￥ " + DecimalUtils.formatDouble(firstPay + monthPay * loanYears * 12);

    // The highlight runs from just after '(' up to '个', colouring the month count and its
    // surrounding spaces white.
    SpannableString firstPartSpannable = highlightText(rawFirstPart, indexOfChar(rawFirstPart, '(') + 1,
        indexOfChar(rawFirstPart, '个'));
    // From just after '￥' to the end, so the whole formatted total is coloured.
    SpannableString secondPartSpannable = highlightText(rawSecondPat, indexOfChar(rawSecondPat, '￥') + 1,
        rawSecondPat.length());

    payCountView.setText(firstPartSpannable);
    payCountView.append(secondPartSpannable);

    // Set last, after every view has been updated, so share() sees a completed result.
    calculated = true;
  }

  /**
   * Clearing the price, percentage, term and rate fires their watchers, which disable the
   * calculate button and reset calculated.
   */
  public void clearInputs() {
    String rawFirstPart = "首付 + 月供 ( 0 个月) = ";
    SpannableString firstPartSpannable = highlightText(rawFirstPart, indexOfChar(rawFirstPart, '(') + 1, indexOfChar(rawFirstPart, '个'));
    String rawSecondPat = "总花费 ￥ 0";
    // End 7 is the length of "总花费 ￥ 0", so the span covers " 0" after the currency sign.
    SpannableString secondPartSpannable = highlightText(rawSecondPat, indexOfChar(rawSecondPat, '￥') + 1, 7);

    payCountView.setText(firstPartSpannable);
    payCountView.append(secondPartSpannable);

    firstPayView.setText("0");
    monthPayView.setText("0");
    nakedPriceInput.setText("");
    firstPayPercentView.setText("");
    loanYearsView.setText("");
    aprInput.setText("");
    financialServiceInput.setText("");
    renewalMarginInput.setText("");
  }

  public void setupViews() {
    setTitleText(AppResource.ResString.dms_loan_calc);
    setRightButton(AppResource.ResString.dms_share, this::onShareClick);

    String rawFirstPart = "首付 + 月供 ( 0 个月) = ";
    SpannableString firstPartSpannable = highlightText(rawFirstPart, indexOfChar(rawFirstPart, '(') + 1,
        indexOfChar(rawFirstPart, '个'));
    String rawSecondPat = "总花费 ￥ 0";
    // Same zeroed summary as clearInputs, shown before any calculation.
    SpannableString secondPartSpannable = highlightText(rawSecondPat, indexOfChar(rawSecondPat, '￥') + 1, 7);
    payCountView.setText(firstPartSpannable);
    payCountView.append(secondPartSpannable);

    // add input filters
    firstPayView.setFilters(new InputFilter[]{new BlankInputFilter()});
    monthPayView.setFilters(new InputFilter[]{new BlankInputFilter()});
    payCountView.setFilters(new InputFilter[]{new BlankInputFilter()});
    // Price is capped at 30,000,000, the rate at 100 and each fee at 100,000 by
    // MaxValueInputFilter.
    nakedPriceInput.setFilters(new InputFilter[]{new BlankInputFilter(), new MaxValueInputFilter(30000000.0, true), new SpecialCharFilter()});
    aprInput.setFilters(new InputFilter[]{new BlankInputFilter(), new MaxValueInputFilter(100.0, true), new SpecialCharFilter()});
    financialServiceInput.setFilters(new InputFilter[]{new BlankInputFilter(), new MaxValueInputFilter(100000.0, true), new SpecialCharFilter()});
    renewalMarginInput.setFilters(new InputFilter[]{new BlankInputFilter(), new MaxValueInputFilter(100000.0, true), new SpecialCharFilter()});
    setupClearButton(nakedPriceInput, clearButton);

    // set text change listener
    nakedPriceInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Typing a price fills an empty percentage with "30 %" and an empty term with "3 年"; those
        // setText calls fire the other watchers first, and this watcher's own check then runs with
        // all values in place.
        if (StringUtils.isNotEmpty(s.toString())) {
          if (StringUtils.isEmpty(firstPayPercentView.getText().toString())) {
            firstPayPercentView.setText("30 %");
          }
          if (StringUtils.isEmpty(loanYearsView.getText().toString())) {
            loanYearsView.setText("3 年");
          }
        }

        // The "0" test is an exact string match, so an input such as "0.0" still enables the
        // button.
        if (StringUtils.isNotEmpty(s.toString()) && !"0".equals(s.toString()) &&
            StringUtils.isNotEmpty(aprInput.getText().toString()) && !"0".equals(aprInput.getText().toString()) &&
            StringUtils.isNotEmpty(firstPayPercentView.getText().toString()) &&
            StringUtils.isNotEmpty(loanYearsView.getText().toString())) {
          calculateButton.setEnabled(true);
        } else {
          calculateButton.setEnabled(false);
        }

        // Any edit to one of these four inputs invalidates the previous result; the fee and
        // deposit inputs have no watcher and leave the flag untouched.
        calculated = false;
      }
    });
    // Same enable rule as the price watcher, checked from the percentage label's side.
    firstPayPercentView.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (StringUtils.isNotEmpty(s.toString()) &&
            StringUtils.isNotEmpty(aprInput.getText().toString()) && !"0".equals(aprInput.getText().toString()) &&
            StringUtils.isNotEmpty(nakedPriceInput.getText().toString()) && !"0".equals(nakedPriceInput.getText().toString()) &&
            StringUtils.isNotEmpty(loanYearsView.getText().toString())) {
          calculateButton.setEnabled(true);
        } else {
          calculateButton.setEnabled(false);
        }

        calculated = false;
      }
    });
    // Same enable rule, checked from the term label's side.
    loanYearsView.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (StringUtils.isNotEmpty(s.toString()) &&
            StringUtils.isNotEmpty(aprInput.getText().toString()) && !"0".equals(aprInput.getText().toString()) &&
            StringUtils.isNotEmpty(nakedPriceInput.getText().toString()) && !"0".equals(nakedPriceInput.getText().toString()) &&
            StringUtils.isNotEmpty(firstPayPercentView.getText().toString())) {
          calculateButton.setEnabled(true);
        } else {
          calculateButton.setEnabled(false);
        }

        calculated = false;
      }
    });
    // Same enable rule, checked from the rate input's side.
    aprInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (StringUtils.isNotEmpty(s.toString()) && !"0".equals(s.toString()) &&
            StringUtils.isNotEmpty(nakedPriceInput.getText().toString()) && !"0".equals(nakedPriceInput.getText().toString()) &&
            StringUtils.isNotEmpty(firstPayPercentView.getText().toString()) &&
            StringUtils.isNotEmpty(loanYearsView.getText().toString())) {
          calculateButton.setEnabled(true);
        } else {
          calculateButton.setEnabled(false);
        }

        calculated = false;
      }
    });

    // Watchers may have fired while setting up, so the flag and button are forced back to the
    // not-calculated state.
    calculated = false;
    calculateButton.setEnabled(false);
  }

  private void onShareClick(View view) {
    logEvent("dms_loan_share_click");
    // The flag stays false until calculate() succeeds, and resets after any price, percentage,
    // term or rate edit.
    if (calculated) {
      share();
    } else {
      ToastUtils.show("计算后才可以分享哦");
    }
  }

  private void share() {
    // Recalculating first folds in fee or deposit edits made since the last calculation, since
    // those inputs do not clear the flag.
    calculate();
    double firstPay = Double.parseDouble(firstPayView.getText().toString());
    double monthPay = Double.parseDouble(monthPayView.getText().toString());
    double loanYears = parseIntWithoutUnit(loanYearsView.getText().toString(), "年");

    // Same total as calculate() builds, recomputed from the freshly written views.
    double totalCost = firstPay + monthPay * loanYears * 12;

    StringBuilder builder = new StringBuilder();
    builder
        .append(UserSession.getInstance().getUserName())
        .append("的贷款报价\n")
        .append("联系电话:")
        .append(UserSession.getInstance().phone)
        .append("\n_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _\n\n");
    builder
        .append("裸车价格")
        .append("\t\t\t\t\t\t")
        .append(nakedPriceInput.getText().toString())
        .append("元\n");
    builder
        .append("首付比例")
        .append("\t\t\t\t\t\t")
        .append(firstPayPercentView.getText().toString())
        .append("\n");
    builder
        .append("贷款期限")
        .append("\t\t\t\t\t\t")
        .append(loanYearsView.getText().toString())
        .append("\n");
    builder
        .append("贷款年利率")
        .append("\t\t\t")
        .append(aprInput.getText().toString())
        .append("%\n");
    // Fee and deposit rows appear only when the user typed a value, though calculate() has already
    // counted empty ones as 0.
    if (StringUtils.isNotEmpty(financialServiceInput.getText().toString())) {
      builder
          .append("金融服务费 ")
          .append(" ")
          .append(financialServiceInput.getText().toString())
          .append("元\n");
    }
    if (StringUtils.isNotEmpty(renewalMarginInput.getText().toString())) {
      builder
          .append("续保保证金 ")
          .append(" ")
          .append(renewalMarginInput.getText().toString())
          .append("元\n");
    }
    // The summary repeats the on-screen formula: down payment plus monthly payments over term × 12
    // months equals the total.
    builder
        .append("_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _\n\n")
        .append("首付")
        .append(firstPayView.getText().toString())
        .append("元 ")
        .append("+ 月供 ( ")
        .append(parseIntWithoutUnit(loanYearsView.getText().toString(), "年") * 12)
        .append(" 个月) = 总共花费 ")
        .append(DecimalUtils.formatDouble(totalCost))
        .append("元\n")
        .append("\n")
        .append("此结果仅供参考,如有需要请与我联系");

    // DmsShareActivity receives a title, the full quote text and share type 2 as extras.
    Intent intent = new Intent(this, DmsShareActivity.class);
    intent.putExtra("share_title", "贷款计算器");
    intent.putExtra("share_info", builder.toString());
    intent.putExtra("share_type", 2);
    startActivity(intent);
  }

  /**
   * Monthly payment by flat rate: the loan principal split evenly across the months, plus simple
   * yearly interest on the full principal for every year, also split evenly.
   */
  public void updateMonthlyPay(String nakedPrice, String firstPayPercent, String loanYears, String apr) {
    double price = Double.parseDouble(nakedPrice);
    double firstPayPercentage = parseIntWithoutUnit(firstPayPercent, "%");
    int manyMonth = parseIntWithoutUnit(loanYears, "年") * 12;
    // The rate is entered as a percentage, so 5 becomes 0.05.
    double rate = Double.parseDouble(apr) / 100;

    // Example: price 100000 at "30 %" leaves a loan of 70000.
    double loanAmount = price * (1 - (firstPayPercentage / 100));

    // 月供=贷款金额/贷款时间（月）+贷款金额×贷款时间（月）×月利率/贷款时间（月）
    double monthlyRepayment = loanAmount / manyMonth + (loanAmount * rate * parseIntWithoutUnit(loanYears, "年") / manyMonth);

    monthPayView.setText(DecimalUtils.formatDouble(monthlyRepayment));
  }

  /**
   * Down payment: the percentage share of the bare price plus the service fee and renewal deposit,
   * all added as flat amounts.
   */
  public void updateFirstPay(String nakedPrice, String firstPayPercent, String financialServices, String renewalMargin) {
    double price = Double.parseDouble(nakedPrice);
    double firstPayPercentage = parseIntWithoutUnit(firstPayPercent, "%");

    // 首付金额=裸车价格×首付比例%+金融服务费+续保保证金
    double firstPayAmount = price * (firstPayPercentage / 100) + Double.parseDouble(financialServices) + Double.parseDouble(renewalMargin);

    firstPayView.setText(DecimalUtils.formatDouble(firstPayAmount));
  }

  /**
   * Removes the unit and all spaces before parsing, so "30 %" becomes 30 and "3 年" becomes 3;
   * empty or non-integer text throws NumberFormatException.
   */
  public Integer parseIntWithoutUnit(String input, String unit) {
    return Integer.parseInt(input.replace(unit, "").replace(" ", ""));
  }

  /**
   * Returns the first position of target, or 0 when it is absent, which cannot be told apart from
   * a match at position 0.
   */
  public int indexOfChar(String source, char target) {
    int index = 0;
    for (int i = 0; i < source.length(); i++) {
      if (source.charAt(i) == target) {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * Colours the range [start, end) white; the callers derive start and end with indexOfChar.
   */
  private SpannableString highlightText(String source, int start, int end) {
    SpannableString spannableString = new SpannableString(source);
    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, AppResource.Color.white));
    spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return spannableString;
  }
}
