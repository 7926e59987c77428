/*
 * Static helpers for checking, parsing and formatting strings across the app. They include numeric
 * checks and tolerant parsers that return a default instead of throwing, regex checks for mobile
 * numbers and e-mail addresses, money formatting, and conversion of amounts written with the
 * 万/万元/元 suffixes. Many helpers rely on isEmpty, which treats null and whitespace-only text alike,
 * so "  " counts as empty for the parsers and for defaultIfBlank. No state is kept between calls.
 */
package com.lorrenix.bentley.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class StringUtils {
    /**
     * the method Verify is it integer
     *
     * @param value the value need to judge
     * @return is integer or not
     */
    public static boolean isInteger(String value) {
        // flag stays true unless parseInt throws, and the parsed value is only logged. For
        // example, "12" and "-5" give true, while "1.5", "" and an out-of-range "3000000000" give
        // false. A null input also ends in NumberFormatException, because parseInt throws that for
        // null.
        boolean flag = true;
        try {
            Integer v = Integer.parseInt(value);
            Logger.printInfo(value + "is Integer:" + String.valueOf(v));
        } catch (NumberFormatException e) {
            Logger.printInfo(value + "is not Integer");
            flag = false;
        }
        return flag;
    }

    /**
     * Double.parseDouble accepts surrounding whitespace, exponents such as "1e3" and the words
     * "NaN" and "Infinity", so all of these return true.
     */
    public static boolean isDouble(String value) {
        boolean flag = true;
        try {
            Double v = Double.parseDouble(value);
            Logger.printInfo(value + "is Double:" + String.valueOf(v));
        } catch (NumberFormatException e) {
            Logger.printInfo(value + "is not Double");
            flag = false;
        }
        return flag;
    }

    /**
     * null is mapped to "" so neither parser receives null, and "" then fails both and gives
     * false. isInteger is tried first, so a whole number never reaches isDouble.
     */
    public static boolean isNumber(String number) {
        if (number == null) {
            number = "";
        }
        return isInteger(number) || isDouble(number);
    }

    /**
     * Blank input returns defaultV without parsing. parseInt does not trim, so " 5 " also falls
     * back to defaultV, as do "1.5" and values beyond the int range, because the exception is
     * swallowed.
     */
    public static int toIntOrDefault(String source, int defaultV) {
        int value = defaultV;
        if (!isEmpty(source)) {
            try {
                value = Integer.parseInt(source);
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }

    /**
     * Same fallback rule as toIntOrDefault, but for the long range and catching any Exception.
     */
    public static long toLongOrDefault(String source, long defaultV) {
        long value = defaultV;
        if (!isEmpty(source)) {
            try {
                value = Long.parseLong(source);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Unlike the int and long versions, parseDouble trims, so " 2.5 " gives 2.5 rather than
     * defaultV.
     */
    public static double toDoubleOrDefault(String source, double defaultV) {
        double value = defaultV;
        if (!isEmpty(source)) {
            try {
                value = Double.parseDouble(source);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Delegates to isMobileNumber, so only the 11-digit mobile format passes, and numbers with
     * area codes, spaces or dashes fail.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        return isMobileNumber(phoneNumber);
    }

    public static boolean isMobileNumber(String mobiles) {
        if (mobiles == null) return false;
        // Exactly 11 digits with a non-zero first digit. "13800000000" matches, while
        // "01234567890" and "+13800000000" do not. The pattern is compiled again on every call.
        Pattern p = Pattern.compile("^[1-9]\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 验证邮箱地址是否正确
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        if (isEmpty(email)) {
            return false;
        }
        boolean check = false;
        String emailRoles = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regex = Pattern.compile(emailRoles);
        Matcher matcher = regex.matcher(email);
        check = matcher.matches();
        return check;
    }


    public static boolean isEmpty(String input) {
        // trim strips every character up to and including the space, so tabs and newlines also
        // count as empty.
        return input == null || input.trim().equals("");
    }

    public static boolean isNotBlank(String input) {
        // Always the exact opposite of isEmpty.
        return input != null && !input.trim().equals("");
    }

    /**
     * 返回字符串列表的拼接结果
     *
     * @param values 字符串列表
     * @param joiner 拼接符
     * @return
     */
    public static String join(List values, String joiner) {
        // A null or empty list gives "". Null elements become empty text but still get separators,
        // so [a, null, b] joined with "," gives "a,,b". A separator is added only between items,
        // never after the last one.
        String result = "";
        if (values != null && values.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.size(); i++) {
                sb.append(values.get(i) == null ? "" : values.get(i).toString());
                if (i < values.size() - 1) {
                    sb.append(joiner);
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 两个Long 是否相同
     *
     * @param value
     * @param value2
     * @return
     */
    public static boolean isSameLong(Long value, Long value2) {
        // Compares the primitive values, because two boxed Longs with the same value can be
        // different objects. One null and one non-null value gives false.
        if (value == null && value2 == null) {
            return true;
        }

        if (value != null && value2 != null && value.longValue() == value2.longValue()) {
            return true;
        }

        return false;
    }

    /**
     * 手机号码脱敏
     *
     * @param phone 手机号
     * @return 脱敏后的手机号
     */
    public static String maskPhone(String phone) {
        // For a valid 11-digit number the pattern covers the whole string, so "13812345678"
        // becomes "138****5678". Input that fails the check, null included, is returned unchanged.
        if (isPhoneNumber(phone)) {
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            return phone;
        }
    }

    /**
     * 如果内容为空的话使用默认字符串
     *
     * @param content
     * @param defaultHint
     * @return
     */
    public static String defaultIfBlank(String content, String defaultHint) {
        // Whitespace-only content counts as blank, so "  " returns defaultHint.
        if (!isEmpty(content)) {
            return content;
        } else {
            return defaultHint;
        }
    }

    /**
     * 去除 18.00 这样的数字末尾的 0
     *
     * @param money
     * @return
     */
    public static String formatAmount(String money) {
        // Stays "0" for null, blank or non-numeric input, because the exception is swallowed.
        // Otherwise "18.00" gives "18", "18.505" rounds to "18.51", and "1200" stays "1200", since
        // toPlainString avoids the "1.2E+3" form.
        String result = "0";

        try {
            // trim is needed because the BigDecimal constructor rejects surrounding whitespace. A
            // null money throws here and falls through to "0".
            BigDecimal value = new BigDecimal(money.trim());

            // 如果是 0 则不做处理
            if (value.compareTo(BigDecimal.ZERO) == 0) {
                result = "0";
            } else {
                // 四舍五入保留两位小数，去末尾 0
                result = value.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 去掉末尾的“万”/“万元”单位。
     * 例："54.28万" -> "54.28"；"100万元" -> "100"；"54.28" -> "54.28"
     */
    public static String stripWanSuffix(String raw) {
        // TextUtils.isEmpty does not trim, so "  " is returned unchanged. The remainder is neither
        // trimmed nor checked as a number, so "abc万" gives "abc", and a bare "万" gives "".
        if (TextUtils.isEmpty(raw)) return "";
        String s = raw;
        if (s.endsWith("万元")) {
            return s.length() > 2 ? s.substring(0, s.length() - 2) : "";
        } else if (s.endsWith("万")) {
            return s.length() > 1 ? s.substring(0, s.length() - 1) : "";
        }
        return s;
    }

    /**
     * 把带“万”/“万元”/“元”后缀的价格字符串转换成以“元”为单位的长整数。
     * 例："100万" -> 1000000；"100万元" -> 1000000；"5元" -> 5；无后缀或无法解析时为 0
     */
    public static long parseWanAmount(String raw) {
        // Trace for "54.28万": the suffix is dropped, 54.28 × 10000 is rounded to 542800 by
        // Math.round, and the result is turned into text and parsed as a long. "5元" passes "5"
        // straight to toLongOrDefault, so "5.5元" gives 0. With no suffix, numeric stays "" and the
        // result is 0.
        if (TextUtils.isEmpty(raw)) return 0;
        String s = raw;
        String numeric = "";
        if (s.endsWith("万元")) {
            numeric = s.length() > 2 ? String.valueOf(Math.round(toDoubleOrDefault(s.substring(0, s.length() - 2), 0) * 10000)) : "";
        } else if (s.endsWith("万")) {
            numeric = s.length() > 1 ? String.valueOf(Math.round(toDoubleOrDefault(s.substring(0, s.length() - 1), 0) * 10000)) : "";
        } else if (s.endsWith("元")) {
            numeric = s.length() > 1 ? s.substring(0, s.length() - 1) : "";
        }
        return StringUtils.toLongOrDefault(numeric, 0L);
    }

    public static String toStringOrEmpty(Object object) {
        if (object == null) {
            return "";
        }
        // Any non-null object is rendered with its own toString.
        return String.valueOf(object);
    }

    /**
     * 去除特定字符串前缀
     *
     * @param string
     * @param prefix
     * @return
     */
    public static String removeLeading(String string, String prefix) {
        String result = "";
        if (isEmpty(string)) return result;
        // Pattern.quote makes the prefix literal, and the (?:…)* group removes repeated copies. So
        // removeLeading("0007", "0") gives "7", and "ababx" with prefix "ab" gives "x". Blank
        // input gives "".
        String pattern = "^(?:" + Pattern.quote(prefix) + ")*";
        result = string.replaceFirst(pattern, "");
        return result;
    }

    /**
     * ArrayList转Json字符串
     */
    public static String toJsonArray(ArrayList<String> values) {
        // Elements are added in list order.
        JSONArray jsonArray = new JSONArray();
        for (String value : values) {
            jsonArray.put(value);
        }
        return jsonArray.toString();
    }

    /**
     * 复制到剪贴板
     *
     * @param context
     * @param content
     * @return
     */
    public static boolean copyToClipboard(Context context, String content) {
        // Replaces the current primary clip. The method returns false only when the clipboard
        // service cannot be obtained.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("Copied Text", content));
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(String input) {
        return !isEmpty(input);
    }

    /**
     * The parts between separators, or null for empty input.
     */
    public static List<String> split(String input, String separator) {
        // The separator is a regular expression for String.split, so "." or "|" must be escaped.
        // Trailing empty parts are dropped, so "a,b,," gives [a, b]. The list has a fixed size,
        // and add or remove throws UnsupportedOperationException.
        return isEmpty(input) ? null : Arrays.asList(input.split(separator));
    }

    public static boolean isBlank(String input) {
        // Gives the same result as isEmpty.
        return !isNotBlank(input);
    }

    /**
     * Digits only, at least one.
     */
    public static boolean isNumeric(String input) {
        // Unlike isInteger, this accepts no sign and has no range limit. "-5" gives false, while a
        // 20-digit string gives true.
        return input != null && input.matches("[0-9]+");
    }

    /**
     * 0 for text that is not a whole number.
     */
    public static long parseLong(String input) {
        // Blank text, decimals and out-of-range values all give 0, while "-5" gives -5.
        return toLongOrDefault(input, 0L);
    }

    public static CharSequence colorSpan(String text, int color) {
        // The span covers the whole text. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later at
        // either end is not coloured.
        android.text.SpannableString span = new android.text.SpannableString(text);
        span.setSpan(new android.text.style.ForegroundColorSpan(color), 0, text.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
