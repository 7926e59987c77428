/*
 * Checks the server for a new app version, stores or clears the returned main page URL, and guides
 * the user to install a local APK, download a new one, or continue. checkUpdate starts both the
 * version request and a bus subscription for download progress. Progress updates the download
 * dialog, and at completion an MD5 check decides between installing and showing a failure message.
 * Errors lead to a retry dialog that runs checkUpdate again inside the same composite. Every
 * Context passed in is cast to Activity, so callers must pass an Activity.
 */
package com.lorrenix.bentley.update;

import android.app.Activity;
import android.content.Context;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.dialog.DownloadDialog;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.event.ScaleValue;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.rpc.module.IUpdateModule;
import com.lorrenix.bentley.update.network.UpdateApiFactory;
import com.lorrenix.bentley.update.download.ApkDownloader;
import com.lorrenix.bentley.update.model.UpdateInfo;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public class UpdateModule implements IUpdateModule {

  private UpdateInfo updateInfo;
  /**
   * Static, so every instance shares it. Set when an install is started, and read by
   * showUpdateDialog.
   */
  private static boolean downloadFinished = false;
  private DownloadDialog downloadDialog;
  /**
   * The composite of the check that last failed. Retry removes the old progress subscription from
   * it and adds the new check to it.
   */
  private CompositeSubscription retryParent;
  private Subscription progressSubscription;

  @Override
  public CompositeSubscription checkUpdate(Context context, UpdateListener listener) {
    CompositeSubscription subscription = new CompositeSubscription();

    DeviceParams deviceParams = new DeviceParams();
    deviceParams.sessionId = null;
    subscription.add(UpdateApiFactory.createApi()
        .checkNewVersion(deviceParams)
        .compose(RequestTransformer.transformWithDialog(context, new ToastCallback() {
          @Override
          public void onError(String code, String msg) {
            retryParent = subscription;
            showRetryDialog(context, listener, msg);
          }

          @Override
          public void onFailure(Throwable error) {
            // Showing a dialog on a finishing activity can fail with a bad window token, so the
            // failure is dropped.
            if(((Activity) context).isFinishing()) {
              return;
            }
            // An SSL handshake failure offers no retry. Its only button finishes the activity.
            if (error instanceof SSLHandshakeException) {
              DialogUtils.showConfirmNotCancelable(context, "HTTPS连接失败", "可能由于设备系统时间不正确或者错误的网络代理导致，请重启手机尝试解决", "确定", (dialog, which) -> {
                ((Activity) context).finish();
              }, "", null);
            } else {
              retryParent = subscription;
              showRetryDialog(context, listener, "网络异常");
            }
          }
        }))
        .map(info -> {
          // An empty indexPageUrl clears the stored main page instead of leaving an old value
          // behind.
          if(StringUtils.isEmpty(info.indexPageUrl)) {
            LocalStorage.removePreference("main_page");
          } else {
            LocalStorage.putString("main_page", info.indexPageUrl);
          }
          // The checkMd5 result is stored as localApk. showUpdatePrompt reads it to offer an
          // immediate install instead of a download.
          info.localApk = ApkDownloader.checkMd5(context, info.md5);
          return info;
        })
        .subscribe(updateInfo -> {
          this.updateInfo = updateInfo;
          showUpdatePrompt(context, listener);
        }));
    // Progress events are buffered under backpressure and handled on the main thread, because they
    // update the download dialog's views.
    progressSubscription = RxBus.getInstance().toObservable(ScaleValue.class).onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).subscribe(progressEvent -> {
      onDownloadProgress(context, progressEvent.getScale());
    });
    subscription.add(progressSubscription);
    return subscription;
  }

  @Override
  public void showUpdateDialog(Context context) {
    // Prompts again for install only after an install has been started. Otherwise the call does
    // nothing.
    if (downloadFinished) {
      if (downloadDialog != null) {
        downloadDialog.dismiss();
      }
      DialogUtils.showConfirmNotCancelable(context, "发现新版本！", "新版本已经下载完成,立刻去安装", "立刻安装", (dialog, which) -> {
        ApkDownloader.installDownloadedApk(context);
      }, "取消并退出", (dialog, which) -> {
        ((Activity) context).finish();
      });
    }
  }

  private void showRetryDialog(Context context, UpdateListener listener, String msg) {
    DialogUtils.showConfirmNotCancelable(context, "", msg + ",检查更新失败,是否重试?", "确定", (dialog, which) -> {
      CompositeSubscription parent = retryParent;
      // remove also unsubscribes the old progress listener, so only the nested check's new
      // listener drives the dialog. Example: after a first failure retryParent is S1. Retry
      // removes P1 from S1 and adds S2, which holds P2. A second failure sets retryParent to S2.
      parent.remove(progressSubscription);
      parent.add(checkUpdate(context, listener));
    }, "取消", (dialog, which) -> {
      ((Activity) context).finish();
    });
  }

  private void showUpdatePrompt(Context context, UpdateListener listener) {
    // onChecked is called on every successful check, before any prompt is shown.
    listener.onChecked();
    String apkPath = ApkDownloader.getApkPath(context);
    // Outcomes: no update, or the user skips an optional update, reports productVersion through
    // onProceed. A matching local APK goes straight to install. A forced update can only be accepted
    // or the app quit.
    if(updateInfo.isNeedUpdate()) {
      if (updateInfo.localApk) {
        DialogUtils.showConfirmNotCancelable(context, "发现新版本！", "新版本已经下载完成,立刻去安装", "立刻安装", (dialog, which) -> {
          ApkDownloader.installDownloadedApk(context);
          downloadFinished = true;
        }, "取消并退出", (dialog, which) -> {
          ((Activity) context).finish();
        });
      } else {
        // Both branches start the download the same way, behind a non-cancelable progress dialog,
        // so the user cannot back out of a download once it starts.
        if(updateInfo.isForceUpdate()) {
          DialogUtils.showConfirmNotCancelable(context, "发现新版本！", updateInfo.text, "立刻更新", (dialog, which) -> {
            downloadDialog = new DownloadDialog(context, "示例应用正在更新");
            downloadDialog.setCancelable(false);
            downloadDialog.show();
            new ApkDownloader().download(apkPath, updateInfo.downloadUrl);
          }, "取消并退出", (dialog, which) -> {
                ((Activity) context).finish();
          });
        } else {
          DialogUtils.showConfirmNotCancelable(context, "发现新版本！", updateInfo.text, "立刻更新", (dialog, which) -> {
            downloadDialog = new DownloadDialog(context, "示例应用正在更新");
            downloadDialog.setCancelable(false);
            downloadDialog.show();
            new ApkDownloader().download(apkPath, updateInfo.downloadUrl);
          }, "暂不更新", (dialog, which) -> {
            listener.onProceed(updateInfo.productVersion);
          });
        }
      }
    } else {
      listener.onProceed(updateInfo.productVersion);
    }
  }

  private void onDownloadProgress(Context context, float progress) {
    // Any value of 100 or more counts as complete. For example, 42.5 only moves the bar, while 100
    // triggers the MD5 check.
    if (progress >= 100) {
      if (updateInfo != null) {
        boolean md5Matched = ApkDownloader.checkMd5(context, updateInfo.md5);
        reportMd5Check(context, updateInfo, md5Matched ? "1" : "0");
        if (md5Matched) {
          ApkDownloader.installDownloadedApk(context);
          // Relies on downloadDialog having been created by the prompt's update button before
          // progress events arrive. The progress branch below relies on it too.
          downloadDialog.updateProgress(100);
          downloadFinished = true;
        } else {
          if (downloadDialog != null) {
            downloadDialog.dismiss();
          }
          DialogUtils.showMessage(context, "下载失败", "", "确定", (dialog, which) -> {
            ((Activity) context).finish();
          });
        }
      } else {
        DialogUtils.showMessage(context, "下载失败", "", "确定", (dialog, which) -> {
          ((Activity) context).finish();
        });
      }
    } else {
      downloadDialog.updateProgress(progress);
    }
  }

  private void reportMd5Check(Context context, UpdateInfo updateInfo, String result) {
    Map<String,String> properties = new HashMap<>();
    // The event carries the checked version under "check" and the match flag, "1" or "0", under
    // "is_equal".
    properties.put("check", updateInfo.version);
    properties.put("is_equal", result);
    AnalyticsHelper.sendPageEventWithProperties((Activity) context, "apk_load_md5_check", properties);
  }
}
