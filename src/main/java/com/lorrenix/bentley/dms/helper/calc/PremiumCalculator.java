package com.lorrenix.bentley.dms.helper.calc;

import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.dms.insurance.GlassLimit;
import com.lorrenix.bentley.dms.insurance.OwnDamageLimit;
import com.lorrenix.bentley.dms.insurance.ScratchLimit;
import com.lorrenix.bentley.dms.insurance.TheftLimit;
import com.lorrenix.bentley.dms.insurance.ThirdLiabilityLimit;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 保险计算器的保费。
 * 三者、车损、盗抢、玻璃、自燃、划痕的费率代码里没有，保费取用户在该险种保额框里填的数（没有裸车价时为 0）；
 * 不计免赔与无过责任按页面自动填充用的比例：(车损 + 三者) 的 20%、三者的 20%。
 */
public class PremiumCalculator {

    /**
     * One share used for both dependent premiums.
     */
    private static final double DEPENDENT_RATE = 0.2;

    public static String thirdLiabilityPremium(ThirdLiabilityLimit limit, String nakedPrice, String userAmount) {
        return entered(nakedPrice, userAmount);
    }

    public static String ownDamagePremium(OwnDamageLimit limit, String nakedPrice, String userAmount) {
        return entered(nakedPrice, userAmount);
    }

    public static String theftPremium(TheftLimit limit, String nakedPrice, String userAmount) {
        return entered(nakedPrice, userAmount);
    }

    public static String glassBreakagePremium(GlassLimit limit, String nakedPrice, String userAmount) {
        return entered(nakedPrice, userAmount);
    }

    public static String combustionPremium(String nakedPrice, String userAmount) {
        return entered(nakedPrice, userAmount);
    }

    public static String scratchPremium(ScratchLimit limit, String nakedPrice, String userAmount) {
        return entered(nakedPrice, userAmount);
    }

    /**
     * Example: own damage "3000" and third liability "1000" give (3000 + 1000) × 0.2 = 800,
     * formatted by DecimalUtils.formatDouble.
     */
    public static String waiverPremium(String ownDamageAmount, String thirdLiabilityAmount) {
        return DecimalUtils.formatDouble((StringUtils.toDoubleOrDefault(ownDamageAmount, 0)
                + StringUtils.toDoubleOrDefault(thirdLiabilityAmount, 0)) * DEPENDENT_RATE);
    }

    /**
     * Example: third liability "1500" gives 1500 × 0.2 = 300, and an empty amount gives 0.
     */
    public static String noLiabilityPremium(String thirdLiabilityAmount) {
        return DecimalUtils.formatDouble(StringUtils.toDoubleOrDefault(thirdLiabilityAmount, 0) * DEPENDENT_RATE);
    }

    private static String entered(String nakedPrice, String userAmount) {
        // The amount is returned exactly as typed, not reparsed or reformatted; only emptiness is
        // checked.
        return StringUtils.isEmpty(nakedPrice) || StringUtils.isEmpty(userAmount) ? "0" : userAmount;
    }
}
