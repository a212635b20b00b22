/*
 * Opens the button's jump URL through Router, navigating from the bound fragment after the base
 * click tracking.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.action;

import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Description : 跳转事件
 */
public class JumpUrlAction extends ConsignButtonAction {

    @Override
    protected void execute() {
        super.execute();
        Router.parseUrl(buttonVo.getData().getJumpUrl()).navigate(getFragment());
    }
}
