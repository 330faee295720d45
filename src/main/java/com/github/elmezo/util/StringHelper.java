/*
 * Converts underscore-separated names to camel case, dropping every underscore and upper-casing
 * the letter that follows one.
 */
package com.github.elmezo.util;

/**
 * 下划线命名转驼峰命名
 */
public class StringHelper {

    /**
     * user_info 转为 userInfo
     */
    public static String underlineToCamel(String inStr) {
        return underlineToCamel(inStr, false);
    }

    /**
     * @param upperFirst true 时首字母大写，user_info 转为 UserInfo
     */
    public static String underlineToCamel(String inStr, boolean upperFirst) {
        StringBuilder sb = new StringBuilder();
        boolean upper = upperFirst;
        for (char c : inStr.toCharArray()) {
            if (c == '_') {
                // Leading underscores only capitalize when upperFirst is set: "_a_b" gives "aB",
                // and with upperFirst it gives "AB". Characters not after an underscore keep their
                // case.
                upper = sb.length() > 0 || upperFirst;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}
