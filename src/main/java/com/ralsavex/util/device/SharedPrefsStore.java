/*
 * Wraps one Android SharedPreferences file chosen by the constructor flag: true selects
 * ralsavex.shareInfo, false the same name with .notdelete appended. The file and a single Editor
 * are fetched lazily and then reused, and every setter, remove and deleteAll applies its change at
 * once.
 */
package com.ralsavex.util.device;

import android.content.SharedPreferences;

import com.ralsavex.util.AppContextManager;

final class SharedPrefsStore implements com.ralsavex.util.interf.PreferenceStore {
    SharedPrefsStore(boolean deleteWhenLogout) {
        this.deleteWhenLogout = deleteWhenLogout;
    }

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private final String defaultPrefsName = "ralsavex.shareInfo";
    private final String keepPrefsName = defaultPrefsName + ".notdelete";
    /**
     * 0 is Context.MODE_PRIVATE.
     */
    private final int prefsMode = 0;
    private final boolean deleteWhenLogout;

    /**
     * Resolved on first access through AppContextManager's application, so the application must be
     * available before the first read or write, not at construction.
     */
    private synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            if (deleteWhenLogout) {
                prefs = AppContextManager.getInstance().getApplication().getSharedPreferences(defaultPrefsName, prefsMode);
            } else {
                prefs = AppContextManager.getInstance().getApplication().getSharedPreferences(keepPrefsName, prefsMode);
            }
        }
        return prefs;
    }

    private synchronized SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    @Override
    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    @Override
    public void setString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    @Override
    public long getLong(String key, long defaltValue) {
        return getPrefs().getLong(key, defaltValue);
    }

    @Override
    public void setLong(String key, Long value) {
        // A null value throws NullPointerException when it is unboxed.
        getEditor().putLong(key, value).apply();

    }

    @Override
    public boolean contains(String key) {
        return getPrefs().contains(key);
    }

    /**
     * Clears only this store's file; the other PreferenceStore keeps its entries.
     */
    @Override
    public void deleteAll() {
        getEditor().clear().apply();
    }

    /**
     * Counts the stored entries and returns that count as a double; it is not a byte size.
     */
    @Override
    public double getTotalSize() {
        return getPrefs().getAll().size();
    }

    @Override
    public com.ralsavex.util.interf.PreferenceStore remove(String key) {
        getEditor().remove(key).apply();
        return this;
    }

    /**
     * apply writes asynchronously, so this does not block on disk; dropping the editor makes the
     * next write fetch a fresh one from getPrefs.
     */
    @Override
    public synchronized void commit() {
        getEditor().apply();
        editor = null;
    }
}
