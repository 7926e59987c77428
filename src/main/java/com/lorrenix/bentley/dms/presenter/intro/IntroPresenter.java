/*
 * Runs the two steps of adding an introducer. onNext takes the mobile number typed in the input
 * step, stores it and hands the activity a contact holding only that number. queryContact looks
 * the number up, and onContact passes the result on, filling in the name when one is found.
 * onFinish hands over the stored number with whatever name the result step holds. onNext must run
 * before onContact and onFinish, because both read the mobile field that onNext sets.
 */
package com.lorrenix.bentley.dms.presenter.intro;

import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.activity.customer.IntroduceAddActivity;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.ContactInfo;
import com.lorrenix.bentley.dms.fragment.intro.IntroFragment;
import com.lorrenix.bentley.dms.request.MobileCheckRequest;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 添加介绍人：输入步骤交出手机号，结果步骤显示按手机号查到的介绍人，完成时交出姓名
 */
public class IntroPresenter {

    private final IntroduceAddActivity activity;
    private IntroFragment inputFragment;
    private IntroFragment resultFragment;
    private String mobile;

    public IntroPresenter(IntroduceAddActivity activity) {
        this.activity = activity;
    }

    public void setInputFragment(IntroFragment fragment) {
        this.inputFragment = fragment;
    }

    public void setResultFragment(IntroFragment fragment) {
        this.resultFragment = fragment;
    }

    public void onNext() {
        String text = inputFragment.getText();
        // An empty input shows a toast and stops here, so mobile keeps its earlier value.
        if (StringUtils.isEmpty(text)) {
            ToastUtils.show("请输入介绍人手机号");
            return;
        }
        mobile = text;
        ContactInfo info = new ContactInfo();
        info.mobile = text;
        activity.setContact(info);
    }

    public void queryContact(String mobile) {
        MobileCheckRequest request = new MobileCheckRequest();
        request.mobile = mobile;
        activity.addSubscription(ClientService.getInstance().queryContact(request)
                .compose(ErrorTransformer.create(activity, new DefaultErrorHandler()))
                .subscribe(this::onContact));
    }

    private void onContact(ContactInfo info) {
        // The number stored by onNext replaces whatever mobile came back in the response.
        info.mobile = mobile;
        activity.setContact(info);
        // The result field is left as it was when the lookup finds no name.
        if (StringUtils.isNotEmpty(info.name)) {
            resultFragment.setText(info.name);
        }
    }

    public void onFinish() {
        ContactInfo info = new ContactInfo();
        info.mobile = mobile;
        // The name comes from the result step's text, so a name the user edited there wins over
        // the looked-up one.
        info.name = resultFragment.getText();
        activity.setContact(info);
    }
}
