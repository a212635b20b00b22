/*
 * Base for the publish page presenters, typed on SHPublishVo via PublishDataHolder. Weak
 * references to the host activity and fragment are set from outside. The loading and finish
 * helpers act only while the activity reference is set and its target is still alive, and
 * otherwise do nothing.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.action;

import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.modulecheckpublish.secondhand.publish.chain.PublishDataHolder;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;

import java.lang.ref.WeakReference;

/**
 * 每个页面页面需要实现的
 */

public abstract class PublishPresenter extends PublishDataHolder<SHPublishVo> {

    /**
     * 页面所在的Activity或者Fragment
     */
    protected WeakReference<BaseActivity> activityRef;
    protected WeakReference<BaseFragment> fragmentRef;

    public void setActivityRef(WeakReference<BaseActivity> baseActivityRef) {
        this.activityRef = baseActivityRef;
    }

    public void setFragmentRef(WeakReference<BaseFragment> baseFragmentRef) {
        this.fragmentRef = baseFragmentRef;
    }

    /**
     * 获取按钮文案
     * @return String
     */
    public String getNextButtonText() {
        // Default primary label "Next"; SubmitPresenter overrides it.
        return "下一步";
    }

    /**
     * 获取辅助按钮文案
     * @return String
     */
    public String getSkipText() {
        // Null by default; subclasses override to supply a label.
        return null;
    }

    /**
     * 展示是否加载中
     * @param isLoading boolean
     */
    public void showLoading(boolean isLoading) {
        // The field may never have been set and the referent may already be collected, so both are
        // checked.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().setLoading(isLoading);
        }
    }

    /**
     * 关闭整个Activity
     */
    public void finish() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

}
