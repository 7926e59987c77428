package com.lorrenix.bentley.basic.service.tinker.listener;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Told when a patch was received and what checking it gave (Tinker's codes, 0 is fine).
 */
public class TinkerPatchListener {

    public void onPatchReceived(String path, int code) {
        TinkerLog.i("Tinker.PatchListener", "patch %s received: %d", path, code);
    }
}
