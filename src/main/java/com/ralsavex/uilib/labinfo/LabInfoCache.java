/*
 * Provides a static helper that converts a label width into the pixel size of half that width.
 */
package com.ralsavex.uilib.labinfo;

import android.util.LruCache;

import com.dortefen.ralsavex.dao.LabInfo;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;

/**
 * 角标缓存
 * <p>
 * 使用lru策略
 */
public class LabInfoCache extends com.dortefen.ralsavex.greendao.BaseDao {
    private static LruCache<String, LabInfo> cache = new LruCache<>(15);
    private static WeakReference<LabInfoCache> mWeakReference = new WeakReference<LabInfoCache>(null);

    /**
     * 获取标签显示的宽度
     * @param labWidth 标签的宽度
     * @return 标签宽度的一半换算后的像素值
     */
    public static int scaledHalfWidth(int labWidth) {
        // The halving is integer division done before the dp conversion, so a width of 31 becomes
        // dp2px(15), not 15.5 dp.
        return AppUtils.getDimensionProvider().dp2px(labWidth / 2);
    }
}
