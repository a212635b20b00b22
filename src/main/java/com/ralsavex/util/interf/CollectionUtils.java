/*
 * Declares helpers over lists, arrays and collections: emptiness and size checks, element access
 * by index, splitting strings into lists, joining, sorting, item removal and hex encoding of
 * bytes. Only signatures are fixed here, so what each does on null, empty or out-of-range input is
 * up to the implementing class.
 */
package com.ralsavex.util.interf;

import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public interface CollectionUtils {

    <T> boolean isEmpty(List<T> list);

    <T> boolean isEmpty(T[] array);

    boolean isEmptyCollection(Collection list);

    int getSize(@Nullable Collection collection);

    <V> int getLength(V[] objects);

    boolean contentEquals(Collection collection, Collection c);

    String toHexString(byte[] data);

    <V> V getItem(List<V> list, int pos);

    <V> V getItem(V[] list, int pos);

    List<String> splitToList(String data, String delim);

    /**
     * Annotated to allow a null result, unlike splitToList above.
     */
    @Nullable
    List<String> splitOrNull(String s, String delim);

    <T> String join(@Nullable Collection<T> c, @Nullable String delimiter);

    <T> void sort(List<T> list, Comparator<T> comparator);

    void removeItem(List list, int position);
}
