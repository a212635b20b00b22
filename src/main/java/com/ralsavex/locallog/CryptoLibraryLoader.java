/*
 * Supplies native library loading for the crypto library through its NativeCryptoLibrary hook.
 * ensureCryptoLoaded makes one attempt, per loader instance, to load each name in LIBS in list
 * order, and it keeps either the success or the thrown failure. Each library is loaded from a
 * cryptolib folder under the app files directory. It is copied there from the APK assets the first
 * time it is needed. Later calls reuse the stored result, so one failure makes every later call
 * throw.
 */
package com.ralsavex.locallog;

import android.annotation.SuppressLint;
import android.content.Context;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.util.NativeCryptoLibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Loads the native crypto libraries, copying them from assets into the private files directory first
 */
public class CryptoLibraryLoader implements NativeCryptoLibrary {

    // 按列表顺序依次加载
    private static final ArrayList<String> LIBS = new ArrayList<String>() {{
        add("libconceal.so");
        add("libencryptlogv4.so");
    }};

    /**
     * Stays true until the first attempt finishes; after that loadLibraries only returns the
     * stored mLibrariesLoaded.
     */
    private boolean mLoadLibraries = true;
    private boolean mLibrariesLoaded = false;

    /**
     * Holds the throwable from the failed attempt, which becomes the cause of each
     * CryptoInitializationException; it stays null after success.
     */
    private volatile Throwable loadFailure = null;

    private Context mAppContext;

    public CryptoLibraryLoader(Context appCtx) {
        mAppContext = appCtx;
    }

    @Override
    public synchronized void ensureCryptoLoaded() throws CryptoInitializationException {

        if (!loadLibraries()){
            throw new CryptoInitializationException(loadFailure);
        }

    }

    private synchronized boolean loadLibraries() {
        if (!mLoadLibraries) {
            return mLibrariesLoaded;
        }

        try {
            for (String lib : LIBS) {
                loadLibraryFile(lib);
            }
            // Set only when every library loaded; if the second fails, the first stays loaded in
            // the process but the result is false.
            mLibrariesLoaded = true;
        } catch (Throwable t) {
            loadFailure = t;
            mLibrariesLoaded = false;
        }

        // Cleared whether the attempt passed or failed, so a failed attempt is never repeated.
        mLoadLibraries = false;

        return mLibrariesLoaded;
    }

    // 从assets复制so文件到私有目录cryptolib后再加载，已存在则直接加载
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public synchronized void loadLibraryFile(String lib) throws IOException {
        //先找到私有安装包下文件
        File cryptoDir = new File(
                mAppContext.getFilesDir().getAbsolutePath()
                        + File.separator + "cryptolib"
        );

        if (!cryptoDir.exists()) {
            cryptoDir.mkdir();
        }


        File soFile = new File(cryptoDir, lib);
        // An existing copy is loaded as it is, with no comparison against the asset.
        if (soFile.exists()) {
            System.load(soFile.getAbsolutePath());
            return;
        }

        InputStream is = null;
        FileOutputStream fop = null;
        try {
            //生成so文件
            is = mAppContext.getAssets().open(lib);

            fop = new FileOutputStream(soFile);
            byte[] buffer = new byte[1024];
            int read = -1;
            while ((read = is.read(buffer)) != -1) {
                fop.write(buffer, 0, read);
            }

            fop.flush();
            // The streams are closed before System.load so the copied file is complete on disk;
            // the second close in finally is caught and ignored.
            is.close();
            fop.close();
            System.load(soFile.getAbsolutePath());
        } catch (IOException e) {
            // Removes a partly written copy so the exists branch cannot load a truncated library
            // on the next call.
            soFile.delete();
            throw new IOException(e);
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException e) {

            }

            if (fop != null) try {
                fop.close();
            } catch (IOException e) {

            }
        }

    }
}
