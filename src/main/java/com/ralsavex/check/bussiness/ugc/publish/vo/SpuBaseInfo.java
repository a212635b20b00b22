/*
 * Plain data holder for an SPU's basic details (ID, name, model number and main image), filled by
 * the SPU info request.
 */
package com.ralsavex.check.bussiness.ugc.publish.vo;

import android.support.annotation.Keep;

/**
 * SPU基本信息
 */
@Keep
public class SpuBaseInfo {
    /**
     * SPU ID
     */
    private String spuId;
    /**
     * SPU 名称
     */
    private String title;
    /**
     * SPU 型号
     */
    private String spuNo;
    /**
     * SPU 主图
     */
    private String spuPic;

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    /**
     * The spuTitle accessors read and write the field named title, not a field called spuTitle.
     */
    public String getSpuTitle() {
        return title;
    }

    public void setSpuTitle(String spuTitle) {
        this.title = spuTitle;
    }

    public String getSpuNo() {
        return spuNo;
    }

    public void setSpuNo(String spuNo) {
        this.spuNo = spuNo;
    }

    public String getSpuPic() {
        return spuPic;
    }

    public void setSpuPic(String spuPic) {
        this.spuPic = spuPic;
    }
}
