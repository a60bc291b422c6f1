/*
 * Gives a list's size, treating null as an empty list.
 */
package devin.example.coma.growth.common.utils;

import java.util.List;

public class ListUtils {

    /**
     * null的列表大小为0
     */
    public static <V> int getSize(List<V> sourceList) {
        return sourceList == null ? 0 : sourceList.size();
    }
}
