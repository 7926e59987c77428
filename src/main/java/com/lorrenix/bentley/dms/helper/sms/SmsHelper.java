/*
 * Starts an SMS compose activity addressed to several recipients with a prefilled body.
 */
package com.lorrenix.bentley.dms.helper.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * 通过设备的短信应用发送：收信号码以 ";" 连接，内容放在 sms_body
 */
public class SmsHelper {

    public static void send(Context context, String content, List<String> mobiles) {
        // An empty list gives a bare "smsto:" URI with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", mobiles)));
        intent.putExtra("sms_body", content);
        // startActivity throws ActivityNotFoundException when no installed app handles the smsto:
        // intent.
        context.startActivity(intent);
    }
}
