/*
 * Shows a light UGC module made of a title, an optional label and a vertically switching content
 * carousel. bindData picks this view's module from the page's module list by the integer index
 * stored in the view's tag. It fills in the text and then either hides the carousel or updates it.
 * updateContent turns the previous and the current module into JSON and compares them, so an
 * unchanged module only resumes scrolling and a changed one reloads the presenter's data and
 * restarts it. The lifecycle callbacks from HomeItemModuleView do nothing here.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.common.view.UGCSwitcherPresenter;
import com.ralsavex.check.common.view.UGCVerticalSwitcherView;
import com.ralsavex.util.device.AppUtils;

/**
 * 首页UGC轻量模块
 */
public class HomeItemUgcLiteView extends RelativeLayout implements HomeItemModuleView {
    private BaseFragment fragment;
    private TextView mTitleTv;
    private TextView labelTv;
    private UGCVerticalSwitcherView switcherView;
    private UGCSwitcherPresenter switcher;

    private HomeItemModuleVo moduleVo;
    private HomeItemModuleVo.UGCLiteModuleVo ugcLiteModule;
    /**
     * Module from the previous bindData call; updateContent compares it with ugcLiteModule to
     * decide between resuming and restarting.
     */
    private HomeItemModuleVo.UGCLiteModuleVo lastUgcLiteModule;

    public HomeItemUgcLiteView(Context context) {
        this(context, null);
    }

    public HomeItemUgcLiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItemUgcLiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.kp, this);
        mTitleTv = (TextView) findViewById(R.id.aav);
        labelTv = (TextView) findViewById(R.id.vn);
        switcherView = (UGCVerticalSwitcherView) findViewById(R.id.a9z);
    }

    @Override
    public void bindData(BaseFragment fragment, HomeItemPageVo pageVo, String tabId) {
        this.fragment = fragment;
        // If the tag is not an Integer, moduleVo keeps whatever an earlier call set, and it stays
        // null on a first call.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(pageVo.getModuleList(), (int) getTag());
        }
        if (moduleVo == null) {
            return;
        }
        ugcLiteModule = moduleVo.getUgcLiteModule();
        if (ugcLiteModule != null) {
            mTitleTv.setText(ugcLiteModule.getTitle());
            // label
            labelTv.setVisibility(TextUtils.isEmpty(ugcLiteModule.getLabel()) ? GONE : VISIBLE);
            labelTv.setText(ugcLiteModule.getLabel());
        }
        // 隐藏轮播
        if (ugcLiteModule == null || AppUtils.getCollectionUtils().isEmpty(ugcLiteModule.getContentList())) {
            hideContent();
        } else {
            updateContent();
        }
        // This must run after updateContent, so the comparison there sees the previous bind's
        // module and not the current one.
        lastUgcLiteModule = ugcLiteModule;
    }


    /**
     * 更新消息轮播
     */
    private void updateContent() {
        switcherView.setVisibility(VISIBLE);
        // 对比新旧数据；如果不同，则更新
        String oldModelStr = AppUtils.getJsonUtil().toJson(lastUgcLiteModule);
        String newModelStr = AppUtils.getJsonUtil().toJson(ugcLiteModule);
        if (AppUtils.getToolUtils().isEqual(oldModelStr, newModelStr) && switcher != null) {
            switcher.resumeScroll();
        } else {
            // One presenter is created lazily and reused across binds; each changed bind
            // re-attaches the view, replaces the data and starts scrolling again.
            if (switcher == null) {
                switcher = new UGCSwitcherPresenter();
            }
            switcher.setSwitchers(switcherView);
            switcher.setData(ugcLiteModule.getContentList());
            switcher.startScroll();
        }
        // The fragment is handed over on every update, including the resume-only path.
        if (switcher != null) {
            switcher.setFragment(fragment);
        }
    }

    private void hideContent() {
        switcherView.setVisibility(GONE);
        // Before the first update there is no presenter, so hiding only changes visibility.
        if (switcher != null) {
            switcher.stopScroll();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }
}
