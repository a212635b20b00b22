/*
 * Base item for the appraisal sections. handleArgs keeps a SpuModelPageVo from the first argument
 * and a CreateIdentifyOrderRequestVo from the second, each only when its type matches, and
 * subclasses read these fields. getItemCount reports one row while itemVisible holds and zero
 * otherwise. canSubmit passes unless a subclass overrides it.
 */
package com.ralsavex.checkidentify.pictureappraise.fragment;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.checkidentify.pictureappraise.vo.CreateIdentifyOrderRequestVo;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelPageVo;

/**
 * 鉴定父类
 */

public class AppraiseBaseFragment extends SectionNekoChild {


    protected SpuModelPageVo spuModelPage;
    protected CreateIdentifyOrderRequestVo orderRequest;
    protected boolean itemVisible = true;

    @Override
    public void handleArgs(Object... objs) {
        super.handleArgs(objs);
        if (objs != null && objs.length > 0) {
            if (objs[0] instanceof SpuModelPageVo) {
                spuModelPage = (SpuModelPageVo) objs[0];
                // Raising the inherited visible flag tells subclasses that a new page arrived and
                // their next bind should run.
                visible = true;
            }
        }
        if(objs != null && objs.length > 1 && objs[1] instanceof CreateIdentifyOrderRequestVo){
            orderRequest = (CreateIdentifyOrderRequestVo) objs[1];
        }

    }

    @Override
    public int getItemCount() {
        return itemVisible ? 1:0;
    }

    protected boolean canSubmit() {
        return true;
    }
}
