package com.ralsavex.base.page.lib.api;

import android.content.Context;
import android.view.View;

import com.ralsavex.base.page.lib.impl.BgAttacher;

/**
 * 处理Page之间切换上的Attach或者交互的View
 *
 */

public interface PageAttacher {

    /**
     * 创建用于显示附着Page内容的View
     *
     * @param context    上下文对象
     * @param pageAttach 附着Page内容
     * @return 返回Attacher
     */
    PageAttacher attach(Context context, View pageAttach);

    /**
     * 获取创建出来显示在Page存在时的View
     *
     * @return View对象
     */
    View getAttachedView();

    class Factory {
        /**
         * Always returns a new BgAttacher. Its getAttachedView returns null until attach has been
         * called.
         */
        public static PageAttacher create() {
            return new BgAttacher();
        }
    }
}
