/*
 * Base for each section of the buy-request publish page. A section receives the shared
 * BegBuyPublishDetailVo through handleArgs, which also raises dataReady; subclasses are expected
 * to consume that flag on their next bind. Sections report user edits upward through notifyModify
 * to the publish event manager set on them.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.fragment;

import android.content.Intent;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.BegBuyPublishDetailVo;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;

/**
 * 求购基础模块
 * 管理detailVo
 */
public abstract class BegBuyBaseFragment extends SectionNekoChild {
    protected View mView;
    protected boolean itemVisible = true;
    protected BegBuyPublishDetailVo detailVo;
    protected boolean dataReady;

    /**
     * Receives every notifyModify call; it stays null until setPublishEventManager is called.
     */
    protected IPublishEventManager publishEventManager;

    public void setPublishEventManager(IPublishEventManager eventManager) {
        this.publishEventManager = eventManager;
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // Only a BegBuyPublishDetailVo in the first argument is taken; other arguments leave
        // detailVo and dataReady as they were.
        if (args != null && args.length > 0 && args[0] instanceof BegBuyPublishDetailVo) {
            detailVo = (BegBuyPublishDetailVo) args[0];
            dataReady = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getItemCount() {
        // A section renders exactly one row while visible and none once itemVisible is false.
        return itemVisible ? 1 : 0;
    }

    public void notifyModify(int type, Object param) {
        // Events raised before a manager is set are silently dropped.
        if (publishEventManager != null) {
            publishEventManager.onModifyEvent(type, param);
        }
    }
}
