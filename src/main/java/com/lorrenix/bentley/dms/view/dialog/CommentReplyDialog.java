/*
 * A dialog with one text field for writing a comment or a reply. The caller supplies the cancel
 * and send click handlers and reads the text with getContent after send; clearReply and
 * clearComment both empty the field.
 */
package com.lorrenix.bentley.dms.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lorrenix.bentley.dms.R;

/**
 * 批注或回复的输入框；回复时提示为"回复 + 对方姓名"，批注时为传入的提示
 */
public class CommentReplyDialog extends Dialog {

    private final EditText contentEdit;

    public CommentReplyDialog(Context context, String remind, boolean isReply, View.OnClickListener onCancel, View.OnClickListener onSend) {
        super(context);
        setContentView(R.layout.dms_dialog_comment_reply);
        contentEdit = findViewById(R.id.et_content);
        // For a reply, the hint is the dms_reply string, a space, then remind. With remind set to
        // a name, the hint is that string followed by " " and the name. Otherwise remind is the
        // whole hint.
        contentEdit.setHint(isReply ? context.getString(R.string.dms_reply) + " " + remind : remind);
        // Neither button dismisses the dialog here; the listeners passed in decide whether to
        // close it.
        findViewById(R.id.cancel).setOnClickListener(onCancel);
        findViewById(R.id.btn_confirm).setOnClickListener(onSend);
    }

    public String getContent() {
        // Trimmed, so input made only of spaces comes back as "".
        return contentEdit.getText().toString().trim();
    }

    public void clearReply() {
        contentEdit.setText(null);
    }

    public void clearComment() {
        contentEdit.setText(null);
    }
}
