/*
 * Static table from URL to string; lookup returns null for any URL without an entry.
 */
package com.ralsavex.lookup;

import android.support.annotation.NonNull;

import java.util.HashMap;

public class ResourceLookup {
    private static final HashMap<String, String> entries = new HashMap<>();

    public static String lookup(@NonNull String url) {
        return entries.get(url);
    }
}
