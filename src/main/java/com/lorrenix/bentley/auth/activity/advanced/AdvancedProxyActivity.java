/*
 * Collects a signed authorization image and both sides of a legal representative's ID card, then
 * submits them as a proxy-auth request. Tapping the front or back picker either previews that
 * side's scan or runs a license check, a camera/storage permission request and a card scan, in
 * that order. The scan result, returned under request code 16, fills the shared cardInfo and both
 * pickers at once. Next validates cardInfo and the authorization image before submitting. Success
 * moves on to the company step and deletes the local scan files.
 */
package com.lorrenix.bentley.auth.activity.advanced;

import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.megvii.licensemanager.Manager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.lorrenix.bentley.auth.AuthResources.AuthIdRes;
import com.lorrenix.bentley.auth.AuthResources.AuthLayoutRes;
import com.lorrenix.bentley.auth.AuthResources.AuthStringRes;
import com.lorrenix.bentley.auth.activity.finance.AuthFinanceEmailActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.request.ProxyAuthRequest;
import com.lorrenix.bentley.auth.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.service.AppUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;
import com.lorrenix.bentley.scan.model.IdCardInfo;
import com.lorrenix.bentley.scan.megidcard.IDCardScanActivity;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public class AdvancedProxyActivity extends AbsActivity {

  private ChoosePicWithExView authorizationPic;
  private ChoosePicWithExView legalCertFrontPic;
  private ChoosePicWithExView legalCertBackPic;

  /**
   * Created on first use by getLoadingDialog and reused for the whole submit flow.
   */
  private LoadingDialog loadingDialog;

  /**
   * Holds the latest scan. Its hasFront and hasBack flags decide whether a picker tap previews an
   * image and whether submission may go ahead. clearImages replaces the whole instance, while a
   * new scan overwrites fields in place.
   */
  private IdCardInfo cardInfo = new IdCardInfo();


  /**
   * Each call also shows the dialog if it is hidden, so callers never call show() themselves
   * before showProgress or showFailure.
   */
  private LoadingDialog getLoadingDialog() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
    }
    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
    return loadingDialog;
  }

  @Override protected int getLayoutId() {
    return AuthLayoutRes.auth_activity_advanced_proxy;
  }

  @Override protected void initViews() {
    super.initViews();
    authorizationPic = (ChoosePicWithExView) findView(AuthIdRes.cp_authorization);
    legalCertFrontPic = (ChoosePicWithExView) findView(AuthIdRes.cp_legal_cert_front);
    legalCertBackPic = (ChoosePicWithExView) findView(AuthIdRes.cp_legal_cert_back);

    findView(AuthIdRes.btn_next).setOnClickListener(v -> onNextClick(v));
    findView(AuthIdRes.btn_download).setOnClickListener(v -> onDownloadClick(v));
    // Both card pickers go through authorizeOrPreview, with true for the front and false for the
    // back. Deleting either side clears both, because one scan fills both sides together.
    legalCertFrontPic.setChooseListener(() -> onAuthorizationChoose());
    legalCertFrontPic.setDeleteListener(() -> clearImages());
    legalCertBackPic.setChooseListener(() -> onLegalBackChoose());
    legalCertBackPic.setDeleteListener(() -> clearImages());
  }


  private void onNextClick(View view) {
    uploadProxyInfo();
  }

  private void onDownloadClick(View view) {
    startFinanceEmailActivity();
  }

  private void onAuthorizationChoose() {
    authorizeOrPreview(true);
  }

  private void onLegalBackChoose() {
    authorizeOrPreview(false);
  }

  @Override protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    setToolbarTitle(AuthStringRes.auth_advanced);
    setExamples();
  }

  private void setExamples() {
    authorizationPic.setExample("https://img.example/626B3D19-F3DA-4471-A3DB-D06721E7794E.jpg");
    authorizationPic.setJustPreview(false);
    legalCertFrontPic.setExample("https://img.example/a9349639-3a2b-4d32-881f-660efc2fd099.jpg");
    legalCertFrontPic.setJustPreview(false);
    legalCertBackPic.setExample("https://img.example/7a3f2be9-82d1-43a6-8e0d-d4db25c92180.jpg");
    legalCertBackPic.setJustPreview(false);
  }

  private void startFinanceEmailActivity() {
    startActivity(new Intent(this, AuthFinanceEmailActivity.class));
  }

  /**
   * Deletes the scanned image files that still exist, then resets cardInfo and both pickers so
   * that no stale flags allow a preview or a submission.
   */
  private void clearImages() {
    if (StringUtils.isNotEmpty(cardInfo.frontImagePath)) {
      File file = new File(cardInfo.frontImagePath);
      if (file.exists() && file.delete()) {
        Logger.printDebug(file.getAbsolutePath() + " delete");
      }
    }
    if (StringUtils.isNotEmpty(cardInfo.backImagePath)) {
      File file = new File(cardInfo.backImagePath);
      if (file.exists() && file.delete()) {
        Logger.printDebug(file.getAbsolutePath() + " delete");
      }
    }
    cardInfo = new IdCardInfo();
    legalCertFrontPic.clear();
    legalCertBackPic.clear();
  }

  /**
   * A side is previewed only when its flag is set and its picker holds a non-empty url. For
   * example, a tap on the back with hasBack false falls through to a new license check and scan,
   * even if the front is already filled.
   */
  private void authorizeOrPreview(final boolean authOrView) {
    if (authOrView && cardInfo.hasFront &&
        (legalCertFrontPic.getImgItem() != null && StringUtils.isNotEmpty(legalCertFrontPic.getImgItem().url))) {
      // 预览正面
      Intent intent = new Intent(this, ImageViewerActivity.class);
      intent.putExtra(ImageViewerActivity.EXTRA_PATH, legalCertFrontPic.getImgItem().url);
      // The url is the local file path written by the scan, not a server address, so the viewer is
      // told to load it from disk.
      intent.putExtra(ImageViewerActivity.EXTRA_IS_LOCAL, true);
      startActivity(intent);
      return;
    }
    if (!authOrView && cardInfo.hasBack &&
        (legalCertBackPic.getImgItem() != null && StringUtils.isNotEmpty(legalCertBackPic.getImgItem().url))) {
      // 预览反面
      Intent intent = new Intent(this, ImageViewerActivity.class);
      intent.putExtra(ImageViewerActivity.EXTRA_PATH, legalCertBackPic.getImgItem().url);
      intent.putExtra(ImageViewerActivity.EXTRA_IS_LOCAL, true);
      startActivity(intent);
      return;
    }
    // This loading message is dismissed by hideLoading in onAuthorizeResult.
    showLoadingMessage("授权中...");
    // The license fetch and check run inside the Observable body, on whatever schedulers
    // applySchedulers assigns. The single Boolean emitted drives onAuthorizeResult.
    addSubscription(Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> checkAuthorization(subscriber))
        .compose(LoadingTransformer.applySchedulers())
        .subscribe(result -> onAuthorizeResult(result)));
  }

  /**
   * Emits true only when licenseManager.checkCachedLicense() returns a value above zero. Zero or below emits false,
   * which ends in a failure toast. Only onNext is called here.
   */
  private void checkAuthorization(final Subscriber<? super Boolean> subscriber) {
    // The license manager is registered before the network fetch, and its cached license is read
    // only after takeLicenseFromNetwork returns.
    Manager checker = new Manager(this);
    IDCardQualityLicenseManager licenseManager = new IDCardQualityLicenseManager(this);
    checker.registerLicenseManager(licenseManager);
    checker.takeLicenseFromNetwork(AppUtil.getDeviceId());
    if (licenseManager.checkCachedLicense() > 0L) {
      subscriber.onNext(true);
    } else {
      subscriber.onNext(false);
    }
  }

  private void onAuthorizeResult(Boolean result) {
    hideLoading();
    if (result) {
      // The scan starts only after both the license check and the permission grant succeed.
      requestCameraPermissions();
    } else {
      ToastUtils.show("授权失败，请联系客服");
    }
  }

  private void requestCameraPermissions() {
    PermissionUtils.request(this, "证件识别需要相机和读写SD卡权限，是否授权？",
        new String[] { "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE" },
        result -> onPermissionResult(result));
  }

  private void onPermissionResult(boolean result) {
    if (result) {
      // Request code 16 is the same code that onActivityResult checks.
      startActivityForResult(IDCardScanActivity.createIntent(this), 16);
    } else {
      // If permissions are refused, the dialog offers the app's settings page. Choosing cancel
      // closes the whole activity rather than leaving the pickers usable.
      DialogUtils.showConfirm(this, "", "相机或读写SD卡授权失败，\n请点击\"设置\"-\"权限\"-打开所需权限", "设置",
          (dialog, which) -> openAppSettings(dialog, which), "取消",
          (dialog, which) -> finishOnCancel(dialog, which));
    }
  }

  private void openAppSettings(DialogInterface dialog, int which) {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // A "package:" URI aimed at this app's own package opens its details page, where permissions
    // can be switched on.
    intent.setData(Uri.parse("package:" + getPackageName()));
    startActivity(intent);
    dialog.cancel();
  }

  private void finishOnCancel(DialogInterface dialog, int which) {
    finish();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only code 16 is handled. RESULT_OK is expected to come with a non-null Intent: is_suc true
    // fills the form, and is_suc false shows error_msg. Any other result code shows the cancel
    // toast.
    if (requestCode == 16) {
      if (resultCode == RESULT_OK) {
        if (data.getBooleanExtra("is_suc", false)) {
          fillFromScan((IdCardInfo) data.getSerializableExtra("info"));
        } else {
          ToastUtils.show(data.getStringExtra("error_msg"));
        }
      } else {
        ToastUtils.show("扫描已取消");
      }
    }
  }

  /**
   * A null result leaves the earlier state untouched. Both flags are set to true whatever paths
   * the scan returns, and each picker gets an ImageItem whose url is the local image path.
   */
  private void fillFromScan(IdCardInfo info) {
    if (info == null) {
      return;
    }
    cardInfo.backImagePath = info.backImagePath;
    cardInfo.validEnd = info.validEnd;
    cardInfo.issuingAuthority = info.issuingAuthority;
    cardInfo.validStart = info.validStart;
    cardInfo.hasBack = true;
    cardInfo.gender = info.gender;

    ImageItem backImage = new ImageItem();
    backImage.url = info.backImagePath;
    legalCertBackPic.setImg(backImage);

    cardInfo.hasFront = true;
    cardInfo.name = info.name;
    cardInfo.nation = info.nation;
    cardInfo.birthday = info.birthday;
    cardInfo.idNumber = info.idNumber;
    cardInfo.address = info.address;
    cardInfo.portrait = info.portrait;
    cardInfo.frontImagePath = info.frontImagePath;

    ImageItem frontImage = new ImageItem();
    frontImage.url = info.frontImagePath;
    legalCertFrontPic.setImg(frontImage);
  }

  /**
   * Checks run in a fixed order and stop at the first failure: authorization image url, then
   * front, then back. With nothing uploaded, only the authorization toast appears.
   */
  private void uploadProxyInfo() {
    ProxyAuthRequest request = new ProxyAuthRequest();
    // The authorization image must already have a server url, which comes from the picker's own
    // upload. Local paths are not accepted here.
    String imgServerUrl = authorizationPic.getImgServerUrl();
    if (StringUtils.isEmpty(imgServerUrl)) {
      ToastUtils.show("请上传" + getString(AuthStringRes.auth_authorization));
      return;
    } else {
      request.authorizationUrl = imgServerUrl;
    }
    if (cardInfo == null) {
      ToastUtils.show("请上传法人身份证");
      return;
    } else if (!cardInfo.hasFront) {
      ToastUtils.show("请上传法人身份证正面");
      return;
    } else if (!cardInfo.hasBack) {
      ToastUtils.show("请上传法人身份证反面");
      return;
    }
    request.setIdCardInfo(cardInfo);

    // The same dialog instance moves from progress to success or failure, so the handler overrides
    // below change it in place after the default error handling runs.
    getLoadingDialog().showProgress();
    addSubscription(AuthDataService.getInstance().submitProxyInfo(request).compose(
        LoadingTransformer.apply(this, new DefaultErrorHandler() {
          @Override public void onFailure(String code, String msg) {
            super.onFailure(code, msg);
            getLoadingDialog().showFailure(msg);
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            getLoadingDialog().showFailure("网络异常，请更换网络或稍后再试");
          }
        })).subscribe(result -> onSubmitResult(result)));
  }

  /**
   * A null result is treated as failure. On success, only the files are deleted, and cardInfo
   * keeps its data until the activity ends.
   */
  private void onSubmitResult(Boolean result) {
    if (result != null && result) {
      // The callback passed here leads to goToCompany.
      getLoadingDialog().showSuccess("已提交代理人资料", "请准备好企业相关资料进入下一环节",
          dialog -> goToCompany(dialog));
      if (StringUtils.isNotEmpty(cardInfo.backImagePath)) {
        File file = new File(cardInfo.backImagePath);
        if (file.exists() && file.delete()) {
          Logger.printDebug(file.getAbsolutePath() + " delete");
        }
      }
      if (StringUtils.isNotEmpty(cardInfo.frontImagePath)) {
        File file = new File(cardInfo.frontImagePath);
        if (file.exists() && file.delete()) {
          Logger.printDebug(file.getAbsolutePath() + " delete");
        }
      }
    } else {
      getLoadingDialog().showFailure("提交失败");
    }
  }

  private void goToCompany(DialogInterface dialog) {
    // Finishing here means back navigation from the company step does not come back to this form.
    startActivity(AdvancedCompanyActivity.createIntent(this, true, "from_finance"));
    finish();
  }

  /**
   * Returning true consumes the back press. Only the confirm action finishes the activity, since
   * no listener is given for the other button.
   */
  @Override protected boolean interceptBack() {
    DialogUtils.showConfirm(this, "", "返回上一步将会丢失您当前录入的内容，是否返回？",
        (dialog, which) -> onLeaveConfirmed(dialog, which), null);
    return true;
  }

  private void onLeaveConfirmed(DialogInterface dialog, int which) {
    finish();
  }
}
