/*
 * Shared base for the match page sections. It stores the detail object handed in through
 * handleArgs, flags it as ready for a one-time bind, and passes user edits to an
 * IPublishEventManager as numbered modify events. Each section shows one item, or none when
 * itemVisible is false.
 */
package com.ralsavex.modulecheckpublish.begbuy.match.fragment;

import android.content.Intent;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.modulecheckpublish.begbuy.match.vo.BegBuyMatchDetailVo;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;

public abstract class BegBuyMatchBaseFragment extends SectionNekoChild {
    protected BegBuyMatchDetailVo matchDetailVo;
    protected View mView;
    protected boolean dataReady;

    protected IPublishEventManager eventManager;
    protected boolean itemVisible = true;

    @Override
    public void handleArgs(Object... objects) {
        super.handleArgs(objects);
        // Only a BegBuyMatchDetailVo in the first position is accepted. Any other arguments leave
        // the previous data and dataReady unchanged.
        if (objects != null && objects.length > 0 && objects[0] instanceof BegBuyMatchDetailVo) {
            matchDetailVo = (BegBuyMatchDetailVo) objects[0];
            dataReady = true;
        }
    }

    public void setEventManager(IPublishEventManager eventManager) {
        this.eventManager = eventManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getItemCount() {
        // One item while visible and zero otherwise, which hides the section without removing it.
        return itemVisible ? 1 : 0;
    }

    public void dispatchModifyEvent(int type, Object data) {
        // Without a manager the edit is dropped, so setEventManager must be called before any user
        // input.
        if (eventManager != null) {
            eventManager.onModifyEvent(type, data);
        }
    }
}
