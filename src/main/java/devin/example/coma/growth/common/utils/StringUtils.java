/*
 * Null-safe emptiness checks; a string made only of spaces counts as non-empty.
 */
package devin.example.coma.growth.common.utils;

public class StringUtils {

    /**
     * null或长度为0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
