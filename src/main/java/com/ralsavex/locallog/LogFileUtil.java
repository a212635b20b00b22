/*
 * Static helpers. The network checks read the active network from the ConnectivityManager of
 * LogManager's context. The file helpers delete a single file or a whole directory tree, and they
 * log or print failures rather than throwing.
 */
package com.ralsavex.locallog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.dortefen.ralsavex.lib.log.core.Logger;

import java.io.File;

class LogFileUtil {
    private static final Gson gson = new Gson();

    /**
     * Returns false when there is no context, when the lookup throws, or when no network is
     * active.
     */
    public static boolean isNetworkAvailable() {
        Context context = LogManager.getInstance().getContext();
        if (context == null)
            return false;

        NetworkInfo info = null;
        try {
            ConnectivityManager mgr = (ConnectivityManager) LogManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            info = mgr.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info != null && info.isAvailable();
    }

    /**
     * Looks only at the active network's type, so it returns true whenever that network is Wi-Fi.
     * It returns false in the same cases as isNetworkAvailable.
     */
    public static boolean isWifiConnected() {

        Context context = LogManager.getInstance().getContext();
        if (context == null)
            return false;

        NetworkInfo info = null;
        try {
            ConnectivityManager mgr = (ConnectivityManager) LogManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            info = mgr.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info != null && ConnectivityManager.TYPE_WIFI == info.getType();

    }

    /**
     * Deletes regular files only. For a directory, a missing file or null it returns false and
     * touches nothing.
     */
    static boolean deleteFile(File file) {
        Logger.debug("locallog -> deleteFile.file = " + file);
        try {
            if (file != null && file.isFile() && file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            Logger.error("locallog -> deleteFile error:", e);
        }
        return false;
    }

    /**
     * 递归删除文件夹
     */
    static void clearDirectory(File file) {
        // Removes the directory itself as well as its contents. Each child directory is cleared
        // and then removed by its own recursive call, and plain files are deleted directly. An
        // already empty directory is deleted at once.
        try {
            if (file == null) {
                return;
            }
            if (file.exists()) {
                if (file.isDirectory()) {
                    String[] files = file.list();
                    if (files != null && files.length > 0) {
                        File[] children = file.listFiles();
                        int len = file.listFiles().length;
                        //遍历file数组
                        for (int i = 0; i < len; i++) {
                            //判断当前文件是文件还是文件夹
                            if (children[i].isDirectory()) {
                                //递归
                                clearDirectory(children[i]);
                            } else {
                                //删除文件
                                children[i].delete();
                            }
                        }
                    } else {
                        file.delete();
                    }

                    //防止文件夹删除失败，要确保文件夹已经被清空
                    if (file.listFiles() != null && file.listFiles().length == 0) {
                        //删除空文件夹和文件夹列表长度为0时
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
