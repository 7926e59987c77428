/*
 * Sends a debug message to Logger under the okhttp tag.
 */
package com.lorrenix.bentley.basic.service.network;

import com.lorrenix.bentley.util.Logger;

public abstract class OkHttpLog {

    static void log(String info) {
        Logger.debug("okhttp", info);
    }
}
