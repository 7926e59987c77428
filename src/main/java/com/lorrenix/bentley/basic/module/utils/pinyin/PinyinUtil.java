/*
 * Converts Chinese text to lowercase, space-free ASCII pinyin with one shared ICU Transliterator.
 * The Transliterator is created on the first call. getPinyin is synchronized, so the
 * Transliterator is built once and used by one thread at a time.
 */
package com.lorrenix.bentley.basic.module.utils.pinyin;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音（小写、无空格、无声调），例如 "张三" 为 "zhangsan"
 */
public class PinyinUtil {

    private static final PinyinUtil INSTANCE = new PinyinUtil();

    private Transliterator transliterator;

    public static PinyinUtil getInstance() {
        return INSTANCE;
    }

    public synchronized String getPinyin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.ROOT);
    }
}
