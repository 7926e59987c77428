/*
 * Receives Tinker's patch result, stops the patch service process and, on success, deletes the raw
 * patch file. When the library's checkIfNeedKill reports that the new patch is not yet loaded, it
 * kills the app process so the patch takes effect on the next start. An app in the background is
 * killed at once; one in the foreground waits for RestartHelper.ScreenWaiter to call killProcess.
 */
package com.lorrenix.bentley.basic.service.tinker.service;

import com.lorrenix.bentley.basic.service.AppLifecycle;
import com.lorrenix.bentley.basic.service.tinker.util.RestartHelper;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

/**
 * 接收补丁合成结果
 */
public class TinkerResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e("Tinker.TinkerResultService", "TinkerResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.TinkerResultService", "TinkerResultService receive result: %s", result.toString());

        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // on success, delete the raw patch file and restart if needed
        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            if (checkIfNeedKill(result)) {
                // Killing the process in the foreground would close the app in front of the user,
                // so that case is deferred.
                if (!AppLifecycle.isForeground()) {
                    TinkerLog.i("Tinker.TinkerResultService", "it is in background, just restart process");
                    killProcess();
                } else {
                    TinkerLog.i("Tinker.TinkerResultService", "tinker wait screen to restart process");
                    // kill process when screen off
                    new RestartHelper.ScreenWaiter(getApplicationContext(), this::killProcess);
                }
            } else {
                TinkerLog.i("Tinker.TinkerResultService", "I have already install the newly patch version!");
            }
        }
    }

    private void killProcess() {
        TinkerLog.i("Tinker.TinkerResultService", "app is background now, i can kill quietly");
        // Ends only this process; the callers decide when that is acceptable.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
