/*
 * Holds the shared state of one edit-page section. handleArgs keeps an EditDetailVo passed as the
 * first argument and sets dataPending so the subclass's next bind applies it. getItemCount shows
 * one item or none, based on hasItems. notifyModify forwards a type code and value to the publish
 * manager when one has been set.
 */
package com.ralsavex.check.bussiness.edit.fragment;

import android.content.Intent;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.bussiness.edit.vo.EditDetailVo;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;

public abstract class EditBaseFragment extends SectionNekoChild {
    protected View mView;
    protected EditDetailVo detailVo;
    protected boolean hasItems = true;
    protected boolean dataPending;
    protected IPublishEventManager publishManager;

    public EditBaseFragment() {
    }

    public void setPublishManager(IPublishEventManager publishManager) {
        this.publishManager = publishManager;
    }

    @Override public void handleArgs(Object... args) {
        super.handleArgs(args);
        if (args != null && args.length > 0 && args[0] instanceof EditDetailVo) {
            detailVo = (EditDetailVo) args[0];
            dataPending = true;
        }
    }

    @Override public int getItemCount() {
        return hasItems ? 1 : 0;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Does nothing until setPublishManager has supplied a manager, so events sent before that are
     * lost.
     */
    public void notifyModify(int type, Object value) {
        if (publishManager != null) {
            publishManager.onModifyEvent(type, value);
        }
    }
}
