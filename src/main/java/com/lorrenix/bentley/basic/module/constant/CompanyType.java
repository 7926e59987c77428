package com.lorrenix.bentley.basic.module.constant;

/**
 * The kinds of dealer company a certification names: the value the server keeps and the label
 * the screens show (the order of auth_company_type_array).
 */
public enum CompanyType {
    UNKNOWN(0, ""),
    FourS(1, "4S店"),
    Comprehensive(2, "综合经销商"),
    Secondary(3, "二级经销商");

    private final int value;
    private final String label;

    CompanyType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return label;
    }

    /**
     * UNKNOWN for a value no type has.
     */
    public static CompanyType fromValue(int value) {
        for (CompanyType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public static CompanyType fromCode(int value) {
        return fromValue(value);
    }

    public static CompanyType of(int value) {
        return fromValue(value);
    }

    /**
     * The value of the type with this label, UNKNOWN's for any other text.
     */
    public static int fromName(String name) {
        for (CompanyType type : values()) {
            if (type.label.equals(name)) {
                return type.value;
            }
        }
        return UNKNOWN.value;
    }
}
