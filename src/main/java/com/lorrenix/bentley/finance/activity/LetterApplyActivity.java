/*
 * Collects the details of a pick-up letter application, checks it and posts it to the finance API.
 * Car selection and pick-up company arrive from other screens: car state comes first from the
 * launching intent, and later picks come back as RxBus events that overwrite these fields. After
 * the views are bound, initData reads the intent and starts loadData. That runs a network and
 * signing check, then loads saved pick-up persons, and refreshUnitView ends the loading state.
 * submit() checks the fields in a fixed order, then sends carIds, the chosen company and the
 * person fields in one LetterApplyRequest.
 */
package com.lorrenix.bentley.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.bus.CountdownTimer;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.view.dialog.DownloadDialog;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.network.RequestCallback2;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.request.SessionRequest;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.api.FinanceApi;
import com.lorrenix.bentley.finance.helper.NetworkChecker;
import com.lorrenix.bentley.finance.model.CarInfoResult;
import com.lorrenix.bentley.finance.model.CompanyInfo;
import com.lorrenix.bentley.finance.model.SelectedWarehouse;
import com.lorrenix.bentley.finance.model.SendCodeRequest;
import com.lorrenix.bentley.finance.model.UnitInfo;
import com.lorrenix.bentley.finance.model.request.DownloadTemplateRequest;
import com.lorrenix.bentley.finance.model.request.LetterApplyRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterApplyActivity extends AbsActivity {

    private SingleEdit nameEdit;
    // 车辆信息
    private ItemChoose carInfoItem;
    // 预约提车时间
    private ItemChoose pickDateItem;
    // 提车公司
    private ItemChoose takeCarCompanyItem;
    private com.lorrenix.bentley.finance.view.UnitPickerDialog unitPicker;

    /**
     * Car selection state, set from the intent in initData and replaced whenever the car picker
     * posts a CarInfoResult. All four are passed back to the picker so it reopens with the same
     * state, but only the id list reaches the submit request.
     */
    private ArrayList<Integer> selectedCarIds;
    private SelectedWarehouse selectedWarehouse;
    private String keyword;
    private boolean selectAll;

    private TextView tipsText;

    private TextView downloadButton;

    private TextView submitButton;

    /**
     * Set only by a CompanyInfo event from the company screen; submit() refuses to continue while
     * it is null and reads its id and name.
     */
    private CompanyInfo company;
    private View codeLayout;
    private TextView sendMobileText;

    private EditText codeEdit;

    private TextView sendCodeButton;

    private SingleEdit mobileEdit;

    private SingleEdit idNoEdit;

    private TextView sendVoiceText;
    /**
     * True while a voice-code request is in flight, so repeated taps on the voice link send
     * nothing more. It is cleared on success and on both error paths.
     */
    private boolean voiceSending;
    /**
     * Shared by the first "voice" link and the later "resend" text. A tap on either runs
     * sendVoiceCode, and both are drawn orange without an underline.
     */
    private ClickableSpan voiceSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            sendVoiceCode();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ActivityCompat.getColor(LetterApplyActivity.this, R.color.orange_FF8903));
            ds.setUnderlineText(false);
        }
    };
    /**
     * Saved pick-up persons from listUnits. It stays null if that request fails, and the unit
     * button then stays hidden.
     */
    private List<UnitInfo> units;

    @Override
    protected int getLayoutId() {
        return R.layout.finance_activity_letter_apply;
    }

    @Override
    protected void initViews() {
        super.initViews();
        carInfoItem = (ItemChoose) findView(R.id.ic_car_info);
        carInfoItem.setOnClickListener(v -> {
            // Each tap launches the car picker with the current selection, warehouse, keyword and
            // select-all flag, so it opens pre-filled; 16 is passed as the request code.
            LetterSelectCarInfoActivity.startForResult(this, selectedCarIds, selectAll, selectedWarehouse, keyword, 16);
            // The picker's result comes back through RxBus instead of onActivityResult. The car
            // count label changes only when the new id list is non-empty, for example 3 ids show
            // "共3辆"; an empty list still replaces the fields but leaves the old label.
            addSubscription(RxBus.getInstance().toObservable(CarInfoResult.class).subscribe(carInfoResult -> {
                selectedWarehouse = carInfoResult.getWarehouse();
                keyword = carInfoResult.getKeyword();
                selectedCarIds = carInfoResult.getCarIds();
                selectAll = carInfoResult.isSelectAll();
                if (selectedCarIds != null && selectedCarIds.size() > 0) {
                    carInfoItem.setContent(String.format("共%s辆", String.valueOf(selectedCarIds.size())));
                }

            }));
        });

        pickDateItem = (ItemChoose) findView(R.id.ic_pick_date);
        // No upper bound is passed, and the current date is the lower bound with its warning, so
        // only today or later can be picked.
        pickDateItem.setOnClickListener(view -> pickDate(pickDateItem, "", "", DateUtil.getCurrentDate(), "预计提车时间不能早于当前时间"));

        takeCarCompanyItem = (ItemChoose) findView(R.id.ic_take_car_company);
        takeCarCompanyItem.setOnClickListener(view -> {
            this.startActivity(new Intent(LetterApplyActivity.this, SelectCompanyActivity.class));
            // The chosen company is delivered as a CompanyInfo event on the bus. The subscription
            // is added on every tap, after the company screen has been started.
            addSubscription(RxBus.getInstance().toObservable(CompanyInfo.class).subscribe(companyInfo -> {
                company = companyInfo;
                takeCarCompanyItem.setContent(companyInfo.name);
            }));
        });

        nameEdit = (SingleEdit) findView(R.id.se_picker_name);
        mobileEdit = (SingleEdit) findView(R.id.se_picker_mobile);
        idNoEdit = (SingleEdit) findView(R.id.se_picker_no);
        codeLayout = findView(R.id.layout_code);
        sendMobileText = (TextView) findView(R.id.tv_send_mobile);
        codeEdit = (EditText) findView(R.id.et_code);
        sendCodeButton = (TextView) findView(R.id.btn_code_send);
        sendCodeButton.setOnClickListener(v -> sendCode());
        sendVoiceText = (TextView) findView(R.id.tv_send_voice);
        // The text is built as a plain prefix plus a clickable "语音认证" part that carries voiceSpan.
        // LinkMovementMethod is needed on the next lines, or the span would not receive taps.
        SpannableStringBuilder ssb = SpanUtils.from("收不到短信？请使用")
                .append("语音认证")
                .setClickSpan(voiceSpan)
                .build();
        sendVoiceText.setText(ssb);
        sendVoiceText.setMovementMethod(LinkMovementMethod.getInstance());

        tipsText = (TextView) findView(R.id.tv_tips);

        downloadButton = (TextView) findView(R.id.btn_download);
        submitButton = (TextView) findView(R.id.btn_submit);
        downloadButton.setOnClickListener(v -> downloadTemplate());
        submitButton.setOnClickListener(v -> submit());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("委托函申请");
        Intent intent = getIntent();
        // These extra keys must match what the opening screen puts in. Any missing extra leaves
        // its field null, and selectAll falls back to false.
        selectedWarehouse = (SelectedWarehouse) intent.getSerializableExtra("letter_select_car_warehouseId_result");
        keyword = intent.getStringExtra("letter_select_car_keyword_result");
        selectedCarIds = intent.getIntegerArrayListExtra("letter_select_car_info_result");
        selectAll = intent.getBooleanExtra("letter_select_car_info_count", false);
        if (selectedCarIds != null && selectedCarIds.size() > 0) {
            carInfoItem.setContent(String.format("共%s辆", String.valueOf(selectedCarIds.size())));
        }
        codeLayout.setVisibility(View.GONE);
        loadData();
    }

    /**
     * Error and success arrive through separate callbacks. Only the exact error string "netError"
     * shows the network error page; any other error just shows the content.
     */
    protected void loadData() {
        showLoading();
        NetworkChecker.check(LetterApplyActivity.this, error -> {
            if (StringUtils.isNotEmpty(error) && error.equals("netError")) {
                showNetError();
            } else {
                showContent();
            }
        }, signInfo -> {
            // An empty signId shows the "not signed" tip, and a present one hides it. In both
            // cases the saved units are loaded next.
            if (StringUtils.isEmpty(signInfo.signId)) {
                tipsText.setText(R.string.finance_no_sign_tips);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                tipsText.setVisibility(View.GONE);
            }
            loadUnits();
        });
    }

    private void loadUnits() {
        addSubscription(FinanceApi.getInstance().listUnits(new SessionRequest())
                .compose(RequestTransformer.bindDialogCallback(this, new RequestCallback() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        refreshUnitView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshUnitView();
                    }
                }))
                .subscribe(result -> {
                    units = result;
                    refreshUnitView();
                }));
    }

    /**
     * Ends the loading that loadData started, on success or failure. When units exist, the unit
     * text beside the name field turns into a 72×25 dp outlined button that opens the picker.
     */
    private void refreshUnitView() {
        TextView unitView = nameEdit.getUnitTextView();
        if (units == null || units.size() == 0) {
            unitView.setVisibility(View.GONE);
        } else {
            unitView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) unitView.getLayoutParams();
            params.height = DensityUtils.dpToPx(25.0F);
            params.width = DensityUtils.dpToPx(72.0F);
            unitView.setBackgroundResource(R.drawable.btn_50dp_stroke_ff8903_solid_ff);
            unitView.setOnClickListener(v -> showUnitPicker());
            unitView.setTextSize(12F);
        }
        hideLoading();
    }

    private void showUnitPicker() {
        // The dialog is built once with the units list held at that time and reused later. Picking
        // an entry fills the name, mobile and ID fields in one step.
        if (unitPicker == null) {
            unitPicker = new com.lorrenix.bentley.finance.view.UnitPickerDialog(LetterApplyActivity.this, units, unitInfo -> {
                nameEdit.setContent(unitInfo.name);
                mobileEdit.setContent(unitInfo.mobile);
                idNoEdit.setContent(unitInfo.idNo);
            });
        }
        if (!unitPicker.isShowing()) {
            unitPicker.show();
        }
    }

    private void sendCode() {
        // Disabled before the request so it can't be sent twice. Either error path turns it back
        // on; on success flatMap switches to the countdown.
        sendCodeButton.setEnabled(false);
        addSubscription(FinanceApi.getInstance().sendCode(new SendCodeRequest())
                .compose(RequestTransformer.bindCallback(this, new RequestCallback2() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        sendCodeButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        sendCodeButton.setEnabled(true);
                    }
                }))
                .flatMap(result -> {
                    ToastUtils.show("已发送");
                    return CountdownTimer.countdown(60);
                })
                .subscribe(i -> {
                    // Each tick sets both state and label. A value of 45 gives a disabled button
                    // reading "45秒后重试", and 0 re-enables it with "重新获取". Null ticks are ignored.
                    if (i != null) {
                        sendCodeButton.setEnabled(i == 0);
                        sendCodeButton.setText(i == 0 ? "重新获取" : String.valueOf(i) + "秒后重试");
                    }
                }));
    }

    private void sendVoiceCode() {
        if (!voiceSending) {
            voiceSending = true;
            SendCodeRequest request = new SendCodeRequest();
            // Type 1 is what separates this request from the SMS one in sendCode, which sends a
            // SendCodeRequest with its default type.
            request.type = 1;
            addSubscription(FinanceApi.getInstance().sendCode(request)
                    .compose(RequestTransformer.bindCallback(this, new RequestCallback2() {
                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            voiceSending = false;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            voiceSending = false;
                        }
                    }))
                    .subscribe(result -> {
                        voiceSending = false;
                        ToastUtils.show("已发送");
                        // After a successful send the link text becomes a resend prompt using the
                        // same voiceSpan, so tapping "重发" goes through this guarded method again.
                        SpannableStringBuilder ssb = SpanUtils.from("语音认证已经发送，请注意接听电话，")
                                .append("重发")
                                .setClickSpan(voiceSpan)
                                .build();
                        sendVoiceText.setText(ssb);
                    }));
        }
    }

    private void submit() {
        // Checks stop at the first failure with a toast, in this order: cars, pick-up date,
        // company, name, mobile, ID number. The date is the exact string that pickDate wrote into
        // the item.
        if (selectedCarIds == null || selectedCarIds.size() == 0) {
            ToastUtils.show("请选择车辆信息");
            return;
        }
        String pickDate = pickDateItem.getContent();
        if (StringUtils.isEmpty(pickDate)) {
            ToastUtils.show("请选择预计提车时间");
            return;
        }
        if (company == null) {
            ToastUtils.show("请选择提车公司");
            return;
        }

        String name = nameEdit.getContent();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show("请输入提车人姓名");
            return;
        }
        String mobile = mobileEdit.getContent();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        String idNo = idNoEdit.getContent();
        if (StringUtils.isEmpty(idNo)) {
            ToastUtils.show("请输入身份证号码");
            return;
        }


        LetterApplyRequest request = new LetterApplyRequest();
        request.name = name;
        request.mobile = mobile;
        request.idNo = idNo;
        request.pickUpTime = pickDate;
        // The token is read from the current UserSession when submitting, not stored by this
        // screen.
        request.token = UserSession.getInstance().token;
        request.companyId = company.id;
        request.companyName = company.name;
        request.carIds = selectedCarIds;

        showProgress();
        addSubscription(FinanceApi.getInstance().applyLetter(request)
                .compose(RequestTransformer.bindDialogCallback(this, createCallback()))
                .subscribe(result -> {
                    hideProgress();
                    startActivity(LetterResultActivity.newIntent(this, result));
                    finish();
                }));
    }


    private void downloadTemplate() {
        // The dialog supplies the target the template is sent to. Each confirm starts one
        // sendTemplate request under the progress dialog, and only success shows a toast.
        DownloadDialog dialog = new DownloadDialog(this, "下载提车函模版", target -> {
            DownloadTemplateRequest request = new DownloadTemplateRequest();
            request.target = target;
            showProgress();
            addSubscription(FinanceApi.getInstance().sendTemplate(request)
                    .compose(RequestTransformer.bindDialogCallback(this, createCallback()))
                    .subscribe(result -> {
                        hideProgress();
                        ToastUtils.show("发送成功");
                    }));
        });
        dialog.show();
    }

    private void pickDate(final ItemChoose item, String maxDate, String maxWarning, String minDate, String minWarning) {
        // The item's current text is the preset date. The chosen date is written back through
        // DateUtil.format, which is the string submit() sends as pickUpTime.
        DialogUtils.showTimePicker(LetterApplyActivity.this, item.getContent(), maxDate, maxWarning, minDate, minWarning,
                date -> item.setContent(DateUtil.formatDate(date)));
    }
}
