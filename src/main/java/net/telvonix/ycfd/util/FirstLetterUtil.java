/*
 * Converts Chinese text to pinyin one char at a time with ICU Han-Latin then Latin-ASCII
 * transliteration, and passes ASCII chars through unchanged. getFullSpell joins the full
 * syllables; getFirstSpell keeps the first letter of each.
 */
package net.telvonix.ycfd.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音(全拼/首字母)，用系统ICU的 Han-Latin 转换
 */
public class FirstLetterUtil {
    /**
     * Built on first use inside the synchronized toPinyin, then shared by all callers.
     */
    private static Transliterator transliterator;

    private static synchronized String toPinyin(char c) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // trim() removes spacing the transliterator may put around a syllable, so joined syllables
        // have no gaps.
        return transliterator.transliterate(String.valueOf(c)).trim();
    }

    // 全拼，如"张三" -> "zhangsan"
    public static String getFullSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        if (chinese != null) {
            for (char c : chinese.toCharArray()) {
                sb.append(c < 128 ? String.valueOf(c) : toPinyin(c));
            }
        }
        return sb.toString();
    }

    // 首字母，如"张三" -> "zs"
    public static String getFirstSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        if (chinese != null) {
            for (char c : chinese.toCharArray()) {
                String py = c < 128 ? String.valueOf(c) : toPinyin(c);
                // A char that converts to nothing adds no letter.
                if (py.length() > 0) {
                    sb.append(py.charAt(0));
                }
            }
        }
        return sb.toString();
    }
}
