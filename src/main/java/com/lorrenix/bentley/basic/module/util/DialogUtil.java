package com.lorrenix.bentley.basic.module.util;

/**
 * DialogHelper 的另一个名字
 */
public class DialogUtil extends DialogHelper {
}
