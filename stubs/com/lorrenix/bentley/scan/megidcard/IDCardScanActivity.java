package com.lorrenix.bentley.scan.megidcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Megvii ID-card scanning screen (the vendor's sample code on its FaceID SDK,
 * which no registry serves). It reads no card: it closes at once as cancelled.
 */
public class IDCardScanActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context, IDCardScanActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
