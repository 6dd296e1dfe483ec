/*
 * Eager shared instance whose getSelling passes straight through to FirstLetterUtil.getFullSpell
 * for full pinyin.
 */
package net.telvonix.ycfd.util;

/**
 * 汉字转拼音
 */
public class CharacterParser {
    private static CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    // 全拼
    public String getSelling(String chs) {
        return FirstLetterUtil.getFullSpell(chs);
    }
}
