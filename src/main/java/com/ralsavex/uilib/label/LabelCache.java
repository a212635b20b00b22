/*
 * Keeps one LabelCache reachable through getInstance, held only weakly, so a collected instance is
 * rebuilt on the next call. Each construction fetches a DaoSession. loadLabel returns null for
 * every id and style, so callers of the label utilities always get a miss from it.
 */
package com.ralsavex.uilib.label;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

import com.ralsavex.storagelibrary.dao.DaoSession;
import com.ralsavex.storagelibrary.dao.DaoSessionUtil;
import com.ralsavex.storagelibrary.dao.LabInfo;

import java.lang.ref.WeakReference;

@Deprecated
public class LabelCache {
    private DaoSession daoSession;
    private static LruCache<String, LabInfo> cache = new LruCache<>(10);
    private static WeakReference<LabelCache> mWeakReference = new WeakReference<>(new LabelCache());

    /**
     * Synchronized so that two threads which both find the reference cleared do not each build and
     * publish a different instance.
     */
    public static synchronized LabelCache getInstance() {
        LabelCache labelCache = mWeakReference.get();
        if (labelCache == null) {
            labelCache = new LabelCache();
            mWeakReference = new WeakReference<>(labelCache);
        }
        return labelCache;
    }

    private LabelCache() {
        daoSession = DaoSessionUtil.getDaoSessionUtil();
    }

    @Nullable
    public LabInfo loadLabel(String labelId, String showStyle) {
        return null;
    }
}
