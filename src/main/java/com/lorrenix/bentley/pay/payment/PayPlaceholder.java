package com.lorrenix.bentley.pay.payment;

/**
 * 占符位置
 */
public class PayPlaceholder {
}
