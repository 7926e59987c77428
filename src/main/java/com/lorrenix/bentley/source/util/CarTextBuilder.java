/*
 * Builds display and share strings for a car listing from a CarSku, and turns price text into a
 * plain number. buildModelText and buildShareText both scan the sku's header list, consider only
 * headers whose show type is null or 2, let a later matching header overwrite an earlier one, and
 * prefer the configured or guide price only when its text contains a slash, falling back to the
 * plain price otherwise.
 */
package com.lorrenix.bentley.source.util;

import android.text.TextUtils;

import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.util.StringUtils;

import java.math.BigDecimal;

public class CarTextBuilder {
    public static String buildPriceText(CarSku v) {
        String price = "";
        // Only standard ids 0 and 1 get a price line; a null or any other id yields an empty
        // string.
        if (v.standardId == null || (v.standardId != 0 && v.standardId != 1)) {
            return price;
        }

        boolean isPorsche = v.isPorsche();
        // Porsche listings use the configured price and its label, others the guide price; without
        // that price no adjustment suffix is added either.
        String wanPrice = isPorsche ? v.configPrice : v.wanPrice;
        if (!StringUtils.isEmpty(wanPrice)) {
            price += (isPorsche ? "配置价:" : "指导价:") + wanPrice;
            if (v.priceAdjustWay != null) {
                // Adjustment ways 2 to 5 append a down or up amount in points or in 万; e.g. guide
                // price 30万 with way 2 and value 3 gives 指导价:30万/下3点, and any other way appends
                // nothing.
                switch (v.priceAdjustWay) {
                    case 2:
                        price += "/下" + v.priceAdjustVal + "点";
                        break;
                    case 3:
                        price += "/下" + v.priceAdjustVal + "万";
                        break;
                    case 4:
                        price += "/加" + v.priceAdjustVal + "万";
                        break;
                    case 5:
                        price += "/上" + v.priceAdjustVal + "点";
                        break;
                }
            }
        }

        return price;
    }

    public static String buildStandardText(CarSku v) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(v.standard)) {
            sb.append(v.standard);
        }

        if (v.carTypeId != null) {
            switch (v.carTypeId) {
                case 1:
                    sb.append("现车");
                    break;
                case 2:
                    sb.append("期车");
                    break;
            }
        }
        // The newline always separates the standard and stock part from the colour part, even when
        // both halves are empty.
        sb.append("\n");
        if (!TextUtils.isEmpty(v.outerColorName)) {
            sb.append(v.outerColorName);
        }
        if (!TextUtils.isEmpty(v.innerColorName)) {
            sb.append("/").append(v.innerColorName);
        }

        // The newline counts toward the 32-character cap and the ellipsis is added after cutting,
        // so the result is at most 35 characters.
        if (sb.length() > 32) {
            sb.setLength(32);
            sb.append("...");
        }

        return sb.toString();
    }

    public static String buildModelText(CarSku v) {
        StringBuilder sb    = new StringBuilder();

        if (v.mPvList != null && v.mPvList.size() > 0) {
            String configPriceValue = "";
            String priceValue       = "";

            for (SearchHeader h : v.mPvList) {
                if (h.mShowType != null && h.mShowType != 2) {
                    continue;
                }

                if (h.mProperName.equals("配置价") || h.mProperName.equals("指导价")) {
                    configPriceValue = h.mValueName;
                }

                if (h.mProperName.equals("价格")) {
                    priceValue = h.mValueName;
                }
            }

            // The configured price is used only when it contains a slash, else the plain price;
            // either is followed by a comma before the model name.
            if (!TextUtils.isEmpty(configPriceValue) && configPriceValue.contains("/")) {
                sb.append(configPriceValue).append(",");
            } else if (!TextUtils.isEmpty(priceValue)) {
                sb.append(priceValue).append(",");
            }
        }

        if (!TextUtils.isEmpty(v.modelName)) {
            sb.append(v.modelName);
        }

        return sb.toString();
    }

    /**
     * 构建分享文本
     */
    public static String buildShareText(CarSku v) {
        StringBuilder sb = new StringBuilder();
        // The current user from SessionHolder supplies both the sharer name here and the contact
        // number below.
        sb.append(SessionHolder.getUser().getRealName()).append("分享的车源");
        if (!TextUtils.isEmpty(v.modelName)) {
            sb.append(",").append(v.modelName);
        }

        String colorText       = "";
        String configPriceText = "";
        String priceText       = "";
        if (v.mPvList != null && v.mPvList.size() > 0) {
            for (SearchHeader h : v.mPvList) {
                if (h.mShowType != null && h.mShowType != 2) {
                    continue;
                }

                if (h.mProperName.equals("颜色")) {
                    colorText = h.mValueName;
                }

                if (h.mProperName.equals("配置价") || h.mProperName.equals("指导价")) {
                    configPriceText = h.mValueName;
                }

                if (h.mProperName.equals("价格")) {
                    priceText = h.mValueName;
                }
            }
        }

        if (!TextUtils.isEmpty(colorText)) {
            sb.append(",").append(colorText);
        }
        // The fallback price is appended even when empty, so the separating comma is always
        // present.
        if (!TextUtils.isEmpty(configPriceText) && configPriceText.contains("/")) {
            sb.append(",").append(configPriceText);
        } else {
            sb.append(",").append(priceText);
        }

        sb.append(",联系电话");
        sb.append(SessionHolder.getUser().mMobile);
        if (!TextUtils.isEmpty(v.shareUrl)) {
            sb.append(",了解详情").append(v.shareUrl);
        }

        return sb.toString();
    }

    /**
     * Returns 0 for empty, unparsable or suffix-only input. One trailing 万 or 万元 is removed, then
     * the rest is trimmed, parsed and stripped of trailing zeros; e.g. 12.50万 gives 12.5 and 100万
     * gives 100, since toPlainString avoids the 1E+2 form that stripTrailingZeros produces.
     */
    public static String toPlainNumber(String numberStr) {
        String result = "";
        if (StringUtils.isEmpty(numberStr)) {
            result = "0";
        } else {
            if (numberStr.endsWith("万")) {
                numberStr = numberStr.substring(0, numberStr.length() - 1);
            } else if (numberStr.endsWith("万元")) {
                numberStr = numberStr.substring(0, numberStr.length() - 2);
            }

            if (StringUtils.isEmpty(numberStr)) {
                result = "0";
            } else {
                try {
                    BigDecimal decimal = new BigDecimal(numberStr.trim());
                    decimal = decimal.stripTrailingZeros();
                    result = decimal.toPlainString();
                } catch (Exception e) {
                    result = "0";
                }
            }
        }

        return result;
    }
}
