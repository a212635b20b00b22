/*
 * Splits a list into consecutive chunks of a fixed size, keeping element order.
 */
package com.ralsavex.check.base.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListUtil {
    /**
     * 按size把列表拆分为多个子列表
     */
    public static <T> List<List<T>> partition(List<T> items, int size) {
        // A null list gives an empty result.
        List<List<T>> lists = new ArrayList<>();
        if (items != null) {
            List<T> current = null;
            for (T element : items) {
                if (current == null) {
                    current = new ArrayList<>();
                    lists.add(current);
                }
                current.add(element);
                // A chunk closes when full, and a new one is made only when another element
                // arrives, so no empty chunk trails. Five items with size 2 give [a,b],[c,d],[e].
                // A size of zero or less puts each element in its own chunk.
                if (current.size() >= size) {
                    current = null;
                }
            }
        }
        return lists;
    }
}
