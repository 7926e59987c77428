/*
 * Settings screen that wires each row to a destination. Several rows first call
 * SessionHelper.openLoginIfVisitor and go ahead only when it returns false; the other rows open
 * directly. Features from other modules are reached through ModuleLocator, with a toast when a
 * module is not assembled. Clearing the cache and logging out each wait for a confirmation dialog,
 * and a page-view event is tracked on every resume.
 */
package com.lorrenix.bentley.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.ShareInviteHelper;
import com.lorrenix.bentley.activity.mine.UserInfoActivity;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;

/**
 * 设置页面
 */
public class SettingActivity extends AbsActivity {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_setting;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    bindClickListeners();
    setupTitle();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Tracked in onResume, so coming back from any child screen opened here counts as another page
    // view.
    EventTracker.trackEvent("page_settings");
  }

  private void bindClickListeners() {
    findViewById(R.id.ic_user_info).setOnClickListener(v -> {
      // A true result from openLoginIfVisitor skips the action, so the user-info screen opens only
      // when it returns false.
      if (!SessionHelper.openLoginIfVisitor(this)) {
        Intent intent = new Intent(SettingActivity.this, UserInfoActivity.class);
        startActivity(intent);
      }
    });

    findViewById(R.id.ic_brand_setting).setOnClickListener(view -> {
      // This click event is tracked before the visitor check, unlike the invite row, which tracks
      // only after the check passes.
      EventTracker.trackEvent("settings_BrandConcern_click");
      if (!SessionHelper.openLoginIfVisitor(this)) {
        try {
          ModuleLocator.getSourceModule().openBrandSetting(this, false);
        } catch (ModuleNotAssembledException e) {
          // getModuleNoExistStr supplies the toast text when the source module is missing.
          ToastUtils.show(e.getModuleNoExistStr());
        }
      }
    });

    // The notification, about, cache, legal, account-safety and privacy rows skip the visitor
    // check.
    findViewById(R.id.setting_notification).setOnClickListener(v -> openNotificationSettings());
    findViewById(R.id.setting_change_pwd).setOnClickListener(v -> {
      if (!SessionHelper.openLoginIfVisitor(this)) {
        openChangePwd();
      }
    });
    findViewById(R.id.setting_invite).setOnClickListener(view -> {
      if (!SessionHelper.openLoginIfVisitor(this)) {
        EventTracker.trackEvent("settings_InvitingFriends_click");
        openInvite();
      }
    });
    findViewById(R.id.setting_about).setOnClickListener(v -> {
      EventTracker.trackEvent("settings_AboutUs_click");
      openAbout();
    });
    findViewById(R.id.setting_clear_cache).setOnClickListener(v -> confirmClearCache());
    // Logout is offered only when the visitor check returns false.
    findViewById(R.id.setting_quit).setOnClickListener(v -> {
      if (!SessionHelper.openLoginIfVisitor(this)) {
        confirmLogout();
      }
    });

    findViewById(R.id.legal_law).setOnClickListener(view -> openLegalAgreement());
    findViewById(R.id.setting_account_safe).setOnClickListener(view -> openAccountSafe());
    findViewById(R.id.setting_private).setOnClickListener(view -> openPrivateSetting());

    findViewById(R.id.setting_new_1).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // Opens a fixed web page through the browser module; when the module is missing, the
          // exception message is shown as a toast.
          ModuleLocator.getBrowserModule().openUrl(SettingActivity.this, "https://info.example/entei/information/personal");
        } catch (ModuleNotAssembledException e) {
          e.printStackTrace();
          ToastUtils.show(e.getMessage());
        }
      }
    });

    findViewById(R.id.setting_new_2).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // Same pattern as the row above, with a different fixed page.
          ModuleLocator.getBrowserModule().openUrl(SettingActivity.this, "https://info.example/entei/information/third");
        } catch (ModuleNotAssembledException e) {
          e.printStackTrace();
          ToastUtils.show(e.getMessage());
        }
      }
    });
  }

  private void setupTitle() {
    setToolbarTitleRes(R.string.setting_title);
  }

  //打开通知设置页面
  private void openNotificationSettings() {
    Intent intent = new Intent(SettingActivity.this, SettingNotificationActivity.class);
    startActivity(intent);
  }

  //修改密码
  private void openChangePwd() {
    // logEvent here is a separate call from the EventTracker events in the click handlers.
    logEvent("my_modify_pwd_click");
    Intent intent = new Intent(SettingActivity.this, ResetPwdActivity.class);
    startActivity(intent);
  }

  private void openInvite() {
    logEvent("my_invite_click");
    ShareInviteHelper.showInviteDialog(this);
  }

  //关于该应用
  private void openAbout() {
    Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
    startActivity(intent);
  }

  //清除缓存
  private void confirmClearCache() {
    // Confirming deletes every stored upload image and sets the held login info to null; the
    // negative action is passed as null.
    DialogUtils.showConfirm(this, "", "是否需要清楚缓存的数据?", (dialog, which) -> {
      UploadImageStore.getInstance().deleteAll();
      SessionHolder.setLoginInfo(null);
      ToastUtils.show("已清空缓存数据");
    }, null);
  }

  //退出登录
  private void confirmLogout() {
    DialogUtils.showConfirm(this, "", "是否退出登录", (dialog, which) -> {
      // Deletes the push alias with sequence 0, then hands off to SessionHelper.login before
      // finishing this screen.
      JPushInterface.deleteAlias(this, 0);
      SessionHelper.login(this);
      finish();
    }, null);
  }

  //法律声明
  private void openLegalAgreement() {
    Intent intent = new Intent(SettingActivity.this, LegalAgreementActivity.class);
    startActivity(intent);
  }

  //账号安全
  private void openAccountSafe() {
    Intent intent = new Intent(SettingActivity.this, AccountSafeActivity.class);
    startActivity(intent);
  }

  //隐私设置
  private void openPrivateSetting() {
    Intent intent = new Intent(SettingActivity.this, PrivateSettingActivity.class);
    startActivity(intent);
  }
}
