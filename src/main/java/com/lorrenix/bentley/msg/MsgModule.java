/*
 * Implements the message-module entry point by starting MsgTypeActivity from the given context
 * with a plain intent that carries no extras.
 */
package com.lorrenix.bentley.msg;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.msg.activity.MsgTypeActivity;
import com.lorrenix.bentley.rpc.module.IMsgModule;

public class MsgModule implements IMsgModule {

    @Override
    public void openMessages(Context context) {
        Intent intent = new Intent(context, MsgTypeActivity.class);
        context.startActivity(intent);
    }
}
