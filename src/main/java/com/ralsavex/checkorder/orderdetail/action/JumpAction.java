/*
 * Opens the button data's jump URL through the router from the bound fragment, after the base
 * tracking step.
 */
package com.ralsavex.checkorder.orderdetail.action;

import com.ralsavex.zzrouter.dispatch.Router;

public class JumpAction extends OrderButtonAction {

    @Override
    protected void execute() {
        super.execute();
        Router.parseUrl(buttonVo.getData().getJumpUrl()).navigate(getFragment());
    }
}
