package com.ralsavex.util.interf;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface StringUtils {

    boolean isEmpty(String s);

    /**
     * str must be non-null, while def may be null.
     */
    String defaultIfEmpty(@NonNull String str, @Nullable String def);

    boolean equalsIgnoreCase(String s1, String s2);
}
