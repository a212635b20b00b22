/*
 * Keeps one ModuleCacheStaticConfigVo for the process, behind an eagerly created singleton. Reads
 * try the in-memory copy first, then a JSON file in the ZZCache folder under the external files
 * directory, then the bundled asset. If all of these fail, a bare object is returned. Saving
 * replaces the in-memory copy and rewrites the file. Only directoryName is shared with LoadDate.
 */
package com.ralsavex.storagelibrary.cache;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

@Keep
@Deprecated
public class StaticConfigDataUtils {
    public static String DATA_VERSION_KEY_LOCAL = "STATICCONFIG_DATA_VERSION_KEY_LOCAL";
    public static String FILE_IS_DAMAGE = "STATICCONFIG_FILE_IS_DAMAGE";
    /**
     * A mutable static. Reassigning it changes both the cache file and the asset name that later
     * calls use.
     */
    public static String mCacheFileName = "staticconfig.json";
    private static StaticConfigDataUtils instance = new StaticConfigDataUtils();
    private ModuleCacheStaticConfigVo staticConfigVo;

    private StaticConfigDataUtils() {

    }

    public static StaticConfigDataUtils getInstance() {
        return instance;
    }

    /**
     * The in-memory copy is replaced before writing, so later reads return vo even when storage is
     * unmounted or the write fails; false is returned in those cases.
     */
    public boolean saveStaticConfigVo(ModuleCacheStaticConfigVo vo) {
        staticConfigVo = vo;
        Gson gson = new Gson();
        String json = gson.toJson(vo);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Context context = AppUtils.getAppProvider().getApplicationContext();
            File cacheFile = new File(context.getExternalFilesDir(LoadDate.directoryName), mCacheFileName);
            if (cacheFile.exists()) {
                // The old file is removed first, and the write is made with append set to false,
                // so the file holds only the new JSON.
                cacheFile.delete();
            }
            return AppUtils.getFileUtils().writeBytes(cacheFile, json.getBytes(), false);
        }
        return false;
    }

    /**
     * 依次从内存、缓存文件、assets获取静态配置
     */
    @NonNull
    public ModuleCacheStaticConfigVo getStaticConfigVo() {

        // Once any source gives a non-null object it is cached here, so later changes to the file
        // or asset are not seen.
        if (staticConfigVo != null) {
            return staticConfigVo;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                Context context = AppUtils.getAppProvider().getApplicationContext();
                File cacheFile = new File(context.getExternalFilesDir(LoadDate.directoryName), mCacheFileName);
                if (cacheFile.exists()) {
                    byte[] bytes = AppUtils.getFileUtils().readBytes(cacheFile);
                    // Decodes with the platform default charset, the same charset getBytes uses
                    // when the file is written.
                    String s = new String(bytes);
                    staticConfigVo = AppUtils.getToolUtils().fromJson(s, ModuleCacheStaticConfigVo.class);
                    if (staticConfigVo != null) {
                        return staticConfigVo;
                    }
                }
            } catch (Exception e) {
                // A read or parse error on the cache file falls through to the asset instead of
                // failing.
                e.printStackTrace();
            }
        }
        JsonReader jsonReader = null;
        try {
            InputStream ins = AppUtils.getAppProvider().getApplicationContext().getAssets().open(mCacheFileName);
            jsonReader = new JsonReader(new InputStreamReader(ins));
            Type type = new TypeToken<ModuleCacheStaticConfigVo>() {
            }.getType();

            staticConfigVo = AppUtils.getToolUtils().fromJson(jsonReader, type);
            // When the asset parses to null, for example because it is empty, a fresh object is
            // returned and nothing is cached, so the next call tries every source again.
            if (staticConfigVo == null) {
                return new ModuleCacheStaticConfigVo();
            }
            return staticConfigVo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the JsonReader also closes the InputStreamReader and the asset stream
                // beneath it.
                if (jsonReader != null)
                    jsonReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached when the asset is missing or cannot be parsed. The empty object is not cached.
        return new ModuleCacheStaticConfigVo();
    }
}
