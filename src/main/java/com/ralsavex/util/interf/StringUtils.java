package com.ralsavex.util.interf;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface StringUtils {

    boolean isWebUrl(String s);

    /**
     * str must be non-null, while def may be null.
     */
    String appendQuery(@NonNull String str, @Nullable String def);

    boolean matchesHost(String s1, String s2);
}
