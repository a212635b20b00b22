/*
 * Navigates to the button's jump URL through the router, using the bound fragment as the
 * navigation source.
 */
package com.ralsavex.check.bussiness.consign.detail.handler;

import com.ralsavex.zzrouter.dispatch.Router;

/**
 * description: 跳转通用处理
 */
public class JumpButtonHandler extends ConsignButtonHandler {
    @Override
    protected void execute() {
        super.execute();
        Router.parseUrl(buttonVo.getData() == null ? null : buttonVo.getData().getJumpUrl()).navigate(getFragment());
    }
}
