/*
 * Keeps a shared set of method paths that other code can test with hasMethodPath, drawn from a
 * database table and the built-in list in BuiltInConfig. initConfig copies the bundled
 * whconfig.json into the app's private "wormhole" directory on first launch, on a version change
 * or in a debug build. It then streams the file with JsonReader and writes its entries to the
 * database in one transaction. reloadMethodMap rebuilds the map from the stored rows plus the
 * built-in records, and applyConfig runs an already-built ConfigFile through the same checks and
 * database write. initConfig must run before loadConfigFile, because configFile is only assigned
 * there.
 */
package com.ralsavex.wormhole.cache;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.ralsavex.wormhole.BuiltInConfig;
import com.ralsavex.wormhole.WormholeSettings;
import com.ralsavex.wormhole.log.Logger;
import com.ralsavex.wormhole.model.ConfigEntry;
import com.ralsavex.wormhole.model.ConfigFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置文件管理，加载，更新
 */
public class ConfigManager {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ConfigManager instance = null;

    /**
     * Assigned only by initConfig; while it is null, loadConfigFile returns false.
     */
    private File configFile;
    /**
     * Keyed by String.hashCode of each path, so two paths with the same hash keep only the one put
     * last.
     */
    private Map<Integer, String> methodMap;

    private ConfigManager() {
        methodMap = new HashMap<>();
    }

    public static ConfigManager getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads from both constructing one.
        if (null == instance) {
            synchronized (ConfigManager.class) {
                if (null == instance) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化配置文件
     */
    public void initConfig(Context context) {
        File workDir = context.getDir("wormhole", Context.MODE_PRIVATE);
        configFile = new File(workDir, "whconfig.json");

        String currVersionName = null;
        PrefsManager prefsManager = PrefsManager.getInstance();
        if (prefsManager != null) {
            currVersionName = prefsManager.getAppVersion();
        }
        // A null stored version (first launch), a different version or a DEBUG build triggers the
        // copy; e.g. stored "1.2" with VERSION_NAME "1.3" reloads the asset.
        if (currVersionName == null || !currVersionName.equals(WormholeSettings.VERSION_NAME)
                || WormholeSettings.DEBUG) {
            //若apk的版本更新了，从assets目录读取一份最新的配置文件
            Logger.debugLog("app upgrade，load config file from assets");
            if (copyDefaultConfigFromAssets(context)) {
                // validate is false, so the bundled file's appVersion is not compared, but a
                // non-empty configVersion and platform 15 are still required.
                loadConfigFile(false);
            }
        }

        // Runs even when the copy or parse failed, so rows saved by an earlier run and the
        // built-in records still fill the map.
        reloadMethodMap();

    }

    /**
     * 更新methodMap对象
     */
    public void reloadMethodMap() {
        // Clearing first means paths no longer in the database drop out of the map.
        methodMap.clear();

        List<String> methodPathsFromDb = null;
        if (DbManager.peekInstance() != null) {
            methodPathsFromDb = DbManager.peekInstance().getAllMethodPaths();
        }
        if (methodPathsFromDb != null && !methodPathsFromDb.isEmpty()) {
            for (String methodPath : methodPathsFromDb) {
                methodMap.put(methodPath.hashCode(), methodPath);
                Logger.debugLog("MethodPath->" + methodPath);
            }
        }

        // Built-in records are put after the database rows, so on a shared hash key the built-in
        // path is the one kept.
        List<ConfigEntry> inners = BuiltInConfig.getRecords();
        for (ConfigEntry entry: inners) {
            methodMap.put(entry.getMethodPath().hashCode(), entry.getMethodPath());
        }

        Logger.debugLog("ConfigMap is updated ");
    }

    /**
     * 记录表中是否包含该Method
     */
    public boolean hasMethodPath(String methodStr) {
        // containsValue scans every value, so the hash keys do not speed up this lookup; an
        // unknown or null string gives false.
        return methodMap.containsValue(methodStr);
    }

    /**
     * 从assets拷贝whconfig.json到work目录下
     */
    private boolean copyDefaultConfigFromAssets(Context context) {
        InputStream is = null;
        FileOutputStream os = null;
        boolean result = true;
        try {
            // The old file is removed before the asset is opened; if opening fails, no working
            // file remains and a later loadConfigFile returns false.
            if (configFile.exists()) {
                configFile.delete();
            }
            is = context.getAssets().open("whconfig.json");
            os = new FileOutputStream(configFile);
            int size = 0;
            byte[] bytes = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            while ((size = is.read(bytes)) != -1)
                os.write(bytes, 0, size);
            os.flush();
        } catch (IOException e) {
            // A false result makes initConfig skip loadConfigFile.
            result = false;
            Logger.debugLog("retrieve config file from assets failed");
            Logger.debugLog(e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return result;
    }

    /***
     * 根据config中elems更新数据库
     */
    public void applyConfig(ConfigFile configObj) {
        // Unlike loadConfigFile with validate false, this path always requires appVersion to equal
        // the running version.
        if (null == configObj || TextUtils.isEmpty(configObj.getConfigVersion())
                || configObj.getPlatform() != 15
                || !isVersionMatch(configObj.getAppVersion())) {
            Logger.debugLog("config file is not match");
            return;
        }
        List<ConfigEntry> elems = configObj.getElems();
        if (elems == null || elems.isEmpty()) {
            Logger.debugLog("config is empty!");
            return;
        }
        // The map and the stored versions change only after the transaction commits; a failed save
        // leaves both as they were.
        if (saveToDatabase(elems)) {
            reloadMethodMap();
            PrefsManager prefsManager = PrefsManager.getInstance();
            if (prefsManager != null) {
                prefsManager.setAppVersion(WormholeSettings.VERSION_NAME);
                // Stores the file's own configVersion, whereas loadConfigFile stores VERSION_NAME
                // followed by "_0".
                prefsManager.setConfigVersion(configObj.getConfigVersion());
            }
        }
    }

    /**
     * 从工作目录加载配置文件
     *
     * @param validate 是否校验
     */
    public boolean loadConfigFile(boolean validate) {
        if (null == configFile || !configFile.exists() || !configFile.isFile()) {
            Logger.debugLog("parse config file failed!");
            return false;
        }

        boolean result = false;
        JsonReader reader = null;

        // The -1 default makes a file without a "platform" field fail the platform check.
        int platform = -1;
        String appVersion = null;
        String configVersion = null;

        try {
            reader = new JsonReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8"));
            reader.beginObject();
            while (reader.hasNext()) {
                String fieldName = reader.nextName();

                if (fieldName.equals("configVersion")) {
                    configVersion = reader.nextString();
                } else if (fieldName.equals("platform")) {
                    platform = reader.nextInt();
                } else if (fieldName.equals("appVersion")) {
                    appVersion = reader.nextString();
                } else if (fieldName.equals("elems")) {
                    // The header is checked only when "elems" is reached, so its fields must come
                    // before "elems"; if "platform" followed "elems", platform would still be -1
                    // and the file would be rejected.
                    if (TextUtils.isEmpty(configVersion) || platform != 15
                            || (validate && !isVersionMatch(appVersion))) {
                        Logger.debugLog("config file is not match");
                        // The break leaves the "elems" value unread, so endObject throws
                        // IllegalStateException, caught below, and result stays false.
                        break;
                    }
                    result = parseElems(reader);
                } else {
                    // Any other top-level field ends parsing the same way.
                    Logger.debugLog("field is not exist");
                    break;
                }
            }
            reader.endObject();
        } catch (IOException ex) {
            Logger.debugLog(ex.getMessage());
        } catch (IllegalStateException ex) {
            Logger.debugLog(ex.getMessage());
        } catch (Exception ex) {
            Logger.debugLog(ex.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // result is true once parseElems has saved, and stays true even if a later field or
        // endObject throws; e.g. version "1.3" is stored with config version "1.3_0".
        if (result) {
            PrefsManager.getInstance().setAppVersion(WormholeSettings.VERSION_NAME);
            PrefsManager.getInstance().setConfigVersion(WormholeSettings.VERSION_NAME + "_0");
        }

        return result;
    }

    /**
     * All or nothing: a failed entry or an empty array returns false before saveToDatabase, so the
     * table keeps its old rows.
     */
    private boolean parseElems(JsonReader reader) {
        List<ConfigEntry> list = new ArrayList<ConfigEntry>();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                ConfigEntry action = parseEntry(reader);
                if (null == action) {
                    Logger.debugLog("parse config element failed!");
                    return false;
                }
                list.add(action);
            }
            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (list.isEmpty()) {
            Logger.debugLog("config is empty!");
            return false;
        }
        return saveToDatabase(list);
    }


    /**
     * Missing keys leave fields null; an unknown key leaves its value unread, so the next nextName
     * throws IllegalStateException, which is not caught here and reaches loadConfigFile.
     */
    private ConfigEntry parseEntry(JsonReader reader) {
        ConfigEntry entry = new ConfigEntry();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String fieldName = reader.nextName();
                if (fieldName.equals("desc")) {
                    entry.setDescription(reader.nextString());
                } else if (fieldName.equals("mp")) {
                    entry.setMethodPath(reader.nextString());
                } else if (fieldName.equals("pt")) {
                    entry.setPathType(reader.nextString());
                } else if (fieldName.equals("at")) {
                    entry.setAttrType(reader.nextString());
                }
            }
            reader.endObject();
        } catch (IOException ex) {
            entry = null;
            Logger.debugLog(ex.getMessage());
        }
        return entry;
    }

    private boolean saveToDatabase(List<ConfigEntry> entries) {
        // Saves made through this method are serialized by locking DbManager.class.
        synchronized (DbManager.class) {
            final DbManager manager = DbManager.peekInstance();
            if (null != manager) {
                SQLiteDatabase db = null;
                final DbManager.WormholeOpenHelper helper = manager.getHelper();
                try {
                    db = helper.getWritableDatabase();
                    db.beginTransaction();
                    // The clear is inside the transaction, so a rollback restores the old rows
                    // too.
                    helper.clearTable(db);
                    for (ConfigEntry record : entries) {
                        long res = manager.insertAction(db, record);
                        // Returning before setTransactionSuccessful lets endTransaction in finally
                        // roll back both the clear and any inserts.
                        if (res == -1) {
                            Logger.debugLog("insert into db failed!");
                            return false;
                        }
                    }
                    db.setTransactionSuccessful();
                    return true;
                } catch (SQLException sex) {
                    Logger.debugLog(sex.getMessage());
                    return false;
                } catch (IllegalStateException ex) {
                    Logger.debugLog(ex.getMessage());
                    return false;
                } catch (Exception ex) {
                    Logger.debugLog(ex.getMessage());
                    return false;
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
        // With no DbManager instance nothing is written and false is returned.
        return false;
    }

    /**
     * 配置中的app版本号是否与当前版本一致
     */
    private boolean isVersionMatch(String version) {
        // Exact string match; e.g. "1.3" does not match "1.3.0", and null never matches.
        return version != null && version.equals(WormholeSettings.VERSION_NAME);
    }

}
