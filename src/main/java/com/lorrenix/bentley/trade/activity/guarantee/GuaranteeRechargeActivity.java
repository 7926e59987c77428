/*
 * Lets the user enter a recharge amount for the buyer guarantee, show the current amount plus the
 * entered amount as a running total, and submit it. The trade API returns a pay order, which goes
 * to the pay module's cashier desk. start packs two long extras, and initData reads them before
 * setupViews runs. setupViews attaches the text watcher before it seeds the input, so the seeded
 * text already sets the total and the button state. A bus subscription closes the page when a
 * SelectionItem with id "1" arrives, and every subscription is kept in the inherited subscriptions
 * collection.
 */
package com.lorrenix.bentley.trade.activity.guarantee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.module.filter.MaxValueInputFilter;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.pay.PayOrderInfo;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.request.AmountRequest;
import com.lorrenix.bentley.util.MoneyUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 充值买家保证金页面
 */
public class GuaranteeRechargeActivity extends AbsActivity {
    TextView securityAmountView;
    EditText amountInput;
    TextView settleButton;
    ImageView deleteButton;

    /**
     * Initial recharge amount from the intent; 0 means the input is seeded with "1000" instead.
     * The text watcher declares a local variable of the same name, so typing never changes this
     * field.
     */
    private long rechargeAmount;
    /**
     * 当前保证金金额
     */
    private long currentAmount;


    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_guarantee_recharge;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Both extras default to 0 when the page is started without them.
        rechargeAmount = getIntent().getLongExtra("recharge_amount", 0);
        currentAmount = getIntent().getLongExtra("current_amount", 0);
        setToolbarTitle("充值买家保证金");
        this.setupViews();
        // Runs after setupViews, so the views are already bound by the time a bus event can close
        // the page.
        this.subscribeEvents();
    }

    private void subscribeEvents() {
        Subscription subscription = RxBus.getInstance().toObservable(SelectionItem.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(item -> {
                    // Only id "1" finishes the page; "-1" and every other id are ignored.
                    switch (item.selectedId) {
                        case "1":
                            finish();
                            break;
                        case "-1":
                        default:
                            break;
                    }
                });
        this.subscriptions.add(subscription);
    }

    private void setupViews() {
        this.securityAmountView = findView(R.id.tv_securityAmount);
        this.amountInput = findView(R.id.et_amount);
        this.settleButton = findView(R.id.btn_settle);
        this.deleteButton = findView(R.id.btn_delete);
        WidgetHelper.setupClearButton(this, this.amountInput, this.deleteButton);
        this.amountInput.setSelection(this.amountInput.length());

        // Filters run in array order, the max-value filter with limit 1E6 first, then the
        // decimal-digits filter.
        InputFilter maxValueInputFilter = new MaxValueInputFilter(1E6, true);
        InputFilter decimalDigitsFilter = new DecimalDigitsInputFilter();
        this.amountInput.setFilters(new InputFilter[]{maxValueInputFilter, decimalDigitsFilter});


        this.settleButton.setOnClickListener(view -> this.submitRecharge());

        this.amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Any non-blank text enables the button, including "0". This is why submitRecharge
                // checks for zero again.
                settleButton.setEnabled(!TextUtils.isEmpty(text));
                // Blank text is treated as "0", so clearing the field makes the total equal
                // currentAmount alone.
                long rechargeAmount = MoneyUtils.yuanToFen(TextUtils.isEmpty(text) ? "0" : text);
                long total = rechargeAmount + currentAmount;
                securityAmountView.setText(String.format("¥%s", MoneyUtils.fenToYuan(total)));
            }
        });
        // Runs after the watcher is attached, so afterTextChanged fires at once and fills in the
        // total and the button state. A non-zero extra is shown through fenToYuanTrimmed.
        this.amountInput.setText(rechargeAmount == 0 ? "1000" : MoneyUtils.fenToYuanTrimmed(rechargeAmount));
    }

    private void submitRecharge() {
        AmountRequest request = new AmountRequest();
        request.amount = MoneyUtils.yuanToFen(this.amountInput.getText().toString().trim());
        // Catches inputs such as "0" that pass the button's enabled check but convert to zero.
        if (0 == request.amount) {
            ToastUtils.show("充值金额必须大于0元");
            return;
        }
        showLoading();
        Subscription subscription = TradeApiProvider.getTradeApi().rechargeGuarantee(request)
                .compose(RequestTransformer.transformData(this, this.createRequestCallback()))
                .filter((Func1<PayOrderInfo, Boolean>) payOrderInfo -> {
                    this.hideLoading();
                    if (payOrderInfo == null) {
                        ToastUtils.show("获取订单信息失败");
                        return false;
                    }
                    return true;
                })
                .subscribe(payOrderInfo -> {
                    try {
                        // The pay module may be absent, in which case ModuleNotAssembledException
                        // is thrown and its message is shown as a toast instead.
                        ModuleLocator.getPayModule().openCashierDeskByOrderInfo(this, payOrderInfo);
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                        ToastUtils.show(e.getModuleNoExistStr());
                    }
                });
        this.subscriptions.add(subscription);
    }

    public static void start(Context context, long rechargeAmount, long currentAmount) {
        Intent intent = new Intent(context, GuaranteeRechargeActivity.class);
        intent.putExtra("recharge_amount", rechargeAmount);
        intent.putExtra("current_amount", currentAmount);
        context.startActivity(intent);
    }
}
