/*
 * Declares the actions a picture grid can request on an ImageViewVo: select, deselect, preview and
 * capture.
 */
package com.ralsavex.check.base.pictureselect.listener;

import com.ralsavex.uilib.vo.ImageViewVo;

public interface PictureActionCallback {
    boolean canSelect(ImageViewVo vo);
    boolean deselect(ImageViewVo vo);
    void preview(ImageViewVo vo, String fromSource);
    void takePicture(String fromSource);
}
