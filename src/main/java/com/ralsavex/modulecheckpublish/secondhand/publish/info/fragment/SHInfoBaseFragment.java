/*
 * Common base for the second-hand info sections. handleArgs takes the page value object from the
 * first argument and flags the section for rebinding. hasItem decides whether the section shows
 * one row or none.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.fragment;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.vo.SHInfoPageVo;

public class SHInfoBaseFragment extends SectionNekoChild {
    protected SHInfoPageVo pageVo;
    protected boolean hasItem = true;

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        if(args != null && args.length > 0 && (args[0] instanceof SHInfoPageVo)){
            pageVo = (SHInfoPageVo) args[0];
            visible = true;
        }
    }

    @Override
    public int getItemCount() {
        return hasItem ? 1 : 0;
    }

    protected boolean canSubmit(){
        return true;
    }
}
