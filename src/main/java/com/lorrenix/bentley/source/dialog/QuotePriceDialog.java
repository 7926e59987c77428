/*
 * Dialog that edits the price of one CarSku and submits it through adjustPrice. The constructor
 * parses three values into doubles, each defaulting to 0: the guide price (configPrice when
 * isPorsche, otherwise wanPrice), the current quote and the adjust value. priceAdjustWay selects
 * the mode. Modes 2 and 5 take a percentage off or on the guide price, modes 3 and 4 subtract or
 * add an amount, and any other value edits the quote directly. Each edit recomputes resultPrice
 * and the shown quote; confirming sends both values and reports them to the listener, and cancel
 * also drops pending requests.
 */
package com.lorrenix.bentley.source.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.module.filter.MaxValueInputFilter;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.CarQuoteRequest;
import com.lorrenix.bentley.source.data.response.SurplusDaysResponse;
import com.lorrenix.bentley.source.util.CarTextBuilder;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class QuotePriceDialog extends Dialog {

    private LinearLayout guideArea;
    private LinearLayout quoteArea;
    private LinearLayout changeArea;

    private TextView guide;
    private TextView typeName;
    private TextView unit;
    private TextView quote;
    private EditText priceEdit;

    private CarSku carInfo;
    /**
     * Both switches unbox this value, so it must be non-null.
     */
    private Integer priceAdjustWay;
    // 调价数值
    private double adjustValue;
    // 指导价
    private double basePrice;
    // 报价
    private double resultPrice;

    private QuoteListener listener;


    public QuotePriceDialog(Context context,
                            CarSku carInfo,
                            QuoteListener listener) {
        super(context, R.style.Dialog_Tip);
        this.carInfo = carInfo;
        this.priceAdjustWay = carInfo.priceAdjustWay;
        // Text that cannot be parsed becomes 0, so a missing adjust value starts the calculation
        // from zero.
        this.adjustValue = StringUtils.toDoubleOrDefault(carInfo.priceAdjustVal, 0);
        String priceStr = carInfo.isPorsche() ? carInfo.configPrice : carInfo.wanPrice;
        // The price text goes through toPlainNumber before parsing. An unparsable price gives 0,
        // and that 0 is also the limit passed to the amount modes' input filter.
        this.basePrice = StringUtils.toDoubleOrDefault(CarTextBuilder.toPlainNumber(priceStr), 0);
        priceStr = carInfo.price;
        this.resultPrice = StringUtils.toDoubleOrDefault(CarTextBuilder.toPlainNumber(priceStr), 0);

        this.listener = listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.source_dialog_quote_price);
        bindViews();
        renderState();
        DialogUtils.setDefaultWidth(this);
        // Back presses do not close the dialog, so it closes only through its buttons or a
        // successful submit.
        setCancelable(false);
        if (getWindow() != null) {
            // The keyboard opens together with the dialog, so the price field is ready for typing.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void bindViews() {
        guideArea = (LinearLayout) findViewById(R.id.guide_area);
        quoteArea = (LinearLayout) findViewById(R.id.quote_area);
        changeArea = (LinearLayout) findViewById(R.id.change_area);

        guide = (TextView) findViewById(R.id.guide);
        typeName = (TextView) findViewById(R.id.type_name);
        unit = (TextView) findViewById(R.id.unit);
        quote = (TextView) findViewById(R.id.quote);
        priceEdit = (EditText) findViewById(R.id.edit_price);

        findViewById(R.id.sure).setOnClickListener((v) -> submitQuote());
        findViewById(R.id.cancel).setOnClickListener((v) -> cancel());
    }

    private void renderState() {
        guide.setText(carInfo.isPorsche() ? carInfo.configPrice : carInfo.wanPrice);
        quote.setText(carInfo.price);
        priceEdit.setText(carInfo.priceAdjustVal);
        // Every mode uses DecimalDigitsInputFilter. The second filter caps input at 100 in the
        // point modes, at the guide price in the amount modes, and at 3000 when the quote is
        // edited directly.
        switch (priceAdjustWay) {
            case 2: {
                unit.setText("点");
                typeName.setText("优惠点数:");
                priceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), new MaxValueInputFilter(100, true)});
                break;
            }
            case 3: {
                unit.setText("万");
                typeName.setText("优惠金额:");
                priceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), new MaxValueInputFilter(basePrice, true)});
                break;
            }
            case 4: {
                unit.setText("万");
                typeName.setText("加价金额:");
                priceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), new MaxValueInputFilter(basePrice, true)});
                break;
            }
            case 5: {
                unit.setText("点");
                typeName.setText("上涨点数:");
                priceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), new MaxValueInputFilter(100, true)});
                break;
            }
            // Direct-quote mode hides the guide and quote rows and fills the field with the
            // current quote instead of the adjust value.
            default: {
                guideArea.setVisibility(View.GONE);
                quoteArea.setVisibility(View.GONE);
                typeName.setText("报价:");
                priceEdit.setText(carInfo.price);
                priceEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(), new MaxValueInputFilter(3000d, true)});
            }
        }
        // The cursor moves to the end of the filled text. The watcher is attached only after the
        // text is set, so filling the field does not recompute resultPrice.
        priceEdit.setSelection(priceEdit.length());
        priceEdit.addTextChangedListener(priceWatcher);
    }

    private void submitQuote() {
        CarQuoteRequest request = new CarQuoteRequest();
        request.carId = carInfo.carId;
        request.priceAdjustWay = priceAdjustWay;
        request.priceAdjustVal = DecimalUtils.formatDouble(adjustValue);
        // The quote is formatted through DecimalUtils, the same way as the shown quote and the
        // adjust value.
        request.quote = DecimalUtils.formatDouble(resultPrice);
        Subscription sub = CarApiProvider.getCarApi()
                .adjustPrice(request)
                .compose(RequestTransformer.create(getContext(), new ToastCallback()))
                .subscribe(value -> {
                    // The listener is called and the dialog closes only when a non-null response
                    // arrives; errors go to ToastCallback and the dialog stays open for another
                    // try.
                    if (value != null) {
                        if (listener != null) {
                            // The listener receives the same formatted strings that were sent,
                            // plus surplusDays from the response.
                            listener.onQuoted(request.priceAdjustVal, request.quote, value.surplusDays);
                        }
                        cancel();
                    }
                });
        // Kept so that cancel can drop a request still in flight.
        subscriptions.add(sub);
    }

    private TextWatcher priceWatcher = new SimpleTextWatcher() {
        @Override public void afterTextChanged(Editable s) {
            // Empty text or a lone dot counts as no input: resultPrice becomes 0 while adjustValue
            // keeps its previous value.
            if (TextUtils.isEmpty(s) || ".".equals(s.toString())) {
                resultPrice = 0;
            } else {
                adjustValue = Double.valueOf(s.toString());
                // With a guide price of 30: 5 points in mode 2 give 30 × 95 / 100 = 28.5, an
                // amount of 2 gives 28 in mode 3 and 32 in mode 4, and 5 points in mode 5 give
                // 31.5. In the default mode the typed value itself is the quote.
                switch (priceAdjustWay) {
                    case 2: {
                        resultPrice = basePrice * (100 - adjustValue) / 100;
                        break;
                    }
                    case 3: {
                        resultPrice = basePrice - adjustValue;
                        break;
                    }
                    case 4: {
                        resultPrice = basePrice + adjustValue;
                        break;
                    }
                    case 5: {
                        resultPrice = basePrice * (100 + adjustValue) / 100;
                        break;
                    }
                    default: {
                        resultPrice = adjustValue;
                    }
                }
            }
            // The recomputed quote is always shown with a 万 suffix, whatever the mode.
            quote.setText(DecimalUtils.formatDouble(resultPrice) + "万");
        }
    };


    /**
     * Although it is declared after the methods that use it, this instance field initializer runs
     * during construction, before any click can reach submitQuote.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override public void cancel() {
        super.cancel();
        if (subscriptions != null) {
            // clear unsubscribes the held requests but leaves the composite usable, so a later
            // submit on the same dialog can still be added.
            subscriptions.clear();
        }
    }

    public interface QuoteListener {
        void onQuoted(String priceAdjustVal, String quote, String surplusDays);
    }
}
