/*
 * Presenter for the publish info step. The primary action routes to the second-hand publish info
 * page with the SPU id and size from PublishManager's current record, and back closes the host
 * activity. Every action needs the activity held in activityRef to still be alive.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.action;

import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Opens the same info page as PublishExitAction, but back always finishes without asking.
 */
public class CategoryPublishInfoAction extends PublishPresenter {
    @Override
    public void onPrimaryAction() {
        // Both the reference and its target are checked because the activity may already be gone
        // when the action fires; then nothing happens.
        if(activityRef != null && activityRef.get() != null) {
            SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();

            // With no current publish record there is nothing to pass on, so no page opens.
            if(publishVo != null){
                Router.createJumpBus().setTradeLine("secondHand").setPageType("secondHandPublishInfo").setAction("jump")
                        .putString("spuId",publishVo.getSpuId())
                        .putString("size",publishVo.getSize())
                        .navigate(activityRef.get());
            }
        }
    }

    /**
     * Returns false, so back is never consumed here.
     */
    @Override
    public boolean onBackPressed() {
        if(activityRef != null && activityRef.get() != null) {
            // Finishing here while not consuming back leaves the caller free to run its own back
            // handling too.
            activityRef.get().finish();
        }
        return false;
    }

    @Override
    public void onSecondaryAction() {

    }
}
