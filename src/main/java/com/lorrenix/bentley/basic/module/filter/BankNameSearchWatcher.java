/*
 * Holds one ICU Transliterator, built once and shared through the singleton. Its chain reads Han
 * characters as Latin using name readings, folds accents to ASCII, then lowercases the result.
 */
package com.lorrenix.bentley.basic.module.filter;

import android.icu.text.Transliterator;

/**
 * 银行名搜索：把名称转成拼音（小写、无空格），供关键字按拼音前缀匹配
 */

public class BankNameSearchWatcher {

    private static final BankNameSearchWatcher INSTANCE = new BankNameSearchWatcher();

    private final Transliterator transliterator =
            Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Lower");

    public static BankNameSearchWatcher getInstance() {
        return INSTANCE;
    }

    public String getSpelling(String name) {
        // ICU separates syllables with spaces, and removing them lets a keyword prefix match
        // across syllable boundaries.
        return transliterator.transliterate(name).replace(" ", "");
    }
}
