/*
 * Keeps the edited text grouped as four characters, a single space, four more and so on.
 * afterTextChanged copies the text without spaces into a reused builder and, only when
 * needsFormatting finds a misplaced space, rebuilds the spacing and replaces the whole text.
 */
package com.lorrenix.bentley.basic.module.filter;

import android.text.Editable;

import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;

/**
 * 输入时自动每4位用空格分隔
 */

public class BankCardFormatWatcher extends SimpleTextWatcher {

    private StringBuilder stringBuilder = new StringBuilder();

    @Override
    public void afterTextChanged(Editable s) {

        // 清空之前的结果
        if (stringBuilder.length() > 0) {
            stringBuilder.delete(0, stringBuilder.length());
        }

        // 给stringBuilder去除空格
        for (int i = 0; i < s.length(); i++) {
            // 如果不为空格, append上去
            if (s.charAt(i) != ' ') {
                stringBuilder.append(s.charAt(i));
            }
        }

        // 输入框不为空，并且空格位置不正确(即需要格式化的时候)
        if (s.length() > 0 && needsFormatting(s)) {

            // Highest multiple of four below the length; inserting from there downward keeps lower
            // indices unshifted, e.g. nine digits insert at 8 then 4, giving 1234 5678 9.
            int lastIndex = (stringBuilder.length() - 1) / 4 * 4;
            // 添加空格每4个隔开
            for (int i = lastIndex; i >= 4; i -= 4) {
                // 不是空格的话,给相应的位置插入空格
                if (i < stringBuilder.length() && stringBuilder.charAt(i) != ' ') {
                    stringBuilder.insert(i, ' ');
                }
            }

            // 用格式化结果替换s
            s.replace(0, s.length(), stringBuilder);

        }
    }

    // 判断s中空格位置是否不正确(即需要格式化)
    private boolean needsFormatting(Editable s) {
        boolean needsFormatting = false;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                // Every fifth position must hold a space that is not the last character, so 1234
                // followed by a space is trimmed back to 1234.
                if (i + 1 != s.length() && (i + 1) % 5 == 0) {
                    continue;
                } else {
                    needsFormatting = true;
                    break;
                }
            } else {
                if ((i + 1) % 5 == 0) {
                    needsFormatting = true;
                    break;
                }
            }
        }

        return needsFormatting;

    }
}
