/*
 * Third-party liability limit choices for the picker, each exposing only its display label.
 */
package com.lorrenix.bentley.dms.insurance;

/**
 * 三者险限额：只有代码里用到的一档；其它档位与费率代码里没有，不补
 */
public enum ThirdLiabilityLimit implements Option {
    FiftyWan("50万");

    private final String label;

    ThirdLiabilityLimit(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
