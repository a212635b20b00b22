/*
 * Handles leaving the second-hand publish flow. The primary action opens the publish info page for
 * the current spuId and size. On back press it serializes three parts of the shared publish data
 * to JSON: the state, the info page and the price detail. It compares each with its saved copy,
 * and any difference shows an exit confirmation dialog. Exiting finishes the page. When editing an
 * existing item with a current cursor entry, it also rebuilds the edit data and keeps only the
 * price detail.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.action;

import android.text.TextUtils;

import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.vo.SHInfoPageVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.event.PriceFlagVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.SHPublishDetailVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

/**
 * Description: 退出发布action
 */
public class PublishExitAction extends PublishPresenter{
    /**
     * Does nothing unless the activity is still alive and publish data exists; the jump carries
     * only spuId and size from that data.
     */
    @Override
    public void onPrimaryAction() {
        if(activityRef != null && activityRef.get() != null) {
            SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();

            if(publishVo != null){
                Router.createJumpBus().setTradeLine("secondHand").setPageType("secondHandPublishInfo").setAction("jump")
                        .putString("spuId",publishVo.getSpuId())
                        .putString("size",publishVo.getSize())
                        .navigate(activityRef.get());
            }

        }
    }

    /**
     * Returns true only while the exit dialog is shown, which consumes the back press; every other
     * path finishes the page itself and returns false.
     */
    @Override
    public boolean onBackPressed() {
        //判断，哪些内容改过
        //状态
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();

        if(publishVo == null){
            return false;
        }

        // Each part is compared as a JSON string against its copy, so any field difference counts
        // as a change.
        String shState = AppUtils.getJsonUtil().toJson(publishVo.getShStateVo());
        String shStateCopy = AppUtils.getJsonUtil().toJson(publishVo.getShStateVoCopy());

        String shInfoPage;
        // A JSON round trip makes a deep copy, so clearing remoteUrlName below leaves the live
        // info page untouched. The current side of the comparison then omits that field.
        SHInfoPageVo shInfoPageVoCopy = AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(publishVo.getShInfoPageVo()), SHInfoPageVo.class);
        if (shInfoPageVoCopy != null) {
            List<SpuModelListVo> modelList = shInfoPageVoCopy.getSpuModelList();
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(modelList); ++i) {
                SpuModelListVo model = AppUtils.getCollectionUtils().getItem(modelList,i);
                if (model != null) {
                    model.setRemoteUrlName(null);
                }
            }
        }
        shInfoPage = AppUtils.getJsonUtil().toJson(shInfoPageVoCopy);
        String infoCopy = AppUtils.getJsonUtil().toJson(publishVo.getShInfoPageVoCopy());

        //商品信息
        String detail = AppUtils.getJsonUtil().toJson(publishVo.getPublishDetailVo());
        String detailCopy = AppUtils.getJsonUtil().toJson(publishVo.getPublishDetailVoCopy());

        //三部分任一不同，说明改了
        boolean modifyParam = !(AppUtils.getToolUtils().isEqual(shState, shStateCopy)
                && AppUtils.getToolUtils().isEqual(shInfoPage, infoCopy)
                && AppUtils.getToolUtils().isEqual(detail, detailCopy));

        //是否是第一次发布
        boolean isFirstPublish = TextUtils.isEmpty(PublishManager.getInstance().getPublishVo().getInfoId());
        //有修改时，弹出退出确认对话框
        if (modifyParam && fragmentRef != null && fragmentRef.get() != null) {
            // The wording differs only by whether this is a first publish (unsent) or an edit
            // (unsaved).
            String exitDialogTitle = isFirstPublish ? "你的二手还未发布成功哦，确认退出吗？" : "你修改的信息还未保存哦，确认要退出吗？";
            DialogBuilder.create()
                    .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                    .setConfig(new DialogConfig()
                            .setTitle(exitDialogTitle)
                            .setOptions(new String[]{"取消", "确认"}))
                    .setStyle(new DialogButtonConfig().setPosition(0))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            switch (event.getPosition()) {
                                // Position 1002 is the right button, "确认". Any other position does
                                // nothing, so the page stays open.
                                case 1002:
                                    //根据是否编辑过，区别退出
                                    if (PublishManager.getInstance().getCursor() != null
                                            && PublishManager.getInstance().getCursor().getCurrent() != null) {
                                        // Mirrors the direct exit path below: finish first, then
                                        // reset only for an edit with a current cursor entry.
                                        finish();
                                        //再清除本地修改
                                        if (!isFirstPublish) {
                                            resetPublishState();
                                        }
                                    } else {
                                        finish();
                                    }
                                    break;
                            }
                        }
                    }).show(fragmentRef.get().getFragmentManager());

            return true;
        }

        //返回时要做不同处理
        if (PublishManager.getInstance().getCursor() != null
                && PublishManager.getInstance().getCursor().getCurrent() != null) {
            finish();
            //再清除本地修改
            if (!isFirstPublish) {
                resetPublishState();
            }
        } else {
            finish();
        }
        return false;
    }

    @Override
    public void onSecondaryAction() {

    }

    /**
     * 重置价格之外的所有组件数据为编辑之前
     */
    private void resetPublishState() {
        //编辑-重置本地数据
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        // The price detail objects are held before prepareEditInfo so they can be put back
        // afterwards.
        SHPublishDetailVo oldDetailVo = publishVo.getPublishDetailVo();
        SHPublishDetailVo oldDetailCopy = publishVo.getPublishDetailVoCopy();
        // Uses the same infoId and editTag to rebuild the edit data for the non-price parts.
        PublishManager.getInstance().prepareEditInfo(publishVo.getInfoId(),publishVo.getEditTag());
        // The publish data is read again after the call, and the saved detail objects are set on
        // that result so the price is kept. A PriceFlagVo(false) event then marks the price as not
        // edited.
        SHPublishVo newPublishVo = PublishManager.getInstance().getPublishVo();
        newPublishVo.setPublishDetailVo(oldDetailVo);
        newPublishVo.setPublishDetailVoCopy(oldDetailCopy);
        //重置价格-未编辑
        EventBusHelper.post(new PriceFlagVo(false));
    }
}
