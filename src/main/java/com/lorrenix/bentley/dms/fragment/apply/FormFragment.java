/*
 * Collects a contact name, mobile and company for an application, pre-filling them from a passed
 * form only in edit mode. Submit validates the trimmed fields in order and sends them through
 * ClientService.submitApply. On success the activity restarts with its own intent. A business
 * failure asks DmsApplyActivity to show the apply page with the server message, and a network
 * error only shows a toast.
 */
package com.lorrenix.bentley.dms.fragment.apply;

import android.os.Bundle;
import android.widget.EditText;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.apply.DmsApplyActivity;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.ApplyForm;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 填写申请资料：已提交过的资料（edit）带入各项；提交成功后重新打开申请页取状态，失败时显示结果页
 */
public class FormFragment extends AbsFragment {

    public static final String TAG = "FormFragment";

    public static FormFragment newInstance(ApplyForm form, boolean edit) {
        FormFragment fragment = new FormFragment();
        Bundle args = new Bundle();
        args.putSerializable("form", form);
        args.putBoolean("edit", edit);
        fragment.setArguments(args);
        return fragment;
    }

    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText companyEdit;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dms_fragment_apply_form;
    }

    @Override
    protected void initViews() {
        nameEdit = findView(R.id.et_name);
        mobileEdit = findView(R.id.et_mobile);
        companyEdit = findView(R.id.et_company);
        ApplyForm form = (ApplyForm) getArguments().getSerializable("form");
        // Fields are pre-filled only when a form was passed and edit is true.
        if (form != null && getArguments().getBoolean("edit")) {
            nameEdit.setText(form.name);
            mobileEdit.setText(form.mobile);
            companyEdit.setText(form.companyName);
        }
        findView(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // A fresh form is built from the inputs on each submit; the form in the arguments is not
        // reused.
        ApplyForm form = new ApplyForm();
        form.name = nameEdit.getText().toString().trim();
        form.mobile = mobileEdit.getText().toString().trim();
        form.companyName = companyEdit.getText().toString().trim();
        // Each check stops at the first failure with a toast, so at most one message shows and
        // nothing is sent.
        if (StringUtils.isEmpty(form.name)) {
            ToastUtils.show("请填写联系人");
            return;
        }
        // The mobile must pass StringUtils.isMobileNumber, not just be non-empty.
        if (!StringUtils.isMobileNumber(form.mobile)) {
            ToastUtils.show("请填写正确的手机号");
            return;
        }
        if (StringUtils.isEmpty(form.companyName)) {
            ToastUtils.show("请填写公司名称");
            return;
        }
        addSubscription(ClientService.getInstance().submitApply(form)
                .compose(RequestTransformer.forPage(getActivity(), new ResponseCallback() {
                    @Override
                    public void onFailure(String reasonCode, String reasonMessage) {
                        ((DmsApplyActivity) getActivity()).showApplyWithMessage(reasonMessage);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network errors leave the form and its inputs in place so the user can
                        // retry.
                        ToastUtils.showResId(R.string.common_net_error);
                    }
                }))
                .subscribe(result -> restart()));
    }

    /** 重新打开申请页，取提交后的申请状态 */
    private void restart() {
        // The same intent is started before this activity finishes, so the page reopens and loads
        // the status after submission.
        startActivity(getActivity().getIntent());
        getActivity().finish();
    }

    @Override
    public void lazyLoad() {
    }
}
