/*
 * Declares a key-value store of long, string and boolean settings, with removal, bulk delete, a
 * total size query and an explicit commit. remove returns the store itself, so calls can be
 * chained.
 */
package com.ralsavex.util.interf;

public interface PreferenceStore {

    PreferenceStore remove(String key);

    boolean contains(String key);

    void deleteAll();

    double getTotalSize();

    void setLong(String key, Long value);

    void commit();

    long getLong(String key, long defaultValue);

    String getString(String key, String def);

    boolean getBoolean(String key, boolean defaultBoolean);

    void setBoolean(String key, boolean value);

    void setString(String key, String s);
}
