package com.lorrenix.bentley.basicbiz.quotation;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.module.filter.MaxValueInputFilter;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 报价界面：指导价、调整方式、调整值
 */
public class UniversalQuotationView extends LinearLayout {

    private RadioButton moneyRadioButton, pointRadioButton, directRadioButton;
    private RadioGroup adjustWayGroup;
    private RadioButton lowerRadioButton, riseRadioButton;
    private RadioGroup upLowerGroup;
    private EditText adjustValEdit;
    private TextView hintView, adjustValView;

    private TextView guidePriceView;

    private OnTextChangeListener textChangeListener;

    private double guidePrice;
    private double outPrice;

    private String expectPriceText = "";
    private OnOutPriceChangedListener outPriceListener;

    private OnQuiteTypeChangeListener quiteTypeListener;
    private int fromType;

    // 三种调价方式的输入上限：金额（指导价）、点数（100）、直接报价（3000）
    private int[] maxValues = new int[]{(int) guidePrice, 100, 3000};

    private String attrName = "指导价";
    private String adjustValMsg;

    public UniversalQuotationView(Context context) {
        this(context, null);
    }

    public UniversalQuotationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalQuotationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * 初始化
     * @param context 上下文
     */
    private void initViews(Context context) {
        inflate(context, R.layout.view_universal_quotation, this);
        moneyRadioButton = findViewById(R.id.aw_money_rb);
        pointRadioButton = findViewById(R.id.aw_point_rb);
        directRadioButton = findViewById(R.id.aw_direct_rb);

        adjustWayGroup = findViewById(R.id.adjust_way_rg);

        lowerRadioButton = findViewById(R.id.lower_rb);
        riseRadioButton = findViewById(R.id.rise_rb);
        upLowerGroup = findViewById(R.id.up_lower_container_rg);

        adjustValEdit = findViewById(R.id.edit_adjustVal);
        hintView = findViewById(R.id.tv_hint);
        adjustValView = findViewById(R.id.tv_adjustVal);
        guidePriceView = findViewById(R.id.tv_guide_price);

        // 默认是金额调整
        moneyRadioButton.setChecked(true);

        // The listeners are attached after the default money check, so that initial check does not
        // run adjustWayCheckListener, and the money hint and max-value filter are not installed at
        // startup.
        adjustWayGroup.setOnCheckedChangeListener(adjustWayCheckListener);
        upLowerGroup.setOnCheckedChangeListener(upLowerCheckListener);
        adjustValEdit.addTextChangedListener(textWatcher);

        // Places the cursor after any text already in the field.
        adjustValEdit.setSelection(adjustValEdit.length());
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setOnOutPriceChangedListener(OnOutPriceChangedListener outPriceListener) {
        this.outPriceListener = outPriceListener;
    }

    /**
     * 监听调整方式
     */
    public void setOnQuiteTypeChangeListener(OnQuiteTypeChangeListener quiteTypeListener) {
        this.quiteTypeListener = quiteTypeListener;
    }

    /**
     * 来源类型，为1时调价方式变化会回调监听
     * @param fromType
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * 设置指导价
     * @param priceStr 指导价
     * @return 指导价是否设置成功
     */
    public boolean trySetGuidePrice(String priceStr) {

        boolean result = false;
        if (!TextUtils.isEmpty(priceStr)) {
            try {
                // True means setGuidePrice ran without a NumberFormatException, not that the price
                // is positive.
                setGuidePrice(StringUtils.toDoubleOrDefault(priceStr, 0));
                result = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 设置指导价
     * @param guidePrice 指导价
     */
    public void setGuidePrice(double guidePrice) {
        this.guidePrice = guidePrice;

        // A non-positive guide price disables the money and point modes and forces direct quoting.
        if (this.guidePrice > 0) {
            moneyRadioButton.setEnabled(true);
            pointRadioButton.setEnabled(true);

            guidePriceView.setVisibility(VISIBLE);
            // Shows the raw double, so 25 appears as "25.0万".
            guidePriceView.setText(attrName + "：" + this.guidePrice + "万");
        } else {
            moneyRadioButton.setEnabled(false);
            pointRadioButton.setEnabled(false);
            // If this changes the mode, adjustWayCheckListener clears the field, so the text
            // re-set below is then empty.
            directRadioButton.setChecked(true);

            guidePriceView.setVisibility(GONE);
        }

        // 触发文本变化，以便重新计算出售价
        adjustValEdit.setText(adjustValEdit.getText().toString());

        // The money cap is the guide price truncated to an int, for example 25.8 gives 25. The
        // filter is replaced here only while money mode is on; otherwise the new cap is picked up
        // on the next switch to money mode.
        if (maxValues[0] != (int) this.guidePrice) {

            maxValues[0] = (int) this.guidePrice;
            if (adjustWayGroup.getCheckedRadioButtonId() == R.id.aw_money_rb) {
                adjustValEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), new MaxValueInputFilter(maxValues[0], true)});
            }
        }
    }

    /**
     * 展示期望价
     */
    public void showExpectPrice() {
        expectPriceText = "期望价：电议";
        // The styled text is set only when the label is empty; afterwards an empty input shows
        // expectPriceText as plain text.
        if (adjustValView != null && TextUtils.isEmpty(adjustValView.getText())) {
            adjustValView.setText(SpanUtils.from("")
                    .append("期望价：")
                    .append("电议")
                    .setForegroundColor(ColorSpanUtils.parseColorSafe("#ff8903")).setBold().build());
        }
    }

    /**
     * 直接设置报价
     * @param priceStr
     */
    public void setPrice(String priceStr) {
        setPrice(StringUtils.toDoubleOrDefault(priceStr, 0));
    }

    /**
     * 直接设置报价，价格不大于0时忽略
     * @param price
     */
    public void setPrice(double price) {
        // A zero, negative or unparseable value (the String overload maps it to 0) leaves the mode
        // and text unchanged.
        if (price > 0) {
            // Direct mode is checked before the text is written, because the mode change clears
            // the field through adjustWayCheckListener; in the reverse order the new price would
            // be wiped.
            directRadioButton.setChecked(true);
            outPrice = price;
            String priceText = DecimalUtils.formatDouble(outPrice);
            adjustValEdit.setText(priceText);
            adjustValEdit.setSelection(adjustValEdit.length());
        }
    }

    /**
     * 设置当前的调价方式和值
     * 【1 直接改价；2 点数降；3 金额降；4 金额升；5 点数升；其他按点数降】
     * @param type 调价方式
     * @param val 调价值
     */
    public void setAdjustWayAndValue(int type, String val) {
        // The way is checked before the direction, because switching to money or point forces the
        // discount direction on; checking the rise option first would be overridden. The value is
        // written last because both listeners clear the field.
        switch (type) {
            default: {
                pointRadioButton.setChecked(true);
                lowerRadioButton.setChecked(true);
                break;
            }
            case 2: {
                pointRadioButton.setChecked(true);
                lowerRadioButton.setChecked(true);
                break;
            }
            case 3: {
                moneyRadioButton.setChecked(true);
                lowerRadioButton.setChecked(true);
                break;
            }
            case 4: {
                moneyRadioButton.setChecked(true);
                riseRadioButton.setChecked(true);
                break;
            }
            case 5: {
                pointRadioButton.setChecked(true);
                riseRadioButton.setChecked(true);
                break;
            }
            // Direct mode leaves the direction group as it is, since that group is hidden.
            case 1: {
                directRadioButton.setChecked(true);
                break;
            }
        }

        adjustValEdit.setText(val);
        adjustValEdit.setSelection(adjustValEdit.length());
    }

    /**
     * 设置指导价属性名称，不传默认就是指导价
     */
    public void setAttrName(String attrName) {
        if (!TextUtils.isEmpty(attrName)) {
            this.attrName = attrName;
            if (guidePriceView != null) {
                guidePriceView.setText(this.attrName + "：" + guidePrice + "万");
            }
        }
    }

    public double getOutPrice() {
        // Returns outPrice rounded through DecimalUtils.formatDouble, matching the figure shown in
        // the label.
        return StringUtils.toDoubleOrDefault(DecimalUtils.formatDouble(outPrice), 0);
    }

    /**
     * 【1 直接改价；2 点数降；3 金额降；4 金额升；5 点数升】
     * @return
     */
    public int getAdjustWay() {
        // Direct mode, no selected way, or a way with no direction all report 1.
        int adjustWay = 1;
        if (adjustWayGroup.getCheckedRadioButtonId() == R.id.aw_money_rb) {
            if (upLowerGroup.getCheckedRadioButtonId() == R.id.lower_rb) {
                adjustWay = 3;
            } else if (upLowerGroup.getCheckedRadioButtonId() == R.id.rise_rb) {
                adjustWay = 4;
            }
        } else if (adjustWayGroup.getCheckedRadioButtonId() == R.id.aw_point_rb) {
            if (upLowerGroup.getCheckedRadioButtonId() == R.id.lower_rb) {
                adjustWay = 2;
            } else if (upLowerGroup.getCheckedRadioButtonId() == R.id.rise_rb) {
                adjustWay = 5;
            }
        } else if (adjustWayGroup.getCheckedRadioButtonId() == R.id.lower_rb) {
            adjustWay = 1;
        }

        return adjustWay;
    }

    /**
     * Returns the raw field text, which is empty when nothing is entered.
     */
    public String getAdjustVal() {
        return adjustValEdit != null && adjustValEdit.getText() != null ?
                adjustValEdit.getText().toString() :
                "";
    }

    private RadioGroup.OnCheckedChangeListener upLowerCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == R.id.lower_rb) {
                if (adjustWayGroup.getCheckedRadioButtonId() == R.id.aw_money_rb) {
                    adjustValEdit.setHint("请输入优惠金额");
                    adjustValEdit.setText("");
                } else if (adjustWayGroup.getCheckedRadioButtonId() == R.id.aw_point_rb) {
                    adjustValEdit.setHint("请输入优惠点数");
                    adjustValEdit.setText("");
                }
            } else if (checkedId == R.id.rise_rb) {
                if (adjustWayGroup.getCheckedRadioButtonId() == R.id.aw_money_rb) {
                    adjustValEdit.setHint("请输入加价金额");
                    adjustValEdit.setText("");
                } else if (adjustWayGroup.getCheckedRadioButtonId() == R.id.aw_point_rb) {
                    adjustValEdit.setHint("请输入上涨点数");
                    adjustValEdit.setText("");
                }
            }

            // Recalculates even in branches that did not reset the text, so outPrice and the label
            // follow the new direction.
            textWatcher.afterTextChanged(adjustValEdit.getText());
        }
    };

    private RadioGroup.OnCheckedChangeListener adjustWayCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == R.id.aw_money_rb) {

                // These type codes (0 money, 1 point, 2 direct) differ from the getAdjustWay
                // codes.
                if (fromType == 1 && quiteTypeListener != null) {
                    quiteTypeListener.onQuiteTypeChanged(0);
                }
                adjustWayGroup.setBackgroundResource(R.drawable.check_left);
                upLowerGroup.setVisibility(VISIBLE);
                lowerRadioButton.setText("优惠金额");
                riseRadioButton.setText("加价金额");
                // The old value is cleared because it was entered under another unit and cap.
                adjustValEdit.setText("");
                adjustValEdit.setHint("请输入优惠金额");
                hintView.setText("万");
                adjustValView.setVisibility(View.VISIBLE);

                adjustValEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), new MaxValueInputFilter(maxValues[0], true)});
                // Every switch into money or point mode resets the direction to discount.
                lowerRadioButton.setChecked(true);
            } else if (checkedId == R.id.aw_point_rb) {

                if (fromType == 1 && quiteTypeListener != null) {
                    quiteTypeListener.onQuiteTypeChanged(1);
                }
                adjustWayGroup.setBackgroundResource(R.drawable.check_middle);
                upLowerGroup.setVisibility(VISIBLE);
                lowerRadioButton.setText("优惠点数");
                riseRadioButton.setText("上涨点数");
                adjustValEdit.setText("");
                adjustValEdit.setHint("请输入优惠点数");
                hintView.setText("点");
                adjustValView.setVisibility(View.VISIBLE);

                adjustValEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), new MaxValueInputFilter(maxValues[1], true)});
                lowerRadioButton.setChecked(true);
            } else if (checkedId == R.id.aw_direct_rb) {

                if (fromType == 1 && quiteTypeListener != null) {
                    quiteTypeListener.onQuiteTypeChanged(2);
                }
                adjustWayGroup.setBackgroundResource(R.drawable.check_right);
                // Direct quoting has no direction, so the group is hidden.
                upLowerGroup.setVisibility(GONE);
                adjustValEdit.setText("");
                adjustValEdit.setHint("请输入报价金额");
                hintView.setText("万");
                adjustValView.setVisibility(View.VISIBLE);

                adjustValEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), new MaxValueInputFilter(maxValues[2], true)});
            }
        }
    };

    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

            // This callback runs before outPrice is recomputed, so getOutPrice() called from it
            // still returns the previous price.
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(s);
            }

            String spmContent = null;
            // Empty input resets the price to 0 and shows expectPriceText, which stays empty until
            // showExpectPrice is called.
            if (TextUtils.isEmpty(s)) {
                outPrice = 0;
                adjustValView.setText(expectPriceText);
            } else if (adjustWayGroup.getCheckedRadioButtonId() == R.id.aw_money_rb) {

                // With no guide price, nothing is divided, and outPrice and the label keep their
                // previous values. For example, a guide of 20 with 2 entered as a discount gives
                // outPrice 18 and "18万/下10点".
                if (guidePrice != 0) {

                    double priceChange = StringUtils.toDoubleOrDefault(s.toString(), 0);

                    if (upLowerGroup.getCheckedRadioButtonId() == R.id.lower_rb) {
                        outPrice = guidePrice - priceChange;
                        double differentPercent = priceChange / guidePrice * 100;

                        spmContent = String.format("%s万/下%s点", DecimalUtils.formatDouble(outPrice), DecimalUtils.formatDouble(differentPercent));

                    } else if (upLowerGroup.getCheckedRadioButtonId() == R.id.rise_rb) {
                        outPrice = guidePrice + priceChange;
                        double differentPercent = priceChange / guidePrice * 100;
                        spmContent = String.format("%s万/上%s点", DecimalUtils.formatDouble(outPrice), DecimalUtils.formatDouble(differentPercent));
                    }

                    adjustValView.setVisibility(VISIBLE);
                    adjustValView.setText(SpanUtils.from("")
                            .append(adjustValMsg)
                            .append(spmContent)
                            .setForegroundColor(ColorSpanUtils.parseColorSafe("#ff8903")).setBold().build());
                }
            } else if (adjustWayGroup.getCheckedRadioButtonId() == R.id.aw_point_rb) {

                if (guidePrice != 0) {

                    // Points are a percentage of the guide price. For example, a guide of 20 with
                    // 5 points gives 1万, so a discount yields 19 and a rise yields 21.
                    double ratioToMoney = StringUtils.toDoubleOrDefault(s.toString(), 0) * guidePrice / 100;

                    if (upLowerGroup.getCheckedRadioButtonId() == R.id.lower_rb) {
                        outPrice = guidePrice - ratioToMoney;
                        spmContent = String.format("%s万/优惠%s万", DecimalUtils.formatDouble(outPrice), DecimalUtils.formatDouble(ratioToMoney));

                    } else if (upLowerGroup.getCheckedRadioButtonId() == R.id.rise_rb) {
                        outPrice = guidePrice + ratioToMoney;
                        spmContent = String.format("%s万/加价%s万", DecimalUtils.formatDouble(outPrice), DecimalUtils.formatDouble(ratioToMoney));
                    }

                    adjustValView.setVisibility(VISIBLE);
                    adjustValView.setText(SpanUtils.from("")
                            .append(adjustValMsg)
                            .append(spmContent)
                            .setForegroundColor(ColorSpanUtils.parseColorSafe("#ff8903")).setBold().build());
                }
            } else {
                if (adjustWayGroup.getCheckedRadioButtonId() == R.id.aw_direct_rb) {
                    // The label stays visible while direct mode is on.
                    adjustValView.setVisibility(VISIBLE);

                    outPrice = StringUtils.toDoubleOrDefault(s.toString(), 0);

                    // For example, a guide of 20 with 22 entered gives "加价2万/上10点". An equal price
                    // takes the discount branch and shows zero on both parts.
                    if (guidePrice > 0) {
                        double difference = outPrice - guidePrice;
                        if (difference > 0) {
                            double differencePercent = difference / guidePrice * 100;
                            spmContent = String.format("加价%s万/上%s点", DecimalUtils.formatDouble(difference), DecimalUtils.formatDouble(differencePercent));
                        } else {
                            double differencePercent = -difference / guidePrice * 100;
                            spmContent = String.format("优惠%s万/下%s点", DecimalUtils.formatDouble(-difference), DecimalUtils.formatDouble(differencePercent));
                        }
                    } else {
                        // Without a guide price, only the entered price is shown.
                        spmContent = DecimalUtils.formatDouble(outPrice) + "万";
                    }
                }

                adjustValView.setText(SpanUtils.from("")
                        .append(adjustValMsg)
                        .append(spmContent)
                        .setForegroundColor(ColorSpanUtils.parseColorSafe("#ff8903")).setBold().build());
            }

            // This runs on every text change, including cleared input, which reports 0.
            if (outPriceListener != null) {
                outPriceListener.onOutPriceChanged(getOutPrice());
            }
        }
    };

    public void setAdjustValMsg(String msg) {
        adjustValMsg = msg;
    }

    public interface OnQuiteTypeChangeListener {
        void onQuiteTypeChanged(int type);
    }

    public interface OnOutPriceChangedListener {
        void onOutPriceChanged(double outPrice);
    }

    public interface OnTextChangeListener {
        void onTextChanged(Editable s);
    }
}
