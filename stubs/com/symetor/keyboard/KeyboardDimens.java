package com.symetor.keyboard;

/**
 * Stand-in for the bank SDK's secure keyboard com.symetor.keyboard.KeyboardDimens (vendor AAR,
 * served by no registry): the sizes, in pixels, that the keyboard views read.
 */
public class KeyboardDimens {
    public static float paddingLeft = 4;
    public static float paddingTop = 4;
    public static float paddingRight = 4;
    public static float paddingBottom = 4;
    public static float modeKeyTextSize = 16;
}
