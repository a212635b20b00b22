/*
 * Base class for the blocks of the publish page, each shown as one adapter item. handleArgs stores
 * an SHPublishDetailVo passed as the first argument and raises dataReady, which subclasses clear
 * after binding. postModifyEvent forwards typed edits to the IPublishEventManager set through
 * setEventManager.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment;

import android.content.Intent;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.SHPublishDetailVo;

/**
 * Description: 发布页fragment的base类，所有子fragment需要继承此类方便进行数据和点击事件回传
 */
public abstract class PublishChildFragment extends SectionNekoChild {
    /**
     * When false, getItemCount returns 0 and the block is not shown.
     */
    protected boolean itemVisible = true;
    protected View mView;
    protected SHPublishDetailVo publishDetail;
    protected IPublishEventManager eventManager;

    /**
     * Raised by handleArgs when new detail data arrives and cleared by the subclass bind, so views
     * are rewritten once per delivery.
     */
    protected boolean dataReady;

    public void setEventManager(IPublishEventManager manager) {
        this.eventManager = manager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);

        if (args != null && args.length > 0) {
            // Any other argument type leaves publishDetail and dataReady unchanged.
            if (args[0] instanceof SHPublishDetailVo) {
                publishDetail = (SHPublishDetailVo) args[0];
                dataReady = true;
            }
        }
    }


    @Override
    public int getItemCount() {
        if (itemVisible) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 回传事件方法
     */
    public void postModifyEvent(int type, Object value) {
        // Events are dropped if no manager has been set.
        if (eventManager != null) {
            eventManager.onModifyEvent(type, value);
        }
    }
}
