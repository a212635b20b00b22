/*
 * Keeps small library settings in a private preferences file: an app version, a config version, an
 * enabled flag, arbitrary booleans and Base64-encoded serialized objects. init must run with a
 * context before getInstance, which otherwise logs an error and returns null. The two version
 * strings are mirrored in fields; setters update the field first and then write asynchronously,
 * and getAppVersion serves the field once it holds a value.
 */
package com.ralsavex.wormhole.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.ralsavex.wormhole.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

public class PrefsManager {

    private static volatile PrefsManager sInstance;

    private SharedPreferences preferences;

    /**
     * Null means not loaded yet; if nothing is stored the field stays null, so each getAppVersion
     * call reads the preferences again.
     */
    private String cachedAppVersion = null;
    private String cachedConfigVersion = null;

    private PrefsManager(Context context) {
        preferences = context.getSharedPreferences("wormhole", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (PrefsManager.class) {
                if (sInstance == null) {
                    sInstance = new PrefsManager(context);
                }
            }
        }
    }

    public static PrefsManager getInstance() {
        if (sInstance == null) {
            Logger.errorLog("SPManager was not initialize!");
        }
        return sInstance;
    }

    public String getAppVersion() {
        if (cachedAppVersion == null) {
            cachedAppVersion = preferences.getString("appVersion", null);
        }
        return cachedAppVersion;
    }

    public void setAppVersion(String appVersion) {
        cachedAppVersion = appVersion;
        // apply writes in the background; setting the field first lets getAppVersion see the new
        // value at once.
        preferences.edit().putString("appVersion", appVersion).apply();
    }

    public void setConfigVersion(String configVersion) {
        cachedConfigVersion = configVersion;
        preferences.edit().putString("configVersion", configVersion).apply();
    }

    public boolean isEnabled() {
        // Defaults to true when the flag has never been written.
        return preferences.getBoolean("enable", true);
    }

    public void setEnabled(boolean isEnable) {
        preferences.edit().putBoolean("enable", isEnable).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Reads the string under the key, decodes it from Base64 and deserializes one object with Java
     * serialization. Returns null for an empty key, a missing key, a stored null, or an IO, stream
     * or class-loading failure, whose stack trace is printed. The cast to T is unchecked, so a
     * stored object of another type fails only when the caller uses it.
     */
    public <T> T getObject(String key, Class<T> clz) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (preferences.contains(key)) {
            String sourceBase64 = preferences.getString(key, null);
            if (sourceBase64 == null) {
                return null;
            }
            byte[] sourceBytes = Base64.decode(sourceBase64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(sourceBytes);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                return (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed whether deserialization succeeded or not; a failure
                // while closing is only printed.
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
