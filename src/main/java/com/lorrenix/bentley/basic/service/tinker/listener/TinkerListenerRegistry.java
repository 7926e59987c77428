/*
 * Keeps a static list of TinkerPatchListener objects and builds the PatchListener that Tinker is
 * installed with. That listener runs Tinker's default check on each received patch, passes the
 * path and the resulting code to every registered listener in registration order, and then returns
 * the code unchanged, so registering adds reporting without changing the outcome.
 */
package com.lorrenix.bentley.basic.service.tinker.listener;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.listener.PatchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners told of received patches, and the PatchListener Tinker is installed with.
 */
public class TinkerListenerRegistry {

    /**
     * A plain list: registering one listener twice calls it twice, and registration is not
     * synchronized with the loop below.
     */
    private static final List<TinkerPatchListener> listeners = new ArrayList<>();

    public static void register(TinkerPatchListener listener) {
        listeners.add(listener);
    }

    public static PatchListener createPatchListener(Context context) {
        return new DefaultPatchListener(context) {
            @Override
            public int onPatchReceived(String path) {
                // The default check runs first, so each listener gets its final code, 0 when the
                // patch passed.
                int code = super.onPatchReceived(path);
                for (TinkerPatchListener listener : listeners) {
                    listener.onPatchReceived(path, code);
                }
                return code;
            }
        };
    }
}
