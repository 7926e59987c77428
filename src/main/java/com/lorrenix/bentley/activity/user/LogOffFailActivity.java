/*
 * Shows why an account could not be deleted. createIntent stores the reason list under the extra
 * key "extra_reason", and initData reads it back and joins the reasons into one TextView. Callers
 * should build the intent through createIntent so the extra key always matches.
 */
package com.lorrenix.bentley.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;

import java.util.ArrayList;
import java.util.List;

public class LogOffFailActivity extends AbsActivity {

    TextView reasonText;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("注销");
        reasonText = findViewById(R.id.reason);
        List<String> reasonList = getIntent().getStringArrayListExtra("extra_reason");
        StringBuilder builder = new StringBuilder();
        // Reasons are separated by a blank line, with no separator after the last one. For
        // example, ["A", "B", "C"] becomes "A\n\nB\n\nC". An empty list gives empty text.
        for (int i=0; i<reasonList.size(); i++) {
            builder.append(reasonList.get(i));
            if (i<reasonList.size()-1) {
                builder.append("\n").append("\n");
            }
        }
        reasonText.setText(builder.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logoff_fail;
    }

    public static Intent createIntent(Context context, ArrayList<String> reasonList) {
        Intent intent = new Intent(context, LogOffFailActivity.class);
        intent.putStringArrayListExtra("extra_reason",reasonList);
        return intent;
    }

}
