/*
 * Brand block data: a title that is only read and a BrandVo that can be replaced through its
 * setter. @Keep guards the class against removal and renaming by code shrinking.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo;

import android.support.annotation.Keep;

import com.ralsavex.modulecheckpublish.selectbrand.vo.BrandVo;

/**
 * 品牌信息
 */
@Keep
public class SHBasicInfoBrandInfoVo {

    private String title;
    private BrandVo brandVo;

    public String getTitle() {
        return title;
    }

    public BrandVo getBrandVo() {
        return brandVo;
    }

    public void setBrandVo(BrandVo brandVo) {
        this.brandVo = brandVo;
    }
}
