/*
 * Builds hyphenated tags from standard locales: for example, zh_CN becomes zh-CN, while ENGLISH
 * has no country and stays en.
 */
package com.daltedex.tark.privacy.support;

import java.util.Locale;

public class LocaleTags {
    public static final String chinaLocaleTag = Locale.CHINA.toString().replace("_", "-");
    public static final String usLocaleTag = Locale.US.toString().replace("_", "-");
    public static final String englishLocaleTag = Locale.ENGLISH.toString().replace("_", "-");
}
