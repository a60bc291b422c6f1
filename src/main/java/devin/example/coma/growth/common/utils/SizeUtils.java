/*
 * Byte counts for binary units, each 1024 times the one before.
 */
package devin.example.coma.growth.common.utils;

public class SizeUtils {
    public static final long KB_2_BYTE = 1024;
    public static final long MB_2_BYTE = KB_2_BYTE * 1024;
    public static final long GB_2_BYTE = MB_2_BYTE * 1024;
}
