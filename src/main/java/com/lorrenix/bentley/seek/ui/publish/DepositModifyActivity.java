/*
 * Lets the user enter a deposit amount in whole units while every stored value (initValue,
 * minValue, maxValue, results) is in hundredths, converted by dividing or multiplying by 100. Four
 * factory methods set a content type, which drives the hint texts in setupViews and whether
 * onReload first fetches min and max for modelId. It also decides what onConfirm does: return the
 * amount as the PARAM_OUT_VALUE result, post a CheckState on RxBus in range mode, or submit
 * addDeposit and open the cashier in order mode. The call order is readIntentExtras, setupViews,
 * onReload, then applyContentType, which installs the confirm action, input filters and keyboard.
 */
package com.lorrenix.bentley.seek.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.filter.DigitsOnlyInputFilter;
import com.lorrenix.bentley.basic.module.filter.MaxValueInputFilter;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.ModelRef;
import com.lorrenix.bentley.seek.data.dto.OrderDeposit;
import com.lorrenix.bentley.seek.state.CheckState;

import rx.functions.Action1;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 订金价格设置界面
 *
 */
public class DepositModifyActivity extends BaseSeekActivity {
    private static final String PARAM_VALUE = "init_value";

    private static final String PARAM_MODEL_ID = "model_id";

    private static final String PARAM_CONTENT_TYPE = "content_type";

    private static final String PARAM_MIN = "min_value";

    private static final String PARAM_MAX = "max_value";

    private static final String PARAM_ORDER = "order_no";

    /**
     * Key of the result extra holding the confirmed amount in hundredths.
     */
    private static final String PARAM_OUT_VALUE = "out_value";

    private static final int CONTENT_PRICE = 0;

    private static final int CONTENT_TYPE_MODEL = 1;

    private static final int CONTENT_TYPE_RANGE = 2;

    /**
     * Order mode adds to the deposit already paid on an existing order instead of returning a
     * value.
     */
    private static final int CONTENT_TYPE_ORDER = 10;

    private int contentType = CONTENT_PRICE;

    private long initValue = 0;

    /**
     * Sent in initModifyDeposit when the intent carries no model id.
     */
    private long modelId = -99;

    private String orderNo = "";

    private long minValue = 0;

    /**
     * No upper bound until the intent or the fetched range supplies one.
     */
    private long maxValue = Long.MAX_VALUE;

    private TextView topValueView;

    private EditText inputView;
    /**
     * Kept so that a second confirm in order mode unsubscribes the previous pay-result listener
     * before adding a new one.
     */
    private Subscription payResultSubscription;

    /**
     * 获取价格类型的actIntent
     */
    public static Intent newIntentForAmount(Context context, long modelId, long initValue) {
        // Price mode: onReload fetches the allowed range for modelId, and onConfirm returns the
        // value as an activity result.
        Intent intent = new Intent(context, DepositModifyActivity.class);
        intent.putExtra(PARAM_VALUE, initValue);
        intent.putExtra(PARAM_MODEL_ID, modelId);
        intent.putExtra(PARAM_CONTENT_TYPE, CONTENT_PRICE);
        return intent;
    }

    /**
     * 获取订宝数额范围的actIntent
     */
    public static Intent newModelIntent(Context context, long modelId, long initValue) {
        // Model mode differs from price mode only in its bottom tip; the range fetch and the
        // returned result are the same.
        Intent intent = new Intent(context, DepositModifyActivity.class);
        intent.putExtra(PARAM_VALUE, initValue);
        intent.putExtra(PARAM_MODEL_ID, modelId);
        intent.putExtra(PARAM_CONTENT_TYPE, CONTENT_TYPE_MODEL);
        return intent;
    }

    /**
     * 向经销商订宝时获取订宝范围的actIntent
     */
    public static Intent newRangeIntent(Activity activity, long initValue, long minValue, long maxValue,Action1<Long> callback) {
        // Range mode takes the bounds from the caller and returns the amount through RxBus, not
        // through an activity result.
        Intent intent = new Intent(activity, DepositModifyActivity.class);
        intent.putExtra(PARAM_VALUE, initValue);
        intent.putExtra(PARAM_MIN, minValue);
        intent.putExtra(PARAM_MAX, maxValue);
        intent.putExtra(PARAM_CONTENT_TYPE, CONTENT_TYPE_RANGE);
        // Subscribes before launch. onConfirm posts CheckState with enabled true and timestamp
        // holding the amount in hundredths, so the callback receives for example 50000 for an
        // input of 500.
        Subscription subscription=RxBus.getInstance().subscribe(CheckState.class, state -> {
            if(state.enabled){
                if(callback!=null){
                    callback.call(state.timestamp);
                }
            }
        });

        // The subscription joins the caller's subscriptions only when the caller is a
        // BaseFragmentActivity.
        if(activity instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) activity).addSubscription(subscription);
        }

        return intent;
    }

    /**
     * 获取调整订宝金额的actIntent
     */
    public static Intent newOrderIntent(Context context, String orderNo, long initValue) {
        // Order mode keeps the default range of 0 to Long.MAX_VALUE, and onConfirm does not call
        // validateAmount here.
        Intent intent = new Intent(context, DepositModifyActivity.class);
        intent.putExtra(PARAM_VALUE, initValue);
        intent.putExtra(PARAM_ORDER, orderNo);
        intent.putExtra(PARAM_CONTENT_TYPE, CONTENT_TYPE_ORDER);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_deposit_modify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        readIntentExtras();
        setupViews();
        onReload();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Any extra missing from the intent leaves that field's default in place.
        if (intent != null) {
            //内容type,区分是价格还是订宝
            contentType = intent.getIntExtra(PARAM_CONTENT_TYPE, CONTENT_PRICE);

            //初始值
            initValue = intent.getLongExtra(PARAM_VALUE, minValue);
            // 关联的modelId
            modelId = intent.getLongExtra(PARAM_MODEL_ID, modelId);
            // getStringExtra returns null when the extra is absent, so orderNo is null outside
            // order mode.
            orderNo = intent.getStringExtra(PARAM_ORDER);

            // Only newRangeIntent supplies these; price and model mode overwrite them in onReload.
            minValue = intent.getLongExtra(PARAM_MIN, minValue);
            maxValue = intent.getLongExtra(PARAM_MAX, maxValue);
        }
    }

    private void setupViews() {
        final TextView typeTextView = findView(R.id.deposit_modify_top_hint_title);
        topValueView = findView(R.id.deposit_modify_top_hint_value);
        inputView = findView(R.id.deposit_modify_input);
        ImageView clearView = findView(R.id.deposit_modify_input_clear);
        TextView tipView = findView(R.id.deposit_modify_bottom_hint);

        WidgetHelper.setupClearButton(this, inputView, clearView);

        // Price, model and range modes share the title, label and hint, and differ only in the
        // bottom tip.
        switch (contentType) {
            case CONTENT_PRICE:
            case CONTENT_TYPE_MODEL:
            case CONTENT_TYPE_RANGE: {
                setToolbarTitle("");

                typeTextView.setText("");

                inputView.setHint("");
                if(contentType == CONTENT_PRICE){
                    tipView.setText("");
                }else if(contentType == CONTENT_TYPE_MODEL){
                    tipView.setText("该订金无需此时支付，仅用于示意供应商在交易达成时您将支付的订金数额。");
                }else if(contentType == CONTENT_TYPE_RANGE){
                    tipView.setText("该金额用于向经销商示意交易时需支付的订金");
                }
            }
            break;
            case CONTENT_TYPE_ORDER: {
                setToolbarTitle("");

                typeTextView.setText("");
                inputView.setHint("");

                tipView.setText("温馨提示：\n因为特殊车辆或者紧俏车型需要更高的订金，您可在之前的订金基础上追加订金，来体现您的诚意");
            }
            break;
            default:
                break;
        }
        //修改rightText 颜色
        setRightTextColor(R.color.orange_FF8903);
    }

    @Override
    protected void onReload() {
        // Price and model modes wait for the range request. applyContentType, and with it the
        // confirm action, runs only after a successful response. Range and order modes already
        // have their values from the intent.
        switch (contentType) {
            case CONTENT_PRICE:
            case CONTENT_TYPE_MODEL: {
                //获取范围
                addSubscription(SeekServiceProvider.getService()
                        .initModifyDeposit(new ModelRef(modelId))
                        .compose(RequestTransformer.transform(this, createCallback()))
                        .subscribe(priceRange -> {
                            minValue = priceRange.minPrice;
                            maxValue = priceRange.maxPrice;

                            applyContentType();
                        }));
            }
            break;
            default: {
                applyContentType();
            }
            break;
        }
    }

    private void applyContentType() {
        // Installed here, not in setupViews, so confirming is possible only once the bounds are
        // known.
        setRightText("", v -> onConfirm());
        switch (contentType) {
            case CONTENT_PRICE:
            case CONTENT_TYPE_MODEL:
            case CONTENT_TYPE_RANGE: {
                // When either bound is negative, the top hint, the filters and the preset text are
                // all skipped.
                if (minValue >= 0 && maxValue >= 0) {
                    // Integer division drops the hundredths: 12345 becomes "123", and 50000
                    // becomes "500".
                    String minAmount = (minValue / 100) + "";
                    String maxAmount = (maxValue / 100) + "";

                    SpannableString spTopValue = new SpannableString("" + minAmount + "" + maxAmount);
                    // indexOf finds where each number starts in the combined text, so that both
                    // can be coloured orange.
                    int minStartIndexOffset = spTopValue.toString().indexOf(minAmount);
                    int maxStartIndexOffset = spTopValue.toString().indexOf(maxAmount);
                    spTopValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange_FF8903)),
                            minStartIndexOffset, minStartIndexOffset + minAmount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spTopValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange_FF8903)),
                            maxStartIndexOffset, maxStartIndexOffset + maxAmount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    topValueView.setText(spTopValue);

                    inputView.setFilters(new InputFilter[]{new DigitsOnlyInputFilter(), new MaxValueInputFilter(maxValue, true)});
                    // Shows the initial value in whole units and moves the cursor to the end of
                    // it.
                    inputView.setText(""+initValue/100);
                    inputView.setSelection(inputView.getText().toString().length());
                }

            }
            break;
            case CONTENT_TYPE_ORDER: {
                //设置价钱颜色
                SpannableString spTopValue = new SpannableString((initValue / 100) + "");
                spTopValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange_FF8903)),
                        0, spTopValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                topValueView.setText("当前已支付订金:");
                topValueView.append(spTopValue);
                inputView.setFilters(new InputFilter[]{new DigitsOnlyInputFilter()});
            }
            break;
            default:
                break;

        }
        // Runs for every mode, including when the range branch above skipped its setup.
        KeyboardUtils.showKeyboard(this, inputView);
    }

    private void onConfirm() {
        String inputValue = inputView.getText().toString().trim();
        // Catches blank input before parsing, so the toast appears instead of a parse exception.
        if (TextUtils.isEmpty(inputValue)) {
            ToastUtils.show("");
            return;
        }

        // Converts whole units to hundredths: typing 500 gives 50000.
        long updateValue = Long.parseLong(inputView.getText().toString()) * 100;


        switch (contentType) {
            case CONTENT_TYPE_RANGE:
                // On success the CheckState reaches the subscriber registered in newRangeIntent,
                // and the page closes without setting a result.
                if (validateAmount(updateValue)) {
                    CheckState checkState = new CheckState();
                    checkState.enabled = true;
                    checkState.timestamp = updateValue;
                    RxBus.getInstance().post(checkState);
                    finish();
                }
                break;
            case CONTENT_TYPE_ORDER: {
                // The request carries the order number and the additional amount in hundredths.
                // Errors go to the ToastCallback.
                OrderDeposit orderDeposit = new OrderDeposit();
                orderDeposit.orderNo = orderNo;
                orderDeposit.deposit = updateValue;

                addSubscription(SeekServiceProvider.getService()
                        .addDeposit(orderDeposit)
                        .compose(RequestTransformer.transform(this, new ToastCallback()))
                        .subscribe((response) -> {
                            try {
                                // Opens the cashier with the server's pay data, then waits for a
                                // SelectionItem on RxBus. A selectedId of "1" sets RESULT_OK and
                                // closes; any other id toasts selectedName and keeps the page
                                // open.
                                ModuleLocator.getPayModule().openCashierDeskByOrderInfo(this, response.payPlatformResult);
                                if (payResultSubscription != null) {
                                    payResultSubscription.unsubscribe();
                                }
                                payResultSubscription = RxBus.getInstance().toObservable(SelectionItem.class)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe((selected) -> {
                                            if ("1".equals(selected.selectedId)) {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            } else {
                                                ToastUtils.show(selected.selectedName);
                                            }
                                        });
                                addSubscription(payResultSubscription);
                            } catch (ModuleNotAssembledException e) {
                                // When the pay module is missing, the stack trace is printed and
                                // the page stays as it is.
                                e.printStackTrace();
                            }
                        }));
            }
            break;

            case CONTENT_PRICE: {
                // Price mode returns the value as an activity result only when validateAmount
                // accepts it.
                if (validateAmount(updateValue)) {
                    Intent intent = new Intent();
                    intent.putExtra(PARAM_OUT_VALUE, updateValue);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
            break;
            // Reached in model mode; it validates the value and returns it like price mode.
            default: {
                if (validateAmount(updateValue)) {
                    Intent intent = new Intent();
                    intent.putExtra(PARAM_OUT_VALUE, updateValue);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
            break;
        }
    }

    /**
     * 校验输入金额是否在合理范围内
     */
    private boolean validateAmount(long updateValue) {
        // Both bounds are inclusive. With min 10000 and max 500000, an amount of 5000 is rejected
        // with a toast showing 100, and 500000 is accepted.
        boolean isValid = false;
        if (updateValue < minValue) {
            ToastUtils.show("对不起您输入的金额低于" + (minValue / 100) + "");

        } else if (updateValue > maxValue) {
            ToastUtils.show("对不起您输入的金额高于" + (maxValue / 100) + "");

        } else {
            isValid = true;
        }
        return isValid;
    }
}
