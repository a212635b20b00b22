/*
 * Basic SPU info: id, name, item number, and a picture field that can hold several URLs joined by
 * |.
 */
package com.ralsavex.check.bussiness.pictureappraise.vo;

import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.check.support.util.ImageUtils;
import com.ralsavex.util.common.ZZUtils;

import java.util.List;

/**
 * SPU基础信息vo
 */
public class SPUInfoVo {
    private String spuId;
    /**
     * 多图片使用|分隔
     */
    private String spuPicture;
    private String spuName;
    // 货号
    private String itemNumber;

    public String getSpuId() {
        return spuId;
    }

    public String getSpuPicture() {
        return spuPicture;
    }

    /**
     * Splitting is done by ImageUtils.splitPictureUrls with ImageConfig.DEFAULT_SIZE. Unlike
     * getSpuPicture, this returns a single URL as produced by that helper, taken from index 0
     * through ZZUtils getItem.
     */
    public String getFirstSpuPicture() {
        List<String> splits = ImageUtils.splitPictureUrls(spuPicture, ImageConfig.DEFAULT_SIZE);
        return ZZUtils.lists().getItem(splits, 0);
    }

    public String getSpuName() {
        return spuName;
    }

    public String getItemNumber() {
        return itemNumber;
    }
}
