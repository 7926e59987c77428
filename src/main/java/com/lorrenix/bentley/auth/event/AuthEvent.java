/*
 * Carries one company name, fixed at construction, to whichever screen receives the event.
 */
package com.lorrenix.bentley.auth.event;

/**
 * 高级认证：已填写的商家名称，商家信息页据此校验商家。
 */
public class AuthEvent {
    private final String companyName;

    public AuthEvent(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }
}
