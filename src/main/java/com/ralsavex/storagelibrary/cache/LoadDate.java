/*
 * Loads a JSON data set and passes the stream to a subclass's parserJson. loadData first compares
 * the local and network data versions, which it reads through AppInfoStore, and skips parsing when
 * they agree. Otherwise it reads a cache file in the app's files directory, copying it from the
 * asset of the same name on first use, or it reads the asset directly. A shared-preferences flag
 * records whether the last parse failed. loadData reads mContext, mCacheFileName and the key
 * fields without checks, so subclasses set them beforehand.
 */
package com.ralsavex.storagelibrary.cache;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.login.db.AppInfoEntry;
import com.ralsavex.check.login.db.LoginDaoSession;
import com.ralsavex.storagelibrary.appinfo.AppInfoStore;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从assets或缓存文件读取json, 交给子类解析
 *
 */
@Keep
public abstract class LoadDate<T extends LoadDate> {

    protected String TAG = getClass().getSimpleName();

    //缓存文件的文件夹
    public static final String mCacheFileDir = AppUtils.getAppProvider().getApplicationContext().getFilesDir().getAbsolutePath();
    /**
     * Subfolder name that StaticConfigDataUtils passes to getExternalFilesDir for its own cache
     * file.
     */
    public static final String directoryName = "ZZCache";

    protected Context mContext;

    //缓存文件的文件名
    protected String mCacheFileName;
    //文件是否损坏
    protected String FILE_IS_DAMAGE;
    /**
     * AppInfoStore key whose value is the version of the data already loaded.
     */
    protected String DATA_VERSION_KEY_LOCAL;
    /**
     * AppInfoStore key whose value is the version delivered from the network.
     */
    protected String DATA_VERSION_KEY_NET;

    protected ILoadData mListener;

    protected LoginDaoSession daoSession;


    /**
     * A reload is needed when no local version is stored, or when a network version exists and
     * differs from it. Examples: local "3" and net "4" gives true; local "3" and net null gives
     * false; local null gives true whatever the net version is.
     */
    protected boolean mustLoadData() {
        String loadDateVersion = loadDateVersion();
        String loadNetDateVersion = loadNetDateVersion();

        return TextUtils.isEmpty(loadDateVersion) || (!TextUtils.isEmpty(loadNetDateVersion) && !loadDateVersion.equals(loadNetDateVersion));
    }


    public void loadData(ILoadData listener) {

        if (!mustLoadData()) {
            if (listener != null) {
                listener.loadComplete();
            }
            return;
        }

        // The listener is kept in a field so the finally block notifies it and then clears it.
        mListener = listener;
        //解析没有正常完成时记为文件损坏
        boolean isFileDamage = true;
        try {
            parseCacheData();
            isFileDamage = false;
        } catch (Exception e) {
            // The failed cache file is deleted, so the next load copies the asset again before
            // parsing.
            File cacheFile = new File(mCacheFileDir, mCacheFileName);
            if (cacheFile.exists()) {
                boolean delete = cacheFile.delete();
                Logger.d(cacheFile + " delete" + delete);
            }

            AppUtils.getLogger().info("database", e.toString());
            // The finally block still runs before this exception leaves, so the damage flag is
            // written and the listener is notified even on failure.
            throw new RuntimeException(e);
        } finally {
            Logger.d("set " + FILE_IS_DAMAGE + " " + isFileDamage);
            // needCacheFile returns true by default, so the flag is normally saved. A subclass
            // that turns caching off has any stale flag removed instead.
            if (needCacheFile(mCacheFileDir, mCacheFileName)) {
                AppUtils.getSharedPrefs().setBoolean(FILE_IS_DAMAGE, isFileDamage);
            } else {
                boolean isHas = AppUtils.getSharedPrefs().contains(FILE_IS_DAMAGE);
                if (isHas) {
                    AppUtils.getSharedPrefs().remove(FILE_IS_DAMAGE);
                }
            }
            if (mListener != null) {
                mListener.loadComplete();
                mListener = null;
            }
        }
    }

    private void parseCacheData() throws Exception {
        InputStream ins;
        // The cache path is used only when caching is enabled and external storage is mounted; in
        // every other case the asset is read.
        if (needCacheFile(mCacheFileDir, mCacheFileName) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File cacheFile = new File(mCacheFileDir, mCacheFileName);
            if (!cacheFile.exists()) {
                // On first use the asset is copied to the cache file, but this parse still reads
                // from the asset itself.
                copyAssetToCacheFile(cacheFile);
                ins = mContext.getAssets().open(mCacheFileName);
            } else {
                Boolean isFileDamage = AppUtils.getSharedPrefs().getBoolean(FILE_IS_DAMAGE, false);
                // Returning here skips parsing without throwing, so loadData stores the flag as
                // false. The next load will therefore read the cache file again.
                if (isFileDamage) {
                    return;
                } else {
                    ins = new FileInputStream(cacheFile);
                }
            }
        } else {
            ins = mContext.getAssets().open(mCacheFileName);
        }

        // Any exception from the subclass parser propagates to loadData's catch block.
        parserJson(ins);

    }


    /**
     * Hook for subclasses to turn the cache file off. The default only logs its arguments and
     * returns true.
     */
    protected boolean needCacheFile(String dir, String fileName) {
        Logger.d("dir = " + dir + " , fileName = " + fileName);
        return true;
    }


    /**
     * 从本地获取数据版本
     */
    @Nullable
    String loadDateVersion() {
        // Returns the stored local version value, or null when no entry exists for the key.
        AppInfoStore appInfoDaoUtil = AppInfoStore.getInstance();
        AppInfoEntry appInfo = appInfoDaoUtil.queryAppInfo(DATA_VERSION_KEY_LOCAL);
        if (appInfo != null) {
            return appInfo.getValue();
        }

        return null;
    }


    /**
     * 获取网络下发的数据版本
     */
    @Nullable
    private String loadNetDateVersion() {
        AppInfoStore appInfoDaoUtil = AppInfoStore.getInstance();
        AppInfoEntry appInfo = appInfoDaoUtil.queryAppInfo(DATA_VERSION_KEY_NET);
        if (appInfo != null) {
            return appInfo.getValue();
        }

        return null;
    }

    /**
     * 将assets中的缓存文件复制到指定文件
     */
    private boolean copyAssetToCacheFile(File cacheFile) throws IOException {

        // Copies the asset in 16 KB chunks. On a read or write error the partial file is deleted
        // and false is returned.
        boolean result = true;
        if (cacheFile == null) {
            return false;
        }

        // Creates an empty file when it is missing; returns false if it cannot be created.
        if (!cacheFile.exists() && !cacheFile.createNewFile()) {
            return false;
        }
        InputStream ins = mContext.getAssets().open(mCacheFileName);
        FileOutputStream fos = new FileOutputStream(cacheFile);

        if (ins != null) {
            byte buf[] = new byte[16 * 1024];
            int len;


            try {
                len = ins.read(buf);
                while (len != -1) {
                    fos.write(buf, 0, len);
                    len = ins.read(buf);
                }
                fos.flush();
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
                cacheFile.delete();
            } finally {
                AppUtils.getFileUtils().closeStream(ins);
                AppUtils.getFileUtils().closeStream(fos);
            }


        } else {
            result = false;
        }

        return result;

    }


    /**
     * Implemented by subclasses to read the JSON from the stream. Any exception they throw deletes
     * the cache file and is rethrown by loadData as a RuntimeException.
     */
    protected abstract void parserJson(InputStream ins) throws Exception;

}
