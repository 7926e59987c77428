/*
 * Runs a real-name verification screen: it loads the user's current verification status and turns
 * one form into either a read-only view (in progress, rejected or approved) or an editable submit
 * form. loadData fetches the status, and handleAuthResult hands it to one show* method. Each of
 * those methods reconfigures the same fields, card image picker, note banner and buttons. The
 * submit button's label also serves as state: showing the re-verify text, a press only resets the
 * form; otherwise it builds, validates and sends a request. A successful submit or revoke opens
 * AuthInfoActivity and finishes this screen.
 */
package com.lorrenix.bentley.auth.activity;

import android.content.Context;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.request.AuthFlowRequest;
import com.lorrenix.bentley.auth.data.request.AuthInfoRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.helper.TipTextBuilder;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.api.AuthInfoApi;
import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.entry.domain.AuthProfile.AuthStatusInfo;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.view.ChoosePicImageView;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

/**
 * 实名认证页
 *
 */
public class IdentityInfoActivity extends AbsActivity {


    /**
     * Note banner, visible in the three read-only states and hidden in the submit form;
     * interceptBack treats it being GONE as meaning the editable form is showing.
     */
    private TextView           tvNote;
    private EditText           etName;
    private EditText           etNum;
    private ChoosePicImageView cpIvCard;
    /**
     * Its text doubles as state: submit() compares it with the re-verify string to decide whether
     * to reset the form or send a request.
     */
    private TextView           btnSubmit;
    private TextView           btnCancel;
    private TextView           tvPicTitle;
    private View               viewPic;
    /**
     * tvMsg and tvPicMsg are hint views made visible only by showSubmitForm; every read-only state
     * hides them.
     */
    private View               tvMsg;
    private View               tvPicMsg;

    /**
     * Carries no extras; everything shown is fetched afterwards by loadData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IdentityInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_identity_info;
    }

    @Override
    protected void initViews() {
        tvNote = (TextView) findView(AuthResources.AuthIdRes.tv_note);

        etName = (EditText) findView(AuthResources.AuthIdRes.et_name);
        ImageView mBtnNameDel = findView(AuthResources.AuthIdRes.btn_name_del);
        WidgetHelper.setupClearButton(this, etName, mBtnNameDel);

        etNum = (EditText) findView(AuthResources.AuthIdRes.et_num);
        ImageView mBtnNumDel = findView(AuthResources.AuthIdRes.btn_num_del);
        WidgetHelper.setupClearButton(this, etNum, mBtnNumDel);

        cpIvCard = findView(AuthResources.AuthIdRes.cp_iv_card);
        // Inflated with no parent and handed to the picker as its example view; the hint text is
        // assembled from three pieces with a color applied through TipTextBuilder.
        View exampleView = View.inflate(this, AuthResources.AuthLayoutRes.view_example, null);
        ((TextView) exampleView.findViewById(AuthResources.AuthIdRes.cp_tv_hint)).setText(TipTextBuilder.create("上传")
                .append("名片").color(ContextCompat.getColor(this, AuthResources.Color2.orange_FF8903)).append("正面").build());
        cpIvCard.setExampleView(exampleView);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cpIvCard
                        .getLayoutParams();
        // Sizes the card area by a fixed ratio of screen width so its proportions match on every
        // device; e.g. width 1080 px gives 1080 × 0.54627 ≈ 589.97, and the int cast truncates it
        // to 589.
        double screenWidth = ScreenUtil.getDisplayMetrics(this).widthPixels;
        layoutParams.height = (int) (screenWidth * 0.5462686567164179);
        cpIvCard.setLayoutParams(layoutParams);

        btnSubmit = (TextView) findView(AuthResources.AuthIdRes.btn_submit);
        btnCancel = (TextView) findView(AuthResources.AuthIdRes.btn_cancel);

        tvPicTitle = (TextView) findView(AuthResources.AuthIdRes.tv_picTitle);
        viewPic = findView(AuthResources.AuthIdRes.view_pic);
        tvMsg = findView(AuthResources.AuthIdRes.tv_msg);
        tvPicMsg = findView(AuthResources.AuthIdRes.tv_picMsg);

        btnSubmit.setOnClickListener(v -> onSubmitClick(v));
        btnCancel.setOnClickListener(v -> onCancelClick(v));
    }

    private void onSubmitClick(View v) {
        submit();
    }

    private void onCancelClick(View v) {
        showRevokeDialog();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("实名认证");
        loadData();// 加载数据
    }

    /**
     * Shows the loading view before the request; handleAuthResult hides it when the status
     * arrives.
     */
    protected void loadData() {
        showLoadingView();

        addSubscription(AuthInfoApi.getAuthInfo(this, createCallback())
                        .subscribe(authBean -> handleAuthResult(authBean)));
    }

    /**
     * Any status other than the three known constants falls through to the editable submit form.
     */
    private void handleAuthResult(AuthStatusInfo authBean) {
        hideLoadingView();

        switch (authBean.status) {
            case AuthInfo.INFO_AUTH_ING:// doing
                showAuthDoing(authBean);
                break;
            case AuthInfo.INFO_AUTH_FAILED: // is reject
                showAuthFail(authBean);
                break;
            case AuthInfo.INFO_AUTH_SUC:
                showAuthSuccess(authBean);
                break;
            default:
                showSubmitForm();
                break;
        }
    }

    /**
     * 展示认证成功状态
     *
     */
    private void showAuthSuccess(AuthStatusInfo authBean) {
        etName.setEnabled(false);
        etNum.setEnabled(false);
        btnSubmit.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        tvNote.setVisibility(View.VISIBLE);
        tvNote.setBackgroundResource(AuthResources.Color2.green_note);
        tvNote.setText(AuthResources.AuthTextRes.auth_suc_note);
        showPhoto(authBean.imageUrl, true);
        etName.setText(authBean.name);
        etNum.setText(authBean.idNumber);
        tvPicTitle.setText("资料照片");

        // Only viewPic depends on the image URL; the two hint views are hidden in both branches.
        if (StringUtils.isEmpty(authBean.imageUrl)) {
            tvMsg.setVisibility(View.GONE);
            viewPic.setVisibility(View.GONE);
            tvPicMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.GONE);
            viewPic.setVisibility(View.VISIBLE);
            tvPicMsg.setVisibility(View.GONE);
        }
    }

    /**
     * 展示认证失败状态
     *
     */
    private void showAuthFail(AuthStatusInfo authBean) {
        etNum.setEnabled(false);
        etName.setEnabled(false);
        tvNote.setVisibility(View.VISIBLE);
        tvNote.setText(AuthResources.AuthTextRes.auth_fail_note);
        tvNote.setBackgroundResource(AuthResources.Color2.red_note);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setText(AuthResources.AuthTextRes.auth_re_auth);
        btnCancel.setVisibility(View.GONE);
        showPhoto(authBean.imageUrl, true);
        etName.setText(authBean.name);
        etNum.setText(authBean.idNumber);
        showRejectDialog(authBean);
        tvPicTitle.setText("资料照片");
        if (StringUtils.isEmpty(authBean.imageUrl)) {
            tvMsg.setVisibility(View.GONE);
            viewPic.setVisibility(View.GONE);
            tvPicMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.GONE);
            viewPic.setVisibility(View.VISIBLE);
            tvPicMsg.setVisibility(View.GONE);
        }
    }

    /**
     * 展示认证中状态
     *
     */
    private void showAuthDoing(AuthStatusInfo authBean) {
        tvNote.setVisibility(View.VISIBLE);
        tvNote.setText(AuthResources.AuthTextRes.auth_doing_note);
        tvNote.setBackgroundResource(AuthResources.Color2.blue_note);
        etName.setEnabled(false);
        etNum.setEnabled(false);
        btnCancel.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.GONE);
        showPhoto(authBean.imageUrl, true);
        etName.setText(authBean.name);
        etNum.setText(authBean.idNumber);
        tvPicTitle.setText("资料照片");
        if (StringUtils.isEmpty(authBean.imageUrl)) {
            tvMsg.setVisibility(View.GONE);
            viewPic.setVisibility(View.GONE);
            tvPicMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.GONE);
            viewPic.setVisibility(View.VISIBLE);
            tvPicMsg.setVisibility(View.GONE);
        }
    }

    /**
     * 展示提交表单状态
     *
     */
    private void showSubmitForm() {
        etNum.setEnabled(true);
        etName.setEnabled(true);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setText(AuthResources.AuthTextRes.auth_submit);
        btnCancel.setVisibility(View.GONE);
        tvNote.setVisibility(View.GONE);

        tvMsg.setVisibility(View.VISIBLE);
        viewPic.setVisibility(View.VISIBLE);
        tvPicMsg.setVisibility(View.VISIBLE);

        // Clears the picker and both fields, so data shown from an earlier rejected status is not
        // carried into a new request.
        cpIvCard.clear();
        etName.setText(null);
        etNum.setText(null);
        tvPicTitle.setText("上传名片");
    }

    /**
     * Only url is set here, while hasInput and buildRequest read uploadedUrl, so a photo shown
     * this way does not count as user input.
     */
    private void showPhoto(String image, boolean isJustPreview) {
        ImageItem imageItem = new ImageItem();
        imageItem.url = image;
        cpIvCard.setJustPreview(isJustPreview);
        cpIvCard.setImage(imageItem);
    }

    /**
     * 认证被驳回后弹出框
     *
     */
    private void showRejectDialog(AuthStatusInfo authBean) {
        // Message has the audit-time line, a blank line, then the reason; with both values empty
        // it reads "审核时间: " then "原因: 无". Confirming resets to the submit form; the cancel action
        // has no listener.
        StringBuilder sb = new StringBuilder();

        sb.append("审核时间: ");
        if (StringUtils.isNotEmpty(authBean.auditTime)) {
            sb.append(authBean.auditTime);
        }
        sb.append("\n\n");

        sb.append("原因: ");
        if (StringUtils.isNotEmpty(authBean.reason)) {
            sb.append(authBean.reason);
        } else {
            sb.append("无");
        }

        DialogUtils.showConfirm(this, "该项审核未通过", sb.toString(), "重新认证", this::onRejectRetry, "取消", null);
    }

    private void onRejectRetry(DialogInterface dialog, int which) {
        showSubmitForm();
    }

    /**
     * 显示撤销申请对话框
     */
    public void showRevokeDialog() {
        DialogUtils.showConfirm(this, "撤销申请", "确定要撤销申请吗?", "确定", this::revokeApply, "取消", null);
    }

    /**
     * Sends a revoke request with type 1 through the loading transformer; only success has a
     * handler here, and it leaves the page via gotoAuthInfo.
     */
    private void revokeApply(DialogInterface dialog, int which) {
        AuthFlowRequest authFlowRequest = new AuthFlowRequest();
        authFlowRequest.type = 1;

        Subscription subscription = AuthDataService.getInstance()
                        .revokeAuth(authFlowRequest)
                        .compose(LoadingTransformer.request(this))
                        .subscribe(this::onRevokeSuccess);

        subscriptions.add(subscription);
    }

    private void onRevokeSuccess(AuthResult authResult) {
        gotoAuthInfo();
    }

    // ---------------------------- submit logic -----------------------------

    /**
     * 点击提交
     *
     */
    public void submit() {

        // Compares labels instead of keeping a flag, so the label text set by showAuthFail and
        // showSubmitForm must stay in sync with this check.
        String btnText = btnSubmit.getText().toString();

        if (getString(AuthResources.AuthTextRes.auth_re_auth).equals(btnText)) {
            showSubmitForm();
            return;
        }

        // Validation runs on the built request, so it sees the trimmed values, not the raw field
        // text.
        AuthInfoRequest request = buildRequest();

        if (!validateInput(request)) {
            return;
        }

        // doOnSubscribe disables the button before the request starts, blocking repeated taps.
        // Both failure paths run the default handling and then re-enable it. On success it stays
        // disabled because gotoAuthInfo finishes the activity.
        Subscription subscription = AuthDataService.getInstance()
                        .submitAuthInfo(request)
                        .compose(LoadingTransformer.requestWithErrorHandler(this, new DefaultErrorHandler() {
                            @Override
                            public void onFailure(String code, String message) {
                                super.onFailure(code, message);
                                btnSubmit.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                btnSubmit.setEnabled(true);
                            }
                        }))
                        .doOnSubscribe(() -> disableSubmit())
                        .subscribe(this::onSubmitSuccess);

        subscriptions.add(subscription);
    }

    private void disableSubmit() {
        btnSubmit.setEnabled(false);
    }

    private void onSubmitSuccess(AuthResult authResult) {
        gotoAuthInfo();
    }

    /**
     * Finishing keeps this page out of the back stack, so Back from the info page does not return
     * to a stale form.
     */
    private void gotoAuthInfo() {
        startActivity(AuthInfoActivity.createIntent(this));
        finish();
    }

    /**
     * 是否已经录入了数据
     *
     */
    private boolean hasInput() {

        String name = etName.getText().toString().trim();
        String num = etNum.getText().toString().trim();
        String image = cpIvCard.getImageItem().uploadedUrl;
        return (StringUtils.isNotEmpty(name) || StringUtils.isNotEmpty(num) || StringUtils.isNotEmpty(image));
    }

    @Override
    protected boolean interceptBack() {
        // Guarded only in the editable form; in read-only states the fields hold server data, so
        // hasInput would be true there. Returning true consumes the back press, and the dialog's
        // confirm finishes the activity.
        if (hasInput() && tvNote.getVisibility() == View.GONE) {
            DialogUtils.showConfirm(this, "", "返回上一步将会丢失您当前录入的内容，是否返回？",
                            this::onBackConfirm, null);
            return true;
        }
        return false;
    }


    private void onBackConfirm(DialogInterface dialog, int which) {
        this.finish();
    }

    /**
     * Type is always 1; name and number are trimmed, e.g. "  Li  " becomes "Li".
     */
    private AuthInfoRequest buildRequest() {
        AuthInfoRequest request = new AuthInfoRequest();
        request.type = 1;
        request.name = etName.getText().toString().trim();
        request.imageUrl = cpIvCard.getImageItem().uploadedUrl;
        request.idNumber = etNum.getText().toString().trim();

        return request;
    }

    /**
     * Checks name, then number, then image, and stops at the first empty one, so at most one toast
     * appears per press.
     */
    private boolean validateInput(AuthInfoRequest request) {

        if (StringUtils.isEmpty(request.name)) {
            ToastUtils.show("请输入真实姓名");
            return false;
        }

        if (StringUtils.isEmpty(request.idNumber)) {
            ToastUtils.show("请输入身份证号码");
            return false;
        }

        if (StringUtils.isEmpty(request.imageUrl)) {
            ToastUtils.show("请上传名片");
            return false;
        }

        return true;
    }
}
