/*
 * Keeps one process-wide publish draft and the chain of actions that drives it. Each prepare
 * method replaces the draft with a fresh SHPublishVo, links a chain of actions through setNext,
 * and hands the draft and the chain head to bind. The step methods then move the inherited cursor
 * through that chain and do nothing while cursor is null. Other screens read the current draft
 * through getPublishVo, so calling a prepare method again discards the previous draft.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.manager;

import com.ralsavex.modulecheckpublish.secondhand.publish.action.EditRouteAction;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.ExitConfirmAction;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.GoodsEditAction;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.PublishExitAction;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.PublishInfoAction;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.CategoryPublishInfoAction;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.PublishSubmitAction;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.SubmitPresenter;
import com.ralsavex.modulecheckpublish.secondhand.publish.chain.ChainHolder;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;

/**
 * 二手发布Manager
 */
public class PublishManager extends ChainHolder<SHPublishVo> {
    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static PublishManager INSTANCE = new PublishManager();
    }

    public static PublishManager getInstance() {
        return PublishManager.SingletonHolder.INSTANCE;
    }

    private PublishManager() {

    }

    /**
     * Null until a prepare method runs.
     */
    private SHPublishVo publishVo;

    /**
     * Spu flow: exit, route, submit; this is the only flow that sets spuId and size on the draft.
     */
    public void prepareSpu(String spuId, String size) {
        publishVo = new SHPublishVo();
        publishVo.setSpuId(spuId);
        publishVo.setSize(size);
        PublishExitAction exit = new PublishExitAction();
        EditRouteAction route = new EditRouteAction();
        PublishSubmitAction submit = new PublishSubmitAction();
        exit.setNext(route);
        route.setNext(submit);
        bind(publishVo, exit);
    }

    /**
     * Edit flow for an existing item. Its chain starts at goodsEdit, and is linked with setNext like
     * the others.
     */
    public void prepareEditInfo(String infoId, String editTag) {
        publishVo = new SHPublishVo();
        publishVo.setInfoId(infoId);
        publishVo.setEditTag(editTag);
        GoodsEditAction goodsEdit = new GoodsEditAction();
        PublishInfoAction publishInfo = new PublishInfoAction();
        SubmitPresenter submit = new SubmitPresenter();
        goodsEdit.setNext(publishInfo);
        publishInfo.setNext(submit);
        bind(publishVo, goodsEdit);
    }

    /**
     * Category flow: exit, info, route, submit. It uses ExitConfirmAction and CategoryPublishInfoAction
     * instead of the spu flow's actions.
     */
    public void prepareCategory(String bigCateId) {
        this.publishVo = new SHPublishVo();
        ExitConfirmAction exit = new ExitConfirmAction();
        CategoryPublishInfoAction publishInfo = new CategoryPublishInfoAction();
        EditRouteAction route = new EditRouteAction();
        PublishSubmitAction submit = new PublishSubmitAction();
        exit.setNext(publishInfo);
        publishInfo.setNext(route);
        route.setNext(submit);

        // Unlike the spu flow, this draft carries no spuId or size, only the big category, its
        // source and the weak-spu flag.
        this.publishVo.setBigCateId(bigCateId);
        this.publishVo.setSource(SHPublishVo.SOURCE_FROM_CATEGORY);
        // 大类发布为弱spu逻辑
        this.publishVo.setWeakSpu(true);

        bind(this.publishVo, exit);

    }

    public void stepForward() {
        if (cursor != null) {
            cursor.stepForward();
        }
    }

    /**
     * True while the cursor has a current action; false when there is no cursor at all.
     */
    public boolean isTaskRunning() {
        if (cursor != null) {
            return cursor.getCurrent() != null;
        }
        return false;
    }

    public void stepBack() {
        if (cursor != null) {
            cursor.stepBack();
        }
    }

    public void skipTask() {
        if (cursor != null) {
            cursor.stepAlternate();
        }
    }

    public SHPublishVo getPublishVo() {
        return publishVo;
    }

}
