/*
 * Bundles the three things a share menu needs: view configuration, a completion logger, and the
 * proxy that maps a share type to its share info. It has only getters and no constructor, so each
 * field stays null unless it is assigned from outside the shown accessors.
 */
package com.ralsavex.base.share.vo;

import com.ralsavex.base.share.component.ShareLogger;
import com.ralsavex.base.share.component.ShareViewConfig;
import com.ralsavex.base.share.proxy.ShareInfoProxy;

/**
 * 触发分享菜单的Vo
 */
public class ShareDialogVo {
    /**
     * 分享界面的配置参数
     */
    private ShareViewConfig shareParams;
    /**
     * 分享完成回调
     */
    private ShareLogger shareCallback;
    /**
     * 根据各种shareType获取对应得ShareInfo代理类
     */
    private ShareInfoProxy shareInfoProxy;

    public ShareViewConfig getShareParams() {
        return shareParams;
    }

    public ShareLogger getShareCallback() {
        return shareCallback;
    }

    public ShareInfoProxy getShareInfoProxy() {
        return shareInfoProxy;
    }
}
