/*
 * Alert dialog for editing a URL with tap-to-insert suggestion chips. Each chip inserts its text
 * at the cursor, and the confirm button passes a non-empty result to the OnUrlSelectedListener.
 * The three-argument constructor starts with an empty field.
 */
package com.lorrenix.bentley.basic.service.develop.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.util.StringUtils;

public class UrlEditDialog extends AlertDialog {

    private EditText urlEdit;

    private OnUrlSelectedListener callback;

    public UrlEditDialog(@NonNull Context context, String[] suggestions, OnUrlSelectedListener listener) {
        this(context, suggestions, "", listener);
    }

    public UrlEditDialog(@NonNull Context context, String[] suggestions, String defaultUrl, OnUrlSelectedListener listener) {
        super(context);

        this.callback = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dev_tool_url_edit, null, false);
        setView(view);

        urlEdit = view.findViewById(R.id.edit_url);
        urlEdit.setText(defaultUrl);
        if (StringUtils.isNotBlank(defaultUrl) && defaultUrl.endsWith("/")) {
            urlEdit.setSelection(urlEdit.length() - 1);
        } else {
            urlEdit.setSelection(urlEdit.length());
        }

        FlexboxLayout suggestionLayout = view.findViewById(R.id.container_suggestion);
        // One chip per suggestion, added in array order to a FlexboxLayout that wraps them across
        // lines.
        for (String item : suggestions) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_373737));
            textView.setBackgroundResource(R.drawable.btn_bg_stroke_62);
            textView.setText(item);
            // The 10 dp horizontal padding is also used as the chip's left and top margin.
            int pl = DensityUtils.dpToPx(10.0F);
            int pt = DensityUtils.dpToPx(5.0F);
            textView.setPadding(pl, pt, pl, pt);

            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = pl;
            lp.topMargin = pl;

            textView.setOnClickListener(v -> {
                String text = ((TextView) v).getText().toString();
                String url = urlEdit.getText().toString();
                int start = urlEdit.getSelectionStart();
                url = url.substring(0, start) + text + url.substring(start);
                urlEdit.setText(url);
                urlEdit.setSelection(start + text.length());
            });

            suggestionLayout.addView(textView, lp);
        }

        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
        });
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialog, which) -> {
            String url = urlEdit.getText().toString();
            // Empty input shows a toast and skips the callback.
            if (StringUtils.isEmpty(url)) {
                ToastUtils.show("url不能为空");
                return;
            }
            this.callback.onUrlSelected(url);
        });
    }
}
