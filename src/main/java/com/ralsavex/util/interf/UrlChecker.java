/*
 * Declares JSON parsing by reflected Type, from a string or a Gson JsonReader, either directly or
 * through a callback. It also declares JSON output through a callback, clipboard copying, MD5 and
 * hex encoding, and text emptiness and equality checks that accept null.
 */
package com.ralsavex.util.interf;

import android.support.annotation.Nullable;

import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public interface UrlChecker {
    <T> T fromJson(String str, Type type);

    void toJson(Object obj, Callback<String> callback);

    /**
     * copyToClipboard, isEqual and isEmpty accept null strings, per their
     * annotations.
     */
    boolean copyToClipboard(@Nullable String text);

    String md5(String orig);

    String toHexString(byte[] data);

    boolean isEmptyOrNullText(CharSequence charSequence, boolean nullTextIsEmpty);

    boolean isEqual(@Nullable String a, @Nullable String b);

    boolean isEmpty(@Nullable String value, boolean ignoreSpaces);

    <T> T fromJson(JsonReader jsonReader, Type type);

    <T> void parseJson(String str, Type type, Callback<T> callback);
}
