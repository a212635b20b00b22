/*
 * Common base for the publish page sections. handleArgs stores the PublishDetailVo and raises
 * dataReady, which each subclass clears in onBindItemView after filling its views. notifyModify
 * forwards edits to the manager given by setEventManager, and getItemCount shows or hides the
 * section through hasItems.
 */
package com.ralsavex.check.bussiness.publish.fragment;

import android.content.Intent;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.bussiness.publish.vo.PublishDetailVo;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;

public abstract class PublishBaseFragment extends SectionNekoChild {

    /**
     * 发布数据vo
     */
    protected PublishDetailVo publishDetail;
    /**
     * 总的mView
     */
    protected View mView;
    /**
     * 数据已经准备好
     */
    protected boolean dataReady;
    /**
     * item是否需要显示的标记
     */
    protected boolean hasItems = true;

    /**
     * 事件管理器
     */
    protected IPublishEventManager eventManager;

    public void setEventManager(IPublishEventManager eventManager) {
        this.eventManager = eventManager;
    }

    @Override
    public void handleArgs(Object... objects) {
        super.handleArgs(objects);
        // Only a PublishDetailVo in the first slot counts; any other arguments leave publishDetail
        // and dataReady as they were.
        if (objects != null && objects.length > 0 && objects[0] instanceof PublishDetailVo) {
            publishDetail = (PublishDetailVo) objects[0];
            // Fragment 中获取到数据，准备刷新 bind ,打开标志位
            dataReady = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getItemCount() {
        // One row while hasItems holds and none otherwise, so clearing hasItems hides the whole
        // section.
        return hasItems ? 1 : 0;
    }

    public void notifyModify(int type, Object data) {
        // With no manager set, the event is dropped.
        if (eventManager != null) {
            eventManager.onModifyEvent(type, data);
        }
    }

}
