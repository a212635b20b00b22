/*
 * Supplies the share dialog's layout and one view id per button; ShareDialog2 attaches its click
 * listener and routes clicks by comparing view ids against these getters.
 */
package com.ralsavex.base.share.component;

import android.view.View;

import com.ralsavex.base.share.dialog.ShareDialog2;

/**
 * 分享弹窗的布局与各按钮的View id
 */
public interface ShareViewConfig {
    int getLayoutId(); // dialog layout
    void bindViews(ShareDialog2 dialog, View root); // 获得dialog中View的引用

    int getWeixinZoneId();

    int getWeixinId();

    int getQZoneId();

    int getQqId();

    int getWeiboId();

    int getCopyLinkId();

    int getMoreCloseId();
}
