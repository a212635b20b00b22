/*
 * Implements KVStore by keeping every entry as a string in an in-memory map that mirrors one JSON
 * object file. open() loads the map lazily, every read and write calls it first, and each put or
 * remove rewrites the whole file at once. Longs and booleans are stored in their string form and
 * objects as Gson JSON. The typed getters parse them back and fall back to the default, or to
 * null, when a value is absent or cannot be parsed. Reads and writes go through synchronized
 * methods, so they run one at a time per instance.
 */
package com.ralsavex.check.base.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store kept in one JSON file (in the given folder, else the app's files folder); every
 * write is saved at once. Objects are kept as their JSON.
 */
public class FileCache implements KVStore {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final WeakReference<Context> contextRef;
    private final String fileName;
    private final String absolutePath;
    private final boolean debug;
    private final Gson gson = new Gson();
    /**
     * Null until open() runs and never null after it, even if loading failed, so a failed load
     * leaves an empty store and is not retried.
     */
    private Map<String, String> values;

    public FileCache(WeakReference<Context> contextRef, String fileName, String absolutePath, boolean debug) {
        this.contextRef = contextRef;
        this.fileName = TextUtils.isEmpty(fileName) ? "kvcache" : fileName;
        this.absolutePath = absolutePath;
        this.debug = debug;
        open();
    }

    /**
     * Loads the file if it has not been loaded yet.
     */
    public synchronized void open() {
        if (values != null) {
            return;
        }
        // The map exists before the file is read, so a missing or unreadable file still counts as
        // opened, and the next write replaces it with only the entries written since.
        values = new HashMap<>();
        File file = file();
        if (file == null || !file.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads the whole file into one buffer sized from its length. It loops because read()
            // may return fewer bytes than asked, and an early end of stream stops the loop so only
            // the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            Map<String, String> loaded = gson.fromJson(new String(data, 0, read, UTF_8),
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
            if (loaded != null) {
                values.putAll(loaded);
            }
        } catch (Exception e) {
            if (debug) {
                Logger.d("FileCache -> load %s failed: %s", fileName, e.getMessage());
            }
        } finally {
            close(in);
        }
    }

    private File file() {
        // A given folder wins over the app's files folder. With neither, for example when the
        // context is gone, file() returns null and both load and save are skipped.
        if (!TextUtils.isEmpty(absolutePath)) {
            return new File(absolutePath, fileName);
        }
        Context context = contextRef == null ? null : contextRef.get();
        return context == null ? null : new File(context.getFilesDir(), fileName);
    }

    private void save() {
        File file = file();
        if (file == null) {
            return;
        }
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Writes the whole map each time, replacing what the file held before.
            out = new FileOutputStream(file);
            out.write(gson.toJson(values).getBytes(UTF_8));
        } catch (IOException e) {
            if (debug) {
                Logger.d("FileCache -> save %s failed: %s", fileName, e.getMessage());
            }
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized KVStore put(String key, String value) {
        open();
        // A null value removes the key, which is how remove() and putObject(key, null) delete
        // entries.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        save();
        return this;
    }

    private synchronized String value(String key) {
        open();
        return values.get(key);
    }

    @Override
    public KVStore putString(String key, String value) {
        return put(key, value);
    }

    @Override
    public KVStore remove(String key) {
        return put(key, null);
    }

    @Override
    public <T> T getObject(String key, Class<T> clz) {
        String json = value(key);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clz);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public KVStore putObject(String key, Object obj) {
        return put(key, obj == null ? null : gson.toJson(obj));
    }

    @Override
    public KVStore putLong(String key, long value) {
        return put(key, String.valueOf(value));
    }

    @Override
    public long get(String key, long defaultValue) {
        String v = value(key);
        try {
            // A stored value that is not a number, such as "true", yields the default rather than
            // an exception.
            return v == null ? defaultValue : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String get(String key, String defaultValue) {
        String v = value(key);
        return v == null ? defaultValue : v;
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        String v = value(key);
        // Boolean.parseBoolean gives true only for "true" (case ignored), so a stored "1" reads as
        // false, not as the default.
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    @Override
    public KVStore putBoolean(String key, boolean value) {
        return put(key, String.valueOf(value));
    }
}
