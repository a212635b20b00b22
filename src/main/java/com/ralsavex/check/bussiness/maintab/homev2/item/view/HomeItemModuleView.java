/*
 * Contract for one home-page module view: it receives its page data and tab id, and is told about
 * visibility changes, view destruction and lifecycle start, stop and resume.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;

/**
 * 首页模块VIEW接口
 */
public interface HomeItemModuleView {

    void bindData(BaseFragment fragment, HomeItemPageVo pageVo, String tabId);

    void onVisibilityChanged(boolean visible);

    void onDestroyView();

    void onStart();

    void onStop();

    void onResume();
}
