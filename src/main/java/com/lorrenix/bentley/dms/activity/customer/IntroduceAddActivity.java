/*
 * Two-step introducer entry: an input fragment of type 301 collects a mobile, then a result
 * fragment of type 302 shows the contact, while the toolbar's right text switches between next and
 * finish. IntroPresenter drives both fragments and hands the chosen contact back through
 * setContact, which updates the shared contactInfo. Finishing returns its name and mobile as
 * "name" and "mobile" extras with RESULT_OK.
 */
package com.lorrenix.bentley.dms.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.ContactInfo;
import com.lorrenix.bentley.dms.fragment.intro.IntroFragment;
import com.lorrenix.bentley.dms.presenter.intro.IntroPresenter;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 输入介绍人
 */

public class IntroduceAddActivity extends AbsActivity {

    private FragmentManager fragmentManager;
    TextView rightText;

    private IntroPresenter introPresenter;
    /**
     * Seeded from the "tel_name" and "tel" extras and updated by setContact.
     */
    private ContactInfo contactInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        rightText = (TextView) findView(R.id.right_txt);
        rightText.setOnClickListener(this::onRightTextClick);
        contactInfo = new ContactInfo();
        contactInfo.name = getIntent().getStringExtra("tel_name");
        contactInfo.mobile = getIntent().getStringExtra("tel");
        initView();
    }

    private void onRightTextClick(View v) {
        onActionClick();
    }

    // 点击 下一步,完成事件
    public void onActionClick() {
        String rightTxt = rightText.getText().toString();
        // The displayed label decides the step: next advances, anything else finishes.
        if (getString(R.string.dms_next).equals(rightTxt)) {
            // 点击下一步
            introPresenter.onNext();
            // The screen advances only when contactInfo has a mobile after the presenter's onNext;
            // otherwise the input step stays shown.
            if (StringUtils.isNotEmpty(contactInfo.mobile)) {
                // 显示添加介绍人成功提示页面
                showFinishStep();
            }
        } else {
            //点击完成
            introPresenter.onFinish();
            Intent intent = new Intent();
            intent.putExtra("name", contactInfo.name);
            intent.putExtra("mobile", contactInfo.mobile);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 默认显示下一步
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.orange_FF8903));
        fragmentManager = getSupportFragmentManager();
        setToolbarTitle(getIntent().getStringExtra("title"));
        introPresenter = new IntroPresenter(this);
        showInputStep();
    }

    /**
     * 显示输入步骤
     */
    public void showInputStep() {
        // 显示下一步
        rightText.setText(R.string.dms_next);
        // Type 301 builds the input step seeded with the current mobile.
        IntroFragment fragment = IntroFragment.newInstance(301, contactInfo.mobile);
        showFragment(fragment);
        introPresenter.setInputFragment(fragment);
    }

    /**
     * 显示第二步,展示成功添加客户信息页
     */
    public void showFinishStep() {
        // 显示完成按钮
        rightText.setText(R.string.dms_finish);
        // Type 302 builds the result step, and the presenter then looks up the contact by mobile.
        IntroFragment fragment = IntroFragment.newInstance(302, contactInfo.name);
        showFragment(fragment);
        introPresenter.setResultFragment(fragment);
        introPresenter.queryContact(contactInfo.mobile);
    }

    private void showFragment(Fragment fragment) {
        if (null != fragment) {
            // Each step is added to the back stack, so a count above one means the finish step is
            // showing.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 设置联系人
     *
     * @param info contactInfo
     */
    public void setContact(ContactInfo info) {
        // info.mobile must not be null; the same number keeps the old name when the new one is
        // blank.
        if (info.mobile.equals(contactInfo.mobile)) {
            if (StringUtils.isEmpty(info.name)) {
                info.name = contactInfo.name;
            }
        } else {
            // A different number from a disabled contact drops the name when an earlier mobile
            // existed.
            if (StringUtils.isNotEmpty(contactInfo.mobile) && !info.enabled) {
                info.name = null;
            }
        }
        contactInfo.mobile = info.mobile;
        contactInfo.name = info.name;
    }

    @Override
    public void onBackPressed() {
        // Back from the finish step returns to input and restores next; from the input step it
        // closes without a result.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(R.string.dms_next);
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }
}
