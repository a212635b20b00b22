package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable dialog data made of a title, a content text and a list of BaseBtnVo buttons. All
 * three are public fields that are read directly.
 */
@Keep
public class AlertModify implements Serializable {

    public String title;
    public List<BaseBtnVo> btns;
    public String content;

}
