/*
 * Fetches the user's DMS application record and chooses what fills the container: the home screen
 * when the status is 1, or an intro, form or result fragment. applyInfo holds the latest fetched
 * record, and the show methods and back handling read it, so the intro and form pages show an
 * empty view until a record has arrived. currentTag records the fragment placed last. It decides
 * whether onResume reloads and what back does. Back from the form returns to the intro or result
 * page; elsewhere it opens the platform module when started from the logo, or closes normally.
 */
package com.lorrenix.bentley.dms.activity.apply;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.DmsHomeActivity;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.ApplyInfo;
import com.lorrenix.bentley.dms.fragment.apply.FormFragment;
import com.lorrenix.bentley.dms.fragment.apply.IntroFragment;
import com.lorrenix.bentley.dms.fragment.apply.ResultFragment;
import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class DmsApplyActivity extends AbsActivity {

    private FragmentManager fragmentManager;
    // 入驻申请的详情
    private ApplyInfo applyInfo;
    // 填写信息和查看信息的 fragment tag
    private String currentTag;

    // 从 logo 进入
    private boolean fromLogo = false;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setTitleText("DMS");
        // Read once here. It only changes what back does outside the form page.
        fromLogo = getIntent().getBooleanExtra("from_logo", false);

        setRightTextRes(R.string.dms_client_service, this::onClientServiceClick);
        fragmentManager = getSupportFragmentManager();

        // 向网络请求个人申请信息，并用该数据初始化 Fragment 的展示
        onReload();
    }

    private void onClientServiceClick(View view) {
        PhoneUtils.dial(this, getString(R.string.customer_mobile));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record is refreshed each time the user returns while the intro is showing. On first
        // start currentTag is still null, so the fetch from initData is not repeated.
        if(StringUtils.isNotEmpty(currentTag) && IntroFragment.TAG.equals(currentTag)){
            onReload();
        }
    }

    @Override
    protected void onReload() {
        // 网络请求获取申请信息的 Observable
        showLoading();
        // Each call adds another subscription to subscriptions. A failure shows the base page's
        // error state with the server message, a network error shows its network state, and a
        // success goes to handleApplyInfo.
        Subscription subscription = ClientService.getInstance().getApplyInfo(new DmsRequest())
                .compose(RequestTransformer.forPage(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String reasonCode, String reasonMessage) {
                        showError(reasonMessage);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showNetworkError();
                    }
                }))
                .subscribe(this::handleApplyInfo);
        subscriptions.add(subscription);
    }

    /**
     * 根据个人申请信息的数据展示界面
     *
     * @param applyInfo applyInfo
     */
    private void handleApplyInfo(ApplyInfo applyInfo) {
        // Stored before branching so later show calls and onBackPressed work from this response.
        // Status 1 leaves before showContent because the activity is finishing.
        this.applyInfo = applyInfo;

        // 申请成功，进入 Dms 首页
        if (applyInfo != null && applyInfo.status != null && applyInfo.status == 1) {
            startActivity(DmsHomeActivity.newIntent(this));
            finish();
            return;
        }
        // 返回了DMS个人申请提示信息
        if (applyInfo != null && applyInfo.status != null && StringUtils.isNotEmpty(applyInfo.message)) {
            // Status 2 with a message opens the intro; status 3 with a message opens the result
            // page with the whole record. A record with status 2 but an empty message also reaches
            // the intro, through the else branch.
            if (applyInfo.status == 2) {
                // 待审核状态跳入介绍页
                showIntroPage();
            } else { // 其他状态走结果页
                showApplyPage(applyInfo);
            }
        } else {
            // 返回的是空白的信息，展示介绍页
            showIntroPage();
        }

        showContent();
    }

    /**
     * 展示介绍的Fragment
     */
    public void showIntroPage() {

        // A null response ends here on the empty view, although handleApplyInfo still calls
        // showContent afterwards.
        if (applyInfo == null) {
            showEmptyView();
            return;
        }

        currentTag = IntroFragment.TAG;
        setTitleText("DMS");
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        logEvent("dms_onlineApply_introducePage_show");
        // 如果审核状态是待审核
        if (applyInfo.status != null && applyInfo.status == 2) {
            transaction.replace(R.id.container, IntroFragment.newInstance(false));
        } else {
            transaction.replace(R.id.container, IntroFragment.newInstance(true));
        }

        transaction.commit();
    }

    /**
     * 展示申请的Fragment
     */
    public void showApplyForm() {

        if (applyInfo == null) {
            showEmptyView();
            return;
        }

        currentTag = FormFragment.TAG;
        setTitleText("\u586b\u5199\u7533\u8bf7\u8d44\u6599");
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A form with a non-zero id is passed with true and an id of 0 with false. A missing form
        // or id gives a null form and false.
        if (applyInfo.form != null && applyInfo.form.id != null) {
            if (applyInfo.form.id != 0) {
                transaction.replace(R.id.container, FormFragment.newInstance(applyInfo.form, true));
            } else {
                transaction.replace(R.id.container, FormFragment.newInstance(applyInfo.form, false));
            }
        } else {
            // 空白信息
            transaction.replace(R.id.container, FormFragment.newInstance(null, false));
        }

        transaction.commit();
    }

    /**
     * 返回错误的提示结果页面
     */
    public void showApplyWithMessage(String message) {
        // This record goes only to the result page and is not stored in applyInfo, so a later back
        // press from the form still uses the fetched record.
        ApplyInfo info = new ApplyInfo();
        info.message = message;
        info.status = 0;
        showApplyPage(info);
    }

    /**
     * 显示申请的结果页面
     *
     * @param applyInfo applyInfo
     */
    private void showApplyPage(ApplyInfo applyInfo) {
        // Uses the record passed in rather than the field, which is how showApplyWithMessage can
        // show its own record.
        currentTag = ResultFragment.TAG;
        setTitleText("\u7533\u8bf7DMS");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, ResultFragment.newInstance(applyInfo));
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (StringUtils.isNotEmpty(currentTag) && FormFragment.TAG.equals(currentTag)) {
            // Status 0 is excluded here, unlike in handleApplyInfo. For example, status 0 with a
            // message goes back to the intro, while status 3 with a message goes back to the
            // result page.
            if (applyInfo != null && applyInfo.status != null && applyInfo.status != 0 && StringUtils.isNotEmpty(applyInfo.message)) {
                // 如果是待审核，跳介绍页
                if (applyInfo.status == 2) {
                    showIntroPage();
                    ToastUtils.show("\u60a8\u7684\u4f01\u4e1a\u8ba4\u8bc1\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u3002");
                } else {
                    showApplyPage(applyInfo);
                }
            } else {
                showIntroPage();
            }
        } else {
            // When the activity was started from the logo, back opens the platform module and
            // finishes. If that module is not assembled, the activity stays open and the exception
            // message is shown as a toast.
            if (fromLogo) {
                try {
                    ModuleLocator.getPlatformModule().openPlatform(this);
                    finish();
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                    ToastUtils.show(e.getMessage());
                }
            } else {
                super.onBackPressed();
            }
        }
    }
}
