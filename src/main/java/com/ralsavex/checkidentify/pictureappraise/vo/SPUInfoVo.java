/*
 * Read-only model record with id, name, item number and picture field; the picture is available
 * raw, or as the first entry of the URL list ImageUrlUtils derives from it with
 * ImageConfig.DEFAULT_SIZE.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class SPUInfoVo {
    /**
     * 品牌型号id
     */
    private String spuId;
    
    /**
     * 品牌型号图片地址
     */
    private String spuPicture;
    
    /**
     * 品牌型号名称
     */
    private String spuName;
    
    /**
     * 货号
     */
    private String itemNumber;

    public String getSpuId() {
        return spuId;
    }

    public String getSpuPicture() {
        return spuPicture;
    }

    /**
     * Index 0 is taken through getItem, so only the first derived URL is returned; getSpuPicture
     * gives the unprocessed value.
     */
    public String getFirstSpuPicture() {
        List<String> list = ImageUrlUtils.getImageUrls(spuPicture, ImageConfig.DEFAULT_SIZE);
        return AppUtils.getCollectionUtils().getItem(list, 0);
    }

    public String getSpuName() {
        return spuName;
    }

    public String getItemNumber() {
        return itemNumber;
    }
    
}
