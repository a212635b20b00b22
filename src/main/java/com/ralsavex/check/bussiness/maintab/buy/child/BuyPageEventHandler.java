/*
 * Keeps the most recent BuyPageVo passed as the first argument and sets hasNewPage whenever a
 * different instance arrives. This class only ever sets the flag to true.
 */
package com.ralsavex.check.bussiness.maintab.buy.child;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.bussiness.maintab.buy.model.BuyPageVo;

public class BuyPageEventHandler extends SectionNekoChild {
    protected BuyPageVo buyPageVo;
    protected boolean hasNewPage = false;

    @Override
    public void init(ParentFragment parent, int itemPosition, Object... args) {
        super.init(parent, itemPosition, args);
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // The check compares references, so passing the same instance again leaves the flag
        // untouched. Null, empty or non-BuyPageVo arguments are ignored.
        if (args != null && args.length >= 1
                && args[0] instanceof BuyPageVo && buyPageVo != args[0]) {
            hasNewPage = true;
            buyPageVo = (BuyPageVo) args[0];
        }
    }
}
