/*
 * Screen for building a car purchase quote: the user picks a model, enters price and fee amounts,
 * chooses full payment or loan, and the screen derives the expected total and, for loans, a
 * monthly repayment. initData reads the intent extras, then updateViewMode either locks the views
 * and loads a saved quote from the server, or wires title actions, input filters and watchers for
 * editing. Recalculation runs when a payment mode or picker value is chosen, when an insurance
 * result returns, and when the root layout grows enough to mean the keyboard closed. Amounts
 * exchanged with the server are 100 times the displayed values.
 */
package com.lorrenix.bentley.dms.activity.calc;

import android.content.DialogInterface;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.filter.BlankInputFilter;
import com.lorrenix.bentley.basic.module.filter.MaxValueInputFilter;
import com.lorrenix.bentley.basic.module.filter.SpecialCharFilter;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.view.dialog.OptionPicker;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.ItemEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.carselect.CarModelSelectListener;
import com.lorrenix.bentley.basicbiz.carselect.ModelSelectBaseActivity;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.constant.PriceItem;
import com.lorrenix.bentley.dms.domain.QuotationDetail;
import com.lorrenix.bentley.dms.request.QuotationDetailRequest;
import com.lorrenix.bentley.dms.request.QuotationSaveRequest;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;

import rx.Subscription;

/**
 * @description 报价单
 */
public class QuotationActivity extends AbsActivity implements View.OnLayoutChangeListener {

    NestedScrollView scrollView;//滚动布局
    LinearLayout paymentContainer;//付款方式容器
    TextView paymentHint;
    ItemChoose itemCarModel;//车型选择
    LinearLayout buyModeContainer;
    TextView expectedPayment;//预计付款总额
    RelativeLayout loanMonthPaidContainer;//每月还款
    TextView monthPaid;//每月还款金额
    ImageView allPaidTag;//全款标签
    ImageView loanPaidTag;//按揭标签
    RelativeLayout buyModeLayout;//详情-购车方式
    TextView buyMode;//详情-购车方式
    TextView firstPayPercentage;//首付比例
    TextView loanYears;//贷款年限
    EditText apr;
    TextView btnAllPaid;//全款按钮
    TextView btnLoanPaid;//按揭按钮
    LinearLayout loanContainer;
    TextView btnInsuranceCal;//保险计算
    TextView tvInsuranceTag;
    LinearLayout loanFeeContainer;//贷款利率容器
    LinearLayout memoCountContainer;//备注字数容器
    LinearLayout memoContainer;//备注容器
    EditText etMemo;//备注
    TextView tvNum;//备注字数
    EditText etInsurancePayment;//保险金额
    /**
     * Price rows in a fixed order: guided, discount, naked, tax, plate, using, financial service,
     * renewal, conversion, quality assurance, other. All access goes through PriceItem.getIndex or
     * fromIndex, so this order must match those indexes, and the server data array in
     * bindQuotationDetail uses the same order.
     */
    ItemEdit[] itemEdits;

    /**
     * Eight first-payment choices built from 9 down to 2, labelled "90 %" through "20 %"; the "N
     * %" form is what parseLeadingNumber strips back to an integer.
     */
    private ArrayList<com.lorrenix.bentley.entry.domain.model.OptionItem> percentOptions = new ArrayList<com.lorrenix.bentley.entry.domain.model.OptionItem>() {
        {
            for (int i = 9; i > 1; i--) {
                com.lorrenix.bentley.entry.domain.model.OptionItem o = new com.lorrenix.bentley.entry.domain.model.OptionItem();
                o.setName(i * 10 + " %");
                add(o);
            }
        }
    };
    /**
     * Five loan-term choices, "5 年" down to "1 年", parsed back by parseLeadingNumber with the "年"
     * unit.
     */
    private ArrayList<com.lorrenix.bentley.entry.domain.model.OptionItem> yearOptions = new ArrayList<com.lorrenix.bentley.entry.domain.model.OptionItem>() {
        {
            for (int i = 5; i > 0; i--) {
                com.lorrenix.bentley.entry.domain.model.OptionItem o = new com.lorrenix.bentley.entry.domain.model.OptionItem();
                o.setName(i + " 年");
                add(o);
            }
        }
    };
    /**
     * Read from the "is_save" intent extra; when true the title bar offers save and share, the
     * memo box is shown, and both back paths ask before discarding input.
     */
    private boolean isSave = false;//是否进入编辑模式
    private boolean isLoan = false;//按揭
    /**
     * Read from the "read_only" extra; when true the screen loads quotationId from the server and
     * disables all editing instead of binding listeners.
     */
    private boolean readOnly = false;//非编辑模式
    /**
     * Set by the naked-price watcher when insurance was filled and the naked price then changed or
     * was cleared; onLayoutChange consumes it by clearing the insurance amount, and
     * fillFromCarModel resets it.
     */
    private boolean needRecalcInsurance = false;//保险是否需要重新计算
    private CarModel selectedModel;
    private long clientId;//客户id
    private long quotationId;//计算器明细id
    /**
     * Set by the payment mode buttons, whose visibility changes relayout the scroll view; its
     * layout listener scrolls to the top once and clears the flag.
     */
    private boolean scrollToTopPending = false;//滚动到顶部标记位，在布局重新计算结束后滚到顶部为止
    /**
     * One third of the display height; a growth of the root view's bottom larger than this is
     * taken as the soft keyboard closing.
     */
    private int scrollThreshold = 0;//软键盘弹起的布局检测位移

    /**
     * Single click handler for every view wired in findViews, dispatching on the view id.
     */
    public void itemClick(View v) {
        if (v.getId() == R.id.btn_all_paid) {
            // In read-only mode the payment mode cannot be switched.
            if (!readOnly) {
                isLoan = false;
                // The visibility changes below trigger a relayout, and the scroll view listener
                // uses this flag to jump to the top after it.
                scrollToTopPending = true;
                paymentContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.orange_FF9933));
                paymentHint.setBackgroundColor(ContextCompat.getColor(this, R.color.orange_FFA953));
                allPaidTag.setVisibility(View.VISIBLE);
                btnAllPaid.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                btnLoanPaid.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_grey));
                loanMonthPaidContainer.setVisibility(View.INVISIBLE);
                loanContainer.setVisibility(View.GONE);
                loanFeeContainer.setVisibility(View.GONE);
                // Only the total is recomputed here, since the monthly figure is hidden in
                // full-payment mode.
                recalcPayment();
            }
        } else if (v.getId() == R.id.btn_loan_paid) {
            if (!readOnly) {
                isLoan = true;
                scrollToTopPending = true;
                paymentContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.green_59D1BD));
                paymentHint.setBackgroundColor(ContextCompat.getColor(this, R.color.green_85DCCE));
                btnAllPaid.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_grey));
                btnLoanPaid.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                loanMonthPaidContainer.setVisibility(View.VISIBLE);
                loanContainer.setVisibility(View.VISIBLE);
                loanFeeContainer.setVisibility(View.VISIBLE);
                allPaidTag.setVisibility(View.GONE);
                recalcPayment();
                // Loan mode also refreshes the monthly figure, which reads the first-payment and
                // term labels set by the pickers.
                recalcMonthlyPayment();
            }
        } else if (v.getId() == R.id.item_car_model) {//车型选择
            // The chosen model comes back through setCarModel.
            ModelSelectBaseActivity.launch(this, ModelSelectBaseActivity.class, new ModelSelectBaseActivity.SelectOption(1), new CarModelSelectListener(selectedModel), this::setCarModel);
        } else if (v.getId() == R.id.tv_first_pay_percentage) {//首付
            String preSelect = firstPayPercentage.getText().toString();
            // With no prior choice the picker opens on "30 %"; the chosen label is delivered to
            // setFirstPayPercent.
            preSelect = StringUtils.isEmpty(preSelect) ? "30 %" : preSelect;
            new OptionPicker(this, preSelect, "首付比例", percentOptions, this::setFirstPayPercent, true).show();
        } else if (v.getId() == R.id.tv_loan_years) {//贷款期限
            String preSelect = loanYears.getText().toString();
            // With no prior choice the picker opens on "3 年"; the chosen label is delivered to
            // setLoanYears.
            preSelect = StringUtils.isEmpty(preSelect) ? "3 年" : preSelect;
            new OptionPicker(this, preSelect, "贷款年限", yearOptions, this::setLoanYears, true).show();
        } else if (v.getId() == R.id.btn_insurance_cal) {//保险计算
            // The insurance calculator needs the naked price; its result returns under request
            // code 18, handled in onActivityResult.
            String nakedPrice = getItemText(PriceItem.naked);
            if (StringUtils.isEmpty(nakedPrice)) {
                ToastUtils.show("请输入裸车价");
            } else {
                Intent intent = new Intent(this, InsuranceCalcActivity.class);
                intent.putExtra("naked_price", nakedPrice);
                intent.putExtra("is_save", true);
                startActivityForResult(intent, 18);
            }
        }
    }

    /**
     * 车型选中回调
     */
    private void setCarModel(CarModel carModel) {
        selectedModel = carModel;
        // In edit mode this reruns bindListeners, which fills prices from the new model through
        // fillFromCarModel.
        updateViewMode();
    }

    /**
     * 首付比例选中回调
     */
    private void setFirstPayPercent(String value) {
        // The picker label is stored as the view's text, which is the only place later
        // calculations read the percentage from.
        firstPayPercentage.setText(value);
        recalcPayment();
        recalcMonthlyPayment();
    }

    /**
     * 贷款年限选中回调
     */
    private void setLoanYears(String value) {
        loanYears.setText(value);
        recalcPayment();
        recalcMonthlyPayment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_quotation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Views must be looked up before the starting values and listeners below touch them.
        findViews();

        // Both totals start at "0", which fillSaveRequest treats as not yet calculated.
        expectedPayment.setText("0");
        monthPaid.setText("0");

        isSave = getIntent().getBooleanExtra("is_save", false);
        clientId = getIntent().getLongExtra("client_id", 0);
        readOnly = getIntent().getBooleanExtra("read_only", false);
        quotationId = getIntent().getLongExtra("quotation_id", 0);
        View root = findViewById(R.id.ll_root);
        // The root view's layout changes go to onLayoutChange, which detects the keyboard closing.
        root.addOnLayoutChangeListener(this);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // For example, a display 1920 pixels tall gives a threshold of 640.
        scrollThreshold = size.y / 3;
        // Runs after each scroll view layout, so the scroll happens once the mode-switch
        // visibility changes have been laid out.
        this.scrollView.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            if (scrollToTopPending) {
                this.scrollView.fullScroll(View.FOCUS_UP);
                scrollToTopPending = false;
            }
        });
        // Must come after the intent extras are read, since it branches on readOnly and isSave.
        updateViewMode();
    }

    private void findViews() {
        scrollView = (NestedScrollView) findViewById(R.id.sv_all_container);
        paymentContainer = (LinearLayout) findViewById(R.id.ll_payment_container);
        paymentHint = (TextView) findViewById(R.id.tv_payment_container_hint);
        buyModeContainer = (LinearLayout) findViewById(R.id.buy_mode_selector_container);
        expectedPayment = (TextView) findViewById(R.id.tv_expected_payment);
        loanMonthPaidContainer = (RelativeLayout) findViewById(R.id.rl_loan_month_paid_container);
        monthPaid = (TextView) findViewById(R.id.tv_month_paid);
        allPaidTag = (ImageView) findViewById(R.id.iv_all_paid_tag);
        loanPaidTag = (ImageView) findViewById(R.id.iv_loan_paid_tag);
        buyModeLayout = (RelativeLayout) findViewById(R.id.ll_buy_mode_container);
        buyMode = (TextView) findViewById(R.id.tv_buy_mode);
        firstPayPercentage = (TextView) findViewById(R.id.tv_first_pay_percentage);
        loanYears = (TextView) findViewById(R.id.tv_loan_years);
        apr = (EditText) findViewById(R.id.et_apr);
        btnAllPaid = (TextView) findViewById(R.id.btn_all_paid);
        btnLoanPaid = (TextView) findViewById(R.id.btn_loan_paid);
        loanContainer = (LinearLayout) findViewById(R.id.ll_loan_container);
        memoContainer = (LinearLayout) findViewById(R.id.ll_memo_container);
        etMemo = (EditText) findViewById(R.id.et_memo);
        btnInsuranceCal = (TextView) findViewById(R.id.btn_insurance_cal);
        tvInsuranceTag = (TextView) findViewById(R.id.tv_insurance_tag);
        tvNum = (TextView) findViewById(R.id.tv_num);
        etInsurancePayment = (EditText) findViewById(R.id.et_insurance_payment);
        itemCarModel = (ItemChoose) findViewById(R.id.item_car_model);
        loanFeeContainer = (LinearLayout) findViewById(R.id.loan_fee_container);
        memoCountContainer = (LinearLayout) findViewById(R.id.memo_count_container);
        // Each ItemEdit is placed at the index its PriceItem expects.
        itemEdits = new ItemEdit[]{
                (ItemEdit) findViewById(R.id.item_guided_price),
                (ItemEdit) findViewById(R.id.item_discount_amount),
                (ItemEdit) findViewById(R.id.item_naked_price),
                (ItemEdit) findViewById(R.id.item_payment_tax),
                (ItemEdit) findViewById(R.id.item_car_plate_payment),
                (ItemEdit) findViewById(R.id.item_using_payment),
                (ItemEdit) findViewById(R.id.item_financial_service_payment),
                (ItemEdit) findViewById(R.id.item_renewal_payment),
                (ItemEdit) findViewById(R.id.item_conversion_payment),
                (ItemEdit) findViewById(R.id.item_quality_assurance_payment),
                (ItemEdit) findViewById(R.id.item_other_payment)
        };

        // All six clickable views share itemClick, which tells them apart by id.
        btnAllPaid.setOnClickListener(this::itemClick);
        btnLoanPaid.setOnClickListener(this::itemClick);
        itemCarModel.setOnClickListener(this::itemClick);
        firstPayPercentage.setOnClickListener(this::itemClick);
        loanYears.setOnClickListener(this::itemClick);
        btnInsuranceCal.setOnClickListener(this::itemClick);
    }

    /**
     * Called from initData, after a model is chosen in setCarModel, and on a model result in
     * onActivityResult; read-only mode fetches the saved quote, edit mode wires input handling.
     */
    private void updateViewMode() {
        if (readOnly) {
            setReadOnlyMode();
            loadQuotationDetail();
        } else {
            bindListeners();
        }
    }

    private void setReadOnlyMode() {
        setTitleText("报价详情");
        // Keeps the soft keyboard hidden, since no field in this mode accepts input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//禁止弹出软键盘
        itemCarModel.setEnabled(false);
        allPaidTag.setVisibility(View.GONE);
        loanPaidTag.setVisibility(View.GONE);
        buyModeContainer.setVisibility(View.GONE);
        buyModeLayout.setVisibility(View.VISIBLE);
        itemCarModel.setArrowVisible(false);

        // Every price row becomes a disabled, right-aligned value on white; the guided, naked and
        // discount rows also get the darker text colour.
        for (int i = 0; i < itemEdits.length; i++) {//设置所有项为只读模式
            PriceItem item = PriceItem.fromIndex(i);
            if (item == PriceItem.guided || item == PriceItem.naked || item == PriceItem.discount) {//指导价 优惠金额 裸车价
                itemEdits[i].setContentTxtColor(R.color.black_626262);
                itemEdits[i].setContentBackground(R.color.white);
                itemEdits[i].setContentTxtGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                itemEdits[i].setContentEnable(false);
            } else {
                itemEdits[i].setContentBackground(R.color.white);
                itemEdits[i].setContentTxtGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                itemEdits[i].setContentEnable(false);
            }
        }

        // 保险金额设置（选填项）
        etInsurancePayment.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        etInsurancePayment.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        etInsurancePayment.setEnabled(false);

        apr.setTextColor(ContextCompat.getColor(this, R.color.black_626262));
        apr.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        apr.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        apr.setEnabled(false);
    }

    /**
     * 分享报价
     */
    private void shareQuotation() {
        String buyType = isLoan ? "按揭" : "全款";
        StringBuilder info = new StringBuilder();
        // Header lines use the logged-in user's name and phone from UserSession.
        info.append(UserSession.getInstance().getUserName()).append("的报价单\n");
        info.append("联系电话:").append(UserSession.getInstance().phone).append("\n");
        info.append("_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _\n\n");
        info.append("购车方式").append("\t\t\t\t\t").append(buyType).append("\n");
        if (StringUtils.isNotEmpty(itemCarModel.getContent())) {
            info.append("车型").append("\n");
            info.append(itemCarModel.getContent()).append("\n");
            info.append("\n");
        }
        // Rows that are empty or exactly "0" are left out; right after the naked price row the
        // insurance amount and, for loans, the loan terms are inserted, so they appear only when
        // the naked price itself is listed.
        for (int i = 0; i < itemEdits.length; i++) {
            if (isValidNumber(itemEdits[i].getContent())) {
                info.append(padLabel(itemEdits[i].getName())).append(itemEdits[i].getContent()).append("元").append("\n");
                if (i == PriceItem.naked.getIndex()) {//裸车价之后特殊处理
                    if (StringUtils.isNotEmpty(etInsurancePayment.getText().toString())) {
                        info.append("保险金额").append("\t\t\t\t\t").append(etInsurancePayment.getText().toString()).append("元").append("\n");
                    }
                    if (isLoan) {
                        info.append(padLabel("首付比例")).append(firstPayPercentage.getText().toString()).append("\n");
                        info.append(padLabel("贷款期限")).append(loanYears.getText().toString()).append("\n");
                        // The rate line is added only when a non-zero rate was entered; it is
                        // shown with " %" appended.
                        if (isValidNumber(apr.getText().toString())) {
                            info.append(padLabel("年利率")).append(apr.getText().toString()).append(" %").append("\n");
                        }
                    }
                }
            }
        }

        if (StringUtils.isNotEmpty(etMemo.getText().toString())) {
            info.append(padLabel("备注")).append(etMemo.getText().toString()).append("\n");
        }
        info.append("_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _").append("\n\n");
        info.append("预计付款总额").append("\n");
        info.append(expectedPayment.getText().toString()).append(" 元").append("\n");
        // The monthly repayment is reported only in loan mode, matching its visibility on screen.
        if (isLoan) {
            info.append("每月还款").append("\n");
            info.append(monthPaid.getText().toString()).append(" 元").append("\n");
        }
        info.append("\n");
        info.append("此结果仅供参考,如有需要请与我联系");

        Intent intent = new Intent(this, DmsShareActivity.class);
        intent.putExtra("share_title", "报价单");
        intent.putExtra("share_info", info.toString());
        intent.putExtra("share_type", 0);
        startActivity(intent);
    }

    /**
     * Only the exact text "0" counts as zero, so "00" or "0.0" pass as valid.
     */
    private boolean isValidNumber(String value) {
        return StringUtils.isNotEmpty(value) && !"0".equals(value);
    }

    /**
     * Pads a label with tabs by its length so values line up: 5 characters get 2 tabs, 4 get 5, 3
     * get 7, 2 get 10, and other lengths are returned unchanged. Each check sees the already
     * padded string, so at most one padding applies; "首付比例" has 4 characters and gets 5 tabs.
     */
    private String padLabel(String src) {
        if (StringUtils.isEmpty(src)) {
            return "";
        }

        src = src.length() == 5 ? src + "\t\t" : src;
        src = src.length() == 4 ? src + "\t\t\t\t\t" : src;
        src = src.length() == 3 ? src + "\t\t\t\t\t\t\t" : src;
        src = src.length() == 2 ? src + "\t\t\t\t\t\t\t\t\t\t" : src;
        return src;
    }

    /**
     * 加载报价详情
     */
    private void loadQuotationDetail() {
        // The page-loading transformer routes server failures to a toast of the server message and
        // other errors to the error view; a successful response reaches bindQuotationDetail.
        showLoadingView();
        QuotationDetailRequest request = new QuotationDetailRequest();
        request.quotationId = quotationId;
        addSubscription(ClientService.getInstance().getQuotationDetail(request).compose(RequestTransformer.withPageLoading(this, new ResponseCallback() {
            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Throwable e) {
                showErrorView();
            }
        })).subscribe(this::bindQuotationDetail));
    }

    /**
     * 绑定报价详情
     *
     * @param bean 计算器详情
     */
    private void bindQuotationDetail(QuotationDetail bean) {
        // With no detail the loading view is left in place, since showContentView is reached only
        // at the end.
        if (bean == null) {
            return;
        }

        if (bean.carModelName != null) {
            itemCarModel.setContent(bean.carModelName);
            itemCarModel.setContentTxtCol(R.color.black_626262);
        }
        // Server amounts are divided by 100 for display, in the same order as itemEdits, so
        // data[i] fills itemEdits[i] below.
        String[] data = {
                String.valueOf(bean.guidedPrice / 100),
                String.valueOf(bean.discountAmount / 100),
                String.valueOf(bean.nakedPrice / 100),
                String.valueOf(bean.purchaseTax / 100),
                String.valueOf(bean.plateFee / 100),
                String.valueOf(bean.usingFee / 100),
                String.valueOf(bean.financialServiceFee / 100),
                String.valueOf(bean.renewalFee / 100),
                String.valueOf(bean.conversionFee / 100),
                String.valueOf(bean.qualityAssuranceFee / 100),
                String.valueOf(bean.otherFee / 100)
        };
        for (int i = 0; i < itemEdits.length; i++) {
            itemEdits[i].setContent(data[i]);
        }

        // Zero is shown as "0" rather than the "0.0" the division would produce; otherwise, for
        // example, 523450 is shown as "5234.5".
        if (bean.insuranceAmount == 0) {
            etInsurancePayment.setText("0");
        } else {
            etInsurancePayment.setText(String.valueOf(bean.insuranceAmount / 100.0));
        }
        // The insurance amount cannot be recalculated here, so the calculator button is replaced
        // by a tag.
        btnInsuranceCal.setVisibility(View.GONE);
        tvInsuranceTag.setVisibility(View.VISIBLE);

        expectedPayment.setText(DecimalUtils.formatDouble(bean.expectedPayment / 100.0));
        monthPaid.setText(DecimalUtils.formatDouble(bean.monthPaid / 100.0));
        memoCountContainer.setVisibility(View.GONE);
        memoContainer.setVisibility(View.VISIBLE);
        etMemo.setHint("");
        etMemo.setText(bean.memo);
        if (StringUtils.isNotEmpty(bean.memo)) {
            tvNum.setText(String.valueOf(bean.memo.length()));
        }
        etMemo.setEnabled(false);

        // buyMode 2 is a loan and 1 is full payment; any other value leaves the buy mode text as
        // the layout set it. isLoan is not changed here.
        if (bean.buyMode == 2) {//按揭
            buyMode.setText("按揭");
            firstPayPercentage.setEnabled(false);
            loanYears.setEnabled(false);
            loanMonthPaidContainer.setVisibility(View.VISIBLE);
            loanContainer.setVisibility(View.VISIBLE);
            loanFeeContainer.setVisibility(View.VISIBLE);

            // For example, 30 is shown as "30  %" and a term of 3 as "3  年"; the picker arrows are
            // removed.
            firstPayPercentage.setText(String.valueOf(bean.firstPayPercent));
            firstPayPercentage.append("  %");
            firstPayPercentage.setTextColor(ContextCompat.getColor(this, R.color.black_626262));
            firstPayPercentage.setCompoundDrawables(null, null, null, null);
            loanYears.setText(String.valueOf(bean.loanYears));
            loanYears.append("  年");
            loanYears.setTextColor(ContextCompat.getColor(this, R.color.black_626262));
            loanYears.setCompoundDrawables(null, null, null, null);
            apr.setText(DecimalUtils.formatDouble(bean.apr / 10.0));//数据库中的apr是扩大10倍
            apr.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            apr.setTextColor(ContextCompat.getColor(this, R.color.black_626262));

        } else if (bean.buyMode == 1) {//全款
            buyMode.setText("全款");
        }

        showContentView();
    }

    /**
     * 填充请求参数
     */
    private boolean fillSaveRequest(QuotationSaveRequest request) {
        request.buyMode = isLoan ? 2 : 1;

        if (selectedModel == null) {
            ToastUtils.show("请选择车型");
            return false;
        }
        request.brandId = selectedModel.brandId;
        request.seriesId = selectedModel.seriesId;
        request.modelId = selectedModel.modelId;
        request.modelName = itemCarModel.getContent();
        if (isLoan) {
            // The picker labels are turned back into integers, for example "30 %" becomes 30.
            request.firstPayPercent = parseLeadingNumber(firstPayPercentage.getText().toString(), "%");
            request.loanYears = parseLeadingNumber(loanYears.getText().toString(), "年");
            if (StringUtils.isEmpty(apr.getText().toString())) {
                request.apr = 0;
            } else {
                // The rate is stored as 10 times its value with the fraction truncated, for
                // example "4.5" becomes 45; bindQuotationDetail divides by 10 on the way back.
                request.apr = (int) (Float.valueOf(apr.getText().toString()) * 10);
            }
            // A monthly payment of "0" means the loan was never calculated.
            if (StringUtils.isEmpty(monthPaid.getText().toString()) || "0".equals(monthPaid.getText().toString())) {
                ToastUtils.show("请计算。。。");
                return false;
            }
            // The displayed figure is scaled by 100, for example "1500.5" becomes 150050.
            request.monthPaid = Double.valueOf(Double.valueOf(monthPaid.getText().toString()) * 100).longValue();
        }
        for (int i = 0; i < itemEdits.length; i++) {
            // The guided and naked prices are required and the discount defaults to 0; these three
            // go through setPrice as long values, the remaining rows through setFee as int values.
            if (i == PriceItem.guided.getIndex()) {//指导价不能为空
                if (!isValidNumber(itemEdits[i].getContent())) {
                    Logger.e("toast", "请输入指导价");
                    ToastUtils.show("请输入指导价");
                    return false;
                }
                request.setPrice(i, Long.valueOf(Long.valueOf(itemEdits[i].getContent()) * 100));
            } else if (i == PriceItem.discount.getIndex()) {//优惠金额可以为空
                if (isValidNumber(itemEdits[i].getContent())) {
                    request.setPrice(i, Long.valueOf(Long.valueOf(itemEdits[i].getContent()) * 100));
                } else {
                    request.setPrice(i, Long.valueOf(0));
                }
            } else if (i == PriceItem.naked.getIndex()) {
                if (!isValidNumber(itemEdits[i].getContent())) {
                    ToastUtils.show("请输入裸车价");
                    return false;
                }
                request.setPrice(i, Long.valueOf(Long.valueOf(itemEdits[i].getContent()) * 100));
            } else {
                if (isValidNumber(itemEdits[i].getContent())) {
                    request.setFee(i, Integer.valueOf(itemEdits[i].getContent()) * 100);
                } else {
                    request.setFee(i, 0);
                }
            }
        }
        if (StringUtils.isEmpty(etInsurancePayment.getText().toString())) {
            request.insuranceAmount = 0;
        } else {
            // Scaled by 100 and truncated to an int.
            request.insuranceAmount = Double.valueOf(Double.valueOf(etInsurancePayment.getText().toString()) * 100).intValue();
        }

        if (StringUtils.isEmpty(etMemo.getText().toString())) {
            request.memo = "";
        } else {
            request.memo = etMemo.getText().toString();
        }

        // The expected total is still at its initial "0" until some recalculation has run.
        if (StringUtils.isEmpty(expectedPayment.getText().toString()) || "0".equals(expectedPayment.getText().toString())) {
            ToastUtils.show("请计算。。。");
            return false;
        }
        request.expectedPayment = Double.valueOf(Double.valueOf(expectedPayment.getText().toString()) * 100).longValue();

        return true;
    }

    /**
     * 返回参数一, 如无参数一返回参数二, 如无参数二返回默认值
     */
    private String firstNonEmpty(String given, String secondary, String defaultValue) {
        if (StringUtils.isNotEmpty(given)) {
            return given;
        }
        if (StringUtils.isNotEmpty(secondary)) {
            return secondary;
        }
        return defaultValue;
    }

    /**
     * 计算价格
     */
    private void recalcPayment() {
        // One extra slot beyond the price rows stays 0; the guided price and the discount at
        // indexes 0 and 1 are skipped, since the naked price already reflects them.
        double[] payInfo = new double[itemEdits.length + 1];//费用信息表

        for (int i = 2; i < itemEdits.length; i++) { //从裸车价计算
            if (StringUtils.isEmpty(itemEdits[i].getContent())) {
                payInfo[i] = 0;
            } else {
                payInfo[i] = Double.valueOf(itemEdits[i].getContent());
            }
        }

        //total -- 付款方式各项之和
        double total = 0;
        // total is the sum of the naked price, every fee row and the insurance amount.
        for (int i = 2; i < payInfo.length; i++) {
            total += payInfo[i];
        }

        //加上保险
        total += StringUtils.isNotEmpty(etInsurancePayment.getText().toString()) ? Double.valueOf(etInsurancePayment.getText().toString()) : 0;

        if (isLoan) {
            //按揭 -- 全款总价 - (1-首付比例) * 裸车价 (替换裸车价)
            int first = parseLeadingNumber(firstPayPercentage.getText().toString(), "%");
            // The financed part of the naked price is removed: with naked 300000 and 30 % down,
            // 210000 is financed, so a total of 350000 gives an expected payment of 140000.
            double afterLoanRec = total - (payInfo[PriceItem.naked.getIndex()] * (1 - first / 100.0));
            expectedPayment.setText(DecimalUtils.formatDouble(afterLoanRec));
        } else {
            //全款 -- total - 金融服务费 - 续保费
            double allPaid = total - payInfo[PriceItem.financial.getIndex()] - payInfo[PriceItem.renewal.getIndex()]; //先从total中剪去按揭费用和续保费
            expectedPayment.setText(DecimalUtils.formatDouble(allPaid));
        }
    }

    /**
     * 计算月付 再calcPayment后调用
     */
    public void recalcMonthlyPayment() {
        double carPrice = StringUtils.isEmpty(itemEdits[PriceItem.naked.getIndex()].getContent())
                ? 0 : Double.valueOf(itemEdits[PriceItem.naked.getIndex()].getContent());
        double rate = StringUtils.isEmpty(apr.getText().toString()) ? 0 : (Double.valueOf(apr.getText().toString()) / 100);
        // Both labels must hold an integer once the unit and spaces are removed;
        // parseLeadingNumber throws NumberFormatException otherwise.
        int first = parseLeadingNumber(firstPayPercentage.getText().toString(), "%");
        int years = parseLeadingNumber(loanYears.getText().toString(), "年");
        int months = years * 12;
        double total = carPrice * (1 - first / 100.0);
        double monthlyRepayment = total / months + total * rate * years / months;
        monthPaid.setText(DecimalUtils.formatDouble(monthlyRepayment));
    }

    /**
     * 去掉单位和空格后解析数字
     */
    public Integer parseLeadingNumber(String src, String replaceWith) {
        return Integer.parseInt(src.replace(replaceWith, "").replace(" ", ""));
    }

    /**
     * 监听键盘隐藏 计算金额
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (0 != oldBottom && 0 != bottom && bottom - oldBottom > scrollThreshold) {
            if (itemEdits[PriceItem.guided.getIndex()].hasFocus()) {

                if (StringUtils.isNotEmpty(getItemText(PriceItem.guided))) {

                    long guidedPrice = Long.valueOf(getItemText(PriceItem.guided));

                    if (StringUtils.isNotEmpty(getItemText(PriceItem.discount))) {

                        long discountAmount = Long.valueOf(getItemText(PriceItem.discount));

                        // A discount above the guided price is rejected with a toast, and the
                        // naked price keeps its old value; for example, guided 300000 and discount
                        // 20000 give a naked price of 280000.
                        if (discountAmount > guidedPrice) {
                            ToastUtils.show("优惠金额不能高于指导价, 请重新输入");
                        } else {
                            //裸车价 = 指导价 - 优惠
                            long nakedPrice = guidedPrice - discountAmount;
                            setItemText(PriceItem.naked, String.valueOf(nakedPrice));
                        }
                    } else {//没有优惠
                        setItemText(PriceItem.naked, String.valueOf(guidedPrice));
                        Logger.e("iam", "iam here");
                    }
                } else {//指导价为空
                    // Clearing the guided price also clears the two values derived from it.
                    setItemText(PriceItem.discount, "");
                    setItemText(PriceItem.naked, "");
                }

            } else if (itemEdits[PriceItem.discount.getIndex()].hasFocus()) {
                //优惠金额
                if (StringUtils.isNotEmpty(getItemText(PriceItem.discount))) { //优惠不为空
                    if (StringUtils.isNotEmpty(getItemText(PriceItem.guided))) { //指导价不为空 --> 根据情况计算裸车价
                        long discountAmount = Long.valueOf(getItemText(PriceItem.discount));
                        long guidedAmount = Long.valueOf(getItemText(PriceItem.guided));

                        if (discountAmount > guidedAmount) {
                            ToastUtils.show("优惠金额不能高于指导价, 请重新输入");
                        } else {
                            long nakedAmount = guidedAmount - discountAmount;
                            setItemText(PriceItem.naked, String.valueOf(nakedAmount));
                        }
                    }
                    // When the guided price was present this recomputes the same guided value from
                    // the naked price just set; without it, the guided price is rebuilt from
                    // discount plus naked.
                    if (StringUtils.isNotEmpty(getItemText(PriceItem.naked))) { //裸车价计算指导价
                        long discount = Long.valueOf(getItemText(PriceItem.discount));
                        long naked = Long.valueOf(getItemText(PriceItem.naked));
                        long newGuided = discount + naked;
                        setItemText(PriceItem.guided, String.valueOf(newGuided));
                    }
                } else { //优惠为空 --> 裸车价 = 指导价
                    setItemText(PriceItem.naked, getItemText(PriceItem.guided));
                }
            } else if (itemEdits[PriceItem.naked.getIndex()].hasFocus()) {
                //裸车价
                if (StringUtils.isNotEmpty(getItemText(PriceItem.naked))) { //裸车价不为空
                    // The discount becomes guided minus naked, which is negative when the naked
                    // price is the larger; the next branch then sets guided back to naked plus
                    // that discount.
                    if (StringUtils.isNotEmpty(getItemText(PriceItem.guided))) { //指导价不为空，计算优惠
                        long naked = Long.valueOf(getItemText(PriceItem.naked));
                        long guided = Long.valueOf(getItemText(PriceItem.guided));
                        long discount = guided - naked;
                        setItemText(PriceItem.discount, String.valueOf(discount));
                    }
                    if (StringUtils.isNotEmpty(getItemText(PriceItem.discount))) { //优惠不为空，计算指导价
                        long naked = Long.valueOf(getItemText(PriceItem.naked));
                        long discount = Long.valueOf(getItemText(PriceItem.discount));
                        long guided = naked + discount;
                        setItemText(PriceItem.guided, String.valueOf(guided));
                    } else if (StringUtils.isNotEmpty(getItemText(PriceItem.naked))) { //优惠为空 --> 指导价 = 裸车价
                        setItemText(PriceItem.guided, getItemText(PriceItem.naked));
                    }
                } else { //裸车价为空 --> 优惠=指导
                    // With the naked price cleared, the whole guided price is treated as discount.
                    setItemText(PriceItem.discount, getItemText(PriceItem.guided));
                }
            }

            //===== 裸车价重新计算之后，重新确认保险费用 =====
            if (needRecalcInsurance) {
                if (StringUtils.isEmpty(etInsurancePayment.getText().toString())) {
                    // 保险为空，什么也干不了
                    needRecalcInsurance = false;
                } else {
                    etInsurancePayment.setText("");
                    ToastUtils.show("请重新计算保险金额");
                    needRecalcInsurance = false;
                }
            }

            //即时重新计算
            if (isLoan) {
                recalcPayment();
                recalcMonthlyPayment();
            } else {
                recalcPayment();
            }
        }
    }

    private String getItemText(PriceItem item) {
        return itemEdits[item.getIndex()].getContent();
    }

    /**
     * 设置对应条目的文本
     */
    private void setItemText(PriceItem item, String text) {
        itemEdits[item.getIndex()].setContent(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {//车型选择
                selectedModel = (CarModel) data.getSerializableExtra("model");
                updateViewMode();
            }
            if (requestCode == 18) {//保险计算
                String count = data.getStringExtra("insurance_count");
                if (StringUtils.isNotEmpty(count)) {
                    // The decimal part is dropped, for example "5234.56" becomes "5234".
                    int pos = count.indexOf(".");
                    String value;
                    if (pos >= 0) {
                        value = count.substring(0, pos);
                    } else {
                        value = count;
                    }
                    etInsurancePayment.setText(value);
                    // Moves the cursor to the end of the new text.
                    etInsurancePayment.setSelection(etInsurancePayment.length());
                    // 计算最终的金额
                    recalcPayment();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isSave) {
            if (hasUnsavedInput()) {
                DialogUtils.showConfirm(this, null, "退出将清空已编辑内容", "确定", this::onExitConfirm, "取消", QuotationActivity::onExitCancel);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void onExitConfirm(DialogInterface dialog, int btn) {
        // Calls the superclass directly so the unsaved-input check is not repeated.
        super.onBackPressed();
    }

    private static void onExitCancel(DialogInterface dialog, int btn) {
        dialog.dismiss();
    }

    /**
     * Any chosen model text, non-zero price row, insurance amount, rate or memo counts as input
     * worth confirming before leaving.
     */
    private boolean hasUnsavedInput() {
        if (StringUtils.isNotEmpty(itemCarModel.getContent())) {
            return true;
        }
        for (ItemEdit itemEdit : itemEdits) {
            if (isValidNumber(itemEdit.getContent())) {
                return true;
            }
        }

        return isValidNumber(etInsurancePayment.getText().toString())
                || isValidNumber(apr.getText().toString())
                || StringUtils.isNotEmpty(etMemo.getText().toString());

    }

    /**
     * 绑定事件处理器
     */
    private void bindListeners() {
        if (isSave) {
            memoContainer.setVisibility(View.VISIBLE);
            initTitle("客户报价", this::onBackClick);
            setRightTextRes(R.string.dms_ensure, this::onSaveClick);
            setSecondRightButton(R.string.dms_share, this::onShareClick);
        } else {
            initTitle("报价单", this::onCloseClick);
            setRightTextRes(R.string.dms_share, this::onShareTap);
        }

        // 如果车型信息非空，需要填充计算数据
        if (selectedModel != null) {
            fillFromCarModel();
        }

        setInputFilters();

        // 如果裸车价改变，需要再次确认保费是否要变更
        itemEdits[PriceItem.naked.getIndex()].addContentWatcher(new SimpleTextWatcher() {
            // Holds the naked price text from just before the edit, so afterTextChanged can tell
            // whether it really changed.
            private String lastText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                lastText = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The flag is raised only when insurance is already filled and the naked price
                // changed or was cleared; with no insurance it is reset to false.
                if (StringUtils.isNotEmpty(etInsurancePayment.getText().toString())) {
                    if (StringUtils.isNotEmpty(editable.toString())) {
                        //如果裸车价有变化，保险需要重新计算
                        if (!editable.toString().equals(lastText)) {
                            needRecalcInsurance = true;
                        }
                    } else {
                        //裸车价为空，保险必须要重新计算
                        needRecalcInsurance = true;
                    }
                } else {
                    //这倒好，保险还没输入呢，剩下的各种自动化处理吧
                    needRecalcInsurance = false;
                }
            }
        });

        //指导价变化后，优惠的范围会跟着改变
        itemEdits[PriceItem.guided.getIndex()].addContentWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isNotEmpty(editable.toString())) {
                    int discountLength = Integer.valueOf(editable.toString());
                    itemEdits[PriceItem.discount.getIndex()].setFilter(new InputFilter[]{new BlankInputFilter(),
                            new MaxValueInputFilter(discountLength, false)});//限制优惠金额
                }
            }
        });

        this.etMemo.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the memo's character count, which is switched to orange on the
                // first edit.
                tvNum.setTextColor(ContextCompat.getColor(QuotationActivity.this, R.color.orange_FF8903));
                tvNum.setText(String.valueOf(editable.toString().length()));
            }
        });
    }

    /**
     * Title back in save mode: asks before discarding input, then calls finish.
     */
    private void onBackClick(View v) {
        if (hasUnsavedInput()) {
            DialogUtils.showConfirm(this, null, "退出将清空已编辑内容", "确定", this::onDiscardConfirm, "取消", QuotationActivity::onDiscardCancel);
        } else {
            finish();
        }
    }

    private void onDiscardConfirm(DialogInterface dialog, int btn) {
        finish();
    }

    private static void onDiscardCancel(DialogInterface dialog, int btn) {
        dialog.dismiss();
    }

    private void onSaveClick(View v) {
        // Ties the quote to the client id taken from the intent; nothing is sent when
        // fillSaveRequest rejects the form.
        QuotationSaveRequest request = new QuotationSaveRequest();
        request.clientId = clientId;//为客户绑定计算器
        if (!fillSaveRequest(request)) {
            return;
        }
        // The dialog-loading transformer shows progress and passes errors to DefaultErrorHandler;
        // the subscription is kept in subscriptions.
        Subscription subscription = ClientService.getInstance()
                .saveQuotation(request)
                .compose(RequestTransformer.withDialogLoading(this, new DefaultErrorHandler()))
                .subscribe(this::onSaveSuccess);
        subscriptions.add(subscription);
    }

    private void onSaveSuccess(AgreeResult result) {
        ToastUtils.show("保存成功");
        // RESULT_OK tells the launching screen a quote was saved.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Sharing requires a naked price that is non-empty and not "0", the same condition
     * shareQuotation uses to include its insurance and loan lines.
     */
    private void onShareClick(View v) {
        logEvent("dms_quotation_share_click");
        if (StringUtils.isNotEmpty(itemEdits[PriceItem.naked.getIndex()].getContent())
                && !"0".equals(itemEdits[PriceItem.naked.getIndex()].getContent())) {
            shareQuotation();
        } else {
            ToastUtils.show("计算后才可以分享哦");
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Share action used when the screen is not in save mode; same check and event name as
     * onShareClick.
     */
    private void onShareTap(View v) {
        logEvent("dms_quotation_share_click");
        if (StringUtils.isNotEmpty(itemEdits[PriceItem.naked.getIndex()].getContent())
                && !"0".equals(itemEdits[PriceItem.naked.getIndex()].getContent())) {
            shareQuotation();
        } else {
            ToastUtils.show("计算后才可以分享哦");
        }
    }

    /**
     * 输入过滤器
     */
    private void setInputFilters() {
        for (int i = 0; i < itemEdits.length; i++) {
            PriceItem item = PriceItem.fromIndex(i);
            if (item == PriceItem.guided || item == PriceItem.naked || item == PriceItem.discount) {
                itemEdits[i].setFilter(new InputFilter[]{new BlankInputFilter(),
                        new MaxValueInputFilter(3E07, false)});//限制指导价,裸车价 3000万
            } else {
                itemEdits[i].setFilter(new InputFilter[]{new BlankInputFilter(),
                        new MaxValueInputFilter(9.999999E06, false)});//其他条目 999万
            }
        }

        etInsurancePayment.setFilters(new InputFilter[]{new BlankInputFilter(),
                new MaxValueInputFilter(9.999999E06, false)});//限制保险
        // The rate is capped at 100 and also passes through SpecialCharFilter.
        apr.setFilters(new InputFilter[]{new BlankInputFilter(),
                new MaxValueInputFilter(100.0, true),
                new SpecialCharFilter()});
    }

    /**
     * 刚从车型界面回来，填充必要数据
     */
    private void fillFromCarModel() {
        String guideStr = selectedModel.guidePrice;
        if (StringUtils.isNotEmpty(guideStr)) {
            long guideVal = (long) (Double.valueOf(guideStr) * 10000);
            setItemText(PriceItem.guided, String.valueOf(guideVal));
            setItemText(PriceItem.discount, "");
            setItemText(PriceItem.naked, String.valueOf(guideVal));
            itemEdits[PriceItem.guided.getIndex()].setContent(String.valueOf(guideVal));
            itemEdits[PriceItem.discount.getIndex()].setContent("");
            itemEdits[PriceItem.naked.getIndex()].setContent(String.valueOf(guideVal));
            // Puts the cursor after the new digits in both rows.
            itemEdits[PriceItem.guided.getIndex()].setContentSelection(String.valueOf(guideVal).length());
            itemEdits[PriceItem.naked.getIndex()].setContentSelection(String.valueOf(guideVal).length());
            // The displayed model name is compared with the model's first non-empty name; a match
            // means the same model came back, so insurance is kept.
            if (itemCarModel.getContent().equals(firstNonEmpty(selectedModel.modelName, selectedModel.seriesName, selectedModel.brandName))) {
                //如果车型没有变化，说明用户把车型界面打开过，但是没变化。可以走到这里 默认保险不更新
            } else {//车型变了，默认更新车型和保险
                if (StringUtils.isNotEmpty(etInsurancePayment.getText().toString())) {
                    ToastUtils.show("请重新计算保险金额");
                    etInsurancePayment.setText("");
                    needRecalcInsurance = false;
                } else {
                    needRecalcInsurance = false;
                }
                itemCarModel.setContent(firstNonEmpty(selectedModel.modelName, selectedModel.seriesName, selectedModel.brandName));
            }
        } else {//没有指导价，车型+保险正常计算
            // With no guide price, the prices are left as entered and only the model name is
            // updated.
            itemCarModel.setContent(firstNonEmpty(selectedModel.modelName, selectedModel.seriesName, selectedModel.brandName));
            needRecalcInsurance = false;
        }
        recalcPayment();
        if (isLoan) {
            // The loan fee rows are shown again in loan mode before the monthly payment is
            // recomputed.
            loanFeeContainer.setVisibility(View.VISIBLE);
            recalcMonthlyPayment();
        }
    }
}
