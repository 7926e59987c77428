/*
 * Static helpers for colored text: a fixed color palette, lenient color parsing, and spans that
 * color a whole string or the first match of a substring. highlightBraced strips brace markers and
 * then hands the text and the braced content to highlightText.
 */
package com.lorrenix.bentley.basic.module.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import com.lorrenix.bentley.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorSpanUtils {
    public static int colorHint = Color.parseColor("#AFAFAF");
    public static int colorTextMain = Color.parseColor("#373737");
    public static int colorAccent = Color.parseColor("#FF8903");
    public static int colorTextDark = Color.parseColor("#373737");
    public static int colorBgWarm = Color.parseColor("#FFF8ED");
    public static int colorBgLight = Color.parseColor("#F8F8F8");
    public static int colorWhite = Color.parseColor("#FFFFFF");

    public static int getDefaultBgColor(){
        return  Color.rgb(238, 238, 238);
    }

    /**
     * 解析颜色字符串，缺少#时自动补上，解析失败返回0
     *
     * @param colorStr
     * @return
     */
    public static int parseColorSafe(String colorStr) {
        int color = 0;
        try {
            // Adds the missing prefix, so "FF8903" becomes "#FF8903". A null input or an
            // unparsable value ends in the catch and returns 0, a fully transparent color.
            if (!colorStr.contains("#")) {
                colorStr = "#" + colorStr;
            }
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * @param text
     * @param highlightString 高亮的字符串
     * @param color
     * @return
     */
    public static SpannableStringBuilder highlightText(String text, String highlightString,@ColorInt
            int color) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(highlightString)) {
            return spannableString;
        }

        int startIndex = 0, finishIndex = 0;
        // Only the first occurrence is colored. For text "abcab" with highlight "ab", the span
        // covers 0 to 2.
        if (text.contains(highlightString)) {
            startIndex = text.indexOf(highlightString);
            finishIndex = startIndex + highlightString.length();
        }

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, startIndex, finishIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * only support one color
     *
     * @param str
     * @return
     */
    public static SpannableString colorSpan(String str, @ColorInt int color) {
        SpannableString spannableString;
        // Null or empty input gives an empty SpannableString with no span.
        if (StringUtils.isEmpty(str)) {
            spannableString = new SpannableString("");
        } else {
            spannableString = new SpannableString(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 如果否包含{}，去除{}，并且将大括号间的文字高亮
     *
     * @param text
     * @param light
     * @return
     */
    public static SpannableStringBuilder highlightBraced(String text, int light) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // The reluctant match stops at the first closing brace, so only the first braced segment
        // is highlighted, while every brace in the text is removed. "Pay {10} now {x}" becomes
        // "Pay 10 now x" with "10" colored.
        Pattern pattern = Pattern.compile("\\{.*?\\}");
        Matcher matcher = pattern.matcher(text);
        String highlightContent = "";
        if (matcher.find()) {
            highlightContent = matcher.group();
            if (highlightContent != null) {
                // Drops the enclosing braces. "{}" leaves an empty string, so highlightText
                // returns the text uncolored.
                highlightContent = highlightContent.substring(1, highlightContent.length() - 1);
            }
        }
        text = text.replaceAll("\\{", "").replaceAll("\\}", "");
        // The highlight lands on the first occurrence of the content in the stripped text. For "10
        // of {10}", the leading "10" is colored, not the braced one.
        return highlightText(text, highlightContent, light);
    }
}
