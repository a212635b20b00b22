/*
 * Couples a button label and a highlight flag with a LifeBinderProxy through plain accessors.
 * Because the class implements Serializable, Java serialization of an instance also writes the
 * binder. That succeeds only if the actual LifeBinderProxy object is serializable.
 */
package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

import com.ralsavex.reqLifeBind.LifeBinderProxy;

import java.io.Serializable;

/**
 * 订单按钮及其绑定的生命周期
 */
@Keep
public class OrderBtnWithLifeBinder implements Serializable {

    private String btnText;
    private LifeBinderProxy binder;
    private boolean needHighLight;

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public LifeBinderProxy getBinder() {
        return binder;
    }

    public void setBinder(LifeBinderProxy binder) {
        this.binder = binder;
    }

    public boolean isNeedHighLight() {
        return needHighLight;
    }

    public void setNeedHighLight(boolean needHighLight) {
        this.needHighLight = needHighLight;
    }
}
