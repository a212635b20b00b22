/*
 * Guards leaving the second-hand publish flow. On back press, each of four edited parts of the
 * shared publish data is compared with its saved copy as JSON text. If any part differs, a
 * two-button dialog asks for confirmation before finishing. The PublishManager singleton holds
 * both the live objects and their copies, and both are read at the moment of the press. The
 * primary action instead jumps to the state page with spuId and size and needInitChain set to
 * false.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.action;

import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.vo.SHInfoPageVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

public class ExitConfirmAction extends PublishPresenter {
    @Override
    public void onPrimaryAction() {
        // Navigation needs a live activity; without one the tap does nothing.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        if (publishVo == null) {
            return;
        }
        Router.createJumpBus()
                .setTradeLine("secondHand")
                .setPageType("state")
                .setAction("jump")
                .putString("spuId", publishVo.getSpuId())
                .putString("size", publishVo.getSize())
                .putBoolean("needInitChain", false)
                .navigate(activityRef.get());
    }

    @Override
    public boolean onBackPressed() {
        SHPublishVo vo = PublishManager.getInstance().getPublishVo();
        // Without publish data there is nothing to compare, so back press is reported as not
        // handled and nothing is finished.
        if (vo == null) {
            return false;
        }
        // Each part is turned into JSON so that field-by-field equality becomes a plain string
        // comparison, without relying on equals in the value classes.
        String newState = AppUtils.getJsonUtil().toJson(vo.getShStateVo());
        String oldState = AppUtils.getJsonUtil().toJson(vo.getShStateVoCopy());
        // The info page is cloned through a JSON round trip, so clearing a field below changes
        // only the clone and leaves the live object untouched.
        SHInfoPageVo newInfoPage = AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(vo.getShInfoPageVo()), SHInfoPageVo.class);
        if (newInfoPage != null) {
            List<SpuModelListVo> mdList = newInfoPage.getSpuModelList();
            // Clearing remoteUrlName on every model in the clone keeps that field out of the
            // comparison, so a difference only in that field does not count as an edit.
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(mdList); i++) {
                SpuModelListVo md = AppUtils.getCollectionUtils().getItem(mdList, i);
                if (md != null) {
                    md.setRemoteUrlName(null); //比较前清除该字段
                }
            }
        }
        String currentInfoPage = AppUtils.getJsonUtil().toJson(newInfoPage);
        String oriInfoPage = AppUtils.getJsonUtil().toJson(vo.getShInfoPageVoCopy());
        String newDetailJson = AppUtils.getJsonUtil().toJson(vo.getPublishDetailVo());
        String oldDetailJson = AppUtils.getJsonUtil().toJson(vo.getPublishDetailVoCopy());
        String newBasicInfoJson = AppUtils.getJsonUtil().toJson(vo.getShBasicInfoVo());
        String oldBasicInfoJson = AppUtils.getJsonUtil().toJson(vo.getShBasicInfoVoCopy());
        // needConfirm becomes true as soon as any one pair differs. For example, if state, info
        // page and detail match but basic info changed, the user is still asked.
        boolean needConfirm = !(AppUtils.getToolUtils().isEqual(newState, oldState)
                && AppUtils.getToolUtils().isEqual(currentInfoPage, oriInfoPage)
                && AppUtils.getToolUtils().isEqual(newDetailJson, oldDetailJson)
                && AppUtils.getToolUtils().isEqual(newBasicInfoJson, oldBasicInfoJson));

        // Unchanged data, or no page left to hold the dialog, exits at once and returns false,
        // while the dialog path returns true.
        if (!needConfirm || fragmentRef == null || fragmentRef.get() == null) {
            finish();
            return false;
        }
        // The two options read cancel and confirm, in that order, and the dialog is shown on the
        // fragment's manager.
        DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(new DialogConfig()
                .setTitle("你的二手还未发布成功哦，确认退出吗？")
                .setOptions(new String[]{"取消", "确认"})
        ).setStyle(new DialogButtonConfig()
                .setPosition(0)).setCallback(new DialogCallback() {
            @Override
            public void onEvent(DialogEvent event) {
                switch (event.getPosition()) {
                    // As in the deposit dialog of GoodsEditAction, position 1002 pairs with the
                    // second option, confirm, and finishes the flow. Every other position leaves
                    // the page open.
                    case 1002:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }).show(fragmentRef.get().getFragmentManager());
        // True tells the caller that the back press is handled while the dialog is up.
        return true;
    }

    @Override
    public void onSecondaryAction() {

    }
}
