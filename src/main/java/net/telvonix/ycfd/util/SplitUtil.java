/*
 * Small helpers that split a code-and-name string on a separator and grow a comma-separated list.
 */
package net.telvonix.ycfd.util;

import android.text.TextUtils;

public class SplitUtil {

    /**
     * 分割&|格式的字符串 取第1个为名称 如 1|null 取null
     */
    public static String getNameBy1(String value) {
        // The pipe is escaped because split takes a regular expression, where a bare | would match
        // the empty string.
        return getName(value, "\\|");
    }

    /**
     * 分割&|格式的字符串 取第0个为ID 如 1|null 取1
     */
    public static String getIdBy1(String value) {
        return getId(value, "\\|");
    }

    /**
     * 分割字符串 取第1个为名称 如 1&null 取null
     */
    public static String getName(String value, String spilter) {
        // Default for null, empty or one-piece input; split drops trailing empty pieces, so "1|"
        // gives one piece and returns "".
        String name = "";
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split(spilter);
            if (values.length > 1) {
                name = values[1];
            }
        }
        return name;
    }

    /**
     * 分割字符串 取第0个为ID 如 1&null 取1
     */
    public static String getId(String value, String spilter) {
        // Starts from the input, so null or empty input comes back unchanged; "7|x" yields "7".
        String id = value;
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split(spilter);
            if (values.length > 0) {
                id = values[0];
            }
        }
        return id;
    }

    /**
     * 拼接逗号分隔的字符串 如 1,2 与 3 得 1,2,3
     */
    public static String joinComma(String old, String add) {
        if (TextUtils.isEmpty(add)) {
            return old;
        }
        if (TextUtils.isEmpty(old)) {
            return add;
        }
        // Avoids a doubled comma: "1,2," plus "3" and "1,2" plus "3" both give "1,2,3".
        return old.endsWith(",") ? old + add : old + "," + add;
    }
}
