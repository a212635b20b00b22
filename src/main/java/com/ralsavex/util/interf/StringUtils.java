package com.ralsavex.util.interf;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface StringUtils {

    boolean isWebUrl(String s);

    /**
     * url must be non-null, while query may be null.
     */
    String appendQuery(@NonNull String url, @Nullable String query);

    boolean matchesHost(String url, String host);
}
