/*
 * Shared base for the edit page's section children. handleArgs takes a BegBuyEditDetailVo and sets
 * pendingBind, so the subclass's next onBindItemView copies the data into its views once.
 * notifyModified forwards edits to the IPublishEventManager set by the caller. The section counts
 * as one item, or none when hasItems is false.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit.fragment;

import android.content.Intent;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.modulecheckpublish.begbuy.edit.vo.BegBuyEditDetailVo;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;

public abstract class BegBuyEditBaseFragment extends SectionNekoChild {
    protected boolean hasItems = true;
    protected View mView;
    protected BegBuyEditDetailVo detailVo;
    protected boolean pendingBind;
    protected IPublishEventManager eventManager;

    public void setEventManager(IPublishEventManager eventManager) {
        this.eventManager = eventManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        if (args != null && args.length > 0 && args[0] instanceof BegBuyEditDetailVo) {
            detailVo = (BegBuyEditDetailVo) args[0];
            // Subclasses check and clear this flag in onBindItemView, so a later bind without new
            // args leaves their views as the user edited them.
            pendingBind = true;
        }
    }

    @Override
    public int getItemCount() {
        return hasItems ? 1 : 0;
    }

    /**
     * Edits are dropped without effect while no manager has been set.
     */
    public void notifyModified(int action, Object data) {
        if (eventManager != null) {
            eventManager.onModifyEvent(action, data);
        }
    }
}
