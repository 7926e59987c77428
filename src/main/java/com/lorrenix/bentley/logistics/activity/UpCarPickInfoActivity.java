/*
 * Collects a vehicle pickup person's name, phone number and identity number and uploads them as a
 * CarPickContact through the data service. There are two ways in: startWithPickerInfo pre-fills
 * the form from an existing ContactInfo, and startWithIds opens a blank form for a transport car
 * and order. The toolbar's save button runs savePickInfo, which validates the fields, builds the
 * request and subscribes. On success it toasts and finishes; a refusal restores the content view
 * and shows the server message, and a failure shows the network error view.
 */
package com.lorrenix.bentley.logistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.model.ContactInfo;
import com.lorrenix.bentley.logistics.request.CarPickContact;

import rx.Subscription;

/**
 * 上传提车人信息
 */
public class UpCarPickInfoActivity extends AbsActivity {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText identityNoInput;
    /**
     * Set only when intent_type is 2. When it is non-null, its pickLetterId is copied into the
     * upload request.
     */
    private ContactInfo pickerInfo;

    /**
     * Passing intentType 2 makes setupViews read picker_info and fill the three inputs. No
     * transport ids are put, so the save sends 0 for both, the getLongExtra default.
     */
    public static void startWithPickerInfo(Context context, int intentType, ContactInfo pickerInfo) {
        Intent intent = new Intent(context, UpCarPickInfoActivity.class);
        intent.putExtra("intent_type", intentType);
        intent.putExtra("picker_info", pickerInfo);
        context.startActivity(intent);
    }

    /**
     * Puts no intent_type, so setupViews reads the default 0 and the fields stay empty. pickerInfo
     * stays null, so no pickLetterId is sent.
     */
    public static void startWithIds(Context context, long transportCarId, long transportOrderId) {
        Intent intent = new Intent(context, UpCarPickInfoActivity.class);
        intent.putExtra("transport_car_id", transportCarId);
        intent.putExtra("transport_order_id", transportOrderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_up_car_pick_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setToolbarTitle("上传提车人信息");
        // The save action is attached to the toolbar's right text instead of a button in the
        // layout.
        setRightText("保存", v -> savePickInfo());

        nameInput = (EditText) findView(R.id.et_name);
        phoneInput = (EditText) findView(R.id.et_phone);
        identityNoInput = (EditText) findView(R.id.et_identity_num);

        int intentType = getIntent().getIntExtra("intent_type", 0);
        if (intentType == 2) {
            pickerInfo = (ContactInfo) getIntent().getSerializableExtra("picker_info");
            nameInput.setText(pickerInfo.contactName);
            phoneInput.setText(pickerInfo.contactPhone);
            identityNoInput.setText(pickerInfo.contactIdentityNo);
        }
    }

    /**
     * Checks run in this order: name, phone, identity number, then phone length. The first failure
     * shows a toast and returns without sending. Inputs are trimmed, so whitespace-only text
     * counts as empty.
     */
    private void savePickInfo() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入姓名后再保存");
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入联系方式后再保存");
            return;
        }
        String identityNo = identityNoInput.getText().toString().trim();
        if (TextUtils.isEmpty(identityNo)) {
            ToastUtils.show("请输入身份证号后再保存");
            return;
        }
        // Only the length is checked, not the characters. For example, " 138 0000 " trims to "138
        // 0000", which has length 8 and is rejected.
        if (phone.length() != 11) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        CarPickContact carPickContact = new CarPickContact();
        carPickContact.contactName = name;
        carPickContact.contactPhone = phone;
        carPickContact.contactIdentityNo = identityNo;
        carPickContact.transportCarId = getIntent().getLongExtra("transport_car_id", 0);
        carPickContact.transportOrderId = getIntent().getLongExtra("transport_order_id", 0);
        if (pickerInfo != null) {
            carPickContact.pickLetterId = pickerInfo.pickLetterId;
        }

        // The progress view shown here is replaced by showContent on refusal, by showNetworkError
        // on failure, or ends with finish on success.
        showProgress();
        Subscription subscription = DataServiceProvider.getDataService().uploadPickContact(carPickContact)
                .compose(RequestTransformer.withCallback(this, new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        showContent();
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showNetworkError();
                    }
                }))
                .subscribe(s -> {
                    ToastUtils.show("保存成功！");
                    finish();
                });
        // Kept in the base class's subscriptions collection with the other request subscriptions.
        subscriptions.add(subscription);
    }
}
