/*
 * Edits an existing client: the clue detail passed in the intent fills a ClientForm once the
 * source list has loaded, text watchers and listeners copy each edit into that form, and save
 * sends it through ClientService.updateClient and closes with RESULT_OK. The mobile, introducer
 * and more-info screens are started for result with request codes 25, 55 and 70, and
 * onActivityResult writes their answers back into the form and views. Two flags track the
 * copy-to-contacts toggle; the permission callbacks set them, and saving reads them. initData
 * binds views and reads the clue detail before setupViews creates the adapter that fillForm later
 * selects into.
 */
package com.lorrenix.bentley.dms.activity.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.base.ChoiceOption;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.ContactSaver;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.customer.SourceAdapter;
import com.lorrenix.bentley.dms.constant.Gender;
import com.lorrenix.bentley.dms.domain.ClientInfo;
import com.lorrenix.bentley.dms.domain.ClueDetail;
import com.lorrenix.bentley.dms.domain.ContactChange;
import com.lorrenix.bentley.dms.form.ClientForm;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.view.item.ItemEither;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

import rx.Subscription;

/**
 * 编辑客户
 */

public class EditClientActivity extends AbsActivity {


    ItemChoose contactItem;
    SingleEdit nameEdit;
    ItemEither genderItem;
    ItemChoose moreInfoItem;
    ItemChoose introItem;

    TextView sourceTitle;
    RecyclerView sourceRecycler;
    TextView sourceHint;

    View copyLayout;
    TextView copyCheck;

    TextView saveButton;


    /**
     * Created in setupViews; it is cleared and refilled on each source load.
     */
    private SourceAdapter sourceAdapter;

    /**
     * Read from the "clue_detail" extra and may be null, in which case fillForm leaves the form
     * unfilled; its mobile is overwritten when the mobile screen returns a new number.
     */
    private ClueDetail clueDetail;
    /**
     * Holds the home and company address fields shown on the more-info screen; it stays null until
     * fillForm runs and is replaced by the screen's result.
     */
    private ClientInfo clientInfo;
    /**
     * The object sent to the server on save; watchers, listeners and results mutate it in place.
     */
    private ClientForm clientForm = new ClientForm();

    /**
     * Set when the user wants the client copied into the phone's contacts;
     * contactsPermissionGranted records whether the last permission request succeeded.
     */
    private boolean contactsSyncRequested = false;
    private boolean contactsPermissionGranted = false;

    

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_client_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views must be bound before the title, setup and loading steps touch them.
        bindViews();
        setToolbarTitleRes(R.string.dms_client_edit_title);
        readClueDetail();
        setupViews();
        // Loads the source list; fillForm runs only after that load succeeds.
        onReload();
    }

    private void bindViews() {
        contactItem = (ItemChoose) findView(R.id.ic_contact);
        nameEdit = (SingleEdit) findView(R.id.se_name);
        genderItem = (ItemEither) findView(R.id.ie_gender);
        moreInfoItem = (ItemChoose) findView(R.id.ic_more_info);
        
        introItem = (ItemChoose) findView(R.id.ic_intro);

        sourceTitle = (TextView) findView(R.id.tv_source_title);
        sourceRecycler = (RecyclerView) findView(R.id.recycler_source);
        sourceHint = (TextView) findView(R.id.tv_source_hint);

        copyLayout = findView(R.id.layout_copy);
        copyCheck = (TextView) findView(R.id.btn_copy_check);

        saveButton = (TextView) findView(R.id.btn_save);
        
        contactItem.setOnClickListener(this::onMobileClick);
        introItem.setOnClickListener(this::onIntroClick);
        moreInfoItem.setOnClickListener(this::onMoreInfoClick);
        // The source title label, not the hint text, shows the source hint toast.
        findView(R.id.tv_source_title).setOnClickListener(this::onSourceHintClick);
        saveButton.setOnClickListener(this::onSaveClick);
        findView(R.id.btn_copy_check).setOnClickListener(this::onCopyCheckClick);
    }

    private void onMobileClick(View v) {
        openMobileInput();
    }

    private void onIntroClick(View v) {
        openIntroduce();
    }

    private void onMoreInfoClick(View v) {
        openMoreInfo();
    }

    private void onSourceHintClick(View v) {
        showSourceHint();
    }

    private void onSaveClick(View v) {
        saveClient();
    }

    private void onCopyCheckClick(View v) {
        // Unchecking clears the request at once; checking goes through the permission request, and
        // only its callbacks mark the toggle selected.
        if (copyCheck.isSelected()) {
            copyCheck.setSelected(false);
            contactsSyncRequested = false;
        } else {
            requestContactPermission();
        }
    }

    // 打开手机号输入界面
    public void openMobileInput() {
        Intent intent = new Intent(this, CustomerMobileActivity.class);
        intent.putExtra("from_edit", true);
        intent.putExtra("mobile", clueDetail.mobile);
        // Request code 25 must match the case in onActivityResult.
        startActivityForResult(intent, 25);
    }

    // 打开添加介绍人界面
    public void openIntroduce() {
        Intent intent = new Intent(this, IntroduceAddActivity.class);
        // Passes the current introducer so the screen reopens with the previous choice.
        intent.putExtra("tel", clientForm.introducerMobile);
        intent.putExtra("tel_name", clientForm.introducerName);
        intent.putExtra("title", "添加介绍人");
        startActivityForResult(intent, 55);
    }

    // 打开更多信息界面
    public void openMoreInfo() {
        Intent intent = new Intent(this, CustomerMoreActivity.class);
        // Passes the current address holder, which is null before fillForm has run.
        intent.putExtra("client_info", clientInfo);
        startActivityForResult(intent, 70);
    }

    // 来源提示
    public void showSourceHint() {
        ToastUtils.showResId(R.string.dms_client_source_hint);
    }

    // 保存客户信息
    private void saveClient() {
        // A non-empty result names a missing required field and is shown as "X is required"; an
        // empty result lets the save go on.
        String name = clientForm.getMissingField();
        if(StringUtils.isNotEmpty(name)){
            ToastUtils.show(name + "为必填项");
            return;
        }
        // With the toggle on, the contact is also written to the address book, but only if
        // permission was granted.
        if (contactsSyncRequested) {
            logEvent("dms_synchronize_contacts_click");
            if (contactsPermissionGranted) {
                // submitClient only starts the asynchronous update, so the contact below is
                // written right away and does not depend on the update's outcome.
                submitClient();
                String contactName = clientForm.name;
                // 判断是否有意向车系,如果有则后面缀上.
                if(StringUtils.isEmpty(clueDetail.intentionSeries)){
                    // 到这里说明无意向车系
                    // 判断是否有意向车选
                    if(StringUtils.isNotEmpty(clueDetail.intentionCar)){
                        // The intention series takes priority over the intention car, e.g. name
                        // "Li" with car "X" and no series gives "Li( X )".
                        contactName = clientForm.name + "( " + clueDetail.intentionCar + " )";
                    }
                } else {
                    // 到这里说明有意向车系
                    contactName = clientForm.name + "( "+clueDetail.intentionSeries+" )";
                }
                // The number comes from the contact item's displayed content.
                ContactSaver.save(EditClientActivity.this, contactItem.getContent(), contactName);
            } else {
                // This branch is reached after the user chose to open settings, which leaves the
                // toggle on without a grant.
                ToastUtils.show("未获取通讯录权限，保存失败!");
            }
        } else {
            submitClient();
        }
    }

    public void submitClient() {
        showLoadingDialog("保存中...");
        // ErrorTransformer.forDialog handles failures with the loading callback; only success
        // reaches onSubmitResult.
        Subscription subscription = ClientService.getInstance()
                .updateClient(clientForm)
                .compose(ErrorTransformer.forDialog(this, getLoadingCallback()))
                .subscribe((AgreeResult result) -> {
            onSubmitResult(result);
        });
        // Added to the activity's subscriptions collection.
        subscriptions.add(subscription);
    }

    private void onSubmitResult(AgreeResult result) {
        hideLoadingDialog();
        // The result body is not used; RESULT_OK alone tells the caller the client was updated.
        setResult(RESULT_OK);
        finish();
    }

    // 读取clueDetail
    private void readClueDetail() {
        clueDetail = (ClueDetail) getIntent().getSerializableExtra("clue_detail");
    }


    @Override
    protected void onReload() {
        super.onReload();
        // Load failures are handled by ErrorTransformer.forPage with the page callback.
        showLoadingPage();
        Subscription subscription = ClientService.getInstance()
                                        .getSourceList(new DmsRequest())
                                        .compose(ErrorTransformer.forPage(this, getPageCallback()))
                                        .subscribe(sourceItems -> {
                                            showSourceList(sourceItems);
                                        });
        subscriptions.add(subscription);
    }

    private void showSourceList(List sourceItems) {
        showContentPage();
        // Clearing first prevents duplicate items on reload; fillForm then refills the fields from
        // the clue detail, replacing earlier edits.
        sourceAdapter.clear();
        sourceAdapter.addAll(sourceItems);
        fillForm();
    }

    private void setupViews() {
        // Appends a red asterisk to mark the source as required.
        sourceTitle.append(StringUtils.colorSpan(" *", androidx.core.content.ContextCompat.getColor(this, R.color.red_FF5B2C)));
        contactItem.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                clientForm.mobile = s.toString();
            }
        });
        // Limits the client name to 20 characters.
        nameEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(20)});
        nameEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                clientForm.name = s.toString();
            }
        });
        genderItem.setEitherEnum(Gender.eitherValues());
        genderItem.setOnChangeListener(this::onGenderChanged);
        // Three-column grid; nested scrolling is off so it scrolls together with its parent.
        sourceRecycler.setLayoutManager(createGridLayoutManager(3));
        sourceRecycler.setNestedScrollingEnabled(false);
        sourceAdapter = new SourceAdapter(this);
        sourceRecycler.setAdapter(sourceAdapter);
        sourceAdapter.setOnSelectListener(this::onSourceSelected);
    }

    private void onGenderChanged(ChoiceOption item) {
        clientForm.gender = item.getValue();
    }

    private void onSourceSelected(ContactChange item) {
        // Stores the selected source value in the form and shows that source's hint text.
        clientForm.source = item.value;
        sourceHint.setText(item.hint);
    }

    private void fillForm() {
        if (clueDetail == null) {
            return;
        }
        // Ids identify the record that updateClient changes.
        clientForm.clueId = clueDetail.clueId;
        clientForm.clientId = clueDetail.clientId;

        // A fresh address holder is made on each fill.
        clientInfo = new ClientInfo();
        
        contactItem.setContent(clueDetail.mobile);
        // Hiding the arrow is only a visual cue; the click listener still opens the mobile screen.
        if (clueDetail.isBound() && !clueDetail.canChangeMobile()) {
            contactItem.setArrowVisible(false);
        } else {
            contactItem.setArrowVisible(true);
        }
        nameEdit.setContent(clueDetail.name);
        genderItem.setChecked(Gender.fromValue(clueDetail.gender));
        // 来源数据
        sourceAdapter.select(clueDetail.getSource());
        // 家庭住址
        clientInfo.homeRegion = clueDetail.homeRegion;
        // Addresses go into clientInfo here, but reach clientForm only through copyClientInfo
        // after the more-info screen returns.
        clientInfo.homeAddress = clueDetail.homeAddress;
        // 公司地址
        clientInfo.companyRegion = clueDetail.companyRegion;
        clientInfo.companyAddress = clueDetail.companyAddress;
        //介绍人
        clientForm.introducerName = clueDetail.introducerName;
        clientForm.introducerMobile = clueDetail.introducerMobile;
        // The introducer text comes from the form's introducer name and mobile.
        introItem.setContent(clientForm.getIntroducerText());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled screens and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 25:
                    // 编辑联系方式
                    String newContact = data.getStringExtra("mobile");
                    // "is_copy_old" and "has_changed" decide whether to save at once or show the
                    // copy-to-contacts option.
                    boolean isCopyOld = data.getBooleanExtra("is_copy_old", false);
                    boolean hasChanged = data.getBooleanExtra("has_changed", false);
                    //修改手机号后改填具体手机号，更改clueDetail中的手机号
                    contactItem.setContent(newContact);
                    // Updating clueDetail makes the next mobile screen open with the new number.
                    clueDetail.mobile = newContact;
                    if (isCopyOld) {
                        // Saves immediately, running the same required-field and contact checks as
                        // the save button.
                        saveClient();
                    } else if (hasChanged) {
                        //显示复制框
                        copyLayout.setVisibility(View.VISIBLE);
                    } else {
                        //隐藏复制框
                        copyLayout.setVisibility(View.GONE);
                    }
                    break;
                case 55:
                    // Reads the "name" and "mobile" extras that IntroduceAddActivity returns.
                    clientForm.introducerName = data.getStringExtra("name");
                    clientForm.introducerMobile = data.getStringExtra("mobile");
                    introItem.setContent(clientForm.getIntroducerText());
                    break;
                case 70:
                    // Replaces the address holder with the returned one, then copies its fields
                    // into the form.
                    clientInfo = (ClientInfo) data.getSerializableExtra("client_info");
                    copyClientInfo();
                    break;
            }
        }
    }



    /**
     * Copies only the four address fields; the rest of the form is untouched.
     */
    private void copyClientInfo() {
        clientForm.homeRegion = clientInfo.homeRegion;
        clientForm.homeAddress = clientInfo.homeAddress;
        clientForm.companyRegion = clientInfo.companyRegion;
        clientForm.companyAddress = clientInfo.companyAddress;
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation first; only the confirming action finishes the screen.
        DialogUtils.showConfirm(this, "",
                "确认要放弃此次编辑？",
                this::onDiscardConfirmed, null);
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    private void requestContactPermission() {
        // The outcome is delivered to onPermissionResult.
        PermissionUtils.requestContacts(EditClientActivity.this, this::onPermissionResult);
    }

    private void onPermissionResult(boolean isGranted) {
        if (!isGranted) {
            DialogUtils.showConfirm(EditClientActivity.this, "",
                    "当前应用缺少写入通讯录的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限",
                    "设置", this::onOpenSettings,
                    "取消", this::onCancelSettings);
        } else {
            // On grant, both flags are set and the toggle shows selected.
            copyCheck.setSelected(true);
            contactsSyncRequested = true;
            contactsPermissionGranted = true;
        }
    }

    private void onOpenSettings(DialogInterface dialog, int which) {
        // Opens this app's system settings page.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        // The toggle stays on without a grant, so saving shows the failure toast until the toggle
        // is checked again and permission is granted.
        contactsPermissionGranted = false;
        copyCheck.setSelected(true);
        contactsSyncRequested = true;
        dialog.cancel();
    }

    private void onCancelSettings(DialogInterface dialog, int which) {
        // Cancelling turns the toggle and the request off.
        copyCheck.setSelected(false);
        contactsSyncRequested = false;
        dialog.cancel();
    }
}
