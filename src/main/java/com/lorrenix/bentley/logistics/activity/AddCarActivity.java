/*
 * Collects one car for a transport order and hands it back to the calling screen. The user picks a
 * model through ModelSelectBaseActivity and types a price and a count. The selection callback
 * copies brand, series, spec and model ids and names into carInfo, and may prefill the price field
 * and set whether it can be edited. submit then adds the price and amount, checks the result with
 * checkFiled, and either shows the returned message or returns carInfo as a result extra. A price
 * watcher started in initData trims extra decimals while the user types.
 */
package com.lorrenix.bentley.logistics.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basicbiz.carselect.CarModelConverter;
import com.lorrenix.bentley.basicbiz.carselect.ModelSelectBaseActivity;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.model.TransportCarInfo;
import com.lorrenix.bentley.util.StringUtils;

public class AddCarActivity extends AbsActivity {
    ItemChoose carChooser;
    EditText priceInput;
    EditText numInput;

    /**
     * One instance is filled in two stages: by the model callback and then by submit. Choosing a
     * model again overwrites the fields set by the earlier choice.
     */
    private TransportCarInfo carInfo = new TransportCarInfo();

    public static Intent newIntent(Context context) {
        return new Intent(context, AddCarActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_add_car;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("添加车辆");
        watchPriceInput();
    }

    @Override
    protected void initViews() {
        priceInput = (EditText) findView(R.id.ed_car_price);
        numInput = (EditText) findView(R.id.ed_car_num);
        carChooser = (ItemChoose) findView(R.id.ic_car);
        findView(R.id.ic_car).setOnClickListener(v -> openModelSelect());
        findView(R.id.tv_add).setOnClickListener(v -> submit());
    }

    private void openModelSelect() {
        // Stores false under this LocalStorage key every time, just before the selector opens.
        LocalStorage.put("SourceStandardFragment_first_guide", Boolean.valueOf(false));
        ModelSelectBaseActivity.launch(this,
                ModelSelectBaseActivity.class,
                new ModelSelectBaseActivity.SelectOption(0)
                        .setShowSelectNoneModel(false)
                        .setShowCustomModel(false),
                new CarModelConverter(),
                sku -> {
                    // A null standard is replaced by a fixed default label before it is copied, so
                    // specName and the chooser text both receive a value.
                    if (sku.standard == null) {
                        sku.standard = "中规/国产";
                    }

                    carInfo.brandName = sku.brandName;
                    carInfo.brandId = sku.brandId;
                    carInfo.seriesId = sku.seriesId;
                    carInfo.seriesName = sku.seriesName;
                    carInfo.specId = sku.standardId;
                    carInfo.specName = sku.standard;
                    carInfo.modelId = sku.modelId;
                    carInfo.modelName = sku.modelName;
                    carChooser.setContent(sku.standard + " " + sku.brandName + " " + sku.seriesName + " " + sku.modelName);

                    // A price from the selection is filled in, and the field stays editable only
                    // when sku.isChina() is false. Without a price the field is enabled again, so
                    // a lock left by an earlier choice is undone.
                    if (StringUtils.isNotBlank(sku.wanPrice)) {
                        priceInput.setText(sku.wanPrice);
                        priceInput.setEnabled(!sku.isChina());
                    } else {
                        priceInput.setEnabled(true);
                    }

                });
    }

    private void submit() {
        carInfo.guidePrice = readText(priceInput);
        // Empty count text becomes a null amount, which leaves the missing count for checkFiled to
        // handle. Otherwise the cleaned text is parsed as an Integer.
        carInfo.carAmount = StringUtils.isEmpty(readText(numInput))?null:Integer.valueOf(readText(numInput));
        // Any non-blank string from checkFiled counts as a validation message. The method is
        // called a second time to get the text for the toast.
        if (StringUtils.isNotBlank(carInfo.checkFiled())) {
            ToastUtils.show(carInfo.checkFiled());
        } else {
            Intent intent = new Intent();
            // The caller reads the car back under this extra key, paired with RESULT_OK.
            intent.putExtra("transport_car_info", carInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
    /**
     * Example: "12.345" has the three decimals "345", so it is cut to substring(0, indexOf(".") +
     * 3) = "12.34". The cut text is written back and the cursor moved to its end. The setText
     * causes another text change, but that text has two decimals and is left alone.
     */
    private void watchPriceInput() {
        // 价格监听，最多保留两位小数
        addSubscription(RxTextView.textChanges(priceInput).subscribe(charSequence -> {
            if (charSequence.toString().trim().length() > 0) {
                String tmp = charSequence.toString().trim();
                if (tmp.contains(".")) {
                    if (tmp.substring(tmp.indexOf(".") + 1, tmp.length()).length() > 2) {
                        tmp = tmp.substring(0, tmp.indexOf(".") + 3);
                        priceInput.setText(tmp);
                        priceInput.setSelection(tmp.length());
                    }
                }
            }
        }));
    }

    /**
     * Empty text gives "". Any other text is passed through StringUtils.removeLeading with "0"
     * before submit uses it.
     */
    private String readText(EditText editText) {
        String tmp = editText.getText().toString();
        if (TextUtils.isEmpty(tmp))
            return "";
        return StringUtils.removeLeading(tmp,"0");
    }
}
