/*
 * Collects the receiver's contact details: name, phone, a region picked in a city dialog, street
 * detail and email. submit checks these fields in that order and stops at the first blank one with
 * a toast; input is trimmed, so whitespace-only counts as blank. Name, phone and
 * region-plus-detail go to submitAddress. The email is not part of that request; it is handed to
 * FrameAgreementActivity after success, and this screen then finishes.
 */
package com.lorrenix.bentley.auth.activity.frame;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.request.AddressRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.cityselect.CitySelectDialog;
import com.lorrenix.bentley.entry.domain.ReceiverAddress;
import com.lorrenix.bentley.basic.module.util.PickerNode;
import com.lorrenix.bentley.util.StringUtils;

public class FrameAddressReceiverActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_write_expre;
    }

    private EditText phoneEdit, nameEdit, detailEdit, emailEdit;
    private TextView addressText;
    private CitySelectDialog citySelectDialog;

    @Override
    protected void initViews() {
        super.initViews();
        phoneEdit = (EditText) findView(AuthResources.AuthIdRes.ev_phone);
        nameEdit = (EditText) findView(AuthResources.AuthIdRes.ev_name);
        addressText = (TextView) findView(AuthResources.AuthIdRes.tv_address);
        detailEdit = (EditText) findView(AuthResources.AuthIdRes.ev_address_decs);
        emailEdit = (EditText) findView(AuthResources.AuthIdRes.tv_email);

        LinearLayout selectAddress = (LinearLayout) findView(AuthResources.AuthIdRes.select_address);
        TextView submit = (TextView) findView(AuthResources.AuthIdRes.btn_submit);

        selectAddress.setOnClickListener(this::onSelectAddressClick);
        submit.setOnClickListener(this::onSubmitClick);
    }

    private void onSelectAddressClick(View view) {
        showCitySelect();
    }

    private void onSubmitClick(View view) {
        submit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("通讯信息");
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();

        if (StringUtils.isEmpty(name)) {
            ToastUtils.show("请填写联系人名称");
            return;
        }

        String phone = phoneEdit.getText().toString().trim();

        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show("请填写联系人电话");
            return;
        }

        String addressCity = addressText.getText().toString().trim();

        if (StringUtils.isEmpty(addressCity)) {
            ToastUtils.show("请选择省市区");
            return;
        }

        String address = detailEdit.getText().toString().trim();

        if (StringUtils.isEmpty(address)) {
            ToastUtils.show("请填写详细地址");
            return;
        }

        String email = emailEdit.getText().toString().trim();

        if (StringUtils.isEmpty(email)) {
            ToastUtils.show("请填写邮箱地址");
            return;
        }

        AddressRequest request = new AddressRequest();
        request.name = name;
        request.phone = phone;
        // Joined with no separator, so region "AB" and detail "Road 1" give "ABRoad 1".
        request.address = addressCity + address;

        // Hidden again in onSubmitSuccess; the failure path is handled by the callback from
        // getLoadingCallback.
        showProgress();

        addSubscription(AuthDataService.getInstance()
                .submitAddress(request)
                .compose(LoadingTransformer.handleData(this, getLoadingCallback()))
                .subscribe(result -> onSubmitSuccess(email, result)));
    }

    /**
     * result is not inspected, so reaching this method counts as success, and email is the value
     * captured when submit ran.
     */
    private void onSubmitSuccess(String email, Boolean result) {
        hideProgress();
        startActivity(FrameAgreementActivity.createIntent(this,email));
        finish();
    }

    /**
     * The dialog is built on the first tap, and the same instance is shown on later taps.
     */
    private void showCitySelect() {

        if (citySelectDialog == null) {
            citySelectDialog = new CitySelectDialog(this, (province, city, district) -> {
                onCitySelected(province, city, district);
            });
        }

        citySelectDialog.show();
    }

    private void onCitySelected(PickerNode province, PickerNode city, PickerNode district) {
        ReceiverAddress address = new ReceiverAddress();

        // An id of -1 marks a level the user did not pick; without a city, the province id becomes
        // cityId.
        if (city.currentId == -1) {
            address.cityId = Integer.valueOf(String.valueOf(province.currentId));
        } else {
            address.cityId = Integer.valueOf(String.valueOf(city.currentId));
        }

        address.areaName = province.currentName;

        // The city name is skipped when absent or equal to the province name, so province "X",
        // city "X" and district "Y" read "XY" rather than "XXY".
        if (city.currentId != -1 && !province.currentName.equals(city.currentName)) {
            address.areaName += city.currentName;
        }

        // A picked district contributes both its name and its id.
        if (district.currentId != -1) {
            address.areaName += district.currentName;
            address.districtId = Integer.valueOf(String.valueOf(district.currentId));
        }

        // Only the composed name is displayed, and submit later reads this text back as the
        // region.
        addressText.setText(address.areaName);
    }
}
