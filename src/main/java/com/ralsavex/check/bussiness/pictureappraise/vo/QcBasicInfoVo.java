/*
 * Basic SPU info for a quality check: id, description, pictures joined by |, photo parameters and
 * share settings.
 */
package com.ralsavex.check.bussiness.pictureappraise.vo;

import com.ralsavex.util.common.ZZUtils;

import java.util.List;

public class QcBasicInfoVo {
    private String spuId;
    private String spuDesc;
    // spu图片，用|分割
    private String pics;
    private List<PhotoParamVo> photoParams;
    private QcShareVo shareParam;

    public String getSpuId() {
        return spuId;
    }

    public String getSpuDesc() {
        return spuDesc;
    }

    /**
     * Splits pics on the pipe and returns the first entry, so "a.jpg|b.jpg" yields "a.jpg". A
     * missing entry is handled by ZZUtils getItem.
     */
    public String getFirstPics() {
        List<String> splits = ZZUtils.lists().split(pics, "\\|");
        return ZZUtils.lists().getItem(splits, 0);
    }

    public List<PhotoParamVo> getPhotoParams() {
        return photoParams;
    }

    public QcShareVo getShareParam() {
        return shareParam;
    }
}
