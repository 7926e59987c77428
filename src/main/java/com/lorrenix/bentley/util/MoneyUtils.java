/*
 * Converts between yuan strings and whole fen (hundredths) or micros (millionths), and formats fen
 * for display with fixed, trimmed or limited decimals. The BigDecimal paths divide or multiply
 * exactly by powers of ten, while formatCurrency and formatTwoDecimals go through double. Null or
 * empty input gives a default that depends on the method: 0, 0.00, null or an empty string.
 */
package com.lorrenix.bentley.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

public class MoneyUtils {
    /**
     * 数据为空时返回0，作为默认值显示
     *
     * @param fen 分
     * @return 分转元，如果数据为空返回0
     */
    public static String fenToYuan(Long fen) {
        String cash;
        if (fen == null) {
            cash = "0.00";
        } else {
            // Dividing by 100 is always exact, so the half-up scale only pads: 100 gives 1.00 and
            // 5 gives 0.05.
            BigDecimal price = new BigDecimal(fen).divide(new BigDecimal(100));
            cash = price.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }

        return cash;
    }

    /**
     * 格式化币种显示，比如0.00->0
     * @param fen 分
     * @return 元
     */
    public static String formatCurrency(Long fen) {
        String cash;
        if (null==fen) {
            cash = "0";
        } else {
            DecimalFormat df = new DecimalFormat();
            df.setCurrency(Currency.getInstance(Locale.CHINA));
            //最多两位小数
            df.setMinimumFractionDigits(0);
            df.setMaximumFractionDigits(2);
            df.setRoundingMode(RoundingMode.DOWN);
            df.setGroupingUsed(true);
            // Rounds toward zero to at most two decimals, with grouping in the default locale: 150
            // gives 1.5, and 123456789 gives 1,234,567.89 where the grouping separator is a comma.
            cash=df.format(fen/100.0);
        }
        return cash;
    }

    /**
     * 存在问题：比如数值是 20000000000000000000 最后转换的数值是变的
     * @param yuan 元
     * @return 分
     */
    public static long yuanToFen(String yuan) {
        long fen = 0;
        if (!StringUtils.isEmpty(yuan)) {
            if (yuan.contains(",")) {
                yuan = yuan.replace(",", "");
            }
            // Checked again because a string of only commas becomes empty and would make
            // BigDecimal throw. Any other non-numeric text still throws NumberFormatException.
            if (!StringUtils.isEmpty(yuan)) {
                BigDecimal price = new BigDecimal(yuan).multiply(new BigDecimal(100));
                // longValue drops the fraction toward zero, so 1,234.567 yuan becomes 123456 fen.
                fen = price.longValue();
            }
        }
        return fen;
    }

    /**
     * @param yuan 元
     * @return 微分
     */
    public static long yuanToMicros(String yuan) {
        long micros = 0;
        if (!StringUtils.isEmpty(yuan)) {
            if (yuan.contains(",")) {
                yuan = yuan.replace(",", "");
            }
            if (!StringUtils.isEmpty(yuan)) {
                // The factor is 1,000,000, so 1.5 yuan gives 1500000.
                BigDecimal price = new BigDecimal(yuan).multiply(new BigDecimal(100*10000));
                micros = price.longValue();
            }
        }
        return micros;
    }

    /**
     * @param fen 分
     * @param decimalNumber 保留小数位数
     * @return 元
     */
    public static String fenToYuanWithScale(Long fen,int decimalNumber) {

        String cash;
        if (fen == null) {
            cash = "0";
        } else {
            BigDecimal price = new BigDecimal(fen).divide(new BigDecimal(100));
            // Unlike fenToYuan, null gives 0 with no decimals. Rounding is half up, so 155 fen at
            // one decimal gives 1.6.
            cash = price.setScale(decimalNumber, BigDecimal.ROUND_HALF_UP).toString();
        }

        return cash;
    }

    /**
     * 元分互转问题，不需要小数点后几位
     */
    public static String fenToYuanPlain(Long fen) {

        String cash;
        if (fen == null) {
            cash = "0";
        } else {
            BigDecimal price = new BigDecimal(fen).divide(new BigDecimal(100));
            // Keeps only the decimals the exact quotient needs: 100 gives 1, 150 gives 1.5 and 1
            // gives 0.01.
            cash = price.toString();
        }
        return cash;
    }

    /**
     * 将字符型转换为分，并去掉小数点
     * @param yuan 元
     * @return 分
     */
    public static Long parseFen(String yuan) {
        // Returns null for empty input, where yuanToFen would return 0. Both branches end in
        // yuanToFen, which strips commas itself.
        if (StringUtils.isEmpty(yuan)) {
            return null;
        }
        if (yuan.contains(",")) {
            yuan = yuan.replace(",", "");
            return yuanToFen(yuan);
        }
        return yuanToFen(yuan);
    }

    /**
     * 存在精度丢失问题
     * @param value 需要处理的double
     */
    public static String doubleToPlainString(double value) {
        // new BigDecimal(double) keeps the exact binary value before rounding to two places.
        // Trailing zeros are trimmed, then a bare point, so 3.0 gives 3 and 2.5 stays 2.5.
        String ret = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        if (ret.indexOf(".") > 0) {
            ret = ret.replaceAll("0+?$", "");//去掉多余的0
            ret = ret.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return ret;
    }

    /**
     * 去除小数点后的0
     */
    public static String fenToYuanTrimmed(Long fen) {
        // Null becomes 0.00 and then 0; 1200 fen gives 12.00 and then 12.
        String ret = fenToYuan(fen);
        return trimTrailingZeros(ret);
    }

    public static String trimTrailingZeros(String yuanVal) {
        if (yuanVal == null) {
            return null;
        }
        String ret = yuanVal;
        // Trims only when a point appears after the first character, so 100 keeps its zeros and a
        // string that starts with the point is returned unchanged.
        if (yuanVal.indexOf(".") > 0) {
            // The reluctant pattern is anchored at the end, so it still removes the whole run of
            // trailing zeros: 2.500 becomes 2.5.
            ret = ret.replaceAll("0+?$", "");//去掉多余的0
            ret = ret.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return ret;
    }

    /**
     * 将数字当做金额显示，固定显示两位小数
     */
    public static String formatTwoDecimals(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // Parses as double, so non-numeric text throws NumberFormatException. DecimalFormat rounds
        // half-even and always shows two decimals, so 5 gives 5.00.
        double d = Double.valueOf(input);
        return new DecimalFormat("0.00").format(d);
    }
}
