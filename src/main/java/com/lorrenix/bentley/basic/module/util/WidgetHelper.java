package com.lorrenix.bentley.basic.module.util;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for an input's clear button and for fitting a text label beside a row of icons.
 */
public class WidgetHelper {

    // 输入框有焦点且有内容时显示一键清除按钮，点击后清空输入框并弹出软键盘
    public static void setupClearButton(final Context context, final EditText editText, final ImageView clearButton) {

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Focus is checked as well, so text set while the field is unfocused leaves the
                // button hidden. Whitespace-only text also keeps it hidden.
                if (editText.hasFocus() && StringUtils.isNotBlank(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                    // field does not shift when the button appears.
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && StringUtils.isNotBlank(editText.getText().toString())) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        clearButton.setOnClickListener(v -> {
            editText.setText("");
            // Clearing the text fires afterTextChanged with empty text, which hides the button.
            // Focus is requested before the keyboard is shown.
            editText.requestFocus();

            KeyboardUtils.showKeyboard(context, editText);
        });

    }

    /**
     * 获取TextView的宽度
     */
    public static float measureTextWidth(final TextView text) {
        float textWidth;
        // A GONE view takes no space, so its width is 0. An INVISIBLE view still counts.
        if (text.getVisibility() == View.GONE) {
            textWidth = 0.0f;
        } else {
            final String textString = text.getText().toString();
            // Text width plus horizontal padding. For example, 80px of text with 8px padding on
            // each side gives 96.
            textWidth = text.getPaint().measureText(textString) +
                    text.getPaddingLeft() + text.getPaddingRight();
        }

        return textWidth;
    }

    /**
     * Show the text label accompanied by several icons.
     *
     * @param context     The context.
     * @param labelWidth  The total width of the label.
     * @param labelView   The label.
     * @param iconsLayout The container of icons.
     * @param text        The text label.
     * @param icons       The icon URLs.
     */
    public static void showLabelWithIcons(final Context context,
                                          final float labelWidth,
                                          final TextView labelView,
                                          final LinearLayout iconsLayout,
                                          final String text,
                                          final List<String> icons) {
        // Show the text label.
        labelView.setText(text);

        // Remove all views of the previous icons (if any).
        iconsLayout.removeAllViews();

        // Setup new URLs of the icons.
        final List<String> iconUrls;
        // A null list is treated as no icons, so the label keeps the full labelWidth.
        if (icons != null) {
            iconUrls = icons;
        } else {
            iconUrls = new ArrayList<>();
        }

        // Each icon reserves iconSize + iconLeftMargin px, about 17.5dp. The label's max width is
        // labelWidth minus that amount times the icon count, so three icons take about 52.5dp.
        final int iconSize = DensityUtils.dpToPx(15f);
        final int iconLeftMargin = DensityUtils.dpToPx(2.5f);

        // Set up all icons.
        for (int i = 0; i < iconUrls.size(); i++) {
            // Initialize the icon view.
            final ImageView iconView = new ImageView(context);

            // Set the layout of the icon.
            final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.leftMargin = iconLeftMargin;

            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconsLayout.addView(iconView, iconParams);

            // Set up the icon image.
            ImageLoader2.display(context, iconUrls.get(i), iconView);
        }

        // Set the max width of the text to make icons visible.
        labelView.setMaxWidth((int) (labelWidth - (iconLeftMargin + iconSize) * iconUrls.size()));
    }

}
