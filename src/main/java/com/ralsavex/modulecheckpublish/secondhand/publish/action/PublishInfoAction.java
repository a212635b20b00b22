/*
 * Sends the second-hand flow to the publish info page, carrying infoId and spuId from the shared
 * publish data. Back press closes the activity that hosts the fragment.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.action;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.zzrouter.dispatch.Router;

public class PublishInfoAction extends PublishPresenter {
    @Override
    public void onPrimaryAction() {
        // A live activity is needed to navigate from; without one the tap does nothing.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        // With no shared publish data there are no ids to pass, so no jump is made.
        if (publishVo == null) {
            return;
        }
        Router.createJumpBus().setTradeLine("secondHand").setPageType("secondHandPublishInfo").setAction("jump")
                .putString("infoId", publishVo.getInfoId())
                .putString("spuId", publishVo.getSpuId())
                .navigate(activityRef.get());
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public boolean onBackPressed() {
        // Unlike the other actions, back press reaches the activity through the fragment, so with
        // no fragment nothing is finished.
        if (fragmentRef == null || fragmentRef.get() == null) {
            return false;
        }
        BaseFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
        // False is returned on every path, whether or not the activity was finished.
        return false;
    }
}
