package com.lorrenix.bentley.entry.domain;

/**
 * 当前用户资料: 添加银行卡前取得
 */
public class UserProfile {
}
