/*
 * Sends the second-hand publish flow to the edit page. The primary action reads the shared publish
 * data from the PublishManager singleton and jumps there with its spuId and size. Back press
 * closes the hosting activity.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.action;

import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.zzrouter.dispatch.Router;

public class EditRouteAction extends PublishPresenter {
    @Override
    public void onPrimaryAction() {
        // The jump needs a live activity to navigate from, so a missing reference or an empty one
        // ends the call silently.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        // With no shared publish data there is no spuId or size to send, so no jump is made.
        if (publishVo == null) {
            return;
        }
        Router.createJumpBus().setTradeLine("secondHand")
                .setPageType("edit")
                .setAction("jump")
                .putString("spuId", publishVo.getSpuId())
                .putString("size", publishVo.getSize())
                .navigate(activityRef.get());
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public boolean onBackPressed() {
        if (activityRef == null || activityRef.get() == null) {
            return false;
        }
        // The activity is finished here, but false is still returned to the caller.
        activityRef.get().finish();
        return false;
    }
}
